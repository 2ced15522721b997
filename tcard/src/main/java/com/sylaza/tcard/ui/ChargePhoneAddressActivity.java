/*
 * Loads the device's contacts on a background task into name/number rows, shows them in a
 * ListView, lets the user filter them from a search field, and returns the tapped number to the
 * calling activity. onCreate queries the contacts cursor and hands it to MyAsyncTask.
 * doInBackground fills the shared listData field, and onPostExecute either binds that field
 * through IntoListAddress or closes the screen. OnButtonClick builds a separate searchlistData
 * from listData and rebinds the list, so a search can only find rows the background load has
 * already added. Picking a row ends the activity with result code 20.
 */
package com.sylaza.tcard.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargePhoneAddressActivity extends Activity {

	private EditText editSearch;
	private ListView m_ListView;

	/**
	 * Map keys shared by the row maps, the SimpleAdapter's from array, and the result Intent extra
	 * (NUMBER).
	 */
	static final String NAME = "Name";
	static final String NUMBER = "Number";

	private Button btnSearch;
	/**
	 * Every contact number kept after filtering; filled by doInBackground and read by each search.
	 */
	ArrayList<HashMap<String, String>> listData;

	/**
	 * Rebuilt on each non-empty search; holds new maps copied from matching rows, not the entries
	 * of listData themselves.
	 */
	ArrayList<HashMap<String, String>> searchlistData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_phone_user_list);

		editSearch = (EditText) findViewById(R.id.editSearch);

		// 增加软键盘事件
		editSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				InputMethodManager imm = ((InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				// Runs the search either for the keyboard's Search action or for a hardware Enter
				// key event; returning true consumes the event so the editor does nothing further
				// with it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					OnButtonClick();
					handled = true;
				}
				return handled;
			}
		});

		m_ListView = (ListView) findViewById(R.id.listPhone);

		listData = new ArrayList<HashMap<String, String>>();

		ContentResolver cr = getContentResolver();

		// Null projection and selection return every contact with all columns; the per-contact
		// phone lookup happens later in the background.
		Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);


		// Cursor的生命周期托付给Activity（也就是说Activity会主动关闭Cursor）

		startManagingCursor(cur);

		MyAsyncTask ma = new MyAsyncTask();
		
		// The cursor is passed to the task, which reads it off the UI thread and closes it when
		// done.
		ma.execute(cur);
		
		AppActivityManager.getAppManager().addActivity(this);
	}

	private class MyAsyncTask extends
			AsyncTask<Cursor, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> al) {
			super.onPostExecute(al);
			// Hides the progress dialog opened in onPreExecute.
			CommonUtil.ShowProcessDialogNew(ChargePhoneAddressActivity.this, false,
					getString(R.string.hintGettingDataFromServer), 1);
			if (al != null && al.size() != 0) {
				// al is the same listData object that doInBackground returns, so passing the field
				// shows the collected rows.
				IntoListAddress(listData);
			} else {
				CommonUtil.ShowServerErroAlert(ChargePhoneAddressActivity.this,
						getString(R.string.alertNoAddress));
				// The activity closes when no phone number has at least 5 digits.
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(ChargePhoneAddressActivity.this, true,
					getString(R.string.hintGettingDataFromServer), 1);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Cursor... arg0) {
			Cursor cur = arg0[0];
			while (cur.moveToNext()) {
				// 取得联系人的ID

				long id = cur.getLong(cur.getColumnIndex(Contacts._ID));

				// One query per contact on the phone table, keyed by CONTACT_ID, because a contact
				// may hold several numbers; each qualifying number becomes its own row carrying
				// the contact's display name.
				Cursor pcur = getContentResolver().query(
						CommonDataKinds.Phone.CONTENT_URI,
						null,
						CommonDataKinds.Phone.CONTACT_ID + "="
								+ Long.toString(id), null, null);

				// 电话可能不止一个，每个号码一项
				
				while (pcur.moveToNext()) {
					HashMap<String, String> mp = new HashMap<String, String>();
					// 取得电话号码
					
					String phoneNumbers = pcur.getString(pcur
							.getColumnIndex(CommonDataKinds.Phone.NUMBER));
				
					//号码总长度不少于5位，过滤掉空号
				
					if(phoneNumbers.replace(" ", "").length()>= 5)
					{
						// 取得联系人名字
					
						String name = cur.getString(cur
								.getColumnIndex(Contacts.DISPLAY_NAME));
					
						mp.put(NAME, name);
					
						// Spaces are stripped before prefix removal; the length check above
						// guarantees at least 5 characters, which RemoveStartNum needs for its
						// substring(0, 5).
						mp.put(NUMBER,RemoveStartNum(phoneNumbers.replace(" ", "")));
					
						listData.add(mp);
					}
				}
				
				pcur.close();
			}
			// Detaches the cursor from the activity's management, set up by startManagingCursor in
			// onCreate, before it is closed here.
			stopManagingCursor(cur);
			cur.close();
			// 返回联系人信息
			return listData;
		}

	}

	/**
	 * Returns the tapped row's number, trimmed, under the NUMBER extra with result code 20, then
	 * closes; the row map comes from whichever list is currently bound.
	 */
	private OnItemClickListener listv_OnItemClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// 获取选定的联系人
			HashMap<String, Object> curMap = (HashMap<String, Object>) arg0
					.getItemAtPosition(position);

			Intent data = new Intent();

			data.putExtra(NUMBER, curMap.get(NUMBER).toString().trim());

			setResult(20, data);

			finish();
		}
	};

	private void OnButtonClick() {
		String searchinfo = editSearch.getText().toString().trim();

		if (searchinfo.length() > 0) {

			searchlistData = new ArrayList<HashMap<String, String>>();

			for (HashMap<String, String> mp : listData) {
				// Matching is a case-sensitive substring test against either the name or the
				// number, e.g. the query 138 matches the number 13800001111.
				String searchnames = mp.get(NAME).toString().trim();

				String searchnumbers = mp.get(NUMBER).toString().trim();

				if (searchnames.contains(searchinfo)
						|| searchnumbers.contains(searchinfo)) {
					HashMap<String, String> searchmp = new HashMap<String, String>();

					searchmp.put(NAME, searchnames);

					searchmp.put(NUMBER, searchnumbers);

					searchlistData.add(searchmp);
				}
			}

			// With no matches the alert is shown and the list keeps its current contents.
			if (searchlistData.size() == 0) {
				CommonUtil.ShowServerErroAlert(
						ChargePhoneAddressActivity.this, "未找到您要找的信息...");

				return;
			}

			IntoListAddress(searchlistData);

		} else {
			CommonUtil.ShowServerErroAlert(ChargePhoneAddressActivity.this,
					"请先输入要搜索的游戏名或首字母来搜索...");

			return;
		}
	}

	/**
	 * Binds the given rows to list_item_text, NAME into text1 and NUMBER into text2, and
	 * re-attaches the click listener on every call.
	 */
	private void IntoListAddress(ArrayList<HashMap<String, String>> listaddress) {
		String[] from = { NAME, NUMBER };

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listaddress,
				R.layout.list_item_text, from, new int[] { R.id.text1,
						R.id.text2 });

		m_ListView.setAdapter(simpleAdapter);

		m_ListView.setOnItemClickListener(listv_OnItemClick);
	}

	/**
	 * 去除联系人中电话号码的前缀
	 * 
	 * @param PhoneNum
	 *            电话号码
	 * 
	 * @return 去除了前缀的电话号码字符串
	 */

	private String RemoveStartNum(String PhoneNum) {
		// 要替换的前缀字串数组

		String[] startphone = { "17951", "+86","+86","12593","17910","17911","17909" };

		// 存放结果

		String strback = PhoneNum;

		// Only the first five characters are searched for a prefix, and the rest is appended
		// unchanged. Example: +8613800001111 gives the head +8613, which contains +86, so the
		// result is 13 + 800001111 = 13800001111.
		String strback1 = PhoneNum.substring(0, 5);

		String strback2 = PhoneNum.substring(5, PhoneNum.length());

		// The first prefix found in the head wins and the loop stops; if none match, the number is
		// returned as given.
		for (int i = 0; i < startphone.length; i++) {
			if (strback1.contains(startphone[i])) {
				strback = strback1.replace(startphone[i], "") + strback2;
				break;
			}
		}

		return strback;
	}

}
