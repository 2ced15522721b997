/*
 * Shows a login form, restores the last account and the decrypted saved password from the "person"
 * preferences, and logs in through MemberWebService on an AsyncTask. onClick copies the typed
 * values into User and Psw, which the background task reads. onPostExecute then writes the session
 * keys and swaps the member info screen into MemberInfoPage2.group. The "IsCheck" flag is written
 * by the auto-login checkbox and read back in onPostExecute, so the checkbox state when the result
 * arrives decides whether the password is kept.
 */
package com.sylaza.tcard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.SimpleCrypto;
import com.sylaza.tcard.Service.MemberWebService;

public class TabPageMemberCenter extends ChargeCommonActivity implements
		View.OnClickListener {

	// Account input
	private EditText ediAccount;

	// Password input
	private EditText ediPwd;

	// Login button
	private Button buttonlogin;

	// Register button
	private TextView buttonregister;

	/**
	 * Reused across logins; each successful login adds the "Activity" extra again before the
	 * bundle is attached to the intent.
	 */
	private Bundle bund = new Bundle();

	// Auto login
	private CheckBox chkAutoLogin;

	// Show password
	private CheckBox m_chkBox = null;

	// Error message
	private String ErrorString = null;

	/**
	 * Set on every click, before the id switch, so the background task uses the values present
	 * when the button was pressed.
	 */
	private String User;

	private String Psw;

	private SharedPreferences preference = null;

	private SharedPreferences.Editor edit = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = getSharedPreferences("person", Context.MODE_PRIVATE);
		// One editor is shared by the checkbox listener and the login task; each write path ends
		// with its own commit.
		edit = preference.edit();
		setContentView(R.layout.member_login);

		ediAccount = (EditText) findViewById(R.id.editAccount);

		ediPwd = (EditText) findViewById(R.id.editPwd);
		
		chkAutoLogin = (CheckBox) findViewById(R.id.chkAutoLogin);

		// Remember the auto login choice
		chkAutoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							edit.putString("IsCheck", "Y");
						} else {
							edit.remove("IsCheck");
						}
						// Committed at once, so onPostExecute's later
						// preference.getString("IsCheck") sees the current choice.
						edit.commit();
					}
				});

		buttonlogin = (Button) findViewById(R.id.BtnLogin);
		buttonregister = (TextView) findViewById(R.id.BtnRegister);
		m_chkBox = (CheckBox) findViewById(R.id.chkShowPwd);
		CommonUtil.CheckBoxShow(m_chkBox, ediPwd);
		buttonlogin.setOnClickListener(this);
		buttonregister.setOnClickListener(this);
		// Restore the last logged in user
		ediAccount.setText(preference.getString("User", ""));

		// If decryption throws, the stack trace is printed and the password field is left as it
		// was.
		try {
			// Restore the last saved password
			ediPwd.setText(SimpleCrypto.decrypt("CRYPTO_SEED_PLACEHOLDER", preference.getString(
					"Psw", "")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The listener is already attached here, so setChecked(true) fires it and commits "Y"
		// again, which changes nothing.
		if (preference.getString("IsCheck", "").equals("Y")){
			
			chkAutoLogin.setChecked(true);
			
		}
		AppActivityManager.getAppManager().addActivity(this);
	}

	public void onClick(View v) {
		User = ediAccount.getText().toString();
		Psw = ediPwd.getText().toString();
		int id = v.getId();
		switch (id) {
		case R.id.BtnLogin:
			// An empty account or password shows an alert and sends no request.
			if (User.equals("") || Psw.equals("")) {
				CommonUtil.ShowServerErroAlert(this, "\u8d26\u53f7\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
				return;
			}

			// The "" argument is never read by doInBackground.
			new LongOperation().execute("");
			break;

		case R.id.BtnRegister:
			Intent intents = new Intent();
			intents.setClass(TabPageMemberCenter.this,
					MemberRegisterActivity.class);

			startActivity(intents);
			break;
		}
	}

	/** Logs in on a background thread **/
	private class LongOperation extends AsyncTask<String, Void, String> {

		/** Runs on a background thread **/
		@Override
		protected String doInBackground(String... params) {

			// Fetch the account information
			String userinf = new MemberWebService().GetUserInfoByAccount(User,
					Psw);
			// An empty reply from GetUserInfoByAccount is reported as a server error; otherwise
			// MemberLoginJson's result decides, and null means success.
			if (userinf.equals("")) {
				ErrorString = getString(R.string.txtServerErro);
			} else {
				// Log in with the account information; null means success
				ErrorString = new MemberWebService().MemberLoginJson(userinf);
			}
			// Kept in the field as well, because onPostExecute shows ErrorString and then resets
			// it to null for the next attempt.
			return ErrorString;
		}

		/** Runs on the UI thread **/
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				// UserId and RealName come from the shared UCardMainActivity.memberinfo, and the
				// typed password is also stored into that object.
				edit.putString("UserId",
						String.valueOf(UCardMainActivity.memberinfo.getuserid()));
				edit.putString("User", User);
				UCardMainActivity.memberinfo.setuserpsw(Psw);
				edit.putString("RealName", String.valueOf(UCardMainActivity.memberinfo
						.getrealname()));
				edit.putString("State", "Online");
				if (preference.getString("IsCheck", "").equals("Y")) {
					try {
						// Save the password for auto login
						edit.putString("Psw",
								SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", Psw));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Without auto login, both the flag and any earlier saved password are
					// removed, so the next onCreate leaves the password field empty.
					edit.remove("IsCheck");
					edit.remove("Psw");
				}
				edit.commit();

				Intent intent = new Intent(TabPageMemberCenter.this,
						MemberInfo.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Source screen name
				bund.putString("Activity", "TabPageMemberCenter");
				intent.putExtras(bund);

				// The member info activity runs inside the MemberInfoPage2 group's
				// LocalActivityManager under the id "MemberInfo", and its decor view replaces the
				// group's content.
				Window w = MemberInfoPage2.group.getLocalActivityManager()
						.startActivity("MemberInfo", intent);
				View view = w.getDecorView();
				MemberInfoPage2.group.setContentView(view);
			} else {
				CommonUtil.ShowServerErroAlert(TabPageMemberCenter.this,
						ErrorString);
				ErrorString = null;
			}
			// The progress dialog opened in onPreExecute is closed on both the success path and
			// the error path.
			CommonUtil
					.ShowProcessDialogNew(TabPageMemberCenter.this, false,
							getString(R.string.hintLoggingIn), 0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(TabPageMemberCenter.this, true,
					getString(R.string.hintLoggingIn), 0);
		}
	}

	// Back key returns to the main screen
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) navigates to the main screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(TabPageMemberCenter.this, UCardMainActivity.class);
			startActivity(intent);
			finish();
		}

		// Every back event returns true, so held-key repeats are consumed and never reach the
		// default back handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void processChargeButton() {

	}
}
