/*
 * Shows one card's summary and its history of purchases and top-ups. onCreate reads cardno and pwd
 * from the launching intent's extras and passes them to ShowInfo. ShowInfo fills the summary
 * labels from the CardDetail held by ApplicationData, then fetches the history through
 * TCardWebService on a plain thread and posts the result back with runOnUiThread. parseJsonMulti
 * turns the reply into rows for a SimpleAdapter that maps the Name, Number and Times keys onto the
 * three text views of each list item.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.TCardWebService;
import com.sylaza.tcard.model.CardDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResultActivity extends ChargeCommonActivity {
	//客户姓名：
	private TextView lblCardOwner;
	//卡种类型；
	private TextView lblCardStyle;
	//卡余额；
	private TextView lblRemainJPoint;
	// 有效日期：
	private TextView lblExpireDate;
	// 限制充值金额：
	private TextView lblChargeLimit;
	
	private ListView lists;
	private String number;	
	private String pwd;
	private SimpleAdapter simpleAdapter;
	private CardDetail cardDetail;
	private ApplicationData applicationdata;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_result);
		// The application object is cast to ApplicationData, and ShowInfo reads the card detail
		// from it, so that detail must be set before this activity starts.
		applicationdata = (ApplicationData) getApplicationContext();
		InitTitle(getString(R.string.tabPageQuery), true,false,true);
		GetXMLInfo();
		Intent intentTrans = this.getIntent();
		Bundle extras = intentTrans.getExtras();
		// ShowInfo receives these locals, not the fields of the same name.
		String number = extras.getString("cardno");
		String pwd = extras.getString("pwd");
		AppActivityManager.getAppManager().addActivity(this);
		// Only exceptions thrown synchronously in ShowInfo, such as while filling the summary
		// labels, reach this catch; failures on the history thread do not.
		try {
			ShowInfo(number,pwd);
		} catch (Exception ex) {
			ex.printStackTrace();
			CommonUtil.ShowServerErroAlert(this, getString(R.string.seache_erro));
		}
	}

	public void GetXMLInfo() {
		lblCardOwner = (TextView) findViewById(R.id.lblCardOwner);
		lblCardStyle = (TextView) findViewById(R.id.lblCardStyle);
		lblRemainJPoint = (TextView) findViewById(R.id.lblRemainJPoint);
		lblExpireDate = (TextView) findViewById(R.id.lblExpireDate);
		lblChargeLimit = (TextView) findViewById(R.id.lblChargeLimit);
		lists = (ListView) findViewById(R.id.list);
	}

	public void ShowInfo(final String cardno, final String pwd) {
		lblCardOwner.setText("示例商户");
		lblCardStyle.setText(applicationdata.getcarddetail().getshortName());
		lblRemainJPoint.setText(String.valueOf(applicationdata.getcarddetail().getyuee()));
		// Keeps the date text up to its last space, so "A B C" becomes "A B"; text with no space
		// makes lastIndexOf return -1 and substring throw.
		lblExpireDate.setText(applicationdata.getcarddetail().getdate().substring(0, applicationdata.getcarddetail().getdate().lastIndexOf(" ")));
		lblChargeLimit.setText(applicationdata.getcarddetail().getnumber());		
		// The history is fetched off the UI thread and shown on it.
		new Thread() {
			public void run() {
				// The network call runs on this background thread and sends the local IP address
				// along with the card number and password.
				final String ecardInfo = new TCardWebService().eCardSearchHistory(cardno, pwd,CommonUtil.getLocalIpAddress());
				runOnUiThread(new Runnable() {
					public void run() {
						// An empty reply is reported as a server error, and the list keeps
						// whatever adapter it already had.
						if (ecardInfo.equals("")) {
							CommonUtil.ShowServerErroAlert(QueryResultActivity.this, getString(R.string.txtServerErro));
						} else {
							ArrayList<HashMap<String, Object>> newslist = parseJsonMulti(ecardInfo);
							// Name, Number and Times map in order onto txtName, txtAddress and
							// txtPhone; the key entry is stored but not displayed.
							simpleAdapter = new SimpleAdapter(QueryResultActivity.this, newslist,
									R.layout.query_result_item, new String[] { "Name",
											"Number", "Times" }, new int[] { R.id.txtName,
											R.id.txtAddress, R.id.txtPhone });
							lists.setAdapter(simpleAdapter);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 解析Json数组内容
	 * 
	 * @param strResult
	 *            服务器端返回的字符串结果
	 * @return 历史记录列表
	 */
	private ArrayList<HashMap<String, Object>> parseJsonMulti(
			String strResult) {
		// A parse failure returns the rows built so far, possibly none, instead of throwing.
		ArrayList<HashMap<String, Object>> lstHisInfo = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject carddetailList = new JSONObject(strResult);			
			JSONArray jsonObjs = carddetailList.getJSONArray("MemberInfo");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);				
				HashMap<String, Object> hmGames = new HashMap<String, Object>();
				// Only the first element can take a second shape: exactly five fields selects the
				// Date/ECardNum layout with a fixed middle label and no key. Any other first
				// element, and every later one, must have Cardtypename, Buy_number, Datetime and
				// Id.
				if (i == 0 )
				{
					String cardtypename;
					String datetime;
					String id;
					int  Buy_number;
					if(jsonObj.length()==5)
					{
						cardtypename = jsonObj.getString("Date");
						id = jsonObj.getString("ECardNum");
						hmGames.put("Name", "充值时间：" + cardtypename);
						hmGames.put("Number", "一卡通兑换T点");
						hmGames.put("Times", "储值金额：" + id);
					}
					else
					{
						cardtypename = jsonObj.getString("Cardtypename");
						Buy_number = jsonObj.getInt("Buy_number");
						datetime = jsonObj.getString("Datetime");
						id = jsonObj.getString("Id");
						hmGames.put("Name", "产品名称：" + cardtypename);
						hmGames.put("Number", "\t数量：" + Buy_number);
						hmGames.put("Times", "充值时间：" + datetime);
						hmGames.put("key", id);
					}
				}
				else
				{
					String cardtypename = jsonObj.getString("Cardtypename");
					int Buy_number = jsonObj.getInt("Buy_number");
					String datetime = jsonObj.getString("Datetime");
					String id = jsonObj.getString("Id");
					hmGames.put("Name", "产品名称：" + cardtypename);
					hmGames.put("Number", "\t数量：" + Buy_number);
					hmGames.put("Times", "充值时间：" + datetime);
					hmGames.put("key", id);
				}				
				lstHisInfo.add(hmGames);
			}
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return lstHisInfo;
	}

	private void InitCardInfo(JSONObject jsonObject) throws Exception {
	}

	/**
	 * Overridden with an empty body, so any call from the base class does nothing on this screen.
	 */
	@Override
	protected void processChargeButton() {
	}
}
