/*
 * Runs under Robolectric and checks that THPay.pay on a caller activity starts PayHome for a
 * result with request code 0, then builds PayHome from that same intent and checks that it
 * displays the title "支付".
 */
package com.sylaza.thpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class THPayTest {

	@Test
	public void payOpensPayHomeForTheCaller() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		new THPay(caller).pay("1001", null);

		// This returns null if pay started nothing, so the next assertion fails with a
		// NullPointerException.
		ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(PayHome.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);

		PayHome home = Robolectric.buildActivity(PayHome.class, new Intent(started.intent)).setup().get();
		ViewGroup content = home.findViewById(android.R.id.content);
		// Relies on the title being the first child of the first view inside the content frame;
		// any other layout makes these casts throw.
		TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("支付", title.getText().toString());
	}
}
