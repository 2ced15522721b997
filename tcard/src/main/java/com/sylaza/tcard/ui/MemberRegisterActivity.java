/*
 * Collects a new member's account, password, real name and phone number and checks them locally
 * with erros(); only when that returns an empty string does it submit them through
 * MemberWebService on a background AsyncTask. doInBackground leaves ErrorString null on success,
 * or sets it from an empty reply, a non-zero State in the reply or a JSON failure. onPostExecute
 * then either saves the credentials and opens MemberInfo, or shows the error and resets
 * ErrorString. ShowProcessDialogNew is called with true in onPreExecute and with false in both
 * branches of onPostExecute.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.MemberWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberRegisterActivity extends ChargeCommonActivity implements View.OnClickListener {

    private EditText editAccount;
	
    private EditText editPwd;
	
    private EditText editPwdAgain;
    
	private EditText editRealName;
	
	private EditText editPhoneNo;
	
    private Button btnCancel;
	
    private Button btnSubmitRegister;
 
	/**
	 * Shared by the background task and parseJson, where null means the last submission succeeded,
	 * so it must be null before each submission; the failure branch of onPostExecute restores
	 * that.
	 */
	String ErrorString = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_register);
        InitTitle(getString(R.string.titleMemberRegister), false,false,true);
        GetXmlInfo();
        AppActivityManager.getAppManager().addActivity(this);
    }

    /**
     * Must run after setContentView so findViewById finds the views; this activity becomes the
     * click listener for both buttons.
     */
    public void GetXmlInfo() {
    	btnCancel = (Button) findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(this);
		
		btnSubmitRegister = (Button) findViewById(R.id.BtnSubmitRegister);
		btnSubmitRegister.setOnClickListener(this);
		
		editAccount = (EditText) findViewById(R.id.editAccount);
		editPwd = (EditText) findViewById(R.id.editPwd);
		editPwdAgain = (EditText) findViewById(R.id.editPwdAgain);
		editRealName = (EditText) findViewById(R.id.editRealName);
		editPhoneNo = (EditText) findViewById(R.id.editPhoneNo);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnCancel:
			finish();
			break;
		case R.id.BtnSubmitRegister:
		    // erros() runs twice, once for the test and once for the message, and rebuilds the
		    // message from the current field text each time.
		    if(!erros().equals(""))
		    {
			CommonUtil.ShowServerErroAlert(this, erros());
		    }
		    else
		    {
			LongOperation RegisterOperation = new LongOperation();
			RegisterOperation.execute("");
		    }
			break;
		default:
			break;
		}
	}
	
	private class LongOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
		    // Runs off the UI thread and reads the field values directly rather than from params.
		    String RegisterState = new MemberWebService().AddUserInfo(editAccount.getText().toString(), 
		    										        editPwd.getText().toString(),
		    										        editRealName.getText().toString(),
		    										        editPhoneNo.getText().toString());
			// An empty reply counts as a server failure; otherwise parseJson decides, leaving
			// ErrorString null when State is 0.
			if (RegisterState.equals("")) {
				ErrorString = getString(R.string.txtServerErro);
			} else {
				parseJson(RegisterState);
			}
			return ErrorString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is the ErrorString returned by doInBackground, so null means the registration
			// succeeded.
			if (result == null) {
				String Use = editAccount.getText().toString();
				String Psw = editPwd.getText().toString();
				// Stores the account and password with State Online in the private "person"
				// preferences, then copies the password into UCardMainActivity's member info.
				SharedPreferences preference = getSharedPreferences("person", MODE_PRIVATE);
				SharedPreferences.Editor edit = preference.edit();
				edit.putString("User", Use);
				edit.putString("Psw",Psw);
				edit.putString("State", "Online");
				edit.commit();
				UCardMainActivity.memberinfo.setuserpsw(Psw);
				CommonUtil.ShowProcessDialogNew(MemberRegisterActivity.this,false, getString(R.string.hintRegistering),1);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a MemberInfo already in the task by closing
				// activities above it; the "Activity" extra carries this screen's name along.
				Intent intent = new Intent(MemberRegisterActivity.this,MemberInfo.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				Bundle bund=new Bundle();
				bund.putString("Activity", "MemberRegisterActivity");
				intent.putExtras(bund);
				
				startActivity(intent);
				finish();
			} else {
				CommonUtil.ShowProcessDialogNew(MemberRegisterActivity.this,false, getString(R.string.hintRegistering),1);
				CommonUtil.ShowServerErroAlert(MemberRegisterActivity.this,ErrorString);
				// Reset so the next submission starts from the success state.
				ErrorString = null;
			}
		}
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    CommonUtil.ShowProcessDialogNew(MemberRegisterActivity.this,true, getString(R.string.hintRegistering),1);
		}
	}
	
	/**
	 * Expects a MemberInfo object holding an int State, so {"MemberInfo":{"State":1,"Info":"x"}}
	 * sets ErrorString to "x", while State 0 leaves it untouched; a missing key or malformed text
	 * sets the generic server error.
	 */
	private void parseJson(String strResult) {
		try{
			JSONObject jsonObj = new JSONObject(strResult).getJSONObject("MemberInfo");
            if (jsonObj.getInt("State")!=0){
                ErrorString = jsonObj.getString("Info");
            }
		} catch (JSONException e) {
		    System.out.println("Json parse error");
		    e.printStackTrace();
		    ErrorString = getString(R.string.txtServerErro);
		}
	}
	
	/**
	 * The checks form an else-if chain, so at most one message is returned; for example account
	 * "abc" (3 characters) gives only the account-length message even if every other field is
	 * empty. Limits are account 5-20, password 6-25 and real name 2-20 characters, and an empty
	 * result means all checks passed.
	 */
	public String erros() {
		String erroinfo = "";
		
		String phoneno = editPhoneNo.getText().toString();
		String Account = editAccount.getText().toString();
		String Pwd = editPwd.getText().toString();
		String RealName = editRealName.getText().toString();
		
		String phoneerro = CommonUtil.IsPhoneNumberValid(phoneno);
		
		if (Account.equals("")) {
		    erroinfo += "账号不能为空！\n";
		} else if (Account.length() < 5 || Account.length() > 20) {
		    erroinfo += "账号请用5-20个字符的字母或数字\n";
		} else if (Pwd.equals("")) {
		    erroinfo += "密码不能为空！\n";
		} else if (Pwd.length() < 6 || Pwd.length() > 25) {
		    erroinfo += "密码请用6-25个字符的字母或数字\n";
		} else if (editPwdAgain.getText().toString().equals("")) {
		    erroinfo += "重复密码不能为空！\n";
		} else if (!Pwd.equals(editPwdAgain.getText().toString())) {
		    erroinfo += "重复密码和密码不相符！\n";
		} else if (RealName.equals("")) {
		    erroinfo += "真实姓名不能为空！\n";
		} else if(CommonUtil.isChinese(RealName).equals("")) {
		    erroinfo += "真实姓名请输入2-20个中文汉字！\n";
		} else if (RealName.length() < 2 || RealName.length() > 20) {
			erroinfo += "真实姓名请输入2-20个中文汉字\n";
		} else if(!phoneerro.equals("")) {
			// The phone message comes from CommonUtil.IsPhoneNumberValid and is empty when the
			// number is accepted.
			erroinfo += phoneerro;
		}
		return erroinfo;
	}

    /**
     * Overridden with an empty body, so any call from the base class does nothing on this screen.
     */
    @Override
    protected void processChargeButton() {
    } 
}
