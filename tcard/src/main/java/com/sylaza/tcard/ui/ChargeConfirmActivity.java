/*
 * Shows order details before a charge, built from one of two sources chosen by the required "from"
 * extra. "Payment" shows the ShowInfo extra as it stands. "history" rebuilds the text from the
 * text1 to text9 extras and copies the product name, sub-name, set id and charge type into the
 * keys the charge step reads. Charge sends those four values to ChargeWay and closes this screen.
 * Complain opens chargeComplainActivity.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;

public class ChargeConfirmActivity extends ChargeCommonActivity implements View.OnClickListener
{

	private TextView txtGameInfo;
	private Button BtnCharge;
	private Button BtnComplain;
	Bundle bund = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_confirm);

		bund = getIntent().getExtras();

		txtGameInfo = (TextView) findViewById(R.id.txtGameInfo);
		BtnCharge = (Button) findViewById(R.id.BtnCharge);
		BtnComplain = (Button) findViewById(R.id.BtnComplain);
		BtnCharge.setOnClickListener(this);
		BtnComplain.setOnClickListener(this);

		String resultinfo = "";
		String productName = null;
		String productSonName = "";
		String showInfoTitle = null;

		// "from" must be present. getString returns null without it, and equals would throw.
		if (bund.getString("from").equals("Payment"))
		{
			showInfoTitle = bund.getString("ProductName");
			resultinfo = bund.getString("ShowInfo");
			txtGameInfo.setText(resultinfo);
			// The complaint button is offered only when the payment result carries card numbers.
			if (bund.getString("ECardNums") == null)
			{
				BtnComplain.setVisibility(View.GONE);
			}
		}
		else if (bund.getString("from").equals("history"))
		{
			showInfoTitle = getString(R.string.tabPageHistory);
			String productInfo = "商品名称：" + bund.getString("text1");
			// text1 is split on two spaces. For example, "Game A  100 coins" gives productName
			// "商品名称：Game A" and productSonName "100 coins".
			String[] pdtArray = productInfo.split("  ");
			productName = pdtArray[0];
			if (pdtArray.length > 1)
				productSonName = productInfo.split("  ")[1];

			resultinfo = resultinfo + productName + "\n" + productSonName + "\n\n";
			resultinfo = resultinfo + bund.getString("text2") + "\n";
			resultinfo = resultinfo + bund.getString("text3") + "\n";
			resultinfo = resultinfo + "充值账号：" + bund.getString("text5") + "\n";
			resultinfo = resultinfo + "充值分区：" + bund.getString("text6") + "\n";
			
			bund.putString("showName", productName);
			bund.putString("showKeys", productSonName);
			
			// These copy text9 and text8 into the same keys a Payment bundle uses, so onClick
			// reads setID and chargeType the same way for both sources. Bundle.getInt gives 0 for
			// a missing key.
			bund.putInt("setID", bund.getInt("text9"));
			bund.putInt("chargeType", bund.getInt("text8"));
			SpannableStringBuilder spannable = new SpannableStringBuilder(resultinfo);

			// 商品名称之后的部分使用14像素字号
			spannable.setSpan(new AbsoluteSizeSpan(14), productName.length(), productInfo.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			txtGameInfo.setText(spannable);
			
			// History entries whose text8 charge type is 1 hide the complaint button.
			if(bund.getInt("text8")==1)
			{
				BtnComplain.setVisibility(View.GONE);
			}
		}
		// If "from" matched neither case, showInfoTitle is null and the layout's title is kept.
		InitTitle(showInfoTitle, true, false, true);
		// Runs the hook a second time, now after bund has been read. The base onCreate already ran
		// it once.
		LoadParametersFromIntent();
		AppActivityManager.getAppManager().addActivity(this);
	}

	@Override
	protected void processChargeButton()
	{
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtnCharge)
		{
			Intent intent = new Intent(ChargeConfirmActivity.this, ChargeWay.class);
			Bundle curBundle = new Bundle();
			curBundle.putString("showName", bund.getString("showName"));
			curBundle.putString("showKeys", bund.getString("showKeys"));
			curBundle.putInt("setID", bund.getInt("setID"));
			curBundle.putInt("chargeType", bund.getInt("chargeType"));
			intent.putExtras(curBundle);// 把值存入intent
			startActivity(intent);
			// Closed so that Back from ChargeWay does not return to this confirmation.
			finish();
		}
		else if (v == BtnComplain)
		{
			// The complaint screen is started without extras.
			Intent intent = new Intent(ChargeConfirmActivity.this, chargeComplainActivity.class);
			startActivity(intent);
		}
	}

}
