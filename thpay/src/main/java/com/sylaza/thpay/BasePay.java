/*
 * Abstract base for payment variants, each implementing pay with a PayCallBack.
 */
package com.sylaza.thpay;

import android.content.Context;

public abstract class BasePay {

	public BasePay(Context context) {
	}
	
	public abstract void pay(PayCallBack thPay);
}
