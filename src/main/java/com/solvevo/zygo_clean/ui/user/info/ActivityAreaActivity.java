/*
 * Shows a single-column list of activity-center entries fetched from the API. onCreate inflates
 * the layout, binds views and wires an adapter to centerList, and only then starts the request.
 * When the response arrives, the list's contents are swapped in place and the adapter is notified.
 * A failed request shows its error message as a short toast and leaves the list as it was.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.adapter.ActivityCenterAdapter;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.ActivityCenter;
import com.solvevo.zygo_clean.util.DUtils;
import com.solvevo.zygo_clean.util.SpaceItemDecoration;

import java.util.ArrayList;

import rx.Subscriber;

public class ActivityAreaActivity extends ToolBarActivity {
    @BindView(R.id.rv_activity_area)
    RecyclerView rvActivityArea;

    ActivityCenterAdapter centerAdapter;
    /**
     * Backing data for centerAdapter. It is cleared and filled in place, never reassigned, because
     * this instance was handed to the adapter when the adapter was constructed.
     */
    private ArrayList<ActivityCenter> centerList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        disableSlideBack();
        // Binding must follow setContentView so the RecyclerView exists. initData must run before
        // the request so that centerAdapter is non-null when onNext notifies it.
        ButterKnife.bind(this);
        initData();
        httpGetActivityCenter();
        
    }

    private void initData() {
        centerAdapter = new ActivityCenterAdapter(this,centerList);
        // A span count of 1 gives one item per row.
        rvActivityArea.setLayoutManager(new GridLayoutManager(this, 1));
        rvActivityArea.addItemDecoration(new SpaceItemDecoration(1, DUtils.toPx(this,12),DUtils.toPx(this,12),0));
        rvActivityArea.setAdapter(centerAdapter);
    }
     /*活动中心*/
    private void httpGetActivityCenter() {
        APIFactory.getApiInstance().activityCenter()
                .compose(RxHelper.<ArrayList<ActivityCenter>>handleResult())
                .subscribe(new Subscriber<ArrayList<ActivityCenter>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(ActivityAreaActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<ActivityCenter> activityCenters) {
                        // A null or empty response leaves the current items on screen rather than
                        // clearing them. Otherwise the old entries are cleared and the new ones
                        // appended; for example, 3 shown and 5 received gives 5 shown.
                        if (activityCenters != null && activityCenters.size() > 0){
                            if (centerList != null && centerList.size() > 0){
                                centerList.clear();
                            }
                            centerList.addAll(activityCenters);
                            centerAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }
    @Override
    public String setupToolBarTitle() {
        return "活动中心";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }
}
