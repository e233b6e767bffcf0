/*
 * Common result type that each payment channel converts into a React Native map.
 */
package com.renterio.freego.pay;

import com.facebook.react.bridge.WritableMap;

/**
 * 支付结果
 */

public interface PayResult {

    WritableMap getRNResultObject();
}
