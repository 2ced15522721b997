package com.sylaza.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sylaza.tcard.Service.TCardWebService;

/**
 * Account recharge through Alipay: the order is registered with the service, and the payment page
 * that the service names for it is handed to the browser, where Alipay takes the payment.
 */
public class AliPayActivity {
	/** The service's registration succeeded. */
	private static final String REGISTERED = "1";
	private final Activity mActivity;

	public AliPayActivity(Activity activity) {
		mActivity = activity;
	}

	public void android_pay(String orderId, String userId, double amount, String ip) {
		String state = new TCardWebService(mActivity).eCardAlipay(userId, String.valueOf(amount), orderId, ip);
		if (!REGISTERED.equals(state)) {
			CommonUtil.ShowServerErroAlert(mActivity, state.equals("") ? "服务器连接失败，请检查网络后重试" : "支付宝订单提交失败，请稍后再试");
			return;
		}
		String url = TCardWebService.eCardAlipayUrl(BaseWebService.ServiceAddress + "AlipayCallBackInfo?orderNumber=" + Uri.encode(orderId));
		if (url.equals("")) {
			CommonUtil.ShowServerErroAlert(mActivity, "未获取到支付页面，请稍后再试");
			return;
		}
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
