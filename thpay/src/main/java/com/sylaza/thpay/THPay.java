package com.sylaza.thpay;

import android.app.Activity;
import android.content.Intent;

public class THPay extends Activity {
	
	private Activity _act;
	
	public THPay(Activity act){
		_act = act;
	}
	
	/**
	 * The finished PayHome reports back to the caller's onActivityResult under request code 0.
	 */
	public void pay(String payCode , PayCallBack payCallBack) throws Exception{
		try{
			// This object is never attached to a context, so the launch goes through the caller's activity
			Intent intent = new Intent(_act, PayHome.class);
			_act.startActivityForResult(intent, 0);
		}
		catch(Exception ex){
			throw ex;
		}
	}

}
