/*
 * Shows a spinner of products for the set ID passed in the launching Intent and, when the charge
 * button is pressed, opens the charge screen that the web service names for the chosen product.
 * OnItemSelectedListener loads product rows from ProductService into ProductInfo objects and keeps
 * the spinner's current choice in productInfo. onClick reads that field, fetches the target
 * activity name and JSON settings through EsalesWebService, and forwards the product details in
 * the same Bundle that arrived as extras.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.json.JSONException;
import com.sylaza.common.json.JSONObject;
import com.sylaza.tcard.R;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.model.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;

//QQ币
public class ChargeQQActivity  extends ChargeCommonActivity  implements android.view.View.OnClickListener{
	private ProductService pdtService = null;
	private Button BtnCharge;
	private Spinner spAmount;
	ProductInfo productInfo = null;

	/**
	 * Replaced by the launching Intent's extras in OnItemSelectedListener; onClick adds keys to
	 * that same Bundle, so the caller's extras, such as SetID, travel on to the next screen.
	 */
	Bundle bundInfo = new Bundle();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_qq);
		pdtService = new ProductService(this);
		InitTitle(getString(R.string.tabs_1_tab_2), true, false, true);
		GetActivityInfo();
		
	}
	
	private void GetActivityInfo()
	{
		BtnCharge = (Button)findViewById(R.id.BtnCharge);
		BtnCharge.setOnClickListener(this);
		spAmount = (Spinner)findViewById(R.id.spinnerAmount);
		OnItemSelectedListener();
		AppActivityManager.getAppManager().addActivity(this);
	}
	
	public void OnItemSelectedListener() {
		 bundInfo=this.getIntent().getExtras();
		 // SetID selects which product rows the service returns.
		 int setID=bundInfo.getInt("SetID");
		 ArrayList<HashMap<String, Object>> arrayList = pdtService.GetProductInfoBySetID(setID);
		 ProductInfo[] pdtPrices = new ProductInfo[arrayList.size()];
		 int i = 0 ;
		 for(HashMap<String, Object> curPrice : arrayList)
		 {
			 // Every row must carry all seven keys, with numeric text in the fields parsed here;
			 // salePrice becomes a float.
			 int pdtID = Integer.parseInt(curPrice.get("productID").toString());
			 int esBindID = Integer.parseInt(curPrice.get("esBindID").toString());
			 int esTypeID = Integer.parseInt(curPrice.get("esTypeID").toString());
			 String salePrice = curPrice.get("salePrice").toString();
			 String priceName = curPrice.get("priceName").toString();
			 String showTypeName = curPrice.get("showTypeName").toString();
			 int buyNum = Integer.parseInt(curPrice.get("buyNum").toString());
			 pdtPrices[i++] = new ProductInfo(pdtID, esBindID, esTypeID, Float.parseFloat(salePrice), buyNum, priceName, showTypeName);
		 }
	   		
		 //显示币的类型
		 ArrayAdapter<ProductInfo> adapterType = new ArrayAdapter<ProductInfo>(this ,android.R.layout.simple_spinner_item,pdtPrices);
		 adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 // ArrayAdapter shows each ProductInfo using its toString text.
		 spAmount.setAdapter(adapterType);
		 // Starts on the first product; productInfo itself is set only by the selection listener
		 // below.
		 spAmount.setSelection(0);
		 //注册控件下拉事件响应事件
		 spAmount.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		  {
		    //选中事件
		    public void onItemSelected( AdapterView<?> arg0, View arg1, int arg2, long arg3)
		    {
		      //将变量ProductInfo 设为null
		      productInfo = null ;           
		      //获得Spinner当前被选中的对象。
		      productInfo = (ProductInfo)spAmount.getSelectedItem();                       
		    }
		    
		    //没有任何选择事件
		    public void onNothingSelected(AdapterView<?> arg0) 
		    {
		      
		    }
		    
		  });
		 }

	@Override
	protected void processChargeButton() {
		
	}

	protected boolean saveParameters() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v==BtnCharge)
		{
			// The check uses the spinner's item, while the rest of this branch reads productInfo,
			// which the selection listener keeps in step with it.
			if(spAmount.getSelectedItem()==null)
			{
				ShowAlert(getString(com.sylaza.tcard.R.string.erro_charge_price));
			}
			else
			{
				int esTypeID = productInfo.GetEsTypeID();
				
				EsalesWebService esalesService =  new EsalesWebService(this);
				
				String activityName = esalesService.GetActivityNameByEsID(esTypeID);
				String esInfo = esalesService.GetEsalesInfo(esTypeID);
				// Defaults used when the JSON can't be parsed or lacks a key: platform
				// verification on and real-card mode off.
				String IsPlatVerifyCode = "true";
				boolean IsRealCardEsales = false;
				try {
					JSONObject tmpJsonObj =  new JSONObject(esInfo);
					IsPlatVerifyCode = tmpJsonObj.getString("IsPlatVerifyCode");
					// IsRealCardEsales becomes true only for an AccountType of exactly RealCard.
					if(tmpJsonObj.getString("AccountType").equals("RealCard"))
						IsRealCardEsales = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Intent intent;
				try {
					// activityName must be a simple class name inside com.sylaza.tcard.ui; an
					// unknown name stops here with an alert and no navigation.
					intent = new Intent(this,Class.forName("com.sylaza.tcard.ui." + activityName));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					ShowAlert("获取直储类型失败，请联系管理员解决！");
					return;
				}
				//商品名最多显示9个字符
				String s;
				// Example: a 12-character name keeps its first 9 characters, and names of 9 or
				// fewer pass unchanged.
				s = productInfo.GetShowTypeName().length()>9? productInfo.GetShowTypeName().substring(0, 9):productInfo.GetShowTypeName();
				
				
				
				Bundle budl = bundInfo;
				budl.putInt("ProductID", productInfo.GetPdtID());
				budl.putString("ProductName",s);
				budl.putString("ChargeType", "直充");
				budl.putInt("BuyNum", productInfo.GetBuyNum());
				budl.putFloat("SalePrice", productInfo.GetSalePrice());
				budl.putString("priceName", productInfo.GetShowName());
				budl.putInt("EsBindID", productInfo.GetEsBindID());
				budl.putInt("EsTypeID", esTypeID);
				budl.putString("IsPlatVerifyCode",IsPlatVerifyCode);
				budl.putBoolean("IsRealCardEsales",IsRealCardEsales);
				// putExtras copies the Bundle's entries into the Intent.
				intent.putExtras(budl);
				startActivity(intent);
			}
		}
	}
}
