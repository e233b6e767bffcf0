/*
 * Fetches one page of MoneyDetails records from the API for the load-more presenter.
 */
package com.solvevo.zygo_clean.mvp.model;

import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.PageModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.MoneyDetails;
import com.solvevo.zygo_clean.mvp.contract.MoneyDetailsContract;

import java.util.Map;

import rx.Observable;

public class MoneyDetailsModelImpl implements MoneyDetailsContract.Model {
    @Override
    public Observable<PageModel<MoneyDetails>> loadData(Map<String, Object> params, int page) {
        // The page number goes out as a string with a fixed page size of 20, and handleResult
        // unwraps the response into a PageModel stream.
        return APIFactory.getApiInstance()
                .moneyDetail(String.valueOf(page),"20")
                .compose(RxHelper.<PageModel<MoneyDetails>>handleResult());
    }
}
