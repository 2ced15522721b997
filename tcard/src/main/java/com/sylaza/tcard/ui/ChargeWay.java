/*
 * Lets the user pick a face value for one product set and then either buy card secrets or open a
 * direct-charge screen. onCreate reads the caller's extras, sets the starting mode from
 * "chargeType" and runs MyAsyncTask to load the set's prices into spinnerAmount as ProductInfo
 * items. Choosing a value stores productInfo and, depending on charge type and EsTypeID, shows or
 * hides the quantity row. A tap on BtnCharge then branches on that row's visibility. Both branches
 * add their results to bundInfo and pass it to the next activity.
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
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.json.JSONException;
import com.sylaza.common.json.JSONObject;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.model.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *游戏点卡直充
 */
public class ChargeWay extends ChargeCommonActivity implements View.OnClickListener {
	/**
	 * Replaced by the caller's extras in onCreate. Both purchase branches later add keys to this
	 * same Bundle, so values from one tap are still present on the next.
	 */
	Bundle bundInfo = new Bundle();  // 获取参数
	Intent intent = new Intent();
	/**
	 * Indexed by the mode number 0, 1 or 2 in BtnChargeTypeShow. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] _chargeType = { " 直充", "", " 卡密" };
	/**
	 * Labels carry a leading space, which the quantity listener trims before parsing, so " 10"
	 * becomes 10.
	 */
	private static final String[] _cardStrAmount = { " 1", " 2", " 3", " 4", " 5", " 6", " 7", " 8", " 9", " 10"};
	private Button BtnCharge, BtnZC , BtnKZC,BtnTQK;//BtnTQK:提取卡密  BtnKZC:卡转充 BtnZC:直冲(充值)
	private Spinner spinnerAmount,spinnerBuyNum;//充值金额；提取数量
	private Spinner spinnerUseType;//使用分类
	private TextView txtGameType,txtGameTypePrompt;//充值类型和充值类型提示
	/**
	 * Last quantity parsed from spinnerBuyNum. Only the card-secret branch uses it, multiplying it
	 * by the sale price.
	 */
	private int BuyNum;
	private String GameTypeName;//传入的值：标题
	private String GameTypePrompt;//传入的值：标题提示
	private String ChargeType;//充值类型
	private TableRow trBuyNum;
	
	ProductInfo productInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//调用父类
		
		setContentView(R.layout.charge_for_game_step2);  // 加载游戏直冲页面
		GetXMLInfo();  //调用函数
		// 获取传递信息
		bundInfo = this.getIntent().getExtras();
		// A missing key reads as 0, which starts the screen in direct-charge mode.
		int chargeType = bundInfo.getInt("chargeType");  // 直冲类型
		BtnChargeTypeShow(chargeType);
		int setID = bundInfo.getInt("setID");  // 获取setID
		// Set ID 0, which is also the value when the key is absent, means there is nothing to
		// load. finish() only schedules closing, so the title and registration below still run.
		if(setID != 0){
			new MyAsyncTask().execute(setID);  // 得到ProductInfo数据
		}else{
			CommonUtil.ShowServerErroAlert(ChargeWay.this, getString(R.string.Searche_GameInfo_Again));
			Intent intentHome = new Intent(ChargeWay.this,UCardMainActivity.class);
			startActivity(intentHome);
			finish();
		}
		GameTypeName = bundInfo.getString("showName");//传入的名字
		GameTypePrompt = bundInfo.getString("showKeys");//传入的注意事项

