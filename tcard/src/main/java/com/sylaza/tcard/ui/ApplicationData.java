package com.sylaza.tcard.ui;

import android.app.Application;
import android.os.StrictMode;

import com.sylaza.tcard.model.CardDetail;

/**
 * The application: it holds the prepaid card looked up last.
 */
public class ApplicationData extends Application {
	private CardDetail carddetail;

	@Override
	public void onCreate() {
		super.onCreate();
		// Several screens call the web service on the UI thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	public CardDetail getcarddetail() {
		return carddetail;
	}

	public void setcarddetail(CardDetail carddetail) {
		this.carddetail = carddetail;
	}
}
