/*
 * Builds the "more" screen, where each row is wired by a helper called from onCreate: a new-user
 * guide, a manual update check, an about row that dials the help line and shows the version, and a
 * QR scanner. Each helper looks up its row with findViewById, so all of them must run after
 * setContentView. onCheckedChanged keeps an "isupdate" flag in the "updateversion" preferences as
 * "yes" or removes it. The back key always leads to UCardMainActivity.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;

public class TabPageMoreNewActivity extends ChargeCommonActivity implements
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout linearUpdate;

	private LinearLayout LinearNewUserWay;

	private LinearLayout LinearZXing;

	private LinearLayout LinearAboutUs;

	private TextView txtmore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before the helper calls, because they look up their rows in this layout.
		setContentView(R.layout.tab_page_more);
		// Title
		InitTitle(getString(R.string.tabPageMore), false, false, true);
		NewViewPager();
		ShouDongUpdate();
		GuanYu();
		Zxing();
		AppActivityManager.getAppManager().addActivity(this);
	}

	// New user guide
	private void NewViewPager() {

		LinearNewUserWay = (LinearLayout) findViewById(R.id.LinearNewUserWay);

		LinearNewUserWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(TabPageMoreNewActivity.this,
						ViewPagerActivity.class);
				startActivity(intents);
			}
		});
	}

	// Automatic update setting
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked stores "isupdate" as "yes"; unchecked removes the key, so readers must treat an
		// absent key as off.
		if (isChecked) {
			SharedPreferences Shpreference = getSharedPreferences(
					"updateversion", MODE_PRIVATE);
			SharedPreferences.Editor edit = Shpreference.edit();

			edit.putString("isupdate", "yes");
			edit.commit();
		} else {
			SharedPreferences preferenceD = getSharedPreferences("updateversion", MODE_PRIVATE);
			SharedPreferences.Editor edit = preferenceD.edit();
			edit.remove("isupdate");
			edit.commit();
		}
	}

	private void ShouDongUpdate() {

		linearUpdate = (LinearLayout) findViewById(R.id.LinearAppServer);

		linearUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new UpdateManager is created for each tap.
				UpdateManager manager = new UpdateManager(
						TabPageMoreNewActivity.this);
				// Check for a new version
				manager.checkUpdate();
			}
		});

	}

	private void GuanYu() {
		LinearAboutUs = (LinearLayout) findViewById(R.id.LinearAboutUs);

		// Dial the help line
		LinearAboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number from lbl_Help_Phone filled in,
				// without placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + getString(R.string.lbl_Help_Phone)));

				startActivity(intent);

			}
		});

		PackageManager manager = getPackageManager();

		// App version
		String appVersion = null;
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			// If the lookup fails, appVersion stays null and the text shows "null" in place of the
			// version.
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txtmore = (TextView) findViewById(R.id.txtMoreValue);

		txtmore.setText(Html
				.fromHtml("\u793a\u4f8b\u4e00\u5361\u901a\u5ba2\u6237\u7aef<font color='Blue'>" + appVersion
						+ "</font>\u793a\u4f8b\u516c\u53f8\u51fa\u54c1\u3002\u9664\u672c\u5ba2\u6237\u7aef\u5916\uff0c\u8fd8\u53ef\u4ee5\u901a\u8fc7\u793a\u4f8b\u4e00\u5361\u901a\u5b98\u65b9\u7f51\u7ad9\u8fdb\u884c\u5145\u503c"
						+ ":<a href=\"http://www.card-portal.example\">"
						+ "http://www.card-portal.example/" + "</a> "));
		// Without LinkMovementMethod the anchor in the HTML would be styled but would not respond
		// to taps.
		txtmore.setMovementMethod(LinkMovementMethod.getInstance());

		txtmore.setPadding(0, 0, 0, 5);

	}

	// QR code scanner
	private void Zxing() {
		LinearZXing = (LinearLayout) findViewById(R.id.LinearZXing);

		LinearZXing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(TabPageMoreNewActivity.this,
						MipcaActivityCapture.class);
				startActivity(intents);
			}
		});
	}

	// Back key returns to the main screen
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event (repeat count 0) opens the main screen and finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent();
			intent.setClass(TabPageMoreNewActivity.this,
					UCardMainActivity.class);
			startActivity(intent);
			finish();
		}

		// Every back event returns true, so held-key repeats never reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	@Override
	protected void processChargeButton() {

	}
}
