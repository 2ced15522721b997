/*
 * A BasePay subclass; its constructor forwards the context to BasePay.
 */
package com.sylaza.thpay;

import android.content.Context;

public class AliPay extends BasePay {

	public AliPay(Context context) {
		super(context);
	}
	
	@Override
	public void pay(PayCallBack thPay) {
	}

}
