/*
 * Uses the library load-more presenter unchanged for CreditFu lists.
 */
package com.solvevo.zygo_clean.mvp.presenter;

import com.solvevo.zygo_clean.mvp.contract.CreditFuContract;

public class CreditFuPresentImpl extends CreditFuContract.Presenter {
}
