/*
 * Drives the home tab, TabPageHome. The search field and its type spinner open the catalogue, and
 * the voice panel fills the search field. The picture carousel advances on a timer and opens
 * pages, the grid opens the app's screens, and Back asks before clearing the saved login and card
 * and ending the process. Each test builds a fresh home after syncing the catalogue. The
 * controller is kept so one test can destroy the activity and check that the carousel stops.
 */
package com.sylaza.tcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** The home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	/**
	 * Kept so a test can run the destroy lifecycle on the home screen.
	 */
	private ActivityController<TabPageHome> controller;
	private TabPageHome home;

	@Before
	public void openHome() {
		ServiceRule.syncCatalogue();
		controller = Robolectric.buildActivity(TabPageHome.class).setup();
		home = controller.get();
	}

	@Test
	public void searchOpensTheCatalogueWithTheMatches() {
		EditText search = home.findViewById(R.id.editSearch);
		((Spinner) home.findViewById(R.id.spSearchType2)).setSelection(1);
		// Idling delivers the type selection at position 1, which is later passed on as chargetype
		// "1".
		shadowOf(android.os.Looper.getMainLooper()).idle();
		search.setText("ykt");
		// The IME search action starts the search, as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("ykt", intent.getStringExtra("search"));
		assertEquals("1", intent.getStringExtra("chargetype"));
		ChooseChargeGameActivity catalogue = Robolectric.buildActivity(ChooseChargeGameActivity.class, intent).setup().get();
		// Only the two matching products are listed, each under its index letter.
		assertEquals("[J, 骏网一卡通, S, 盛大一卡通]", CatalogueTest.shownRows(catalogue));
	}

	@Test
	public void blankSearchAlerts() {
		EditText search = home.findViewById(R.id.editSearch);
		search.setText("   ");
		// Spaces alone count as empty, so no screen starts and an alert asks for input.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertEquals("请先输入要搜索的游戏名或首字母来搜索...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void voiceInputFillsTheSearchFieldAfterAPanelClosedWithBack() {
		EditText search = home.findViewById(R.id.editSearch);
		// The heard text is set on VoiceRecognitionClient before the panel opens, and "|"
		// separates several results.
		VoiceRecognitionClient.heardText = "传奇世界";
		home.findViewById(R.id.ibtn_voiceInputSearch).performClick();
		// The first panel is started and then closed with Back; the second panel must still fill
		// the field.
		Dialog closed = ShadowDialog.getLatestDialog();
		closed.findViewById(R.id.start).performClick();
		closed.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		home.findViewById(R.id.ibtn_voiceInputSearch).performClick();
		speak(ShadowDialog.getLatestDialog());

		assertEquals("传奇世界", search.getText().toString());
	}

	@Test
	public void severalHeardTextsAreOfferedAndThePickedOneFillsTheField() {
		EditText search = home.findViewById(R.id.editSearch);
		VoiceRecognitionClient.heardText = "传奇世界|穿越火线";
		home.findViewById(R.id.ibtn_voiceInputSearch).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		speak(panel);

		Spinner results = panel.findViewById(R.id.resultsSpinner);
		// Two heard texts give three spinner entries, and position 2 is the second text.
		assertEquals(3, results.getCount());
		results.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("穿越火线", search.getText().toString());
	}

	/** Starts listening, then says the user has finished speaking. */
	static void speak(Dialog panel) {
		// The first click starts listening and the second says speaking has ended. Idling after
		// each runs the posted callbacks.
		View start = panel.findViewById(R.id.start);
		start.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		start.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void carouselScrollsAndItsPicturesOpenTheDownloadPageOrTheBrowser() throws Exception {
		HomeGallery gallery = home.findViewById(R.id.gallery);
		// Sleeps past the carousel timer in real time, then idles to run its posted step, moving
		// the selection to item 1.
		Thread.sleep(2300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, gallery.getSelectedItemPosition());

		// Item 3 opens the download page at the server's address, and item 1 opens a browser view.
		gallery.performItemClick(gallery.getAdapter().getView(3, null, gallery), 3, 3);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(GameDownWebViewActivity.class.getName(), download.getComponent().getClassName());
		WebView page = Robolectric.buildActivity(GameDownWebViewActivity.class, download).setup().get().findViewById(R.id.webGameDown);
		assertEquals(service.server.gameDownAddress(), shadowOf(page).getLastLoadedUrl());
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

		// After destroy, a further wait leaves the selected item unchanged, so the timer no longer
		// advances it.
		controller.destroy();
		int shown = gallery.getSelectedItemPosition();
		Thread.sleep(2300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(shown, gallery.getSelectedItemPosition());
	}

	@Test
	public void gridEntriesOpenTheirScreens() {
		GridView grid = home.findViewById(R.id.gv_all);
		// Nine entries: the first eight open these screens in order, and the ninth dials the
		// service number.
		assertEquals(9, grid.getAdapter().getCount());
		Class<?>[] screens = { ChooseChargeGameActivity.class, ChargePhoneActivity.class, ChargeQQListActivity.class,
				ChooseChargeGameActivity.class, ChooseChargeGameActivity.class, GameDownWebViewActivity.class,
				SellerAddress.class, chargeComplainActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		grid.performItemClick(null, 8, 8);
		assertEquals("tel:0311-00000000", shadowOf(home).getNextStartedActivity().getData().toString());

		// Entry 4 passes product "3", whose catalogue starts with the letter C group.
		grid.performItemClick(null, 4, 4);
		Intent category = shadowOf(home).getNextStartedActivity();
		assertEquals("3", category.getStringExtra("product"));
		ChooseChargeGameActivity catalogue = Robolectric.buildActivity(ChooseChargeGameActivity.class, category).setup().get();
		assertTrue(CatalogueTest.shownRows(catalogue).startsWith("[C, 传奇世界, D, 大话西游, 地下城与勇士, J,"));
	}

	@Test
	public void exitAsksThenClearsTheSavedLoginAndCardAndEndsTheApp() {
		Context context = RuntimeEnvironment.getApplication();
		// Seeds a saved login in "person" and a card in "chargecard", so the exit can be seen
		// clearing them.
		context.getSharedPreferences("person", 0).edit().putString("User", "tester").putString("State", "Online").commit();
		context.getSharedPreferences("chargecard", 0).edit().putString("Card", "SD10000001").commit();

		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Back shows a confirmation dialog instead of leaving.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出云帆客户端吗?", shadowOf(ask).getMessage().toString());
		SecurityManager before = System.getSecurityManager();
		// The app ends with System.exit, which would stop the test JVM. This manager permits
		// everything else but throws on exit, carrying the status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idles in case the exit runs from a posted callback.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Reached only if no exit was called.
			throw new AssertionError("the app did not end");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restores the previous manager so later tests run normally.
			System.setSecurityManager(before);
		}

		// After the exit, the login, state and card values read as empty, and the home activity is
		// finishing.
		assertEquals("", context.getSharedPreferences("person", 0).getString("User", ""));
		assertEquals("", context.getSharedPreferences("person", 0).getString("State", ""));
		assertEquals("", context.getSharedPreferences("chargecard", 0).getString("Card", ""));
		assertTrue(home.isFinishing());
	}
}
