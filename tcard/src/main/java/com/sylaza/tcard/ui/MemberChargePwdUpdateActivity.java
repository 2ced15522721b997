/*
 * Lets a member change the trade password. The form takes the current password, a new one and a
 * confirmation, and checks them on the UI thread. It then sends all three to
 * MemberWebService.UpdateTradePwd in a background task. Validation stops at the first problem and
 * reports it in an alert, and the activity closes once the server replies, whatever the reply.
 */
package com.sylaza.tcard.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.R;
import com.sylaza.tcard.Service.MemberWebService;

public class MemberChargePwdUpdateActivity extends ChargeCommonActivity implements View.OnClickListener {

	private EditText edtpwd, edtpwdnew, edtpwdnewtwo;
	private Button BtnCancel, BtnComplain;
	/**
	 * Holds this activity so the inner task and the alerts can refer to it; set in onCreate.
	 */
	private MemberChargePwdUpdateActivity INSTANCE;
	private TextView txtname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_chargepwd_update);
		INSTANCE = this;
		InitTitle(getString(R.string.lbl_UpdateCharge_Pwd), true, false, false);
		initViews();
		initDatas();
		AppActivityManager.getAppManager().addActivity(this);
	}

	/**
	 * The label shows the account passed in the "txtAccount" extra. The method runs again after a
	 * failed update, which redraws the same value.
	 */
	private void initDatas() {
		String Account = getIntent().getStringExtra("txtAccount");
		String Name = getIntent().getStringExtra("txtName");
		txtname.setText(Account);
	}

	private void initViews() {
		BtnCancel = (Button) findViewById(R.id.BtnBack_Charge);
		BtnComplain = (Button) findViewById(R.id.BtnOK_Charge);
		BtnCancel.setOnClickListener(this);
		BtnComplain.setOnClickListener(this);
		edtpwd = (EditText) findViewById(R.id.Edit_ChargePwd_Update);
		edtpwdnew = (EditText) findViewById(R.id.Edit_ChargePwd_NewUpdate);
		edtpwdnewtwo = (EditText) findViewById(R.id.Edit_ChargePwdTwo_NewUpdate);
		txtname = (TextView) findViewById(R.id.Txt_ChargeNameUpdate);
	}

	@Override
	public void onClick(View v) {
		// Checks run in this order: the current password is present and 6 to 25 characters after
		// trimming; then the same for the new password; then the confirmation is present and equal
		// to the new one. Equality makes a separate length check on the confirmation unnecessary.
		// For example, a five-character current password stops at the length message, and no later
		// check runs.
		if (v == BtnComplain) {
			String erroinfo = null;
			String edtpwd1 = edtpwd.getText().toString().trim();
			String edtpwd2 = edtpwdnew.getText().toString().trim();
			String edtpwd3 = edtpwdnewtwo.getText().toString().trim();
			if (edtpwd1.equals("")) {
				erroinfo = "交易密码不能为空！" + "\n";
			} else if (edtpwd1.length() >= 6 && edtpwd1.length() <= 25) {
				if (edtpwd2.equals("")) {
					erroinfo = "新交易密码不能为空！" + "\n";
				} else if (edtpwd2.length() >= 6 && edtpwd2.length() <= 25) {

					if (edtpwd3.toString().equals("")) {
						erroinfo = "确认交易密码不能为空！" + "\n";
					} else {
						if (!edtpwd2.equals(edtpwd3.toString())) {
							erroinfo = "确认交易密码和新交易密码不相符！" + "\n";
						}
					}
				} else {
					erroinfo = "新交易密码请用6-25个字符的字母或数字" + "\n";
				}
			} else {
				erroinfo = "交易密码请用6-25个字符的字母或数字" + "\n";
			}

			// Only when the length checks pass are the three values screened by isStrOK, current
			// password first. The first failure is shown and the request is not sent.
			if (erroinfo == null) {
				erroinfo = isStrOK(edtpwd1);
				if (erroinfo != null) {
					CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
				} else {
					erroinfo = isStrOK(edtpwd2);
					if (erroinfo != null) {
						CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
					} else {
						erroinfo = isStrOK(edtpwd3);
						if (erroinfo != null) {
							CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
						} else {
							new LongOperation().execute("");
						}
					}
				}
			} else {
				CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
			}
		} else if (v == BtnCancel) {
			INSTANCE.finish();
		}
	}

	/**
	 * Returns null when the password passes both checks. If CommonUtil.Sqlin yields an empty
	 * string, the restricted-character message is set. A Chinese character replaces that with the
	 * format message, because the second check runs last.
	 */
	private String isStrOK(String pwd) {
		String backInfos = null;
		String backerro = CommonUtil.Sqlin(pwd);
		if (backerro.length() == 0 || backerro == "") {
			backInfos = "密码中包含有限制字符，请修改后提交";
		}
		if (CommonUtil.isContainsChinese(pwd)) {
			backInfos = "密码请用6-25个字符的字母或数字组成";
		}
		return backInfos;
	}

	private class LongOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
		    // The inputs are read again here, so the values sent are the trimmed current contents
		    // of the three fields.
		    String ErrorString = new MemberWebService().UpdateTradePwd(UCardMainActivity.memberinfo.getuserid(), 
		    		edtpwd.getText().toString().trim(), edtpwdnew.getText().toString().trim(), edtpwdnewtwo.getText().toString().trim());
			return ErrorString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
	
			// An empty reply or a bare "#" counts as failure. Otherwise the text after the first
			// "#" is shown: "1#done" shows "done", and a reply without "#" is shown whole because
			// indexOf gives -1.
			if ("".equals(result) || "#".equals(result)) {
				CommonUtil.ShowServerErroAlert(INSTANCE, "操作失败");
				initDatas();
			} else {
				CommonUtil.ShowServerErroAlert(INSTANCE, result.substring(result.indexOf("#") + 1));
			}
			// On both paths the progress dialog opened in onPreExecute is closed and the activity
			// finishes.
			CommonUtil.ShowProcessDialogNew(INSTANCE, false,
					getString(R.string.hintGettingDataFromServer), 1);
			INSTANCE.finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(INSTANCE, true,
					getString(R.string.hintGettingDataFromServer), 1);
		}
	}
	@Override
	protected void processChargeButton() {
		
	}
}
