/*
 * Drives the charge flow under Robolectric, screen by screen. A product Intent opens ChargeWay,
 * and its charge button leads either to a game screen or straight to payment. Paying with card
 * numbers and passwords, or with member T points, then ends on a result or confirm screen. The
 * static helpers open a screen from an Intent and fill fields and spinners. They also click a
 * button and wait until background work starts the next screen or shows a non-progress alert. The
 * ServiceRule server supplies the card balances, member points and shown codes the tests read
 * back, and other test classes reuse these helpers.
 */
package com.sylaza.tcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylaza.tcard.Service.PublicClassDB;
import com.sylaza.tcard.Service.TCardWebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** From a product to a finished order. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	/**
	 * Each test queries this rule's server for balances, codes and points, and stops it when the
	 * service must be unreachable.
	 */
	@Rule
	public ServiceRule service = new ServiceRule();

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void sync() {
		// Runs before every test, since each one starts from a catalogue product.
		ServiceRule.syncCatalogue();
	}

	/**
	 * setClass changes the given Intent in place and returns it. setup() runs the creation
	 * lifecycle, so the returned screen has already started its start-up work.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The screen a click on the view opens, once the app's background work is done (null after an alert). */
	static Intent clickAndWait(final Activity screen, int id) throws Exception {
		// Clears earlier dialogs first; otherwise an alert left over from a previous step would
		// end the wait at once.
		ShadowAlertDialog.reset();
		screen.findViewById(id).performClick();
		// A ProgressDialog is itself an AlertDialog, so it is excluded. It is on screen while the
		// background work runs and must not count as the outcome.
		ServiceRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// getNextStartedActivity removes the Intent from the queue, so a second call for the same
		// click returns null. When only an alert appeared, the result is null.
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * In these tests, chargeType 0 products lead from ChargeWay to a game screen, and chargeType 2
	 * products lead straight to the payment screen.
	 */
	static Intent product(int setID, String name, int chargeType) {
		return new Intent().putExtra("showName", name).putExtra("showKeys", name).putExtra("setID", setID).putExtra("chargeType", chargeType);
	}

	/** ChargeWay with its amounts loaded from the service. */
	static ChargeWay chargeWay(Intent product) throws Exception {
		final ChargeWay way = open(ChargeWay.class, product);
		// Polls until the amount spinner has an adapter, so the caller selects and clicks on a
		// filled form.
		ServiceRule.waitFor(() -> ((Spinner) way.findViewById(R.id.spinnerAmount)).getAdapter() != null);
		return way;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position, false);
		// Idling the main looper delivers the spinner's selection callback, so the screen has
		// reacted before the caller's next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String alert() {
		// Needs an alert since the last reset. Callers use it after clickAndWait returned null, or
		// after a click whose check alerts at once.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private double balance(String card) {
		return service.server.cardBalance(card);
	}

	/** Pays on the payment screen with the cards and passwords given. */
	static Intent payWithCards(ChargePaymentActivity pay, String... cards) throws Exception {
		// Arguments come in number/password pairs, and ib_up is clicked once per card beyond the
		// first. For example, six arguments mean three cards and two clicks, so the second and
		// third rows get used.
		for (int i = 1; i < cards.length / 2; i++) {
			pay.findViewById(R.id.ib_up).performClick();
		}
		// Only three rows exist, so at most three pairs fit. An unpaired trailing argument is
		// dropped by the integer division.
		int[] numbers = { R.id.editCardNo1, R.id.editCardNo2, R.id.editCardNo3 };
		int[] passwords = { R.id.editPwd1, R.id.editPwd2, R.id.editPwd3 };
		for (int i = 0; i < cards.length / 2; i++) {
			type(pay, numbers[i], cards[2 * i]);
			type(pay, passwords[i], cards[2 * i + 1]);
		}
		// Returns the next screen, or null when the payment was refused with an alert.
		return clickAndWait(pay, R.id.BtnCharge);
	}

	@Test
	public void cardSecretsAreBoughtWithAQuantityAndListedForCopying() throws Exception {
		ChargeWay way = chargeWay(product(110, "盛大一卡通", 2));
		// Quantity position 1 is a BuyNum of 2, and 2 × 980 gives the 1960 T points due.
		select(way, R.id.spinnerBuyNum, 1);
		Intent payment = clickAndWait(way, R.id.BtnCharge);
		assertEquals("2", payment.getStringExtra("ChargeType"));
		assertEquals(2, payment.getIntExtra("BuyNum", 0));
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 1960"));

		Intent result = payWithCards(open(ChargePaymentActivity.class, payment), "SD10000001", "123456");
		// 100 − 80.4 = 19.6 units for 1960 points, i.e. 100 T points per card unit.
		// aRefusedPaymentLeavesTheBalancesUnchanged shows this card at 100 while unpaid.
		assertEquals(80.4, balance("SD10000001"), 0.001);
		ChargePaymentResultActivity secrets = open(ChargePaymentResultActivity.class, result);
		ListView list = secrets.findViewById(R.id.ListPaymentResult);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second card secret. Its copy button puts that secret's password on the
		// system clipboard, which is read back here.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("K11010002", ((TextView) row.findViewById(R.id.Txt_Card_Number)).getText().toString());
		row.findViewById(R.id.Txt_Copy_Pwd).performClick();
		assertEquals("01101002", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void directChargeRunsThroughTheGameScreenAndCardsToTheConfirmScreen() throws Exception {
		// A chargeType 0 product leads to a game screen instead of payment.
		Intent game = clickAndWait(chargeWay(product(101, "传奇世界", 0)), R.id.BtnCharge);
		assertEquals(ChargeGameActivity.class.getName(), game.getComponent().getClassName());

		final ChargeGameActivity screen = open(ChargeGameActivity.class, game);
		// Two entries in the server spinner show the server list has loaded, and the extra row is
		// still hidden before a server is chosen.
		ServiceRule.waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerServer)).getCount() == 2);
		assertEquals(View.GONE, screen.findViewById(R.id.trExtra).getVisibility());
		select(screen, R.id.spinnerServer, 1);
		// Choosing a server must show both the extra row and the verification panel before typing.
		ServiceRule.waitFor(() -> screen.findViewById(R.id.trExtra).getVisibility() == View.VISIBLE
				&& screen.findViewById(R.id.VerifyCodePanel).getVisibility() == View.VISIBLE);
		type(screen, R.id.editUserAcc, "player01");
		// Types the code the test server reports as shown for this check, so verification passes.
		type(screen, R.id.editVerifyCode, service.server.shownCode("verify", 1));
		Intent payment = clickAndWait(screen, R.id.BtnCharge);
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 980"));

		ChargePaymentActivity pay = open(ChargePaymentActivity.class, payment);
		// 980 points cost 9.8 units at the rate above, leaving this card at 40.2.
		Intent confirm = payWithCards(pay, "SD10000002", "123457");
		assertEquals(ChargeConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(40.2, balance("SD10000002"), 0.001);
		// The same payment screen is reused with a wrong password. That both starts
		// UCardMainActivity and leaves the refusal alert.
		assertEquals(UCardMainActivity.class.getName(), payWithCards(pay, "SD10000002", "999999").getComponent().getClassName());
		assertEquals("充值失败:一卡通卡号或密码错误", alert());
		// The newest history row is the refused order, which stays in state 0 both in the local
		// table and on the server.
		Cursor row = history();
		assertEquals(0, row.getInt(row.getColumnIndex("optState")));
		assertEquals("0", new TCardWebService(context).GetOrderStateByOrderID(row.getString(row.getColumnIndex("orderID"))));

		ChargeConfirmActivity done = open(ChargeConfirmActivity.class, confirm);
		assertTrue(((TextView) done.findViewById(R.id.txtGameInfo)).getText().toString().contains("player01"));
		// Complain opens the complaint form, and Charge reopens ChargeWay for the same product
		// 101.
		done.findViewById(R.id.BtnComplain).performClick();
		assertEquals(chargeComplainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		done.findViewById(R.id.BtnCharge).performClick();
		Intent again = shadowOf(done).getNextStartedActivity();
		assertEquals(ChargeWay.class.getName(), again.getComponent().getClassName());
		assertEquals(101, again.getIntExtra("setID", 0));
	}

	private Cursor history() {
		PublicClassDB db = new PublicClassDB(context).open();
		// Sorting by recordID descending makes the first row the most recent charge.
		Cursor row = db.QueryData("ucard_charge_history", null, null, null, null, null, "recordID desc");
		row.moveToFirst();
		return row;
	}

	@Test
	public void memberPaysWithTPointsAfterLoggingInOnThePaymentScreen() throws Exception {
		Intent game = clickAndWait(chargeWay(product(103, "劲舞团", 0)), R.id.BtnCharge);
		final ChargeGameSimple screen = open(ChargeGameSimple.class, game);
		ServiceRule.waitFor(() -> screen.findViewById(R.id.VerifyCodePanel).getVisibility() == View.VISIBLE);
		type(screen, R.id.editUserAcc, "dancer01");
		type(screen, R.id.editVerifyCode, service.server.shownCode("verify", 3));
		Intent payment = clickAndWait(screen, R.id.BtnCharge);
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 980"));
		final ChargePaymentActivity pay = open(ChargePaymentActivity.class, payment);

		// ibtnT switches payment to T points. After login shows the member panel, the charge
		// debits the member instead of a card.
		pay.findViewById(R.id.ibtnT).performClick();
		type(pay, R.id.editAccount, "tester01");
		type(pay, R.id.editPwd, "pass1234");
		pay.findViewById(R.id.BtnLogin).performClick();
		ServiceRule.waitFor(() -> pay.findViewById(R.id.MemberInfoPanel).getVisibility() == View.VISIBLE);
		assertEquals("tester01", ((TextView) pay.findViewById(R.id.txtAccount)).getText().toString());
		Intent confirm = clickAndWait(pay, R.id.BtnCharge);

		assertEquals(ChargeConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// Both the server's points and the app's static member info drop from 50000 by the 980
		// due.
		assertEquals(50000 - 980, service.server.memberPoints("tester01"));
		assertEquals(50000 - 980, UCardMainActivity.memberinfo.getT_avaible());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theOtherGameScreensFillTheirTypesListsAndLeadToPayment() throws Exception {
		// Each block goes from a product to its own game screen, checks what the screen loaded,
		// and checks the values it passes to payment.
		final ChargeGameActivityNew netease = open(ChargeGameActivityNew.class, clickAndWait(chargeWay(product(102, "大话西游", 0)), R.id.BtnCharge));
		ServiceRule.waitFor(() -> ((Spinner) netease.findViewById(R.id.spinnerServer)).getCount() == 2);
		assertEquals("大话西游2", ((Spinner) netease.findViewById(R.id.spinnerGame)).getSelectedItem().toString());
		assertEquals("1:10 仙玉", text(netease, R.id.textExtraValue));
		type(netease, R.id.editUserAcc, "netease01");
		Intent payment = clickAndWait(netease, R.id.BtnCharge);
		assertEquals(ChargePaymentActivity.class.getName(), payment.getComponent().getClassName());
		// Product 102 passes ExtraID 10 and costs 1470 points.
		assertEquals("10", payment.getStringExtra("ExtraID"));
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 1470"));

		final ChargeGameRole role = open(ChargeGameRole.class, clickAndWait(chargeWay(product(104, "完美世界", 0)), R.id.BtnCharge));
		// Three areas have loaded. Area 1 has exactly one server, 5121, while area 2 hides the
		// server row and passes an empty ServerID.
		ServiceRule.waitFor(() -> ((Spinner) role.findViewById(R.id.spinnerArea)).getCount() == 3);
		assertEquals("1:100 元宝", text(role, R.id.textExtraValue));
		type(role, R.id.editUserAcc, "perfect01");
		select(role, R.id.spinnerArea, 1);
		ServiceRule.waitFor(() -> ((Spinner) role.findViewById(R.id.spinnerServer)).getCount() == 1);
		// This Intent is only checked for its ServerID and is never opened.
		assertEquals("5121", clickAndWait(role, R.id.BtnCharge).getStringExtra("ServerID"));
		select(role, R.id.spinnerArea, 2);
		ServiceRule.waitFor(() -> role.findViewById(R.id.trServer).getVisibility() == View.GONE);
		payment = clickAndWait(role, R.id.BtnCharge);
		assertEquals(ChargePaymentActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals("", payment.getStringExtra("ServerID"));
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 1470"));

		// Without any server being selected, the 91wan screen passes server 7101, its first entry.
		final ChargeGame91wan wan = open(ChargeGame91wan.class, clickAndWait(chargeWay(product(108, "神仙道", 0)), R.id.BtnCharge));
		ServiceRule.waitFor(() -> ((Spinner) wan.findViewById(R.id.spinnerServer)).getCount() == 2);
		type(wan, R.id.editUserAcc, "wan91user");
		payment = clickAndWait(wan, R.id.BtnCharge);
		assertEquals(ChargePaymentActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals("7101", payment.getStringExtra("ServerID"));
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 980"));

		final ChargeGameBnsales163 mail = open(ChargeGameBnsales163.class, clickAndWait(chargeWay(product(106, "梦幻西游", 0)), R.id.BtnCharge));
		// Waits until the account label has text, as this screen has no spinner count to wait on.
		// It also needs the account typed into both account fields.
		ServiceRule.waitFor(() -> ((TextView) mail.findViewById(R.id.textUserAcc)).getText().length() > 0);
		assertEquals(View.GONE, mail.findViewById(R.id.trArea).getVisibility());
		type(mail, R.id.editUserAcc, "mail163user");
		type(mail, R.id.editGameAcc, "mail163user");
		assertEquals(ChargePaymentActivity.class.getName(), clickAndWait(mail, R.id.BtnCharge).getComponent().getClassName());
	}

	@Test
	public void kingsoftLogsInWithTheCodesBeforeTheOrderIsSubmitted() throws Exception {
		// Quantity position 1 is 2, and 2 × 1470 gives the 2940 points due.
		final ChargeGameKingsoft screen = open(ChargeGameKingsoft.class, clickAndWait(chargeWay(product(107, "剑侠情缘", 0)), R.id.BtnCharge));
		ServiceRule.waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerExtra)).getCount() == 2);
		select(screen, R.id.spinnerBuyNum, 1);
		type(screen, R.id.editUserAcc, "jx3player");
		type(screen, R.id.editVerifyCode, service.server.shownCode("verify", 9));
		// The matrix code is wrong, yet the order still reaches the payment screen. It is refused
		// only by the login done there.
		type(screen, R.id.editMatrixCode, "0000");
		Intent payment = clickAndWait(screen, R.id.BtnCharge);
		assertEquals(ChargePaymentKingsoft.class.getName(), payment.getComponent().getClassName());
		assertTrue(payment.getStringExtra("ShowInfo").contains("应付 T 点： 2940"));

		payWithCards(open(ChargePaymentKingsoft.class, payment), "SD10000005", "123460");
		assertEquals("验证码或密保卡错误，登录失败", alert());
		// The refused login leaves the card untouched at 500.
		assertEquals(500, balance("SD10000005"), 0.001);

		// With the correct matrix code in the same Intent, a fresh payment screen logs in and
		// charges 2 × 14.7 = 29.4 units, leaving 470.6.
		payment.putExtra("MatrixCode", service.server.shownCode("matrix", 9));
		Intent confirm = payWithCards(open(ChargePaymentKingsoft.class, payment), "SD10000005", "123460");
		assertEquals(ChargeConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(500 - 2 * 14.7, balance("SD10000005"), 0.001);
	}

	@Test
	public void choosingAGameWithoutAreasDropsTheAreaAndServerChosenBefore() throws Exception {
		final ChargeGameActivity screen = open(ChargeGameActivity.class, clickAndWait(chargeWay(product(101, "传奇世界", 0)), R.id.BtnCharge));
		ServiceRule.waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerServer)).getCount() == 2);
		select(screen, R.id.spinnerServer, 1);
		ServiceRule.waitFor(() -> screen.findViewById(R.id.trExtra).getVisibility() == View.VISIBLE);
		// Game position 2 has no areas. Its area and server rows hide, and the Intent carries
		// GameID 13 with empty AreaID and ServerID, dropping the server chosen before.
		select(screen, R.id.spinnerGame, 2);
		ServiceRule.waitFor(() -> screen.findViewById(R.id.trArea).getVisibility() == View.GONE);
		assertEquals(View.GONE, screen.findViewById(R.id.trServer).getVisibility());
		type(screen, R.id.editUserAcc, "player01");
		type(screen, R.id.editVerifyCode, "0000");
		Intent payment = clickAndWait(screen, R.id.BtnCharge);
		assertEquals("13", payment.getStringExtra("GameID"));
		assertEquals("", payment.getStringExtra("AreaID"));
		assertEquals("", payment.getStringExtra("ServerID"));
	}

	@Test
	public void withoutTheAccountRulesTheGameScreensRefuseTheCharge() throws Exception {
		// The game screen Intents are gathered while the service still runs, since ChargeWay needs
		// it to reach them.
		Intent[] games = { clickAndWait(chargeWay(product(101, "传奇世界", 0)), R.id.BtnCharge),
				clickAndWait(chargeWay(product(102, "大话西游", 0)), R.id.BtnCharge),
				clickAndWait(chargeWay(product(103, "劲舞团", 0)), R.id.BtnCharge),
				clickAndWait(chargeWay(product(104, "完美世界", 0)), R.id.BtnCharge),
				clickAndWait(chargeWay(product(105, "地下城与勇士", 0)), R.id.BtnCharge),
				clickAndWait(chargeWay(product(107, "剑侠情缘", 0)), R.id.BtnCharge),
				clickAndWait(chargeWay(product(108, "神仙道", 0)), R.id.BtnCharge) };
		// From here on, the screens load their account rules with the service down.
		service.server.stop();
		for (Intent game : games) {
			Activity screen = open(Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game);
			// Idling lets each screen's start-up work end before the click.
			shadowOf(Looper.getMainLooper()).idle();
			type(screen, R.id.editUserAcc, "player01");
			ShadowAlertDialog.reset();
			// alert() is read right after the click, so the refusal must come without waiting on
			// background work.
			screen.findViewById(R.id.BtnCharge).performClick();
			// The class name is the failure message, naming the screen that did not refuse.
			assertEquals(game.getComponent().getClassName(), "帐号类型信息异常", alert());
		}
	}

	@Test
	public void threeCardsPayTogetherInTheirOrder() throws Exception {
		Intent payment = clickAndWait(chargeWay(product(111, "骏网一卡通", 2)), R.id.BtnCharge);
		// BuyNum is raised to 3 after ChargeWay and before the payment screen opens.
		payment.putExtra("BuyNum", 3);
		// Cards are drained in the order given. The first two end at 0, and the third pays only
		// the remainder, going from 100 to 95.6.
		payWithCards(open(ChargePaymentActivity.class, payment), "SD10000003", "123458", "SD10000004", "123459", "SD10000001", "123456");
		assertEquals(0, balance("SD10000003"), 0.001);
		assertEquals(0, balance("SD10000004"), 0.001);
		assertEquals(95.6, balance("SD10000001"), 0.001);
	}

	@Test
	public void aRefusedPaymentLeavesTheBalancesUnchanged() throws Exception {
		Intent payment = clickAndWait(chargeWay(product(111, "骏网一卡通", 2)), R.id.BtnCharge);
		// The second card's password is wrong, so no card is debited, not even the valid first
		// one.
		payWithCards(open(ChargePaymentActivity.class, payment), "SD10000001", "123456", "SD10000002", "999999");
		assertEquals("充值失败:一卡通卡号或密码错误", alert());
		assertEquals(100, balance("SD10000001"), 0.001);

		// Even a quantity of 1 costs more than the 5 left on SD10000004.
		payWithCards(open(ChargePaymentActivity.class, payment.putExtra("BuyNum", 1)), "SD10000004", "123459");
		assertEquals("充值失败:一卡通余额不足", alert());
		assertEquals(5, balance("SD10000004"), 0.001);
	}

	@Test
	public void wrongCardNumbersAreRefusedBeforeAnyCall() throws Exception {
		Intent payment = clickAndWait(chargeWay(product(111, "骏网一卡通", 2)), R.id.BtnCharge);
		// The card panel shows by default, so no switch is needed before typing.
		ChargePaymentActivity pay = open(ChargePaymentActivity.class, payment);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ChargeUCardInfoPanel).getVisibility());
		// A malformed card number, and then a password with letters, are each refused with a
		// first-card message.
		payWithCards(pay, "SD1-0001", "123456");
		assertEquals("第一张一卡通卡号不符合规则!", alert());
		payWithCards(pay, "SD10000001", "12ab");
		assertEquals("第一张一卡通密码不符合规则!", alert());
	}
}
