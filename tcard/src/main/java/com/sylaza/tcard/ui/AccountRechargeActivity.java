/*
 * Recharges a member account from a card number and password entered here, by hand or through the
 * two voice-input buttons. On Charge, both fields must be filled. The card is checked on a
 * background thread, and the user is asked to confirm. LongOperation then posts the payment and
 * reports the outcome. cardNum, cardPwd and ip are set on the UI thread and read by the background
 * task. ErrorString and RightString are written by parseJson and read in onPostExecute. The member
 * id and real name come from the static UCardMainActivity.memberinfo, which must be filled before
 * this screen is used.
 */
package com.sylaza.tcard.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.AppVoiceRecogListener;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.TCardWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRechargeActivity extends ChargeCommonActivity implements View.OnClickListener
{

	/**
	 * Bound to onClick directly in onCreate, so the empty processChargeButton hook is not needed
	 * for charging.
	 */
	private Button BtnCharge;
	private EditText m_txtPassword = null;
	private EditText m_txtUCardNo = null;
	/**
	 * Replaced in onCreate by the launching intent's extras.
	 */
	private Bundle bundInfo = new Bundle();
	private String cardNum = "";
	private String cardPwd = "";
	private String idcard = "";
	private String ip = "";
	private static ProgressDialog mpDialog;
	private Button BtnCamera;
	String ErrorString = null;
	String RightString = null;
	private CheckBox m_chkBox = null;
	private Button voiceInputCard;
	private Button voiceInputPwd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_charge);
		InitTitle(getString(R.string.lblMemberCharge), true, false, true);
		bundInfo = getIntent().getExtras();

		BtnCharge = (Button) findViewById(R.id.BtnCharge);
		BtnCharge.setOnClickListener(this);
		voiceInputCard=(Button)findViewById(R.id.voiceInputCard);
		voiceInputPwd=(Button)findViewById(R.id.voiceInputPwd);
		voiceInputCard.setOnClickListener(this);
		voiceInputPwd.setOnClickListener(this);

		m_txtPassword = (EditText) findViewById(R.id.editPwd);
		m_txtUCardNo = (EditText) findViewById(R.id.editCardNo);

		m_chkBox = (CheckBox) findViewById(R.id.chkShowPwd);
		// Links the show-password checkbox to the password field through CommonUtil.
		CommonUtil.CheckBoxShow(m_chkBox, m_txtPassword);

		// Registers the screen with the app-wide activity manager.
		AppActivityManager.getAppManager().addActivity(this);
	}

	/**
	 * Left empty because the charge button is handled in onClick.
	 */
	@Override
	protected void processChargeButton()
	{
	}

	@Override
	public void onClick(View v)
	{

		if (v == BtnCharge)
		{
			// Both values are stored in fields so that the validation thread and LongOperation
			// send the same input.
			cardNum = m_txtUCardNo.getText().toString();
			cardPwd = m_txtPassword.getText().toString();

			// The card number is checked first, so an empty form shows only the card-number alert.
			if (cardNum.equals(""))
			{
				ShowAlert("一卡通卡号不能为空！");
				return;
			}
			else
			{
				if (cardPwd.equals(""))
				{
					ShowAlert("一卡通密码不能为空！");
					return;
				}
			}
			
			// A non-empty validation reply that parses to MemberInfo.Info is shown as a toast and
			// stops the recharge. An empty reply, or one that fails to parse, goes on to the
			// confirmation dialog.
			// The card is validated off the UI thread; the reply is handled on it.
			new Thread() {
				public void run() {
					final String reply = new TCardWebService().eCardValudate(cardNum, cardPwd);
					runOnUiThread(new Runnable() {
						public void run() {
							String resultinfologin = reply;

							if (!resultinfologin.equals(""))
							{
				

								try
								{
									JSONObject jsonObj = new JSONObject(resultinfologin).getJSONObject("MemberInfo");
									resultinfologin = jsonObj.getString("Info");
					
									Toast.makeText(AccountRechargeActivity.this, resultinfologin, Toast.LENGTH_SHORT).show();
									return;
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}

							// 获取本机IP
							ip = CommonUtil.getLocalIpAddress();

							AlertDialog.Builder builder = new AlertDialog.Builder(AccountRechargeActivity.this);
							builder.setMessage("你确定要充值到账户吗？");
							builder.setTitle("天宏提示");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// The "" argument is ignored, because doInBackground reads
									// only fields.
									new LongOperation().execute("");
								}
							});

							builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					});
				}
			}.start();
		}
		else if(v==voiceInputCard)
		{
			// Each voice button builds its own listener, bound to the field it belongs to, and
			// shows its control panel.
			AppVoiceRecogListener appvoice=new AppVoiceRecogListener(this, m_txtUCardNo);
			appvoice.mControlPanel.show();
		}
		else if(v==voiceInputPwd)
		{
			AppVoiceRecogListener appvoice=new AppVoiceRecogListener(this, m_txtPassword);
			appvoice.mControlPanel.show();
		}
	}

	private class LongOperation extends AsyncTask<String, Void, String>
	{

		protected String doInBackground(String... params)
		{
			// 一卡通充值
			String userID = String.valueOf(UCardMainActivity.memberinfo.getuserid());
			String realName = UCardMainActivity.memberinfo.getrealname();
			String RegisterState = new TCardWebService().eCardPayInfo(userID, cardNum, cardPwd, realName, idcard, ip);

			// 解析返回参数，得到充值结果
			if (RegisterState.equals(""))
			{
				ErrorString = getString(R.string.txtServerErro);
			}
			else
			{
				ErrorString = parseJson(RegisterState);
			}

			// This returns the shared field, so a value left over from an earlier attempt also
			// counts as an error.
			return ErrorString;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// A null result means parseJson saw State 0 and ErrorString was clear, so the success
			// text in RightString is shown and the screen closes. Any other result is shown as an
			// error and the screen stays open.
			if (result == null)
			{
				CommonUtil.ShowServerErroAlert(AccountRechargeActivity.this, RightString);
				AccountRechargeActivity.this.finish();
			}
			else
			{
				CommonUtil.ShowServerErroAlert(AccountRechargeActivity.this, ErrorString);
				// Cleared because parseJson sets ErrorString only on failure. Without this, a
				// later successful attempt would still return the old error.
				ErrorString = null;
			}
			// Called with false to close the progress dialog opened with true in onPreExecute,
			// using the same message and mode 1.
			CommonUtil.ShowProcessDialogNew(AccountRechargeActivity.this, false, getString(R.string.hintLoggingIn), 1);

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(AccountRechargeActivity.this, true, getString(R.string.hintLoggingIn), 1);
		}

	}

	/**
	 * Reads MemberInfo.State. A nonzero State puts Info into ErrorString; zero puts it into
	 * RightString. A JSON error puts the failure text into ErrorString. ErrorString is returned.
	 */
	private String parseJson(String strResult)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(strResult).getJSONObject("MemberInfo");
			if (jsonObj.getInt("State") != 0)
			{
				// 获取出错信息
				ErrorString = jsonObj.getString("Info");
			}
			else
			{
				// 获取信息
				RightString = jsonObj.getString("Info");
			}

		} catch (JSONException e)
		{
			System.out.println("Json parse error");
			e.printStackTrace();
			ErrorString = getString(R.string.ChargeFail);
		}
		return ErrorString;

	}

	/**
	 * Sends an empty "info" string to QueryResultActivity, whatever card number and password are
	 * passed in.
	 */
	private void startQueryResultActivity(String cardNum, String cardPwd)
	{
		// 返回充值结果
		String str = "";

		Intent intent = new Intent(AccountRechargeActivity.this, QueryResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("info", str);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Back finishes only on its first press, not on auto-repeat. Other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
		}
		// Every Back event returns true, repeats included, so the default Back handling never
		// runs. Other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
