// Stand-in for AMap 3D map SDK's BitmapDescriptorFactory (not served here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /** AMap's default pin: this stand-in draws nothing, so it has no bitmap. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
