package com.sylaza.tcard.ui;

import com.sylaza.common.json.JSONException;
import com.sylaza.common.json.JSONObject;
import com.sylaza.tcard.Service.EsalesWebService;

/**
 * Payment for Kingsoft games: as ChargePaymentActivity, with the Kingsoft login (the verify code
 * and the matrix code from ChargeGameKingsoft) for the pre-written order before it is submitted.
 */
public class ChargePaymentKingsoft extends ChargePaymentActivity {

	@Override
	protected String EsalesLogin(EsalesWebService ws, int esTypeID, int esalesOrderID) {
		String login = ws.DoLogin(esTypeID, getIntent().getExtras().getString("VerifyCode"),
				getIntent().getExtras().getString("MatrixCode"), esalesOrderID);
		try {
			JSONObject json = new JSONObject(login);
			return json.getInt("ResultState") == 0 ? json.getString("ResultMessage") : null;
		} catch (JSONException e) {
			return getString(R.string.txtServerErro);
		}
	}
}
