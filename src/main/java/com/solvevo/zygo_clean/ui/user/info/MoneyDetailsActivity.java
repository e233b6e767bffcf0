/*
 * Displays money detail records in a vertical RecyclerView and takes pages from the MVP presenter
 * through the contract's View methods. onCreate binds the views, then builds the adapter over
 * mList with mPresenter from the base class. showData later changes mList in place and tells the
 * adapter whether more pages exist. A load failure only shows a toast and leaves the list as it
 * was.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.adapter.MoneyDetailsAdapter;
import com.solvevo.zygo_clean.model.bean.MoneyDetails;
import com.solvevo.zygo_clean.mvp.contract.MoneyDetailsContract;
import com.solvevo.zygo_clean.mvp.model.MoneyDetailsModelImpl;
import com.solvevo.zygo_clean.mvp.presenter.MoneyDetailsPresentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包明细: the paged list of charge/logs; the presenter loads the first page on start and the
 * adapter asks it for the next one at the end of the list.
 */
public class MoneyDetailsActivity extends ToolBarActivity<MoneyDetailsPresentImpl, MoneyDetailsModelImpl>
        implements MoneyDetailsContract.View {

    @BindView(R.id.rv_money_details)
    RecyclerView rvMoneyDetails;

    /**
     * Handed to the adapter in onCreate; showData only clears and appends to this same list object
     * and never replaces it.
     */
    private List<MoneyDetails> mList = new ArrayList<>();
    private MoneyDetailsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_details);
        ButterKnife.bind(this);
        mAdapter = new MoneyDetailsAdapter(this, mList, mPresenter);
        rvMoneyDetails.setLayoutManager(new LinearLayoutManager(this));
        rvMoneyDetails.setAdapter(mAdapter);
    }

    @Override
    public void showData(List<MoneyDetails> data, boolean isRefresh, boolean hasMore) {
        // A refresh replaces the contents and a later page appends. With 10 rows shown, a refresh
        // carrying 3 rows leaves 3, and a next page of 3 rows leaves 13.
        if (isRefresh) {
            mList.clear();
        }
        // A null page counts as empty, so a refresh with null data just empties the list.
        if (data != null) {
            mList.addAll(data);
        }
        mAdapter.setHasMore(hasMore);
    }

    @Override
    public void showLoadError(String message) {
        MessageUtils.showShortToast(this, message);
    }

    @Override
    public String setupToolBarTitle() {
        return "钱包明细";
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
