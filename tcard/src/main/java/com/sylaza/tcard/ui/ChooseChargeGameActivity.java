/*
 * Shows the game products a user can pick to charge, then hands the chosen one to ChargeWay.
 * onCreate reads optional intent extras (search text, a product key with its display name, a
 * charge type) and picks one of three views: the hot-game list, a product list grouped under
 * letter headers with a letter index beside it, or the result of a search. Every product query
 * goes through ShowPhoneGameList with a where-string, a position code chosen by the caller ("1"
 * product key, "2" letter, "3" search text, "4" latest tab) and the charge-type filter ctypeid.
 * ShowListInfo rebuilds arrayListCity, which the letter index listener later scans. m_pw holds
 * whichever popup was opened last, and the listeners that close a popup dismiss that one.
 */
package com.sylaza.tcard.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.AppVoiceRecogListener;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.adapter.HotProductAdapter;
import com.sylaza.tcard.adapter.ZMAdapter;
import com.sylaza.tcard.adapter.ZMListProductAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseChargeGameActivity extends ChargeCommonActivity implements OnClickListener{

	/**
	 * Filled only by changeInfo, which runs at the start of every onClick; until then both are 0,
	 * and every popup size is computed from them.
	 */
	private int screenWidth;
	private int screenHeight;
    private ListView listView;
    private ListView listHot;
    private ListView listZM;
	/**
	 * Replaced by each show*Dialog call, so a dismiss closes the most recently opened popup.
	 */
	protected PopupWindow m_pw;
	private View btnLatest;  //最新
	private View btnPopular;
	private View btnQueryWin;
	/**
	 * An empty string means the extra was absent; onCreate and the refresh task test for "" to
	 * choose which view to show.
	 */
	protected String mSearchString="" ;
	protected String mProductString="" ;
	protected String mTitleString="" ;
	
	/**
	 * Row i of the ZMAdapter index matches letter[i], so a click position on listZM maps straight
	 * to its letter.
	 */
	String[] letter = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private ArrayList<HashMap<String, Object>> arrayList;
	/**
	 * Flattened rows backing listView: header rows plus product rows. It stays null until
	 * ShowListInfo first runs, and each call replaces it.
	 */
	private ArrayList<HashMap<String, Object>> arrayListCity;
	private ImageView btnRefresh;
	private Spinner spSearchType2;
	private EditText edtSearch;
	
	/**
	 * Spinner options in the search popup; the chosen index becomes ctypeid.
	 */
	private static final String[] _chargeType = {"直充","卡密"};
	/**
	 * Charge-type filter passed to every product query; it is set from the "chargetype" extra or
	 * by the spinner, and stays "" otherwise.
	 */
	private String ctypeid="";
	private int ChargeTypeIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras can be null when the activity is started without extras, hence the null test
		// before each key.
		Bundle extras = getIntent().getExtras();
		if ((extras != null) && extras.containsKey("search"))
		    {
		      this.mSearchString = extras.getString("search");
		      
	    }
		if ((extras != null) && extras.containsKey("product"))
	    {
	      this.mProductString = extras.getString("product");
	      // The display name is read only when a product key was passed; a name other than the
	      // three sortIDs leaves the title "".
	      String productName = extras.getString("productname");
	      if (productName.equals("sortID_YY"))
	      {
	        this.mTitleString = getString(R.string.YYGame);
	      }
	      else if (productName.equals("sortID_WY"))
	      {
	        this.mTitleString = getString(R.string.WYGame);
	      }
	      else if (productName.equals("sortID_WL"))
	      {
	        this.mTitleString = getString(R.string.WLGame);
	      }
	    }
		if((extras != null) && extras.containsKey("chargetype")){
			this.ctypeid = extras.getString("chargetype");
		}
		
		// The layout must be set before InitTabButtons and every findViewById below, or those
		// lookups find nothing.
		setContentView(R.layout.charge_for_game_step1);
		
		// Must run before the view choice at 121, because the search branch sets the selected
		// state on btnPopular and btnQueryWin.
		InitTabButtons();
		
	    TextView emptyView = (TextView) findViewById(R.id.list_empty);
	    InitTitle(mTitleString,true,true,false);
	    AppActivityManager.getAppManager().addActivity(this);
	    listView = (ListView) findViewById(R.id.list);
	    // Both lists share one empty view, which shows whenever the visible list has no rows.
	    listView.setEmptyView(emptyView);
	    
	    listHot = (ListView) findViewById(R.id.listHot);
	    listHot.setEmptyView(emptyView);
	    
	    listZM = (ListView) findViewById(R.id.listZM2);
	    listZM.setAdapter(new ZMAdapter(this, letter));
	    listZM.setOnItemClickListener(ListZM_OnItemClick);	
	    
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
			
		// Search text wins over a product key, and a hot list is shown only when neither was
		// passed.
		if(!mSearchString.equals("")){
			ShowPhoneGameList(mSearchString,"3",ctypeid);
			btnPopular.setSelected(false);
			btnQueryWin.setSelected(true);
		}else if(!mProductString.equals("")){
			ShowPhoneGameList(mProductString,"1",ctypeid);
		}else{
			ShowHotGameList();
		}

	}
	
    private OnItemClickListener ListHot_OnItemClick = new OnItemClickListener(){
		// Hot list items are plain strings, so the tapped game name is reused as search text with
		// code "3".
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShowPhoneGameList((String)parent.getItemAtPosition(position),"3",ctypeid);
		}
	};
	
    private OnItemClickListener ListView_OnItemClick = new OnItemClickListener(){
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Items come from arrayListCity, so header rows land here too and are filtered by
			// showFrontName.
			HashMap<String, Object> curMap = (HashMap<String, Object>)parent.getItemAtPosition(position);
			String showName = curMap.get("showFrontName").toString();
			// Letter header rows carry "0" and are not clickable products
			if (!showName.equals("0")) {					

				String showKeys = curMap.get("showKeys").toString();
				// Going through toString lets setID and chargeType parse whether the query stored
				// them as Integer or String.
				int  setID = Integer.parseInt(curMap.get("setID").toString());
				int  chargeType = Integer.parseInt(curMap.get("chargeType").toString());					
				Intent intent = new Intent(ChooseChargeGameActivity.this,ChargeWay.class);
				Bundle budl = new Bundle();
					// Names longer than nine characters are cut to their first nine before being
					// passed on, e.g. a 12-character name keeps characters 0–8.
					if(showName.length()>9){
						showName = showName.substring(0,9);
					}
					budl.putString("showName",showName);
				budl.putString("showKeys", showKeys);
				budl.putInt("setID", setID);
				budl.putInt("chargeType", chargeType);
				intent.putExtras(budl);
				startActivity(intent);
			}
		}	
	};


	private OnItemClickListener ListZM_OnItemClick = new OnItemClickListener(){
		// Scans for the first row whose preChars equals the tapped letter. Only header rows carry
		// a letter there (product rows hold "0"), so this scrolls to the group header. Tapping
		// position 2 looks for "C", and if no C group exists nothing scrolls.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for (int i = 0; i < arrayListCity.size(); i++) {
				if(letter[position].equals(arrayListCity.get(i).get("preChars").toString())){
					listView.setSelection(i);
					break;
				}
			}
		}
	};
	
	/**
	 * Reloads data on a background thread: it fetches and stores global info, refreshes the hot
	 * and type game lists, then fetches and parses the phone game list. Only that last parsed list
	 * is returned, and a null result is treated as a server error.
	 */
	private class LongOperation extends AsyncTask<String, Void, ArrayList<HashMap<String, Object>>> {

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(String... params) {
			String strResult = new EsalesWebService().GetGlobalEsalesInfo(ChooseChargeGameActivity.this);
			new EsalesWebService(ChooseChargeGameActivity.this).UpdateGlobalEsalesInfo(strResult);

			new ProductService(ChooseChargeGameActivity.this).GetHotGameList_Service();
			new ProductService(ChooseChargeGameActivity.this).GetTypeGameList_Service();
			String ResultInfo = new ProductService().GetPhoneGameList();
			return new ProductService(ChooseChargeGameActivity.this).GetProductInfo(ResultInfo);
		}

		   @Override
		   protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
		      super.onPostExecute(result);
		   	
				// Passing false closes the progress dialog that onPreExecute opened.
				CommonUtil.ShowProcessDialogNew(ChooseChargeGameActivity.this, false, getString(R.string.hintGettingDataFromServer), 1);
		   	
			      if (result != null)
			      {
				        // Re-applies the same choice as onCreate from the original extras, not the
				        // tab the user last clicked.
				        if(!mSearchString.equals("")){
				        	ShowPhoneGameList(mSearchString,"3",ctypeid);
				        	btnPopular.setSelected(false);
							btnQueryWin.setSelected(true);
						}else if(!mProductString.equals("")){
				            ShowPhoneGameList(mProductString,"1",ctypeid);
				        }else{
				        	ShowHotGameList();
				        }
			      }
			      else
			      {
				        CommonUtil.ShowServerErroAlert(ChooseChargeGameActivity.this, getString(R.string.txtServerErro));
			      }
		   }

		   @Override
		   protected void onPreExecute() {
			   super.onPreExecute();

				CommonUtil.ShowProcessDialogNew(ChooseChargeGameActivity.this, true, getString(R.string.hintGettingDataFromServer), 1);

		   }
		}//long...end
	
    public  void ShowPhoneGameList(String whereinfo,String position,String chargetype){
    	// Position "4" (the latest tab) hides the letter index; every other code shows it.
    	ArrayList<HashMap<String, Object>> arrayList = new ProductService(ChooseChargeGameActivity.this).queryProductInfoData(whereinfo,position,chargetype);
    	if(position.equals("4")){
    	    listZM.setVisibility(View.GONE);
    	}else{
    	    listZM.setVisibility(View.VISIBLE);	
    	}
    	ShowListInfo(arrayList);
    }
    
    public void ShowHotGameList(){
		listHot.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		listZM.setVisibility(View.GONE);
		// A null result leaves whatever adapter listHot already had.
		ArrayList<String > results = new ProductService(ChooseChargeGameActivity.this).GetHotGameList_Local();
		if(results!=null){
			listHot.setAdapter(new HotProductAdapter(this, results));
			listHot.setOnItemClickListener(ListHot_OnItemClick);
		}
	}
	
	
	/**
	 * Builds arrayListCity by walking A–Z in order and, for each letter, scanning every product.
	 * The first product whose uppercased preChars equals the letter adds a header row (preChars =
	 * the letter, other fields "0" or 0) followed by the product. Later matches add only the
	 * product, with preChars "0". Example: products Bx(b), Ay(a), Bz(b) give [A header, Ay, B
	 * header, Bx, Bz]. Products whose preChars is not a single letter A–Z never match and are left
	 * out.
	 */
	public void ShowListInfo(ArrayList<HashMap<String, Object>> arrayList){

		listHot.setVisibility(View.GONE);
	    listView.setVisibility(View.VISIBLE);
	    listView.setCacheColorHint(Color.TRANSPARENT);
     	// Reset on every call, so each query replaces the previous grouping rather than appending
     	// to it.
     	arrayListCity = new ArrayList<HashMap<String, Object>>();	        	
	    // Group products by initial letter, with a header row before each group
	    if(arrayList.size()!=0){	        	  
	    	 for (int e = 0; e < letter.length; e++) {
	    		 String str = letter[e];
	    		 boolean isAddLetter=false;
	    		 for (HashMap<String, Object> hashMap : arrayList) {
					    if (str.equals(hashMap.get("preChars").toString().toUpperCase())) {
					    	HashMap<String, Object> hmGames = new HashMap<String, Object>();
							hmGames.put("showName",hashMap.get("showName").toString());
							hmGames.put("showKeys",hashMap.get("showKeys").toString());
							hmGames.put("setID",hashMap.get("setID"));	
							hmGames.put("chargeType",hashMap.get("chargeType"));	
							hmGames.put("showFrontName",hashMap.get("showFrontName").toString());

							HashMap<String, Object> hmGames2 = new HashMap<String, Object>();
							hmGames2.put("showName","0");
							hmGames2.put("showKeys","0");
							hmGames2.put("setID",0);	
							hmGames2.put("chargeType",0);	
							hmGames2.put("showFrontName","0");
							
							if(!isAddLetter){
								hmGames2.put("preChars",hashMap.get("preChars").toString().toUpperCase());
								arrayListCity.add(hmGames2);
								
								hmGames.put("preChars","0");
								
								arrayListCity.add(hmGames);
								isAddLetter=true;
								// Skips the common add below, which would otherwise add the first
								// product of the group a second time.
								continue;
							}

							hmGames.put("preChars","0");
							arrayListCity.add(hmGames);
					    }
				 }
	    	 }
	    }                	  
	    listView.setAdapter(new ZMListProductAdapter(this, arrayListCity,letter));
	    listView.setOnItemClickListener(ListView_OnItemClick);
	}
    
	@Override
	protected void processChargeButton() {
		
	}
	
   private void InitTabButtons()
   {
     // Each tab gets a fifth of the screen width minus 3 pixels, e.g. 720 / 5 - 3 = 141.
     int width = getWindowManager().getDefaultDisplay().getWidth();
     int tabWidth = width / 5 - 3;
     
     this.btnLatest = findViewById(R.id.BtnLatest);
     this.btnLatest.getLayoutParams().width = tabWidth;
     this.btnLatest.setOnClickListener(this);
     
     this.btnPopular = findViewById(R.id.BtnPopular);
     this.btnPopular.getLayoutParams().width = tabWidth;
     this.btnPopular.setOnClickListener(this);

     this.btnQueryWin = findViewById(R.id.BtnQueryWin);
     this.btnQueryWin.getLayoutParams().width = tabWidth;
     this.btnQueryWin.setOnClickListener(this);
   }
   
   /**
    * Stores the current screen size for popup sizing and clears all three tab selections, so the
    * caller can mark exactly one.
    */
   public void changeInfo()
   {
	 WindowManager manager = getWindowManager();
	 Display display = manager.getDefaultDisplay();
     screenWidth = display.getWidth();
     screenHeight = display.getHeight();
     
     this.btnLatest.setSelected(false);
     this.btnPopular.setSelected(false);
     this.btnQueryWin.setSelected(false);
   }

	@Override
	public void onClick(View v) {
		// Runs first so each case starts with no tab selected and with the current screen size.
		changeInfo();
		switch (v.getId()) {
		case R.id.btnRefresh:{		
			new LongOperation().execute("");
		}
		break;
		case R.id.BtnLatest:{
			btnLatest.setSelected(true);
		    // The latest tab queries with an empty where-string and an empty charge type under
		    // code "4", which also hides the letter index.
		    ShowPhoneGameList("", "4", "");
		}
		break;
		case R.id.BtnPopular:{
			btnPopular.setSelected(true);
			ShowHotGameList();
		}
		break;
		case R.id.BtnQueryWin:{
			btnQueryWin.setSelected(true);
	        // The popup is anchored under the query tab itself.
	        View queryWinView = findViewById(R.id.BtnQueryWin);
	        showGameSearchDialog(queryWinView);
		}
		break;
		// This button lives inside the search popup, which registers this activity as its
		// listener. edtSearch is assigned only when that popup is built.
		case R.id.BtnSearchVoice:{
			 AppVoiceRecogListener appvoice = new AppVoiceRecogListener(ChooseChargeGameActivity.this, edtSearch);
			  appvoice.mControlPanel.show();
		}
		break;
		}
		
	}
	
	
	
	private void showGameSearchDialog(View parent)
	{
		  // All three lists are hidden so only the popup's search field shows until a search runs.
		  listHot.setVisibility(View.GONE);
		  listView.setVisibility(View.GONE);
		  listZM.setVisibility(View.GONE);

		View inflate = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popview_game_search, null);
	    // Full screen width and an eighth of the height, e.g. 1280 / 8 = 160 px. The focusable
	    // flag lets the popup's EditText take keyboard input.
	    this.m_pw = new PopupWindow(inflate, screenWidth, screenHeight / 8, true);
	    this.m_pw.setBackgroundDrawable(new BitmapDrawable());
	    ImageView btnsearchvoice = (ImageView)inflate.findViewById(R.id.BtnSearchVoice);
	    btnsearchvoice.setOnClickListener(this);
	    int[] location = new int[2];
	    parent.getLocationOnScreen(location);
	    // The popup sits centred just below the parent view.
	    this.m_pw.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + parent.getHeight());
	    
	    spSearchType2 = (Spinner)inflate.findViewById(R.id.spSearchType2);
    	ArrayAdapter<String> adapterType2 = new ArrayAdapter<String>(this, R.layout.spinner_chargetype_text,R.id.sptext, _chargeType) {
    		@Override
    		public View getDropDownView(int position, View convertView, ViewGroup parent) {
    			LayoutInflater inflater = getLayoutInflater();
    			View row = inflater.inflate(R.layout.spinner_chargetype_checked_text, null);
    			TextView label = (TextView) row.findViewById(R.id.sptext1);
    			label.setText(_chargeType[position]);
    			return row;
    		}
    	};
    	adapterType2.setDropDownViewResource(R.layout.spinner_chargetype_checked_text);
    	spSearchType2.setAdapter(adapterType2);
    	spSearchType2.setOnItemSelectedListener(spSearchType2Listener);

        edtSearch = (EditText)inflate.findViewById(R.id.edtSearch);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean result=false;
            	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            	// Fires on the keyboard's search action or an Enter key. event is null for plain
            	// IME actions, hence the null check.
            	if(actionId == EditorInfo.IME_ACTION_SEARCH
        		|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            		
            		if(imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
            		
           	     // Runs a code "3" search with the current charge-type filter, then closes the
           	     // popup and marks the query tab again, since changeInfo cleared it.
           	     ShowPhoneGameList(edtSearch.getText().toString(),"3",ctypeid);
            	 m_pw.dismiss();
				 btnQueryWin.setSelected(true);
            	 result =true;
            	}

            	// Returns true only when the search ran, so other actions keep their default
            	// handling.
            	return result;
            }
        });
	}
	
	private OnItemSelectedListener spSearchType2Listener = new OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
	        // The spinner index becomes the filter as a string: "直充" gives "0", "卡密" gives "1".
	        ctypeid = String.valueOf(arg2);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	private void LetterButtonClick(View parent,int bt)
	{
		// Each button gets its own BtnClick instance; BtnClick tells them apart by view id and
		// tag.
		Button button = (Button)parent.findViewById(bt);
		button.setOnClickListener(new BtnClick());
	}
	

  class BtnClick implements OnClickListener
  {
    /**
     * Cancel only closes the popup. Other queries "0" under code "2". Any other letter button
     * queries its view tag under code "2". Every branch ends by dismissing m_pw.
     */
    public void onClick(View v)
    {
      if (v.getId() == R.id.BtnCancel)
      {
    	  
      }
      else if (v.getId() == R.id.BtnOther)
      {
  	    ShowPhoneGameList("0","2",ctypeid);
      }
      else if (v.getId() == R.id.BtnCancel)
      {
      }
      else
      {
  	    ShowPhoneGameList((String)v.getTag(),"2",ctypeid);

      }

      m_pw.dismiss();
    }

  }
  
  private void showLettersDialog(View parent)
  {
    View inflate = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popview_letters, null);

    // Full width and three quarters of the height, e.g. 1280 - 1280 / 4 = 960 px, placed just
    // below the anchor.
    this.m_pw = new PopupWindow(inflate, screenWidth, screenHeight - screenHeight / 4, true);
    this.m_pw.setBackgroundDrawable(new BitmapDrawable());
    int[] location = new int[2];
    parent.getLocationOnScreen(location);
    this.m_pw.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + parent.getHeight());
    // Registers Cancel, the 26 letter buttons and Other, all routed through BtnClick.
    LetterButtonClick(inflate,R.id.BtnCancel);
    LetterButtonClick(inflate,R.id.BtnA);
    LetterButtonClick(inflate,R.id.BtnB);
    LetterButtonClick(inflate,R.id.BtnC);
    LetterButtonClick(inflate,R.id.BtnD);
    LetterButtonClick(inflate,R.id.BtnE);
    LetterButtonClick(inflate,R.id.BtnF);
    LetterButtonClick(inflate,R.id.BtnG);
    LetterButtonClick(inflate,R.id.BtnH);
    LetterButtonClick(inflate,R.id.BtnI);
    LetterButtonClick(inflate,R.id.BtnJ);
    LetterButtonClick(inflate,R.id.BtnK);
    LetterButtonClick(inflate,R.id.BtnL);
    LetterButtonClick(inflate,R.id.BtnM);
    LetterButtonClick(inflate,R.id.BtnN);
    LetterButtonClick(inflate,R.id.BtnO);
    LetterButtonClick(inflate,R.id.BtnP);
    LetterButtonClick(inflate,R.id.BtnQ);
    LetterButtonClick(inflate,R.id.BtnR);
    LetterButtonClick(inflate,R.id.BtnS);
    LetterButtonClick(inflate,R.id.BtnT);
    LetterButtonClick(inflate,R.id.BtnU);
    LetterButtonClick(inflate,R.id.BtnV);
    LetterButtonClick(inflate,R.id.BtnW);
    LetterButtonClick(inflate,R.id.BtnX);
    LetterButtonClick(inflate,R.id.BtnY);
    LetterButtonClick(inflate,R.id.BtnZ);
    LetterButtonClick(inflate,R.id.BtnOther);
  }
  
  private void showGameTypesDialog(View parent)
  {
    View inflate = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popview_game_types, null);
    // Same size and placement as the letters popup.
    this.m_pw = new PopupWindow(inflate, screenWidth, screenHeight - screenHeight / 4, true);
    this.m_pw.setBackgroundDrawable(new BitmapDrawable());
    int[] location = new int[2];
    parent.getLocationOnScreen(location);
    this.m_pw.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + parent.getHeight());
    ListView listInfo = (ListView)inflate.findViewById(R.id.ListGameTypeInfo);
    
	ArrayList<HashMap<String, Object>> gameTypes = new ProductService(ChooseChargeGameActivity.this).GetTypeGameList_Local();
    
    // Each row shows the map's "text1" value; the click listener reads the same map's "key".
    SimpleAdapter simpleAdapter = new SimpleAdapter(this, gameTypes, R.layout.popview_game_types_items, new String[]{"text1"}, new int[]{R.id.text1});
    listInfo.setAdapter(simpleAdapter);
    listInfo.setOnItemClickListener(ListView_OnItemClick2);
  }
  
  private OnItemClickListener ListView_OnItemClick2 = new OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	      {
	        @SuppressWarnings("unchecked")
			String key = ((HashMap<String,Object> )parent.getItemAtPosition(position)).get("key").toString();

		    // A chosen type is queried as a product key under code "1", the same path as the
		    // "product" extra in onCreate.
		    ShowPhoneGameList(key,"1",ctypeid);
	        
	        m_pw.dismiss();
	      }

	    };

}
