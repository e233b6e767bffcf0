package com.norrolio.l2_shareutil;

import android.app.Activity;
import android.content.Intent;

import com.norrolio.l2_shareutil.share.ShareListener;

/**
 * Plain stand-in for the share targets (QQ, WeChat, Weibo clients are outside code): hands the
 * content to the system share chooser, whatever the platform.
 */
public class ShareUtil {

    public static void shareMedia(Activity activity, int platform, String title, String summary,
            String targetUrl, String thumb, ShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, summary + "\n" + targetUrl);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
            listener.shareSuccess();
        } catch (Exception e) {
            listener.shareFailure(e);
        }
    }
}
