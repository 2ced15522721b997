/*
 * Shows a game top-up form that fills its choices step by step from EsalesWebService and then
 * hands the order to ChargePaymentActivity. onCreate reads the product, price and EsTypeID from
 * the launching Intent and starts an account lookup. Each lookup runs in a fresh MyAsyncTask,
 * whose onPostExecute routes the reply by operation name to a Set...Info method. Those methods
 * fill labels and spinners, and a spinner choice starts the next lookup: account, then game, then
 * area with extra info, then server. The chosen IDs and names live in shared fields, and jsonObj
 * keeps the account rules that onClick checks before it builds the summary and starts payment.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.json.JSONArray;
import com.sylaza.common.json.JSONException;
import com.sylaza.common.json.JSONObject;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.model.DictData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener; only BtnCharge is registered, and onClick compares the clicked
 * view against it.
 */
public class ChargeGameRole extends ChargeCommonActivity implements View.OnClickListener {
    Bundle bundInfo = new Bundle();
    Intent intent = new Intent();
    /**
     * These three are filled from the EsTypeID, BuyNum and SalePrice extras in onCreate. esTypeID
     * goes to every web service call, and chargeAmount times salePrice gives the amount shown in
     * the summary.
     */
    int esTypeID = 0;
    int chargeAmount = 0;
    float salePrice = 0;

    /**
     * Names the request a MyAsyncTask runs. The name comes back as results[0], so onPostExecute
     * knows which setter gets the reply.
     */
    private enum AsyncOptName {
        GetAccountInfo, GetGameInfo, GetAreaInfo, GetServerInfo, GetExtraInfo
    }

    private TableRow TRGame,TRArea,TRServer,TRExtra;
    private TextView txtGameType ;
    private TextView txtUseType ;
    private TextView txtAmount ;
    private TextView textUserAcc , textGame , textArea , textServer , textExtra,textExtraValue;
    private EditText editUserAcc;
    private Button BtnCharge ;
    private Spinner spinnerGame;
    private Spinner spinnerArea;
    private Spinner spinnerServer;

    // these value will be used in payment

