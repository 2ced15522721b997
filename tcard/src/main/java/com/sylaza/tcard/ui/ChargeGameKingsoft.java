/*
 * Collects the details for a game-account charge and passes them on to the payment screen.
 * onCreate reads the product from the launching Intent's extras, presets the server from the
 * product ID, and starts a chain of background lookups. The chain runs account info, then
 * verification images, then the game list, then areas, then extra options. Each list reply fills a
 * spinner and reveals its table row, and each selection is stored in the ID and name string
 * fields. Later requests and the final payment bundle read those fields. The charge button checks
 * the account, the selections and both codes, builds a summary text, and starts the payment
 * activity with the updated extras bundle.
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

/**
 * 金山游戏充值Activity
 * 
 */
public class ChargeGameKingsoft extends ChargeCommonActivity implements View.OnClickListener {
	
	/**
	 * Holds the InfoList array from the most recent ConvertJsonStringToDictList call, so each
	 * later lookup overwrites it.
	 */
	JSONArray jsonArray;  //jsonObject data	
	/**
	 * Choices for how many cards to buy. The leading spaces are stripped when a choice is copied
	 * into BuyNum.
	 */
	private static final String[] _cardStrAmount ={" 1"," 2"," 3"," 4"," 5"," 6"," 7"," 8"," 9"," 10"};
	
	/**
	 * After SetAccountInfo succeeds, this holds the inner ResultData object. ConfirmAccountInfo
	 * reads the length limits from it, and it stays null until that reply has been parsed.
	 */
	JSONObject jsonObj;//jsonObject data
	
	private TextView textGame;
	
	private LinearLayout verifyCodePanel;
	private EditText editVerifyCode;
	private ImageView imgVerifyCode;
	private EditText editMatrixCode;
	private ImageView imgMatrixCode;
	
	//充值信息列表
	private TextView txtGameType;  //充值类型
	private TextView txtUseType;   //充值方式
	private TextView txtAmount;	   //充值金额		
	private TextView textUserAcc;
	private TextView textArea;
	private TextView textServer;
	private TextView textExtra;
	private TextView textBuyNum;
	private EditText editUserAcc;
	private Spinner spinnerGame;
	private Spinner spinnerArea;
	private Spinner spinnerServer;
	private Spinner spinnerExtra;
	private Spinner spinnerBuyNum;
	private Button BtnCharge;//充值按钮
	
	/**
	 * Replaced in onCreate by the launching Intent's extras. onClick later reuses the same object
	 * as the payment bundle.
	 */
	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();
	
