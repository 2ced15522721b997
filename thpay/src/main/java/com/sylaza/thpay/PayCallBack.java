/*
 * Callback through which a payment outcome is returned as a PayResult.
 */
package com.sylaza.thpay;

public interface PayCallBack {
	void GetPayResult(PayResult payresult);
}
