/*
 * Shows a simple game top-up screen from the launching intent's extras: product, charge type,
 * price name, quantity, sale price and verify-code flag. It then fetches account-type info for
 * esTypeID in a background task. On return, the inner ResultData object is kept in jsonObj, its
 * ActName labels the account field, and a verify-code image may be loaded. On the charge button
 * the entered account is checked against MinNum/MaxNum from jsonObj, and a code is required if the
 * code panel is visible. The extras bundle, extended with a summary and account fields, then goes
 * to ChargePaymentActivity, so ConfirmAccountInfo depends on SetAccountInfo having succeeded
 * first.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.json.JSONArray;
import com.sylaza.common.json.JSONException;
import com.sylaza.common.json.JSONObject;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.model.DictData;

import java.util.ArrayList;
import java.util.List;

public class ChargeGameSimple extends ChargeCommonActivity implements
		View.OnClickListener {

	private TextView txtGameType, txtUseType, txtAmount, textUserAcc;
	private EditText editUserAcc;
	private Button BtnCharge;

	/**
	 * After SetAccountInfo succeeds this holds the parsed ResultData object, not the outer
	 * response; ConfirmAccountInfo treats null as account info not loaded.
	 */
	JSONObject jsonObj;
	JSONArray jsonArray;

	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();

	int esTypeID = 0;
	/**
	 * Quantity from the BuyNum extra, multiplied by salePrice for the T-point total shown in
	 * onClick.
	 */
	int chargeAmount = 0;
	float salePrice = 0;

	//是否平台验证码
	String IsPlatVerifyCode="true";
	private LinearLayout verifyCodePanel;
	private ImageView imgVerifyCode;
	private EditText editVerifyCode;
	
	private enum AsyncOptName {
		GetAccountInfo
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.charge_for_game_simple);

		// The extras bundle replaces the empty default and is later extended and forwarded in
		// onClick.
		bundInfo = getIntent().getExtras();

		InitTitle(bundInfo.getString("ProductName"), true, false, true);

		try {
			GetXmlInfo();

			txtGameType.setText(bundInfo.getString("ProductName"));
			txtUseType.setText(bundInfo.getString("ChargeType"));
			txtAmount.setText(bundInfo.getString("priceName"));

			esTypeID = bundInfo.getInt("EsTypeID");
			chargeAmount = bundInfo.getInt("BuyNum");
			salePrice = bundInfo.getFloat("SalePrice");
			// Only the value "false", in any case, makes ShowVerifyCode load an image.
			IsPlatVerifyCode = bundInfo.getString("IsPlatVerifyCode");

			MyAsyncTask myAsyncTask = new MyAsyncTask();
			// onPostExecute of this task calls SetAccountInfo, so a charge attempt before it
			// completes hits the null jsonObj branch in ConfirmAccountInfo.
			myAsyncTask.execute(new AsyncOptName[] { AsyncOptName.GetAccountInfo });

			AppActivityManager.getAppManager().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示验证码
	 */
	private void ShowVerifyCode()
	{
		// "true" or any other value skips the image, leaving the panel in its layout state.
		if(IsPlatVerifyCode.equalsIgnoreCase("false"))
		{
			// The image is fetched off the UI thread and shown on it.
			new Thread() {
				public void run() {
					EsalesWebService esalesService = new EsalesWebService();
					final byte[] imgBytes=esalesService.GetVerifyCode(esTypeID);
					runOnUiThread(new Runnable() {
						public void run() {
							// An empty byte array leaves the panel unchanged, so onClick requires
							// no code unless the panel is visible.
							if(imgBytes.length > 0)
							{
								imgVerifyCode.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
								verifyCodePanel.setVisibility(LinearLayout.VISIBLE);

								// Tapping the image runs ShowVerifyCode again to fetch a new
								// image; the listener is set again on each successful load.
								imgVerifyCode.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View arg0) {
										ShowVerifyCode();
									}
								});

							}
						}
					});
				}
			}.start();
		}
	}
	
	/**
	 * Must run before any view field is used; onCreate calls it first inside its try block.
	 */
	public void GetXmlInfo() {
		txtGameType = (TextView) findViewById(R.id.txtGameType);
		txtUseType = (TextView) findViewById(R.id.txtUseType);
		txtAmount = (TextView) findViewById(R.id.txtAmount);
		textUserAcc = (TextView) findViewById(R.id.textUserAcc);
		BtnCharge = (Button) findViewById(R.id.BtnCharge);
		editUserAcc = (EditText) findViewById(R.id.editUserAcc);
		
		verifyCodePanel = (LinearLayout) findViewById(R.id.VerifyCodePanel);
		editVerifyCode = (EditText) findViewById(R.id.editVerifyCode);
		imgVerifyCode=(ImageView) findViewById(R.id.imgVerifyCode);
		
		BtnCharge.setOnClickListener(this);
	}

	private void SetAccountInfo(String actInfo) {
		

			// An empty response is reported as a server error and leaves jsonObj unset.
			if (actInfo.equals("")) {
				CommonUtil.ShowServerErroAlert(ChargeGameSimple.this,
						ChargeGameSimple.this.getString(R.string.txtServerErro));
			} else {
				try {
					jsonObj = new JSONObject(actInfo);

					String resultData = jsonObj.getString("ResultData");

					// ResultData is read as a string and parsed again, so MinNum, MaxNum and
					// ActType are later read from this inner level.
					jsonObj = new JSONObject(resultData);

					String actName = jsonObj.getString("ActName");

					textUserAcc.setText(actName);
					
					ShowVerifyCode();

				} catch (JSONException e) {
					this.ShowAlert("获取账号信息失败:" + e.getMessage());
					e.printStackTrace();
				}
			}

		

	}

	/**
	 * Parses ResultData, then its InfoList array, into id/name DictData pairs. An empty ResultData
	 * or InfoList returns an empty list, as does a parse error after its alert.
	 */
	public List<DictData> ConvertJsonStringToDictList(String jsonString) {
		List<DictData> dicts = new ArrayList<DictData>();
		try {
			String resultData = new JSONObject(jsonString)
					.getString("ResultData");
			if (resultData.length() > 0) {
				resultData = new JSONObject(resultData).getString("InfoList");
				if (resultData.length() > 0) {
					jsonArray = new JSONArray(resultData);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tmpJsonObj = (JSONObject) jsonArray.get(i);
						dicts.add(new DictData(tmpJsonObj.getString("id"),
								tmpJsonObj.getString("name")));
					}

					return dicts;
				}
			}
		} catch (JSONException e) {
			this.ShowAlert("获取游戏信息失败:" + e.getMessage());
			e.printStackTrace();
			return dicts;
		}
		return dicts;
	}

	@Override
	public void onClick(View v) {

		if (v == BtnCharge) {

			String chargeproduct = txtGameType.getText().toString();
			String chargetype = txtUseType.getText().toString();
			String chargeamount = txtAmount.getText().toString();
			String UserAcc = textUserAcc.getText().toString();
			String UserAccContent = editUserAcc.getText().toString();

			final String verifyCode=editVerifyCode.getText().toString(); 
			
			// The empty-account message uses the account label text fetched from the server.
			if (UserAccContent.equals("")) {
				ShowAlert(UserAcc + "不能为空");
			} else if (ConfirmAccountInfo(UserAccContent)) {
				
				//如果有显示验证码那么验证码不能为空
				if( this.verifyCodePanel.getVisibility() == LinearLayout.VISIBLE
						&& editVerifyCode.getText().toString().equals("")
					)
				{
					ShowAlert("验证码不能为空");
				}
				else
				{
					// The amount is rounded after scaling: BuyNum 2 and SalePrice 9.6 give 1920 T
					// points, and 9.4 gives 1880.
					String ShowInfo = Html.fromHtml(
							" 充值方式：" + chargetype + "<br>" + " 充值面额："
									+ chargeamount + "<br>" + " 应付 T 点： <font color=red>"
									+ Math.round(chargeAmount * salePrice * 100)
									+ "</font><br>").toString();

					if (UserAccContent != null) {
						ShowInfo += Html.fromHtml(
										" " + UserAcc + " : " + UserAccContent).toString();
					}

					Intent itents = new Intent(ChargeGameSimple.this,
							ChargePaymentActivity.class);
					// budl is the same object as bundInfo, so these puts also change bundInfo, and
					// all original extras such as EsTypeID, BuyNum and SalePrice pass through;
					// game, area, server and extra fields are sent empty in this flow.
					Bundle budl = bundInfo;
					budl.putString("Type", "GameCharge");
					budl.putString("ShowInfo", ShowInfo);
					budl.putString("AccountName", UserAccContent);
					budl.putString("GameID", "");
					budl.putString("AreaID", "");
					budl.putString("ServerID", "");
					budl.putString("ExtraID", "");
					budl.putString("GameName", "");
					budl.putString("AreaName", "");
					budl.putString("ServerName", "");
					budl.putString("ExtraName", "");
					budl.putString("VerifyCode",verifyCode);
					
					itents.putExtras(budl);

					startActivity(itents);
				}
			}
		}
	}

	/**
	 * Returns true only when the length lies within MinNum..MaxNum inclusive: with 5 and 11,
	 * "12345" passes and "1234" gets the length alert. A missing MinNum, MaxNum or ActType key
	 * gives the same alert as a null jsonObj.
	 */
	private boolean ConfirmAccountInfo(String actValue) {
		boolean res = false;

		if (actValue != "") {
			// 账号信息未获取成功
			if (jsonObj == null) {
				ShowAlert("帐号类型信息异常");
				return res;
			}
			try {
				int minLength = jsonObj.getInt("MinNum");
				int maxLength = jsonObj.getInt("MaxNum");
				String actType = jsonObj.getString("ActType");

				if (actValue.length() >= minLength
						&& actValue.length() <= maxLength) {
					res = true;
				} else {
					ShowAlert("帐号长度不合法");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ShowAlert("帐号类型信息异常");
			}
		}

		return res;
	}

	/**
	 * Left empty; charging is started from onClick instead.
	 */
	@Override
	protected void processChargeButton() {
		return;
	}

	// 创建异步任务，下载数据
	private class MyAsyncTask extends AsyncTask<AsyncOptName, Void, String[]> {

		@Override
		protected String[] doInBackground(AsyncOptName... params) {

			EsalesWebService esalesService = new EsalesWebService();
			
			AsyncOptName curOptName = params[0];
			
			// Slot 0 carries the operation name so onPostExecute can route the raw response in
			// slot 1.
			String[] results = new String[2];
			results[0] = curOptName.name();

			switch (curOptName) {
			case GetAccountInfo:
				results[1] = esalesService.GetAccountInfo(esTypeID); 
				break;
			default:
				results[1] = "";
				break;
			}

			return results;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(String[] results) {
			super.onPostExecute(results);

			// 隐藏对话框
			CommonUtil.ShowProcessDialogNew(ChargeGameSimple.this, false,
					ChargeGameSimple.this.getString(
							R.string.hintGettingDataFromServer).toString(), 1);

			if (results == null || results[0] == "") {
				CommonUtil.ShowServerErroAlert(ChargeGameSimple.this,
						ChargeGameSimple.this
								.getString(R.string.txtServerErro));
			} else {
				// Only the account-info operation is routed, to SetAccountInfo.
				if (results[0] == "GetAccountInfo") {
					SetAccountInfo(results[1]);
				}
			}
		}

		// onPreExecute方法用于在执行后台任务前做一些UI操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示对话框
			CommonUtil.ShowProcessDialogNew(ChargeGameSimple.this, true,
					ChargeGameSimple.this.getString(
							R.string.hintGettingDataFromServer).toString(), 1);
		}
	}

}
