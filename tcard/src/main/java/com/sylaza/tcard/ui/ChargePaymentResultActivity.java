/*
 * Shows a purchase result: the account text from the "accountinfo" extra and a card list parsed
 * from the "cardinfo" extra after its fixed header is removed. Lines alternate number then
 * password. Each pair becomes a map with CardNum and CardPwd for ChargePaymentResultAdapter.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.tcard.adapter.ChargePaymentResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargePaymentResultActivity extends ChargeCommonActivity {

	private TextView txtPayInfo;
	private ListView ListPaymentResult;
	private ArrayList<HashMap<String, Object>> resultcardlist;
	private HashMap<String, Object> hmCards = null;

		
	private String cardInfoHeader = "以下显示您成功得到的卡号密码(按照顺序排列)：\n";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_payment_result);

		// 引入标题
		InitTitle(getString(R.string.Congratulations_Title), true, false, true);

		txtPayInfo = (TextView) findViewById(R.id.txtPayInfo);
		ListPaymentResult = (ListView) findViewById(R.id.ListPaymentResult);

		Intent intent = getIntent();
		String accountInfo = intent.getStringExtra("accountinfo");
		txtPayInfo.setText(accountInfo);
		String cardInfo = intent.getStringExtra("cardinfo").replace(
				cardInfoHeader, "");
		GetCardList(cardInfo);

		ListPaymentResult.setAdapter(new ChargePaymentResultAdapter(this,resultcardlist));

		AppActivityManager.getAppManager().addActivity(this);
	}

	private ArrayList<HashMap<String, Object>> GetCardList(String infos) {
		resultcardlist = new ArrayList<HashMap<String, Object>>();
		String[] Numbers = infos.split("\n");
		for (int i = 0; i < Numbers.length; i++) {

			// indexOf gives -1 without a full-width colon, so len is 0 and the whole line is kept;
			// "卡号：123" yields "123".
			int len = Numbers[i].indexOf("：") + 1;
			if (i % 2 == 0) {
				hmCards = null;
				hmCards = new HashMap<String, Object>();
				hmCards.put("CardNum", Numbers[i].substring(len, Numbers[i].length()).toString());

			} else {
				hmCards.put("CardPwd", Numbers[i].substring(len, Numbers[i].length()).toString());

				// A map is added only once its password line is read, so an odd trailing number
				// line is dropped.
				resultcardlist.add(hmCards);
			}
		}

		return resultcardlist;
	}

	@Override
	protected void processChargeButton() {
		return;
	}
}
