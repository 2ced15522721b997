/*
 * Drives phone top-up and the QQ list under Robolectric against the service replacement. Before
 * each test the catalogue is synced into the local database, as the app's start does, and the
 * top-up screen is opened and waited on until its price grid has an adapter. enterNumber types a
 * number and runs the main looper until the carrier lookup has answered and its progress dialog is
 * closed. Payments go through ChargeTest's payWithCards, and card balances are checked on the
 * server afterwards.
 */
package com.sylaza.tcard.ui;

import static com.sylaza.tcard.ui.ChargeTest.alert;
import static com.sylaza.tcard.ui.ChargeTest.clickAndWait;
import static com.sylaza.tcard.ui.ChargeTest.open;
import static com.sylaza.tcard.ui.ChargeTest.payWithCards;
import static com.sylaza.tcard.ui.ChargeTest.select;
import static com.sylaza.tcard.ui.ChargeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import devicestub.ContactsProvider;

/** Phone top-up and the QQ list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndQQTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	private ChargePhoneActivity phone;

	@Before
	public void openPhoneTopUp() throws Exception {
		// The top-up screen finds its products in the local database, so the sync must run before
		// it is built.
		ServiceRule.syncCatalogue();
		phone = Robolectric.buildActivity(ChargePhoneActivity.class).setup().get();
		// The price grid is filled in the background; tests must not click it before it has an
		// adapter.
		ServiceRule.waitFor(() -> ((GridView) phone.findViewById(R.id.phone_gv_allprice)).getAdapter() != null);
	}

	private String shown(int id) {
		return ((TextView) phone.findViewById(id)).getText().toString();
	}

	/** Types the number and waits for its area lookup and its carrier's prices. */
	private void enterNumber(final String number) throws Exception {
		type(phone, R.id.editPhoneNo, number);
		// The progress dialog must be closed too, so the prices for the new carrier are in place
		// before the test goes on.
		ServiceRule.waitFor(() -> shown(R.id.tvYys).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aNumbersCarrierPricesArePaidForWithACard() throws Exception {
		enterNumber("13803110001");
		// Area and carrier come from the number lookup on the server.
		assertEquals("河北省石家庄", shown(R.id.tvArea));
		assertEquals("移动", shown(R.id.tvYys));
		GridView prices = phone.findViewById(R.id.phone_gv_allprice);
		prices.performItemClick(null, 2, 2);
		// The picked tile has no image; it is marked only by the choose1 background.
		ImageView picked = prices.getAdapter().getView(2, null, prices).findViewById(R.id.Phone_gv_iv);
		assertNull(picked.getDrawable());
		assertEquals(R.drawable.choose1, shadowOf(picked.getBackground()).getCreatedFromResId());
		Intent payment = clickAndWait(phone, R.id.BtnCharge);
		assertEquals("中国移动话费", payment.getStringExtra("ProductName"));
		assertEquals("13803110001", payment.getStringExtra("AccountName"));
		assertEquals(2012, payment.getIntExtra("ProductID", 0));

		// The card starts at 100 and pays 29.4 for this price, leaving 70.6.
		Intent confirm = payWithCards(open(ChargePaymentActivity.class, payment), "SD10000001", "123456");
		assertEquals(ChargeConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(100 - 29.4, service.server.cardBalance("SD10000001"), 0.001);
	}

	@Test
	public void theCarrierPicksThePriceSetAndANewNumberDropsThePick() throws Exception {
		enterNumber("13803110001");
		((GridView) phone.findViewById(R.id.phone_gv_allprice)).performItemClick(null, 1, 1);
		enterNumber("13012345678");
		phone.findViewById(R.id.BtnCharge).performClick();
		// The new number drops the earlier pick, so charging asks for a price first.
		assertEquals("请先选择充值面额", alert());
		assertEquals("联通", shown(R.id.tvYys));
		GridView prices = phone.findViewById(R.id.phone_gv_allprice);
		prices.performItemClick(null, 0, 0);
		// The first price of the second carrier's set has product id 2020.
		assertEquals(2020, clickAndWait(phone, R.id.BtnCharge).getIntExtra("ProductID", 0));
	}

	@Test
	public void aNumberIsPickedFromTheContacts() throws Exception {
		// A stub contacts provider is registered under the real authority, so the app's contact
		// query reaches it.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContactsProvider.clear();
		ContactsProvider.add("李四", "+86 189 1234 5678");
		phone.findViewById(R.id.ibtnShowPhoneUser).performClick();
		Intent pick = shadowOf(phone).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(phone).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));

		// The app strips the +86 prefix and the spaces: "+86 189 1234 5678" becomes "18912345678".
		assertEquals("18912345678", shown(R.id.editPhoneNo));
		// Filling the field starts the same carrier lookup as typing.
		ServiceRule.waitFor(() -> shown(R.id.tvYys).length() > 0);
		assertEquals("电信", shown(R.id.tvYys));
	}

	@Test
	public void aWrongNumberOrNoPriceIsAlerted() throws Exception {
		// Seven digits fail the 11-digit rule before any lookup is made.
		type(phone, R.id.editPhoneNo, "2380000");
		phone.findViewById(R.id.BtnCharge).performClick();
		assertEquals("请输入正确的11位手机号码！\n", alert());
		enterNumber("13803110001");
		// A valid number without a picked price is refused with a different prompt.
		phone.findViewById(R.id.BtnCharge).performClick();
		assertEquals("请先选择充值面额", alert());
	}

	@Test
	public void eachQQTileOpensChargeWayForItsSetAndCopperCoinsArePaidFor() throws Exception {
		ChargeQQListActivity list = Robolectric.buildActivity(ChargeQQListActivity.class).setup().get();
		int[] tiles = { R.id.llbtnQ1, R.id.llbtnQ2, R.id.llbtnQ3, R.id.llbtnQ4, R.id.llbtnQ5, R.id.llbtnQ6, R.id.llbtnQ7, R.id.llbtnQ8,
				R.id.llbtnQ9, R.id.llbtnQ10 };
		// sets[i] is the setID the tile tiles[i] must pass on; the two arrays run in parallel.
		int[] sets = { 5, 1329, 3266, 3158, 3158, 3158, 3266, 3266, 3266, 3650 };
		for (int i = 0; i < tiles.length; i++) {
			list.findViewById(tiles[i]).performClick();
			assertEquals(sets[i], shadowOf(list).getNextStartedActivity().getIntExtra("setID", 0));
		}
		list.findViewById(R.id.llbtnQ1).performClick();
		ChargeWay way = ChargeTest.chargeWay(shadowOf(list).getNextStartedActivity());
		// Picks the second amount before going on to the game screen.
		select(way, R.id.spinnerAmount, 1);
		Intent game = clickAndWait(way, R.id.BtnCharge);
		assertEquals(ChargeGameQQ.class.getName(), game.getComponent().getClassName());
		final ChargeGameQQ qq = open(ChargeGameQQ.class, game);
		// The area list is loaded in the background and ends with four entries; the server row is
		// hidden for this game.
		ServiceRule.waitFor(() -> ((android.widget.Spinner) qq.findViewById(R.id.spinnerArea)).getCount() == 4);
		assertEquals(View.GONE, qq.findViewById(R.id.trServer).getVisibility());
		type(qq, R.id.editUserAcc, "12345678");
		// A second screen is built from the same intent with BuyNum 4, to test the minimum amount.
		final ChargeGameQQ four = open(ChargeGameQQ.class, new Intent(game).putExtra("BuyNum", 4));
		ServiceRule.waitFor(() -> ((android.widget.Spinner) four.findViewById(R.id.spinnerArea)).getCount() == 4);
		type(four, R.id.editUserAcc, "12345678");
		// The total for BuyNum 4 is below the 500-coupon minimum, so no next screen is started.
		assertEquals(null, clickAndWait(four, R.id.BtnCharge));
		assertEquals("至少充值500点券", alert());
		// With the first area entry the next screen gets 3000 as BuyNumEsales.
		assertEquals(3000, clickAndWait(qq, R.id.BtnCharge).getIntExtra("BuyNumEsales", 0));
		select(qq, R.id.spinnerArea, 1);
		// After choosing the second area entry the amount is 30, and 2940 T points are due, which
		// matches the 29.4 taken from the card below.
		Intent payment = clickAndWait(qq, R.id.BtnCharge);
		assertEquals("30", payment.getStringExtra("priceName"));
		assertEquals(30, payment.getIntExtra("BuyNumEsales", 0));
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 2940"));

		Intent confirm = payWithCards(open(ChargePaymentActivity.class, payment), "SD10000001", "123456");
		assertEquals(ChargeConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(100 - 29.4, service.server.cardBalance("SD10000001"), 0.001);
	}
}
