/*
 * Drives a game top-up form: it shows the product passed in the launching Intent's extras, then
 * loads account rules, the game, area, server and extra choices through a chain of background
 * requests, and finally checks the form and opens the payment screen. Each request result is
 * routed back on the UI thread to a Set…Info method. The account step can start the game step, and
 * the game step starts the area step. Choosing a server starts the extra step. The ID and name
 * fields filled by the spinners are shared by the background requests, the checks and the payment
 * Bundle.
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
import com.sylaza.tcard.R;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.model.DictData;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏点卡充值Activity
 * */
public class ChargeGameQQ extends ChargeCommonActivity implements
		View.OnClickListener {
	
	/**
	 * Each constant names one request; doInBackground returns the constant's name() as result[0]
	 * so onPostExecute knows which Set…Info method gets the response.
	 */
	private enum AsyncOptName{GetAccountInfo, GetGameInfo,GetAreaInfo,GetServerInfo,GetExtraInfo};
	
    Bundle bundInfo=new Bundle();
    Intent intent = new Intent();
	
	private TextView txtGameType, txtUseType, txtAmount,textUserAcc, textGame,textArea,textServer,textExtra;
	private EditText editUserAcc;
	private Button BtnCharge;
	private TableRow TRGame,TRArea,TRServer,TRExtra;
	private Spinner spinnerGame,spinnerArea,spinnerServer,spinnerExtra;
	
	private String GameID,GameName,AreaID,AreaName,ServerID,ServerName,ExtraID,ExtraName;
	{
		// Starts every selection ID and name as an empty string, so the checks and the summary in
		// onClick see "" rather than null for a level that was never chosen.
		GameID="";GameName="";AreaID="";AreaName="";ServerID="";ServerName="";ExtraID="";ExtraName="";
	}
	/**
	 * Values copied from the launching extras in onCreate: esTypeID selects the account rules and
	 * option lists, chargeAmount is the BuyNum count and salePrice the unit price used for the
	 * T-point total.
	 */
	int esTypeID = 0;
	int chargeAmount = 0;
	float salePrice = 0;
	/**
	 * Game identifier looked up from the product, price set and face value; SetGameInfo and
	 * SetAreaInfo build their options from it, and it stays 0 when the lookup returns an empty
	 * string.
	 */
	int subGameId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_game);
		
		// Replaces the field's initial Bundle with the launching extras; later reads, and the puts
		// in onClick, all use this object.
		bundInfo = getIntent().getExtras();
		// 初始化界面
		InitTitle(bundInfo.getString("ProductName"), true, false, true);
		// 初始化属性值
		try {
			// Views must be bound before the text fields below are set, or the setText calls would
			// hit null references.
			GetXmlInfo();

			txtGameType.setText(bundInfo.getString("ProductName"));
			txtUseType.setText(bundInfo.getString("ChargeType"));
			txtAmount.setText(bundInfo.getString("priceName"));

			esTypeID = bundInfo.getInt("EsTypeID");
			chargeAmount = bundInfo.getInt("BuyNum");
			salePrice = bundInfo.getFloat("SalePrice");
			
			//获取Esales中 SubGameId
			int pid= bundInfo.getInt("ProductID");
			String s_flnid = String.valueOf(bundInfo.getInt("setID"));
			String product_price =  bundInfo.getString("priceName");
			
			ProductService pdtService = new ProductService();
			// The product ID, the set ID as text and the face-value name together select the
			// SubGameId; the result is parsed as an int.
			String sSubGameId = pdtService.GetSubGameId(pid, s_flnid, product_price);
			subGameId = sSubGameId != "" ? Integer.parseInt(sSubGameId) : 0;

			MyAsyncTask myAsyncTask = new MyAsyncTask();
			// Starts the request chain; every later request is started from a result handler or a
			// spinner listener.
			myAsyncTask.execute(AsyncOptName.GetAccountInfo);
			// 加入列表
			AppActivityManager.getAppManager().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds every view used by the form and registers this activity as the charge button's click
	 * handler.
	 */
	public void GetXmlInfo(){
		txtGameType = (TextView) findViewById(R.id.txtGameType);
		txtUseType = (TextView) findViewById(R.id.txtUseType);
		txtAmount = (TextView) findViewById(R.id.txtAmount);
		textUserAcc=(TextView) findViewById(R.id.textUserAcc);
		textGame =(TextView) findViewById(R.id.textGame);
		textArea=(TextView) findViewById(R.id.textArea);
		textServer=(TextView) findViewById(R.id.textServer);
		textExtra=(TextView) findViewById(R.id.textExtra);
		
		BtnCharge = (Button) findViewById(R.id.BtnCharge);
		editUserAcc	= (EditText) findViewById(R.id.editUserAcc);
		TRGame =  (TableRow) findViewById(R.id.trGame);
		TRArea=  (TableRow) findViewById(R.id.trArea);
		TRServer=  (TableRow) findViewById(R.id.trServer);
		TRExtra=  (TableRow) findViewById(R.id.trExtra);
		
		spinnerGame = (Spinner) findViewById(R.id.spinnerGame);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
		spinnerServer = (Spinner) findViewById(R.id.spinnerServer);
		spinnerExtra = (Spinner) findViewById(R.id.spinnerExtra);
		
		BtnCharge.setOnClickListener(this);
	}
	
	/**
	 * After SetAccountInfo, jsonObj holds the decoded ResultData object, whose MinNum and MaxNum
	 * bounds ConfirmAccountInfo reads later.
	 */
	JSONObject jsonObj;
	JSONArray jsonArray;
	/**
	 * An empty response shows the server error alert. Otherwise the ResultData value is a JSON
	 * string that is parsed a second time, and its ActName becomes the account field's label.
	 */
	private void SetAccountInfo(String actInfo)
	{
		if(actInfo.equals("")){
			CommonUtil.ShowServerErroAlert(ChargeGameQQ.this,getString(R.string.txtServerErro));
		}
		else{
			try {
				jsonObj = new JSONObject(actInfo);
				String resultData = jsonObj.getString("ResultData");
				jsonObj = new JSONObject(resultData);

				String actName = jsonObj.getString("ActName");

				textUserAcc.setText(actName);
				
				EsalesWebService esservice = new EsalesWebService(ChargeGameQQ.this);
				int esType = esservice.GetEsTypeByEsID(esTypeID);
				
				// The game step starts only when the service reports a nonzero type for esTypeID;
				// otherwise the chain stops after the account step.
				if (esType != 0) {
					MyAsyncTask myAsyncTask = new MyAsyncTask();
					myAsyncTask.execute(AsyncOptName.GetGameInfo);
				}
				
			} catch (JSONException e) {
				ShowAlert("获取账号信息失败:"+ e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Builds the game list from subGameId alone, without using the response text. The switch
	 * always adds exactly one entry, so the list is never empty. An unknown ID yields the entry
	 * "-1".
	 */
	private void SetGameInfo(String gameInfo)
	{
		List<DictData> dicts = new ArrayList<DictData>();

		switch (subGameId) {
		case 16:
			dicts.add(new DictData("16", "QQ华夏"));
			break;
		case 17:
			dicts.add(new DictData("17", "QQ三国"));
			break;
		case 19:
			dicts.add(new DictData("19", "DNF点券"));
			break;
		case 24:
			dicts.add(new DictData("24", "英雄岛点券"));
			break;
		case 25:
			dicts.add(new DictData("25", "绿色征途"));
			break;		
		default:
			dicts.add(new DictData("-1", "设置游戏错误"));
			break;
		}
		
		if (!dicts.isEmpty()) {
			ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(
					this, android.R.layout.simple_spinner_item, dicts);
			adapterType
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerGame.setAdapter(adapterType);
			spinnerGame.setSelection(0);
			// Sets the game ID directly, because this spinner gets no selection listener; for
			// example, subGameId 17 gives GameID "17".
			GameID = dicts.get(0).getId();
			GameName = dicts.get(0).getText();
			
			MyAsyncTask myAsyncTask = new MyAsyncTask();
			// The area step also makes no web call; its empty response just moves the chain on to
			// SetAreaInfo on the UI thread.
			myAsyncTask.execute(AsyncOptName.GetAreaInfo);
		}
	}
	
	public void SetAreaInfo(String gameInfo)
	{
		List<DictData> dicts = new ArrayList<DictData>();
		String strPrice = bundInfo.getString("priceName");

		// Area options exist only for subGameId 16. priceName must be numeric here. Each divisor
		// that the price passes adds its entries: 50 offers 3100 and 3006, 30 also 3005 and 3004.
		if (subGameId == 16 && strPrice != "0") {
			int price = Integer.parseInt(strPrice);
			
			if (price % 5 == 0) {
				dicts.add(new DictData("3100", "点券"));
				dicts.add(new DictData("3006", "铜板"));
			}
			if (price % 10 == 0) {
				dicts.add(new DictData("3005", "银元宝"));
			}
			if (price % 30 == 0) {
				dicts.add(new DictData("3004", "金元宝"));
			}
		}
		
		// The area row is shown only when some area option was added; with no options the row
		// keeps its layout visibility and AreaID stays "".
		if(!dicts.isEmpty()){
			ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(this, android.R.layout.simple_spinner_item, dicts);
			adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerArea.setAdapter(adapterType);
			
			TRArea.setVisibility(View.VISIBLE);
			// AreaID and AreaName change only through this listener, so they hold whichever area
			// entry was last selected.
			spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					DictData curDict = (DictData)spinnerArea.getSelectedItem();
					AreaID = curDict.getId();
					AreaName = curDict.getText();
				}

				public void onNothingSelected(AdapterView<?> parent) {}					
			});
		}
		
	}
	
	/**
	 * Does nothing for an empty response. Otherwise it labels the server row from the response's
	 * ShowInfo text and fills the server spinner from its InfoList.
	 */
	public void SetServerInfo(String gameInfo)
	{
		if(gameInfo.length()>0){
			BindGameText(textServer,gameInfo);
			
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);

			if(!dicts.isEmpty()){
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerServer.setAdapter(adapterType);
				TRServer.setVisibility(View.VISIBLE);
				spinnerServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						DictData curDict = (DictData)spinnerServer.getSelectedItem();
						ServerID = curDict.getId();
						ServerName = curDict.getText();
						
						// Server IDs "-1" and "0" are treated as placeholders, so picking one does
						// not start the extra-info request.
						if(!ServerID.contentEquals("-1")  &&  !ServerID.contentEquals("0"))
						{
							MyAsyncTask myAsyncTask = new MyAsyncTask();
							myAsyncTask.execute(AsyncOptName.GetExtraInfo);
						}
						
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}					
				});
				
				
			}
			
		}
		
	}
	
	/**
	 * Mirrors SetServerInfo for the last level, but selecting an extra item starts no further
	 * request.
	 */
	public void SetExtraInfo(String gameInfo)
	{
		if(gameInfo.length()>0){
			BindGameText(textExtra,gameInfo);
			
			List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
			if(!dicts.isEmpty()){
				ArrayAdapter<DictData> adapterType = new ArrayAdapter<DictData>(this, android.R.layout.simple_spinner_item, dicts);
				adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerExtra.setAdapter(adapterType);
				TRExtra.setVisibility(View.VISIBLE);
				spinnerExtra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						DictData curDict = (DictData)spinnerExtra.getSelectedItem();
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
	 * Decodes three nested layers: the ResultData string, then the ShowInfo string inside it, then
	 * the "text" value. An empty layer leaves the label unchanged, and a parse error shows an
	 * alert.
	 */
	private void BindGameText(TextView textView,String gameInfo)
	{
		try {
			String resultData = new JSONObject(gameInfo).getString("ResultData");
			if(resultData.length()>0){
				resultData=new JSONObject(resultData).getString("ShowInfo");
				if(resultData.length()>0)
				{
					textView.setText(new JSONObject(resultData).getString("text"));
				}
			}
		} catch (JSONException e) {
			ShowAlert("绑定游戏title信息失败:"+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns ResultData → InfoList into DictData items built from each element's "id" and "name".
	 * An empty layer gives an empty list. On a JSON error the alert is shown, and any items added
	 * before the error are still returned.
	 */
	public List<DictData> ConvertJsonStringToDictList(String jsonString)
	{
		List<DictData> dicts = new ArrayList<DictData>();	
		try {
			String resultData = new JSONObject(jsonString).getString("ResultData");
			if(resultData.length()>0){
				resultData=new JSONObject(resultData).getString("InfoList");
				if(resultData.length()>0)
				{
					// The parsed array is kept in the jsonArray field; it is only read inside this
					// loop.
					jsonArray=new JSONArray(resultData);
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject tmpJsonObj =(JSONObject)jsonArray.get(i);
						dicts.add(new DictData(tmpJsonObj.getString("id"), tmpJsonObj.getString("name")));
					}
					
					return dicts;
				}
			}
		} catch (JSONException e) {
			ShowAlert("获取游戏信息失败:"+ e.getMessage());
			e.printStackTrace();
		}
		
		return dicts;
	}
	
	/**
	 * Reacts only to the charge button. The order is: account text must be non-empty, then the
	 * length rule, then the row checks; only then is the summary built and the Esales quantity
	 * derived.
	 */
	@Override
	public void onClick(View v) {
		if (v == BtnCharge) {

			String gametype = txtGameType.getText().toString();// 充值游戏类型
			String chargetype = txtUseType.getText().toString();// 充值方式
			String chargeamount = txtAmount.getText().toString(); // 充值面额

			String UserAcc = textUserAcc.getText().toString();
			String UserAccContent = editUserAcc.getText().toString();

			if (UserAccContent.equals("")) {
				ShowAlert(UserAcc + "不能为空");
			} else {

				// ConfirmAccountInfo runs first and shows its own alert, so ConfirmGameInfo is
				// evaluated only when the account passes.
				if (ConfirmAccountInfo(UserAccContent) && ConfirmGameInfo()) {
					// T points = BuyNum × SalePrice × 100, rounded. For example, 2 × 9.6 × 100 =
					// 1920.
					String ShowInfo = Html
							.fromHtml(
									" 充值方式：" + chargetype + "<br> 充值面额："
											+ chargeamount + "<br> 应付 T 点： <font color=red>" + Math.round(chargeAmount * salePrice * 100) + "</font><br>")
							.toString();
					
					// Each selected level adds a "label : name" line using the row label set from
					// the server response.
					if(GameID!="")
					{
						ShowInfo+= Html.fromHtml(" "+textGame.getText().toString()+" : "+GameName+"<br> ");
					}
					if(AreaID!="")
					{
						ShowInfo+= Html.fromHtml(" "+textArea.getText().toString()+" : "+AreaName+"<br> ");
					}
					if(ServerID!="")
					{
						ShowInfo+= Html.fromHtml(" "+textServer.getText().toString()+" : "+ServerName+"<br> ");
					}
					if(ExtraID!="")
					{
						ShowInfo+= Html.fromHtml(" "+textExtra.getText().toString()+" : "+ExtraName+"<br> ");
					}
					
					if (UserAccContent != null) {
						ShowInfo = ShowInfo
								+ Html.fromHtml(" " + UserAcc + " : "
										+ UserAccContent);
					}
					
					Intent itents = new Intent(ChargeGameQQ.this, ChargePaymentActivity.class);
					
					// budl is the same Bundle object as bundInfo, so these puts also change the
					// activity's extras, and a second click overwrites the same keys.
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

					//根据 游戏类型和面值 界面填写的 计算Esales用充值数量
					String msg = "";

					// Converts the count into the Esales quantity per game and area. For game
					// "16": area "3100" multiplies by 100 and requires at least 500 (BuyNum 5
					// gives 500 and passes, 4 gives 400 and fails). Areas "3004" and "3005" divide
					// by 30 and 10 with integer division and require at least 30 and 10. Area
					// "3006" keeps the count and requires at least 5. Any other area gives an
					// error message.
					int buyNum = budl.getInt("BuyNum");
					if (GameID == "16") {
						if (AreaID == "3100") {
							buyNum = buyNum * 100;
							if (buyNum < 500) {
								msg = "至少充值500点券";
							}
						} else if (AreaID == "3004") {
							buyNum = buyNum / 30;
							if (buyNum < 30) {
								msg = "充值数量填写错误!err1002";
							}
						} else if (AreaID == "3005") {
							buyNum = buyNum / 10;
							if (buyNum < 10) {
								msg = "充值数量填写错误!err1003";
							}
						} else if (AreaID == "3006") {
							if (buyNum < 5) {
								msg = "铜板至少充值5个!";
							}
						} else {
							msg = "充值类型异常，请联系管理员！";
						}
					} else if (GameID == "17") {
						// Game "17" scales by 10; every other game by 100. Each then only rejects
						// results below 1.
						buyNum = buyNum * 10;
						if (buyNum < 1) {
							msg = "充值数量填写错误!err1004";
						}
					} else {
						buyNum = buyNum * 100;
						if (buyNum < 1) {
							msg = "充值数量填写错误!err1005";
						}
					}

					// A non-empty message blocks navigation; the payment screen gets the converted
					// quantity as BuyNumEsales alongside the untouched BuyNum.
					if (msg != "") {
						ShowAlert(msg);
					} else {
						budl.putInt("BuyNumEsales", buyNum);
						itents.putExtras(budl);
						
						startActivity(itents);

					}
				}				
			}
		} 
		
	}
	
	/**
	 * Returns true only when the account text's length lies within the inclusive MinNum..MaxNum
	 * range from the account response. For example, with 5..11, "12345" passes and "1234" fails.
	 * It fails with an alert when that response never loaded.
	 */
	private boolean ConfirmAccountInfo(String actValue){
		boolean isSuccessed = false;
		
		if(actValue!="")
		{
			// 账号信息未获取成功
			if (jsonObj == null) {
				ShowAlert("帐号类型信息异常");
				return isSuccessed;
			}
			try {
				int minLength = jsonObj.getInt("MinNum");
				int maxLength = jsonObj.getInt("MaxNum");

				if(actValue.length()>=minLength && actValue.length()<=maxLength)
				{
					isSuccessed=true;
				}
				else{
					ShowAlert("帐号长度不合法");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				ShowAlert("帐号类型信息异常");
			}
		}
		return isSuccessed;
	}
	
	/**
	 * Checks the rows in order game, area, server, extra, and alerts for the first visible row
	 * whose ID is "-1" or "0". Hidden rows are skipped, whatever their ID.
	 */
	private boolean ConfirmGameInfo(){
		boolean isSuccessed = false;
		
		if(TRGame.getVisibility()==View.VISIBLE &&(GameID.contentEquals("-1") || GameID.contentEquals("0")))
		{
			ShowAlert("请先选择"+ textGame.getText().toString()+"!");
		}
		else  if(TRArea.getVisibility()==View.VISIBLE &&(AreaID.contentEquals("-1")|| AreaID.contentEquals("0")))
		{
			ShowAlert("请先选择"+ textArea.getText().toString()+"!");
		}
		else if(TRServer.getVisibility()==View.VISIBLE &&(ServerID.contentEquals("-1")|| ServerID.contentEquals("0")))
		{
			ShowAlert("请先选择"+ textServer.getText().toString()+"!");
		}
		else if(TRExtra.getVisibility()==View.VISIBLE &&(ExtraID.contentEquals("-1")|| ExtraID.contentEquals("0")))
		{
			ShowAlert("请先选择"+ textExtra.getText().toString()+"!");
		}
		else
		{
			isSuccessed=true;
		}
		
		return isSuccessed;
	}
	
	// /异步获取信息
	private class MyAsyncTask extends AsyncTask<AsyncOptName, Void, String[]> {

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Closes the progress dialog that onPreExecute opened, before any result handling, so
			// an error path still dismisses it.
			CommonUtil.ShowProcessDialogNew(ChargeGameQQ.this, false,
					getString(R.string.hintGettingDataFromServer), 1);
			// A missing result array or an empty operation name gives the generic server error
			// instead of routing.
			if (result != null && result[0]!="") {
				String optName = result[0];

				if(optName== "GetAccountInfo")
				{
					SetAccountInfo(result[1]);
				}
				else if(optName== "GetGameInfo")
				{
					SetGameInfo(result[1]);
				}
				else if(optName== "GetAreaInfo")
				{
					SetAreaInfo(result[1]);
				}
				else if(optName== "GetServerInfo")
				{
					SetServerInfo(result[1]);
				}
				else if(optName== "GetExtraInfo")
				{
					SetExtraInfo(result[1]);
				}
				
			} else {
				CommonUtil.ShowServerErroAlert(ChargeGameQQ.this,
						getString(R.string.txtServerErro));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(ChargeGameQQ.this, true,
					getString(R.string.hintGettingDataFromServer), 1);
		}

		/**
		 * Runs off the UI thread and reads the current GameID, AreaID and ServerID fields at the
		 * moment it executes. The game and area steps return an empty string without a service
		 * call.
		 */
		@Override
		protected String[] doInBackground(AsyncOptName... params) {
			EsalesWebService esalesService = new EsalesWebService();

			AsyncOptName curOptName = params[0];
			String[] results = new String[2];
			// The enum constant's name is the routing key matched in onPostExecute.
			results[0] = curOptName.name();

			switch (curOptName) {
			case GetAccountInfo:
				results[1] = esalesService.GetAccountInfo(esTypeID);
				break;
			case GetGameInfo:
				results[1] = "";
				break;
			case GetAreaInfo:
				results[1] = "";
				break;
			case GetServerInfo:
				results[1] = esalesService.GetServerInfo(esTypeID, GameID, AreaID);
				break;
			case GetExtraInfo:
				results[1] = esalesService.GetExtraInfo(esTypeID, GameID, AreaID,ServerID);
				break;
			default:
				results[1] = "";
				break;
			}

			return results;			
		}
	}

	/**
	 * Left empty here; this activity handles its charge button through onClick.
	 */
	@Override
	protected void processChargeButton() {
	}
}
