/*
 * Shows the logged-in member's account summary from UCardMainActivity.memberinfo and starts an
 * Alipay payment for the amount typed in. onCreate looks up the views, fills them in and registers
 * the screen. The Charge button checks the amount, builds an order id from a fixed prefix, the
 * current time and a random four-digit number, and hands these to AliPayActivity with the user id
 * and local IP.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylaza.common.AliPayActivity;
import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;

public class AccountRechargeAlipayActivity extends ChargeCommonActivity implements View.OnClickListener
{
	Bundle bundInfo = new Bundle();
	Intent intent = new Intent();
	/**
	 * Holds this activity, so listeners and AliPayActivity use it as their context.
	 */
	private AccountRechargeAlipayActivity INSTANCE;
	private TextView txtAccount;
	private TextView txtName;
	private TextView txtGrade;
	private TextView txtCanUseJPoint;
	private TextView txtAccountJPoint;
	private Button BtnChargeGO;
	private EditText editPrice;
	String ErrorString = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_alipay);
		INSTANCE = this;
		InitTitle(getString(R.string.titleMemberCenter), true, false, false);

		bundInfo = this.getIntent().getExtras();

		GetXmlInfo();
		ShowInfo();
		AppActivityManager.getAppManager().addActivity(this);
	}

	public void ShowInfo()
	{
		txtAccount.setText(UCardMainActivity.memberinfo.getusername());
		// The view named txtName shows the member's surplus money.
		txtName.setText(String.valueOf(UCardMainActivity.memberinfo.getsurplusMoney()));
		txtGrade.setText(String.valueOf(UCardMainActivity.memberinfo.getuserlevel()));
		txtCanUseJPoint.setText(String.valueOf(UCardMainActivity.memberinfo.getT_avaible()));
		// Shows the points not yet available, that is, total minus available. For example, a total
		// of 500 with 320 available shows 180.
		txtAccountJPoint.setText(String.valueOf((UCardMainActivity.memberinfo.getT_all() - UCardMainActivity.memberinfo
				.getT_avaible())));
	}

	public void GetXmlInfo()
	{
		txtAccount = (TextView) findViewById(R.id.txtAccountAli);
		txtName = (TextView) findViewById(R.id.txtNameAli);
		txtGrade = (TextView) findViewById(R.id.txtGradeAli);
		txtCanUseJPoint = (TextView) findViewById(R.id.txtCanUseJPointAli);
		txtAccountJPoint = (TextView) findViewById(R.id.txtAccountJPointAli);
		BtnChargeGO = (Button) findViewById(R.id.BtnChargeGO);
		BtnChargeGO.setOnClickListener(this);
		editPrice = (EditText) findViewById(R.id.editPrice);
	}

	@Override
	protected void processChargeButton()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.BtnChargeGO:
				// The amount is trimmed before the empty check and before parsing, so " 12.5 "
				// parses as 12.5.
				if (CommonUtil.isEmpty(editPrice.getText().toString().trim()))
				{
					CommonUtil.ShowServerErroAlert(INSTANCE, getString(R.string.hintPrice));
				}
				else
				{
					double coins;
					try
					{
						// Input such as "12a" throws here and shows the same price hint as empty
						// input. The break then leaves the switch without starting a payment.
						coins = Double.valueOf(editPrice.getText().toString().trim());
					}
					catch (NumberFormatException e)
					{
						CommonUtil.ShowServerErroAlert(INSTANCE, getString(R.string.hintPrice));
						break;
					}
					AliPayActivity aliPay = new AliPayActivity(INSTANCE);
					aliPay.android_pay(get_order_id(), String.valueOf(UCardMainActivity.memberinfo.getuserid()), coins,
							CommonUtil.getLocalIpAddress());
				}
				break;
		}
	}

	public String get_order_id()
	{
		long random = get_round(1111, 9999);

		// For example, time 123456789 and random 4821 give "CZYH1234567894821".
		String tran_id = "CZYH" + System.currentTimeMillis() + random;

		return tran_id;
	}

	public long get_round(int min, int max)
	{
		// Math.random() is in [0,1). Scaling by max-min and adding min, then rounding, gives min
		// to max inclusive. For min 1111 and max 9999, a value of 0.5 gives 0.5*8888+1111 = 5555.
		return Math.round(Math.random() * (max - min) + min);
	}
}