    private String GameID="";
    private String GameName="";
    private String AreaID="";
    private String AreaName="";
    private String ServerID="";
    private String ServerName="";
    private String ExtraID="";
    private String ExtraName="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_for_game_new);
        // getExtras() must not return null here, because its values are read at once.
        bundInfo = getIntent().getExtras();
        InitTitle(bundInfo.getString("ProductName") , true, false, true);
        try {
            // This must run before anything touches the views, because the setters and onClick
            // write to and read from the bound fields.
            GetXmlInfo();
            txtGameType.setText(bundInfo.getString("ProductName"));
            txtUseType.setText(bundInfo.getString("ChargeType"));
            txtAmount.setText(bundInfo.getString("priceName"));

            esTypeID = bundInfo.getInt("EsTypeID");
            chargeAmount = bundInfo.getInt("BuyNum");
            salePrice = bundInfo.getFloat("SalePrice");
            // Starts the chain with the account lookup; later steps are started from
            // SetAccountInfo and the spinner listeners.
            MyAsyncTask myAsyncTask = new MyAsyncTask();
            myAsyncTask.execute(AsyncOptName.GetAccountInfo);
            AppActivityManager.getAppManager().addActivity(this);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field to the charge_for_game_new layout and registers the charge button;
     * the Set...Info methods and onClick assume these fields are set.
     */
    public void GetXmlInfo(){
        txtGameType= (TextView)findViewById(R.id.txtGameType);
        txtUseType= (TextView)findViewById(R.id.txtUseType);
        txtAmount= (TextView)findViewById(R.id.txtAmount);
        textUserAcc=  (TextView)findViewById(R.id.textUserAcc);
        textGame=  (TextView)findViewById(R.id.textGame);
        textArea=  (TextView)findViewById(R.id.textArea);
        textServer=  (TextView)findViewById(R.id.textServer);
        textExtra=  (TextView)findViewById(R.id.textExtra);
        BtnCharge=  (Button)findViewById(R.id.BtnCharge);
        editUserAcc= (EditText)findViewById(R.id.editUserAcc);

        TRGame =(TableRow)findViewById(R.id.trGame);
        TRArea =(TableRow)findViewById(R.id.trArea);
        TRServer =(TableRow)findViewById(R.id.trServer);
        TRExtra =(TableRow)findViewById(R.id.trExtra);
        spinnerGame=(Spinner)findViewById(R.id.spinnerGame);
        spinnerArea=(Spinner)findViewById(R.id.spinnerArea);
        spinnerServer=(Spinner)findViewById(R.id.spinnerServer);
        textExtraValue=(TextView)findViewById(R.id.textExtraValue);

        BtnCharge.setOnClickListener(this);

    }

    /**
     * A new instance is made for every request because an AsyncTask runs only once. doInBackground
     * returns [operation name, main reply, second reply]; the second slot is filled only for
     * GetAreaInfo and stays null otherwise.
     */
    private class MyAsyncTask extends AsyncTask<AsyncOptName, Void, String[]> {
        @Override
        protected String[] doInBackground(AsyncOptName... params) {
            EsalesWebService esalesService = new EsalesWebService();
            // Only the first argument is read; callers pass exactly one operation.
            AsyncOptName curOptName = params[0];
            String[] results = new String[3];
            results[0] = curOptName.name();
            switch (curOptName) {
                case GetAccountInfo:
                    results[1] = esalesService.GetAccountInfo(esTypeID);
                    break;
                case GetGameInfo:
                    results[1] = esalesService.GetGameInfo(esTypeID);
                    break;

                case GetAreaInfo:
                    results[1] = esalesService.GetAreaInfo(esTypeID, GameID);
                    // Extra info is fetched together with the area list. It is keyed only by game,
                    // with empty area and server, so it shows as soon as a game is picked.
                    results[2] = esalesService.GetExtraInfo(esTypeID, GameID, "", "");
                    break;
                case GetServerInfo:
                    // The server list also depends on the typed account, which is why the area
                    // listener will not ask for it before the account box has text.
                    results[1] = esalesService.GetServerInfo(esTypeID, GameID, AreaID, editUserAcc.getText().toString());
                    break;
                case GetExtraInfo:
                    results[1] = esalesService.GetExtraInfo(esTypeID, GameID, AreaID, ServerID);
                    break;
                default:
                    results[1] = "";
                    break;
            }
            return results;
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            // Calls ShowProcessDialogNew with false, pairing the call with true in onPreExecute,
            // before the reply is handled.
            CommonUtil.ShowProcessDialogNew(ChargeGameRole.this,false,
                    getString(R.string.hintGettingDataFromServer),1);
            // A null result or an empty name shows the server error alert instead of dispatching
            // to a setter.
            if (results != null && results[0] != "") {
                String optName = results[0];
                if (optName == AsyncOptName.GetAccountInfo.name()) {
                    SetAccountInfo(results[1]);
                } else if (optName == AsyncOptName.GetGameInfo.name()) {
                    SetGameInfo(results[1]);
                } else if (optName == AsyncOptName.GetAreaInfo.name()) {
                    SetAreaInfo(results[1]);
                    // results[2] holds the extra info fetched in the same background run.
                    SetExtraInfo(results[2]);
                } else if (optName == AsyncOptName.GetServerInfo.name()) {
                    SetServerInfo(results[1]);
                } else if (optName == AsyncOptName.GetExtraInfo.name()) {
                    SetExtraInfo(results[1]);
                }
            } else
                CommonUtil.ShowServerErroAlert(ChargeGameRole.this,
                        getString(R.string.txtServerErro));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonUtil.ShowProcessDialogNew(ChargeGameRole.this,true,
                    getString(R.string.hintGettingDataFromServer),1);
        }
    }


    /**
     * Holds the ResultData object of the account reply once SetAccountInfo parses it.
     * ConfirmAccountInfo reads MinNum and MaxNum from it, so a null value blocks the charge.
     */
    JSONObject jsonObj;
    /**
     * An empty reply shows the server error alert. Otherwise the reply's ActName labels the
     * account box, and the game lookup starts when GetEsTypeByEsID returns non-zero for esTypeID.
     * With zero, no game, area or server rows are offered.
     */
    private void SetAccountInfo(String actInfo) {
        if (actInfo.equals(""))
        {
            CommonUtil.ShowServerErroAlert(ChargeGameRole.this,
                    getString(R.string.txtServerErro));
        }
        else {
            try {
                jsonObj = new JSONObject(actInfo);
                String resultData = jsonObj.getString("ResultData");
                // jsonObj is overwritten with the inner object, because that is the one holding
                // the length rules.
                jsonObj = new JSONObject(resultData);
                String actName = jsonObj.getString("ActName");
                textUserAcc.setText(actName);

                EsalesWebService esalesService = new EsalesWebService(this);
                int esType = esalesService.GetEsTypeByEsID(esTypeID);
                if (esType != 0) {
                    MyAsyncTask myAsyncTask = new MyAsyncTask();
                    myAsyncTask.execute(AsyncOptName.GetGameInfo);
                }
            } catch (JSONException e) {
                // A parse failure shows an alert with the JSON error, and the game lookup is not
                // started.
                ShowAlert("获取账号信息失败:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a reply whose ResultData contains an InfoList array of objects with id and name, and
     * turns each object into a DictData in order. An empty ResultData or InfoList gives an empty
     * list. A JSON error shows an alert and returns the entries read before it, so callers treat
     * an empty list as nothing to offer.
     */
    public List<DictData> ConvertJsonStringToDictList(String jsonString) {
        List<DictData> dicts = new ArrayList<DictData>();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String resultData = jsonObj.getString("ResultData");
            if (resultData.length() > 0) {
                resultData = new JSONObject(resultData).getString("InfoList");
                if (resultData.length() > 0) {
                    // Stores the array in the shared jsonArray field rather than in a local
                    // variable.
                    jsonArray = new JSONArray(resultData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tmpJsonObj = (JSONObject) jsonArray.get(i);
                        dicts.add(new DictData(tmpJsonObj.getString("id"),
                                tmpJsonObj.getString("name")));

                    }
                }
            }
        } catch (JSONException e) {
            ShowAlert("获取游戏信息失败:" + e.getMessage());
            e.printStackTrace();
        }
        return dicts;
    }

    /**
     * Sets the row label from ResultData.ShowInfo.text of the same reply, so the server names each
     * step. Those label texts are reused in alerts and in the payment summary. Empty parts leave
     * the label as it was.
     */
    private void BindGameText(TextView textView, String gameInfo) {
        try {
            JSONObject jsonObj = new JSONObject(gameInfo);
            String resultData = jsonObj.getString("ResultData");
            if (resultData.length() > 0) {
                resultData = new JSONObject(resultData).getString("ShowInfo");
                if (resultData.length() > 0) {
                    textView.setText(new JSONObject(resultData)
                            .getString("text"));
                }
            }
        } catch (JSONException e) {
            ShowAlert("绑定游戏title信息失败:" + e.getMessage());
            e.printStackTrace();
        }
    }

    JSONArray jsonArray;

    /**
     * An empty reply or an empty list leaves the game row hidden, so ConfirmGameInfo then skips
     * the game check.
     */
    private void SetGameInfo(String gameInfo) {
        if (gameInfo.length() > 0) {
            BindGameText(textGame, gameInfo);
            List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
            if (!dicts.isEmpty()) {
                ArrayAdapter<DictData> adapterType;

                {
                    adapterType = new ArrayAdapter<DictData>(
                            ChargeGameRole.this,
                            android.R.layout.simple_spinner_item, dicts);
                    adapterType
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerGame.setAdapter(adapterType);
                    TRGame.setVisibility(View.VISIBLE);

                    // A Spinner reports its first item as selected once it is laid out with an
                    // adapter. A first entry with id -1 or 0 therefore works as a placeholder that
                    // starts no request, while a real first entry starts the area lookup at once.
                    spinnerGame
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    DictData curDict = (DictData) spinnerGame
                                            .getSelectedItem();
                                    GameID = curDict.getId();
                                    GameName = curDict.getText();
                                    // Picking a placeholder still records its ID, and that ID is
                                    // what ConfirmGameInfo rejects.
                                    if (!GameID.contentEquals("-1")
                                            && !GameID.contentEquals("0")) {
                                        MyAsyncTask myAsyncTask = new MyAsyncTask();
                                        myAsyncTask
                                                .execute(AsyncOptName.GetAreaInfo);
                                    }
                                }

                                @Override
                                public void onNothingSelected(
                                        AdapterView<?> parent) {
                                }
                            });
                }
            }

        }
    }

    /**
     * Uses the same binding as SetGameInfo, but for the area row; selecting a real area starts the
     * server lookup instead of the area lookup.
     */
    public void SetAreaInfo(String gameInfo) {
        if (gameInfo.length() > 0) {
            BindGameText(textArea, gameInfo);
            List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
            if (!dicts.isEmpty()) {
                ArrayAdapter<DictData> adapterType;

                {
                    adapterType = new ArrayAdapter<DictData>(
                            ChargeGameRole.this,
                            android.R.layout.simple_spinner_item, dicts);
                    adapterType
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerArea.setAdapter(adapterType);
                    TRArea.setVisibility(View.VISIBLE);

                    spinnerArea
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    DictData curDict = (DictData) spinnerArea
                                            .getSelectedItem();
                                    AreaID = curDict.getId();
                                    AreaName = curDict.getText();
                                    if (!AreaID.contentEquals("-1")
                                            && !AreaID.contentEquals("0")) {

                                        // The server request sends the account text, so an empty
                                        // box stops here with an alert, and no server request is
                                        // made for this selection.
                                        if (editUserAcc.getText().toString().equals("")) {
                                            ShowAlert("充值账号不能为空！");
                                        } else {
                                            MyAsyncTask myAsyncTask = new MyAsyncTask();
                                            myAsyncTask.execute(AsyncOptName.GetServerInfo);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(
                                        AdapterView<?> parent) {
                                }
                            });
                }
            }

        }
    }

    /**
     * Hiding the row before parsing means an empty or unparsable reply makes ConfirmGameInfo skip
     * the server check and leaves ServerID empty for payment.
     */
    public void SetServerInfo(String gameInfo) {
        // A new server list replaces the server chosen before.
        ServerID = "";
        TRServer.setVisibility(View.GONE);
        if (gameInfo.length() > 0) {
            BindGameText(textServer, gameInfo);
            List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
            if (!dicts.isEmpty()) {
                ArrayAdapter<DictData> adapterType;

                {
                    adapterType = new ArrayAdapter<DictData>(
                            ChargeGameRole.this,
                            android.R.layout.simple_spinner_item, dicts);
                    adapterType
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerServer.setAdapter(adapterType);
                    TRServer.setVisibility(View.VISIBLE);

                    spinnerServer
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    // No further lookup follows a server choice; the ID and name
                                    // only feed onClick.
                                    DictData curDict = (DictData) spinnerServer
                                            .getSelectedItem();
                                    ServerID = curDict.getId();
                                    ServerName = curDict.getText();

                                }

                                @Override
                                public void onNothingSelected(
                                        AdapterView<?> parent) {
                                }
                            });
                }
            }

        }
    }
    /**
     * Uses only the first entry. Its id is read as a coin count, and its name is shown after the
     * count as "1:<count> <name>". That entry's id and name become ExtraID and ExtraName for
     * payment.
     */
    public void SetExtraInfo(String gameInfo) {
        if (gameInfo.length() > 0) {
            BindGameText(textExtra, gameInfo);
            List<DictData> dicts = ConvertJsonStringToDictList(gameInfo);
            if (!dicts.isEmpty()) {
                // An id that is not an integer string throws NumberFormatException here, and this
                // method does not catch it.
                int coinCount=Integer.parseInt(dicts.get(0).getId());
                // For esTypeID 148 the count is cut to nine tenths with integer division: 25
                // becomes 225/10 = 22, and 100 becomes 90. Only the shown text changes; ExtraID
                // keeps the unscaled id.
                if (esTypeID==148)
                {coinCount=coinCount*9/10;}
                textExtraValue.setText("1:"+coinCount+" " +dicts.get(0).getText());
                ExtraID = dicts.get(0).getId();
                ExtraName = dicts.get(0).getText();
                TRExtra.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks in order that the account text is present, that it meets the length rules, and that
     * every visible selection row has a choice. The first failure shows an alert and returns.
     * Otherwise it builds a plain-text summary and opens ChargePaymentActivity with the
     * selections.
     */
    @Override
    public void onClick(View v) {
        if (v == BtnCharge){
            String gametype = txtGameType.getText().toString();
            String chargetype = txtUseType.getText().toString();
            String chargeamount = txtAmount.getText().toString();
            String UserAcc=textUserAcc.getText().toString();
            String UserAccContent=editUserAcc.getText().toString();
            String ShowInfo;

            if (UserAccContent.equals("")){
                // UserAcc is the label text set from ActName, so the alert names the account field
                // as the server called it.
                ShowAlert(UserAcc +"不能为空");
                return;
            }

            // Because of the || short-circuit, ConfirmGameInfo does not run when the account check
            // fails, so only one alert shows.
            if ((!ConfirmAccountInfo(UserAccContent)) || (!ConfirmGameInfo())){ return;}

            // The amount is rounded to whole points after scaling by 100. With BuyNum 2 and
            // SalePrice 9.6 this shows 1920; with SalePrice 9.4 it shows 1880.
            ShowInfo = Html.fromHtml(" 充值方式："+chargetype + "<br> 充值面额："+chargeamount + "<br> 应付 T 点： <font color=red>"+Math.round(chargeAmount * salePrice * 100)+"</font><br>").toString();

            // Html.fromHtml(...).toString() turns each part into plain text with line breaks and
            // drops styling, such as the red amount above. One line is added per step whose ID is
            // set, labelled with the row title the server gave; the account line comes last.
            if(GameID!=""){ShowInfo += Html.fromHtml(" "+ textGame.getText().toString() + " : " + GameName + "<br> ");}
            if(AreaID!=""){ShowInfo += Html.fromHtml(" "+ textArea.getText().toString() + " : " + AreaName + "<br> ");}
            if(ServerID!=""){ShowInfo += Html.fromHtml(" "+ textServer.getText().toString() + " : " + ServerName + "<br> ");}
            if(ExtraID!=""){ShowInfo += Html.fromHtml(" " + textExtra.getText().toString() + " : " + ExtraName + "<br> ");}
            if(UserAccContent!=null){ShowInfo += Html.fromHtml(" "+ UserAcc + " : " + UserAccContent);}

            Intent itents = new Intent(this,ChargePaymentActivity.class);
            // budl is the same object as bundInfo, so the keys written below stay in this
            // activity's extras and are overwritten on each click. The original ProductName,
            // EsTypeID and price extras also go along to payment.
            Bundle budl= bundInfo;
            // The Type GameCharge marks this bundle for ChargePaymentActivity. Both IDs and names
            // are sent, and both are empty for steps that were not offered.
            budl.putString("Type", "GameCharge");
            budl.putString("ShowInfo",ShowInfo);
            budl.putString("AccountName",UserAccContent);
            budl.putString("GameID",GameID);
            budl.putString("AreaID",AreaID);
            budl.putString("ServerID",ServerID);
            budl.putString("ExtraID",ExtraID);

            budl.putString("GameName",GameName);
            budl.putString("AreaName",AreaName);
            budl.putString("ServerName",ServerName);
            budl.putString("ExtraName",ExtraName);

            itents.putExtras(budl);
            startActivity(itents);
        }
    }

    /**
     * Left empty; this screen starts payment from onClick on BtnCharge.
     */
    @Override
    protected void processChargeButton() {
    }


    /**
     * Accepts the account when its length lies within MinNum..MaxNum, inclusive. With MinNum 6 and
     * MaxNum 12, lengths 6 to 12 pass, while 5 and 13 show the length alert. A missing rule object
     * or a missing key also rejects the account, with the type alert.
     */
    private boolean ConfirmAccountInfo(String actValue){
        if( actValue != ""){
            // 账号信息未获取成功
            if (jsonObj == null) {
                ShowAlert("帐号类型信息异常");
                return false;
            }
            try {
                int minLength = jsonObj.getInt("MinNum");
                int maxLength = jsonObj.getInt("MaxNum");
                if (actValue.length()-minLength >=0  && maxLength-actValue.length() >= 0) {
                    return true;
                }
                ShowAlert("帐号长度不合法");
            }
            catch (JSONException ex){
                ex.printStackTrace();
                ShowAlert("帐号类型信息异常");
            }
        }
        return false;
    }
    /**
     * Checks only rows that are visible, so steps the server never offered are skipped. A visible
     * row whose chosen ID is -1 or 0 holds the placeholder, and it stops the charge with an alert
     * naming that row's label.
     */
    private boolean ConfirmGameInfo(){
        if (TRGame.getVisibility() == View.VISIBLE){
            if (GameID.contentEquals("-1") || GameID.contentEquals("0") ){
                ShowAlert("请先选择"+textGame.getText().toString()+"!");
                return false;
            }
        }
        if (TRArea.getVisibility() == View.VISIBLE){
            if (AreaID.contentEquals("-1") || AreaID.contentEquals("0")){
                ShowAlert("请先选择"+textArea.getText().toString()+"!");
                return false;
            }
        }
        if (TRServer.getVisibility() == View.VISIBLE){
            if (ServerID.contentEquals("-1") || ServerID.contentEquals("0")){
                ShowAlert("请先选择"+textServer.getText().toString()+"!");
                return false;
            }
        }
        return true;
    }
}
