// Stand-in for ImageSelector (com.yancy.imageselector, not served by any registry).
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_PATH, config.filePath), config.requestCode);
    }
}
