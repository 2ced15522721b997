/*
 * Checks the app's start: with the service reachable the splash screen syncs the catalogue into
 * the local database and opens the main screen with its four tabs; with no network and the offline
 * choice taken, it installs the bundled catalogue instead. Both tests read the results back
 * through the app's own ProductService and EsalesWebService and its "SylaZaGlobal" preferences.
 */
package com.sylaza.tcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.ProductService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The start syncs the catalogue and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	/**
	 * The same application context the app uses, so its database and preferences are the ones read
	 * here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startSyncsTheCatalogueAndOpensTheMainScreen() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen finishes only after its sync, so the wait ends once the catalogue is
		// stored.
		ServiceRule.waitFor(() -> splash.isFinishing());

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UCardMainActivity.class.getName(), next.getComponent().getClassName());
		ProductService products = new ProductService(context);
		// Empty filters return every stored product, which must equal the server's count.
		assertEquals(service.server.productCount(), products.queryProductInfoData("", "0", "").size());
		assertEquals("传奇世界", products.GetHotGameList_Local().get(0));
		assertEquals("ChargeGameKingsoft", new EsalesWebService(context).GetActivityNameByEsID(9));
		// NoTEsIDs keeps ids wrapped in commas; here only 9 is listed.
		assertEquals(",9,", context.getSharedPreferences("SylaZaGlobal", 0).getString("NoTEsIDs", ""));

		UCardMainActivity main = Robolectric.buildActivity(UCardMainActivity.class, next).setup().get();
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		assertEquals(TabPageHome.class.getName(), shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		assertEquals(MemberInfoPage2.class.getName(), shadowOf(tabs.getSpecByTag("member")).getContentAsIntent().getComponent().getClassName());
		assertEquals(TabPageChargeHistory2.class.getName(), shadowOf(tabs.getSpecByTag("history")).getContentAsIntent().getComponent().getClassName());
		assertEquals(TabPageMoreNewActivity.class.getName(), shadowOf(tabs.getSpecByTag("more")).getContentAsIntent().getComponent().getClassName());
		// Starting the main screen also sets the static member model.
		assertTrue(UCardMainActivity.memberinfo != null);
	}

	@Test
	public void withoutANetworkNoInstallsTheBundledCatalogue() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network and the server stopped, no request can succeed.
		service.server.stop();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative answer of the splash screen's dialog continues offline.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ServiceRule.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

		assertEquals(UCardMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The bundled catalogue fills the local database even without the server.
		assertTrue(new ProductService(context).queryProductInfoData("", "0", "").size() > 0);
	}
}
