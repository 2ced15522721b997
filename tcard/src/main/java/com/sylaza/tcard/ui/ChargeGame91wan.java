/*
 * Collects the account, game, area and server choices for a game top-up and hands them to
 * ChargePaymentActivity. onCreate fills the summary fields from the incoming extras and starts a
 * background load of the account rules. When those arrive, a game list may be loaded, and picking
 * a real game loads its areas and servers together. Each reply is parsed into DictData lists that
 * fill spinners, and the chosen ids and names are kept in fields that onClick validates and copies
 * into the outgoing bundle. The jsonObj field is shared: SetAccountInfo leaves the account rules
 * in it, and ConfirmAccountInfo reads them later.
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

public class ChargeGame91wan extends ChargeCommonActivity implements View.OnClickListener
{
	private TextView txtGameType; //缴费类型
	private TextView txtUseType; //缴费方式
	private TextView txtAmount; //缴费金额
	private TextView textUserAcc; //用户账号
	private TextView textGame; //游戏名称
	private TextView textArea; //游戏区
	private TextView textServer; //游戏服务器
	private TextView textExtra; //游戏区服扩展
	private Button BtnCharge; // 充值按钮
	private EditText editUserAcc; // 用户账号
	private TableRow TRGame;//游戏
	private TableRow TRArea;//服务器区域
	private TableRow TRServer;//服务器
	private TableRow TRExtra;//扩展数据
	private Spinner spinnerGame;//游戏spinner
	private Spinner spinnerArea;//服务器区域spinner
	private Spinner spinnerServer;//服务器spinner
	private TextView textExtraValue;//扩展数据Value
	Bundle bundInfo = new Bundle();//接收从上页跳转过来的bundle传值
	Intent intent = new Intent();//跳转intent
	/**
	 * Selections start as empty strings. The spinner listeners and SetExtraInfo overwrite them,
	 * and onClick adds a summary line only for ids that differ from the empty string.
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
	 * These are copied from the extras in onCreate. esTypeID is passed to every web service call,
	 * and chargeAmount and salePrice give the payable figure shown in onClick.
	 */
	int esTypeID = 0;//esType
	int chargeAmount = 0;//充值面额
	float salePrice = 0;//充值价格
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before GetXmlInfo, because findViewById looks up views in it.
		setContentView(R.layout.charge_for_game_new);
		//加载前页数据
		bundInfo = this.getIntent().getExtras();
		InitTitle(bundInfo.getString("ProductName"), true, false, true);
		try
		{
			//加载xml的text和button控件
			GetXmlInfo();
			txtGameType.setText(bundInfo.getString("ProductName"));
			txtUseType.setText(bundInfo.getString("ChargeType"));
			txtAmount.setText(bundInfo.getString("priceName"));
			esTypeID = bundInfo.getInt("EsTypeID");
			chargeAmount = bundInfo.getInt("BuyNum");
			salePrice = bundInfo.getFloat("SalePrice");
			
			//异步线程获取数据
			MyAsyncTask myAsyncTask = new MyAsyncTask();
			// Only the account lookup starts here. The game, area and server loads are chained
			// from its reply and from spinner selections.
			myAsyncTask.execute(AsyncOptName.GetAccountInfo);
			AppActivityManager.getAppManager().addActivity(this);
		}
		catch (Exception ex)
		{
			// Any failure while filling the fields or starting the task is only printed, so the
			// screen stays open with whatever had been set.
			ex.printStackTrace();
		}
	}
	
	/**
	 * 加载xml控件
	 */
	public void GetXmlInfo()
	{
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
		spinnerGame= (Spinner) findViewById(R.id.spinnerGame);
		spinnerArea= (Spinner) findViewById(R.id.spinnerArea);
		spinnerServer=(Spinner) findViewById(R.id.spinnerServer);
		textExtraValue = (TextView) findViewById(R.id.textExtraValue);
		// Only the charge button goes to onClick. The spinners get their listeners later, once
		// their data has arrived.
		BtnCharge.setOnClickListener(this);
	}
	
	/**
	 * 获取账号json
	 * @param actInfo
	 */
	private void SetAccountInfo(String actInfo) {
		
			// An empty reply gets the server error alert, and no game load is started.
			if (actInfo.equals("")) {
				CommonUtil.ShowServerErroAlert(this,
						getString(R.string.txtServerErro));
			} else {
				try {
					
					// jsonObj is reassigned to the inner ResultData object. After success it
					// therefore holds the account rules (MinNum, MaxNum) that ConfirmAccountInfo
					// reads.
					jsonObj = new JSONObject(actInfo);
					String resultData =  jsonObj.getString("ResultData");
					jsonObj = new JSONObject(resultData);
					String actName = jsonObj.getString("ActName");
					textUserAcc.setText(actName);
					EsalesWebService esalesService = new EsalesWebService(this);
					// The game list is requested only when the type lookup returns non-zero.
					// Otherwise the game row stays hidden, and ConfirmGameInfo lets the charge
					// through without a game.
					int getgametype = esalesService.GetEsTypeByEsID(esTypeID);
					if (getgametype != 0)
					{
						//新建异步类，获取游戏json
						MyAsyncTask newMyAsyncTask = new MyAsyncTask();
						newMyAsyncTask.execute(AsyncOptName.GetGameInfo);
					}
					
				}catch (JSONException e)
				{
					// On a parse failure the alert is shown and no game load follows.
					ShowAlert("\u83b7\u53d6\u8d26\u53f7\u4fe1\u606f\u5931\u8d25:" + e.getMessage());
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * 获取游戏json
	 * @param gameInfo
	 */
	private void SetGameInfo(String gameInfo)
	{
		// An empty reply is ignored without an alert, which leaves the game row hidden.
		if (gameInfo.length() > 0)
		{
			//绑定游戏标题
			BindGameText(textGame, gameInfo);
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty())
			{
				//游戏下拉框加载
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerGame.setAdapter(adapterType);
				// Showing the row also makes ConfirmGameInfo require a real game choice before
				// charging.
				TRGame.setVisibility(View.VISIBLE);
				spinnerGame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						DictData curDict = (DictData)spinnerGame.getSelectedItem();
						GameID = curDict.getId();
						GameName = curDict.getText();
						//选中有效游戏后获取区域信息
						if (!GameID.contentEquals("-1") && !GameID.contentEquals("0"))
						{
							MyAsyncTask newMyAsyncTask = new MyAsyncTask();
							newMyAsyncTask.execute(AsyncOptName.GetAreaInfo);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
			}
			
		}
	}
	

	/**
	 * 获取服务器区域json
	 * @param gameInfo
	 */
	public void SetAreaInfo(String gameInfo)
	{
		// Follows the same path as SetGameInfo, but a selection only records AreaID and AreaName.
		// No server reload follows an area change, because the servers arrive together with the
		// area list.
		if (gameInfo.length() > 0)
		{
			BindGameText(textArea, gameInfo);
			
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty())
			{
				
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				spinnerArea.setAdapter(adapterType);
				
				TRArea.setVisibility(View.VISIBLE);
				spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						DictData curDict = (DictData)spinnerArea.getSelectedItem();
						AreaID = curDict.getId();
						AreaName = curDict.getText();
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						
					}
				});
			}
		}
	}
	
	/*
	 * 获取服务器
	 */
	public void SetServerInfo(String gameInfo)
	{
		// Receives either the server list fetched alongside the areas or a GetServerInfo reply. An
		// empty string leaves the server row hidden, so its check in ConfirmGameInfo is skipped.
		if (gameInfo.length() > 0)
		{
			BindGameText(textServer, gameInfo);
			
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty())
			{
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
						this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				spinnerServer.setAdapter(adapterType);
				
				TRServer.setVisibility(View.VISIBLE);
				spinnerServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						DictData curDict = (DictData)spinnerServer.getSelectedItem();
						ServerID = curDict.getId();
						ServerName = curDict.getText();
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						
					}
				});
			}
		}
	}
	
	/*
	 * 获取服务器扩展框
	 */
	public void SetExtraInfo(String gameInfo)
	{
		if (gameInfo.length() > 0)
		{
			BindGameText(textExtra, gameInfo);
			
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if (!dicts.isEmpty())
			{
				// Only the first entry is used. It is shown as "1:" plus its id and text, so id 7
				// with text East gives "1:7 East".
				textExtraValue.setText("1:" + dicts.get(0).getId() + " " + dicts.get(0).getText());
				ExtraID = dicts.get(0).getId();
				ExtraName = dicts.get(0).getText();
				TRExtra.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/*
	 * 绑定游戏text
	 */
	private void BindGameText(TextView textView, String gameInfo)
		{
			// The label text is read in three nested steps: ResultData, then ShowInfo inside it,
			// then its text field. An empty string at either level leaves the label unchanged.
			JSONObject jsonObj = null;
			try
			{
				jsonObj = new JSONObject(gameInfo);
				String resultData =  jsonObj.getString("ResultData");
				if (resultData.length() > 0)
				{
					jsonObj= new JSONObject(resultData);
					resultData =  jsonObj.getString("ShowInfo");
					if (resultData.length() > 0)
					{
						jsonObj = new JSONObject(resultData);
						String textcontent = jsonObj.getString("text");
						textView.setText(textcontent);
					}
				}
				
			}
			catch (JSONException e)
			{
					// On failure the alert is shown and the label keeps its layout text.
					ShowAlert("\u7ed1\u5b9a\u6e38\u620ftitle\u4fe1\u606f\u5931\u8d25:" + e.getMessage());
					e.printStackTrace();
			}
		}
	
	/**
	 * 游戏json+区域json+服务器json+区服扩展框json
	 * @param jsonString
	 * @return
	 */
	public List<DictData> ConvertJsonStringToDictList(String jsonString)
	{
		// Expects ResultData to hold InfoList, a JSON array of objects with id and name. For
		// example, [{"id":"3","name":"A"}] yields one DictData built from "3" and "A".
		List<DictData> dicts = new ArrayList<DictData>();
		JSONObject jsonObj = null;
		try
		{
			jsonObj = new JSONObject(jsonString);
			String resultData =  jsonObj.getString("ResultData");
			if (resultData.length() > 0)
			{
				jsonObj= new JSONObject(resultData);
				resultData =  jsonObj.getString("InfoList");
				if (resultData.length() > 0)
				{
					// jsonArray is a field, so each conversion overwrites it.
					jsonArray = new JSONArray(resultData);
					for (int i=0;i<jsonArray.length();i++)
					{
						JSONObject tmpJsonObj = (JSONObject)jsonArray.get(i);
						dicts.add(new DictData(tmpJsonObj.getString("id"),tmpJsonObj.getString("name")));
					}
				}
			}
		}
		catch (JSONException e)
		{
			// On a parse error, the entries added before the failure are still returned, so a
			// partly read list can still fill a spinner.
			ShowAlert("\u83b7\u53d6\u6e38\u620f\u4fe1\u606f\u5931\u8d25:" + e.getMessage());
			e.printStackTrace();
		}
		return dicts;
	}
	
	/**
	 * Button确认充值
	 */
	@Override
	public void onClick(View v)
	{
		if (v == BtnCharge)
		{
			String chargetype = txtUseType.getText().toString();
			String chargeamount = txtAmount.getText().toString();
			String UserAcc = textUserAcc.getText().toString();// 账号名称
			String UserAccContent = editUserAcc.getText().toString();// 账号内容
			//获取自定义信息---账号、游戏信息
			if (UserAccContent.equals(""))
			{
				// Empty account input is rejected first. The message uses the account label that
				// came from the server.
				ShowAlert(UserAcc + "\u4e0d\u80fd\u4e3a\u7a7a");
			}
			else if (ConfirmAccountInfo(UserAccContent) && ConfirmGameInfo()) {
				String ShowInfo = Html
						.fromHtml(
								" \u5145\u503c\u65b9\u5f0f\uff1a" + chargetype + "<br> \u5145\u503c\u9762\u989d\uff1a"
										+ chargeamount
										+ "<br> \u5e94\u4ed8 T \u70b9\uff1a <font color=red>"
										+ Math.round(chargeAmount * salePrice * 100)//计算应付T点
										+ "</font><br>").toString();
				// Each optional line is appended only for a selection that was made, so the
				// summary lists just the rows in use.
				if (GameID != "") {
					ShowInfo = ShowInfo
							+ Html.fromHtml(" " + textGame.getText().toString()
									+ " : " + GameName + "<br> ").toString();
				}
				if (AreaID != "") {
					ShowInfo = ShowInfo
							+ Html.fromHtml(" " + textArea.getText().toString()
									+ " : " + AreaName + "<br> ").toString();
				}
				if (ServerID != "") {
					ShowInfo = ShowInfo
							+ Html.fromHtml(" "
									+ textServer.getText().toString() + " : "
									+ ServerName + "<br> ").toString();
				}
				if (ExtraID != "") {
					ShowInfo = ShowInfo
							+ Html.fromHtml(" "
									+ textExtra.getText().toString() + " : "
									+ ExtraName + "<br> ").toString();
				}
				if (UserAccContent != null) {
					ShowInfo = ShowInfo
							+ Html.fromHtml(" " + UserAcc + " : "
									+ UserAccContent).toString();
				}
				//跳转页面+传值
				Intent itents = new Intent(this, ChargePaymentActivity.class);
				// The bundle read in onCreate is reused. ProductName, EsTypeID, BuyNum, SalePrice
				// and the other incoming keys therefore reach ChargePaymentActivity along with the
				// keys added here.
				Bundle budl = this.bundInfo;
				budl.putString("Type", "GameCharge");
				budl.putString("ShowInfo", ShowInfo);
				budl.putString("AccountName", UserAccContent);// 账号值
				budl.putString("GameID", GameID);
				budl.putString("AreaID", AreaID);
				budl.putString("ServerID", ServerID);
				budl.putString("ExtraID", ExtraID);
				budl.putString("GameName", GameName);
				budl.putString("AreaName", AreaName);
				budl.putString("ServerName", ServerName);
				budl.putString("ExtraName", ExtraName);
				itents.putExtras(budl);
				startActivity(itents);
			}
		}
	
	}
	
	/**
	 * 账号检测
	 * @param actValue
	 */
	private boolean ConfirmAccountInfo(String actValue)
	{
		// Returns true only when the account rules have loaded and the input length lies within
		// MinNum..MaxNum inclusive. With 6 and 16, a 5-character input fails and a 6-character
		// input passes.
		boolean isSuccess = false;
		if (actValue != "")
		{
			// 账号信息未获取成功
			if (jsonObj == null) {
				ShowAlert("\u5e10\u53f7\u7c7b\u578b\u4fe1\u606f\u5f02\u5e38");
				return isSuccess;
			}
			try
			{
				int minLength = jsonObj.getInt("MinNum");
				int maxLength = jsonObj.getInt("MaxNum");
				jsonObj.getString("ActType");
				if (actValue.length() >= minLength && actValue.length() <= maxLength)
				{
					isSuccess = true;
				} else
				{
					ShowAlert("\u5e10\u53f7\u957f\u5ea6\u4e0d\u5408\u6cd5");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// A missing or malformed rule field fails the check with the same alert as missing
				// rules.
				ShowAlert("\u5e10\u53f7\u7c7b\u578b\u4fe1\u606f\u5f02\u5e38");
			}
		}
		return isSuccess;
	}
	
	/**
	 * 游戏检测
	 */
	private boolean ConfirmGameInfo()
	{
		// Starts true and checks game, then area, then server. It alerts only for the first row
		// that is visible and still on id -1 or 0; hidden rows are never checked.
		boolean isSuccess = true;
		
		if (TRGame.getVisibility() == View.VISIBLE && (GameID.contentEquals("-1") || GameID.contentEquals("0")))
		{
			isSuccess = false;
			ShowAlert("\u8bf7\u5148\u9009\u62e9" + textGame.getText().toString() + "!");
		}
		else if (TRArea.getVisibility() == View.VISIBLE && (AreaID.contentEquals("-1") || AreaID.contentEquals("0")))
		{
			isSuccess = false;
			ShowAlert("\u8bf7\u5148\u9009\u62e9" + textArea.getText().toString() + "!");
		}
		else if (TRServer.getVisibility() == View.VISIBLE && (ServerID.contentEquals("-1") || ServerID.contentEquals("0")))
		{
			isSuccess = false;
			ShowAlert("\u8bf7\u5148\u9009\u62e9" + textServer.getText().toString() + "!");
		}
		return isSuccess;
	}
	

	/**
	 * Each constant names one web call. MyAsyncTask stores the name in results[0] so that
	 * onPostExecute can route the reply.
	 */
	private enum AsyncOptName
	{
		GetAccountInfo,
		GetGameInfo,
		GetAreaInfo,
		GetServerInfo,
		GetExtraInfo
	}
	
	/**
	 * Each instance runs one operation. The web calls run in doInBackground, and the setters run
	 * from onPostExecute on the UI thread.
	 */
	private class MyAsyncTask extends AsyncTask<AsyncOptName, Void, String[]> {
		@Override
		protected String[] doInBackground(AsyncOptName... params) {
			EsalesWebService esalesService = new EsalesWebService();
			
			// Only the first parameter is used, so one task serves one operation.
			AsyncOptName curOptName = params[0];
			
			// Slot 0 carries the operation name, slot 1 the main reply, and slot 2 the server
			// list, which only GetAreaInfo fills.
			String[] results = new String[3];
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
				// Servers are fetched in the same task with an empty area id, so they arrive
				// together with the areas.
				results[2] = esalesService.GetServerInfo(esTypeID, GameID, "");
				break;
			case GetServerInfo:
				results[1] = esalesService.GetServerInfo(esTypeID, GameID, AreaID);
				break;
			case GetExtraInfo:
				results[1] = esalesService.GetExtraInfo(esTypeID, GameID, AreaID, ServerID);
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
			// Called with false, the counterpart of the true call in onPreExecute, before the
			// reply is routed.
			CommonUtil.ShowProcessDialogNew(
					ChargeGame91wan.this,
					false,
					getString(R.string.hintGettingDataFromServer),1);
			if (results != null && results[0] != "")
			{
				String optName = results[0];
				
				// The name stored in slot 0 selects which setter parses slot 1.
				if (optName == "GetAccountInfo") {
					SetAccountInfo(results[1]);
				}
				else if (optName == "GetGameInfo")
				{
					SetGameInfo(results[1]);
				}
				else if (optName == "GetAreaInfo")
				{
					// results[2], the game's server list, is passed on to SetServerInfo.
					SetAreaInfo(results[1]);
					SetServerInfo(results[2]);
				}
				else if (optName == "GetServerInfo")
				{
					SetServerInfo(results[1]);
				}
				else if (optName == "GetExtraInfo")
				{
					SetExtraInfo(results[1]);
				}
			}
			else
			{
				CommonUtil.ShowServerErroAlert(ChargeGame91wan.this, getString(R.string.txtServerErro));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(
					ChargeGame91wan.this,
					true,
					getString(R.string.hintGettingDataFromServer),1);
		}
	}
	
	/**
	 * jsonObj holds the account rules set by SetAccountInfo. jsonArray is scratch space for
	 * ConvertJsonStringToDictList.
	 */
	JSONObject jsonObj;
	JSONArray jsonArray;

	@Override
	protected void processChargeButton() {
		
	}
}
