/*
 * Drives the member tab's screens under Robolectric against the service replacement that
 * ServiceRule starts for each test. Every test begins with a fresh MemberInfoPage2 whose embedded
 * page is the login screen or, once a member is logged in, the member centre. logIn fills the
 * login form and runs the main looper until either the centre is shown or a result alert appears,
 * so the same helper serves accepted and refused logins. Assertions check the screens, the
 * "person" preferences where the app keeps State, User and Psw, and the points and card balances
 * held by the server.
 */
package com.sylaza.tcard.ui;

import static com.sylaza.tcard.ui.ChargeTest.alert;
import static com.sylaza.tcard.ui.ChargeTest.clickAndWait;
import static com.sylaza.tcard.ui.ChargeTest.open;
import static com.sylaza.tcard.ui.ChargeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sylaza.common.SimpleCrypto;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member centre. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	/**
	 * Each test gets its own server instance, started before the test and stopped after it.
	 */
	@Rule
	public ServiceRule service = new ServiceRule();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * These are the same preferences the app writes its login state into; the tests read them
	 * directly instead of through the app.
	 */
	private final SharedPreferences person = RuntimeEnvironment.getApplication().getSharedPreferences("person", 0);
	/**
	 * The tab is rebuilt in some tests to reopen the member tab after a login has changed the
	 * static member state.
	 */
	private MemberInfoPage2 tab;

	@Before
	public void openTheMemberTab() {
		// memberinfo is a static field, so it outlives a single test; it is reset before the tab
		// is built so that every test starts with the login page shown.
		UCardMainActivity.memberinfo = new com.sylaza.tcard.model.MemberInfoModel();
		tab = Robolectric.buildActivity(MemberInfoPage2.class).setup().get();
	}

	private Activity shown() {
		// The visible page is the activity embedded by the group's LocalActivityManager, so
		// lookups by view id must go to it rather than to the group.
		return tab.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Returns the member centre when the login is accepted and null when it ends in an alert.
	 */
	private MemberInfo logIn(String user, String password, boolean remember) throws Exception {
		TabPageMemberCenter login = (TabPageMemberCenter) shown();
		type(login, R.id.editAccount, user);
		type(login, R.id.editPwd, password);
		((CheckBox) login.findViewById(R.id.chkAutoLogin)).setChecked(remember);
		// Clearing the recorded dialogs keeps an alert from an earlier step from ending the wait
		// below.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.BtnLogin).performClick();
		// ProgressDialog is itself an AlertDialog, so the progress shown during the request is
		// excluded and the wait ends only on the result alert.
		ServiceRule.waitFor(() -> shown() instanceof MemberInfo || ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return shown() instanceof MemberInfo ? (MemberInfo) shown() : null;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void loginRemembersThePasswordEncryptedAndShowsTheMemberCentre() throws Exception {
		assertTrue(shown() instanceof TabPageMemberCenter);
		MemberInfo centre = logIn("tester01", "pass1234", true);
		assertEquals("tester01", text(centre, R.id.txtAccount));
		assertEquals("50000", text(centre, R.id.txtCanUseJPoint));
		assertEquals("2000", text(centre, R.id.txtAccountJPoint));
		// A successful login marks the member as online in the preferences.
		assertEquals("Online", person.getString("State", ""));
		// The remembered password is stored encoded, never as the typed text.
		assertFalse(person.getString("Psw", "").contains("pass1234"));

		// A new login page reads the remembered password back, decodes it into the field and ticks
		// the auto-login box again.
		TabPageMemberCenter again = Robolectric.buildActivity(TabPageMemberCenter.class).setup().get();
		assertEquals("pass1234", text(again, R.id.editPwd));
		assertTrue(((CheckBox) again.findViewById(R.id.chkAutoLogin)).isChecked());
		((CheckBox) again.findViewById(R.id.chkShowPwd)).setChecked(true);
		// Ticking show-password removes the masking transformation from the field.
		assertFalse(((EditText) again.findViewById(R.id.editPwd)).getTransformationMethod() instanceof PasswordTransformationMethod);

		// Because memberinfo now holds the logged-in member, the rebuilt tab opens on the member
		// centre, which the cast relies on; LoginOut returns it to the login page.
		tab = Robolectric.buildActivity(MemberInfoPage2.class).setup().get();
		((MemberInfo) shown()).LoginOut();
		// Logging in with the box unticked drops the remembered password, so the next login page
		// shows an empty field.
		logIn("tester01", "pass1234", false);
		assertEquals("", text(Robolectric.buildActivity(TabPageMemberCenter.class).setup().get(), R.id.editPwd));
	}

	@Test
	public void aRefusedLoginShowsTheServicesTextAndSavesNothing() throws Exception {
		// A wrong password ends the wait on the service's alert, so logIn returns null, and
		// nothing is saved.
		assertEquals(null, logIn("tester01", "wrong999", true));
		assertEquals("用户名或密码错误", alert());
		assertEquals("", person.getString("State", ""));
		assertEquals("", person.getString("Psw", ""));

		// An empty password is refused by the app's own check with a different message.
		type(shown(), R.id.editPwd, "");
		shown().findViewById(R.id.BtnLogin).performClick();
		assertEquals("账号和密码不能为空!", alert());
	}

	@Test
	public void registerChecksTheFieldsThenOpensTheMemberCentreLoggedIn() throws Exception {
		shown().findViewById(R.id.BtnRegister).performClick();
		// The register screen is built from the intent the login page started.
		MemberRegisterActivity register = open(MemberRegisterActivity.class, shadowOf(shown()).getNextStartedActivity());
		type(register, R.id.editAccount, "newbie01");
		type(register, R.id.editPwd, "secret99");
		type(register, R.id.editPwdAgain, "secret99");
		type(register, R.id.editRealName, "Li Si");
		type(register, R.id.editPhoneNo, "13912345678");
		// erros() joins the failed checks, one per line; here only the real-name rule fails,
		// because the name is in Latin letters.
		assertEquals("真实姓名请输入2-20个中文汉字！\n", register.erros());
		type(register, R.id.editRealName, "李四");
		// Each step fixes the previous field and breaks another one, so exactly one message is
		// expected each time.
		type(register, R.id.editPwdAgain, "secret98");
		assertEquals("重复密码和密码不相符！\n", register.erros());
		type(register, R.id.editPwdAgain, "secret99");
		// Seven digits fail the 11-digit phone rule.
		type(register, R.id.editPhoneNo, "1391234");
		assertEquals("请输入正确的11位手机号码！\n", register.erros());
		type(register, R.id.editPhoneNo, "13912345678");
		// tester01 already exists on the server, so submitting starts no next screen and the
		// service's duplicate-account text is shown.
		type(register, R.id.editAccount, "tester01");
		assertEquals(null, clickAndWait(register, R.id.BtnSubmitRegister));
		assertEquals("该账号已被注册", alert());

		type(register, R.id.editAccount, "newbie01");
		Intent centre = clickAndWait(register, R.id.BtnSubmitRegister);
		final MemberInfo info = open(MemberInfo.class, centre);
		// The centre fills in the account in the background, hence the wait before the check.
		ServiceRule.waitFor(() -> text(info, R.id.txtAccount).equals("newbie01"));
		// Registering also logs the new member in.
		assertEquals("Online", person.getString("State", ""));
	}

	@Test
	public void theMemberCentreRefreshesAndLogsOut() throws Exception {
		final MemberInfo centre = logIn("tester01", "pass1234", false);
		// The points change only on the server, so the new value can appear only through the
		// refresh request.
		service.server.setMemberPoints("tester01", 60000);
		centre.findViewById(R.id.btnRefresh).performClick();
		ServiceRule.waitFor(() -> text(centre, R.id.txtCanUseJPoint).equals("60000"));

		centre.findViewById(R.id.BtnLogout).performClick();
		// Logging out takes effect on the click itself: the login page is back and State and User
		// are cleared without any wait.
		assertTrue(shown() instanceof TabPageMemberCenter);
		assertEquals("", person.getString("State", ""));
		assertEquals("", person.getString("User", ""));
	}

	@Test
	public void manageEditsTheProfileAndBothPasswords() throws Exception {
		// The password is remembered here so that its update can be checked in the preferences
		// later.
		final MemberInfo centre = logIn("tester01", "pass1234", true);
		centre.findViewById(R.id.BtnUserManage).performClick();
		MemberInfoManageActivity manage = open(MemberInfoManageActivity.class, shadowOf(centre).getNextStartedActivity());

		manage.findViewById(R.id.BtnEditInfo).performClick();
		MemberInfoUpdateActivity profile = open(MemberInfoUpdateActivity.class, shadowOf(manage).getNextStartedActivity());
		type(profile, R.id.Edt_ReallyNameUpdate, "张三丰");
		type(profile, R.id.Edt_MemberCodeUpdate, "130102199001011234");
		// The phone number is the only invalid field, so only its message is expected.
		type(profile, R.id.Edt_MemberPhoneUpdate, "1380000");
		profile.findViewById(R.id.BtnOK__Info).performClick();
		assertEquals("请输入正确的11位手机号码！\n", alert());
		type(profile, R.id.Edt_MemberPhoneUpdate, "13800000009");
		clickAndWait(profile, R.id.BtnOK__Info);
		// A saved profile shows up in the static member model rather than on the screen.
		ServiceRule.waitFor(() -> "张三丰".equals(UCardMainActivity.memberinfo.getrealname()));

		manage.findViewById(R.id.BtnEditLoginPwd).performClick();
		MemberLoginPwdUpdateActivity login = open(MemberLoginPwdUpdateActivity.class, shadowOf(manage).getNextStartedActivity());
		type(login, R.id.Edit_LoginPwd_Update, "pass1234");
		type(login, R.id.Edit_LoginPwd_NewUpdate, "new&pw+77");
		// The confirmation differs from the new password by one trailing character.
		type(login, R.id.Edit_LoginPwdTwo_NewUpdate, "new&pw+7");
		login.findViewById(R.id.BtnOK_Login).performClick();
		assertEquals("确认登录密码和新登录密码不相符！\n", alert());
		type(login, R.id.Edit_LoginPwdTwo_NewUpdate, "new&pw+77");
		clickAndWait(login, R.id.BtnOK_Login);
		assertEquals("密码修改成功", alert());
		// After the change the remembered Psw holds the new password, decodable with the same
		// seed.
		assertEquals("new&pw+77", SimpleCrypto.decrypt("CRYPTO_SEED_PLACEHOLDER", person.getString("Psw", "")));
		service.server.setMemberPoints("tester01", 60000);
		// A refresh after the password change still succeeds, so the member stays logged in.
		centre.findViewById(R.id.btnRefresh).performClick();
		ServiceRule.waitFor(() -> text(centre, R.id.txtCanUseJPoint).equals("60000"));

		manage.findViewById(R.id.BtnEditChargePwd).performClick();
		MemberChargePwdUpdateActivity trade = open(MemberChargePwdUpdateActivity.class, shadowOf(manage).getNextStartedActivity());
		// A wrong old trade password is refused by the service with its own message.
		type(trade, R.id.Edit_ChargePwd_Update, "wrong123");
		type(trade, R.id.Edit_ChargePwd_NewUpdate, "trade777");
		type(trade, R.id.Edit_ChargePwdTwo_NewUpdate, "trade777");
		clickAndWait(trade, R.id.BtnOK_Charge);
		assertEquals("原密码错误", alert());

		tab = Robolectric.buildActivity(MemberInfoPage2.class).setup().get();
		((MemberInfo) shown()).LoginOut();
		// After logout the old password and the prefix "new" are both refused; only the full new
		// password, with its & and +, is accepted, so it reached the server unchanged.
		assertEquals(null, logIn("tester01", "pass1234", false));
		assertEquals(null, logIn("tester01", "new", false));
		assertTrue(logIn("tester01", "new&pw+77", false) != null);
	}

	@Test
	public void aPrepaidCardRechargesTheAccount() throws Exception {
		logIn("tester01", "pass1234", false);
		// The recharge screen relies on the login above, which set the member state.
		AccountRechargeActivity recharge = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
		type(recharge, R.id.editCardNo, "SD10000002");
		type(recharge, R.id.editPwd, "000000");
		recharge.findViewById(R.id.BtnCharge).performClick();
		ServiceRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A wrong card password is reported as a toast, not as a dialog.
		assertEquals("一卡通卡号或密码错误", ShadowToast.getTextOfLatestToast());

		type(recharge, R.id.editPwd, "123457");
		// The correct password first asks for confirmation; recorded dialogs are cleared so that
		// the wait sees only that new dialog.
		ShadowAlertDialog.reset();
		recharge.findViewById(R.id.BtnCharge).performClick();
		ServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要充值到账户吗？", shadowOf(confirm).getMessage().toString());
		// Cleared again so that the wait ends on the result alert, not on the confirmation or the
		// progress dialog.
		ShadowAlertDialog.reset();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("充值成功，5000T点已转入您的账户", alert());
		// The card's 5000 points are added to the member's 50000, giving 55000, and the card
		// balance drops to 0.
		assertEquals(55000, service.server.memberPoints("tester01"));
		assertEquals(0, service.server.cardBalance("SD10000002"), 0.001);
	}

	@Test
	public void alipayRegistersTheOrderAndOpensItsPaymentPage() throws Exception {
		logIn("tester01", "pass1234", false);
		AccountRechargeAlipayActivity alipay = Robolectric.buildActivity(AccountRechargeAlipayActivity.class).setup().get();
		alipay.findViewById(R.id.BtnChargeGO).performClick();
		assertEquals("请输入充值金额", alert());
		// A lone "." is refused with the same prompt as an empty amount.
		type(alipay, R.id.editPrice, ".");
		ShadowAlertDialog.reset();
		alipay.findViewById(R.id.BtnChargeGO).performClick();
		assertEquals("请输入充值金额", alert());

		type(alipay, R.id.editPrice, "50");
		// With a valid amount the app opens the service's payment page in a browser with an order
		// number starting with CZYH.
		alipay.findViewById(R.id.BtnChargeGO).performClick();
		Intent page = shadowOf(alipay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().contains("alipay/pay?orderNumber=CZYH"));
		// The test fetches that page itself to check that the order was registered with its amount
		// and unpaid status.
		String shown = new String(new java.net.URL(page.getDataString()).openStream().readAllBytes(), "UTF-8");
		assertTrue(shown.contains(Uri.parse(page.getDataString()).getQueryParameter("orderNumber")));
		assertTrue(shown.contains("50.0元") && shown.contains("未付款"));
		assertEquals(1, service.server.unpaidAlipayOrders());
		// Nothing is credited before payment, so the points stay at 50000.
		assertEquals(50000, service.server.memberPoints("tester01"));
	}

	@Test
	public void theRememberedPasswordIsAReversiblePrintableEncoding() throws Exception {
		// The encoding is lowercase hex, depends on the seed and decodes back to the password.
		String stored = SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", "pass1234");
		assertTrue(stored.matches("[0-9a-f]+"));
		assertFalse(stored.equals(SimpleCrypto.encrypt("another seed", "pass1234")));
		assertEquals("pass1234", SimpleCrypto.decrypt("CRYPTO_SEED_PLACEHOLDER", stored));
	}
}
