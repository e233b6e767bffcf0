// Stand-in for ImageSelector's picker screen (com.yancy.imageselector, not served by any registry):
// lets the system picker choose one image, copies it under filePath in the app's files and
// returns its path in "select_result".
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";

    static final String EXTRA_PATH = "filePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File dir = new File(getFilesDir(), getIntent().getStringExtra(EXTRA_PATH));
            // The copy is always named .jpg, whatever the picked image's format; ImageSelector
            // instead returns the paths of the picked files where they lie on storage.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            dir.mkdirs();
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                ArrayList<String> result = new ArrayList<>();
                result.add(file.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
            } catch (Exception ignored) {
            }
        }
        finish();
    }
}
