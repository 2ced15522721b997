/*
 * Builds the main tab host with four tabs, each hosting its own activity launched from an intent.
 * The screen then opens on the home tab and registers with the app-wide activity manager.
 */
package com.sylaza.tcard.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.sylaza.common.AppActivityManager;
import com.sylaza.tcard.model.MemberInfoModel;

/**
 * The main screen: tabs for home, the member centre, the charge history and more.
 */
public class UCardMainActivity extends TabActivity {
	/** The logged-in member; empty while nobody is logged in. */
	public static MemberInfoModel memberinfo = new MemberInfoModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "home", "首页", TabPageHome.class);
		addTab(tabHost, "member", getString(R.string.titleMemberCenter), MemberInfoPage2.class);
		addTab(tabHost, "history", getString(R.string.tabPageHistory), TabPageChargeHistory2.class);
		addTab(tabHost, "more", getString(R.string.tabPageMore), TabPageMoreNewActivity.class);
		// Tab indices follow the order of the addTab calls above, so index 0 is home.
		tabHost.setCurrentTab(0);
		AppActivityManager.getAppManager().addActivity(this);
	}

	/**
	 * The tag names the tab for TabHost lookups and the label becomes the indicator text. The
	 * content is a whole activity that TabActivity starts from the intent.
	 */
	private void addTab(TabHost tabHost, String tag, String label, Class<?> page) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, page)));
	}
}
