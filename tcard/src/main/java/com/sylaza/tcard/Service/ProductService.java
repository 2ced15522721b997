/*
 * Connects a game-card and phone-recharge catalogue to its web service and to a local database
 * cache. Refresh methods fetch JSON through the inherited RunWebService, clear a local table and
 * insert one row per JSON element. Local readers query those tables back into lists of HashMaps
 * keyed by the strings the screens use. Every database method creates its own PublicClassDB, opens
 * it and closes it in finally, so no connection outlives a call; the date formatter is the only
 * instance state. A local read finds nothing until the matching refresh has filled its table.
 */
package com.sylaza.tcard.Service;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.sylaza.common.BaseWebService;
import com.sylaza.tcard.model.NearByShoper;
import com.sylaza.tcard.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductService extends BaseWebService {

	
	/**
	 * Formats create_time for the recently-used table. The fields run from year down to second and
	 * are zero-padded, so the text sorts in time order. The "order by create_time desc" query for
	 * position "4" therefore returns the newest entries first.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     "); 
	
	/**
	 * Passes null as the context to the base constructor. Use the Context constructor when the
	 * database methods will be called, because they hand _ctx to PublicClassDB.
	 */
	public ProductService() {
		super(null);
	}

	public ProductService(Context ctx) {
		super(ctx);
	}
	
	/**
     * 进行getPhoneGameList函数调用
     * @return String 返回JSON形式的数据
     */
    public String GetPhoneGameList(){
    	// The response text is returned as it is, without being parsed.
    	return this.RunWebService("GetPhoneGameList","");
    }
    
    /**
     * 获取代理商列表
     * @return ArrayList<NearByShoper> 代理商集合
     */
    public ArrayList<NearByShoper> GetDealerList(String parm){
    	// A JSON error makes this return null rather than an empty list, so callers must tell "no
    	// dealers" apart from "bad response".
    	ArrayList<NearByShoper> arrayList=new ArrayList<NearByShoper>();
    	// parm goes to the service as given; it is not passed through encodeValue here.
    	String strResult=this.RunWebService("GetDealerList",parm);
    	try {
			JSONObject object=new JSONObject(strResult);
			JSONArray jsonObjs = object.getJSONArray("DealerInfo");
			int nums = jsonObjs.length();
			for(int i=0;i<nums;i++){
				JSONObject jsonObj=(JSONObject)jsonObjs.opt(i); 
				// Each field is read with getString, so one missing key throws and discards the
				// whole list, including the entries already parsed.
				String gAddress = jsonObj.getString("Address");
				String gAreaName=jsonObj.getString("AreaName");
				String gCompany=jsonObj.getString("Company");
				String gProName=jsonObj.getString("ProName");
				String gProvinceId=jsonObj.getString("ProvinceId");
				String gTelNo=jsonObj.getString("TelNo");
				String gTelephone=jsonObj.getString("Telephone");
				
				NearByShoper nbs=new NearByShoper(gAddress,gAreaName,gCompany,gProName,gProvinceId,gTelNo,gTelephone);
				arrayList.add(nbs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			arrayList=null;
		}
    	return arrayList;
    }
    
    /**
     * 查询手机号码归属地
     * @param activity
     * @param phonenum
     * @return string (State为1时返回充值类型提示，服务器无响应时返回错误提示，否则为空)
     */
    public String Get_PhoneNumAreaByNum(Activity activity, String phonenum){
    	String erros = "";
    	// The number is URL-encoded before it is added to the query string.
    	String resultinfo = this.RunWebService("Get_PhoneNumAreaByNum", "phonenum=" + encodeValue(phonenum));
    	// An empty response is taken to mean the server did not answer. That case returns the
    	// server-error text.
    	if(!resultinfo.equals("")){
    		try {
 				JSONObject json = new JSONObject(resultinfo);
 				int state = json.getInt("State");
				// Only State 1 yields a message. For example, {"State":0} or unparsable JSON both
				// return "".
				if(state == 1){
					erros = activity.getString(R.string.PhoneChargeType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}else{
    		erros = activity.getString(R.string.txtServerErro);
    	}
    	return erros;
    }
    
    /**
     * 获取本地热门游戏集合
     * @return ArrayList<String> (热门游戏)
     */
    public ArrayList<String> GetHotGameList_Local(){
    	// A failure part-way through is logged, and the method returns the rows read so far.
    	PublicClassDB dbClass = new PublicClassDB(_ctx);
		ArrayList<String> results = new ArrayList<String>();
		try{
			dbClass.open();
 			// Sorting on orderNum gives back the order in which GetHotGameList_Service stored the
 			// names.
 			Cursor cursor = dbClass.QueryData("HotproductInfo", null, null, null, null, null, "orderNum");
 			int hotvalue = cursor.getColumnIndex("hotvalue");
 			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
 			// an empty list is returned.
 			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				results.add(cursor.getString(hotvalue));
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			dbClass.close();
		}
		return results;
    }
    
    /**
     * 从服务器获取热门游戏集合
     * @return int (返回1热门游戏更新成功，否则返回0)
     */
    public int GetHotGameList_Service(){
    	int state = 0;
    	String strResult = this.RunWebService("GetHotGameNameList", "");
		// An empty response leaves the table untouched and returns 0.
		if (strResult.length() != 0) {
			PublicClassDB dbClass = new PublicClassDB(_ctx);
			try {
				JSONObject object = new JSONObject(strResult);
				String games = object.getString("Info");
				// Info is one dash-separated string. For example, "A-B-C" becomes three rows with
				// orderNum 0, 1 and 2. An empty Info still splits into one empty string, which is
				// written as one row.
				String [] hotgame = games.split("-");
				dbClass.open();
				// The old rows are removed first, so the table always mirrors only the latest
				// list.
				dbClass.deleteDBByName("HotproductInfo", null, null);
				long orderID = 0;
				int nums = hotgame.length;
				for(int i=0;i<nums;i++){
					ContentValues HotValues = new ContentValues();
					HotValues.put("hotvalue", hotgame[i]);
					HotValues.put("orderNum", i);
					orderID = dbClass.InsertNewRow("HotproductInfo", null, HotValues);
				}
				// Only the id returned by the last insert decides the result. If the array was
				// empty, orderID stays 0 and the method returns 0.
				if(orderID!=0){
					state = 1;
				}
			}catch (JSONException e) {
				e.printStackTrace();
			} finally {
				dbClass.close();
			}
		}
		return state;
    }
    
    /**
     * 获取本地游戏分类数据列表
     * @return ArrayList<HashMap<String,Object>> 游戏分类数据集合
     */
    public ArrayList<HashMap<String,Object>> GetTypeGameList_Local(){
    	PublicClassDB dbClass = new PublicClassDB(_ctx);
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
		try{
			dbClass.open();
			Cursor cursor = dbClass.QueryData("ProductType", null, null, null, null, null, "sortNum");
			// Column indexes are looked up once, outside the loop.
			int typeID = cursor.getColumnIndex("typeID");
			int typeName = cursor.getColumnIndex("typeName");
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				HashMap<String, Object> hmGames = new HashMap<String, Object>(); 
				// The keys "text1" and "key" match those built by parseJsonNameMulti, so either
				// source can feed the same list.
				hmGames.put("text1", cursor.getString(typeName));
				hmGames.put("key", cursor.getString(typeID));
				arrayList.add(hmGames);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			dbClass.close();
		}
		return arrayList;
    }
    
    /**
     * 获取游戏分类数据集合并存入本地数据库
     * @return int (返回1本机游戏分类更新成功，否则返回0)
     */
    public int GetTypeGameList_Service(){
    	int state = 0;
    	// The categories come from the fixed literal in GetPhoneGameNameList, not from the server,
    	// so strResult is never empty here.
    	String strResult = GetPhoneGameNameList();
		if (strResult.length() != 0) {
			PublicClassDB dbClass = new PublicClassDB(_ctx);
			try {
				dbClass.open();
				// The table is cleared before the JSON is parsed. If parsing fails, the table
				// stays empty and the method returns 0.
				dbClass.deleteDBByName("ProductType", null, null);
				
				JSONObject object = new JSONObject(strResult);
				JSONArray jsonObjs = object.getJSONArray("MemberInfo");
				long orderID = 0;
				int nums = jsonObjs.length();
				for(int i=0;i<nums;i++){
					JSONObject jsonObj=(JSONObject)jsonObjs.opt(i); 
					ContentValues contentValues = new ContentValues();  
					contentValues.put("typeID", jsonObj.getString("GameID"));
					contentValues.put("typeName", jsonObj.getString("GameTypeName"));
					// sortNum is the array index, which keeps the source order when
					// GetTypeGameList_Local sorts by it.
					contentValues.put("sortNum", i);
					orderID = dbClass.InsertNewRow("ProductType", null, contentValues);
				}
				if(orderID!=0){
					state = 1;
				}
			}catch (JSONException e) {
				e.printStackTrace();
			} finally {
				dbClass.close();
			}
		}
		return state;
    }

    /**
     * 通过游戏分类编号获取子游戏数据
     * @param pdtType 游戏分类编号
     * @return 游戏分类数据集合
     */
    public ArrayList<HashMap<String, Object>> GetProductListByPdtType(int pdtType) {
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		PublicClassDB dbClass = new PublicClassDB(_ctx);
		try {
			dbClass.open();
			// pdtType is an int, so it is concatenated without quotes. It matches the SupportPhone
			// value stored by GetProductInfo.
			String strWhere = "pdtType=" + pdtType;
			Cursor cursor = dbClass.QueryData("ProductInfo", null, strWhere, null, null, null, null);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				HashMap<String, Object> hmGames = new HashMap<String, Object>();
				hmGames.put("showName", cursor.getString(cursor.getColumnIndex("showName")));
				hmGames.put("ShowFrontName", cursor.getString(cursor.getColumnIndex("ShowFrontName")));
				hmGames.put("showKeys", cursor.getString(cursor.getColumnIndex("showKeys")));
				// setID and chargeType are read as ints here, while GetProductInfo puts them into
				// its returned maps as strings.
				hmGames.put("setID", cursor.getInt(cursor.getColumnIndex("setID")));
				hmGames.put("chargeType", cursor.getInt(cursor.getColumnIndex("chargeType")));
				arrayList.add(hmGames);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
			Log.e("GetProductListByPdtType", e.getMessage());
		} finally {
			dbClass.close();
		}
		return arrayList;
    }
    
    /**
     * 获取所有数据的子游戏集合
     * @return String JSON形式的数据，一次性获取所有子游戏
     */
    public String GetPhoneProductList(){
    	return this.RunWebService("GetPhoneGameChargeList","");
    }
    
    /**
     * 格式化JSONArray子游戏，并存入本地数据库，
     * @param strResult (子游戏数据集合)
     * @return ArrayList<HashMap<String,Object>> 游戏数据集合
     */
    public ArrayList<HashMap<String,Object>> GetProductInfo(String strResult){
    	ArrayList<HashMap<String, Object>> arrayList = null;
    	// The method returns null when it is given no input. Otherwise it returns a list, which is
    	// partial if parsing stopped early.
    	if(strResult != "" && strResult != null){
    		arrayList = new ArrayList<HashMap<String,Object>>();
    		PublicClassDB dbClass = new PublicClassDB(_ctx);	
			try {
				JSONObject result = new JSONObject(strResult);
				JSONArray jsonObjs = result.getJSONArray("MemberInfo");
				dbClass.open();
				// Every existing product row is deleted before the new rows are inserted. An
				// exception mid-loop leaves only the rows written before it, in both the table and
				// the list.
				dbClass.deleteDBByName("ProductInfo", null, null);
				int nums = jsonObjs.length();
				for(int i=0;i<nums;i++){
					JSONObject jsonObj=(JSONObject)jsonObjs.opt(i); 
					// The returned map holds the display fields as strings; the database row below
					// stores a wider set of columns.
					HashMap<String, Object> hmGames = new HashMap<String, Object>();
					hmGames.put("showName", jsonObj.getString("ShowTypeName"));
					hmGames.put("showKeys", jsonObj.getString("ShowKeyWords"));
					hmGames.put("setID", jsonObj.getString("SetID"));
					hmGames.put("chargeType", jsonObj.getString("RealCode"));
					hmGames.put("ShowFrontName", jsonObj.getString("ShowFrontName"));
					arrayList.add(hmGames);
					
					ContentValues contentValues = new ContentValues();
					// Integer.parseInt throws NumberFormatException on non-numeric text. The
					// catches below do not handle it, so it leaves the method, and finally still
					// closes the database.
					contentValues.put("setID", Integer.parseInt(jsonObj.getString("SetID")));
					contentValues.put("sortID",  Integer.parseInt(jsonObj.getString("ClassId")));
					contentValues.put("gameTypeID", Integer.parseInt(jsonObj.getString("GameTypeID")));
					contentValues.put("cardTypeID", Integer.parseInt(jsonObj.getString("CardTypeID")));
					contentValues.put("chargeType", Integer.parseInt(jsonObj.getString("RealCode")));
					contentValues.put("showName", jsonObj.getString("ShowTypeName"));
					contentValues.put("showKeys", jsonObj.getString("ShowKeyWords"));
					contentValues.put("preChars", jsonObj.getString("Letter"));
					contentValues.put("preTitleChars", jsonObj.getString("Initials"));
					contentValues.put("GamenamePY", jsonObj.getString("Gamename_PY"));
					contentValues.put("ShowkeywordsPY", jsonObj.getString("Showkeywords_PY"));
					contentValues.put("ShowtypenamePY", jsonObj.getString("Showtypename_PY"));
					// All rows get sortNum 0, so no order is kept through this column.
					contentValues.put("sortNum", 0);
					// pdtType comes from SupportPhone and is the value that
					// GetProductListByPdtType filters on.
					contentValues.put("pdtType", jsonObj.getString("SupportPhone"));
					contentValues.put("ShowFrontName", jsonObj.getString("ShowFrontName"));
					dbClass.InsertNewRow("ProductInfo", null, contentValues);
				}
			} catch (JSONException e) {
				Log.e("JSONError", "JSONError:" + e.getMessage());
				e.printStackTrace();
			} catch(SQLException se){
				Log.e("GetProductInfo", se.getMessage());
			}finally {
				dbClass.close();
			}
    	}
    	return arrayList;
    }
    
    /**
     * Parses the same MemberInfo shape as GetProductInfo into the same map keys, but writes
     * nothing to the database. A JSON error returns whatever was parsed up to that point.
     */
    public ArrayList<HashMap<String,Object>> GetProductAnother(String strResult){
    	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
		PublicClassDB dbClass = new PublicClassDB(_ctx);	
		try {
			JSONObject result = new JSONObject(strResult);
			JSONArray jsonObjs = result.getJSONArray("MemberInfo");
			dbClass.open();
			int nums = jsonObjs.length();
			for(int i=0;i<nums;i++){
				JSONObject jsonObj=(JSONObject)jsonObjs.opt(i); 
				HashMap<String, Object> hmGames = new HashMap<String, Object>();
				hmGames.put("showName", jsonObj.getString("ShowTypeName"));
				hmGames.put("showKeys", jsonObj.getString("ShowKeyWords"));
				hmGames.put("setID", jsonObj.getString("SetID"));
				hmGames.put("chargeType", jsonObj.getString("RealCode"));
				hmGames.put("ShowFrontName", jsonObj.getString("ShowFrontName"));
				arrayList.add(hmGames);
			}
		} catch (JSONException e) {
			Log.e("JSONError", "JSONError:" + e.getMessage());
			e.printStackTrace();
		} catch(SQLException se){
			Log.e("GetProductInfo", se.getMessage());
		}finally {
			dbClass.close();
		}
		return arrayList;
    }
    
    /**
     * 格式化JSONArray 游戏分类，在第三项前插入网页游戏分类
     * @param strResult 游戏分类数据集合
     * @return ArrayList<HashMap<String, Object>> 游戏分类数据集合
     */
    public ArrayList<HashMap<String, Object>> parseJsonNameMulti(String strResult) {
		// A JSON error returns the entries built so far.
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject result = new JSONObject(strResult);
			JSONArray jsonObjs = result.getJSONArray("MemberInfo");
			int nums = jsonObjs.length();
			for( int i=0;i<nums;i++ ){
				// An extra entry goes in just before the third element. For example, four elements
				// give five entries, with the extra one at index 2. Input with two or fewer
				// elements gets no extra entry.
				if(i == 2){
					HashMap<String, Object> hmGames = new HashMap<String, Object>();
					hmGames.put("text1", "网页游戏");
 					// This literal key is the value that queryProductInfoData position "1" checks
 					// for to switch to a text search.
 					hmGames.put("key", "网页游戏");
					arrayList.add(hmGames);
				}
				JSONObject jsonObj=(JSONObject)jsonObjs.opt(i);
				HashMap<String, Object> hmGames = new HashMap<String, Object>();
				hmGames.put("text1", jsonObj.getString("GameTypeName"));
				hmGames.put("key", jsonObj.getString("GameID"));
				arrayList.add(hmGames);
			}
		} catch (JSONException e) {
			Log.e("JSONError", "JSONError:" + e.getMessage());
			e.printStackTrace();
		}
		return arrayList;
	}
    
    /**
     * Returns a fixed JSON literal with four MemberInfo entries, each with GameID and
     * GameTypeName, in the shape that GetTypeGameList_Service and parseJsonNameMulti parse. No
     * network call is made.
     */
    public String GetPhoneGameNameList(){
		return "{\"MemberInfo\":[{\"State\":0,\"GameID\":3,\"GameTypeName\":\"网络游戏\",\"StateName\":\"成功\"},"
				+ "{\"State\":0,\"GameID\":4,\"GameTypeName\":\"话费充值\",\"StateName\":\"成功\"},"
				+ "{\"State\":0,\"GameID\":11,\"GameTypeName\":\"页游棋牌\",\"StateName\":\"成功\"},"
				+ "{\"State\":0,\"GameID\":9,\"GameTypeName\":\"网络应用\",\"StateName\":\"成功\"}]}";
    }
    
    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value){
    	// Doubling each single quote keeps the value inside a '...' SQL literal; for example,
    	// "a'b" becomes "a''b". Null stays null.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 根据条件获取本地游戏数据集合(搜索框)
     * @param whereinfo 查询条件值
     * @param position 查询分类   代表：0、全部；1、某一类游戏 ;2、首字母；3、搜索框；4、最近
     * @param chargetype
     * @return ArrayList<HashMap<String, Object>> 游戏数据集合
     */ 
    public ArrayList<HashMap<String,Object>> queryProductInfoData(String whereinfo, String position, String chargetype){
    	ArrayList<HashMap<String,Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		PublicClassDB dbClass = new PublicClassDB(_ctx);
		try {
			dbClass.open();
			Cursor cursor = null;
			// chargetype picks the filter the same way in every branch. "" applies no filter, "1"
			// maps to chargeType=2, and any other value maps to chargeType 0 or 1.
			if(position.equals("0")){
				String swhere = null;
				if(!chargetype.equals("")){
					if(chargetype.equals("1")){
						swhere = "chargeType=2";
					}else{
						swhere = "(chargeType=0 or chargeType=1)";
					}
				}
				cursor = dbClass.QueryData("ProductInfo", null, swhere, null, null, null, null);
			}else if(position.equals("1")){//某一类游戏 
				String swhere = null;
				// This category has no sortID, so it is matched by text in the name or keywords
				// instead.
				if(whereinfo.equals("网页游戏")){
					swhere = "(showname like '%" + whereinfo + "%' or showKeys like '%"+ whereinfo +"%')";
				}else{
					// sortID is compared as a quoted string, with the value escaped.
					swhere = "sortID='" + escapeSql(whereinfo) + "'";
				}
				if(!chargetype.equals("")){
					if(chargetype.equals("1")){
						swhere += " and chargeType=2";
					}else{
						swhere += " and (chargeType=0 or chargeType=1)";
					}
				}
				cursor = dbClass.QueryData("ProductInfo", null, swhere, null, null, null, null); 
			}else if(position.equals("2")){//首字母
				String swhere = "preChars='"+ escapeSql(whereinfo) +"'";
				if(!chargetype.equals("")){
					if(chargetype.equals("1")){
						swhere += " and chargeType=2";
					}else{
						swhere += " and (chargeType=0 or chargeType=1)";
					}
				}
				cursor = dbClass.QueryData("ProductInfo", null, swhere, null, null, null, null);
			}else if(position.equals("3")){//搜索框
				// The value is escaped once and reused in all five LIKE clauses. Any % or _ in the
				// input still acts as a LIKE wildcard.
				String safeInfo = escapeSql(whereinfo);
				String swhere = "(showname like '%" + safeInfo + "%' or showKeys like '%" + safeInfo + "%' or ShowtypenamePY like '%" + 
						       safeInfo + "%' or ShowkeywordsPY like '%" + safeInfo + "%' or GamenamePY like '%" + safeInfo + "%')";
				if(!chargetype.equals("")){
					if(chargetype.equals("1")){
						swhere += " and chargeType=2";
					}else{
						swhere += " and (chargeType=0 or chargeType=1)";
					}
				}
				cursor = dbClass.QueryData("ProductInfo", null, swhere, null, null, null, null);
			}else if(position.equals("4")){//最近
				String strwhere = "";
				if(!chargetype.equals("")){
					if(chargetype.equals("1")){
						strwhere += " where p.chargeType=2";
					}else{
						strwhere += " where (p.chargeType=0 or p.chargeType=1)";
					}
				}
				// The inner join drops recent entries whose setID is no longer in ProductInfo. The
				// selected columns are exactly the ones whose indexes are read below.
				String strsql = "select p.showName,p.showKeys,p.setID,p.chargeType,p.ShowFrontName,p.preChars from RecentlyproductInfo as r inner join ProductInfo as p on r.setID=p.setID "+strwhere+" order by create_time desc";
				cursor = dbClass.RawQueryData(strsql,null);
			}
			// If position is not "0" to "4", cursor is still null here. The resulting exception is
			// caught below and an empty list is returned.
			int setID = cursor.getColumnIndex("setID");
			// Column indexes are looked up once. In the other branches they come from all of
			// ProductInfo's columns.
			int chargeType = cursor.getColumnIndex("chargeType");
			int showName = cursor.getColumnIndex("showName");
			int showKeys = cursor.getColumnIndex("showKeys");
			int preChars = cursor.getColumnIndex("preChars");
			int showFrontName = cursor.getColumnIndex("ShowFrontName");
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false){
				HashMap<String, Object> hmGames = new HashMap<String, Object>();
				// "&#x20;" must be removed before "#x20;", otherwise a stray "&" would remain.
				// "A&#x20;B" becomes "AB".
				hmGames.put("showName", cursor.getString(showName).replaceAll("&#x20;", "").replaceAll("#x20;", ""));
				hmGames.put("showKeys", cursor.getString(showKeys).replaceAll("&#x20;", "").replaceAll("#x20;", ""));
				// setID and chargeType stay ints so that callers can pass setID to
				// UpdateRecentlyInfo and GetProductInfoBySetID.
				hmGames.put("setID", cursor.getInt(setID));
				hmGames.put("chargeType", cursor.getInt(chargeType));
				hmGames.put("showFrontName", cursor.getString(showFrontName));
				hmGames.put("preChars", cursor.getString(preChars));
				arrayList.add(hmGames);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){
			Log.e("queryProductInfoData", e.getMessage());
		}finally{
			dbClass.close();
		}
		return arrayList;
    }
    
    public void UpdateRecentlyInfo(int setID){
    	PublicClassDB dbClass = new PublicClassDB(_ctx);
		try{
			dbClass.open();
			ContentValues contentValues = new ContentValues();  
			contentValues.put("setID", setID);
			// The timestamp is formatted by the shared formatter, so recent items can be ordered
			// by text comparison.
			contentValues.put("create_time", formatter.format(new Date(System.currentTimeMillis())));
			// Update first, then insert only if no row matched. This keeps one row per setID and
			// refreshes its time on each use.
			if(dbClass.UpdateRows("RecentlyproductInfo", contentValues, "setID='"+setID+"'", null) == 0){
				dbClass.InsertNewRow("RecentlyproductInfo", null, contentValues);
			}
		}catch(Exception e){
			Log.e("UpdateRecentlyInfo", e.getMessage());
		} finally {
			dbClass.close();
		}
    }
    
    public ArrayList<HashMap<String, Object>> GetProductInfoBySetID(int setID){
    	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
    	// setID is an int, so it is concatenated without encoding.
    	String paramString = "setID=" + setID;
		String strResult = this.RunWebService("GetPhoneGameNames",paramString);
		// Trimming lets a response made only of whitespace count as empty, which returns an empty
		// list without parsing.
		if (strResult.trim().length() != 0) {
			try{
				JSONObject result = new JSONObject(strResult);
				JSONArray jsonObjs = result.getJSONArray("MemberInfo");
				int nums = jsonObjs.length();
				for (int i=0; i<nums; i++) {
					JSONObject jsonObj=(JSONObject)jsonObjs.opt(i); 
					HashMap<String, Object> hmGames = new HashMap<String, Object>();
					hmGames.put("productID", jsonObj.getString("CardTypeID"));
					hmGames.put("buyNum", jsonObj.getString("Ex_number"));
					hmGames.put("salePrice", jsonObj.getString("RtlPrice"));
					hmGames.put("priceName", jsonObj.getString("Price"));
					hmGames.put("esTypeID", jsonObj.getString("RecardNum"));
					// EsBindID is read with getInt, so it is stored as an Integer while every
					// other field here is a String.
					hmGames.put("esBindID", jsonObj.getInt("EsBindID"));
					hmGames.put("showTypeName", jsonObj.getString("FrontCardTypeName"));
					arrayList.add(hmGames);
				}
			}catch(JSONException e){
				Log.e("JSONError", "JSONError:" + e.getMessage());
				e.printStackTrace();
			}
		}
    	return arrayList;
    }
    
    /**
     * 获取子游戏ID
     * @param pid
     * @param s_flnid
     * @param product_price
     * @return
     */
    public String GetSubGameId(int pid,String s_flnid,String product_price){
		// The int pid is added as it is; the two string arguments are URL-encoded.
		String paramString = "pid="+pid+"&flnid="+encodeValue(s_flnid)+"&price="+encodeValue(product_price);
		return this.RunWebService("GetSubGameInfo",paramString); 
    }
    public String GetMobileInfoByMobileNum(String userAccContent){
    	// The number is URL-encoded, and the raw response text is returned unparsed.
    	String paramString = "mobileNum="+encodeValue(userAccContent);
    	return RunWebService("GetMobileInfoByMobileNum",paramString); 
    }
}
