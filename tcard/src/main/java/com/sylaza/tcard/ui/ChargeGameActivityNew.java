/*
 * Lets the user choose a game, area and server for a game charge and enter an account, then passes
 * everything to ChargePaymentActivity. Data loads in a chain: onCreate requests account info; that
 * result, when the product type is nonzero, requests the game list; picking a game loads areas
 * plus the extra entry; picking an area loads servers. Each request runs in MyAsyncTask, whose
 * onPostExecute sends the raw JSON to the matching Set...Info method by operation name. The ID and
 * name fields hold the current selections, which the background task reads for the next request
 * and onClick checks and copies into the bundle.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class ChargeGameActivityNew extends ChargeCommonActivity implements View.OnClickListener {

	private TextView txtGameType;
	private TextView txtUseType;
	private TextView txtAmount;
	private TextView textUserAcc;
	private TextView textGame;
	private TextView textArea;
	private TextView textServer;
	private TextView textExtra;
	private Button BtnCharge;
	private EditText editUserAcc;

	private TableRow TRGame;
	private TableRow TRArea;
	private TableRow TRServer;
	private TableRow TRExtra;

	/**
	 * Holds the last array parsed by ConvertJsonStringToDictList; it is rebuilt on each call.
	 */
	JSONArray jsonArray;
	/**
	 * After SetAccountInfo succeeds, this is the inner account object. ConfirmAccountInfo later
	 * reads MinNum and MaxNum from it, so it stays null until account info has loaded.
	 */
	JSONObject jsonObj;

	/**
	 * Starts as the incoming extras. onClick adds the selection keys and forwards the same bundle,
	 * so values such as ProductName and EsTypeID also reach the payment screen.
	 */
	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();

	private Spinner spinnerGame;
	private Spinner spinnerArea;
	private Spinner spinnerServer;
	private TextView textExtraValue;

	/**
	 * Selections start as the empty string. onClick adds a summary line for a level only when its
	 * ID has been set.
	 */
	private String GameID = "";
	private String GameName = "";
	private String AreaID = "";
	private String AreaName = "";
	private String ServerID = "";
	private String ServerName = "";
	private String ExtraID = "";
	private String ExtraName = "";

	/**
	 * Product type ID from the extras. Every web-service request in MyAsyncTask passes it.
	 */
	int esTypeID = 0;
	int chargeAmount = 0;
	float salePrice = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.charge_for_game_new);		

		// Everything below reads the extras, so the launching intent must supply ProductName,
		// ChargeType, priceName, EsTypeID, BuyNum and SalePrice.
		bundInfo = this.getIntent().getExtras();
		InitTitle(bundInfo.getString("ProductName"),true,false,true);
		
		try {
			// Binds the views first, because the setText calls below need them.
			GetXmlInfo();

			txtGameType.setText(bundInfo.getString("ProductName"));
			txtUseType.setText(bundInfo.getString("ChargeType"));
			txtAmount.setText(bundInfo.getString("priceName"));
			esTypeID = bundInfo.getInt("EsTypeID");
			chargeAmount = bundInfo.getInt("BuyNum");
			salePrice = bundInfo.getFloat("SalePrice");
			MyAsyncTask myAsyncTask = new MyAsyncTask();
			// Begins the loading chain. Later requests start from result handlers and spinner
			// listeners, not from here.
			myAsyncTask.execute(AsyncOptName.GetAccountInfo);

			AppActivityManager.getAppManager().addActivity(this);
		} catch (Exception ex) {
			// A failure is only printed, so the screen can stay partly filled with no message to
			// the user.
			ex.printStackTrace();
		}
	}

	public void GetXmlInfo() {
		txtGameType = (TextView) this.findViewById(R.id.txtGameType);
		txtUseType = (TextView) this.findViewById(R.id.txtUseType);
		txtAmount = (TextView) this.findViewById(R.id.txtAmount);

		textUserAcc = (TextView) this.findViewById(R.id.textUserAcc);
		textGame = (TextView) this.findViewById(R.id.textGame);
		textArea = (TextView) this.findViewById(R.id.textArea);
		textServer = (TextView) this.findViewById(R.id.textServer);
		textExtra = (TextView) this.findViewById(R.id.textExtra);

		BtnCharge = (Button) this.findViewById(R.id.BtnCharge);
		editUserAcc = (EditText) this.findViewById(R.id.editUserAcc);

		TRGame = (TableRow) this.findViewById(R.id.trGame);
		TRArea = (TableRow) this.findViewById(R.id.trArea);
		TRServer = (TableRow) this.findViewById(R.id.trServer);
		TRExtra = (TableRow) this.findViewById(R.id.trExtra);

		spinnerGame = (Spinner) this.findViewById(R.id.spinnerGame);
		spinnerArea = (Spinner) this.findViewById(R.id.spinnerArea);
		spinnerServer = (Spinner) this.findViewById(R.id.spinnerServer);

		textExtraValue = (TextView) this.findViewById(R.id.textExtraValue);

		BtnCharge.setOnClickListener(this);
	}

	/**
	 * Unwraps a response of the form {"ResultData": "<json string>"}: ResultData is a string that
	 * is parsed again to get ActName and the length limits.
	 */
	private void SetAccountInfo(String actInfo) {
		// An empty response, as the service returns it, counts as a server error, and the game
		// chain is not started.
		if (actInfo.equals("")) {
			CommonUtil.ShowServerErroAlert(this, getString(R.string.txtServerErro));
		} else {
			try {
				String ResultData = "";
				jsonObj = new JSONObject(actInfo);
				ResultData = jsonObj.getString("ResultData");
				jsonObj = new JSONObject(ResultData);

				String actName = jsonObj.getString("ActName");
				textUserAcc.setText(actName);
				// Called directly on the UI thread rather than through MyAsyncTask. A result of 0
				// means no game list is requested, so the game, area and server rows are never
				// filled.
				int esType = new EsalesWebService(this)
						.GetEsTypeByEsID(esTypeID);
				if (esType != 0) {
					MyAsyncTask myAsyncTask = new MyAsyncTask();
					myAsyncTask.execute(AsyncOptName.GetGameInfo);
				}
			} catch (JSONException e) {
				this.ShowAlert("获取账号信息失败:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the game label and spinner from the response. An empty string or an empty list leaves
	 * the row untouched.
	 */
	private void SetGameInfo(String gameInfo) {
		if (gameInfo.length() > 0) {
			BindGameText(textGame, gameInfo);
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty()) {
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerGame.setAdapter(adapterType);
				TRGame.setVisibility(View.VISIBLE);

				// 当各项参数初始化时添加事件响应
				spinnerGame
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								// 设置选择数据
								DictData curDict = (DictData) spinnerGame
										.getSelectedItem();
								GameID = curDict.getId();
								GameName = curDict.getText();
								// Ids "-1" and "0" are treated as "nothing chosen yet".
								// ConfirmGameInfo blocks the charge on the same values.
								if (GameID.contentEquals("-1")
										|| GameID.contentEquals("0")) {
									// placeholder entry: nothing to load
								} else {
									MyAsyncTask myAsyncTask = new MyAsyncTask();
									// The task reads GameID when it runs, so the ID stored just
									// above is the one sent.
									myAsyncTask
											.execute(AsyncOptName.GetAreaInfo);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}

						});
			}
		}
	}

	/**
	 * Same pattern as SetGameInfo, one level down. Choosing an area requests the server list for
	 * the current GameID and AreaID.
	 */
	public void SetAreaInfo(String gameInfo) {
		if (gameInfo.length() > 0) {
			BindGameText(textArea, gameInfo);

			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty()) {
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerArea.setAdapter(adapterType);
				TRArea.setVisibility(View.VISIBLE);

				// 当各项参数初始化时添加事件响应
				spinnerArea
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								// 设置选择数据
								DictData curDict = (DictData) spinnerArea
										.getSelectedItem();
								AreaID = curDict.getId();
								AreaName = curDict.getText();

								if (AreaID.contentEquals("-1")
										|| AreaID.contentEquals("0")) {
									// placeholder entry: nothing to load
								} else {
									MyAsyncTask myAsyncTask = new MyAsyncTask();
									myAsyncTask
											.execute(AsyncOptName.GetServerInfo);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}

						});
			}
		}
	}

	/**
	 * Last level of the chain. A selection only records ServerID and ServerName and starts no
	 * further request.
	 */
	public void SetServerInfo(String gameInfo) {
		if (gameInfo.length() > 0) {
			BindGameText(textServer, gameInfo);

			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty()) {
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerServer.setAdapter(adapterType);
				TRServer.setVisibility(View.VISIBLE);

				// 当各项参数初始化时添加事件响应
				spinnerServer
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								// 设置选择数据
								DictData curDict = (DictData) spinnerServer
										.getSelectedItem();
								ServerID = curDict.getId();
								ServerName = curDict.getText();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}

						});
			}
		}
	}

	/**
	 * Uses only the first entry in the list. For an entry with id "7" and name "x", the label
	 * reads "1:7 x". That entry becomes ExtraID and ExtraName with no user choice.
	 */
	public void SetExtraInfo(String gameInfo) {
		if (gameInfo.length() > 0) {
			BindGameText(textExtra, gameInfo);

			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty()) {
				textExtraValue.setText("1:" + dicts.get(0).getId() + " "
						+ dicts.get(0).getText());
				ExtraID = dicts.get(0).getId();
				ExtraName = dicts.get(0).getText();
				TRExtra.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the row's caption from ResultData.ShowInfo.text, where ResultData and ShowInfo are each
	 * JSON strings parsed again. An empty string at either level leaves the caption as it was.
	 */
	private void BindGameText(TextView textView, String gameInfo) {

		try {
			String SubResultData = "";

			String ResultData = new JSONObject(gameInfo).getString("ResultData");
			if (ResultData.length() > 0) {
				SubResultData = new JSONObject(ResultData)
						.getString("ShowInfo");
				if (SubResultData.length() > 0) {
					textView.setText(new JSONObject(SubResultData).getString("text"));
				}
			}
		} catch (JSONException e) {
			this.ShowAlert("绑定游戏title信息失败:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reads ResultData.InfoList, a JSON array of {id, name} objects, into DictData items in order.
	 * On a parse error it shows an alert and returns the items added so far, which can be none.
	 */
	public List<DictData> ConvertJsonStringToDictList(String jsonString) {
		List<DictData> dicts = new ArrayList<DictData>();
		try {
			String ResultData = new JSONObject(jsonString).getString("ResultData");
			if (ResultData.length() > 0) {
				String SubResultData = new JSONObject(ResultData).getString("InfoList");
				if (SubResultData.length() > 0) {
					jsonArray = new JSONArray(SubResultData);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tmpJsonObj = (JSONObject) jsonArray.get(i);
						dicts.add(new DictData(tmpJsonObj.getString("id"),
								tmpJsonObj.getString("name")));
					}
				}
			}
		} catch (JSONException e) {
			this.ShowAlert("获取游戏信息失败:" + e.getMessage());
			e.printStackTrace();
		}
		return dicts;
	}

	@Override
	public void onClick(View v) {
		// Requires a non-empty account, a length within the limits, and a real choice on every
		// visible row before building the summary.
		if (v == BtnCharge) {
			String chargetype = txtUseType.getText().toString();
			String chargeamount = txtAmount.getText().toString();
			String UserAcc = textUserAcc.getText().toString();
			String UserAccContent = editUserAcc.getText().toString();
			if (UserAccContent.equals("")) {
				this.ShowAlert(UserAcc + "不能为空");
			} else {
				if (this.ConfirmAccountInfo(UserAccContent)&&this.ConfirmGameInfo()) {
					// Html.fromHtml(...).toString() turns each <br> into a line break and drops
					// the tags, including the red font, so only plain text goes into ShowInfo.
					String ShowInfo = Html.fromHtml(
							" 充值方式：" + chargetype + "<br>" + " 充值面额："
									+ chargeamount + "<br>"
									+ " 应付 T 点： <font color=red>"
									+ Math.round(chargeAmount * salePrice * 100)
									+ "</font><br>").toString();
					if (GameID != "") {
						ShowInfo += Html.fromHtml(
								" " + textGame.getText().toString() + " : "
										+ GameName + "<br> ").toString();
					}
					if (AreaID != "") {
						ShowInfo += Html.fromHtml(
								" " + textArea.getText().toString() + " : "
										+ AreaName + "<br> ").toString();
					}
					if (ServerID != "") {
						ShowInfo += Html.fromHtml(" "
								+ textServer.getText().toString() + " : "
								+ ServerName + "<br> ").toString();
					}
					if (ExtraID != "") {
						ShowInfo += Html.fromHtml(" "
								+ textExtra.getText().toString() + " : "
								+ ExtraName + "<br> ").toString();
					}
					if (UserAccContent != null) {
						ShowInfo += Html.fromHtml(" " + UserAcc + " : "
								+ UserAccContent).toString();
					}
					// The selected IDs and names go forward even for levels that never loaded;
					// those keep the empty string.
					Intent ChargePaymentIntent = new Intent(this,
							ChargePaymentActivity.class);

					bundInfo.putString("Type", "GameCharge");
					bundInfo.putString("ShowInfo", ShowInfo);
					bundInfo.putString("AccountName", UserAccContent);
					bundInfo.putString("GameID", GameID);
					bundInfo.putString("AreaID", AreaID);
					bundInfo.putString("ServerID", ServerID);
					bundInfo.putString("ExtraID", ExtraID);
					bundInfo.putString("GameName", GameName);
					bundInfo.putString("AreaName", AreaName);
					bundInfo.putString("ServerName", ServerName);
					bundInfo.putString("ExtraName", ExtraName);
					ChargePaymentIntent.putExtras(bundInfo);
					startActivity(ChargePaymentIntent);
				}
			}
		}
	}

	/**
	 * Checks only the account's length against MinNum and MaxNum from the loaded account info;
	 * ActType is read but not used in the check. With MinNum 6 and MaxNum 12, "abc" fails and
	 * "abcdef" passes.
	 */
	private boolean ConfirmAccountInfo(String actValue) {
		boolean result = false;
		if (actValue != "") {
			// 账号信息未获取成功
			if (jsonObj == null) {
				ShowAlert("帐号类型信息异常");
				return result;
			}
			try {
				int minLength = jsonObj.getInt("MinNum");
				int maxLength = jsonObj.getInt("MaxNum");
				String actType = jsonObj.getString("ActType");

				if (actValue.length() >= minLength
						&& actValue.length() <= maxLength) {
					result = true;
				} else {
					this.ShowAlert("帐号长度不合法");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.ShowAlert("帐号类型信息异常");
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Only rows made visible by a non-empty list are checked, in the order game, area, server. The
	 * first one still set to "-1" or "0" shows an alert and fails.
	 */
	private boolean ConfirmGameInfo(){
		boolean result = false;
		
		if (TRGame.getVisibility() == View.VISIBLE && (GameID.contentEquals("-1") || GameID.contentEquals("0"))) {
			ShowAlert("请先选择" + textGame.getText().toString() + "!");
		} else if (TRArea.getVisibility() == View.VISIBLE && (AreaID.contentEquals("-1") || AreaID.contentEquals("0"))) {
			ShowAlert("请先选择" + textArea.getText().toString() + "!");
		} else if (TRServer.getVisibility() == View.VISIBLE && (ServerID.contentEquals("-1") || ServerID.contentEquals("0"))) {
			ShowAlert("请先选择" + textServer.getText().toString() + "!");
		} else{
			result = true;
		}
		
		return result;
	}

	private enum AsyncOptName {
		GetAccountInfo, GetGameInfo, GetAreaInfo, GetServerInfo, GetExtraInfo
	};

	/**
	 * result[0] carries the operation name so onPostExecute can route the response. result[1] is
	 * the main response, and result[2] is filled only for GetAreaInfo.
	 */
	private class MyAsyncTask extends AsyncTask<AsyncOptName, Void, String[]> {
		@Override
		protected String[] doInBackground(AsyncOptName... params) {
			EsalesWebService esalesService = new EsalesWebService();
			String[] result = new String[3];
			// Only the first operation is used; any more passed to execute are ignored.
			AsyncOptName curOptName = params[0];
			result[0] = curOptName.name();
			switch (curOptName) {
			case GetAccountInfo:
				result[1] = esalesService.GetAccountInfo(esTypeID);
				break;
			case GetGameInfo:
				result[1] = esalesService.GetGameInfo(esTypeID);
				break;
			case GetAreaInfo:
				// GameID and AreaID are read from the activity fields when the task runs in the
				// background, so a request uses the selection current at that moment.
				result[1] = esalesService.GetAreaInfo(esTypeID, GameID);
				// The area step also fetches extra info with an empty area and server, so the
				// extra row can appear as soon as a game is chosen.
				result[2] = esalesService.GetExtraInfo(esTypeID, GameID, "", "");
				break;
			case GetServerInfo:
				result[1] = esalesService.GetServerInfo(esTypeID, GameID,
						AreaID);
				break;
			case GetExtraInfo:
				result[1] = esalesService.GetExtraInfo(esTypeID, GameID,
						AreaID, ServerID);
				break;
			default:
				result[1] = "";
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Passes false where onPreExecute passes true, before any routing, so this call runs
			// whether or not the result is usable.
			CommonUtil.ShowProcessDialogNew(ChargeGameActivityNew.this, false,
					getString(R.string.hintGettingDataFromServer), 1);

			if (result != null && result[0] != "") {
				String optName = result[0];
				if (optName == AsyncOptName.GetAccountInfo.name()) {
					ChargeGameActivityNew.this.SetAccountInfo(result[1]);
				} else if (optName == AsyncOptName.GetGameInfo.name()) {
					ChargeGameActivityNew.this.SetGameInfo(result[1]);
				} else if (optName == AsyncOptName.GetAreaInfo.name()) {
					ChargeGameActivityNew.this.SetAreaInfo(result[1]);
					// The area result and the extra result arrive together in one task, so both
					// rows update from a single game selection.
					ChargeGameActivityNew.this.SetExtraInfo(result[2]);
				} else if (optName == AsyncOptName.GetServerInfo.name()) {
					ChargeGameActivityNew.this.SetServerInfo(result[1]);
				} else if (optName == AsyncOptName.GetExtraInfo.name()) {
					ChargeGameActivityNew.this.SetExtraInfo(result[1]);
				}
			} else {
				CommonUtil.ShowServerErroAlert(ChargeGameActivityNew.this,
						getString(R.string.txtServerErro));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil
					.ShowProcessDialogNew(
							ChargeGameActivityNew.this,
							true,
							getString(R.string.hintGettingDataFromServer), 1);
		}
	}

	/**
	 * Left empty; in this activity, charging starts from onClick instead.
	 */
	@Override
	protected void processChargeButton() {
	}
}
