// Stand-in for Facebook's SoLoader: RN's native libraries aren't used by the stand-in, so there
// is nothing to unpack or load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
