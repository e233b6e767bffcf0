/*
 * Checks both ways of using ToolBarActivity. With presenter and model type arguments it builds
 * both and wires the presenter to the activity as view and context. It starts the presenter once,
 * after onCreate has finished, and on destroy it unsubscribes the presenter's RxManage. Used raw,
 * it makes no presenter and builds its toolbar from the setupToolBar hooks. Robolectric drives
 * each activity through its lifecycle.
 */
package com.norrolio.arad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolBarActivityTest {

    interface V extends BaseView {
    }

    public static class M implements BaseModel {
    }

    /**
     * Counts starts and records whether the activity's onCreate had finished when onStart ran; the
     * added subscription gives the destroy check something to unsubscribe.
     */
    public static class P extends BasePresenter<V, M> {
        int starts;
        boolean viewReady;

        @Override
        public void onStart() {
            starts++;
            viewReady = ((A) mView).created;
            mRxManage.add(PublishSubject.create().subscribe());
        }
    }

    /**
     * created is set only after setContentView, so viewReady being true shows the presenter
     * started after the whole of onCreate.
     */
    public static class A extends ToolBarActivity<P, M> implements V {
        boolean created;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new View(this));
            created = true;
        }
    }

    /**
     * Raw type with no generic arguments, so the test expects mPresenter to stay null.
     */
    public static class Titled extends ToolBarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        public String setupToolBarTitle() {
            return "钱包";
        }

        @Override
        public boolean setupToolBarLeftButton(View leftButton) {
            return true;
        }
    }

    @Test
    public void presenterIsStartedOnceWithViewAndModelAfterOnCreate() {
        // setup takes the activity through creation to a resumed, visible state.
        ActivityController<A> controller = Robolectric.buildActivity(A.class).setup();
        A a = controller.get();
        P p = a.mPresenter;
        assertSame(a, p.mView);
        assertSame(a, p.mContext);
        assertTrue(p.mModel instanceof M);
        // Exactly one start, with the view already complete when it happened.
        assertEquals(1, p.starts);
        assertTrue(p.viewReady);
        controller.destroy();
        assertTrue(p.mRxManage.isUnsubscribed());
    }

    @Test
    public void rawActivityGetsToolBarFromHooksAndNoPresenter() {
        Titled t = Robolectric.buildActivity(Titled.class).setup().get();
        assertNull(t.mPresenter);
        assertEquals("钱包", t.getmTitle().getText().toString());
        // The layout passed to setContentView after super.onCreate must still be in the view tree.
        assertTrue(t.findViewById(android.R.id.text1) != null);
    }
}
