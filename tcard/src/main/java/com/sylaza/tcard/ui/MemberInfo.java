/*
 * Shows the member center, with account name, balance, level and point figures taken from the
 * shared UCardMainActivity.memberinfo. Its buttons refresh the data, open two recharge screens,
 * open member management or log out. A refresh runs UpdateInfo in a background task that reports
 * through the ErrorString field: null means the data is shown again, and anything else appears as
 * an alert. onCreate must bind the views through GetXmlInfo before ShowInfo runs. Logout clears
 * saved login data from the "person" preferences before swapping the tab content back to
 * TabPageMemberCenter.
 */
package com.sylaza.tcard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.R;
import com.sylaza.tcard.Service.MemberWebService;

public class MemberInfo extends ChargeCommonActivity implements View.OnClickListener {
	private LinearLayout BtnUserManage, btnMemberCharge,btnMemberCharge_Alipay, btnLogout;
	private ImageView btnRefresh;
	private TextView txtAccount, txtName, txtGrade, txtCanUseJPoint,txtAccountJPoint, txtCanUseAmt, txtAccountAmt;
	/**
	 * Replaced in onCreate by the intent extras, which may be null.
	 */
	Bundle bundInfo = new Bundle();
	private MemberInfo INSTANCE;
	Intent intent = new Intent();
	/**
	 * Written by UpdateInfo on the background thread and read in onPostExecute; null means the
	 * last refresh succeeded.
	 */
	String ErrorString = null;
	/**
	 * The "person" preferences, which hold the saved login (User, Psw, IsCheck) and the session
	 * keys removed on logout.
	 */
	private SharedPreferences preferenceInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info);
		INSTANCE = this;
		InitTitle(getString(R.string.titleMemberCenter), false, true, false);

		// 取得SharedPreferences对象
		preferenceInfo = getSharedPreferences("person", Context.MODE_PRIVATE);

		bundInfo = getIntent().getExtras();
		GetXmlInfo();
		AppActivityManager.getAppManager().addActivity(this);
		// Arriving from registration triggers a server refresh with progress style 1 instead of
		// showing cached data. Any other caller, or no extras at all, just shows what memberinfo
		// already holds.
		if (bundInfo != null) {

			if (bundInfo.getString("Activity").equals("MemberRegisterActivity")) {
				CommonUtil.ShowServerErroAlert(INSTANCE,getString(R.string.ToastRegisterOk));
				new LongOperation(1).execute("");

			} else {
				ShowInfo();
			}
		} else {
			ShowInfo();
		}

	}

	/**
	 * txtName shows the surplus money. txtAccountJPoint shows total points minus available points,
	 * so 500 total and 320 available shows 180. txtCanUseAmt and txtAccountAmt are not set here.
	 */
	public void ShowInfo() {
		txtAccount.setText(UCardMainActivity.memberinfo.getusername());
		txtName.setText(String.valueOf(UCardMainActivity.memberinfo.getsurplusMoney()));
		txtGrade.setText(String.valueOf(UCardMainActivity.memberinfo.getuserlevel()));
		txtCanUseJPoint.setText(String.valueOf(UCardMainActivity.memberinfo.getT_avaible()));
		txtAccountJPoint.setText(String.valueOf(UCardMainActivity.memberinfo.getT_all() - UCardMainActivity.memberinfo.getT_avaible()));
	}

	public void GetXmlInfo() {
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		btnLogout = (LinearLayout) findViewById(R.id.BtnLogout);
		btnLogout.setOnClickListener(this);
		BtnUserManage = (LinearLayout) findViewById(R.id.BtnUserManage);
		BtnUserManage.setOnClickListener(this);
		btnMemberCharge = (LinearLayout) findViewById(R.id.BtnMemberCharge);
		btnMemberCharge.setOnClickListener(this);
		btnMemberCharge_Alipay = (LinearLayout) findViewById(R.id.BtnMemberCharge_Alipay);
		btnMemberCharge_Alipay.setOnClickListener(this);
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
		switch (v.getId()) {
		case R.id.btnRefresh:
			// The no-argument task keeps num at 0, so the progress dialog uses style 0 here.
			new LongOperation().execute("");
			break;
		case R.id.BtnMemberCharge:
			Intent intentMemberCharge = new Intent();
			intentMemberCharge.setClass(this,AccountRechargeActivity.class);
			startActivity(intentMemberCharge);
			break;
			
		case R.id.BtnMemberCharge_Alipay:
			Intent intentAlipay = new Intent(INSTANCE, AccountRechargeAlipayActivity.class);
			startActivity(intentAlipay);
			doAnimation();
			break;
		case R.id.BtnLogout:
			LoginOut();
			break;
		case R.id.BtnUserManage:
			// The management screen receives the values as currently displayed, not re-read from
			// memberinfo, so the "txtName" extra carries the balance text.
			Intent intent = new Intent(INSTANCE, MemberInfoManageActivity.class);
			intent.putExtra("txtAccount", txtAccount.getText().toString());
			intent.putExtra("txtName", txtName.getText().toString());
			intent.putExtra("txtGrade", txtGrade.getText().toString());
			intent.putExtra("txtCanUseJPoint", txtCanUseJPoint.getText().toString());
			intent.putExtra("txtAccountJPoint", txtAccountJPoint.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Account and password are kept only when IsCheck is "Y"; otherwise they are removed along
	 * with IsCheck. Name, id and state are always removed, and commit writes them out
	 * synchronously before the tab switches.
	 */
	public void LoginOut() {
		SharedPreferences.Editor edit = preferenceInfo.edit();
		if (!preferenceInfo.getString("IsCheck", "").equals("Y")) {
			edit.remove("IsCheck");
			edit.remove("User");// 帐号
			edit.remove("Psw");// 密码
		}

		edit.remove("RealName");// 姓名
		edit.remove("UserId");// UserId
		edit.remove("State");// 状态
		edit.commit();

		Intent intent = new Intent(this, TabPageMemberCenter.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The center page is started inside the LocalActivityManager of MemberInfoPage2.group, and
		// its window replaces the group's content, so the switch happens within the tab.
		Window w = MemberInfoPage2.group.getLocalActivityManager() .startActivity("TabPageMemberCenter", intent);
		View view = w.getDecorView();
		MemberInfoPage2.group.setContentView(view);
	}


	private class LongOperation extends AsyncTask<String, Void, String> {
		/**
		 * Progress dialog style passed to ShowProcessDialogNew: 1 when launched after
		 * registration, otherwise 0.
		 */
		int num = 0;
		public LongOperation() {
		}

		public LongOperation(int style) {
			num = style;
		}

		@Override
		protected String doInBackground(String... params) {
			UpdateInfo();
			// Returns the shared field that UpdateInfo has just set, not a local result.
			return ErrorString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		
			if (result == null) {
				ShowInfo();
			} else {
				// The field is cleared after its message is shown.
				CommonUtil.ShowServerErroAlert(MemberInfo.this, ErrorString);
				ErrorString = null;
			}
			CommonUtil.ShowProcessDialogNew(MemberInfo.this, false,
					getString(R.string.hintGettingDataFromServer),
					num);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(MemberInfo.this, true,
					getString(R.string.hintGettingDataFromServer),
					num);
		}
	}

	public void UpdateInfo() {
		// Uses the saved "User" login name with the in-memory password. An empty reply is reported
		// as a server error. Otherwise the value returned by MemberLoginJson becomes ErrorString,
		// and null is treated as success.
		String userinf = new MemberWebService().GetUserInfoByAccount(preferenceInfo.getString("User", ""),UCardMainActivity.memberinfo.getuserpsw());
		if (userinf.equals("")) {
			ErrorString = getString(R.string.txtServerErro);
		} else {
			ErrorString = new MemberWebService().MemberLoginJson(userinf);
		}
	}

	@Override
	protected void processChargeButton() {
		
	}

}