	private TableRow TRGame;
	private TableRow TRArea;
	private TableRow TRServer;
	private TableRow TRExtra;
	private TableRow TRBuyNum;
	/**
	 * Selected IDs and names start empty and are set by the spinner listeners. The IDs are sent
	 * with the area, server and extra requests and end up in the payment bundle.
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
     * Trimmed text of the buy-count spinner, such as "3". onClick parses it as an int.
     */
    private String BuyNum ="";
	/**
	 * Product values copied from the Intent extras in onCreate. Every service call here is keyed
	 * on esTypeID.
	 */
	int esTypeID = 0;
	int chargeAmount =0;
	float salePrice = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_game_kingsoft);
		bundInfo = getIntent().getExtras();
		String TxtCaption = bundInfo.getString("ProductName");
		InitTitle(TxtCaption, true, false, true);
		try {
			// 获得界面布局
			GetXmlInfo();
			
		    // 充值类型 
			txtGameType.setText(bundInfo.getString("ProductName"));
			// 充值方式
			txtUseType.setText(bundInfo.getString("ChargeType"));
			// 充值金额
			txtAmount.setText(bundInfo.getString("priceName"));	
			// When an extra is missing, these getters fall back to 0 and 0.0f, which makes the
			// amount due 0.
			esTypeID = bundInfo.getInt("EsTypeID");
			chargeAmount = bundInfo.getInt("BuyNum");
			salePrice = bundInfo.getFloat("SalePrice");
			
			int pdtID = bundInfo.getInt("ProductID");
			// Runs on the UI thread before any async lookup starts, so ServerID is already preset
			// when the extra-info request reads it.
			GetKingsoftTypeByPID(pdtID);
			
			MyAsyncTask myAsyncTask = new MyAsyncTask();
			// Starts the lookup chain. Its reply goes to SetAccountInfo, which may start the
			// game-list request.
			myAsyncTask.execute(AsyncOptName.GetAccountInfo);			
			
			// 将当前Activity入栈
			AppActivityManager.getAppManager().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 根据产品ID预先设定服务器信息
	private void GetKingsoftTypeByPID(int pdtID){
	    EsalesWebService esalesService = new EsalesWebService();
		String ksType = esalesService.GetKingsoftTypeByPID(pdtID);
		if(!ksType.equals("")){
			try {							
				JSONObject tmpJsonObj = new JSONObject(ksType);
				ServerID = tmpJsonObj.getString("cardType");
				ServerName = tmpJsonObj.getString("cardTypeName");				
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
	}
	
	// 将界面控件绑定到变量
	public void  GetXmlInfo(){

	    txtGameType = (TextView) findViewById(R.id.txtGameType);
		txtUseType = (TextView) findViewById(R.id.txtUseType);
		txtAmount = (TextView) findViewById(R.id.txtAmount);		
		textUserAcc = (TextView)findViewById(R.id.textUserAcc);
		textGame = (TextView)findViewById(R.id.textGame);
		textArea = (TextView)findViewById(R.id.textArea);
		textServer = (TextView)findViewById(R.id.textServer);
		textExtra = (TextView)findViewById(R.id.textExtra);	
		textBuyNum = (TextView)findViewById(R.id.textBuyNum);	
		BtnCharge = (Button)findViewById(R.id.BtnCharge);
		
		editUserAcc = (EditText)findViewById(R.id.editUserAcc);
		TRGame = (TableRow)findViewById(R.id.trGame);
		TRArea = (TableRow)findViewById(R.id.trArea);
		TRServer = (TableRow)findViewById(R.id.trServer);
		TRExtra = (TableRow)findViewById(R.id.trExtra);
		TRBuyNum = (TableRow)findViewById(R.id.trBuyNum);
		
		spinnerGame = (Spinner)findViewById(R.id.spinnerGame);
		spinnerArea = (Spinner)findViewById(R.id.spinnerArea);
		spinnerServer= (Spinner)findViewById(R.id.spinnerServer);
		spinnerExtra= (Spinner)findViewById(R.id.spinnerExtra);
		spinnerBuyNum= (Spinner)findViewById(R.id.spinnerBuyNum);
		
		verifyCodePanel = (LinearLayout)findViewById(R.id.VerifyCodePanel);
		editVerifyCode=(EditText)findViewById(R.id.editVerifyCode);
		imgVerifyCode=(ImageView)findViewById(R.id.imgVerifyCode);
		editMatrixCode=(EditText)findViewById(R.id.editMatrixCode);
		imgMatrixCode=(ImageView)findViewById(R.id.imgMatrixCode);
		
		BtnCharge.setOnClickListener(this);	
		
		//充值数量
        ArrayAdapter<String> adapterType2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,_cardStrAmount);
        adapterType2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBuyNum.setAdapter(adapterType2); 
        spinnerBuyNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String s =spinnerBuyNum.getSelectedItem().toString();
				BuyNum = s.trim();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        }); 
	}

	/**
	 * Handles the account reply. Its ResultData field is itself a JSON string, so it is parsed a
	 * second time. The inner object names the account field and supplies the length limits. After
	 * that, the verification images are loaded, and the game list is requested only when the
	 * service maps esTypeID to a nonzero type.
	 */
	private void SetAccountInfo(String actInfo) {
		if(actInfo.equals("")){
			CommonUtil.ShowServerErroAlert(this,getString(R.string.txtServerErro));
		} else {
			try {
				jsonObj = new JSONObject(actInfo);
				String resultData = jsonObj.getString("ResultData");
				jsonObj = new JSONObject(resultData);
				String actName = jsonObj.getString("ActName");
				textUserAcc.setText(actName);
				
				ShowVerifyCode();
				
				EsalesWebService esalesService = new EsalesWebService(this);
				int esType = esalesService.GetEsTypeByEsID(esTypeID);
				if (esType != 0) {
					MyAsyncTask myAsyncTask = new MyAsyncTask();
					myAsyncTask.execute(AsyncOptName.GetGameInfo);
				}
			} catch (JSONException e) {
				ShowAlert("获取账号信息失败:"+e.getMessage());
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Fetches the two code images for this product type. The panel is made visible only when both
	 * byte arrays are non-empty. If either is empty, the panel keeps its layout visibility.
	 */
	private void ShowVerifyCode() {
		EsalesWebService esalesService = new EsalesWebService();
		byte[] imgBytes=esalesService.GetVerifyCode(esTypeID);
		byte[] imgBytesMatrix=esalesService.GetMatrixCode(esTypeID);
		if(imgBytes.length>0&&imgBytesMatrix.length>0){
			imgVerifyCode.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0,imgBytes.length));
			imgMatrixCode.setImageBitmap(BitmapFactory.decodeByteArray(imgBytesMatrix, 0,imgBytesMatrix.length));
			verifyCodePanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the game spinner from a non-empty reply and reveals its row. Choosing a game whose id
	 * is neither "-1" nor "0" requests that game's areas. The ids "-1" and "0" are treated as
	 * placeholder entries throughout.
	 */
	private void SetGameInfo(String gameInfo)
	{
		if(gameInfo.length()>0) {
			BindGameText(textGame,gameInfo);
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if(!dicts.isEmpty()){
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerGame.setAdapter(adapterType);
				TRGame.setVisibility(View.VISIBLE);
			    spinnerGame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						DictData curDict = (DictData)spinnerGame.getSelectedItem();
						GameID = curDict.getId();
						GameName = curDict.getText();
						
						if(!(GameID.contentEquals("-1")||GameID.contentEquals("0"))){
							MyAsyncTask myAsyncTask = new MyAsyncTask();
							myAsyncTask.execute(AsyncOptName.GetAreaInfo);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
			    });
			}
		}
	}
		
	/**
	 * Same pattern for areas. A real area choice requests extra info, not the server list, using
	 * the current game, area and server IDs.
	 */
	public void SetAreaInfo(String gameInfo)
	{
		if(gameInfo.length()>0) {
			BindGameText(textArea,gameInfo);
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if(!dicts.isEmpty()){
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerArea.setAdapter(adapterType);
				TRArea.setVisibility(View.VISIBLE);
				spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						DictData curDict = (DictData)spinnerArea.getSelectedItem();
						AreaID = curDict.getId();
						AreaName = curDict.getText();
						
						if(!(AreaID.contentEquals("-1")||AreaID.contentEquals("0"))){
							MyAsyncTask myAsyncTask = new MyAsyncTask();
							myAsyncTask.execute(AsyncOptName.GetExtraInfo);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
			    });
			}
		}
	}
	
	/**
	 * Same pattern for servers. It is reached only when a GetServerInfo task returns, and a real
	 * server choice requests extra info.
	 */
	public void SetServerInfo(String gameInfo)
	{
		if(gameInfo.length()>0) {
			BindGameText(textServer,gameInfo);
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if(!dicts.isEmpty()){
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerServer.setAdapter(adapterType);
				TRServer.setVisibility(View.VISIBLE);
			    spinnerServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						DictData curDict = (DictData)spinnerServer.getSelectedItem();
						ServerID = curDict.getId();
						ServerName = curDict.getText();
						
						if(!(ServerID.contentEquals("-1")||ServerID.contentEquals("0"))){
							MyAsyncTask myAsyncTask = new MyAsyncTask();
							myAsyncTask.execute(AsyncOptName.GetExtraInfo);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
			    });
			}
		}
	}
	
	/**
	 * Last list in the chain. A selection only records the extra ID and name and starts no further
	 * request.
	 */
	public void SetExtraInfo(String gameInfo)
	{
		if(gameInfo.length()>0) {
			BindGameText(textExtra,gameInfo);
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if(!dicts.isEmpty()){
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerExtra.setAdapter(adapterType);
				TRExtra.setVisibility(View.VISIBLE);
				spinnerExtra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						DictData curDict = (DictData)spinnerExtra.getSelectedItem();
						ExtraID = curDict.getId();
						ExtraName = curDict.getText();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
			    });
			}
		}
	}
	
	/**
	 * Reads ResultData, then ShowInfo, then text, parsing at each level because every level
	 * arrives as a JSON string. The result becomes the label of a row. An empty string at either
	 * level leaves the label unchanged.
	 */
	private void BindGameText(TextView textView,String gameInfo) {
		try {			
			String resultData = new JSONObject(gameInfo).getString("ResultData");
			if (resultData.length()>0) {				
				resultData = new JSONObject(resultData).getString("ShowInfo");
				if (resultData.length()>0) {				
					textView.setText(new JSONObject(resultData).getString("text"));
				}
			}
		}  catch (JSONException e) {
			ShowAlert("绑定游戏title信息失败:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns ResultData, then InfoList, into DictData items built from each element's id and name.
	 * On empty levels or a JSON error it returns the empty list, and callers then leave the
	 * spinner and its row untouched.
	 */
	public List<DictData> ConvertJsonStringToDictList(String jsonString) {
		List<DictData> dicts = new ArrayList<DictData>();		
		try {			
			String resultData = new JSONObject(jsonString).getString("ResultData");
			if (resultData.length()>0) {				
				resultData = new JSONObject(resultData).getString("InfoList");
				if (resultData.length()>0) {					
					jsonArray = new JSONArray(resultData);
					for (int i=0; i<jsonArray.length(); i++){
						JSONObject tmpJsonObj = (JSONObject)jsonArray.get(i);
						dicts.add(new DictData(tmpJsonObj.getString("id"),tmpJsonObj.getString("name")));
					}
					return dicts;
				}
			}
		} catch (JSONException e) {
			ShowAlert("获取游戏信息失败:"+e.getMessage());
			e.printStackTrace();
		}
		
		return dicts;
	}
	
	/**
	 * Checks run in this order: the account field is not empty, its length is within limits, every
	 * shown selection is real, and both codes are filled in. Each failure shows an alert and stops
	 * the charge.
	 */
	@Override
	public void onClick(View v) {
		// 充值按钮处理
		if (v == BtnCharge) {			
			String GameTypeValue = txtGameType.getText().toString();//充值类型
			String chargetype = txtUseType.getText().toString();//充值方式
			String chargeamount = txtAmount.getText().toString();//充值面额				
			String UserAcc = textUserAcc.getText().toString();
			String UserAccContent = editUserAcc.getText().toString();
			if (UserAccContent.equals("")) {
				ShowAlert(UserAcc+"不能为空");
			} else if (ConfirmAccountInfo(UserAccContent) && ConfirmGameInfo()) {
				
				if(!editVerifyCode.getText().toString().equals("")&&
						!editMatrixCode.getText().toString().equals("")){
					String verifyCode=editVerifyCode.getText().toString();
					String matrixCode=editMatrixCode.getText().toString();
					// Amount due is chargeAmount × card count × salePrice × 100, rounded to the
					// nearest whole number. For example, 2 × 3 × 4.6 × 100 = 2760. BuyNum
					// must already hold a digit string set by the buy-count spinner, because
					// Integer.parseInt throws on "".
					String ShowInfo = Html.fromHtml	(" 充值方式："+ chargetype +"<br> 充值面额："+ chargeamount +"<br> 充入卡数量："+ BuyNum +"<br> 应付 T 点： <font color=red>"+ Math.round(chargeAmount * Integer.parseInt(BuyNum) * salePrice * 100) + "</font><br>").toString();
					// Each block below adds a "label : name" line to the summary, using the row
					// label set by BindGameText.
					if (GameID != "") {
						ShowInfo += Html.fromHtml(" " + textGame.getText().toString() + " : " + GameName + "<br> ").toString();
					}		
					
					if (AreaID != "") {
						ShowInfo += Html.fromHtml(" " + textArea.getText().toString() + " : " + AreaName + "<br> ").toString();
					}
					
					if (ServerID != "") {
						ShowInfo += Html.fromHtml(" " + textServer.getText().toString() + " : " + ServerName + "<br> ").toString();
					}
					
					if (UserAccContent != null) {
						ShowInfo += Html.fromHtml(" " + UserAcc + " : " + UserAccContent).toString();		
					}
					
					Intent paymentIntent = new Intent(this,ChargePaymentKingsoft.class);
					// This is the same Bundle object received in onCreate, so these puts change
					// the activity's extras as well.
					Bundle bundle = bundInfo;
					bundle.putString("Type", "GameCharge");
					bundle.putString("ShowInfo",ShowInfo);
					// Sends the total unit count rather than the card count. For example,
					// chargeAmount 2 with BuyNum "3" sends 6.
					bundle.putInt("BuyNum", chargeAmount * Integer.parseInt(BuyNum));
					bundle.putString("AccountName",UserAccContent);
					bundle.putString("GameID", GameID);
					bundle.putString("AreaID", AreaID);
					bundle.putString("ServerID", ServerID);
					bundle.putString("ExtraID", ExtraID);
					
					bundle.putString("GameName", GameName);
					bundle.putString("AreaName", AreaName);
					bundle.putString("ServerName", ServerName);
					bundle.putString("ExtraName", ExtraName);
					
					bundle.putString("VerifyCode",verifyCode);
					bundle.putString("MatrixCode",matrixCode);
					paymentIntent.putExtras(bundle);
					startActivity(paymentIntent);
				}
				else{
					ShowAlert("矩阵码和验证码都不能为空");
				}		
			}
		}
	}
	
	/**
	 * Returns true only when the entered account length is within MinNum..MaxNum, both ends
	 * included. For example, with 6 and 16, a 3-character account fails and a 10-character one
	 * passes. A missing limit or a null jsonObj shows an alert and returns false.
	 */
	private boolean ConfirmAccountInfo(String actValue)
	{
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
				if (actValue.length() >= minLength && actValue.length() <= maxLength) {
					result = true;
				} else {
					ShowAlert("帐号长度不合法");
				}
			} catch(JSONException e) {
				e.printStackTrace();
				ShowAlert("帐号类型信息异常");
			}				
		} 
		return result;
	}
	
	/**
	 * Only rows that were made visible are checked, so a product whose chain never revealed a row
	 * passes for that row. A visible row whose ID is still "-1" or "0" blocks the charge and names
	 * the row label in the alert.
	 */
	private boolean ConfirmGameInfo(){
		boolean result = false;	
		if ((TRGame.getVisibility() == View.VISIBLE)&&(GameID.contentEquals("-1")||GameID.contentEquals("0"))) {
			ShowAlert("请先选择"+textGame.getText().toString()+"!");
		} else if ((TRArea.getVisibility() == View.VISIBLE)&&(AreaID.contentEquals("-1")||AreaID.contentEquals("0"))) {
			ShowAlert("请先选择"+textArea.getText().toString()+"!");
		} else if ((TRServer.getVisibility() == View.VISIBLE)&&(ServerID.contentEquals("-1")||ServerID.contentEquals("0"))) {
			ShowAlert("请先选择"+textServer.getText().toString()+"!");
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Runs one service lookup off the UI thread. It returns the operation's enum name in slot 0
	 * and the raw reply in slot 1, and onPostExecute routes the reply by that name. The ID fields
	 * are read when the task runs, so they reflect the latest selections.
	 */
	private class MyAsyncTask extends AsyncTask<AsyncOptName, Void, String[]> {
		@Override
		protected String[] doInBackground(AsyncOptName... params) {
			
			EsalesWebService esalesService = new EsalesWebService();
			
			String[] results = new String[3];
			
			AsyncOptName curOptName = params[0];
			AsyncOptName optName = curOptName;
			// Slot 0 always gets the enum's name, which is what the branches in onPostExecute
			// compare against.
			results[0] = optName.name();

			switch(curOptName) {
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

			// Called with false here and with true in onPreExecute, around each lookup.
			CommonUtil.ShowProcessDialogNew(ChargeGameKingsoft.this, false, getString(R.string.hintGettingDataFromServer), 1);
			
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
				CommonUtil.ShowServerErroAlert(ChargeGameKingsoft.this, getString(R.string.txtServerErro));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(ChargeGameKingsoft.this, true, getString(R.string.hintGettingDataFromServer), 1);
		}
	}

	/**
	 * The constant names double as the routing strings in onPostExecute. Renaming one changes
	 * which handler, if any, receives its reply.
	 */
	private enum AsyncOptName {
		GetAccountInfo, GetGameInfo, GetAreaInfo, GetServerInfo, GetExtraInfo
	}

	/**
	 * Does nothing here. Charging is handled by onClick on the charge button.
	 */
	@Override
	protected void processChargeButton() {

	}
}
