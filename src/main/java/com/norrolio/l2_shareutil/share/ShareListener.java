/*
 * Callbacks for a share's outcome: success, failure with its exception, or cancel.
 */
package com.norrolio.l2_shareutil.share;

public interface ShareListener {

    void shareSuccess();

    void shareFailure(Exception e);

    void shareCancel();
}
