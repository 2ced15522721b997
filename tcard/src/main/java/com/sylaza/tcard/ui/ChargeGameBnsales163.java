/*
 * Shows a game top-up form built from the launching intent's extras, loads the account-type rules
 * from the web service in a background task, then checks the typed account and opens the payment
 * screen with the order. onCreate binds the views through GetXmlInfo, reads the extras and starts
 * MyAsyncTask, whose result reaches SetAccountInfo on the UI thread. SetAccountInfo stores the
 * parsed rules in jsonObj, and onClick relies on them through ConfirmAccountInfo. While jsonObj is
 * still null, a charge cannot proceed. The product ID decides whether a game account is also
 * required and which game, area and server identifiers are sent.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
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

/**
 * 魔兽世界、星际Ⅱ充值页面；魔兽世界还需要填写游戏账号
 */
public class ChargeGameBnsales163 extends ChargeCommonActivity implements
		android.view.View.OnClickListener {

	private enum AsyncOptName {
		GetAccountInfo
	}

	private TextView txtGameType, txtUseType, txtAmount, textUserAcc;
	private EditText editUserAcc, editGameAcc;
	private Button BtnCharge;
	private TableRow TRArea;

	/**
	 * Replaced in onCreate by the intent extras, then reused as the bundle handed to the payment
	 * screen, so every original extra is passed on with the added keys.
	 */
	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();

	/**
	 * After SetAccountInfo this holds the inner ResultData object, whose MinNum and MaxNum bound
	 * the account length in ConfirmAccountInfo.
	 */
	JSONObject jsonObj;
	JSONArray jsonArray;
	int esTypeID = 0;
	int chargeAmount = 0;
	float salePrice = 0;
	int pid = 0;

	/**
	 * Product IDs compared with pid, in onCreate to show the game-account row and in onClick to
	 * choose the identifiers sent to payment.
	 */
	private final int WOW_15 = 1295;
	private final int S2_20 = 2018;
	private final int S2_90 = 2269;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_game_bnsales163);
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
			pid = bundInfo.getInt("ProductID");

			// Only this product shows the row holding the game-account field; onClick then
			// requires that field to be filled.
			if (pid == WOW_15) {
				TRArea.setVisibility(View.VISIBLE);
			}
			
			MyAsyncTask myAsyncTask = new MyAsyncTask();
			myAsyncTask.execute(new AsyncOptName[] { AsyncOptName.GetAccountInfo });

			// Registers the screen with the app-wide activity manager once setup has run without
			// an exception.
			AppActivityManager.getAppManager().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void GetXmlInfo() {
		txtGameType = (TextView) findViewById(R.id.txtGameType);
		txtUseType = (TextView) findViewById(R.id.txtUseType);
		txtAmount = (TextView) findViewById(R.id.txtAmount);
		textUserAcc = (TextView) findViewById(R.id.textUserAcc);
		BtnCharge = (Button) findViewById(R.id.BtnCharge);

		editUserAcc = (EditText) findViewById(R.id.editUserAcc);
		editGameAcc = (EditText) findViewById(R.id.editGameAcc);
		TRArea = (TableRow) findViewById(R.id.trArea);

		BtnCharge.setOnClickListener(this);
	}

	/**
	 * Handles the raw account-info response: an empty string means the call failed and raises the
	 * server-error alert. Otherwise ResultData is itself a JSON string, so it is parsed a second
	 * time. The account-type name plus a full-width colon becomes the label that onClick reuses in
	 * its messages.
	 */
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
				textUserAcc.setText(actName + "：");
			} catch (JSONException e) {
				ShowAlert("获取账号信息失败:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses ResultData, then its InfoList array, and turns each element's id and name into a
	 * DictData. An empty ResultData or InfoList gives an empty list; on a JSON error it alerts and
	 * returns the entries collected so far.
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
			String gameAccContent = editGameAcc.getText().toString();
			
			//game Id, area Id and server Id
			String gameId = "";
			String areaId = "";
			String serverId = "";
			//game name, area name and server name
			String gameName = "";
			String areaName = "";
			String serverName = "";

			// The alert reuses the label text, so it names the account type loaded from the
			// server.
			if (userAccContent.equals("")) {
				ShowAlert(userAcc + "不能为空");
			} else {
				
				// This game also needs the game account, which is sent as both the area ID and the
				// area name. For a pid matching none of the three branches, all six identifiers
				// stay empty strings.
				if (pid == WOW_15) { //魔兽世界
					if (gameAccContent.equals("")) {
						ShowAlert("游戏账号不能为空");
						return;
					}
					
					gameId = "WoW";
					gameName = "魔兽世界";
					
					serverId = "WOW_TIME";
					serverName = "魔兽世界游戏时间";
					
					areaName = gameAccContent;
					areaId = gameAccContent;
					
				} else if (pid == S2_20) { //星际II
					gameId = "S2";
					gameName = "星际Ⅱ";
					serverId = "S2_BOX";
					serverName = "星际Ⅱ《虫群之心》畅玩版";
					
					areaId = "SCII-1";
					areaName = "SCII-1";
					
				} else if (pid == S2_90) { //星际II
					gameId = "S2";
					gameName = "星际Ⅱ";
					serverId = "S2_BOX";
					serverName = "星际Ⅱ《虫群之心》畅玩版";
					
					areaId = "SCII-1";
					areaName = "SCII-1";
				}
				
				if (ConfirmAccountInfo(userAccContent)) {
					// T points = BuyNum × SalePrice × 100, rounded to a whole number. For example,
					// 2 × 14.6 × 100 = 2920.
					String ShowInfo = (Html.fromHtml(
							" 充值方式：" + chargetype + "<br> 充值面额："
									+ chargeamount
									+ "<br> 应付 T 点： <font color=red>"
									+ Math.round(chargeAmount * salePrice * 100)
									+ "</font><br>")).toString();

					// userAcc already ends with the colon added in SetAccountInfo, so this line
					// shows it followed by " : ".
					if (userAccContent != null)
						ShowInfo += Html.fromHtml(" " + userAcc + " : "
								+ userAccContent);

					// The game-account line is appended only when that field has text.
					if (!gameAccContent.equals("")) {
						ShowInfo += Html.fromHtml("<br> 游戏账号："
								+ gameAccContent);
					}

					Intent itents = new Intent(this,
							ChargePaymentActivity.class);
					// This is the same object as bundInfo, not a copy, so the keys written here
					// stay in the activity's bundle and a second tap overwrites them.
					Bundle budl = bundInfo;
					budl.putString("Type", "GameCharge");
					budl.putString("ShowInfo", ShowInfo);
					budl.putString("AccountName", userAccContent);
					budl.putString("GameID", gameId); //游戏Id
					budl.putString("AreaID", areaId); //区域
					budl.putString("ServerID", serverId); //服务器Id
					budl.putString("ExtraID", "");
					
					budl.putString("GameName", gameName); //游戏
					budl.putString("AreaName", areaName); //区域
					budl.putString("ServerName", serverName); //服务器
					budl.putString("ExtraName", ""); 
					
					itents.putExtras(budl);
					startActivity(itents);
				}
			}
		}
	}

	/**
	 * Accepts the account only when its length falls in the inclusive MinNum..MaxNum range. For
	 * example, with 6 and 12, a 5-character account is rejected and 6 or 12 characters pass. A
	 * null jsonObj or a missing key shows the account-type alert and returns false.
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
			CommonUtil.ShowProcessDialogNew(ChargeGameBnsales163.this, true,
					getString(R.string.hintGettingDataFromServer), 1);
		}

		@Override
		protected String[] doInBackground(
				AsyncOptName... params) {
			// results[0] carries the operation name so onPostExecute can route the response, and
			// results[1] holds the raw service reply.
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
			// The progress dialog is dismissed before the result is checked, so it closes on
			// failure too.
			CommonUtil.ShowProcessDialogNew(ChargeGameBnsales163.this, false,
					getString(R.string.hintGettingDataFromServer), 1);

			if (results == null || results[0] == "") {
				CommonUtil.ShowServerErroAlert(ChargeGameBnsales163.this,
						getString(R.string.txtServerErro));
				return;
			}

			if (results[0] == "GetAccountInfo") {
				SetAccountInfo(results[1]);
			}

		}

	}

}
