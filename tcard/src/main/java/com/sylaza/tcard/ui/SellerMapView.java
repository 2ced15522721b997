/*
 * Shows a dealer's province and address taken from the intent extras. Tapping the map button asks
 * any map application to search for that address.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;

/**
 * A dealer's province and address; the map button hands the address to the device's map
 * application.
 */
public class SellerMapView extends ChargeCommonActivity {
	/**
	 * Kept as a field so the click listener can read the address that onCreate set.
	 */
	private String address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_map);
		InitTitle(getString(R.string.tabs_1_tab_4), true, false, true);
		String proname = getIntent().getStringExtra("proname");
		address = getIntent().getStringExtra("addressname");
		((TextView) findViewById(R.id.txtProName)).setText(proname);
		((TextView) findViewById(R.id.txtAddress)).setText(address);
		findViewById(R.id.BtnMap).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The geo:0,0?q= form asks a map app to search for the query text rather than a
				// coordinate. Uri.encode escapes spaces and reserved characters, so "No. 5 Road"
				// becomes "No.%205%20Road".
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
			}
		});
		AppActivityManager.getAppManager().addActivity(this);
	}

	@Override
	protected void processChargeButton() {
	}
}
