/*
 * Takes payment for a product recharge, either with one to three prepaid cards (number plus
 * password) or with the member account that is already logged in. Validation runs on the UI
 * thread. The charge itself runs on a background task: it pre-writes an order on the server, keeps
 * a local copy, submits it, then updates the server and local order state depending on whether the
 * submit failed, finished synchronously or was accepted asynchronously. Speech recognition can
 * fill the card fields: a tap chooses the target field, the control panel starts the engine, and
 * the results are filtered by pattern before being written. isCheckHk selects the payment mode,
 * _curECardCount tracks how many card rows are shown, and ErrorString and chargeState carry
 * results from the background task to onPostExecute.
 */
package com.sylaza.tcard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.Config;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.MemberWebService;
import com.sylaza.tcard.Service.ProductService;
import com.sylaza.tcard.model.MemberInfoModel;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 充值支付页面
public class ChargePaymentActivity extends ChargeCommonActivity implements View.OnClickListener {

	/**
	 * Up and down steppers that move the card count between one and three and show or hide the
	 * matching input rows.
	 */
	private ImageView ivup;
	private ImageView ivdown;
	private Button BtnLogin, BtnHK, BtnT;
	private TextView txtGameInfo;
	/**
	 * Replaced in onCreate by the launching intent's extras. GotoConfirmPage later writes extra
	 * keys into this same bundle.
	 */
	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();
	private EditText editCardCount;
	private static final String[] countriesStr = { " 1张", " 2张", " 3张" };
	/**
	 * Re-read from editCardCount after every stepper tap, so that field's text must stay exactly
	 * one of the strings CheckECardInfo compares against.
	 */
	private String _curECardCount = "1张"; // 当前充值用的一卡通张数
	private ArrayAdapter<String> adapter;
	private Spinner mySpinner;
	/**
	 * User and Psw are filled from the login fields when Login is tapped; DoCharge falls back to
	 * the cached member info when they are still null.
	 */
	private String User;
	private String Psw;
	private EditText editAccount;
	private EditText editPwd;
	/**
	 * The "person" preferences; a non-empty "State" entry is how onClick decides a member is
	 * already logged in, and a successful login writes it.
	 */
	private SharedPreferences preference;
	private TextView txtAccount, txtName, txtGrade, txtCanUseJPoint, txtAccountJPoint;
	private RadioButton BtnUCardPay, BtnMemberPay;
	/**
	 * _memberName and _memberPwd are set by CheckMemberAccount; the password is always left empty
	 * there.
	 */
	private String _memberName;
	private String _memberPwd;
	/**
	 * Bound only when the member login panel is first shown, to the checkbox that toggles the
	 * account password.
	 */
	private CheckBox m_chkBox = null;
	private CheckBox m_chkBox_card = null;//点击显示密码

	/*
	 * 语音识别后分别填入的按钮
	 */
	private Button ibtn_voiceInputCard1 = null;
	/**
	 * Each voice button sets mResult to its own card or password field before the recognition
	 * panel opens.
	 */
	private Button ibtn_voiceInputPwd1 = null;
	private Button ibtn_voiceInputCard2 = null;
	private Button ibtn_voiceInputPwd2 = null;
	private Button ibtn_voiceInputCard3 = null;
	private Button ibtn_voiceInputPwd3 = null;
	private Button ibtn_showOrHidePwd = null;
	/**
	 * True from the start of recording until finish, cancel or error; it keeps the volume polling
	 * loop alive.
	 */
	private boolean isRecognition = false;
	/**
	 * 1 means prepaid card payment (the default, which is why BtnHK starts highlighted), 2 means
	 * member account; any other value makes CheckChargeInfo refuse to charge.
	 */
	private int isCheckHk = 1;
	/**
	 * Flipped by the onClick branch for the card show-password view to switch all three password
	 * fields together.
	 */
	private boolean ifShowPwdText = false;

