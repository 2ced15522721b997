/*
 * Activity that shows the activity_payhome layout; THPay starts it with startActivityForResult,
 * request code 0.
 */
package com.sylaza.thpay;

import android.app.Activity;
import android.os.Bundle;

public class PayHome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payhome);
	}
}
