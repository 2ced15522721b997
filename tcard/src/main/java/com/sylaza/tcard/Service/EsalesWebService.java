package com.sylaza.tcard.Service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.sylaza.common.BaseWebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsalesWebService extends BaseWebService {
    /**
     * Sent as platID in every request here except GetKingsoftTypeByPID and the calls in
     * GetGlobalEsalesInfo.
     */
    private final int platID = 200; // 平台标识

    /**
     * Leaves the base context null. Methods that open PublicClassDB with _ctx need the Context
     * constructor.
     */
    public EsalesWebService() {
        super(null);
    }

    public EsalesWebService(Context context) {
        super(context);
    }

    /**
     * 生成电商单位请求码
     * 
     * @param esTypeID 电商单位类型标识
     * @return 请求码
     */
    public String CreateEsalesObject(int esTypeID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID;
        return RunWebService("CreateEsalesObject", paramString, true);
    }

    /**
     * 获得登录验证所需要的信息，VerifyCode和MatrixCode
     * 
     * @param esTypeID 电商单位类型标识
     * @return 验证码和密码的Json数据
     */
    public String GetEsalesInfo(int esTypeID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID;
        return RunWebService("GetEsalesInfo", paramString, true);
    }

    /**
     * 获得提交信息所给出提示文字
     * 
     * @param esTypeID 电商单位类型标识
     */
    public String GetAccountInfo(int esTypeID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID;
        // The remote method is GetAccountText; the Java name differs.
        return RunWebService("GetAccountText", paramString, true);
    }

    /**
     * 获得游戏信息返回游戏信息
     * 
     * @param esTypeID 电商单位类型标识
     */
    public String GetGameInfo(int esTypeID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID;
        return RunWebService("GetGameInfo", paramString, true);
    }

    /**
     * 获得游戏所有区服信息
     * 
     * @param esTypeID 电商单位类型标识
     * @param gameID 游戏ID
     */
    public String GetAreaInfo(int esTypeID, String gameID) {
        // String arguments are joined as given; a null gameID is sent as the text "null".
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&gameID=" + encodeValue(gameID);
        return RunWebService("GetAreaInfo", paramString, true);
    }

    /**
     * 获得区服对应游戏下服务器信息
     * 
     * @param esTypeID 电商单位类型标识
     * @param gameID 游戏ID
     * @param areaID 区服ID
     */
    public String GetServerInfo(int esTypeID, String gameID, String areaID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&gameID=" + encodeValue(gameID) + "&areaID=" + encodeValue(areaID);
        return RunWebService("GetServerInfo", paramString, true);
    }

    /**
     * 获得区服对应游戏下服务器信息
     * 
     * @param esTypeID 电商单位类型标识
     * @param gameID 游戏ID
     * @param areaID 区服ID
     * @param accountName 充值帐号
     */
    public String GetServerInfo(int esTypeID, String gameID, String areaID, String accountName) {
        // Adding accountName switches to the remote method GetServerInfoByAccount.
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&gameID=" + encodeValue(gameID) + "&areaID=" + encodeValue(areaID) + "&accountName="
                + encodeValue(accountName);
        return RunWebService("GetServerInfoByAccount", paramString, true);
    }

    /**
     * 获得额外所需要的信息
     * 
     * @param esTypeID 电商单位类型标识
     * @param gameID 游戏ID
     * @param areaID 区服ID
     * @param serverID 服务器ID
     */
    public String GetExtraInfo(int esTypeID, String gameID, String areaID, String serverID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&gameID=" + encodeValue(gameID) + "&areaID=" + encodeValue(areaID) + "&serverID=" + encodeValue(serverID);
        return RunWebService("GetExtraInfo", paramString, true);
    }

    /**
     * 获得验证码
     * 
     * @param esTypeID 电商单位类型标识
     * @return byte[]
     */
    public byte[] GetVerifyCode(int esTypeID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID;
        return RunWebServiceForByte("GetVerifyCode", paramString, true);
    }

    /**
     * 获得MatrixCode
     * 
     * @param esTypeID 电商单位类型标识
     * @return byte[]
     */
    public byte[] GetMatrixCode(int esTypeID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID;
        return RunWebServiceForByte("GetMatrixCode", paramString, true);
    }

    /**
     * 添加电子充值Order信息
     * 
     * @param pdtID 电子商品ID
     * @param productName 电子商品名
     * @param setID 本地套装的ID
     * @param onlineID 在线纪录ID
     * @param payType 支付方式
     * @param eCardNums 电子充值卡号
     * @param memberName 会员名
     * @param buyNum 卡的数量
     * @param accountName 充值帐号
     * @param gameArea 区服
     * @param ipAddress 用户IP
     */
    public long AddEsalesOrderInfo_Local(int pdtID, String productName, int setID, int onlineID, int payType, String eCardNums, String memberName,
            int buyNum, String accountName, String gameArea, String ipAddress) {
        // Stays 0 when open or insert throws SQLException; the error is logged and not rethrown.
        long recordID = 0;
        // 往本地插入一条数据
        PublicClassDB dbClass = new PublicClassDB(_ctx);
        ContentValues contentValues = new ContentValues();
        contentValues.put("pdtID", pdtID);
        contentValues.put("pdtName", productName);
        contentValues.put("setID", setID);
        // The online order ID is stored in the local orderID column.
        contentValues.put("orderID", onlineID);
        // chargeType is always 0 for rows written by this class.
        contentValues.put("chargeType", 0);
        contentValues.put("payType", payType);
        contentValues.put("eCardNums", eCardNums);
        contentValues.put("memberName", memberName);
        contentValues.put("buyNum", buyNum);
        contentValues.put("accountName", accountName);
        contentValues.put("gameArea", gameArea);
        contentValues.put("ipAddress", ipAddress);
        // The non-member local row starts with optState -1, while AddEsalesOrderInfo_Member starts
        // at 0. UpdEsalesOrderState_Local later overwrites optState and optName.
        contentValues.put("optState", -1);
        contentValues.put("optName", "");

        // Month, day, hour and minute are not zero-padded, so 9:05 is stored as 9时5分. Default
        // locale and time zone apply.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日   H时m分");
        java.util.Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        contentValues.put("createTime", str);
        try {
            dbClass.open();
            // The returned ID is the local ID that UpdEsalesOrderState_Local matches against the
            // recordID column.
            recordID = dbClass.InsertNewRow("ucard_charge_history", null, contentValues);
        } catch (SQLException sqlException) {
            Log.e("sqlError", "sqlError:" + sqlException.getMessage());
        } finally {
            // Runs even when open() threw, so close must cope with a database that was never
            // opened.
            dbClass.close();
        }
        return recordID;
    }

    /**
     * 添加电子充值Order信息（非会员）
     * 
     * @param pdtID 商品ID
     * @param eCardNums 卡号
     * @param eCardPwds 密码
     * @param buyNum 购买数量
     * @param accountName 帐号名
     * @param gameArea 区服名
     * @param ipAddress IP地址
     * @param isRealCardEsales 是否是实体卡+Esales
     * @return 返回Json数据
     */
    public String AddEsalesOrderInfo_Service(int pdtID, String eCardNums, String eCardPwds, int buyNum, String accountName, String gameArea,
            String ipAddress, boolean isRealCardEsales) {
        String paramString = "platID=" + platID + "&productID=" + pdtID + "&eCardNums=" + encodeValue(eCardNums) + "&eCardPwds=" + encodeValue(eCardPwds) + "&buyNum=" + buyNum
                + "&accountName=" + encodeValue(accountName) + "&gameArea=" + encodeValue(gameArea) + "&ipAddress=" + encodeValue(ipAddress) + "&isRealCardEsales=" + isRealCardEsales;
        return RunWebService("AddEsalesOrderInfo", paramString);
    }

    /**
     * 添加电子充值Order信息（会员）
     * 
     * @param uid 会员ID
     * @param pdtID 商品ID
     * @param userName 帐号名
     * @param userPWD 密码
     * @param buyNum 购买数量
     * @param accountName 帐号名
     * @param gameArea 区服名
     * @param ipAddress IP地址
     * @param isRealCardEsales 是否是实体卡+Esales
     * @return 返回Json数据
     */
    public String AddEsalesOrderInfoMember_Service(int uid, int pdtID, String userName, String userPWD, int buyNum, String accountName,
            String gameArea, String ipAddress, boolean isRealCardEsales) {
        String paramString = "uid=" + uid + "&platID=" + platID + "&productID=" + pdtID + "&userName=" + encodeValue(userName) + "&userPWD=" + encodeValue(userPWD) + "&buyNum="
                + buyNum + "&accountName=" + encodeValue(accountName) + "&gameArea=" + encodeValue(gameArea) + "&ipAddress=" + encodeValue(ipAddress) + "&isRealCardEsales="
                + isRealCardEsales;
        return RunWebService("AddEsalesOrderInfoMember", paramString);
    }

    /**
     * Esales登录
     * 
     * @param esTypeID 电商单位类型标识
     * @param verifyCode 验证码
     * @param matrixCode 密码
     * @return Json数据
     */
    public String DoLogin(int esTypeID, String verifyCode, String matrixCode, int orderID) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&verifyCode=" + encodeValue(verifyCode) + "&matrixCode=" + encodeValue(matrixCode) + "&orderID="
                + orderID;
        return RunWebService("DoLogin", paramString, true);
    }

    /**
     * Esales提交信息
     * 
     * @param esTypeID 电商单位类型标识
     * @param orderID 在线OrderID
     * @param accountName 用户名
     * @param gameID 游戏ID
     * @param areaID 区服ID
     * @param serverID 服务器ID
     * @param extraID 额外必须信息
     * @param salePrice 售价
     * @param buyNum 数量
     * @param ipAddress IP
     * @param verifyCode 验证码
     * @return Json数据
     */
    public String DoSubmit(int esTypeID, int orderID, String accountName, String gameID, String areaID, String serverID, String extraID,
            float salePrice, int buyNum, String ipAddress, String verifyCode) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&orderID=" + orderID + "&salePrice=" + salePrice + "&buyNum=" + buyNum
                + "&accountName=" + encodeValue(accountName) + "&gameID=" + encodeValue(gameID) + "&areaID=" + encodeValue(areaID) + "&serverID=" + encodeValue(serverID) + "&extraID=" + encodeValue(extraID)
                + "&ipAddress=" + encodeValue(ipAddress) + "&verifyCode=" + encodeValue(verifyCode);
        return RunWebService("DoSubmit", paramString, true);
    }

    /**
     * Esales cuk提交信息
     * 
     * @param esBindID 值绑定Esales的id编号
     * @param esTypeID 电商单位类型标识
     * @param orderID 在线OrderID
     * @param accountName 用户名
     * @param gameID 游戏ID
     * @param areaID 区服ID
     * @param serverID 服务器ID
     * @param extraID 额外必须信息
     * @param salePrice 售价
     * @param buyNum 数量
     * @param ipAddress IP
     * @param verifyCode 验证码
     * @param payType 1.代表直接扣卡 2.代表要先买卡然后再发
     * @param payString 优先使用哪个渠道
     * @return Json数据
     */
    public String DoMultiSubmit(int esBindID, int esTypeID, int orderID, String accountName, String gameID, String areaID, String serverID,
            String extraID, float salePrice, int buyNum, String ipAddress, String verifyCode, int payType, String payString) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&orderID=" + orderID + "&salePrice=" + salePrice + "&buyNum=" + buyNum
                + "&accountName=" + encodeValue(accountName) + "&gameID=" + encodeValue(gameID) + "&areaID=" + encodeValue(areaID) + "&serverID=" + encodeValue(serverID) + "&extraID=" + encodeValue(extraID)
                + "&ipAddress=" + encodeValue(ipAddress) + "&verifyCode=" + encodeValue(verifyCode) + "&esBindID=" + esBindID + "&payType=" + payType + "&payString=" + encodeValue(payString);
        return RunWebService("DoMultiSubmit", paramString, true);
    }

    /**
     * 修改电子充值状态信息
     * 
     * @param orderID 本地OrderID 用于修改用
     * @param state 状态
     * @param eAccountName 交易账号
     * @return 修改的条数
     */
    public int UpdEsalesOrderState_Local(long orderID, int state, String eAccountName) {
        int count = 0;
        // 修改本地一条数据
        PublicClassDB dbClass = new PublicClassDB(_ctx);
        ContentValues contentValues = new ContentValues();
        contentValues.put("optState", state);
        contentValues.put("optName", eAccountName);
        // The ID is numeric, so it needs no quoting. No match, or a logged SQLException, returns
        // 0.
        String strWhere = "recordID=" + orderID;
        try {
            dbClass.open();
            count = dbClass.UpdateRows("ucard_charge_history", contentValues, strWhere, null);
        } catch (SQLException sqlException) {
            Log.e("sqlError", "sqlError:" + sqlException.getMessage());
        } finally {
            dbClass.close();
        }
        return count;
    }

    /**
     * 修改电子充值状态信息
     * 
     * @param orderID 在线OrderID
     * @param state 状态
     * @param eAccountName 交易账号
     * @param sendOrder 发送到服务器的请求
     * @param returnOrder 服务器返回信息
     * @param isRealCardEsales 是否是实体卡+Esales
     * @return 返回Json数据
     */
    public String UpdEsalesOrderState_Service(int esTypeID, int orderID, int state, String eAccountName, String sendOrder, String returnOrder,
            boolean isRealCardEsales) {
        String paramString = "platID=" + platID + "&esTypeID=" + esTypeID + "&orderID=" + orderID + "&orderState=" + state + "&eAccountName="
                + encodeValue(eAccountName) + "&sendOrder=" + encodeValue(sendOrder) + "&returnOrder=" + encodeValue(returnOrder) + "&isRealCardEsales=" + isRealCardEsales;
        // The remote method is UpdateEsalesOrderInfo; the Java name differs.
        return RunWebService("UpdateEsalesOrderInfo", paramString);
    }

    /**
     * 修改电子充值状态信息（会员）
     * 
     * @param uid 会员ID
     * @param orderNo 订单号
     * @param whoprice_ect 购买价格
     * @param ostate 订单状态
     * @param optname 操作
     * @param sendOrder 发送到服务器的请求
     * @param returnOrder 服务器返回信息
     * @param isRealCardEsales 是否是实体卡+Esales
     * @return 返回Json数据
     */
    public String UpdateEsalesOrderInfoMember_Service(int uid, String orderNo, float whoprice_ect, int oID, int ostate, String optname,
            String sendOrder, String returnOrder, boolean isRealCardEsales) {
        String paramString = "uid=" + uid + "&platID=" + platID + "&orderNo=" + encodeValue(orderNo) + "&whoprice_ect=" + whoprice_ect + "&oID=" + oID + "&ostate="
                + ostate + "&optname=" + encodeValue(optname) + "&sendOrder=" + encodeValue(sendOrder) + "&returnOrder=" + encodeValue(returnOrder) + "&isRealCardEsales="
                + isRealCardEsales;
        return RunWebService("UpdateEsalesOrderInfoMember", paramString);
    }

    /**
     * 添加会员的电子充值Order信息到服务器和本地（会员）
     * 
     * @param pdtID 商品ID
     * @param memberName 会员名
     * @param memberPwd 会员密码
     * @param buyNum 购买数量
     * @param accountName 帐号名
     * @param gameArea 区服名
     * @param ipAddress IP地址
     * @param isRealCardEsales 是否是实体卡+Esales
     * @return 返回Json数据
     */
    public String AddEsalesOrderInfo_Member(int pdtID, String memberName, String memberPwd, int buyNum, String accountName, String gameArea,
            String ipAddress, boolean isRealCardEsales) {
        // Order matters: the local row is inserted first and the server is called only when that
        // insert yields an ID above 0. The server's reply is not read; the JSON returned is built
        // here from the local ID, e.g. recordID 12 gives {"ResultState":1,"OrderID":12}.
        long recordID = 0;
        // 往本地插入一条数据
        PublicClassDB dbClass = new PublicClassDB(_ctx);
        ContentValues contentValues = new ContentValues();
        contentValues.put("pdtID", pdtID);
        // No online order ID is stored for member orders: orderID and eCardNums are empty, and
        // payType is fixed at 1.
        contentValues.put("orderID", 0);
        contentValues.put("chargeType", 0);
        contentValues.put("payType", 1);
        contentValues.put("eCardNums", "");
        contentValues.put("memberName", memberName);
        contentValues.put("buyNum", buyNum);
        contentValues.put("accountName", accountName);
        contentValues.put("gameArea", gameArea);
        contentValues.put("ipAddress", ipAddress);
        contentValues.put("optState", 0);
        contentValues.put("optName", "");

        Calendar currentTime = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so January (0) is stored as 1. Fields are unpadded, and
        // unlike AddEsalesOrderInfo_Local there are no spaces between 日 and the hour. Rows from
        // the two paths therefore differ in format.
        String str = currentTime.get(Calendar.YEAR) + "年" + (currentTime.get(Calendar.MONTH) + 1) + "月" + currentTime.get(Calendar.DATE) + "日"
                + currentTime.get(Calendar.HOUR_OF_DAY) + "时" + currentTime.get(Calendar.MINUTE) + "分";
        contentValues.put("createTime", str);
        try {
            dbClass.open();
            recordID = dbClass.InsertNewRow("ucard_charge_history", null, contentValues);
        } catch (SQLException sqlException) {
            Log.e("sqlError", "sqlError:" + sqlException.getMessage());
        } finally {
            dbClass.close();
        }
        if (recordID > 0) {
            // 更新至服务器
            String paramString = "platID=" + platID + "&productID=" + pdtID + "&memberName=" + encodeValue(memberName) + "&memberPwd=" + encodeValue(memberPwd) + "&buyNum="
                    + buyNum + "&accountName=" + encodeValue(accountName) + "&gameArea=" + encodeValue(gameArea) + "&ipAddress=" + encodeValue(ipAddress) + "&isRealCardEsales="
                    + isRealCardEsales;
            // Member orders use the same remote method as AddEsalesOrderInfo_Service but send
            // memberName and memberPwd instead of card numbers.
            RunWebService("AddEsalesOrderInfo", paramString);
            str = "{\"ResultState\":1,\"OrderID\":" + recordID + "}";
        } else {
            // Only a failed local insert reaches here; the server is not contacted.
            str = "{\"ResultState\":0,\"OrderID\":0}";
        }
        return str;
    }

    /**
     * 获得所有电商单位的信息
     * 
     * @param ctx 上下文
     */
    public String GetGlobalEsalesInfo(Context ctx) {
        // Two remote calls run in sequence; only the first call's result is returned to the
        // caller.
        String rString = RunWebService("GetCommonEsalesTypeInfo", "");
        String result = RunWebService("GetNoTEsIDs", "");
        // Uses the ctx argument rather than _ctx, so this works with either constructor.
        SharedPreferences preference = ctx.getSharedPreferences("SylaZaGlobal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("NoTEsIDs", result);
        // commit() writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
        return rString;
    }

    /**
     * 更新所有电商单位的信息至本地
     * 
     * @param strResult Json 电商单位配置信息
     * @return recordID 最后插入的记录ID
     */
    public long UpdateGlobalEsalesInfo(String strResult) {
        // Null or empty input returns 0 without opening the database, so stored rows are kept.
        if (strResult == null || strResult.length() == 0) {
            return 0;
        }
        long recordID = 0;
        // 更新到本地
        PublicClassDB dbClass = new PublicClassDB(_ctx);
        try {
            // Parsing and the InfoList lookup run before the delete, so malformed JSON or a
            // missing InfoList leaves the existing table untouched.
            JSONObject jsonObject = new JSONObject(strResult);
            JSONArray jsonObjs = jsonObject.getJSONArray("InfoList");
            dbClass.open();
            // 删除本地数据库中所有信息
            dbClass.deleteDBByName("CommonEsalesTypeInfo", null, null);

            for (int i = 0; i < jsonObjs.length(); i++) {
                // Each entry must be a JSON object; anything else throws ClassCastException, which
                // neither catch below handles.
                jsonObject = (JSONObject) jsonObjs.opt(i);
                ContentValues contentValues = new ContentValues();
                // getString also returns numbers as text, so "id" and "type" may arrive as numbers
                // or strings. They are then parsed as integers, e.g. "7" becomes 7. Text that is
                // not a number throws NumberFormatException, which is not caught here.
                contentValues.put("esTypeID", Integer.parseInt(jsonObject.getString("id")));
                contentValues.put("esTypeName", jsonObject.getString("name"));
                contentValues.put("esType", Integer.parseInt(jsonObject.getString("type")));
                contentValues.put("activityName", jsonObject.getString("activityName"));
                // Only the last insert's ID is kept. An empty InfoList returns 0 after the table
                // has been cleared.
                recordID = dbClass.InsertNewRow("CommonEsalesTypeInfo", null, contentValues);
            }
        } catch (JSONException ex) {
            Log.e("JSONError", "JSONError:" + ex.getMessage());
            ex.printStackTrace();
        } catch (SQLException ex) {
            Log.e("CommonEsalesTypeInfo", ex.getMessage());
        } finally {
            dbClass.close();
        }
        return recordID;
    }

    /**
     * 获得配置
     * 
     * @param esTypeID 电商单位配置ID
     * @return ESType 电商类型，未找到时为-1
     */
    public int GetEsTypeByEsID(int esTypeID) {
        // Returns -1 when no row matches or when any exception occurs. Only the first matching row
        // is used.
        int esType = -1;
        PublicClassDB dbClass = new PublicClassDB(_ctx);
        try {
            dbClass.open();
            String swhere = "esTypeID=" + esTypeID;
            Cursor cCursor = dbClass.QueryData("CommonEsalesTypeInfo", null, swhere, null, null, null, null);
            if (cCursor.moveToFirst()) {
                // Reads by position: index 3 must remain the esType column of CommonEsalesTypeInfo
                // for this to work.
                esType = cCursor.getInt(3);
            }
            cCursor.close();
        } catch (Exception ex) {
            Log.e("GetEsTypeByEsID", ex.getMessage());
        } finally {
            dbClass.close();
        }
        return esType;
    }

    /**
     * 获得配置相关的活动名称
     * 
     * @param esTypeID 电商单位配置ID
     * @return ActivityName 活动名称，未找到时为空字符串
     */
    public String GetActivityNameByEsID(int esTypeID) {
        // Returns an empty string when no row matches or on any exception.
        String activityName = "";
        PublicClassDB dbClass = new PublicClassDB(_ctx);
        try {
            dbClass.open();
            String swhere = "esTypeID=" + esTypeID;
            Cursor cCursor = dbClass.QueryData("CommonEsalesTypeInfo", null, swhere, null, null, null, null);
            if (cCursor.moveToFirst()) {
                // Reads by position: index 4 must remain the activityName column.
                activityName = cCursor.getString(4);
            }
            cCursor.close();
        } catch (Exception ex) {
            Log.e("GetActivityNameByEsID", ex.getMessage());
        } finally {
            dbClass.close();
        }
        return activityName;
    }

    /**
     * 添加实体充值卡Order信息
     * 
     * @param pdtID 电子商品ID
     * @param eCardNums 电子充值卡号
     * @param eCardPwds 电子充值密码
     * @param buyNum 卡的数量
     */
    public String AddRealCardOrderInfo_Service(int pdtID, String eCardNums, String eCardPwds, int buyNum) {

        String paramString = "platID=" + platID + "&productID=" + pdtID + "&eCardNums=" + encodeValue(eCardNums) + "&eCardPwds=" + encodeValue(eCardPwds) + "&buyNum=" + buyNum;
        // The remote method for real-card orders is GetCardMass.
        return RunWebService("GetCardMass", paramString);

    }

    /**
     * 添加实体充值卡Order信息（会员）
     * 
     * @param pdtID 电子商品ID
     * @param memberName 会员名
     * @param memberPwd 会员密码
     * @param buyNum 卡的数量
     */
    public String AddRealCardOrderInfoMember_Service(int uid, int pdtID, String memberName, String memberPwd, int buyNum) {
        String paramString = "platID=" + platID + "&productID=" + pdtID + "&memberName=" + encodeValue(memberName) + "&memberPwd=" + encodeValue(memberPwd) + "&buyNum=" + buyNum
                + "&uid=" + uid;
        // The member variant calls GetCardMassMember and also sends uid.
        return RunWebService("GetCardMassMember", paramString);
    }

    /**
     * 根据产品ID得到正在开的推广类型
     * 
     * @param pdtID 产品ID
     */
    public String GetKingsoftTypeByPID(int pdtID) {
        // This request carries only productID, without platID.
        String paramString = "productID=" + pdtID;
        return RunWebService("GetKingsoftTypeByPID", paramString);
    }

    /**
     * 修改例外订单的状态
     * 
     * @param orderID 在线OrderID
     * @param eAccountName 交易账号
     * @param sendOrder 发送到服务器的请求
     * @param returnOrder 服务器返回信息
     * @return 返回Json数据
     */
    public String UpdateOrderExceptState(int orderID, String eAccountName, String sendOrder, String returnOrder, boolean isRealCardEsales) {
        String paramString = "platID=" + platID + "&orderID=" + orderID + "&eAccountName=" + encodeValue(eAccountName) + "&sendOrder=" + encodeValue(sendOrder) + "&returnOrder="
                + encodeValue(returnOrder) + "&isRealCardEsales=" + isRealCardEsales;
        return RunWebService("UpdateOrderExceptState", paramString);
    }

}
