package com.solvevo.zygo_clean.mvp.presenter;

import com.solvevo.zygo_clean.mvp.contract.MoneyDetailsContract;

public class MoneyDetailsPresentImpl extends MoneyDetailsContract.Presenter {
}
