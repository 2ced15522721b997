/*
 * Runs a phone top-up screen. It loads the phone product sets (type 2) from ProductService and, on
 * a background task, turns one set's price rows into a grid. When the number field reaches 11
 * characters, it looks up the number's area and carrier, then reloads prices from the set whose
 * name contains that carrier key. Tapping a grid cell stores the chosen ProductInfo, and the
 * charge button checks it and the number before passing everything to ChargePaymentActivity. The
 * two tasks and the click handlers share pdtPrices, productInfo, curPhoneNum, the area fields and
 * the static PhoneType and phoneName.
 */
package com.sylaza.tcard.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.json.JSONException;
import com.sylaza.common.json.JSONObject;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.adapter.ChargePhonePriceAdapter;
import com.sylaza.tcard.model.ProductInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChargePhoneActivity extends ChargeCommonActivity implements
		View.OnClickListener {

	protected ImageView ibtnPhoneNoClear, ibtnShowPhoneUser;
	protected ImageView btnRefresh;
	private EditText editPhoneNo;
	GridView maingv;

	private Button BtnCharge;
	ArrayList<HashMap<String, Object>> arrayList = null;

	private ProductService pdtService = null;

	/**
	 * Holds the prices of the current set in grid order, so a grid position indexes it directly;
	 * it is rebuilt on each price load.
	 */
	ProductInfo[] pdtPrices = null;

	/**
	 * Holds the price cell the user tapped; it is null until a tap and is reset by a reload or
	 * refresh, which blocks charging.
	 */
	ProductInfo productInfo = null;

	private ArrayAdapter<ProductInfo> adapter;
	/**
	 * proID, cityID and yYS are filled from the area lookup JSON and sent as AreaID, ServerID and
	 * ExtraID; each lookup resets them to empty first.
	 */
	private String proID = "";
	private String cityID = "";
	private String yYS = "";
	private TextView tvYys, tvArea;// 运营商 地区
	private LinearLayout llMobileAreaInfo;

	/**
	 * Holds the number being looked up, so the background lookup reads it instead of the live
	 * field.
	 */
	private String curPhoneNum = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_phone);

		pdtService = new ProductService(this);

		InitTitle(getString(R.string.tabs_1_tab_1), true, true, false);

		editPhoneNo = (EditText) findViewById(R.id.editPhoneNo);
		tvYys = (TextView) findViewById(R.id.tvYys);
		tvArea = (TextView) findViewById(R.id.tvArea);

		llMobileAreaInfo = (LinearLayout) findViewById(R.id.llMobileAreaInfo);

		BtnCharge = (Button) findViewById(R.id.BtnCharge);
		BtnCharge.setOnClickListener(this);

		ibtnPhoneNoClear = (ImageView) findViewById(R.id.ibtnPhoneNoClear);
		ibtnPhoneNoClear.setOnClickListener(this);

		ibtnShowPhoneUser = (ImageView) findViewById(R.id.ibtnShowPhoneUser);
		ibtnShowPhoneUser.setOnClickListener(this);

		// Passing 0 loads the default set without touching the area display.
		GetPhoneCharge(0);

		// 刷新按钮
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		AppActivityManager.getAppManager().addActivity(this);
	}

	/**
	 * 获取充值手机号相关的产品信息
	 */

	private void GetPhoneCharge(final int numbers) {
		// An empty product list disables charging, and neither the price task nor the number
		// watcher is started.
		arrayList = pdtService.GetProductListByPdtType(2);
		if (arrayList.isEmpty()) {
			BtnCharge.setEnabled(false);
		} else {
			new MyAsyncTaskPrice().execute("");

			// A refresh (1) with no number entered also hides the area and carrier display left
			// from an earlier lookup.
			if (numbers == 1) {
				if (curPhoneNum.length() > 0) {

				} else {
					tvArea.setText("");
					tvYys.setText("");
					llMobileAreaInfo.setVisibility(View.GONE);
				}
			}

			editPhoneNo.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					// The lookup starts only when the text is exactly 11 characters long; shorter
					// or longer input leaves the previous area info in place.
					if (arg0.length() == 11) {
						curPhoneNum=arg0.toString();
						MyAsyncTask curMyAsyncTask = new MyAsyncTask();
						curMyAsyncTask
								.execute(AsyncOptName.GetMobileInfo);
					}
				}

			});
		}
	}

	/**
	 * 把产品价格信息显示到GridView.
	 *
	 * @param prodInfo
	 *            要显示的产品价格信息
	 **/

	private void ChangeProductInfoByKey(ProductInfo[] prodInfo) {
		// A new grid means any earlier selection no longer matches the shown prices, so it is
		// cleared.
		productInfo = null;
		maingv = (GridView) findViewById(R.id.phone_gv_allprice);
		// An empty selection string draws the grid with no highlighted cell.
		maingv.setAdapter(new ChargePhonePriceAdapter(this, prodInfo, ""));
		maingv.setOnItemClickListener(new GVItemClickListener());
		this.adapter = new ArrayAdapter<ProductInfo>(this,
				android.R.layout.simple_spinner_item, prodInfo);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	@Override
	protected void processChargeButton() {
		saveParameters();
	}

	protected boolean saveParameters() {
		return false;
	}

	private final static String USER_AGENT = "Mozilla/4.5";
	private final static String TAG = "API"; // Tag for log messages

	/**
	 * Invoke GET on the server and return the response body.
	 * 
	 * @param urlStr
	 * @param httpClient
	 * @return the response as a string, or null on failure
	 */
	protected String getRequest(String urlStr, DefaultHttpClient httpClient) {
		// Returns null when any exception occurs and the body text otherwise; the status code is
		// only logged, so an error page body is still returned.
		String strResult = null;
		// HTTP GET
		HttpGet get = new HttpGet(urlStr);
		Log.d(TAG, "do the getRequest,url=" + urlStr);
		try {
			get.setHeader("User-Agent", USER_AGENT);

			// Execute the GET call and obtain the response
			HttpResponse getResponse = httpClient.execute(get);

			StatusLine getResponseStatus = getResponse.getStatusLine();
			int statusCode = getResponseStatus.getStatusCode();
			Log.d(TAG, "statuscode = " + statusCode);
			strResult = retrieveInputStream(getResponse.getEntity());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// Runs after the body has been read or the call has failed, so the request is aborted
			// in every case.
			get.abort();
		}
		return strResult;
	}

	/**
	 * Retrieves the string from a response.
	 * 
	 * @param httpEntity
	 * @return the response as a string.
	 */
	private String retrieveInputStream(HttpEntity httpEntity) {
		// The content length sets both the buffer size and the chunk size; a negative length means
		// unknown and becomes 10000.
		int length = (int) httpEntity.getContentLength();
		// the number of bytes of the content
		if (length < 0) { // a negative length means the length is unknown
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char[] buffer = new char[length];
			int count;
			// Reads at most length - 1 characters per pass and appends each chunk until read
			// reports no more data.
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		// On a read error the text gathered so far is returned, not null.
		return stringBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		if (v == BtnCharge) {
			String phoneno = editPhoneNo.getText().toString();
			// The helper returns an empty string for a valid number and an error message
			// otherwise.
			String phoneerro = CommonUtil.IsPhoneNumberValid(phoneno);
			if (!phoneerro.equals("")) {
				CommonUtil.ShowServerErroAlert(ChargePhoneActivity.this,
						phoneerro);
			} else if (productInfo == null) {
				CommonUtil.ShowServerErroAlert(ChargePhoneActivity.this,
						getString(R.string.erro_charge_price));
			} else {
				// The amount to pay is count × face value × 100, rounded; for example, 1 × 50.0 ×
				// 100 gives 5000 T points.
				String ShowInfo = Html.fromHtml(
						"手机号码：" + phoneno + "<br> 充值面额： "
								+ productInfo.GetSalePrice() + "<br> 充值数量："
								+ productInfo.GetBuyNum() + "<br> 应付 T点： "
								+ "<font color='red'>"
								+ Math.round(productInfo.GetBuyNum()
								* productInfo.GetSalePrice() * 100)
								+ " T点</font>").toString();
				Intent intents = new Intent(ChargePhoneActivity.this,
						ChargePaymentActivity.class);
				Bundle budl = new Bundle();
				budl.putInt("ProductID", productInfo.GetPdtID());
				// phoneName is set by the price task; it is cut to its first 9 characters.
				budl
						.putString(
								"ProductName",
								phoneName.length() > 9 ? phoneName.substring(0,
										9) : phoneName);
				budl.putString("ChargeType", "直充");
				budl.putInt("BuyNum", productInfo.GetBuyNum());
				budl.putFloat("SalePrice", productInfo.GetSalePrice());
				budl.putString("priceName", productInfo.GetShowName());
				budl.putInt("EsBindID", productInfo.GetEsBindID());
				budl.putInt("EsTypeID", productInfo.GetEsTypeID());
				budl.putString("AccountName", phoneno);
				budl.putString("ShowInfo", ShowInfo);
				budl.putString("GameID", "");
				budl.putString("AreaID", proID);
				budl.putString("ServerID", cityID);
				budl.putString("ExtraID", yYS);
				// The area text shown on screen is sent under the GameName key.
				budl.putString("GameName", tvArea.getText().toString());
				budl.putString("AreaName", "");
				budl.putString("ServerName", "");
				budl.putString("ExtraName", "");
				intents.putExtras(budl);
				startActivity(intents);
			}

		} else if (v == btnRefresh) {
			productInfo = null;
			// Reloads from the first product set and, when no number is entered, clears the area
			// display.
			GetPhoneCharge(1);
		} else if (v == ibtnShowPhoneUser) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is not checked in onActivityResult, which acts on any result marked
			// RESULT_OK.
			startActivityForResult(intent, 0);
		} else if (v == ibtnPhoneNoClear) {
			editPhoneNo.setText("");
			// Clearing curPhoneNum lets a later refresh hide the area display.
			curPhoneNum="";
		}
	}

	private enum AsyncOptName {
		GetMobileInfo
	}

	/**
	 * Returns the first price whose show name equals the given text exactly, or null when none
	 * matches.
	 */
	private ProductInfo GetProductInfoByFaceValue(String curFaceValue) {
		for (ProductInfo curPdtInfo : pdtPrices) {
			if (curPdtInfo.GetShowName().equals(curFaceValue)) {
				return curPdtInfo;
			}
		}
		return null;
	}

	/**
	 * Runs one named lookup off the UI thread and returns the operation name in results[0] and the
	 * service response in results[1].
	 */
	private class MyAsyncTask extends AsyncTask<AsyncOptName, Void, String[]> {
		@Override
		protected String[] doInBackground(AsyncOptName... params) {
			AsyncOptName curOptName = params[0];
			String[] results;
			results = new String[2];
			results[0] = curOptName.name();
			switch (curOptName) {
			case GetMobileInfo:
				results[1] = new ProductService(ChargePhoneActivity.this)
						.GetMobileInfoByMobileNum(curPhoneNum);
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
			// Hides the progress dialog opened in onPreExecute before the result is handled.
			CommonUtil.ShowProcessDialogNew(ChargePhoneActivity.this,false, getString(
					R.string.hintGettingDataFromServer).toString(),1);
			if (results == null || results[0] == "") {
				CommonUtil.ShowServerErroAlert(ChargePhoneActivity.this,
						getString(R.string.txtServerErro));
			} else if (results[0] == "GetMobileInfo") {
				// Passes the raw response to SetMobileInfo, which parses it and starts a
				// carrier-specific price load.
				SetMobileInfo(results[1]);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(ChargePhoneActivity.this,true, getString(
					R.string.hintGettingDataFromServer).toString(),1);
		}

	}

	// AsyncTask 根据产品类型取产品信息
	private class MyAsyncTaskPrice extends AsyncTask<String, Void, ProductInfo[]> {
		@Override
		protected ProductInfo[] doInBackground(String... params) {
			int setID = 0;
			// The static set id and set name are cleared first, so a failed search leaves them
			// empty.
			PhoneType = "";
			phoneName = "";

			String key = params[0];
			// An empty key selects the first set; otherwise the first set whose show name contains
			// the key is used. For example, key "未知" only matches a set name containing that text.
			if (key.equals("")) {
				PhoneType = arrayList.get(0).get("setID").toString();
				phoneName = arrayList.get(0).get("showName").toString();
			} else {
				for (HashMap<String, Object> curSet : arrayList) {
					if (curSet.get("showName").toString().indexOf(key) > -1) {
						PhoneType = curSet.get("setID").toString();
						phoneName = curSet.get("showName").toString();
						break;
					}
				}
			}

			// No matching set yields null, which onPostExecute reports as a server error.
			if (PhoneType.equals("") || PhoneType == null)
				return null;

			setID = Integer.parseInt(PhoneType);

			ArrayList<HashMap<String, Object>> arrayListmoney = pdtService
					.GetProductInfoBySetID(setID);

			// This writes the shared price array from the background thread; grid clicks read it
			// by position.
			pdtPrices = new ProductInfo[arrayListmoney.size()];
			int i = 0;
			for (HashMap<String, Object> curPrice : arrayListmoney) {

				int pdtID = Integer.parseInt(curPrice.get("productID")
						.toString());
				int esBindID = Integer.parseInt(curPrice.get("esBindID")
						.toString());
				int esTypeID = Integer.parseInt(curPrice.get("esTypeID")
						.toString());
				String salePrice = curPrice.get("salePrice").toString();
				String priceName = curPrice.get("priceName").toString();
				int buyNum = Integer.parseInt(curPrice.get("buyNum").toString());

				// The sale price is parsed as a float, and each numeric field must parse or the
				// task throws.
				pdtPrices[i++] = new ProductInfo(pdtID, esBindID, esTypeID,
						Float.parseFloat(salePrice), buyNum, priceName);
			}

			return pdtPrices;// 产品信息 的GridView
		}

		@Override
		protected void onPostExecute(ProductInfo[] results) {
			super.onPostExecute(results);
			CommonUtil.ShowProcessDialogNew(ChargePhoneActivity.this,false, getString(
					R.string.hintGettingDataFromServer).toString(),1);
			if (results == null || results.length == 0) {
				CommonUtil.ShowServerErroAlert(ChargePhoneActivity.this,
						getString(R.string.txtServerErro));
			} else {
				// Only a non-empty result replaces the grid, so a failed load keeps the previous
				// prices on screen.
				ChangeProductInfoByKey(results);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(ChargePhoneActivity.this,true, getString(
					R.string.hintGettingDataFromServer).toString(),1);
		}

	}

	// 产品信息Grid监听
	private class GVItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			productInfo = null;
			// The position is taken to match pdtPrices because the grid adapter was built from
			// that array.
			productInfo = pdtPrices[position];
			// Rebuilding the adapter with the tapped position as a string redraws the grid with
			// that cell highlighted.
			maingv.setAdapter(new ChargePhonePriceAdapter(
					ChargePhoneActivity.this, pdtPrices, String.valueOf(position)));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));

			Cursor phone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"contact_id = ?", new String[] { contactId }, null);

			String phoneNumbers = "";
			// The contact's first number fills the field.
			if (phone.moveToNext()) {
				String strPhoneNumber = phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));// 拿到电话号码

				// A number is appended with a trailing space, and all spaces are stripped below.
				phoneNumbers += strPhoneNumber + " ";
			}
			phone.close();
			phoneNumbers += " ";
			// The number is stripped of spaces. The length of at least 5 guards RemoveStartNum's
			// substring(0, 5).
			if (phoneNumbers.replace(" ", "").length() >= 5) {
				// Clearing the field first means the new text is only the picked number, with any
				// dialing prefix removed.
				editPhoneNo.setText("");
				String inputNumber = RemoveStartNum(phoneNumbers.replace(" ",
						""));
				String newNumber = editPhoneNo.getText().toString()
						+ inputNumber;
				// Setting 11 digits here fires the text watcher, which starts the area lookup.
				editPhoneNo.setText(newNumber);
			}
		}
	}

	/**
	 * Checks only the first 5 characters for one of the listed prefixes and removes the first
	 * listed prefix found. For example, "1795113800000000" splits into "17951" and "13800000000",
	 * and the result is "13800000000".
	 */
	private String RemoveStartNum(String PhoneNum) {
		String[] startphone = { "17951", "+86", "+86", "12593", "17910",
				"17911", "17909" };
		String strback = PhoneNum;
		// Throws on input shorter than 5 characters; the caller checks for this.
		String strback1 = PhoneNum.substring(0, 5);
		String strback2 = PhoneNum.substring(5, PhoneNum.length());
		for (int i = 0; i < startphone.length; i++) {
			if (strback1.contains(startphone[i])) {
				strback = strback1.replace(startphone[i], "") + strback2;
				break;
			}
		}
		return strback;
	}

	/**
	 * These static fields are set by the price task; phoneName becomes the product name sent with
	 * a charge.
	 */
	private static String PhoneType;
	private static String phoneName;

	// 设置归属地
	private void SetMobileInfo(String mobileInfo) {

		String mAreaInfo = "";
		// Resets the three ids so a failed parse leaves them empty rather than stale.
		proID = cityID = yYS = "";
		try {
			JSONObject tmpJsonObj = new JSONObject(mobileInfo);
			mAreaInfo = tmpJsonObj.getString("mobileAreaInfo");
			// 替换归属地
			if (mAreaInfo.length() != 0) {
				mAreaInfo = ReplaceStr(mAreaInfo);
			}
			// If any key is missing, getString throws and the remaining fields stay empty.
			proID = tmpJsonObj.getString("ProID");
			cityID = tmpJsonObj.getString("CityID");
			yYS = tmpJsonObj.getString("YYS");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The carrier key stays "未知" when the area text is empty or YYS is not "1", "2" or "3";
		// otherwise it becomes the matching carrier name.
		String key = "未知";
		if (mAreaInfo.length() != 0) {

			if (yYS.equals("1")) {
				key = "移动";
			} else if (yYS.equals("2")) {
				key = "联通";
			} else if (yYS.equals("3")) {
				key = "电信";
			}
		}

		// 获取产品
		new MyAsyncTaskPrice().execute(key);
		tvArea.setText(mAreaInfo);
		tvYys.setText(key);
		llMobileAreaInfo.setVisibility(View.VISIBLE);

	}

	/**
	 * Removes each of four fixed municipality names ending in "省" from the area text, wherever
	 * they appear.
	 */
	private String ReplaceStr(String info) {
		String strresult = info;
		String[] sf = { "北京省", "天津省", "上海省", "重庆省" };
		for (int i = 0; i < sf.length; i++) {

			strresult = strresult.replace(sf[i], "");
		}
		return strresult;

	}
}