	private MyVoiceRecogListener mListener = new MyVoiceRecogListener();
	/**
	 * Target field for recognized text; it is null until a voice button is tapped, and the start,
	 * error and result paths all write to it.
	 */
	private EditText mResult = null;
	private VoiceRecognitionClient mASREngine; // ASR Client
	/**
	 * Created on the UI thread, so the volume runnable it posts touches the panel on that thread.
	 */
	private Handler mHandler;
	private ControlPanelFragment mControlPanel;
	/**
	 * Delay in milliseconds between volume polls passed to postDelayed.
	 */
	private static final int POWER_UPDATE_INTERVAL = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_input_payment);

		// 初始化页面控件、按钮。
		InitChargeButton();
		// The launching intent must carry extras, because every later read of bundInfo depends on
		// them.
		bundInfo = getIntent().getExtras();
		txtGameInfo = (TextView) findViewById(R.id.txtGameInfo);

		BtnHK = (Button) findViewById(R.id.ibtnHK);
		BtnHK.setBackgroundResource(R.drawable.choose1);
		BtnHK.setOnClickListener(this);

		BtnT = (Button) findViewById(R.id.ibtnT);
		BtnT.setOnClickListener(this);

		// NoTEsIDs is a comma-delimited list of type ids; wrapping the id in commas stops partial
		// matches. For example, with ",3,7," and EsTypeID 7, indexOf(",7,") is 2, so the points
		// payment button is hidden, while id 1 would not match ",12,". The first and last entries
		// match only if the list also starts and ends with a comma.
		int esTypeID = bundInfo.getInt("EsTypeID");
		String esIDs = getSharedPreferences("SylaZaGlobal",Context.MODE_PRIVATE).getString("NoTEsIDs", "");
		if (null != esIDs && esIDs.length() > 0) {
			if (esIDs.indexOf("," + esTypeID + ",") > -1) {
				// 隐藏积分充值
				BtnT.setVisibility(View.INVISIBLE);
			}
		}

		preference = getSharedPreferences("person", Context.MODE_PRIVATE);

		// 设置标题栏
		InitTitle(bundInfo.getString("ProductName"), true, false, true);

		// 把当前页面添加到activity列表里，方便系统公共退出的时候，结束activity
		AppActivityManager.getAppManager().addActivity(this);

		// 页面中出现的信息都赋值
		txtGameInfo.setText(bundInfo.getString("ShowInfo"));

		// Rows two and three start hidden to agree with the initial count of one card.
		TableRow rowCardNo2 = (TableRow) findViewById(R.id.rowCardNo2);
		TableRow rowPwd2 = (TableRow) findViewById(R.id.rowPwd2);
		TableRow rowCardNo3 = (TableRow) findViewById(R.id.rowCardNo3);
		TableRow rowPwd3 = (TableRow) findViewById(R.id.rowPwd3);
		rowCardNo2.setVisibility(View.GONE);
		rowCardNo3.setVisibility(View.GONE);
		rowPwd2.setVisibility(View.GONE);
		rowPwd3.setVisibility(View.GONE);

		ivup = (ImageView) findViewById(R.id.ib_up);
		ivup.setOnClickListener(this);

		ivdown = (ImageView) findViewById(R.id.ib_down);
		ivdown.setOnClickListener(this);

		BtnLogin = (Button) findViewById(R.id.BtnLogin);// 登录
		BtnLogin.setOnClickListener(this);

		editCardCount = (EditText) findViewById(R.id.editCardCount);

		editAccount = (EditText) findViewById(R.id.editAccount);
		editPwd = (EditText) findViewById(R.id.editPwd);

		txtAccount = (TextView) findViewById(R.id.txtAccount);
		txtName = (TextView) findViewById(R.id.txtName);
		txtGrade = (TextView) findViewById(R.id.txtGrade);
		txtCanUseJPoint = (TextView) findViewById(R.id.txtCanUseJPoint);
		txtAccountJPoint = (TextView) findViewById(R.id.txtAccountJPoint);

		// 语音识别后可以将结果填入的按钮
		ibtn_voiceInputCard1 = (Button) findViewById(R.id.voiceInputCard1);
		ibtn_voiceInputPwd1 = (Button) findViewById(R.id.voiceInputPwd1);

		ibtn_voiceInputCard2 = (Button) findViewById(R.id.voiceInputCard2);
		ibtn_voiceInputPwd2 = (Button) findViewById(R.id.voiceInputPwd2);

		ibtn_voiceInputCard3 = (Button) findViewById(R.id.voiceInputCard3);
		ibtn_voiceInputPwd3 = (Button) findViewById(R.id.voiceInputPwd3);
		
		m_chkBox_card = (CheckBox) findViewById(R.id.ibtnShowOrHidePwd_card);
		// Switches all three card password fields at once between plain text and masked dots.
		m_chkBox_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					EditText et =(EditText) findViewById(R.id.editPwd1);
					et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					EditText et1 =(EditText) findViewById(R.id.editPwd2);
					et1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					EditText et2 =(EditText) findViewById(R.id.editPwd3);
					et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					EditText et =(EditText) findViewById(R.id.editPwd1);
					et.setTransformationMethod(PasswordTransformationMethod.getInstance());
					EditText et1 =(EditText) findViewById(R.id.editPwd2);
					et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					EditText et2 =(EditText) findViewById(R.id.editPwd3);
					et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		ibtn_voiceInputCard1.setOnClickListener(this);
		ibtn_voiceInputPwd1.setOnClickListener(this);
		
		ibtn_voiceInputCard2.setOnClickListener(this);
		ibtn_voiceInputPwd2.setOnClickListener(this);

		ibtn_voiceInputCard3.setOnClickListener(this);
		ibtn_voiceInputPwd3.setOnClickListener(this);

		/* 百度语音识别 */
		mASREngine = VoiceRecognitionClient.getInstance(this);
		// Gets the shared recognition client for this context and gives it the credential pair its
		// token requests use.
		mASREngine.setTokenApis("YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");
		mHandler = new Handler();

		mControlPanel = new ControlPanelFragment(this);
		mControlPanel.setOnEventListener(new ControlPanelFragment.OnEventListener() {
			//AlerDialog下部的按钮listener
			@Override
			public boolean onStopListening() {// 结束识别
				// Tells the engine that speech input is over, so it can finish recognizing what
				// was already captured.
				mASREngine.speakFinish();
				return true;
			}
			
			@Override
			public boolean onStartListening() {// 开始识别
				// mResult must already have been set by a voice button tap, because the panel is
				// only shown from those branches.
				mResult.setText(null);// 清除上次的识别结果

				VoiceRecognitionConfig config = new VoiceRecognitionConfig();
				config.setProp(Config.CURRENT_PROP);
				config.setProp(10005);
				config.setLanguage(Config.getCurrentLanguage());
				config.enableVoicePower(Config.SHOW_VOL); // 音量反馈

				if (Config.PLAY_START_SOUND) {
					config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start); // 设置识别开始提示音
				}
				if (Config.PLAY_END_SOUND) {
					config.enableEndSoundEffect(R.raw.bdspeech_speech_end); // 设置识别结束提示音
				}
				// Records at 8000 Hz.
				config.setSampleRate(8000); // 设置采样率
				config.enableNLU();

				// The engine reports 0 when recognition has started; any other code clears the
				// field again, and the panel is told false.
				int code = mASREngine.startVoiceRecognition(mListener, config);
				if (code != 0) {
					mResult.setText(null);// 清除本次的识别结果
				}
				return code == 0;
			}

			@Override
			public boolean onCancel() {// 取消
				// Stops the engine before closing the panel, so no late callback finishes a
				// session the user dropped.
				mASREngine.stopVoiceRecognition();
				mControlPanel.dismiss();
				return true;
			}
		});
	}

	/*
	 * 充值程序处理
	 */
	@Override
	protected void processChargeButton() {
		
		// The network work runs only when validation passes, and it runs on the AsyncTask so it
		// stays off the UI thread.
		if (CheckChargeInfo() == true) {
			new LongOperation().execute("Charge");
		}
	}

	/*
	 * 检查充值信息，包括卡号卡密和会员账号密码登录
	 */
	protected boolean CheckChargeInfo() {
		// Delegates to the check for the current payment mode; each check shows its own alert on
		// failure.
		boolean re = false; // 本次返回值
		if (isCheckHk == 1) {
			re = CheckECardInfo();// 检查一卡通的卡号卡密信息
		} else if(isCheckHk == 2) {
			re = CheckMemberAccount();// 检查用户登录信息
		} else {
			ShowAlert("请先选择支付方式!");
			return false;
		}
		return re;
	}

	/**
	 * Each entry is followed by "、", so two cards give "A、B、" with a trailing separator; the
	 * password string is built in the same order.
	 */
	private String _eCardNums;// 所有要充值的一卡通卡号，以、号进行分割
	private String _eCardPwds;// 所有要充值的一卡通卡密

	/*
	 * 检查一卡通的卡号卡密信息
	 */
	private boolean CheckECardInfo() {
		// Reset on every check, so a retry after a failed validation does not append to the
		// previous attempt.
		_eCardNums = "";
		_eCardPwds = "";
		if (_curECardCount.equals("0张")) {
			ShowAlert("请先选择要使用的一卡通张数!");
			return false;
		} else if (_curECardCount.equals("1张")) {
			// For each card the number is checked before the password, and the method stops at the
			// first failure, so the alert always names the first bad field.
			String eCardNum = ((EditText) findViewById(R.id.editCardNo1)).getText().toString();
			String eCardPwd = ((EditText) findViewById(R.id.editPwd1)).getText().toString();
			if (!CommonUtil.IsCardNumberValid(eCardNum)) {
				ShowAlert("第一张一卡通卡号不符合规则!");
				return false;
			} else if (!CommonUtil.IsCardPasswordValid(eCardPwd)) {
				ShowAlert("第一张一卡通密码不符合规则!");
				return false;
			} else {
				_eCardNums += eCardNum + "、";
				_eCardPwds += eCardPwd + "、";
			}
		} else if (_curECardCount.equals("2张")) {
			// With two cards, card one is checked and appended before card two is read, so if card
			// two fails the joined strings are left holding only card one.
			String eCardNum1 = ((EditText) findViewById(R.id.editCardNo1)).getText().toString();
			String eCardPwd1 = ((EditText) findViewById(R.id.editPwd1)).getText().toString();
			String eCardNum2 = ((EditText) findViewById(R.id.editCardNo2)).getText().toString();
			String eCardPwd2 = ((EditText) findViewById(R.id.editPwd2)).getText().toString();
			if (!CommonUtil.IsCardNumberValid(eCardNum1)) {
				ShowAlert("第一张一卡通卡号不符合规则!");
				return false;
			} else if (!CommonUtil.IsCardPasswordValid(eCardPwd1)) {
				ShowAlert("第一张一卡通密码不符合规则!");
				return false;
			} else {
				_eCardNums += eCardNum1 + "、";
				_eCardPwds += eCardPwd1 + "、";
			}

			if (!CommonUtil.IsCardNumberValid(eCardNum2)) {
				ShowAlert("第二张一卡通卡号不符合规则!");
				return false;
			} else if (!CommonUtil.IsCardPasswordValid(eCardPwd2)) {
				ShowAlert("第二张一卡通密码不符合规则!");
				return false;
			} else {
				_eCardNums += eCardNum2 + "、";
				_eCardPwds += eCardPwd2 + "、";
			}
		} else if (_curECardCount.equals("3张")) {
			String eCardNum1 = ((EditText) findViewById(R.id.editCardNo1)).getText().toString();
			String eCardPwd1 = ((EditText) findViewById(R.id.editPwd1)).getText().toString();
			String eCardNum2 = ((EditText) findViewById(R.id.editCardNo2)).getText().toString();
			String eCardPwd2 = ((EditText) findViewById(R.id.editPwd2)).getText().toString();
			String eCardNum3 = ((EditText) findViewById(R.id.editCardNo3)).getText().toString();
			String eCardPwd3 = ((EditText) findViewById(R.id.editPwd3)).getText().toString();
			if (!CommonUtil.IsCardNumberValid(eCardNum1)) {
				ShowAlert("第一张一卡通卡号不符合规则!");
				return false;
			} else if (!CommonUtil.IsCardPasswordValid(eCardPwd1)) {
				ShowAlert("第一张一卡通密码不符合规则!");
				return false;
			} else {
				_eCardNums += eCardNum1 + "、";
				_eCardPwds += eCardPwd1 + "、";
			}

			if (!CommonUtil.IsCardNumberValid(eCardNum2)) {
				ShowAlert("第二张一卡通卡号不符合规则!");
				return false;
			} else if (!CommonUtil.IsCardPasswordValid(eCardPwd2)) {
				ShowAlert("第二张一卡通密码不符合规则!");
				return false;
			} else {
				_eCardNums += eCardNum2 + "、";
				_eCardPwds += eCardPwd2 + "、";
			}

			if (!CommonUtil.IsCardNumberValid(eCardNum3)) {
				ShowAlert("第三张一卡通卡号不符合规则!");
				return false;
			} else if (!CommonUtil.IsCardPasswordValid(eCardPwd3)) {
				ShowAlert("第三张一卡通密码不符合规则!");
				return false;
			} else {
				_eCardNums += eCardNum3 + "、";
				_eCardPwds += eCardPwd3 + "、";
			}
		} else {
			// Any count text other than the three known values ends here.
			ShowAlert("一卡通张数异常!");
			return false;
		}
		return true;
	}
	
	/*
	 * 检查用户登录信息
	 */
	private boolean CheckMemberAccount() {
		// Relies on the static member info shared from the main activity; a non-null username is
		// taken as a logged-in member.
		MemberInfoModel memberinfo = UCardMainActivity.memberinfo;
		String user = memberinfo.getusername();
		if (user != null) { 
			// 如果缓存中记录了用户名和密码，表示连续登录
			_memberName = memberinfo.getusername();
			_memberPwd = "";
		} else {
			ShowAlert("请您先登录!");
			return false;
		}
		return true;
	}
	
	/**
	 * Logs in to the game platform for the pre-written order before it is submitted.
	 *
	 * @return null when no login is needed or it succeeded, otherwise the message to show
	 */
	protected String EsalesLogin(EsalesWebService ws, int esTypeID, int esalesOrderID) {
		// Returning null here lets DoCharge go on to submit the order; any non-null text stops the
		// charge and is shown to the user.
		return null;
	}

	/*
	 * 提交订单
	 */
	private void DoCharge() {
		// Cleared first so a result from an earlier run cannot trigger the confirm page
		// navigation.
		chargeState = 0;
		int pdtID = bundInfo.getInt("ProductID");// 产品ID
		int setID = bundInfo.getInt("setID");
		float salePrice = bundInfo.getFloat("SalePrice");// 产品销售价格
		int buyNum = bundInfo.getInt("BuyNum");// 充值产品的数量
		int esTypeID = bundInfo.getInt("EsTypeID");// 接口方式ID
		String accountName = bundInfo.getString("AccountName");// E代发游戏帐号
		String gameID = bundInfo.getString("GameID");// E代发游戏ID
		String gameName = bundInfo.getString("GameName");// E代发游戏名称
		String areaID = bundInfo.getString("AreaID");// E代发游戏区域ID
		String areaName = bundInfo.getString("AreaName");// E代发游戏区域名称
		String serverID = bundInfo.getString("ServerID");// E代发游戏服务器ID
		String serverName = bundInfo.getString("ServerName");// E代发游戏服务器名称
		String extraID = bundInfo.getString("ExtraID");// E代发游戏附加ID
		String extraName = bundInfo.getString("ExtraName");// E代发游戏附加名称
		String productName = bundInfo.getString("ProductName").toString();
		// A missing verify code becomes an empty string before it is submitted.
		String verifyCode = bundInfo.getString("VerifyCode") == null ? ""
				: bundInfo.getString("VerifyCode");
		boolean isRealCardEsales = bundInfo.getBoolean("IsRealCardEsales");
		// The display name is the game name joined with each non-empty area, server and extra
		// name. For example, "GameA" with area "East" and server "S1" gives "GameA-East-S1".
		if (null == gameName)
			gameName = "";
		if (null != areaName && areaName.length() != 0)
			gameName += ("-" + bundInfo.getString("AreaName"));
		if (null != serverName && serverName.length() != 0)
			gameName += ("-" + bundInfo.getString("ServerName"));
		if (null != extraName && extraName.length() != 0)
			gameName += ("-" + bundInfo.getString("ExtraName"));
		String ipAddress = CommonUtil.getLocalIpAddress();
		String chargeType = bundInfo.getString("ChargeType");
		EsalesWebService ws = new EsalesWebService(ChargePaymentActivity.this);
		String addOrder = "";// 预写交易记录返回结果
		String updateOrderState = null;// 更新状态返回结果
		String payString = ""; // 以什么方式支付的，即具体的订单号或帐号
		int cardPaySt = 0;
		// Card mode sends the joined card numbers and passwords, while member mode sends the
		// member id and name with cardPaySt 1. payString records which one paid.
		if (isCheckHk == 1) {
			if (chargeType.equals("2")) { // 实卡充值
				addOrder = ws.AddRealCardOrderInfo_Service(pdtID, _eCardNums, _eCardPwds, buyNum);
			} else {
				addOrder = ws.AddEsalesOrderInfo_Service(pdtID, _eCardNums, _eCardPwds, buyNum, accountName,
						gameName, ipAddress, isRealCardEsales);
			}
			payString = _eCardNums;
		} else if(isCheckHk == 2) {
			if (chargeType.equals("2")) { // 实卡充值
				addOrder = ws.AddRealCardOrderInfoMember_Service(UCardMainActivity.memberinfo.getuserid(), pdtID, _memberName, _memberPwd, buyNum);
			} else {
				addOrder = ws.AddEsalesOrderInfoMember_Service(UCardMainActivity.memberinfo.getuserid(), pdtID, _memberName, _memberPwd, buyNum, accountName, gameName,
						ipAddress, isRealCardEsales);
			}
			payString = _memberName;
			cardPaySt = 1;
		}

		// Any unparsable reply, including the empty string addOrder keeps when no branch ran,
		// lands in the catch below and reports a charge failure.
		try {
			// 调用AddXXXOrderInfo_Service的返回结果
			JSONObject jsonOrder = new JSONObject(addOrder);

			// The recent-use record for setID is updated before the pre-write result is checked,
			// so it changes even when the order fails.
			ProductService ps = new ProductService(this);
			ps.UpdateRecentlyInfo(setID);
			// StatCode 0 means the server accepted the pre-written order; its Id links the server
			// order, the local copy and the later state updates.
			if (jsonOrder.getInt("StatCode") == 0) {
				int esalesOrderID = jsonOrder.getInt("Id");
				long orderID = ws.AddEsalesOrderInfo_Local(pdtID, productName, setID, esalesOrderID, cardPaySt,
						_eCardNums, _memberName, buyNum, accountName, gameName, ipAddress);
				// For real-card orders the server's ExtInfo becomes the message, and the local
				// order is marked with state 0 without any submit step.
				if (chargeType.equals("2")) {
					ErrorString = jsonOrder.getString("ExtInfo");
					ws.UpdEsalesOrderState_Local(orderID, 0, "");
				} else {
					// Any non-null message from the platform login aborts here, leaving
					// chargeState at 0.
					ErrorString = EsalesLogin(ws, esTypeID, esalesOrderID);
					if (ErrorString != null) {
						return;
					}
					String esalesDesc = "";
					int esBindID = bundInfo.getInt("EsBindID");
					int esInterBuyNum;
					// A BuyNumEsales of 0, which is also what getInt returns when the key is
					// absent, falls back to BuyNum.
					if (bundInfo.getInt("BuyNumEsales") == 0) {
						esInterBuyNum = bundInfo.getInt("BuyNum");
					} else {
						esInterBuyNum = bundInfo.getInt("BuyNumEsales");
					}
					// Submits the order to the interface for esTypeID; the reply's ResultState,
					// ResultData, SendOrder and ReturnOrder decide every branch below.
					String doEsales = ws.DoMultiSubmit(esBindID, esTypeID, esalesOrderID, accountName, gameID,
							areaID, serverID, extraID, salePrice, esInterBuyNum, ipAddress, verifyCode, cardPaySt, payString);
					JSONObject jsonEsales = new JSONObject(doEsales);
					if (esalesDesc.equals("")) {
						esalesDesc = jsonEsales.getString("ExtraData");
					}
					String sendORD = jsonEsales.getString("SendOrder");
					String returnORD = jsonEsales.getString("ReturnOrder");
					// ResultState 0 is a failed charge. The server order is updated with state 0,
					// and member orders also send the fund account and balance taken from the
					// pre-write reply.
					if (jsonEsales.getInt("ResultState") == 0) { // 充值失败
						this.chargeState = 2;
						if (isCheckHk == 1) {
							updateOrderState = ws.UpdEsalesOrderState_Service(esTypeID, esalesOrderID,
									0, esalesDesc, sendORD, returnORD, isRealCardEsales);
						} else if(isCheckHk == 2) {
							int uid = UCardMainActivity.memberinfo.getuserid();
							String fundAccount = jsonOrder.getString("ReturnOrder");
							float fundBalance = Float.valueOf(jsonOrder.getString("Whoprice_ect"));
										
							updateOrderState = ws.UpdateEsalesOrderInfoMember_Service(uid, fundAccount,
									fundBalance, esalesOrderID, 0, esalesDesc, sendORD,
									returnORD, isRealCardEsales);
						}
						// Only when the server update succeeds is the local order marked with
						// state 1; the message then comes from the submit reply, the server reply
						// or a generic failure string, in that order of preference.
						JSONObject jsonOrderState = new JSONObject(updateOrderState);
						if (jsonOrderState.getInt("StatCode") == 0) { // 更新本地
							if (ws.UpdEsalesOrderState_Local(orderID, 1, esalesDesc) > 0) {
								Log.i("充值失败", "充值失败(状态更新成功):" + jsonEsales.getString("ResultMessage"));
								ErrorString = jsonEsales.getString("ResultMessage");
							} else {
								Log.i("充值失败", "充值失败(客户端状态更新失败)");
								ErrorString = getString(R.string.ChargeFail);
							}
						} else {
							Log.i("充值失败", "充值失败(服务端状态更新失败):" + jsonOrderState.getString("StatDesc"));
							ErrorString = jsonOrderState.getString("StatDesc");
						}
					} else {
						// ResultData "Asyn" means the charge is still in progress. chargeState
						// stays 0, so after the message onPostExecute returns to the main screen
						// instead of the confirm page.
						String resultType = jsonEsales.getString("ResultData");// 异步请求返回结果中有类型
						if (resultType.equals("Asyn")) {// 异步充值
							updateOrderState = ws.UpdateOrderExceptState(esalesOrderID, esalesDesc, sendORD,
									returnORD, isRealCardEsales);
							JSONObject jsonOrderState = new JSONObject(updateOrderState);
							if (jsonOrderState.getInt("StatCode") == 0) {
								ErrorString = "提交成功！";
							} else {
								Log.i("提交成功", "提交成功！服务端状态更新失败:" + jsonOrderState.getString("StatDesc"));
								ErrorString = getString(R.string.ChargeSuccess);
							}
						} else {// 同步充值
							// "Syn&RealCard" forces the real-card flag for the state update below.
							// chargeState 1 is what makes onPostExecute open the confirm page.
							if(resultType.equals("Syn&RealCard"))
								isRealCardEsales=true;// 实卡充值
							int resultState = jsonEsales.getInt("ResultState");
							this.chargeState = 1;
							if (isCheckHk == 1) {
								updateOrderState = ws.UpdEsalesOrderState_Service(esTypeID, esalesOrderID,
										resultState, esalesDesc, sendORD, returnORD, isRealCardEsales);
							} else if(isCheckHk == 2){
								int uid = UCardMainActivity.memberinfo.getuserid();
								String fundAccount = jsonOrder.getString("ReturnOrder");
								float fundBalance = Float.valueOf(jsonOrder.getString("Whoprice_ect"));
								
								updateOrderState = ws.UpdateEsalesOrderInfoMember_Service(uid, fundAccount, fundBalance,
										esalesOrderID, resultState, esalesDesc, sendORD, returnORD, isRealCardEsales);
							}	
							// Member info is refreshed after a synchronous charge, using the login
							// fields if they were used or else the cached member credentials.
							if (User == null || Psw == null){
								User = UCardMainActivity.memberinfo.getusername();
								Psw = UCardMainActivity.memberinfo.getuserpsw();
							}
							// 充值完成后刷新会员信息
							new MemberWebService().MemberLoginJson(new MemberWebService().GetUserInfoByAccount(User, Psw));
							// The user is told the charge succeeded even when the server or local
							// state update fails; those failures are only logged.
							JSONObject jsonOrderState = new JSONObject(updateOrderState);
							if (jsonOrderState.getInt("StatCode") == 0) {
								if (ws.UpdEsalesOrderState_Local(orderID, 0, esalesDesc) > 0) {
									ErrorString = "充值成功！";
								} else {
									Log.i("充值成功", "充值成功！客户端状态更新失败。");
									ErrorString = getString(R.string.ChargeSuccess);
								}
							} else {
								Log.i("充值成功", "充值成功！服务端状态更新失败:"
										+ jsonOrderState.getString("StatDesc"));
								ErrorString = getString(R.string.ChargeSuccess);
							}
						}
					}
				}
			} else {
				// The pre-write failed, so no local order exists; the server's StatDesc is
				// appended to the failure text.
				Log.i("充值失败", "预写充值记录失败:" + jsonOrder.getString("StatDesc") + ". ip:"
						+ ipAddress);
				ErrorString = getString(R.string.ChargeFail) + ":" + jsonOrder.getString("StatDesc");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("充值失败", "预写充值记录失败:" + e.getMessage());
			ErrorString = getString(R.string.ChargeFail);
		}
	}

	/*
	 * 转向充值确认页面
	 */
	protected void GotoConfirmPage(int cardFrom) {
		// curBundle is the same object as bundInfo, so these puts also change the activity's own
		// bundle; the confirm page gets the card strings, the stateNum code and the "Payment"
		// origin marker.
		Intent intent = new Intent(this, ChargeConfirmActivity.class);
		Bundle curBundle = bundInfo;
		curBundle.putLong("stateNum", cardFrom);
		curBundle.putString("ProductName", bundInfo.getString("ProductName"));

		curBundle.putString("ECardNums", _eCardNums);
		curBundle.putString("ECardPwds", _eCardPwds);

		curBundle.putString("from", "Payment");
		intent.putExtras(curBundle);
		startActivity(intent);
		doAnimation();
	}

	@Override
	public void onClick(View v) {
		// Login starts only when both fields are non-empty; the background task reads User and Psw
		// from the fields assigned here.
		if (v == BtnLogin) {
			User = editAccount.getText().toString();
			Psw = editPwd.getText().toString();
			if (!User.equals("") && !Psw.equals("")) {
				new LongOperation().execute("Login");
			} else {
				CommonUtil.ShowServerErroAlert(this, "账号和密码不能为空!");
			}
		} else if (v.getId() == R.id.voiceInputCard1) {
			// Each voice button points mResult at its field and opens the panel; the password
			// buttons also show the field in plain text so recognized digits are visible.
			mResult = (EditText) findViewById(R.id.editCardNo1);
			mControlPanel.show();
		} else if (v.getId() == R.id.voiceInputPwd1) {
			mResult = (EditText) findViewById(R.id.editPwd1);
			mControlPanel.show();
			mResult.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mResult.postInvalidate();
		} else if (v.getId() == R.id.voiceInputCard2) {
			mResult = (EditText) findViewById(R.id.editCardNo2);
			mControlPanel.show();
		} else if (v.getId() == R.id.voiceInputPwd2) {
			mResult = (EditText) findViewById(R.id.editPwd2);
			mControlPanel.show();
			mResult.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mResult.postInvalidate();
		} else if (v.getId() == R.id.voiceInputCard3) {
			mResult = (EditText) findViewById(R.id.editCardNo3);
			mControlPanel.show();
		} else if (v.getId() == R.id.voiceInputPwd3) {
			mResult = (EditText) findViewById(R.id.editPwd3);
			mControlPanel.show();
			mResult.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mResult.postInvalidate();
		} else if (v.getId() == R.id.ibtnShowOrHidePwd_card) {
			// Flips the shared flag and applies the same transformation to all three password
			// fields.
			ifShowPwdText = !ifShowPwdText;
			if (ifShowPwdText) {
				EditText et =(EditText) findViewById(R.id.editPwd1);
				et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				EditText et1 =(EditText) findViewById(R.id.editPwd2);
				et1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				EditText et2 =(EditText) findViewById(R.id.editPwd3);
				et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				EditText et =(EditText) findViewById(R.id.editPwd1);
				et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				EditText et1 =(EditText) findViewById(R.id.editPwd2);
				et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				EditText et2 =(EditText) findViewById(R.id.editPwd3);
				et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		} else if (v == ivup) {
			// Up goes from 1 to 2 by showing row two, and from 2 to 3 by showing rows two and
			// three. At 3 nothing changes, and the count is then re-read from the field.
			if (_curECardCount.equals("1张")) {
				editCardCount.setText("2张");
				TableRow rowCardNo2 = (TableRow) findViewById(R.id.rowCardNo2);
				TableRow rowPwd2 = (TableRow) findViewById(R.id.rowPwd2);
				rowCardNo2.setVisibility(View.VISIBLE);
				rowPwd2.setVisibility(View.VISIBLE);
			} else if (_curECardCount.equals("2张")) {
				editCardCount.setText("3张");
				TableRow rowCardNo2 = (TableRow) findViewById(R.id.rowCardNo2);
				TableRow rowPwd2 = (TableRow) findViewById(R.id.rowPwd2);
				TableRow rowCardNo3 = (TableRow) findViewById(R.id.rowCardNo3);
				TableRow rowPwd3 = (TableRow) findViewById(R.id.rowPwd3);
				rowCardNo2.setVisibility(View.VISIBLE);
				rowCardNo3.setVisibility(View.VISIBLE);
				rowPwd2.setVisibility(View.VISIBLE);
				rowPwd3.setVisibility(View.VISIBLE);
			}
			_curECardCount = editCardCount.getText().toString();
		} else if (v == ivdown) {
			// Down goes from 2 to 1 by hiding rows two and three, and from 3 to 2 by hiding row
			// three. At 1 nothing changes.
			if (_curECardCount.equals("2张")) {
				editCardCount.setText("1张");
				TableRow rowCardNo2 = (TableRow) findViewById(R.id.rowCardNo2);
				TableRow rowPwd2 = (TableRow) findViewById(R.id.rowPwd2);
				TableRow rowCardNo3 = (TableRow) findViewById(R.id.rowCardNo3);
				TableRow rowPwd3 = (TableRow) findViewById(R.id.rowPwd3);
				rowCardNo2.setVisibility(View.GONE);
				rowCardNo3.setVisibility(View.GONE);
				rowPwd2.setVisibility(View.GONE);
				rowPwd3.setVisibility(View.GONE);
			} else if (_curECardCount.equals("3张")) {
				editCardCount.setText("2张");
				TableRow rowCardNo3 = (TableRow) findViewById(R.id.rowCardNo3);
				TableRow rowPwd3 = (TableRow) findViewById(R.id.rowPwd3);
				rowCardNo3.setVisibility(View.GONE);
				rowPwd3.setVisibility(View.GONE);
			}
			_curECardCount = editCardCount.getText().toString();
		} else if (v == BtnHK) {
			// Both buttons are reset first by BtnChargeTypeShow, then only the chosen one is
			// highlighted, and the panel for the other mode is hidden.
			isCheckHk = 1;
			BtnChargeTypeShow();
			BtnHK.setBackgroundResource(R.drawable.choose1);
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.ChargeUCardInfoPanel);
			layout1.setVisibility(View.VISIBLE);
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.MemberAccountPanel);
			layout2.setVisibility(View.GONE);
		} else if (v == BtnT) {
			isCheckHk = 2;
			BtnChargeTypeShow();
			BtnT.setBackgroundResource(R.drawable.choose04);
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.ChargeUCardInfoPanel);
			layout1.setVisibility(View.GONE);
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.MemberAccountPanel);
			layout2.setVisibility(View.VISIBLE);
			// When a login state has been saved, the member's details are shown; otherwise the
			// login panel appears with its show-password checkbox tied to editPwd.
			if (preference.getString("State", "") != "") {
				LinearLayout layout3 = (LinearLayout) findViewById(R.id.MemberInfoPanel);
				layout3.setVisibility(View.VISIBLE);
				ShowLoginInfo();
			} else {
				LinearLayout layout4 = (LinearLayout) findViewById(R.id.MemberLoginPanel);
				layout4.setVisibility(View.VISIBLE);
				m_chkBox = (CheckBox) layout4.findViewById(R.id.ibtnShowOrHidePwd_account);
				CommonUtil.CheckBoxShow(m_chkBox, editPwd);
			}
		}
	}

	private void BtnChargeTypeShow() {
		// Puts both payment buttons back to their unselected backgrounds.
		BtnHK.setBackgroundResource(R.drawable.choose);
		BtnT.setBackgroundResource(R.drawable.choose4);
	}

	/**
	 * 异步更新语音识别的结果 *
	 * @param result 结果
	 */
	private void updateRecognitionResult(String result) {
		// The result is a JSON object whose "item" array holds the candidates; when the key is
		// missing, optJSONArray gives null, which showListFragment ignores.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json_res = new JSONObject(result);
				JSONArray results = json_res.optJSONArray("item");

				showListFragment(results);
			} catch (JSONException e) {
				Log.e("Voice", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	private void showListFragment(JSONArray data) {
		if (null != data) {
			if (data.length() > 0) {
				/**
				 * 过滤含有非法字符的结果
				 */
				JSONArray array = FilterResults(data);

				// More than one valid candidate opens a choice list; picking a row other than the
				// "please select" placeholder fills the field and closes the panel.
				if (array.length() > 1) {
					// 多个结果时显示选择列表
					mControlPanel.resultsOnSelected = new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
							if (!getString(R.string.please_select).equals(adapterView.getItemAtPosition(position).toString())) {
								mResult.setText(adapterView.getItemAtPosition(position).toString());
								mResult.setInputType(InputType.TYPE_CLASS_TEXT);
								mControlPanel.hideList();
								mControlPanel.dismiss();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {
							mControlPanel.hideList();
							mControlPanel.dismiss();
						}
					};
					mControlPanel.showList(array);
				} else if (array.length() > 0) {
					try {
						mResult.setText(array.getString(0)); // 只有一个结果时，显示
						mResult.setInputType(InputType.TYPE_CLASS_TEXT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mControlPanel.dismiss(); // 已经完成输入
				} else {// nothing
					CommonUtil.ShowServerErroAlert(this, "卡号为字母+数字，密码为纯数字，请重试。");
				}
			}
		}
	}

	/*
	 * 过滤语音识别结果中对一卡通卡号和密码非法的字符
	 */
	private JSONArray FilterResults(JSONArray data) {
		// Each candidate is upper-cased and then matched against the target field's rule: card
		// numbers are letters followed by digits, and passwords are digits only. For example,
		// "ab123" becomes "AB123" and is kept, while "12ab" is dropped. Both patterns also accept
		// an empty string, and any target field other than these six keeps nothing.
		JSONArray list = new JSONArray();
		for (int i = 0; i < data.length(); i++) {
			try {
				Pattern pCardNum = Pattern.compile("^[a-zA-Z]*[0-9]*$");
				Pattern pCardPwd = Pattern.compile("^[0-9]*$");
				String curResult = data.getString(i).toUpperCase();
				if (mResult.getId() == R.id.editCardNo1 || mResult.getId() == R.id.editCardNo2 || mResult.getId() == R.id.editCardNo3) {
					if (pCardNum.matcher(curResult).matches()) {
						list.put(curResult);
					}
				} else if (mResult.getId() == R.id.editPwd1 || mResult.getId() == R.id.editPwd2 || mResult.getId() == R.id.editPwd3) {
					if (pCardPwd.matcher(curResult).matches()) {
						list.put(curResult);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Fills the member panel from the cached member info; the last field is total points minus
	 * available points, for example 500 - 320 = 180.
	 */
	private void ShowLoginInfo() {
		txtAccount.setText(UCardMainActivity.memberinfo.getusername());
		txtName.setText(String.valueOf(UCardMainActivity.memberinfo.getsurplusMoney()));
		txtGrade.setText(String.valueOf(UCardMainActivity.memberinfo.getuserlevel()));
		txtCanUseJPoint.setText(String.valueOf(UCardMainActivity.memberinfo.getT_avaible()));
		txtAccountJPoint.setText(String.valueOf(UCardMainActivity.memberinfo.getT_all()
				- UCardMainActivity.memberinfo.getT_avaible()));
	}

	/**
	 * Written by the background task and read, then cleared, in onPostExecute; null means there is
	 * no message to show.
	 */
	String ErrorString = null;
	int chargeState = 0; // 1、同步充值已完成，2、充值失败
	/**
	 * Its single parameter names the operation and is passed back unchanged, so onPostExecute can
	 * choose the matching UI follow-up.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String opname = params[0];
			if (opname == "Login") {
				String userinf = new MemberWebService().GetUserInfoByAccount(User, Psw);// 会员中心webservice返回的登录信息
				// An empty reply is reported as a server error; otherwise the login parser's
				// result becomes the message, and null is treated as success.
				if (userinf.equals("")) {
					ErrorString = getString(R.string.txtServerErro);
				} else {
					ErrorString = new MemberWebService().MemberLoginJson(userinf);
				}
			} else if (opname == "Charge") {
				DoCharge();
			} else {
				ErrorString = "非法的参数。。";
			}
			return opname;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == "Login") {
				if (ErrorString == null) {					
					// After a successful login the credentials and the "Online" state are saved,
					// the cached password is updated and the info panel replaces the login panel;
					// commit writes synchronously.
					SharedPreferences.Editor et3 = preference.edit();
					et3.putString("UserId", String.valueOf(UCardMainActivity.memberinfo.getuserid()));
					et3.putString("User", User);
					et3.putString("RealName",String.valueOf(UCardMainActivity.memberinfo.getrealname()));
					et3.putString("Psw", Psw);
					UCardMainActivity.memberinfo.setuserpsw(Psw);
					et3.putString("State", "Online");
					et3.commit();

					LinearLayout layout4 = (LinearLayout) findViewById(R.id.MemberLoginPanel);
					layout4.setVisibility(View.GONE);
					LinearLayout layout3 = (LinearLayout) findViewById(R.id.MemberInfoPanel);
					layout3.setVisibility(View.VISIBLE);

					ShowLoginInfo();
				} else {
					CommonUtil.ShowServerErroAlert(ChargePaymentActivity.this, ErrorString);
					ErrorString = null;
				}
				// Closes the progress dialog opened in onPreExecute.
				CommonUtil.ShowProcessDialogNew(ChargePaymentActivity.this, false,
						getString(R.string.hintLoggingIn), 0);
			} else if (result == "Charge") {
				// A message containing the card-list header goes to the result screen, and any
				// other message is shown as an alert. After that, chargeState 1 opens the confirm
				// page, and when neither of those cases applies the app returns to the main
				// screen.
				boolean isright = false;
				if (ErrorString != null) {
					isright = ErrorString.contains("以下显示您成功得到的卡号密码(按照顺序排列)");
					if (isright) {
						Intent intent = new Intent(ChargePaymentActivity.this, ChargePaymentResultActivity.class);
						intent.putExtra("accountinfo", txtGameInfo.getText());
						intent.putExtra("cardinfo", ErrorString);
						startActivity(intent);
					} else {
						CommonUtil.ShowServerErroAlert(ChargePaymentActivity.this, ErrorString);
					}
					ErrorString = null;
				}
				CommonUtil.ShowProcessDialogNew(ChargePaymentActivity.this, false,
						getString(R.string.hintLoggingIn), 0);
				if (chargeState == 1) {
					GotoConfirmPage(1);
				}
				if (!isright && chargeState != 1) {
					Intent intentHome = new Intent(ChargePaymentActivity.this, UCardMainActivity.class);
					ChargePaymentActivity.this.startActivity(intentHome);
				}

			} else {
				if (ErrorString != null) {
					CommonUtil.ShowServerErroAlert(ChargePaymentActivity.this, ErrorString);
					ErrorString = null;
				}
				CommonUtil.ShowProcessDialogNew(ChargePaymentActivity.this, false,
						getString(R.string.hintLoggingIn), 0);
			}
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog on the UI thread before the background work begins.
			super.onPreExecute();
			CommonUtil.ShowProcessDialogNew(ChargePaymentActivity.this, true,
					getString(R.string.hintLoggingIn), 1);
		}
	}


	/**
	 * Receives engine status callbacks and drives the control panel, the volume loop and result
	 * handling from them.
	 */
	class MyVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

		private String ObjectToString(Object results) {
			// Returns the first element of a list result as a string, and an empty string
			// otherwise, which updateRecognitionResult then ignores.
			String strResults = "";
			if (null != results) {
				if (results instanceof List) {
					List list = (List) results;
					if (list.size() > 0) {
						strResults = (String) list.get(0);
					}
				}
			}
			return strResults;
		}

		// 根据识别状态更新控制面板
		@Override
		public void onClientStatusChange(int status, Object obj) {
			// Start of recording sets isRecognition and restarts the volume loop; removing pending
			// callbacks first prevents two loops. Intermediate results and the final result both
			// go through updateRecognitionResult.
			switch (status) {
			case VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING:
				isRecognition = true;
				mHandler.removeCallbacks(mUpdateVolume);
				mHandler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
				mControlPanel.statusChange(ControlPanelFragment.STATUS_RECORDING_START);
				break;

			case VoiceRecognitionClient.CLIENT_STATUS_SPEECH_START:
				mControlPanel.statusChange(ControlPanelFragment.STATUS_SPEECH_START);
				break;

			case VoiceRecognitionClient.CLIENT_STATUS_UPDATE_RESULTS:
				mControlPanel.statusChange(ControlPanelFragment.STATUS_SPEECH_END);
				updateRecognitionResult(ObjectToString(obj));
				break;

			case VoiceRecognitionClient.CLIENT_STATUS_FINISH:
				mControlPanel.statusChange(ControlPanelFragment.STATUS_FINISH);
				isRecognition = false;
				updateRecognitionResult(ObjectToString(obj));
				break;

			// A user cancel ends the session without applying any result.
			case VoiceRecognitionClient.CLIENT_STATUS_USER_CANCELED:
				mControlPanel.statusChange(ControlPanelFragment.STATUS_FINISH);
				isRecognition = false;
				break;

			default:
				break;

			}
		}

		@Override
		public void onError(int errorType, int errorCode) {
			// Any engine error stops the volume loop, clears the target field and moves the panel
			// to its finished state.
			isRecognition = false;
			mResult.setText(null);
			mControlPanel.statusChange(ControlPanelFragment.STATUS_FINISH);
		}

		@Override // 网络相关数据回调
		public void onNetworkStatusChange(int status, Object obj) {

		}
	}

	/**
	 * Update the volume. Called periodically with a fixed interval.
	 */
	private Runnable mUpdateVolume = new Runnable() {
		@Override
		public void run() {
			// The runnable reschedules itself every POWER_UPDATE_INTERVAL ms while recognition is
			// active and stops once isRecognition turns false.
			if (isRecognition) {
				mControlPanel.volumeChange((int) mASREngine.getCurrentDBLevelMeter());
				mHandler.removeCallbacks(mUpdateVolume);
				mHandler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
			}
		}
	};

}
