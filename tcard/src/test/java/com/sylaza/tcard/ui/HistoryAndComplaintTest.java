/*
 * Covers the charge history tab and the complaint form. The history test first makes an
 * unprocessed order through the Kingsoft flow, then opens TabPageChargeHistory2 and takes its
 * embedded TabPageChargeHistory from the LocalActivityManager. It refreshes the order's state from
 * the service and opens the order. The complaint tests fill chargeComplainActivity through
 * complaintForm, submit and query through the service, then read the stored conversation with the
 * service stopped. TCardWebService is also called directly to check the local store.
 */
package com.sylaza.tcard.ui;

import static com.sylaza.tcard.ui.ChargeTest.alert;
import static com.sylaza.tcard.ui.ChargeTest.chargeWay;
import static com.sylaza.tcard.ui.ChargeTest.clickAndWait;
import static com.sylaza.tcard.ui.ChargeTest.open;
import static com.sylaza.tcard.ui.ChargeTest.payWithCards;
import static com.sylaza.tcard.ui.ChargeTest.product;
import static com.sylaza.tcard.ui.ChargeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylaza.tcard.Service.TCardWebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The charge history and complaints. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndComplaintTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void sync() {
		ServiceRule.syncCatalogue();
	}

	/**
	 * The history adapter's items are HashMaps, and this reads one key of the first row.
	 */
	private static Object row(ListView list, String key) {
		return ((HashMap<?, ?>) list.getAdapter().getItem(0)).get(key);
	}

	@Test
	public void historyListsTheOrdersRefreshesAStateAndOpensAnOrder() throws Exception {
		// An order whose platform login failed stays unprocessed.
		final ChargeGameKingsoft game = open(ChargeGameKingsoft.class, clickAndWait(chargeWay(product(107, "剑侠情缘", 0)), R.id.BtnCharge));
		// Waits for the areas to load before typing.
		ServiceRule.waitFor(() -> ((Spinner) game.findViewById(R.id.spinnerArea)).getCount() > 0);
		type(game, R.id.editUserAcc, "jx3player");
		type(game, R.id.editVerifyCode, "0000");
		type(game, R.id.editMatrixCode, "0000");
		// The refused login still leaves the order in the charge history.
		payWithCards(open(ChargePaymentKingsoft.class, clickAndWait(game, R.id.BtnCharge)), "SD10000005", "123460");

		TabPageChargeHistory2 tab = Robolectric.buildActivity(TabPageChargeHistory2.class).setup().get();
		// The tab host does not handle a volume key.
		assertFalse(tab.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		final TabPageChargeHistory history = (TabPageChargeHistory) tab.getLocalActivityManager().getCurrentActivity();
		final ListView list = history.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// Before any refresh, the state column shows the fetch prompt.
		assertEquals("点击获取", row(list, "chargeresult"));

		// finishOrders changes the order's state on the server. The row's refresh button then
		// fetches it and updates the row's map.
		service.server.finishOrders();
		View item = list.getAdapter().getView(0, null, list);
		// getView gives a fresh view bound to item 0, whose refresh button is clicked.
		item.findViewById(R.id.ibtn_RefreshState).performClick();
		ServiceRule.waitFor(() -> "充值成功".equals(row(list, "chargeresult")));

		list.performItemClick(item, 0, 0);
		Intent opened = shadowOf(history).getNextStartedActivity();
		// The order opens with from set to history. The confirm screen shows the stored account,
		// and Charge returns to ChargeWay for product 107.
		assertEquals("history", opened.getStringExtra("from"));
		ChargeConfirmActivity confirm = open(ChargeConfirmActivity.class, opened);
		assertTrue(((TextView) confirm.findViewById(R.id.txtGameInfo)).getText().toString().contains("充值账号：jx3player"));
		confirm.findViewById(R.id.BtnCharge).performClick();
		assertEquals(107, shadowOf(confirm).getNextStartedActivity().getIntExtra("setID", 0));
	}

	/**
	 * Builds a fresh form with the given card and password plus a valid phone and content. The
	 * caller submits it.
	 */
	private chargeComplainActivity complaintForm(String card, String password) {
		chargeComplainActivity form = Robolectric.buildActivity(chargeComplainActivity.class).setup().get();
		type(form, R.id.editCardNo, card);
		type(form, R.id.editPwd, password);
		type(form, R.id.editPhoneNo, "13800000001");
		type(form, R.id.editContent, "充值未到账");
		return form;
	}

	@Test
	public void aComplaintIsSentAndItsAnswerFetchedIntoTheConversation() throws Exception {
		chargeComplainActivity form = complaintForm("SD10000001", "123456");
		// Submitting goes through the service and ends in an alert, so clickAndWait returns null.
		clickAndWait(form, R.id.BtnSubmit);
		assertEquals("投诉已提交，请耐心等待回复", alert());

		// Query opens the conversation screen, showing the question and the service's reply.
		Intent replies = clickAndWait(form, R.id.BtnQuery);
		ChargeComplainInfoActivity conversation = open(ChargeComplainInfoActivity.class, replies);
		String text = ((TextView) conversation.findViewById(R.id.txtResultInfo)).getText().toString();
		assertTrue(text, text.contains("咨询:\n充值未到账"));
		assertTrue(text, text.contains("回复:\n您的问题已处理，款项已退回一卡通。"));

		// With the service down, the query still opens the conversation from the local store,
		// keyed by card number and ending with the phone line.
		service.server.stop();
		Intent stored = clickAndWait(form, R.id.BtnQuery);
		assertEquals("SD10000001", stored.getStringExtra("cardno"));
		conversation = open(ChargeComplainInfoActivity.class, stored);
		text = ((TextView) conversation.findViewById(R.id.txtResultInfo)).getText().toString();
		assertTrue(text, text.contains("您的问题已处理"));
		assertTrue(text, text.endsWith("手机号码：13800000001\n"));
	}

	@Test
	public void theFormChecksItsFields() throws Exception {
		// A short card number is refused by the form's own check, so a plain click suffices.
		complaintForm("SD1", "123456").findViewById(R.id.BtnSubmit).performClick();
		assertEquals("一卡通卡号不符合规则!", alert());
		chargeComplainActivity form = complaintForm("SD10000001", "123456");
		type(form, R.id.editPhoneNo, "123");
		form.findViewById(R.id.BtnSubmit).performClick();
		assertEquals("请输入正确的11位手机号码！\n", alert());
		// A wrong password passes the local checks and is refused by the service, hence the wait.
		clickAndWait(complaintForm("SD10000001", "654321"), R.id.BtnSubmit);
		assertEquals("一卡通卡号或密码错误", alert());
	}

	@Test
	public void theLocalStoreSkipsAnswersItHasAlready() throws Exception {
		TCardWebService cards = new TCardWebService(context);
		cards.AddQuestion("SD10000001", "123456", "", "0", "13800000001", "第一次咨询");
		String replies = cards.GetQuestion("SD10000001", "123456");
		// The same fetched text is stored twice, and the count must still be two, so answers
		// already stored are not added again.
		cards.InsertNewCompainInfo(replies, "SD10000001");
		cards.InsertNewCompainInfo(replies, "SD10000001");
		assertEquals(2, cards.queryComplainDataArray("SD10000001").length);
	}
}
