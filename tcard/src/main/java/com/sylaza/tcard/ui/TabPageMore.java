/*
 * Builds a preference-based "more" page from R.layout.tab_page_more and handles clicks on three
 * keyed entries. onCreate registers this class as click listener for each entry and puts the app
 * version into the about summary. onPreferenceClick dispatches on the key: "zidong" mirrors its
 * stored boolean into the "ischeck" flag of the "updateversion" preferences, "shoudong" runs an
 * update check, and "guanyu" opens the website in a viewer. onCreate reads that same flag back to
 * set the toggle's default.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.view.KeyEvent;

import com.sylaza.common.AppActivityManager;

public class TabPageMore extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.tab_page_more);

		PackageManager manager = getPackageManager();

		// App version
		String appVersion = null;
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			// If the lookup fails, appVersion stays null and the summary shows the text "null" in
			// its place.
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Preference pershoudong = findPreference("shoudong");
		pershoudong.setOnPreferenceClickListener(this);
		Preference perzidong = findPreference("zidong");
		perzidong.setOnPreferenceClickListener(this);
		// About summary
		Preference perguanyu = findPreference("guanyu");
		perguanyu.setSummary(Html.fromHtml("\u793a\u4f8b\u4e00\u5361\u901a\u5ba2\u6237\u7aef<a href='#'>" + appVersion + "</a>\u793a\u4f8b\u516c\u53f8\u51fa\u54c1\u3002\u9664\u672c\u5ba2\u6237\u7aef\u5916\uff0c\u8fd8\u53ef\u4ee5\u901a\u8fc7\u793a\u4f8b\u4e00\u5361\u901a\u5b98\u65b9\u7f51\u7ad9\u8fdb\u884c\u5145\u503c\uff1a<br><a href='http://www.card-portal.example/'>http://www.card-portal.example/</a>\u3002"));
		perguanyu.setOnPreferenceClickListener(this);

		SharedPreferences preferenceD = getSharedPreferences("updateversion", MODE_PRIVATE);

		// Automatic update check was enabled before
		if (preferenceD.getString("ischeck", "").equals("yes")) {
			// This only supplies a default; a value already stored under "zidong" takes precedence
			// over it.
			perzidong.setDefaultValue(true);
		}

		AppActivityManager.getAppManager().addActivity(this);
	}

	// Back key returns to the main screen
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event (repeat count 0) opens the main screen and finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent();
			intent.setClass(TabPageMore.this, UCardMainActivity.class);
			startActivity(intent);
			finish();
		}

		// Every back event returns true, so repeats are consumed as well.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("zidong")) {

			// Reads the toggle's stored value (true when none is stored) and turns it into the
			// string flag: "yes" when on, key removed when off.
			if (preference.getSharedPreferences().getBoolean("zidong", true)) {

				SharedPreferences Shpreference = getSharedPreferences(
						"updateversion", MODE_PRIVATE);

				SharedPreferences.Editor edit = Shpreference.edit();

				edit.putString("ischeck", "yes");
				edit.commit();
			} else {
				SharedPreferences preferenceD = getSharedPreferences("updateversion",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = preferenceD.edit();

				edit.remove("ischeck");
				edit.commit();
			}
		} else if (preference.getKey().equals("shoudong")) {
			UpdateManager manager = new UpdateManager(this);
			// Check for a new version
			manager.checkUpdate();
		} else if (preference.getKey().equals("guanyu")) {
			Uri uri = Uri.parse("http://www.card-portal.example");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}

		// Returning false lets the preference's own click handling run as well, such as toggling
		// its value.
		return false;
	}
}
