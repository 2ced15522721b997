/*
 * Collects the details of a game charge and hands them to ChargePaymentActivity. It first fetches
 * the account type, then walks down the game, area, server and extra lists. Each list is fetched
 * by MyAsyncTask, and onPostExecute routes the reply to the matching Set...Info method, which
 * fills a spinner and shows its row. Picking a real entry in that spinner starts the fetch for the
 * next level. The chosen IDs and names are fields shared by the spinner listeners, the background
 * task and onClick. The charge button checks the account, the verify code and each visible level,
 * then adds a text summary and the selections to the incoming bundle.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ChargeGameActivity extends ChargeCommonActivity implements
		View.OnClickListener {
	/**
	 * Replaced in onCreate by the intent's extras. onClick later adds keys to this same Bundle
	 * object and forwards it.
	 */
	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();

	// 控件
	private TextView textUserAcc, textGame, textArea, textServer, textExtra;
	private TextView txtGameType, txtUseType, txtAmount;
	private EditText editUserAcc, editVerifyCode;
	private Button BtnCharge;
	private LinearLayout verifyCodePanel; 
	private ImageView imgVerifyCode;

	private TableRow TRGame, TRArea, TRServer, TRExtra;
	private Spinner spinnerGame, spinnerArea, spinnerServer, spinnerExtra;

	/**
	 * Each constant names one web-service call. doInBackground switches on it, and its name()
	 * travels back in results[0] to choose which Set method handles the reply.
	 */
	private enum AsyncOptName {
		GetAccountInfo, GetGameInfo, GetAreaInfo, GetServerInfo, GetExtraInfo
	}

	/**
	 * Holds the inner ResultData object of the account reply once SetAccountInfo parses it. It
	 * stays null until then, and ConfirmAccountInfo reads MinNum and MaxNum from it.
	 */
	JSONObject jsonObj;
	JSONArray jsonArray;

	/**
	 * An empty ID means that level was never chosen or was reset by a higher level's new list;
	 * onClick leaves such levels out of the summary. The IDs "-1" and "0" mark placeholder entries
	 * that must not be accepted.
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
	 * Product id taken from the bundle and passed to every web-service call.
	 */
	int esTypeID = 0;
	int chargeAmount = 0;
	/**
	 * chargeAmount times salePrice times 100, rounded, is the amount shown in the summary; for
	 * example 2 * 4.5 * 100 gives 900.
	 */
	float salePrice = 0;
	/**
	 * Overwritten from the bundle in onCreate. Only the value "false", in any case, makes
	 * ShowVerifyCode fetch an image.
	 */
	String IsPlatVerifyCode = "true";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_game);
		bundInfo = this.getIntent().getExtras();

		InitTitle(bundInfo.getString("ProductName"), true, false, true);


		try {

			// Views must be bound before the setText calls below and before any async reply tries
			// to fill them.
			GetXmlInfo();

			txtGameType.setText(bundInfo.getString("ProductName"));
			txtUseType.setText(bundInfo.getString("ChargeType"));
			txtAmount.setText(bundInfo.getString("priceName"));
			esTypeID = bundInfo.getInt("EsTypeID");
			chargeAmount = bundInfo.getInt("BuyNum");
			salePrice = bundInfo.getFloat("SalePrice");
			IsPlatVerifyCode =  bundInfo.getString("IsPlatVerifyCode");
			// Starts the whole chain. The account reply, handled in SetAccountInfo, is what
			// triggers the game list fetch.
			MyAsyncTask myAsyncTask = new MyAsyncTask();// 新建AsyncTask
			myAsyncTask.execute(AsyncOptName.GetAccountInfo);
			
 
			
			// Registration happens only if every step above succeeded; an exception skips it and
			// is only printed.
			AppActivityManager.getAppManager().addActivity(this);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Does nothing unless IsPlatVerifyCode is "false". When it does nothing, the panel keeps its
	 * layout visibility, and onClick asks for a code only while the panel is visible.
	 */
	private void ShowVerifyCode()
	{
		if(IsPlatVerifyCode.equalsIgnoreCase("false")) 
		{
			// The image is fetched off the UI thread and shown on it.
			new Thread() {
				public void run() {
					EsalesWebService esalesService = new EsalesWebService();

					final byte[] imgBytes = esalesService.GetVerifyCode(esTypeID);

					runOnUiThread(new Runnable() {
						public void run() {
							// An empty image leaves the panel as it was, so the submit check for
							// an entered code depends on whether an image arrived.
							if(imgBytes.length > 0)
							{
								imgVerifyCode.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
								verifyCodePanel.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}.start();
		}
	}

	// 实例化控件
	public void GetXmlInfo() {

		txtGameType = (TextView) findViewById(R.id.txtGameType);
		txtUseType = (TextView) findViewById(R.id.txtUseType);
		txtAmount = (TextView) findViewById(R.id.txtAmount);

		textUserAcc = (TextView) findViewById(R.id.textUserAcc);

		textGame = (TextView) findViewById(R.id.textGame);
		textArea = (TextView) findViewById(R.id.textArea);
		textServer = (TextView) findViewById(R.id.textServer);
		textExtra = (TextView) findViewById(R.id.textExtra);

		BtnCharge = (Button) findViewById(R.id.BtnCharge);

		editUserAcc = (EditText) findViewById(R.id.editUserAcc);

		TRGame = (TableRow) findViewById(R.id.trGame);
		TRArea = (TableRow) findViewById(R.id.trArea);
		TRServer = (TableRow) findViewById(R.id.trServer);
		TRExtra = (TableRow) findViewById(R.id.trExtra);

		spinnerGame = (Spinner) findViewById(R.id.spinnerGame);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
		spinnerServer = (Spinner) findViewById(R.id.spinnerServer);
		spinnerExtra = (Spinner) findViewById(R.id.spinnerExtra);
		verifyCodePanel = (LinearLayout) this.findViewById(R.id.VerifyCodePanel);
		editVerifyCode = (EditText) this.findViewById(R.id.editVerifyCode);
		imgVerifyCode = (ImageView)this.findViewById(R.id.imgVerifyCode);
		

		// The activity is its own click listener, and onClick compares the clicked view with
		// BtnCharge.
		BtnCharge.setOnClickListener(this);
	 
	}

	 
	/**
	 * The reply is parsed twice. The outer JSON carries ResultData as a string, which is itself
	 * JSON holding ActName, MinNum and MaxNum, and jsonObj ends on that inner object. An empty
	 * reply shows the server error and fetches nothing more.
	 */
	private void SetAccountInfo(String actInfo) {

		if (actInfo.equals("")) {

			CommonUtil.ShowServerErroAlert(this, getString(R.string.txtServerErro));
		} else {
			try {

				jsonObj = new JSONObject(actInfo);
				String resultData = jsonObj.getString("ResultData");

				jsonObj = new JSONObject(resultData);

				String actName = jsonObj.getString("ActName");

				// ActName becomes the label of the account field; onClick reuses it in its alert
				// and in the summary.
				textUserAcc.setText(actName);

				// The verify-code image is requested before the game list.
				ShowVerifyCode();
				 
				// The game list is requested only when this lookup returns a nonzero type;
				// otherwise no game, area, server or extra list is fetched.
				EsalesWebService esalesService = new EsalesWebService(this);
				 int esType = esalesService.GetEsTypeByEsID(esTypeID);
				
				 if(esType != 0)
					{
				new MyAsyncTask().execute(AsyncOptName.GetGameInfo);
					}

			} catch (JSONException e) {
				ShowAlert("获取账号信息失败:" + e.getMessage());
				e.printStackTrace();

			}
		}
	}

	/**
	 * An empty reply, or one with no InfoList entries, leaves the game spinner and its row
	 * untouched.
	 */
	private void SetGameInfo(String gameInfo) {

		if (gameInfo.length() > 0) {
			
			// Sets the row label from ResultData.ShowInfo.text before the list is built from the
			// same reply.
			BindGameText(textGame,gameInfo);
			
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);

			if (!dicts.isEmpty()) {
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinnerGame.setAdapter(adapterType);
				TRGame.setVisibility(View.VISIBLE);

				// A Spinner also reports its initial selection, so a list whose first entry has a
				// real id starts the area fetch without any user action.
				spinnerGame
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								DictData curDict = (DictData) spinnerGame
										.getSelectedItem();
								GameID = curDict.getId();
								GameName = curDict.getText();
								// Placeholder entries "-1" and "0" store their ID but start no
								// area fetch, and ConfirmGameInfo rejects them while the row is
								// visible.
								if (!GameID.contentEquals("-1") && !GameID.contentEquals("0")) {
									new MyAsyncTask().execute(AsyncOptName.GetAreaInfo);
								}

							}

							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

			}
		}

	}

	public void SetAreaInfo(String gameInfo) {
		// A new game's areas replace the area, server and extra chosen before.
		AreaID = ServerID = ExtraID = "";
		TRArea.setVisibility(View.GONE);
		TRServer.setVisibility(View.GONE);
		TRExtra.setVisibility(View.GONE);

		// With an empty reply, the area, server and extra rows stay hidden and their IDs stay
		// empty, so ConfirmGameInfo skips them.
		if (gameInfo.length() > 0) {
			
			BindGameText(textArea,gameInfo);
			
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);

			if (!dicts.isEmpty()) {
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinnerArea.setAdapter(adapterType);
				TRArea.setVisibility(View.VISIBLE);

				spinnerArea
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								DictData curDict = (DictData) spinnerArea
										.getSelectedItem();
								AreaID = curDict.getId();
								AreaName = curDict.getText();
								// Only a real area triggers the server fetch; GameID, already set,
								// is sent along with it.
								if (!AreaID.contentEquals("-1") && !AreaID.contentEquals("0") ) {
									new MyAsyncTask().execute(AsyncOptName.GetServerInfo);
								}

							}

							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

			}
		}

	}

	/**
	 * A new server list clears any server and extra chosen before, but keeps the game and area
	 * choices.
	 */
	public void SetServerInfo(String gameInfo) {
		ServerID = ExtraID = "";
		TRServer.setVisibility(View.GONE);
		TRExtra.setVisibility(View.GONE);

		if (gameInfo.length() > 0) {
			
			BindGameText(textServer,gameInfo);

			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);

			if (!dicts.isEmpty()) {
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinnerServer.setAdapter(adapterType);
				TRServer.setVisibility(View.VISIBLE);

				spinnerServer
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								DictData curDict = (DictData) spinnerServer
										.getSelectedItem();
								ServerID = curDict.getId();
								ServerName = curDict.getText();
								if (!ServerID.contentEquals("-1") && !ServerID.contentEquals("0")) {
									new MyAsyncTask().execute(AsyncOptName.GetExtraInfo);
								}

							}

							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

			}
		}

	}

	/**
	 * Last level of the chain: a choice here only records ExtraID and ExtraName and starts no
	 * further fetch.
	 */
	public void SetExtraInfo(String gameInfo) {
		ExtraID = "";
		TRExtra.setVisibility(View.GONE);

		if (gameInfo.length() > 0) {
			
			BindGameText(textExtra,gameInfo);

			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);

			if (!dicts.isEmpty()) {
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinnerExtra.setAdapter(adapterType);
				TRExtra.setVisibility(View.VISIBLE);

				spinnerExtra
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								DictData curDict = (DictData) spinnerExtra
										.getSelectedItem();
								ExtraID = curDict.getId();
								ExtraName = curDict.getText();
								
							}

							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

			}
		}

	}

	
	/**
	 * Reads ResultData, then ShowInfo inside it, then ShowInfo's "text" field. An empty ResultData
	 * or ShowInfo leaves the label unchanged, and a parse error shows an alert with the parser
	 * message.
	 */
	private void BindGameText(TextView textView, String gameInfo)
	{
		try
		{
			JSONObject jgame = new JSONObject(gameInfo);
			String resultData = jgame.getString("ResultData");

			 if(resultData.length() >0 )
			 {
				 // Every "/" becomes "|" before the inner parse, so a label such as "A/B" is shown
				 // as "A|B".
				 resultData = resultData.replaceAll("/", "|");
				 
				  JSONObject jgame2 = new JSONObject(resultData);
				   String showInfo = jgame2.getString("ShowInfo");
				   if(showInfo.length()>0)
				   {		
					    JSONObject jgame3 = new JSONObject(showInfo);
						 textView.setText(jgame3.getString("text"));
						 
				   }
			 
			}
			
		}catch(JSONException e)
		{
			ShowAlert("绑定游戏title信息失败:" + e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Builds DictData(id, name) entries from ResultData.InfoList, after the same "/" to "|" swap.
	 * An empty ResultData or InfoList gives an empty list. On a JSONException an alert is shown
	 * and the entries added before the failure are returned.
	 */
	public List<DictData> ConvertJsonStringToDictList(String jsonString) {
		List<DictData> dicts = new ArrayList<DictData>();

		try {

			JSONObject jgame = new JSONObject(jsonString);
			String resultData = jgame.getString("ResultData");

			 if(resultData.length() >0 )
			 {
				 resultData = resultData.replaceAll("/", "|");
				 
				  JSONObject jgame2 = new JSONObject(resultData);
			 String  infoResult = jgame2.getString("InfoList");
			  if(infoResult.length() > 0)
			  {
			 jsonArray = new JSONArray(infoResult);
			 for (int i = 0; i < jsonArray.length(); i++) {

				// Each array element is read as an object whose "id" and "name" become the spinner
				// item's id and text.
				JSONObject tmpJsonObj = (JSONObject) jsonArray.get(i);
				dicts.add(new DictData(tmpJsonObj.getString("id"),
						tmpJsonObj.getString("name")));

			}
			  }
			
			 }
		}

		catch (JSONException e) {

			ShowAlert("获取游戏信息失败:" + e.getMessage());
			e.printStackTrace();

		}

		return dicts;
	}

	@Override
	public void onClick(View v) {
		// Checks run in this order: account not empty, account length, verify code when its panel
		// is visible, then each visible level; the first failure alerts and stops.
		if (v == BtnCharge) {
			String chargetype = txtUseType.getText().toString();
			String chargeamount = txtAmount.getText().toString();
			String UserAcc = textUserAcc.getText().toString();
			String UserAccContent = editUserAcc.getText().toString();
			String verifyCode = editVerifyCode.getText().toString();

			if (UserAccContent.equals("")) {
				ShowAlert(UserAcc + "不能为空");

			} else {
				// ConfirmAccountInfo shows its own alert, so returning here needs no further
				// message.
				boolean result = ConfirmAccountInfo(UserAccContent);
				if (!result) {
					return;
				} else {
					// 判断验证码是否输入
					if(verifyCodePanel.getVisibility() ==View.VISIBLE)
                      {
						if(editVerifyCode.getText().toString().equals(""))
						{
							ShowAlert("验证码不能为空");
							return;
						}
                      }
					 

				}
				if (ConfirmGameInfo()) {

					// fromHtml(...).toString() keeps the text and turns each <br> into a line
					// break. With chargeAmount 3 and salePrice 0.5 the amount shown is 150.
					String ShowInfo = Html.fromHtml(" 充值方式：" + chargetype + "<br> "
							+ "充值面额：" + chargeamount + "<br>" + " 应付 T 点： <font color=red>"
							+ Math.round(chargeAmount * salePrice * 100) + "</font><br>").toString();
					
					// Levels whose ID stayed empty are left out of the summary, so only the levels
					// that were offered and chosen appear.
					if(GameID !="")
					{
						ShowInfo += Html.fromHtml(" " + textGame.getText().toString() + " : " + GameName + "<br> ");
						
					}
					
					if(AreaID !="")
					{
						ShowInfo += Html.fromHtml(" " + textArea.getText().toString() + " : " + AreaName + "<br> ");
						
					}
					
					if(ServerID !="")
					{
						ShowInfo += Html.fromHtml(" " + textServer.getText().toString() + " : " + ServerName + "<br> ");
						
					}
					if(ExtraID !="")
					{
						ShowInfo += Html.fromHtml(" " + textExtra.getText().toString() + " : " + ExtraName + "<br> ");
						
					}
					
					if(UserAccContent !=null)
					{
						ShowInfo += Html.fromHtml(" " + UserAcc + " : " + UserAccContent);
						
					}
					
					Intent itents = new Intent(this, ChargePaymentActivity.class);

					// budl is the same object as bundInfo, so all incoming extras travel on with
					// the added keys, and bundInfo itself now holds them too.
					Bundle budl = bundInfo;
					budl.putString("Type", "GameCharge");
					budl.putString("ShowInfo", ShowInfo);
					budl.putString("AccountName", UserAccContent);
					budl.putString("GameID", GameID);
					budl.putString("AreaID", AreaID);
					budl.putString("ServerID", ServerID);
					budl.putString("ExtraID", ExtraID);
					
					budl.putString("GameName", GameName);
					budl.putString("AreaName", AreaName);
					budl.putString("ServerName", ServerName);
					budl.putString("ExtraName", ExtraName);
					budl.putString("VerifyCode", verifyCode);

					itents.putExtras(budl);

					startActivity(itents);
				}

			}

		}

	}

	/**
	 * Accepts a length between MinNum and MaxNum inclusive; with 6 and 12, "abc" fails and
	 * "abcdef" passes. ActType is read and discarded. If any of these reads throws a
	 * JSONException, the alert is shown and false is returned.
	 */
	private boolean ConfirmAccountInfo(String actValue) {
		boolean valid = false;
		if (actValue != "") {
			// 账号信息未获取成功
			if (jsonObj == null) {
				ShowAlert("帐号类型信息异常");
				return valid;
			}
			try {
				int minLength = jsonObj.getInt("MinNum");
				int maxLength = jsonObj.getInt("MaxNum");
				jsonObj.getString("ActType");

				if (actValue.length() < minLength
						|| actValue.length() > maxLength) {
					ShowAlert("帐号长度不合法");
				} else {
					valid = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ShowAlert("帐号类型信息异常");
			}

		}

		return valid;
	}

	/**
	 * Only rows that are currently visible are checked, in the order game, area, server, extra.
	 * The first one still on "-1" or "0" gets an alert naming its label.
	 */
	private boolean ConfirmGameInfo() {

		boolean valid = false;
		if (TRGame.getVisibility() == View.VISIBLE)
		{
			if (GameID.contentEquals("-1") || GameID.contentEquals("0"))
			 
			{
				ShowAlert("请先选择" + textGame.getText().toString() + "!");
				return valid;
			}
		}
		if (TRArea.getVisibility() == View.VISIBLE)
		{
			if (AreaID.contentEquals("-1") || AreaID.contentEquals("0"))
			 
			{
				ShowAlert("请先选择"+ textArea.getText().toString() + "!");
				return valid;
			}
		}
		if (TRServer.getVisibility() == View.VISIBLE)
		{
			if (ServerID.contentEquals("-1") || ServerID.contentEquals("0"))
			 
			{
				ShowAlert("请先选择"+ textServer.getText().toString() + "!");
				return valid;
			}
		}
		if (TRExtra.getVisibility() == View.VISIBLE)
		{
			if (ExtraID.contentEquals("-1") || ExtraID.contentEquals("0") )
			 
			{
				ShowAlert("请先选择"+ textExtra.getText().toString() + "!");
				return valid;
			}
		}

		valid = true;
		return valid;
	}


	// 异步任务类
	private class MyAsyncTask extends
			AsyncTask<AsyncOptName, Void, String[]> {

		// 第一个参数为接受的参数，第二个为中间发布状态进度的间隔，第三个为最后返回的类型泛型

		// 方法1:onPreExecute(）
		// 该方法将在执行实际的后台操作前被UI thread调用。可以在该方法中做一些准备工作，如在界面上显示一个进度条，或者一些控件的实例化，这个方法可以不用实现。

		@Override
		protected void onPreExecute() {
			// The same helper, called with false in onPostExecute, closes this dialog once the
			// reply arrives.
			super.onPreExecute();
			// 弹出Dialog进度提示
			CommonUtil.ShowProcessDialogNew(ChargeGameActivity.this, true, getString(
					R.string.hintGettingDataFromServer).toString(), 1);
		}

		// 方法2:doInBackground(Params…)
		// 在onPreExecute()方法执行后马上执行，该方法运行在后台线程中，这里将主要负责执行那些很耗时的后台计算工作。可以调用
		// publishProgress
		// 方法来更新实时的任务进度。该方法是抽象方法，子类必须实现。
		@Override
		protected String[] doInBackground(AsyncOptName... params) {

			// GameID, AreaID and ServerID are read when this runs, so each call uses the values
			// the spinner listeners stored just before execute.
			EsalesWebService esalesService = new EsalesWebService();

			AsyncOptName curOptName = params[0];

			// results[0] holds the operation name and results[1] the raw reply text. The Set
			// methods treat an empty reply as nothing to show.
			String[] results = new String[2];
			results[0] = curOptName.name();

			switch (curOptName) {
			case GetAccountInfo:
				results[1] = esalesService.GetAccountInfo(esTypeID);
				break;
			 
			case GetGameInfo:
				results[1] = esalesService.GetGameInfo(esTypeID);
				break;
			case GetAreaInfo:
				results[1] = esalesService.GetAreaInfo(esTypeID, GameID);
				break;
			case GetServerInfo:
				results[1] = esalesService.GetServerInfo(esTypeID, GameID,
						AreaID);
				break;
			case GetExtraInfo:
				results[1] = esalesService.GetExtraInfo(esTypeID, GameID,
						AreaID, ServerID);
				break;
			default:
				results[1] = "";
				break;
			}

			return results;

		}

		// 方法4:onPostExecute(Result)
		// 当doInBackground完成后，系统会自动调用onPostExecute方法，并将doInBackground方法返回的值传入该方法。运行在UI
		// 线程当中，可以利用返回过来的数据来进行一些UI操作，如更新界面提示

		@Override
		protected void onPostExecute(String[] results) {

			super.onPostExecute(results);
			CommonUtil.ShowProcessDialogNew(ChargeGameActivity.this, false, getString(
					R.string.hintGettingDataFromServer).toString(), 1);

			// Routes the reply by matching the operation name against each constant's name; the
			// reply's content is judged by the chosen Set method.
			if (results != null && results[0] != "") {

				String optName = results[0];

				if (optName == "GetAccountInfo") {
					SetAccountInfo(results[1]);
				} else if (optName == "GetGameInfo") {
					SetGameInfo(results[1]);
				} else if (optName == "GetAreaInfo") {
					SetAreaInfo(results[1]);
				} else if (optName == "GetServerInfo") {
					SetServerInfo(results[1]);
				} else if (optName == "GetExtraInfo") {
					SetExtraInfo(results[1]);
				}
			} else {
				CommonUtil.ShowServerErroAlert(ChargeGameActivity.this, getString(R.string.txtServerErro));
			}

		}

	}

	/**
	 * Left empty because the charge button here is handled by onClick.
	 */
	@Override
	protected void processChargeButton() {
		
	}
 
}
