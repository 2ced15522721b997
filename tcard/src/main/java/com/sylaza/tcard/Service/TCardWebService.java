/*
 * Wraps a remote prepaid-card service and a local SQLite store for card payments, charge history
 * and complaint messages. Remote calls go through the inherited RunWebService with a query string
 * built from encodeValue-escaped parameters, and return the raw reply text. Static and instance
 * parsers turn those JSON replies into lists of Name/Number/Times maps for display, or into a
 * CardDetail kept on ApplicationData. Local tables are read and written through PublicClassDB, and
 * each method opens its own connection and closes it in finally. Complaint sync runs
 * InsertNewCompainInfo, which gets stored ids from queryComplainDataArray, checks each remote id
 * with binary, and inserts only unseen ones through insertAndComplainData.
 */
package com.sylaza.tcard.Service;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.Html;
import android.util.Log;

import com.sylaza.common.BaseWebService;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.model.CardDetail;
import com.sylaza.tcard.ui.ApplicationData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TCardWebService extends BaseWebService {
	/**
	 * formatter, curDate and timenow are set once when the object is built, so timenow is the
	 * construction time of this service, not the time of any later insert.
	 */
	SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy年MM月dd日   HH:mm:ss");     
	Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
	private String timenow = formatter.format(curDate);//当前系统时间
	public TCardWebService() {
		super(null);
	}

	public TCardWebService(Context ctx) {
		super(ctx);
	}

	/**
	 * Sends a bank-card payment request and gives back the reply's ResultState as decimal text.
	 */
	public String eCardAlipay(String uid, String payAmount,
			String orderNumber, String ip) {
		String stateResult= "";	
		try {
			String PayResult = this.RunWebService("BankCardPayT", "uid="
					+ encodeValue(uid) + "&payAmount=" + encodeValue(payAmount) + "&orderNumber="
					+ encodeValue(orderNumber) + "&ip=" + encodeValue(ip));
			JSONObject jsonObj = new JSONObject(PayResult);
			// Both branches store the same value, so any state number, zero or not, comes back as
			// text; the result stays empty if the reply isn't JSON or has no integer ResultState.
			if (jsonObj.getInt("ResultState") != 0) {
				stateResult=String.valueOf(jsonObj.getInt("ResultState"));
			} else {
				stateResult=String.valueOf(jsonObj.getInt("ResultState"));
			}
		} catch (JSONException e) {
			Log.e("Login", e.getMessage());
			e.printStackTrace();

		}
		return stateResult;

	}
	
	/**
	 * Downloads and parses the XML at url and returns the CallBackUrl attribute of its
	 * CallBackInfo element.
	 */
	public static String eCardAlipayUrl(String url){
		String strReturn = "";
		try{			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Turning off external entities keeps the parser from loading outside resources
				// named in the document; a parser that rejects these features keeps its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// 解析器不支持这些特性时沿用默认设置
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom=builder.parse(url);
			Element root = dom.getDocumentElement();
			NodeList items=root.getElementsByTagName("CallBackInfo");
			// A value is taken only when exactly one CallBackInfo element exists; none, several,
			// or any exception during fetch or parse all give an empty string.
			if (items.getLength()==1){
				Element item=(Element)items.item(0);
				strReturn=item.getAttribute("CallBackUrl");
			}
		}catch (Exception ex){
		
		}
		return strReturn;
	}

	public String eCardPayInfo(String userId, String cardNum, String cardPass,String realName,String idNumber,String loginip) {
		return RunWebService("eCardPay", "userId=" + encodeValue(userId)
				+ "&cardNum=" + encodeValue(cardNum) + "&cardPass=" + encodeValue(cardPass)
				 + "&realName=" + encodeValue(realName) + "&idNumber=" + encodeValue(idNumber) + "&loginip=" + encodeValue(loginip));

	}

	public String GetTCardInfo(String cardNum, String cardPass) {
		return RunWebService("GetTCardInfoByCardNo", "&cardNum="
				+ encodeValue(cardNum) + "&cardPass=" + encodeValue(cardPass));
	}

	public String eCardSearchHistory(String cardNum, String cardPass,String ip) {
		return RunWebService("eCardSearchHistory", "&cardNum="
				+ encodeValue(cardNum) + "&cardPass=" + encodeValue(cardPass) + "&ip=" + encodeValue(ip));
	}

	public String eCardSearchDetails(String cardNum, String cardPass) {
		return RunWebService("eCardSearchDetails", "&cardNum="
				+ encodeValue(cardNum) + "&cardPass=" + encodeValue(cardPass));
	}

	public String eCardValudate(String cardNum, String cardPass) {
		return RunWebService("eCardValudate", "&cardNum=" + encodeValue(cardNum)
				+ "&cardPass=" + encodeValue(cardPass));
	}

	public String AddQuestion(String username, String password, String ip,
			String TransactionNo, String phonenum, String content) {
		return RunWebService("AddQuestion", "&username="
				+ encodeValue(username) + "&password=" + encodeValue(password) + "&ip=" + encodeValue(ip)
				+ "&TransactionNo=" + encodeValue(TransactionNo) + "&phonenum=" + encodeValue(phonenum)
				+ "&content=" + encodeValue(content));
	}

	public String GetQuestion(String cardNum, String cardPass) {
		return RunWebService("GetQuestion", "&cardNum=" + encodeValue(cardNum)
				+ "&cardPass=" + encodeValue(cardPass));
	}

	public String GetOrderStateByOrderID(String orderIDString) {
		return RunWebService("GetOrderStateByOrderID", "&orderID="
				+ encodeValue(orderIDString));
	}

	/**
	 * Reads every row of ucard_charge_history in ascending recordID order and maps each to display
	 * fields plus the raw order data needed to act on it later.
	 */
	public ArrayList<HashMap<String, Object>> GetChargeHistory() {
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList();
		PublicClassDB dbClass = new PublicClassDB(_ctx);
		try {
			dbClass.open();
			Cursor dbCursor = dbClass.QueryData("ucard_charge_history", null,
					null, null, null, null, "recordID asc");
			int bill_no = dbCursor.getColumnIndex("orderID");
			int payType = dbCursor.getColumnIndex("payType");
			int pdt_Name = dbCursor.getColumnIndex("pdtName");
			int set_id = dbCursor.getColumnIndex("setID");
			int eCard_nums = dbCursor.getColumnIndex("eCardNums");
			int buy_num = dbCursor.getColumnIndex("buyNum");
			int account_name = dbCursor.getColumnIndex("accountName");
			int game_area = dbCursor.getColumnIndex("gameArea");			
			int opt_state = dbCursor.getColumnIndex("optState");	
			int opt_name = dbCursor.getColumnIndex("optName");	
			int create_time = dbCursor.getColumnIndex("createTime");
			dbCursor.moveToFirst();
			String title;String chargetype;String chargeresult;String cardno;String chargetime;String result;
			while (!dbCursor.isAfterLast()) {
				result = CommonUtil.getOrderStateStrByNum(dbCursor.getInt(opt_state));
				// An order whose state text is the unprocessed label is shown as a prompt to tap
				// and fetch its current state instead.
				if (result.equals("未处理")) {
					result = "点击获取";
				}
				String strChargeType = "未知";
				cardno = null;
				// payType 0 is a card payment and 1 a T-point payment; any other value keeps the
				// unknown type label and a null cardno.
				switch(dbCursor.getInt(payType)){
				case 0:
					strChargeType = "一卡通支付";
					// Drops the final character of eCardNums, so "ABC1234X" shows as "ABC1234";
					// the stored value needs at least one character or substring throws.
					cardno = "一卡通卡号：" + dbCursor.getString(eCard_nums).substring(0, dbCursor.getString(eCard_nums).length() - 1);
					break;
				case 1:
					strChargeType = "T点支付";
					cardno = "充值单号：" + dbCursor.getString(bill_no);
					break;
				}
				title = dbCursor.getString(pdt_Name);
				// Keeps the text before the first double space, e.g. "GameX  100" gives title
				// "GameX", while showtitle keeps the full name.
				title = title.split("  ")[0];
				chargetype = strChargeType +"\t\t";
				chargeresult = result;
				chargetime = "时间："+dbCursor.getString(create_time);
				
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("title", title);
				item.put("showtitle", dbCursor.getString(pdt_Name));
				item.put("chargetype", chargetype);
				item.put("chargeresult", chargeresult);
				item.put("cardno", cardno);
				item.put("bill_no", dbCursor.getString(bill_no));
				item.put("accountName", dbCursor.getString(account_name));
				item.put("gameArea", dbCursor.getString(game_area));
				item.put("buyNum", dbCursor.getInt(buy_num));				
				item.put("chargetime", chargetime);	
				item.put("optName", dbCursor.getString(opt_name));	
				item.put("paytype", dbCursor.getInt(payType));
				item.put("setid",dbCursor.getInt(set_id) );
				arrayList.add(item);
				dbCursor.moveToNext();
			}
			// The cursor is closed only when the loop finishes; the database connection is closed
			// in finally even after an SQLException.
			dbCursor.close();
		} catch (SQLException ex) {
			Log.e("GetChargeHistory", ex.getMessage());
		} finally {
			dbClass.close();
		}
		return arrayList;
	}
	//插入投诉数据
	public boolean insertAndComplainData(String cardid,String charge_id,String complain_result,String phone,String statusType,String pwd,String ip,String serversid,String create_time){
		boolean bResult=false;
		PublicClassDB dbClass = new PublicClassDB(_ctx);
  		ContentValues values = new ContentValues();
  		values.put("card_id", cardid);
  		values.put("charge_id", charge_id);
  		values.put("complain_result", complain_result);
  		values.put("status", "0");
  		values.put("phoneno", phone);
  		values.put("statusType", statusType);
  		// serversid must be numeric text; parseInt throws NumberFormatException otherwise, and
  		// only SQLException is caught here.
  		values.put("serversid", Integer.parseInt(serversid));
  		values.put("data4", "");//预留
  		// An empty create_time falls back to timenow, the time this service object was
  		// constructed.
  		values.put("create_time", create_time.equals("")?timenow:create_time);
  		try{
  			dbClass.open();
			long orderID =dbClass.InsertNewRow("charge_complain_history", null, values);
			if(orderID>0){
				bResult=true;
			}
  		}catch (SQLException e) {
			Log.e("insertAndComplainData", e.getMessage());
		}
        finally {
			dbClass.close();
  		}
		
		return bResult;
	}
	
	//获取投诉数据
	public ArrayList<HashMap<String, Object>> queryComplainData(){
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList();
		PublicClassDB dbClass = new PublicClassDB(_ctx);
		try{
			dbClass.open();
			Cursor dbCursor = dbClass.QueryData("charge_complain_history", null, null, null, "card_id", null, "create_time desc");	
			int card_id=dbCursor.getColumnIndex("card_id");
			int complain_result=dbCursor.getColumnIndex("complain_result");
			int create_time=dbCursor.getColumnIndex("create_time");
			int statusType=dbCursor.getColumnIndex("statusType");
			dbCursor.moveToFirst();
		
			String isinfo,isinfostart;
			while (!dbCursor.isAfterLast()) {
				// statusType "4" gets the administrator-reply labels; every other value gets the
				// user-enquiry labels.
				if(dbCursor.getString(statusType).equals("4")){
					isinfo = "回复:";
					isinfostart = "管理员于";
				}else{
					isinfo = "咨询:";
					isinfostart = "您于";
				}
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("Name", "一卡通卡号："+dbCursor.getString(card_id)); 
				item.put("Number", isinfostart+dbCursor.getString(create_time)+isinfo);
				item.put("Times", dbCursor.getString(complain_result));
				arrayList.add(item);
				dbCursor.moveToNext();
			}
			dbCursor.close();
		}catch (SQLException e) {
			Log.e("queryComplainData", e.getMessage());
		} finally {
			dbClass.close();
		}
		return arrayList;
	}
	//获取投诉数据
	public String queryComplainDataInfo(String cardno){
		PublicClassDB dbClass = new PublicClassDB(_ctx);
		String Contents = "";
		String endinfo = "";//卡号和手机号，最后附加在内容末尾
		try{
			dbClass.open();
			// Single quotes in the card number are doubled so they stay inside the SQL literal; a
			// null cardno becomes the text "null" through String.valueOf.
			Cursor dbCursor = dbClass.QueryData("charge_complain_history", null, "card_id='"+String.valueOf(cardno).replace("'", "''")+"'", null, null, null, 
					"create_time desc");	
			int card_id=dbCursor.getColumnIndex("card_id");
			int complain_result=dbCursor.getColumnIndex("complain_result");
			int phone=dbCursor.getColumnIndex("phoneno");
			int create_time=dbCursor.getColumnIndex("create_time");
			int statusType=dbCursor.getColumnIndex("statusType");
			dbCursor.moveToFirst();
			
			String isinfo,isinfostart;
			while (!dbCursor.isAfterLast()) {
				// Card and phone are read only from the first row, which the descending sort makes
				// the newest one.
				if(dbCursor.isFirst()){
					endinfo = endinfo+"一卡通卡号："+dbCursor.getString(card_id)+"\n"+
					"手机号码："+dbCursor.getString(phone)+"\n";
				}
				if(dbCursor.getString(statusType).equals("4")){
					isinfo = "回复:";
					isinfostart = "管理员于";
				}else{
					isinfo = "咨询:";
					isinfostart = "您于";
				}
				// Html.fromHtml turns the <br> tags into line breaks and strips markup from the
				// stored text, so entries end up separated by blank lines.
				Contents = Contents+Html.fromHtml(isinfostart+dbCursor.getString(create_time)+isinfo+"<br>").toString();
				Contents = Contents+Html.fromHtml(dbCursor.getString(complain_result)+"<br><br>").toString();
				dbCursor.moveToNext();
			}
			dbCursor.close();
		}catch (SQLException e) {
			Log.e("queryComplainDataInfo", e.getMessage());
		} finally {
			dbClass.close();
		}
		// endinfo is appended after the loop, so with no matching rows or a failed query the
		// result is only an empty string.
		Contents = Contents+endinfo;
		return Contents;
	}
	//同步最新消息插入系统新数据
	public void InsertNewCompainInfo(String resultinfo,String cardno){
		
		String cardid , charge_id,complain_result,phone,statusType,pwd,ip,create_time;
		charge_id = "0";
		pwd = "";
		try {
			JSONObject jsonOb = new JSONObject(resultinfo);
			JSONArray jsonObjs = jsonOb.getJSONArray("MemberInfo");
			// Stored ids are read once before the loop, so two entries with the same new Qid in
			// one reply are both inserted.
			int[] arrayint = queryComplainDataArray(cardno);
			JSONObject jsonObj;
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObj = (JSONObject) jsonObjs.opt(i);
				
				// Qid must be numeric text; a non-number throws NumberFormatException, which this
				// method does not catch.
				int ids = Integer.parseInt(jsonObj.getString("Qid"));
				// binary returns -1 when the id is absent; the Qid is then passed as serversid, so
				// a later sync recognises this entry.
				if(binary(arrayint,ids) == -1){

					cardid = jsonObj.getString("Ect_number");
					complain_result = jsonObj.getString("Content");
					phone = jsonObj.getString("Phone");
					statusType = jsonObj.getString("Type");
					ip = jsonObj.getString("Ipaddress");
					create_time = jsonObj.getString("DateTime");
					insertAndComplainData(cardid,
							charge_id,complain_result,
							phone,
							statusType,
							pwd,
							ip,
							jsonObj.getString("Qid"),
							create_time);
				}
			}
		} catch (JSONException e) {
			// A JSON error ends the loop, but rows inserted before it stay in the table.
			Log.e("JSONError","JSONError:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the serversid of every stored complaint row for the card, in newest-first order,
	 * with one slot per row.
	 */
	public int[] queryComplainDataArray(String cardno){
		int[] array = null;
		PublicClassDB dbClass = new PublicClassDB(_ctx);
		try{
			dbClass.open();
			Cursor dbCursor = dbClass.QueryData("charge_complain_history", null, "card_id='"+String.valueOf(cardno).replace("'", "''")+"'", null, null, null, 
					"create_time desc");	
			int serversid=dbCursor.getColumnIndex("serversid");
		    // Sized from the row count, so no rows give an empty array; an SQLException before
		    // this point leaves the result null.
		    array = new int[dbCursor.getCount()];
			dbCursor.moveToFirst();
			while (!dbCursor.isAfterLast()) {
				// getPosition is zero-based and runs from 0 to count-1, matching the array bounds.
				array[dbCursor.getPosition()] = dbCursor.getInt(serversid);
				dbCursor.moveToNext();
			}
			dbCursor.close();
		}catch (SQLException e) {
			Log.e("queryComplainDataArray", e.getMessage());
		} finally {
			dbClass.close();
		}
		return array;
	}
	/*
	 * array为数组
	 * value表示要查找的关键数字
	 */
	public int binary(int[] array,int value){
		int returninfo = -1;//用来标识返回值。如果找到value则为1.未找到为-1
        for(int i=0;i<array.length;i++){//遍历数组
        	
            if(array[i]==value) {
            	returninfo = 1;//如果找到标识1
                break;
            }
        }
        return returninfo;
	}
	/**
	 * Parses a card query reply and returns null on success after storing a CardDetail on the
	 * application object, or the StateName text when State is non-zero.
	 */
	public String QueryTCardJson(String strResult, Activity activity) {
		String ErrorString = null;
		CardDetail cardDetail = new CardDetail();
		// The activity's application context must be an ApplicationData instance, or the cast
		// throws ClassCastException.
		final ApplicationData applicationdata = ((ApplicationData)activity.getApplicationContext());
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			jsonObj = jsonObj.getJSONObject("MemberInfo");
			if (jsonObj.getInt("State") != 0) {
				ErrorString = jsonObj.getString("StateName");
			} else {
				cardDetail.setid(jsonObj.getString("Id"));
				cardDetail.setnumber(jsonObj.getString("Number"));
				cardDetail.setpassword(jsonObj.getString("Password"));
				cardDetail.setcpname(jsonObj.getString("Cpname"));
				cardDetail.setshortName(jsonObj.getString("ShortName"));
				// Numeric fields arrive as strings and are parsed here; a malformed number throws
				// NumberFormatException, which is not caught.
				cardDetail.setused(Integer.parseInt(jsonObj.getString("Used")));
				cardDetail.setstoped(Integer.parseInt(jsonObj.getString("Stoped")));
				cardDetail.setyuee(Double.parseDouble(jsonObj.getString("Yuee")));
				cardDetail.setdname(jsonObj.getString("Dname"));
				cardDetail.setrealmoney(Double.parseDouble(jsonObj.getString("Realmoney")));
				cardDetail.setdate(jsonObj.getString("Date"));
				cardDetail.setstate(Integer.parseInt(jsonObj.getString("State")));
				cardDetail.setstateName(jsonObj.getString("StateName"));		
				applicationdata.setcarddetail(cardDetail);
			}
		} catch (JSONException e1) {
			System.out.println("Json parse error");
			e1.printStackTrace();
		}
		return ErrorString;
	}
	/**
	 * Returns at most one display item, built from the first MemberInfo entry whose State is not
	 * "1".
	 */
	public static ArrayList<HashMap<String, Object>> CardLoginJsonComplainList(String strResult) {
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList();
		try {
			JSONObject jsonOb = new JSONObject(strResult);
			JSONArray jsonObjs = jsonOb.getJSONArray("MemberInfo");
			JSONObject jsonObj;
			String Ect_numbers,DateTimes,Contents,isinfo,isinfostart;
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObj = (JSONObject) jsonObjs.opt(i);
				// For example, entries with states "1","0","0" skip the first and return only the
				// second, because the break below stops the loop after one item.
				if(jsonObj.getString("State").equals("1")){
					continue;
				}
				Ect_numbers = jsonObj.getString("Ect_number");
				DateTimes = jsonObj.getString("DateTime");
				Contents = jsonObj.getString("Content");
				if(jsonObj.getString("Type").equals("4")){
					isinfo = "回复:";
					isinfostart = "管理员于";
				}else{
					isinfo = "咨询:";
					isinfostart = "您于";
				}
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("Name", "一卡通卡号："+Ect_numbers); 
				item.put("Number", isinfostart+DateTimes+isinfo);
				item.put("Times", Contents);
				arrayList.add(item);
				break;
			}
		} catch (JSONException e1) {
			System.out.println("Json parse error");
			e1.printStackTrace();
		}
		return arrayList;

	}
	/**
	 * Turns a charge-history reply into display maps with a key for the record id, empty when
	 * there is no id.
	 */
	public static ArrayList<HashMap<String, Object>> CardLoginJsonChargeHistory(String strResult) {
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList();
		try {
			JSONObject jsonOb = new JSONObject(strResult);
			JSONArray jsonObjs = jsonOb.getJSONArray("MemberInfo");
			JSONObject jsonObj;
			
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObj = (JSONObject) jsonObjs.opt(i);
				HashMap<String, Object> item = new HashMap<String, Object>();
				String datetime,name,cardno;String key="";int Buy_number;
				if(i == 0){
					// Only the first entry is tested for the five-key shape of a card-to-T-point
					// exchange record; every later entry is read as a product purchase with
					// Cardtypename, Buy_number, Datetime and Id.
					if(jsonObj.length() == 5){
						datetime = jsonObj.getString("Date");
						cardno = jsonObj.getString("ECardNum");
						item.put("Name", "充值时间："+datetime); 
						item.put("Number", "一卡通兑换T点");
						item.put("Times", "储值金额："+cardno);
						item.put("key",key);
						arrayList.add(item);
					}else{
						name = jsonObj.getString("Cardtypename");
						Buy_number = jsonObj.getInt("Buy_number");
						datetime = jsonObj.getString("Datetime");
						key = jsonObj.getString("Id");
						item.put("Name", "产品名称："+name); 
						item.put("Number", "\t数量："+Buy_number);
						item.put("Times", "充值时间："+datetime);
						item.put("key",key);
						arrayList.add(item);
					}
				}else{
					name = jsonObj.getString("Cardtypename");
					Buy_number = jsonObj.getInt("Buy_number");
					datetime = jsonObj.getString("Datetime");
					key = jsonObj.getString("Id");
					item.put("Name", "产品名称："+name); 
					item.put("Number", "\t数量："+Buy_number);
					item.put("Times", "充值时间："+datetime);
					item.put("key",key);
					arrayList.add(item);
				}
			}
		} catch (JSONException e1) {
			System.out.println("Json parse error");
			e1.printStackTrace();
		}
		return arrayList;

	}
	/**
	 * Formats only the first MemberInfo entry as multi-line text; both branches break, so later
	 * entries are never read and an empty array gives "".
	 */
	public String CardLoginJsonChargeHistoryShowOne(String strResult,StringBuilder keyValue) {
		
		String strReturn = "";
		
		try {
			JSONObject jsonOb = new JSONObject(strResult);
			JSONArray jsonObjs = jsonOb.getJSONArray("MemberInfo");
			JSONObject jsonObj;
			
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObj = (JSONObject) jsonObjs.opt(i);
				if(i == 0){
					if(jsonObj.length() == 5){
						strReturn = "充值时间："+jsonObj.getString("Date")
						+ "\n一卡通兑换T点"
						+ "\n储值金额："+jsonObj.getString("ECardNum");
						break;
					}else{
						String name = jsonObj.getString("Cardtypename");
						int Buy_number = jsonObj.getInt("Buy_number");
						String datetime = jsonObj.getString("Datetime");
						String id = jsonObj.getString("Id");
						strReturn = "产品名称："+name
						+ "\n\t数量："+Buy_number
						+ "\n充值时间："+datetime;
						// For a purchase entry, keyValue is emptied and refilled with its Id so
						// the caller gets it back; for an exchange entry keyValue is left
						// unchanged.
						keyValue.delete(0, keyValue.length());
						keyValue.append(id);
						break;
					}
				}
			}
		} catch (JSONException e1) {
			System.out.println("Json parse error");
			e1.printStackTrace();
		}
		return strReturn;

	}

	/**
	 * Sets optState on the local charge row whose orderID matches and returns true when at least
	 * one row changed; no match or an SQLException gives false.
	 */
	public Boolean UpdateOrderState(String orderIDString, int orderState) {

		Boolean bResult = false;
		PublicClassDB dbClass = new PublicClassDB(_ctx);
		int effect = 0;

		ContentValues values = new ContentValues();
		values.put("optState", orderState);
		// The order id is bound as a selection argument instead of being concatenated, so quotes
		// in it need no escaping.
		String strWhere = "orderID=?";
		try {
			dbClass.open();
			effect = dbClass.UpdateRows("ucard_charge_history", values,
					strWhere, new String[] { orderIDString });
			if (effect > 0) {
				bResult = true;
			}
		} catch (SQLException ex) {
			Log.e("sqlError", "sqlError:" + ex.getMessage());
		} finally {
			dbClass.close();
		}
		return bResult;
	}
}
