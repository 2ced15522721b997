/*
 * Shows member values received as intent extras and opens the data, login-password and
 * trade-password editing screens. onCreate sets the layout, binds views in GetXmlInfo, fills them
 * in ShowInfo, then registers the screen with AppActivityManager. Taps land in onClick, which
 * starts the matching screen and passes some of the displayed text along.
 */
package com.sylaza.tcard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.tcard.R;

/**
 * Account management menu. It displays the values passed in by MemberInfo rather than reading the
 * member model, so it shows what that screen held when opened.
 */
public class MemberInfoManageActivity extends ChargeCommonActivity implements View.OnClickListener {

	private LinearLayout BtnEditChargePwd, BtnEditLoginPwd, BtnEditInfo;
	private ImageView btnRefresh;
	private TextView txtAccount, txtName, txtGrade, txtCanUseJPoint, txtAccountJPoint, txtCanUseAmt, txtAccountAmt;
	private MemberInfoManageActivity INSTANCE;
	Intent intent = new Intent();
	String ErrorString = null;
	private SharedPreferences preferenceInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info_manage);
		INSTANCE = this;
		InitTitle(getString(R.string.lbl_MemberInfo_Manage), true, false, false);

		// 取得SharedPreferences对象
		preferenceInfo = getSharedPreferences("person", Context.MODE_PRIVATE);
		// GetXmlInfo has to run after setContentView, because findViewById searches the inflated
		// layout, and before ShowInfo, which writes into the TextViews it looks up.
		GetXmlInfo();
		ShowInfo();
		AppActivityManager.getAppManager().addActivity(this); 
	}

	/**
	 * A missing extra yields null, which TextView shows as empty text.
	 */
	public void ShowInfo() {
		// Each value is read as a String, matching how MemberInfo stores the TextView text with
		// putExtra, so the text shown here matches what that screen displayed.
		String Account = getIntent().getStringExtra("txtAccount");
		String Name = getIntent().getStringExtra("txtName");
		String Grade = getIntent().getStringExtra("txtGrade");
		String CanUseJPoint = getIntent().getStringExtra("txtCanUseJPoint");
		String AccountJPoint = getIntent().getStringExtra("txtAccountJPoint");
		txtAccount.setText(Account);
		txtName.setText(Name);
		txtGrade.setText(Grade);
		txtCanUseJPoint.setText(CanUseJPoint);
		txtAccountJPoint.setText(AccountJPoint);
	}

	public void GetXmlInfo() {
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		BtnEditChargePwd = (LinearLayout) findViewById(R.id.BtnEditChargePwd);
		BtnEditChargePwd.setOnClickListener(this);
		BtnEditLoginPwd = (LinearLayout) findViewById(R.id.BtnEditLoginPwd);
		BtnEditLoginPwd.setOnClickListener(this);
		BtnEditInfo = (LinearLayout) findViewById(R.id.BtnEditInfo);
		BtnEditInfo.setOnClickListener(this);
		txtAccount = (TextView) findViewById(R.id.txtAccount);
		txtName = (TextView) findViewById(R.id.txtName);
		txtGrade = (TextView) findViewById(R.id.txtGrade);
		txtCanUseJPoint = (TextView) findViewById(R.id.txtCanUseJPoint);
		txtAccountJPoint = (TextView) findViewById(R.id.txtAccountJPoint);
		txtCanUseAmt = (TextView) findViewById(R.id.txtCanUseAmt);
		txtAccountAmt = (TextView) findViewById(R.id.txtAccountAmt);
	}

	@Override
	public void onClick(View v) {
		// Taps on views without a case here fall to default and do nothing.
		switch (v.getId()) {
		case R.id.BtnEditInfo:
			// Opens without extras, unlike the two password screens.
			Intent intentsE = new Intent(INSTANCE, MemberInfoUpdateActivity.class);
			startActivity(intentsE);
			break;
		// Both password screens get the same two extras. Here "txtName" carries the balance text
		// forwarded from MemberInfo, and MemberChargePwdUpdateActivity labels itself with
		// "txtAccount".
		case R.id.BtnEditLoginPwd:
			Intent intentsL = new Intent(INSTANCE, MemberLoginPwdUpdateActivity.class);
			// Values come from this screen's TextViews, not from the model, so whatever ShowInfo
			// put there from the incoming extras is passed on as-is, including empty text when an
			// extra was missing.
			intentsL.putExtra("txtAccount", txtAccount.getText().toString());
			intentsL.putExtra("txtName", txtName.getText().toString());
			startActivity(intentsL);
			break;
		case R.id.BtnEditChargePwd:
			Intent intentsC = new Intent(INSTANCE, MemberChargePwdUpdateActivity.class);
			intentsC.putExtra("txtAccount", txtAccount.getText().toString());
			intentsC.putExtra("txtName", txtName.getText().toString());
			startActivity(intentsC);
			break;
		default:
			break;
		}
	}
	@Override
	protected void processChargeButton() {
		
	}
}
