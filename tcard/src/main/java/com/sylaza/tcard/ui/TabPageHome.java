/*
 * Shows a search box with a charge-type spinner, a voice-search button, an auto-scrolling image
 * gallery and a grid of shortcut tiles that open the charge and service screens. onCreate wires
 * these up and runs the update check while the firsttime_update preference is true. It also reads
 * the local game type list to fill three sort IDs that the grid tiles pass on. A Timer posts a
 * tick every two seconds, and the main-thread Handler advances the gallery by one. Back opens an
 * exit dialog that clears stored login and card data, resets the first-run flags and closes the
 * app.
 */
package com.sylaza.tcard.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.AppVoiceRecogListener;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.adapter.HomeCarouselImageAdapter;
import com.sylaza.tcard.adapter.MainGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TabPageHome extends Activity {
	/**
	 * The selected position, 0 or 1, becomes ChargeTypeIndex and is sent as the chargetype extra
	 * when searching.
	 */
	private static final String[] _chargeType = new String[] { "直充", "卡密" };
	private int ChargeTypeIndex;
	private EditText mEditSearch = null;
	private ImageView ibtn_voiceInputSearch;
	private Spinner spSearchType2;
	private HomeGallery mGallery;
	 
	private SharedPreferences preferenceProduct;
	
	/**
	 * Each sort ID is filled in onCreate from the local game type list and stays empty when no
	 * entry's text1 matches its string resource.
	 */
	private String sortID_YY = "";
	private String sortID_WL = "";
	private String sortID_WY = "";

	/**
	 * Reloaded from the gallery's current selection on each tick, so a manual scroll is continued
	 * from where the user left it.
	 */
	private int index = 0;
	private AdapterView.OnItemSelectedListener spSearchType2Listener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ChargeTypeIndex = arg2;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/** 计时器, 处理Gallery图片滚动 */
	private Timer timer;
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer thread. It only posts the tick; the next position (3 becomes 4) is
			// computed and selected in the handler on the main thread.
			Message message = new Message();
			// The handler acts only on what == 2 and ignores other codes.
			message.what = 2;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * change the gallery.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				index = mGallery.getSelectedItemPosition();
				index++;
				mGallery.setSelection(index);
				break;
			default:
				break;
			}
		}

	};

	ArrayList<HashMap<String, Object>> mListItems;
	GridView maingv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_page_home);

		mEditSearch = (EditText) findViewById(R.id.editSearch);

		// The keyboard's search action or an Enter key event hides the keyboard if it is active
		// and runs the search. Other actions return false and get default handling. The event can
		// be null for editor actions, hence the null check.
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {       
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {       
		        boolean handled = false;       
		        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		        if (actionId == EditorInfo.IME_ACTION_SEARCH
		        			|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		        ) {       
		        	if (imm.isActive()) {
			        	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0); 
		        	}
		        	OnButtonClick();
		            handled = true;       
		        }       
		        return handled;       
		    }       
		}); 
		
		ibtn_voiceInputSearch = (ImageView) findViewById(R.id.ibtn_voiceInputSearch);
		ibtn_voiceInputSearch.setOnClickListener(VoiceSearchClick);
		spSearchType2 = (Spinner) findViewById(R.id.spSearchType2);
		// getDropDownView inflates a new checked-text row for every drop-down item without reusing
		// convertView. The closed spinner still uses spinner_chargetype_text and sptext.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this, R.layout.spinner_chargetype_text, R.id.sptext, _chargeType) {
			 
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				final View view = getLayoutInflater().inflate(
						R.layout.spinner_chargetype_checked_text, null);
				TextView label = (TextView) view.findViewById(R.id.sptext1);
				label.setText(_chargeType[position]);
				return view;
			}
		};
		adapterType.setDropDownViewResource(R.layout.spinner_chargetype_checked_text);
		spSearchType2.setAdapter(adapterType);
		spSearchType2.setOnItemSelectedListener(spSearchType2Listener);
		
		 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 
		// Defaults to true when unset. It is set false after the check, and the exit dialog sets
		// it true again, so the check runs again after each exit through that dialog.
		boolean firstTime = prefs.getBoolean("firsttime_update", true);
		
		SharedPreferences.Editor editor = prefs.edit();
		 
		if (firstTime)
		{
			UpdateManager manager = new UpdateManager(TabPageHome.this);
		    // 检查软件更新
		    manager.checkUpdate();
		    editor.putBoolean("firsttime_update", false);
	        editor.commit();
		}
		
        // The same default preferences file as prefs; the exit dialog resets its first-run flags
        // through this field.
        preferenceProduct = PreferenceManager.getDefaultSharedPreferences(this);
		
		// With no member info loaded, the stored login State in the person preferences is removed.
		if (UCardMainActivity.memberinfo.getinfo()==null )
		{
			SharedPreferences preference = getSharedPreferences("person",
					MODE_PRIVATE);
			SharedPreferences.Editor edit = preference.edit();
			
			edit.remove("State");
			edit.commit();
			
		}
		
		 mGallery = (HomeGallery) findViewById(R.id.gallery);
		 HomeCarouselImageAdapter adapter = new HomeCarouselImageAdapter(this);
		 mGallery.setAdapter(adapter);

	        timer = new Timer();
	        // The first tick comes after 2000 ms and then one every 2000 ms, until onDestroy
	        // cancels the timer.
	        timer.schedule(task, 2000, 2000); // 计时器开启  
	        
	        mGallery.setOnItemClickListener(onItemClickListener);
		
		maingv = (GridView) this.findViewById(R.id.gv_all);
		maingv.setAdapter(new MainGridViewAdapter(this));
		maingv.setOnItemClickListener(new MainItemClickListener());
		
		// Each entry's text1 is matched against three string resources; if two entries match the
		// same one, the later key overwrites the earlier.
		ArrayList<HashMap<String, Object>> listItems= new ProductService(this).GetTypeGameList_Local();
	 
		for ( HashMap<String, Object> hashMap : listItems){
        	
			 if (getString(R.string.YYGame).equals(hashMap.get("text1").toString())){
				 sortID_YY = hashMap.get("key").toString();
			 }else if (getString(R.string.WLGame).equals(hashMap.get("text1").toString())){
				 sortID_WL = hashMap.get("key").toString();
			 }else if (getString(R.string.WYGame).equals(hashMap.get("text1").toString())){
				 sortID_WY = hashMap.get("key").toString();
			 }
        }
		
		AppActivityManager.getAppManager().addActivity(this);
	}
	
	/**
	 * 点击图片跳转事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked view's tag must hold integer text, and its parity picks the target. Even
			// opens GameDownWebViewActivity, and odd opens a fixed web page in the browser; a tag
			// of 3, for example, gives 1.
			switch (Integer.parseInt(view.getTag().toString()) % 2) {

			case 0:  
				GoToTheActivity(GameDownWebViewActivity.class);
				break; 
				
			case 1:  
				Uri uri = Uri.parse("http://ts.xlyouxi.com/index/?u06id=YOUR_AFFILIATE_ID");
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	};

	private class MainItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Positions follow the grid adapter's order. Tiles 0, 3 and 4 open
			// ChooseChargeGameActivity with one sort ID as product and the field's name as a
			// literal productname. Positions outside 0 to 8 do nothing.
			switch (position) {
			
			case 0: 
				Intent intent3 = new Intent(TabPageHome.this, ChooseChargeGameActivity.class);
				Bundle bud3 = new Bundle();
				bud3.putString("product", sortID_WY);
				bud3.putString("productname", "sortID_WY");
				intent3.putExtras(bud3);
				startActivity(intent3);
				
				break;

			case 1:  
				GoToTheActivity(ChargePhoneActivity.class);
				break;

			case 2:
				 
				GoToTheActivity(ChargeQQListActivity.class);
				break;
			case 3: 
				Intent intent1 = new Intent(TabPageHome.this, ChooseChargeGameActivity.class);
				Bundle bud1 = new Bundle();
				bud1.putString("product", sortID_YY);
				bud1.putString("productname", "sortID_YY");
				intent1.putExtras(bud1);
				startActivity(intent1);
				break;
			case 4: 
				Intent intent2 = new Intent(TabPageHome.this, ChooseChargeGameActivity.class);
				Bundle bud2 = new Bundle();
				bud2.putString("product", sortID_WL);
				bud2.putString("productname", "sortID_WL");
				intent2.putExtras(bud2);
				startActivity(intent2);
				break;
			case 5:
				GoToTheActivity(GameDownWebViewActivity.class);
				break;
			case 6:
				 
				GoToTheActivity(SellerAddress.class);				
				break;
			case 7: 
				
				GoToTheActivity(chargeComplainActivity.class);
				break;
			case 8: 
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:0311-00000000"));
				startActivity(phoneIntent);
				break;
				
			}
		}
	}

	/**
	 * Starts the target without extras, then applies the slide transition, which must come right
	 * after startActivity to take effect.
	 */
	private void GoToTheActivity(Class<?> theActivity) {
		Intent intent = new Intent(this, theActivity);
		startActivity(intent);
		doAnimation();
	}

	private void doAnimation() {
		// overridePendingTransition exists from API level 5.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
	}
	
	private View.OnClickListener VoiceSearchClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			// A new listener is made on each tap and given the search box before its panel is
			// shown.
			AppVoiceRecogListener appvoice= new AppVoiceRecogListener(TabPageHome.this, mEditSearch);
			appvoice.mControlPanel .show();
			}
	};

	/**
	 * Text is trimmed first, so input of only spaces counts as empty and shows an alert instead of
	 * starting a search.
	 */
	private void OnButtonClick() {
		
		String searchText = mEditSearch.getText().toString().trim(); 
		
		if (searchText.length()> 0 ) {
			Intent intent = new Intent(this, ChooseChargeGameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("search", searchText);  
			bundle.putString("chargetype", String.valueOf(ChargeTypeIndex));
			
            intent.putExtras(bundle);
			startActivity(intent);
		}else{
			CommonUtil.ShowServerErroAlert(this,"请先输入要搜索的游戏名或首字母来搜索...");
		}
	}
	
	
	/**
	 * 注销用户资料
	 * */
	public void LoginOut() {
		
		// The saved user name and password are kept only when IsCheck is exactly Y. RealName,
		// UserId and State are removed in every case, and the personInfo copies of UserId and Name
		// are cleared as well.
		SharedPreferences preference = getSharedPreferences("person",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		String currentState = preference.getString("IsCheck", "");
		if(!currentState.equals("Y")){
			edit.remove("IsCheck");
			edit.remove("User");
			edit.remove("Psw");
		}
		
		edit.remove("RealName");
		edit.remove("UserId");
		edit.remove("State");
		
		edit.commit();
		 
		SharedPreferences preferenceInfos = getSharedPreferences("personInfo", MODE_PRIVATE);
		SharedPreferences.Editor editpersonInfo = preferenceInfos.edit();
		
		editpersonInfo.remove("UserId");
		editpersonInfo.remove("Name");
		
		editpersonInfo.commit();
	}

	@Override
	protected void onDestroy() {
		// The carousel stops scrolling with the screen.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Back asks for exit confirmation. Other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			 dialog();   
			 
		} 
		// Every Back event returns true, so repeats are consumed; only a first press opens the
		// dialog.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void dialog() { 
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出云帆客户端吗?");
        builder.setTitle("云帆提示");
        // Confirm clears login data through LoginOut and the saved card entries in chargecard. It
        // then resets first_time and firsttime_update to true, so the next start repeats first-run
        // work such as the update check.
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                    	LoginOut();
                    	
                    	SharedPreferences preferenceInfo = getSharedPreferences("chargecard",MODE_PRIVATE);
						SharedPreferences.Editor editinfo = preferenceInfo.edit();
						  
						editinfo.remove("Card");
						editinfo.remove("Psw");
						editinfo.remove("Money");
						editinfo.remove("State");
						
						editinfo.commit();
						
                        dialog.dismiss();
                        
                        /*将首次加载的变量重置为true*/
                        SharedPreferences.Editor editProduct=preferenceProduct.edit();
						editProduct.putBoolean("first_time", true); 
						editProduct.commit();
						
						// A second editor on the same preferences; first_time has already been
						// committed by the previous editor.
						SharedPreferences.Editor editupdate=preferenceProduct.edit();
						editupdate.putBoolean("firsttime_update", true); 
						editupdate.commit();
						 
						// Above API level 7 this shows the home screen, finishes every activity
						// registered with AppActivityManager and ends the process. On older
						// versions it asks ActivityManager to restart this package instead.
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1){
                        			Intent startMain = new Intent(Intent.ACTION_MAIN);
                        			startMain.addCategory(Intent.CATEGORY_HOME);
                        			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        			startActivity(startMain);
                        			AppActivityManager.getAppManager().finishAllActivity();
                        			System.exit(0); 
						}else{
							  
							ActivityManager am = (ActivityManager)getSystemService (Context.ACTIVITY_SERVICE); 
							am.restartPackage(getPackageName()); 
						}
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
       builder.create().show();
      
	}
}
