package com.sylaza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Alerts, the shared progress dialog and the input checks of the screens.
 */
public class CommonUtil {
	/** The one progress dialog of the app. */
	private static ProgressDialog progressDialog;

	public static void ShowServerErroAlert(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * Shows (show true) or closes the shared progress dialog. A child screen of a tab group shows
	 * it on its parent.
	 *
	 * @param style 1 while the screen waits for its own data, 0 otherwise; both show the same
	 *            dialog
	 */
	public static void ShowProcessDialogNew(Activity activity, boolean show, String msg, int style) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (show) {
			Activity owner = activity.getParent() != null ? activity.getParent() : activity;
			progressDialog = ProgressDialog.show(owner, null, msg, true);
		}
	}

	/** 一卡通卡号：字母开头（可无）加数字，共8-20位 */
	public static boolean IsCardNumberValid(String cardNum) {
		return cardNum != null && cardNum.matches("[a-zA-Z]*[0-9]+") && cardNum.length() >= 8 && cardNum.length() <= 20;
	}

	/** 一卡通密码：6-16位数字 */
	public static boolean IsCardPasswordValid(String cardPwd) {
		return cardPwd != null && cardPwd.matches("\\d{6,16}");
	}

	/** @return "" for a valid mobile number, otherwise the message to show */
	public static String IsPhoneNumberValid(String phoneNum) {
		if (phoneNum == null || phoneNum.trim().length() == 0) {
			return "手机号码不能为空！\n";
		}
		if (!phoneNum.matches("1\\d{10}")) {
			return "请输入正确的11位手机号码！\n";
		}
		return "";
	}

	/** @return the text when it is all Chinese characters, otherwise "" */
	public static String isChinese(String str) {
		return str.matches("[\\u4e00-\\u9fa5]+") ? str : "";
	}

	public static boolean isContainsChinese(String str) {
		return str.matches(".*[\\u4e00-\\u9fa5].*");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** @return the text when it holds none of the characters SQL gives a meaning to, otherwise "" */
	public static String Sqlin(String str) {
		return str.matches(".*(['\";\\\\<>%*=]|--).*") ? "" : str;
	}

	/** @return the device's first IPv4 address that is not the loopback, or "" */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** Shows the password in clear text while the box is checked. */
	public static void CheckBoxShow(CheckBox checkBox, final EditText pwd) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				pwd.setSelection(pwd.getText().length());
			}
		});
	}

	public static String getOrderStateStrByNum(int state) {
		switch (state) {
		case -1:
			return "未处理";
		case 0:
			return "充值成功";
		case 1:
			return "充值失败";
		case 2:
			return "处理中";
		default:
			return "未知";
		}
	}
}
