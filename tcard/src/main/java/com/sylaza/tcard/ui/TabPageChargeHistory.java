/*
 * Shows the user's charge history as a list built from TCardWebService.GetChargeHistory, one map
 * per row, bound through a SimpleAdapter. Tapping a row copies that row's fields into a Bundle and
 * opens ChargeConfirmActivity. Tapping the state button in a row reads the row's order ID and
 * starts MyAsyncTask. That task queries the order state off the main thread, stores it through
 * UpdateOrderState, then reloads the whole list with ShowListInfo. Back leaves for
 * UCardMainActivity.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.TCardWebService;

import java.util.ArrayList;
import java.util.HashMap;

public class TabPageChargeHistory extends ChargeCommonActivity implements
		View.OnClickListener {
	private ListView list;
	/**
	 * Rows from the latest ShowListInfo call; the field is replaced on each reload.
	 */
	private ArrayList<HashMap<String, Object>> arrayList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_page_charge_history);
		 
		InitTitle(getString(R.string.tabPageHistory), false, false, true);
		list = (ListView) findViewById(R.id.listview); 
		TextView emptyView = (TextView) findViewById(R.id.list_empty);
		// When the adapter has no rows, the list_empty text view is shown in place of the list.
		list.setEmptyView(emptyView );
		ShowListInfo();
		
		AppActivityManager.getAppManager().addActivity(this);
	}
	
	/**
	 * Fetches the history and builds a new adapter; it runs at creation and again after a
	 * successful state update. An exception is printed, and if it comes before setAdapter the list
	 * keeps its previous adapter.
	 */
	public void ShowListInfo(){
		try {
			arrayList = new TCardWebService(this).GetChargeHistory();
			// Keys and view IDs pair by position: chargeresult fills the ibtn_RefreshState
			// button's text and bill_no fills txtOrderID, which the button's click handler reads
			// back.
			String[] from = new String[] { "title", "chargetype",
					"chargeresult", "cardno", "chargetime", "bill_no" };

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, arrayList,
					R.layout.tab_page_charge_history_item, from,
					new int[] { R.id.txtTitle, R.id.txtType, R.id.ibtn_RefreshState,
							R.id.txtECardNo, R.id.txtChargeTime, R.id.txtOrderID });

			// 为每个按钮绑定事件
			SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
				// Returning false lets SimpleAdapter still set the text on every view, buttons
				// included; this binder only adds a click listener to buttons.
				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {
					if (view instanceof Button) {
						final View button = view; // Button 更新
						view.setOnClickListener(new View.OnClickListener() {
							private LinearLayout listItem;
							private TextView tvOrderID;
							{
								// The instance initializer runs when the listener is created and
								// finds txtOrderID through the button's direct parent, so the
								// button must sit directly in the row's LinearLayout.
								listItem = (LinearLayout) button.getParent();
								tvOrderID = (TextView) listItem.findViewById(R.id.txtOrderID);
							}

							@Override
							public void onClick(View v) {
								// The text is read at click time, so it is whatever order ID the
								// row shows when tapped.
								String orderIDString = (String) tvOrderID.getText();
								 
								MyAsyncTask myAsyncTask = new MyAsyncTask();
								myAsyncTask.execute(orderIDString);
							}
						});
						 
					} 
					return false;
				}
			};
			simpleAdapter.setViewBinder(binder);
			list.setAdapter(simpleAdapter);
			
			list.setOnItemClickListener(listv_OnItemClick);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener listv_OnItemClick = new AdapterView.OnItemClickListener() {

		 

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Each key read below must be present in the row map or toString throws; paytype and
			// setid must also hold integer text for Integer.valueOf.
			HashMap<String, Object> curMap = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			String text1 = curMap.get("showtitle").toString();
			String text2 = curMap.get("chargetype").toString();
			String text3 = curMap.get("cardno").toString();
			String text4 = curMap.get("chargetime").toString();
			String text5 = curMap.get("accountName").toString();
			String text6 = curMap.get("gameArea").toString();
			String text7 = curMap.get("optName").toString();

			Intent intent = new Intent(TabPageChargeHistory.this,
					ChargeConfirmActivity.class);
			Bundle bund = new Bundle();
			bund.putString("text1", text1);
			bund.putString("text2", text2);
			bund.putString("text3", text3);
			bund.putString("text4", text4);
			bund.putString("text5", text5);
			bund.putString("text6", text6);
			bund.putString("text7", text7);
			bund.putInt("text8", Integer.valueOf(curMap.get("paytype")
					.toString()));
			bund.putInt("text9",Integer.valueOf(curMap.get("setid")
					.toString()));
			bund.putString("from", "history");

			intent.putExtras(bund);
			TabPageChargeHistory.this.startActivity(intent);

		}
	};
 

	@Override
	public void onClick(View v) {
		 
	}

	@Override
	protected void processChargeButton() {
        
	}

	 
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens UCardMainActivity and finishes this screen. Other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(TabPageChargeHistory.this, UCardMainActivity.class);
			startActivity(intent);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * onPreExecute opens a progress dialog, doInBackground queries the service with one order ID,
	 * and onPostExecute closes the dialog and applies the answer on the main thread.
	 */
	private class MyAsyncTask extends AsyncTask<String, Void, String[]> {
	    
		@Override
		protected String[] doInBackground(String... params) {
			
			String curOptName = params[0];
			// Pairs the order ID with the service's answer so onPostExecute knows which order the
			// state belongs to.
			String[] results = new String[2];
			String orderResult = new TCardWebService(TabPageChargeHistory.this).GetOrderStateByOrderID(curOptName);
			 
			results[0] = curOptName;
			results[1] = orderResult;
			
			return results;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// false closes the progress dialog opened in onPreExecute.
			CommonUtil.ShowProcessDialogNew(TabPageChargeHistory.this,false,getString(R.string.hintGettingDataFromServer),0);
			
			if(result!= null && result.length==2){
				UpdateCurOrderState(result[0],result[1]);
			}else{
				CommonUtil.ShowServerErroAlert(TabPageChargeHistory.this, getString(R.string.txtServerErro));
			}
			
		}
		
		/**
		 * An empty ID or empty answer shows the failure alert. Otherwise the answer must be
		 * integer text, for example "2" becomes 2, and is stored with UpdateOrderState. A false
		 * result shows the alert; true reloads the list so the row shows the new state.
		 */
		private void UpdateCurOrderState(String orderID, String result){
			Boolean bState;
			if(orderID.equals("") || result.equals("")){
				ShowAlert2("获取失败，请稍后再试或联系客服！");
			}else{
				int orderState = Integer.parseInt(result);
				bState = new TCardWebService(TabPageChargeHistory.this).UpdateOrderState(orderID, orderState);
				if(!bState){
					ShowAlert2("获取失败，请稍后再试或联系客服！");
				}else{
					ShowListInfo();
				}
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			CommonUtil.ShowProcessDialogNew(TabPageChargeHistory.this, true, getString(R.string.hintGettingDataFromServer),0);
		}

		 
	}

}
