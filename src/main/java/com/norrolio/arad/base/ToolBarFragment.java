/*
 * Fragment base that forwards progress dialog calls to its host; when detached or hosted by
 * another activity type, both calls do nothing.
 */
package com.norrolio.arad.base;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类：进度框交给所在的 ToolBarActivity
 */
public class ToolBarFragment extends Fragment {

    public void showProgress() {
        if (getActivity() instanceof ToolBarActivity) {
            ((ToolBarActivity) getActivity()).showProgress();
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof ToolBarActivity) {
            ((ToolBarActivity) getActivity()).hideProgress();
        }
    }
}
