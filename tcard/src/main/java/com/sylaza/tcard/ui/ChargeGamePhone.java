/*
 * Shows a phone-number top-up form that loads account-type rules from the web service, may show a
 * verification-code image, and on submit looks up the number's region and carrier before opening
 * the payment screen. onCreate reads the extras and starts MyAsyncTask, whose result goes to
 * SetAccountInfo. SetAccountInfo stores the rules in jsonObj and then calls ShowVerifyCode.
 * onClick validates the number through ConfirmAccountInfo and requires a code only while the code
 * panel is visible. A worker thread then calls GetMobileInfoByMobileNum, and the UI thread builds
 * the payment bundle from its answer.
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
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.model.DictData;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号码充值页面，需要时显示验证码
 */
public class ChargeGamePhone extends ChargeCommonActivity implements
		android.view.View.OnClickListener {

	private enum AsyncOptName {
		GetAccountInfo
	}

	private TextView txtGameType, txtUseType, txtAmount, textUserAcc;
	private EditText editUserAcc, editVerifyCode;
	private Button BtnCharge;
	private LinearLayout verifyCodePanel;
	private ImageView imgVerifyCode;

	/**
	 * Replaced in onCreate by the intent extras and later reused as the bundle sent to payment, so
	 * every original extra goes along with the added keys.
	 */
	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();

	/**
	 * Holds the inner ResultData object after SetAccountInfo; ConfirmAccountInfo reads MinNum,
	 * MaxNum and ActType from it.
	 */
	JSONObject jsonObj;
	JSONArray jsonArray;
	int esTypeID = 0;
	int chargeAmount = 0;
	float salePrice = 0;

	/**
	 * Overwritten in onCreate by the IsPlatVerifyCode extra. The image is fetched only when this
	 * equals "false", ignoring case.
	 */
	String IsPlatVerifyCode = "true";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_game_simple);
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

			// Read as a string, so ShowVerifyCode depends on the sender storing it under this key
			// as a String.
			IsPlatVerifyCode = bundInfo.getString("IsPlatVerifyCode");

			MyAsyncTask myAsyncTask = new MyAsyncTask();
			myAsyncTask
					.execute(new AsyncOptName[] { AsyncOptName.GetAccountInfo });

			AppActivityManager.getAppManager().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the code image on a worker thread and decodes it on the UI thread, because views may
	 * only be touched there. Tapping the image calls this method again, which fetches a fresh
	 * image and sets the listener anew.
	 */
	private void ShowVerifyCode() {
		if (IsPlatVerifyCode.equalsIgnoreCase("false")) {
			// The image is fetched off the UI thread and shown on it.
			new Thread() {
				public void run() {
					EsalesWebService esalesService = new EsalesWebService();
					final byte[] imgBytes = esalesService.GetVerifyCode(esTypeID);
					runOnUiThread(new Runnable() {
						public void run() {
							// An empty byte array leaves the panel hidden, and onClick then asks
							// for no code.
							if (imgBytes.length > 0) {
								imgVerifyCode.setImageBitmap(BitmapFactory.decodeByteArray(
										imgBytes, 0, imgBytes.length));
								verifyCodePanel.setVisibility(View.VISIBLE);

								imgVerifyCode.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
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

	public void GetXmlInfo() {
		txtGameType = (TextView) findViewById(R.id.txtGameType);
		txtUseType = (TextView) findViewById(R.id.txtUseType);
		txtAmount = (TextView) findViewById(R.id.txtAmount);
		textUserAcc = (TextView) findViewById(R.id.textUserAcc);
		BtnCharge = (Button) findViewById(R.id.BtnCharge);

		editUserAcc = (EditText) findViewById(R.id.editUserAcc);
		verifyCodePanel = (LinearLayout) findViewById(R.id.VerifyCodePanel);
		editVerifyCode = (EditText) findViewById(R.id.editVerifyCode);
		imgVerifyCode = (ImageView) findViewById(R.id.imgVerifyCode);

		BtnCharge.setOnClickListener(this);

	}

	private void SetAccountInfo(String actInfo) {
		if (actInfo.equals("")) {
			CommonUtil.ShowServerErroAlert(this,
					getString(R.string.txtServerErro));
		} else {
			try {
				jsonObj = new JSONObject(actInfo);
				String resultData = jsonObj.getString("ResultData");
				jsonObj = new JSONObject(resultData);

				String actName = jsonObj.getString("ActName");

				// Unlike the other top-up page, no colon is added here, because onClick joins the
				// label and the number with " : ".
				textUserAcc.setText(actName);

				// Runs only after the account rules parsed, so the code image never appears when
				// the rules fail to load.
				ShowVerifyCode();
			} catch (JSONException e) {
				ShowAlert("获取账号信息失败:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses ResultData, then its InfoList array, into DictData entries of id and name. Empty
	 * strings give an empty list, and a JSON error alerts and returns the entries built so far.
	 */
	public List<DictData> ConvertJsonStringToDictList(String jsonString) {
		List<DictData> dicts = new ArrayList<DictData>();
		try {
			JSONObject tmpJsonObj = new JSONObject(jsonString);
			String resultData = tmpJsonObj.getString("ResultData");

			if (resultData.length() > 0) {
				tmpJsonObj = new JSONObject(resultData);
				String infoList = tmpJsonObj.getString("InfoList");
				if (infoList.length() > 0) {
					jsonArray = new JSONArray(infoList);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tmpJsonObj2 = (JSONObject) jsonArray.get(i);
						DictData dictData = new DictData(
								tmpJsonObj2.getString("id"),
								tmpJsonObj2.getString("name"));
						dicts.add(dictData);
					}
				}
			}

		} catch (JSONException e) {
			ShowAlert("获取游戏信息失败:" + e.getMessage());
			e.printStackTrace();
		}
		return dicts;
	}

	@Override
	public void onClick(View v) {
		if (v == BtnCharge) {
			// 游戏类型
			String gameType = txtGameType.getText().toString();
			// 充值方式
			String chargetype = txtUseType.getText().toString();
			// 充值面额
			String chargeamount = txtAmount.getText().toString();
			// 用户账号
			String userAcc = textUserAcc.getText().toString();
			String userAccContent = editUserAcc.getText().toString();
			String verifyCode = editVerifyCode.getText().toString();

			//region, server and extra name.
			String serverName = "";
			String extraName = "";

			if (userAccContent.equals("")) {
				ShowAlert(userAcc + "不能为空");
			} else {
				if (ConfirmAccountInfo(userAccContent)) {
					// A code is required only while the panel is visible, that is, after an image
					// was loaded.
					if (verifyCodePanel.getVisibility() == View.VISIBLE
							&& editVerifyCode.getText().toString().equals("")) {
						ShowAlert("验证码不能为空");
					} else {
						//根据手机号码从接口获取归属地和运营商信息
						// The lookup runs off the UI thread; the payment page opens on it.
						new Thread() {
							public void run() {
								ProductService productService = new ProductService(ChargeGamePhone.this);
								// The lookup runs off the UI thread and the payment page opens on
								// it. userAccContent and verifyCode are read at tap time and
								// captured by the anonymous classes.
								final String mobileInfoString = productService.GetMobileInfoByMobileNum(userAccContent);
								runOnUiThread(new Runnable() {
									public void run() {
										String regionName = "";
										String regionID = "";
										String serverID = "";
										String extraID = "";
						
										// Fields are read in order, so if a key is missing, the
										// earlier ones keep their parsed values and the rest stay
										// empty. The payment screen still opens either way.
										try {
											JSONObject tmpJsonObj = new JSONObject(mobileInfoString);
											regionName = tmpJsonObj.getString("mobileAreaInfo");
											regionID = tmpJsonObj.getString("ProID");
											serverID = tmpJsonObj.getString("CityID");
											extraID = tmpJsonObj.getString("YYS");
										} catch (JSONException e) {
											e.printStackTrace();
										}
					
										// T points = BuyNum × SalePrice × 100, rounded to a whole number. For
										// example, 3 × 9.5 × 100 = 2850.
										String ShowInfo = (Html.fromHtml(
												" 充值方式：" + chargetype + "<br> 充值面额："
														+ chargeamount
														+ "<br> 应付 T 点： <font color=red>"
														+ Math.round(chargeAmount * salePrice * 100)
														+ "</font><br>")).toString();

										if (userAccContent != null)
											ShowInfo += Html.fromHtml(" " + userAcc + " : "
													+ userAccContent);

										Intent itents = new Intent(ChargeGamePhone.this,
												ChargePaymentActivity.class);
										Bundle budl = bundInfo;
										budl.putString("Type", "GameCharge");
										budl.putString("ShowInfo", ShowInfo);
										budl.putString("AccountName", userAccContent);
										// No game ID is sent for a phone top-up. The region name
										// goes in GameName, while AreaName, ServerName and
										// ExtraName stay empty strings.
										budl.putString("GameID", "");
										budl.putString("AreaID", regionID); //充值区域Id
										budl.putString("ServerID", serverID); //服务器
										budl.putString("ExtraID", extraID);
						
										budl.putString("GameName", regionName); //充值区域
										budl.putString("AreaName", serverName); 
										budl.putString("ServerName", serverName); //服务器
										budl.putString("ExtraName", extraName); 
										// Empty when the panel was hidden and nothing was typed.
										budl.putString("VerifyCode", verifyCode);
										itents.putExtras(budl);
										startActivity(itents);
									}
								});
							}
						}.start();
					}
				}
			}
		}
	}

	/**
	 * Accepts the number only when its length lies in the inclusive MinNum..MaxNum range. For
	 * example, with 11 and 11, only an 11-digit number passes. ActType must also be present; a
	 * missing key falls into the catch, alerts and returns false.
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
				int ActNoMinLength = jsonObj.getInt("MinNum");
				int ActNoMaxLength = jsonObj.getInt("MaxNum");
				String TextNoTip = jsonObj.getString("ActType");

				if (actValue.length() >= ActNoMinLength
						&& actValue.length() <= ActNoMaxLength) {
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
	 * Left empty; the charge button is handled in onClick.
	 */
	@Override
	protected void processChargeButton() {

	}

	/**
	 * 开线程处理
	 * 
	 */
	private class MyAsyncTask extends
			AsyncTask<AsyncOptName, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(ChargeGamePhone.this, true,
					getString(R.string.hintGettingDataFromServer), 1);
		}

		@Override
		protected String[] doInBackground(
				AsyncOptName... params) {
			// results[0] names the operation for routing in onPostExecute, and results[1] carries
			// the raw reply or an empty string.
			EsalesWebService esalesService = new EsalesWebService();
			AsyncOptName curOptName = params[0];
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

		@Override
		protected void onPostExecute(String[] results) {
			super.onPostExecute(results);
			// Closes the progress dialog first, so it is dismissed whether or not the result is
			// usable.
			CommonUtil.ShowProcessDialogNew(ChargeGamePhone.this, false,
					getString(R.string.hintGettingDataFromServer), 1);

			if (results == null || results[0] == "") {
				CommonUtil.ShowServerErroAlert(ChargeGamePhone.this,
						getString(R.string.txtServerErro));
				return;
			}

			if (results[0] == "GetAccountInfo") {
				SetAccountInfo(results[1]);
			}

		}

	}

}
