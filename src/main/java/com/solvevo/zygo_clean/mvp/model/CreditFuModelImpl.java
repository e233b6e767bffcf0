/*
 * Fetches one page of CreditFu records from the API for the load-more presenter.
 */
package com.solvevo.zygo_clean.mvp.model;

import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.PageModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.CreditFu;
import com.solvevo.zygo_clean.mvp.contract.CreditFuContract;

import java.util.Map;

import rx.Observable;

public class CreditFuModelImpl implements CreditFuContract.Model {
    @Override
    public Observable<PageModel<CreditFu>> loadData(Map<String, Object> params, int page) {
        // The page number goes out as a string with a fixed page size of 20, and handleResult
        // turns the raw response into the PageModel stream.
        return APIFactory.getApiInstance()
                .userCreditFu("" + page, "20")
                .compose(RxHelper.<PageModel<CreditFu>>handleResult());
    }
}
