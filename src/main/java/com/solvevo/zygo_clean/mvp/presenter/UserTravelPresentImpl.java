package com.solvevo.zygo_clean.mvp.presenter;

import com.solvevo.zygo_clean.mvp.contract.UserTravelContract;

public class UserTravelPresentImpl extends UserTravelContract.Presenter {
}
