/*
 * Shows a list of dealer locations for a chosen region. On create, a background thread downloads
 * the region list as XML (GetProvinceList, then getPros) and binds it to the spinner on the UI
 * thread. After that it starts Baidu location tracking. Choosing a region in the spinner, or a
 * location fix whose province name matches a region, starts MyAsyncTask. That task fetches dealers
 * through ProductService and hands the rows to ListShow. Tapping a row reveals that row's action
 * panel, whose phone and map entries are dispatched by onClick using fields filled from the tapped
 * row.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sylaza.common.AppActivityManager;
import com.sylaza.common.BaseWebService;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.model.NearByShoper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SellerAddress extends ChargeCommonActivity implements View.OnClickListener {
	private TextView BtnCardShop;// 会籍
	private ListView listView;// 经销地点
	private SimpleAdapter simpleAdapter;// 经销地点
	private SellerAddress INSTANCE;
	private ArrayList<HashMap<String, Object>> mListItems;
	/**
	 * Prefix joined with a region id to form the query passed to ProductService.GetDealerList; for
	 * example, id 5 gives "proid=5".
	 */
	private String strwhere = "proid=";// 查询方式
	/**
	 * Id of the region last picked in the spinner; 0 belongs to the placeholder entry and never
	 * triggers a query.
	 */
	private int strpro = 0;

	private String strG;
	/**
	 * strY, strS, strP and strC are copied from the tapped row's map keys text4, text1, text5 and
	 * text6 by listv_OnItemClick and read later by onClick.
	 */
	private String strY;
	private String strS;
	private String strP;
	private String strC;

	private InputStream inputStream = null;// 省份数据流
	/**
	 * Replaced by the result of the background fetch; the location listener searches this list by
	 * province name.
	 */
	private List<ProInfo> listpro = new ArrayList<ProInfo>();// 省份集合
	private Spinner spinnercity;// 省份查询

	private TextView list_empty;
	protected ImageView btnRefresh;// 刷新

	// 操作layout 二级菜单
	private LinearLayout ivG;
	private LinearLayout ivY;
	private LinearLayout ivS;
	private LinearLayout linetype;
	/**
	 * Row panels currently made visible, so ClearList can hide them; ClearList runs before each
	 * add, which keeps only the latest panel here.
	 */
	private List<LinearLayout> arraylly = new ArrayList<LinearLayout>();
	// 百度地图
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	// 所在位置
	private String strLocationProname;// 省名

	// 省份信息
	public class ProInfo {
		private String proname;// 省份名
		private int id;// 省份ID

		public String getProname() {
			return proname;
		}

		public void setProname(String proname) {
			this.proname = proname;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String toString() {
			return proname;// 在下拉列表中显示省份名
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_list);
		// 初始化头部控件
		InitTitle(getString(R.string.tabs_1_tab_4), true, true, false);
		// Used as the Context inside anonymous listeners and async tasks, where this would refer
		// to the inner object.
		this.INSTANCE = this;
		// 初始化界面
		InitView();
		// 获得管理器对象
		AppActivityManager.getAppManager().addActivity(this);
	}

	@Override
	protected void processChargeButton() {

	}

	private void InitView() {
		// 会籍
		BtnCardShop = (TextView) findViewById(R.id.BtnCardShop);
		BtnCardShop.setSelected(true);
		BtnCardShop.setOnClickListener(this);
		// 刷新
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		// 地区选择
		spinnercity = (Spinner) findViewById(R.id.spinnerAddress);
		list_empty = (TextView) findViewById(R.id.list_empty);
		// The regions are fetched off the UI thread and bound on it.
		new Thread() {
			public void run() {
				final List<ProInfo> pros = GetProvinceList(BaseWebService.provincexml);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// GetProvinceList returns null on any exception and an empty list on a non-OK HTTP
							// status. Both are treated as a failure here.
							listpro = pros;
							if (listpro == null || listpro.isEmpty()) {
								// 弹出窗口
								CommonUtil.ShowServerErroAlert(INSTANCE, "加载经销商大区失败");
								return;
							}
						} catch (Exception e) {
							// 弹出窗口
							CommonUtil.ShowServerErroAlert(INSTANCE, "加载经销商大区失败");
							return;
						}
						// 绑定Adapter到控件
						ArrayAdapter<ProInfo> adapterType = new ArrayAdapter<ProInfo>(INSTANCE,
								android.R.layout.simple_spinner_item, listpro);
						adapterType
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnercity.setAdapter(adapterType);
						// Starts on the placeholder entry; because its id is 0, the selection
						// listener does not query for it.
						spinnercity.setSelection(0, false);
						spinnercity
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										ProInfo proselect = (ProInfo) spinnercity.getSelectedItem();
										if (proselect.getId() != 0) {
											strpro = proselect.getId();
											// Hides any open row panel and empties the current
											// list before the new query, so rows from the previous
											// region are not shown while loading.
											ClearList();
											if (mListItems != null) {
												int num = mListItems.size();
												if (num > 0) {
													mListItems.removeAll(mListItems);
													simpleAdapter.notifyDataSetChanged();
													listView.setAdapter(simpleAdapter);
												}
											}
											// Runs the dealer query in the background;
											// onPostExecute replaces mListItems with the result.
											new MyAsyncTask().execute(strwhere + strpro);
										}
									}

									@Override
									public void onNothingSelected(AdapterView<?> arg0) {
										// Do nothing
									}
								});

						// 开始定位
						MyLocation();
					}
				});
			}
		}.start();

	}

	/**
	 * Builds a fresh adapter over the given rows on each call: "text1" (the address) goes into
	 * txtName and "text2" (region, area and phone) into txtAddress; list_empty is shown when the
	 * rows run out.
	 */
	private void ListShow(ArrayList<HashMap<String, Object>> mListItems) {
		try {
			listView = (ListView) findViewById(R.id.list);

			simpleAdapter = new SimpleAdapter(this, mListItems,
					R.layout.seller_list_item, new String[] { null, "text1",
							"text2", null, null }, new int[] { R.id.icon,
							R.id.txtName, R.id.txtAddress });
			listView.setAdapter(simpleAdapter);

			listView.setOnItemClickListener(listv_OnItemClick);
			listView.setOnScrollListener(listv_OnScrollClick);
			listView.setEmptyView(list_empty);

		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	// 获取数据
	private ArrayList<HashMap<String, Object>> GetHomeListData(String inwhere) {
		// Converts each dealer into a map keyed text1 to text7; a null or empty service result
		// becomes null, so callers handle "nothing found" in one way.
		ArrayList<HashMap<String, Object>> mListItems = new ArrayList<HashMap<String, Object>>();
		ArrayList<NearByShoper> alnb = new ProductService().GetDealerList(inwhere);
		if (alnb != null && alnb.size() != 0) {
			for (NearByShoper item : alnb) {
				HashMap<String, Object> hmGames = new HashMap<String, Object>();
				hmGames.put("text1", item.getAddress());// /地址
				// For example, region "A", area "B" and phone "123" give "A B 123".
				hmGames.put("text2", item.getProName() + " " + item.getAreaName() + " "
						+ item.getTelephone());
				hmGames.put("text4", item.getTelephone());// 电话
				hmGames.put("text5", item.getProName());// 省份名
				hmGames.put("text7", item.getProvinceId());// 省份ID
				hmGames.put("text6", item.getAreaName());// 省份
				mListItems.add(hmGames);
			}
		} else {
			mListItems = null;
		}
		return mListItems;
	}

	@Override
	public void onClick(View v) {
		// Refresh empties the list, returns the spinner to the placeholder and restarts location,
		// so the dealers are reloaded for the device's province.
		if (v == btnRefresh) {
			if (mListItems != null) {
				int num = mListItems.size();
				if (num > 0) {
					mListItems.removeAll(mListItems);
					simpleAdapter.notifyDataSetChanged();
					listView.setAdapter(simpleAdapter);
					spinnercity.setSelection(0, false);
				}
			}
			// 开始定位
			MyLocation();

		} else if (v == ivG) {

			if (strG.length() < 7) {
				CommonUtil.ShowServerErroAlert(INSTANCE,
						getString(R.string.call_erro));
			} else {
				CallPhone(strG);
			}
		} else if (v == ivY) {

			// Row phone numbers shorter than 11 characters get an error alert instead of the
			// dialer.
			if (strY.length() < 11) {
				CommonUtil.ShowServerErroAlert(INSTANCE,
						getString(R.string.call_erro));
			} else {
				CallPhone(strY);
			}

		} else if (v == ivS) {

			// Opens the map screen with the tapped dealer's region name and address.
			Intent mapcon = new Intent(SellerAddress.this,
					SellerMapView.class);
			mapcon.putExtra("proname", strP);
			mapcon.putExtra("addressname", strS);
			SellerAddress.this.startActivity(mapcon);
		}
	}

	// 手机拨号
	private void CallPhone(String telename) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + telename));
		startActivity(intent);
	}

	// 按下返回键关闭界面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first Back press closes the screen; other keys get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
		}
		// Back is reported as handled even on repeated presses; all other keys fall through to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private AdapterView.OnItemClickListener listv_OnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, // PArent is the
														// AdapterView
														// that was clicked
				View view, // The view within the AdapterView that was
							// clicked
				int position, // the position of the view int he adapter
				long id)// The row id of the item that was clicked
		{
			// 获得列表单击项对应的Map对象
			HashMap<String, Object> curMap = (HashMap<String, Object>) parent
					.getItemAtPosition(position);

			strY = "";// 电话号
			strS = "";// 地址
			// Reads the keys that GetHomeListData put into every row map.
			strY = curMap.get("text4").toString();
			strS = curMap.get("text1").toString();
			strP = curMap.get("text5").toString();
			strC = curMap.get("text6").toString();
			ClearList();
			// The panel and its two buttons are looked up inside the tapped row's own view, so the
			// click targets change with each tap.
			linetype = (LinearLayout) view.findViewById(R.id.line1);
			ivY = (LinearLayout) view.findViewById(R.id.iv2);
			ivS = (LinearLayout) view.findViewById(R.id.iv3);
			OnClick_LinearLayout();
			arraylly.add(linetype);
			linetype.setVisibility(View.VISIBLE);

		}
	};

	// 把本地LinearLayout布局隐藏
	private void ClearList() {
		// Hides every tracked panel and forgets it; an empty list is left as it is.
		if (arraylly.size() != 0 && arraylly != null) {
			for (LinearLayout item : arraylly) {
				item.setVisibility(View.GONE);
			}
			arraylly.clear();
		}
	}

	// LinearLayout 绑定命令
	private void OnClick_LinearLayout() {
		ivY.setOnClickListener(this);
		ivS.setOnClickListener(this);
	}

	private AbsListView.OnScrollListener listv_OnScrollClick = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any change in scroll state closes the open action panel.
			ClearList();
		}
	};

	// 异步任务
	private class MyAsyncTask extends
			AsyncTask<String, Void, ArrayList<HashMap<String, Object>>> {

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				String... params) {
			// params[0] is the complete query string, such as "proid=5".
			String inwhere = params[0];
			return GetHomeListData(inwhere);
		}

		// 后台任务结束后，将操作结果返回主界面
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// Stored even when null, so the refresh and selection handlers see that there are no
			// rows to clear.
			mListItems = result;
			// 关闭进度条
			CommonUtil.ShowProcessDialogNew(INSTANCE, false,
					getString(R.string.hintGettingDataFromServer),
					1);
			// On no result, only an alert is shown, and the list stays as the caller left it.
			if (result == null || result.size() == 0) {
				// 弹出窗口
				CommonUtil.ShowServerErroAlert(INSTANCE,
						getString(R.string.seache_erro));
				return;
			} else {
				ListShow(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			CommonUtil.ShowProcessDialogNew(INSTANCE, true,
					getString(R.string.hintGettingDataFromServer),
					1);
		}
	}

	// 开始自己的定位
	private void MyLocation() {
		// A refresh replaces the running client.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// 初始化百度定位
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		// Results arrive in MyLocationListenner.onReceiveLocation.
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start();
	}

	// 定位参数设置
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(2);
		option.setPriority(1);
		option.setPoiNumber(10);
		option.disableCache(true);
		// GPS is enabled, address lookup is set to "all" so the fix carries a province name, and
		// the cache is disabled so each start gets a fresh fix.
		mLocationClient.setLocOption(option);
	}

	// 获取省份列表
	public List<ProInfo> GetProvinceList(String url) {
		// Returns an empty list on a non-OK status, null on any exception, and otherwise the
		// parsed list, which starts with the placeholder.
		List<ProInfo> provinces = new ArrayList<ProInfo>();
		try {
			// 打开连接
			URL url1 = new URL(url);
			HttpURLConnection con = (HttpURLConnection) url1.openConnection();
			// Connect timeout of 50 seconds; no read timeout is set here.
			con.setConnectTimeout(50 * 1000);
			// 设置请求类型为Get类型
			con.setRequestMethod("GET");
			// 判断请求Url是否成功
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return provinces;
			} else {
				inputStream = con.getInputStream();
				provinces = getPros(inputStream);
				inputStream.close();
				con.disconnect();
				return provinces;
			}
		} catch (Exception e) {

		}
		return null;

	}

	/**
	 * Each row must give id before proname, because the id tag creates the entry. A non-numeric id
	 * throws NumberFormatException, which makes GetProvinceList return null.
	 */
	public List<ProInfo> getPros(InputStream xml) throws Exception {
		List<ProInfo> pros = null;
		ProInfo pro = null;
		// 解析省份XML
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(xml, "UTF-8"); // 为Pull解释器设置要解析的XML数据
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The placeholder with id 0 is added first, so it always sits at spinner position
				// 0.
				pros = new ArrayList<ProInfo>();
				pro = new ProInfo();
				pro.setId(0);
				pro.setProname("选择区域");
				pros.add(pro);
				break;
			case XmlPullParser.START_TAG:
				if ("id".equals(pullParser.getName())) {
					int id = Integer.valueOf(pullParser.nextText());
					pro = new ProInfo();
					pro.setId(id);
				}
				if ("proname".equals(pullParser.getName())) {
					String name = pullParser.nextText();
					pro.setProname(name);
				}
				break;
			case XmlPullParser.END_TAG:
				// A completed row element appends the entry built from its id and proname tags.
				if ("row".equals(pullParser.getName())) {
					pros.add(pro);
					pro = null;
				}
				break;
			}

			event = pullParser.next();
		}
		return pros;
	}

	// 接口类，要使用百度定位，必须实现这个接口
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			else {
				// The province name from the fix is compared exactly with each region name; the
				// first match starts a query, and a fix without a province starts nothing.
				strLocationProname = location.getProvince();
				if (listpro != null) {
					for (ProInfo pitem : listpro) {
						if (strLocationProname == null) {
							return;
						}
						if (pitem.proname.equals(strLocationProname)) {

							// For example, if the matched region has id 7, the dealers for
							// "proid=7" are loaded; the spinner selection is left unchanged.
							new MyAsyncTask().execute(strwhere + pitem.getId());
							return;
						}
					}
				} else {
					CommonUtil.ShowServerErroAlert(INSTANCE, "加载经销商大区失败");
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so no fix is delivered after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (arraylly.size() != 0 && arraylly != null) {
			arraylly.clear();
		}
		super.onDestroy();
	}
}
