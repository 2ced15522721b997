/*
 * Wraps the member-related remote calls: login, registration, login and trade password changes,
 * and profile edits. Each request goes through the inherited RunWebService with the text
 * parameters passed through encodeValue. A login is two steps: the caller sends the raw
 * GetUserInfoByAccount response to MemberLoginJson, which copies the fields into the static
 * UCardMainActivity.memberinfo shared with the rest of the app. The three update methods turn the
 * response into "ResultState#MsgInfo".
 */
package com.sylaza.tcard.Service;

import android.content.Context;
import android.util.Log;

import com.sylaza.common.BaseWebService;
import com.sylaza.tcard.ui.UCardMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberWebService extends BaseWebService {

	public MemberWebService() {
		super(null);
	}

	public MemberWebService(Context ctx) {
		super(ctx);
	}

	/**
	 * 会员登录
	 */
	public String GetUserInfoByAccount(String username, String pwd) {
		// Builds the query "username=…&pwd=…" and returns the raw response text unparsed.
		return RunWebService("GetUserInfoByAccount", "username=" + encodeValue(username)
				+ "&pwd=" + encodeValue(pwd));
	}

	/**
	 * 会员注册
	 */
	public String AddUserInfo(String Account, String pwd, String RealName,
			String PhoneNo) {
		// The remote method called is RegistrationMember.
		return RunWebService("RegistrationMember", "Account=" + encodeValue(Account)
				+ "&pwd=" + encodeValue(pwd) + "&RealName=" + encodeValue(RealName) + "&PhoneNo="
				+ encodeValue(PhoneNo));
	}

	/** json方式解析会员登录信息，失败时返回错误信息，成功时返回null */
	public String MemberLoginJson(String strResult) {
		// Stays null only when State is 0 and every field reads without error, so null means
		// success.
		String ErrorString = null;
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			int state = jsonObj.getInt("State");
			// Any nonzero State is a failure: the server's Info text is returned and memberinfo is
			// left unchanged.
			if (state != 0) {
				ErrorString = jsonObj.getString("Info");
			} else {
				// Fields are set one by one, so an exception partway through leaves the earlier
				// fields updated even though the login is reported as failed.
				UCardMainActivity.memberinfo.setuserid(Integer
						.parseInt(jsonObj.getString("UserId")));
				UCardMainActivity.memberinfo.setusername(jsonObj
						.getString("UserName"));
				UCardMainActivity.memberinfo.setrealname(jsonObj
						.getString("RealName"));
				UCardMainActivity.memberinfo.setuserlevel(jsonObj
						.getString("UserLevel"));
				// These numeric fields arrive as strings; a NumberFormatException from
				// Integer.parseInt fails the login like a JSON error.
				UCardMainActivity.memberinfo.setT_avaible(Integer
						.parseInt(jsonObj.getString("T_Avaible")));
				UCardMainActivity.memberinfo.setT_all(Integer.parseInt(jsonObj
						.getString("T_all")));
				// State is read again here and is always 0 on this branch.
				UCardMainActivity.memberinfo.setstate(Integer.parseInt(jsonObj
						.getString("State")));
				UCardMainActivity.memberinfo.setinfo(jsonObj.getString("Info"));
				UCardMainActivity.memberinfo.setsurplusMoney(jsonObj
						.getDouble("SurplusMoney"));
				UCardMainActivity.memberinfo.setusedMoney(jsonObj
						.getDouble("UsedMoney"));
        UCardMainActivity.memberinfo.setidNumber(jsonObj.getString("IdNumber"));
        UCardMainActivity.memberinfo.setMobile(jsonObj.getString("Mobile"));
			}
		} catch (Exception e) {
			Log.e("Login", String.valueOf(e.getMessage()));
			e.printStackTrace();
			// Every exception, JSON or parse, gets this one fixed message.
			ErrorString = "会员信息有误，登录失败";
		}
		return ErrorString;
	}
	
	/**
	 * 修改登录密码，返回 "ResultState#MsgInfo"
	 */
	public String UpdateLoginPwd(int uid,String oldpwd,String newpwd,String newLoginPwd2) {
		// Stays empty if the response is not valid JSON or lacks either key, so a caller splitting
		// on "#" gets a single empty part. For example, {"ResultState":"1","MsgInfo":"ok"} gives
		// "1#ok".
		String returnjson="";
		JSONObject jsonObj;
		try {
			// uid is appended as a plain int; only the text fields go through encodeValue.
			jsonObj = new JSONObject(RunWebService("ModifyLoginPassword", "uid="+uid+"&oldLoginPwd="+encodeValue(oldpwd)+"&newLoginPwd="+encodeValue(newpwd)+"&newLoginPwd2="+encodeValue(newLoginPwd2)));
	        returnjson=jsonObj.getString("ResultState") + "#"
	        		+ jsonObj.getString("MsgInfo");
		} catch (JSONException e) {
			// Only JSONException is caught here; any other exception reaches the caller.
			e.printStackTrace();
		}		
        return returnjson;
	}
	
	/**
	 * 修改交易密码，返回 "ResultState#MsgInfo"
	 */
	public String UpdateTradePwd(int uid,String oldpwd,String newpwd,String newPayPwd2) {
		String returnjson="";
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(RunWebService("ModifyTradePassword", "uid="+uid+"&oldPayPwd="+encodeValue(oldpwd)+"&newPayPwd="+encodeValue(newpwd)+"&newPayPwd2="+encodeValue(newPayPwd2)));
	        returnjson=jsonObj.getString("ResultState") + "#"
	        		+ jsonObj.getString("MsgInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
        return returnjson;
	}
	
	/**
	 * 修改用户资料，返回 "ResultState#MsgInfo"
	 */
	public String UpdateUserInfo(int uid,String realName,String idNumber,String phone) {
		String returnjson="";
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(RunWebService("ModifyUserInfo", "uid="+uid+"&realName="+encodeValue(realName)+"&idNumber="+encodeValue(idNumber)+"&phone="+encodeValue(phone)));
	        returnjson=jsonObj.getString("ResultState") + "#"
	        		+ jsonObj.getString("MsgInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
        return returnjson;
	}

}
