/*
 * Hosts TabPageChargeHistory as a child activity inside this ActivityGroup. Each onResume starts
 * the child under the id TabPageChargeHistory with CLEAR_TOP and makes the child window's decor
 * view this group's content. Back is passed to the current child, while onKeyDown opens
 * UCardMainActivity and finishes the group.
 */
package com.sylaza.tcard.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.sylaza.common.AppActivityManager;

public class TabPageChargeHistory2 extends ActivityGroup {
	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	public static ActivityGroup group;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;

		 AppActivityManager.getAppManager().addActivity(this);
	}

	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(TabPageChargeHistory2.this,
				TabPageChargeHistory.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = group.getLocalActivityManager().startActivity(
				"TabPageChargeHistory", intent);
		View view = w.getDecorView();
		group.setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(TabPageChargeHistory2.this, UCardMainActivity.class);
			startActivity(intent);
			finish();
		}
		// Every Back key event returns true, so repeated presses are consumed without action.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
