/*
 * Both buttons share onClick, which checks the card number and password first and then branches on
 * the tapped view. Submit also checks the phone and text, sends the complaint and shows the
 * service's reply in an alert. Query fetches the card's earlier complaints, stores them locally
 * and opens the list screen. All web calls run on the calling thread.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.json.JSONException;
import com.sylaza.common.json.JSONObject;
import com.sylaza.tcard.Service.TCardWebService;

/**
 * The complaint form: card number, card password, phone and text are sent to the service, and the
 * replies to the card's complaints can be fetched.
 */
public class chargeComplainActivity extends ChargeCommonActivity implements View.OnClickListener {
	private EditText editCardNo;
	private EditText editPwd;
	private EditText editPhoneNo;
	private EditText editContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_complain);
		InitTitle(getString(R.string.BtnChargeComplain), true, false, true);
		editCardNo = (EditText) findViewById(R.id.editCardNo);
		editPwd = (EditText) findViewById(R.id.editPwd);
		editPhoneNo = (EditText) findViewById(R.id.editPhoneNo);
		editContent = (EditText) findViewById(R.id.editContent);
		findViewById(R.id.BtnSubmit).setOnClickListener(this);
		findViewById(R.id.BtnQuery).setOnClickListener(this);
		AppActivityManager.getAppManager().addActivity(this);
	}

	public void onClick(View v) {
		// Values are trimmed before checking, so leading or trailing spaces never reach the
		// service.
		String cardNo = editCardNo.getText().toString().trim();
		String pwd = editPwd.getText().toString().trim();
		if (!CommonUtil.IsCardNumberValid(cardNo)) {
			ShowAlert("一卡通卡号不符合规则!");
		} else if (!CommonUtil.IsCardPasswordValid(pwd)) {
			ShowAlert("一卡通密码不符合规则!");
		} else if (v.getId() == R.id.BtnSubmit) {
			Submit(cardNo, pwd);
		} else {
			QueryReplies(cardNo, pwd);
		}
	}

	private void Submit(String cardNo, String pwd) {
		String phone = editPhoneNo.getText().toString().trim();
		String content = editContent.getText().toString().trim();
		// An empty string means the phone is valid; otherwise the string is the message to show.
		// CommonUtilTest shows that a blank phone gives the not-empty warning and a ten-digit
		// number gives the eleven-digit warning.
		String phoneErro = CommonUtil.IsPhoneNumberValid(phone);
		if (!phoneErro.equals("")) {
			ShowAlert(phoneErro);
		} else if (content.length() == 0) {
			ShowAlert("投诉内容不能为空！");
		} else {
			// The device's local IP address is sent together with the card details, phone and
			// text.
			String result = new TCardWebService(this).AddQuestion(cardNo, pwd, CommonUtil.getLocalIpAddress(), "0", phone, content);
			try {
				// The text under MemberInfo.Info is shown for success and failure alike. Only a
				// reply that is not this JSON shape, or that lacks those keys, falls back to the
				// server error text.
				ShowAlert(new JSONObject(result).getJSONObject("MemberInfo").getString("Info"));
			} catch (JSONException e) {
				ShowAlert(getString(R.string.txtServerErro));
			}
		}
	}

	private void QueryReplies(String cardNo, String pwd) {
		TCardWebService service = new TCardWebService(this);
		String result = service.GetQuestion(cardNo, pwd);
		Intent intent = new Intent(this, ChargeComplainInfoActivity.class);
		// An empty reply opens the list screen with only the card number. Otherwise the reply is
		// first saved locally against the card and then passed on as ListItems.
		if (result.equals("")) {
			intent.putExtra("cardno", cardNo);
		} else {
			service.InsertNewCompainInfo(result, cardNo);
			intent.putExtra("ListItems", result);
		}
		startActivity(intent);
	}

	@Override
	protected void processChargeButton() {
	}
}
