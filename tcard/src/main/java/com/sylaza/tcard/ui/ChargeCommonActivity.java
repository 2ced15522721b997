/*
 * Base for the charge screens. It locks portrait orientation, runs the LoadParametersFromIntent
 * hook during onCreate, and offers hooks for parameter passing and the charge button. InitTitle
 * wires the shared title bar: the title text plus back, refresh and home buttons, each either
 * given a listener or hidden. It looks up views, so subclasses call it after setContentView.
 * GotoPayPage opens ChargePaymentActivity with the bundle from SaveParametersToBundle and plays a
 * slide transition.
 */
package com.sylaza.tcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.common.CommonUtil;

public abstract class ChargeCommonActivity extends Activity
{
	private View.OnClickListener BtnBack_OnClick;
	private View.OnClickListener BtnHome_OnClick;
	/**
	 * Protected so a subclass can assign it before InitTitle. The refresh button gets whatever
	 * value this holds at that moment.
	 */
	protected View.OnClickListener BtnRefresh_OnClick;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs inside super.onCreate, so it comes before any code in a subclass's onCreate,
		// including setContentView.
		LoadParametersFromIntent();
	}

	protected abstract void processChargeButton();

	protected void LoadParametersFromIntent()
	{
	}

	protected void InitChargeButton()
	{
		// Layouts without a BtnCharge view are skipped, and no listener is attached.
		Button btnCharge = (Button) findViewById(R.id.BtnCharge);
		if (btnCharge != null)
			btnCharge.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ChargeCommonActivity.this.processChargeButton();
				}
			});
	}

	protected void GotoPayPage()
	{
		Intent intent = new Intent(this, ChargePaymentActivity.class);
		intent.putExtras(SaveParametersToBundle());
		startActivity(intent);
		doAnimation();
	}

	protected void doAnimation()
	{
		// overridePendingTransition exists from API level 5.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	protected Bundle SaveParametersToBundle()
	{
		// The default passes no parameters. Subclasses override this to fill the pay page's
		// extras.
		return new Bundle();
	}

	/**
	 *@param strTitle
	 * 		标题显示，为null则不显示标题
	 *@param btnBackState
	 * 		返回按钮状态，true为可见，false为不可见
	 *@param btnRefreshState
	 * 		刷新按钮状态，true为可见，false为不可见
	 *@param btnHomeState
	 * 		主页按钮状态，true为可见，false为不可见
	 */
	protected void InitTitle(String strTitle, boolean btnBackState, boolean btnRefreshState, boolean btnHomeState)
	{
		BtnBack_OnClick = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ChargeCommonActivity.this.onClickBackButton();
			}
		};

		BtnHome_OnClick = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ChargeCommonActivity.this.onClickHomeButton();
			}
		};

		// A null title leaves the label's text as set in the layout.
		if (strTitle != null)
		{
			TextView lblTitle = (TextView) findViewById(R.id.lblUCardInputTitle);
			lblTitle.setText(strTitle);
		}

		// The back, refresh and home views are looked up without null checks, so every layout
		// using InitTitle must contain all three.
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

		if (btnBackState)
			btnBack.setOnClickListener(BtnBack_OnClick);
		else
			btnBack.setVisibility(View.GONE);

		ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

		if (btnRefreshState)
			btnRefresh.setOnClickListener(BtnRefresh_OnClick);
		else
			btnRefresh.setVisibility(View.GONE);

		ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
		if (btnHomeState)
			btnHome.setOnClickListener(BtnHome_OnClick);
		else
			btnHome.setVisibility(View.GONE);

	}

	private void onClickBackButton()
	{
		finish();
	}

	/**
	 * Home starts UCardMainActivity and does not close this screen.
	 */
	private void onClickHomeButton()
	{
		Intent intent = new Intent(this, UCardMainActivity.class);
		startActivity(intent);
	}
	
	protected void ShowAlert(String msg)
	{
		CommonUtil.ShowServerErroAlert(this, msg);
	}
	
	protected void ShowAlert2(String msg)
	{
		// Uses the parent activity as the alert context, for screens that run embedded inside
		// another activity.
		CommonUtil.ShowServerErroAlert(this.getParent(), msg);
	}
	
}
