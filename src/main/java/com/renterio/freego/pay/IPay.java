package com.renterio.freego.pay;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 第三方支付接口
 */

public interface IPay {

    /**
     * 支付接口
     */
    Observable<PayResult> pay(Map<String, String> payInfo);

}
