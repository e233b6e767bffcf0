/*
 * Searches map points of interest as the user types and lists them. Tapping a result does one of
 * two things, chosen by the "key" extra. If key is the usual-address constant, the chosen place is
 * sent to updateAddress with the id from the extras, and a user-info change event is posted on
 * success. Otherwise the coordinates are returned to the caller with the SEARCH result code.
 * Search results arrive asynchronously through onPoiSearched, which replaces the shared mPois list
 * that the adapter displays.
 */
package com.solvevo.zygo_clean.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.adapter.SearchAdapter;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.util.Constants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 地点搜索：key 1 设为常用地址（带 id1/id2 时修改该条），否则把位置返回首页
 */
public class SearchActivity extends ToolBarActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * The same list instance is given to SearchAdapter, so its contents are changed in place and
     * then announced with notifyDataSetChanged.
     */
    private final List<PoiItem> mPois = new ArrayList<>();
    private SearchAdapter mAdapter;
    /**
     * Stays 0 when the activity is started without extras.
     */
    private int mKey;
    /**
     * Sent to updateAddress as the id of the address entry. It is null if neither id1 nor id2 was
     * passed.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mKey = extras.getInt("key");
            // If both extras are present, id1 wins.
            mId = extras.containsKey("id1") ? extras.getString("id1") : extras.getString("id2");
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_search);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAdapter(this, mPois);
        mAdapter.setClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Guards against a position outside the current list. This can happen when a new
                // search has just replaced mPois.
                if (position >= 0 && position < mPois.size()) {
                    choose(mPois.get(position));
                }
            }
        });
        rv.setAdapter(mAdapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-blank edit starts its own asynchronous search, and earlier ones are not
                // cancelled. Whichever callback arrives last decides the list shown.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    PoiSearch search = new PoiSearch(SearchActivity.this, new PoiSearch.Query(s.toString().trim(), "", ""));
                    search.setOnPoiSearchListener(SearchActivity.this);
                    search.searchPOIAsyn();
                }
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The list is cleared before the result check, so a failed search or an empty result
        // leaves an empty list rather than stale entries.
        mPois.clear();
        // Only a result code of 1000 with non-null results fills the list.
        if (rCode == 1000 && result != null && result.getPois() != null) {
            mPois.addAll(result.getPois());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    private void choose(PoiItem poi) {
        double lat = poi.getLatLonPoint().getLatitude();
        double lon = poi.getLatLonPoint().getLongitude();
        // Any key other than the usual-address constant, including the default 0, returns the
        // coordinates and closes without a server call.
        if (mKey != Constants.USUALLY_ADDRESS) {
            setResult(Constants.SEARCH, new Intent().putExtra("lat", lat).putExtra("lon", lon));
            finish();
            return;
        }
        showProgress();
        // Coordinates are sent as strings built by concatenation, for example 31.2 becomes "31.2".
        // The place title and snippet are sent along with them.
        APIFactory.getApiInstance().updateAddress(mId, lat + "", lon + "", poi.getTitle(), poi.getSnippet(), "1")
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(SearchActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Posting the event lets screens that show user data refresh. The activity
                        // finishes only on success; on error it stays open to allow another
                        // choice.
                        Arad.bus.post(new EventModel.ChangeUserInfoEvent());
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return "搜索地点";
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
