/*
 * A BasePay subclass; its constructor forwards the context to BasePay.
 */
package com.sylaza.thpay;

import android.content.Context;

public class ThCardPay extends BasePay {

	public ThCardPay(Context context) {
		super(context);
	}

	@Override
	public void pay(PayCallBack thPay) {
	}

}