		InitTitle(GameTypeName,true,false,true); //设置标题
		AppActivityManager.getAppManager().addActivity(this);//app总管理类 加入本页面
	}

	// 获取页面所有XML的属性
	private void GetXMLInfo(){
		spinnerAmount = (Spinner) findViewById(R.id.spinnerAmount);//充值金额
		spinnerBuyNum = (Spinner) findViewById(R.id.spinnerBuyNum);//充值数量
		trBuyNum = (TableRow) findViewById(R.id.trRealCardNum);
		BtnCharge = (Button) findViewById(R.id.BtnCharge);//充值
		BtnCharge.setOnClickListener(this);//BtnCharge点击事件
		BtnZC = (Button) findViewById(R.id.ibtnZC);//直冲			
		BtnZC.setOnClickListener(this);//直冲点击事件
		BtnTQK = (Button) findViewById(R.id.ibtnBC);//提取卡密		
		BtnTQK.setOnClickListener(this);//提取卡密点击事件
		//设置充值数量： 1 2 3 4 5 6 7 8 9 10
		ArrayAdapter<String> adapterType2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, _cardStrAmount);
		adapterType2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBuyNum.setAdapter(adapterType2);
	
		//Spinner事件
		OnItemSelectedListener();
	}
	

	// Spinner事件
	public void OnItemSelectedListener(){
		spinnerAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				productInfo = null;
				// The item is a ProductInfo because MyAsyncTask binds an ArrayAdapter<ProductInfo>
				// to this spinner.
				productInfo = (ProductInfo) spinnerAmount.getSelectedItem();
				// 2 always means card-secret. For 1, EsTypeID 0 (no direct-charge type) switches
				// to card-secret; otherwise the row is hidden and direct charge is offered again. Any
				// other value hides the row.
				if(bundInfo.getInt("chargeType") == 2){
					trBuyNum.setVisibility(View.VISIBLE);  // 显示提取数量
					BtnChargeTypeShow(2);				
				}else if(bundInfo.getInt("chargeType") == 1){
					//区分支持直充的游戏和卡密的游戏，并设置充值方式
					if(productInfo.GetEsTypeID() == 0){//没有设置直冲类型
						trBuyNum.setVisibility(View.VISIBLE);  // 显示提取数量
						BtnChargeTypeShow(2);	
					}else{
						trBuyNum.setVisibility(View.GONE);
						BtnChargeTypeShow(1);
						BtnZC.setEnabled(true);
					}
				}else {
					trBuyNum.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinnerBuyNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// 记录选择的提取数量
				String str = spinnerBuyNum.getSelectedItem().toString();
				// Without trim, the leading space in each label would make parseInt throw
				// NumberFormatException.
				BuyNum = Integer.parseInt(str.trim());
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		if(v == BtnCharge){  // 充值按钮的点击事件（通过EsTypeID来判断充值的方式） 
			if (productInfo != null) {  // 如果金额选择了的话
				// This visibility, set by the amount listener, picks the branch: visible means a
				// card-secret purchase and hidden means direct charge.
				if(trBuyNum.getVisibility() == View.VISIBLE){

					String pdtName = GameTypeName;
					//计算应付T点
					float totalMoney = BuyNum * productInfo.GetSalePrice();
					// toString on the Spanned result keeps only plain text, with each <br> turned
					// into a line break.
					String ShowInfo = (Html.fromHtml(
							" 充值方式：提取卡密<br>"+
							" 提取面额："+productInfo.GetShowName()+"<br>"+
							" 提取数量："+BuyNum+"<br>"+
							" 应付 T 点： <font color=red>"+Math.round(100 * totalMoney)+"</font><br>")).toString();
					//实例化意图，跳转到付款界面
					Intent intent = new Intent(ChargeWay.this,ChargePaymentActivity.class);
					// budl is the same object as bundInfo, not a copy, so these keys are written
					// into bundInfo as well.
					Bundle budl = bundInfo;//所有信息都包含到这里。
					budl.putInt("ProductID", productInfo.GetPdtID());//游戏ID
					budl.putString("ProductName", pdtName);//游戏类型
					// The literal "2" is sent here, whereas the direct branch sends the label held
					// in ChargeType.
					budl.putString("ChargeType", "2");//充值类型（卡密为2）
					budl.putInt("BuyNum", BuyNum);//购买数量
					budl.putFloat("SalePrice", productInfo.GetSalePrice());
					budl.putString("priceName", productInfo.GetShowName());
					budl.putString("ShowInfo", ShowInfo);
					
					//将意图信息包装成消息
					intent.putExtras(budl);
					//启动付款页面
					startActivity(intent);
				}else{//直充
					int esTypeID = productInfo.GetEsTypeID();//直冲类型
					
					EsalesWebService esalesService = new EsalesWebService(ChargeWay.this);
					// The name chooses the target screen, and the info is parsed below as JSON for
					// the verification and account-type flags.
					String activityName = esalesService.GetActivityNameByEsID(esTypeID);//直冲页
					String esInfo = esalesService.GetEsalesInfo(esTypeID);
					String IsPlatVerifyCode = "true";//判断接口是否需要验证码
					boolean IsRealCardEsales = false;		//发起的直冲接口是否是点卡充值接口
					// If esInfo is not valid JSON or lacks a key, the exception is printed and the
					// values set so far remain. With nothing read, that means verification "true"
					// and no card-recharge interface.
					try {
						JSONObject tmpJsonObj = new JSONObject(esInfo);
						IsPlatVerifyCode = tmpJsonObj.getString("IsPlatVerifyCode");//判断接口是否需要验证码
						String tpe = tmpJsonObj.getString("AccountType");
						if(tpe.equals("RealCard")){
							IsRealCardEsales = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = null;
					try {
						// activityName must be a simple class name in com.sylaza.tcard.ui. If it
						// is not found, an alert shows and nothing is started.
						intent = new Intent(ChargeWay.this,Class.forName("com.sylaza.tcard.ui."+activityName));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						ShowAlert("获取直储类型失败，请联系管理员解决！");
						return;
					}
					
					Bundle budl = bundInfo;//所有信息都包含到这里。
					budl.putInt("ProductID", productInfo.GetPdtID());//游戏ID
					budl.putString("ProductName", GameTypeName);//游戏类型
					budl.putString("ChargeType", ChargeType);//充值类型
					// In this branch the quantity comes from the product record, not from
					// spinnerBuyNum.
					budl.putInt("BuyNum", productInfo.GetBuyNum());//购买数量
					budl.putFloat("SalePrice", productInfo.GetSalePrice());
					budl.putString("priceName", productInfo.GetShowName());
					budl.putInt("EsBindID", productInfo.GetEsBindID());
					budl.putInt("EsTypeID", esTypeID);//直冲类型
					budl.putString("IsPlatVerifyCode", IsPlatVerifyCode);//判断接口是否需要验证码
					budl.putBoolean("IsRealCardEsales", IsRealCardEsales);
					//将意图信息包装成消息
					intent.putExtras(budl);
					//启动直冲页面
					startActivity(intent);
				}
			} else {  // 如果用户没有选择面额的话
				ShowAlert("请先选择产品面值！");
			}
		}else if(v == BtnZC){  //如果点击事件是直充（充值）事件
			// Direct-charge mode disables BtnTQK, and card-secret mode below disables BtnZC. Only
			// the amount listener enables BtnZC again.
			BtnChargeTypeShow(0);
		}else if(v == BtnTQK){  // 如果点击事件是充点卡（提取卡密）事件
			BtnChargeTypeShow(2);
		}
	}

	/**
	 * 根据充值方式设置按钮状态
	 */
	private void BtnChargeTypeShow(int num) {
		// The label is looked up before any button changes, so a bad num throws with the buttons
		// left untouched. Modes 0 and 1 mark direct charge as chosen, and mode 2 marks card
		// secret. No case re-enables a button.
		ChargeType = _chargeType[num];
		switch (num) {
		case 0:
			BtnZC.setBackgroundResource(R.drawable.choose1);//直冲为：第一个
			BtnTQK.setBackgroundResource(R.drawable.choose4);
			BtnTQK.setEnabled(false);//Button属性         去除卡密的点击事件
			break;
		case 1:
			BtnZC.setBackgroundResource(R.drawable.choose1);
			BtnTQK.setBackgroundResource(R.drawable.choose4);
			BtnTQK.setEnabled(false);//Button属性   去除卡密的点击事件
			break;
		case 2:
			BtnZC.setBackgroundResource(R.drawable.choose);
			BtnTQK.setBackgroundResource(R.drawable.choose04);
			BtnZC.setEnabled(false);//Button属性   去除直充的点击事件
			break;
		}
	}

	@Override
	protected void processChargeButton() {

	}
	
	@Override
	protected void ShowAlert(String msg) {
		// Every alert on this screen goes through the shared server-error dialog.
		CommonUtil.ShowServerErroAlert(this, msg);
	}

	/*
	 * 异步查询点卡面值
	 */
	private class MyAsyncTask extends AsyncTask<Integer, Void, ArrayList<HashMap<String, Object>>> {
		// 后台执行，比较耗时的操作都可以放在这里。
		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Integer... params) {
			// A null set ID skips the query, and onPostExecute then shows the server-error alert.
			if (params[0] == null)
				return null;
			ProductService pdtService = new ProductService(ChargeWay.this);
			return pdtService.GetProductInfoBySetID(params[0]);
		}

		/*
		 * 在主线程执行，使用doInBackground得到的结果处理UI
		 */
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> alProductInfo) {
			super.onPostExecute(alProductInfo);
			// 关闭加载提示
			CommonUtil.ShowProcessDialogNew(ChargeWay.this,false,getString(R.string.hintGettingDataFromServer),1);

			// On a null or empty result the spinner stays empty, productInfo stays null, and
			// BtnCharge asks for a face value.
			if (alProductInfo == null || alProductInfo.size() == 0) {
				CommonUtil.ShowServerErroAlert(ChargeWay.this, getString(R.string.txtServerErro));
				return;
			}
			int i = 0;
			ProductInfo[] pdtPrices = new ProductInfo[alProductInfo.size()];

			// Each map must hold all seven keys with parsable values. A missing key throws
			// NullPointerException at toString, and a non-numeric value throws
			// NumberFormatException.
			for (HashMap<String, Object> curPrice : alProductInfo) {
				int pdtID = Integer.parseInt(curPrice.get("productID").toString());
				int esBindID = Integer.parseInt(curPrice.get("esBindID").toString());
				int esTypeID = Integer.parseInt(curPrice.get("esTypeID").toString());
				String salePrice = curPrice.get("salePrice").toString();
				String priceName = curPrice.get("priceName").toString();
				int buyNum = Integer.parseInt(curPrice.get("buyNum").toString());
				String showTypeName = curPrice.get("showTypeName").toString();

				pdtPrices[i] = new ProductInfo(pdtID, esBindID, esTypeID, Float.parseFloat(salePrice), buyNum,
						priceName, showTypeName);
				i++;
			}
			// bind data to spinner
			ArrayAdapter<ProductInfo> adapterType = new ArrayAdapter<ProductInfo>(ChargeWay.this,
					android.R.layout.simple_spinner_item, pdtPrices);
			adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Each item's text in the spinner comes from ProductInfo.toString.
			spinnerAmount.setAdapter(adapterType);
		}

		/*
		 * 执行前显示加载提示
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the loading dialog is visible
			// during the query.
			CommonUtil.ShowProcessDialogNew(ChargeWay.this,true,getString(R.string.hintGettingDataFromServer),1);
		}
	}
}
