/*
 * Drives ChooseChargeGameActivity under Robolectric against the stub service. Each test syncs the
 * catalogue and builds the screen, then checks the grouped product list through shownRows, which
 * prints header rows by their letter and product rows by name. The tests cover the hot list,
 * recent charges, the search popup, the letter index, the refresh button and opening a product's
 * charge screen.
 */
package com.sylaza.tcard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.sylaza.tcard.Service.ProductService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The game catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	private ChooseChargeGameActivity catalogue;

	@Before
	public void openCatalogue() {
		ServiceRule.syncCatalogue();
		catalogue = Robolectric.buildActivity(ChooseChargeGameActivity.class).setup().get();
	}

	/** The rows of the grouped list: a letter for a header row, otherwise the product's name. */
	@SuppressWarnings("unchecked")
	static String shownRows(ChooseChargeGameActivity catalogue) {
		ListAdapter adapter = ((ListView) catalogue.findViewById(R.id.list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			HashMap<String, Object> row = (HashMap<String, Object>) adapter.getItem(i);
			// A header row is marked by showFrontName "0", so "[J, 剑侠情缘]" means one letter header
			// followed by one product.
			rows.add("0".equals(row.get("showFrontName")) ? row.get("preChars").toString() : row.get("showName").toString());
		}
		return rows.toString();
	}

	@Test
	public void hotListShowsTheHotNamesAndATapSearchesIt() {
		ListView hot = catalogue.findViewById(R.id.listHot);
		assertEquals("传奇世界", hot.getAdapter().getItem(0));
		// There are six hot names here, against seven once the refresh test adds a product.
		assertEquals(6, hot.getAdapter().getCount());

		// Tapping the hot name at position 4 runs a search, and the list then holds only the J
		// group with that one game.
		hot.performItemClick(null, 4, 4);
		assertEquals("[J, 剑侠情缘]", shownRows(catalogue));
	}

	@Test
	public void latestShowsTheProductsChargedBefore() {
		// Recording id 106 directly through ProductService puts that product into the recent list
		// that the Latest button shows.
		new ProductService(RuntimeEnvironment.getApplication()).UpdateRecentlyInfo(106);
		catalogue.findViewById(R.id.BtnLatest).performClick();
		assertEquals("[M, 梦幻西游]", shownRows(catalogue));
	}

	@Test
	public void searchPopupSearchesWithItsChargeType() {
		catalogue.findViewById(R.id.BtnQueryWin).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((Spinner) popup.getContentView().findViewById(R.id.spSearchType2)).setSelection(0);
		// Idling the main looper lets the spinner's selection listener run, so the search below
		// uses the chosen charge type.
		shadowOf(Looper.getMainLooper()).idle();
		EditText text = popup.getContentView().findViewById(R.id.edtSearch);
		text.setText("网易");
		// Sending the IME search action from the text field starts the search without a button
		// press. The two matches fall under their own letter headers, D and M.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[D, 大话西游, M, 梦幻西游]", shownRows(catalogue));
	}

	@Test
	public void letterIndexJumpsToTheLettersHeader() {
		catalogue.ShowPhoneGameList("", "0", "");
		ListView list = catalogue.findViewById(R.id.list);
		ListView letters = catalogue.findViewById(R.id.listZM2);
		// Tapping the letter at index 18 must move the list's selection onto the row whose
		// preChars is S. The check reads the selected row of the product list, not the tapped
		// letter.
		letters.performItemClick(null, 18, 18);
		assertEquals("S", ((HashMap<?, ?>) list.getAdapter().getItem(list.getSelectedItemPosition())).get("preChars"));
	}

	@Test
	public void refreshSyncsAgainFromTheService() throws Exception {
		service.server.addProduct(401, "新天龙八部", "X", true);
		catalogue.findViewById(R.id.btnRefresh).performClick();
		// Refresh syncs off the test thread, so the test polls until the hot list grows from six
		// to seven names instead of checking at once.
		ServiceRule.waitFor(() -> ((ListView) catalogue.findViewById(R.id.listHot)).getAdapter().getCount() == 7);
	}

	@Test
	public void aProductOpensChargeWay() {
		catalogue.ShowPhoneGameList("梦幻", "3", "");
		ListView list = catalogue.findViewById(R.id.list);
		// Position 1 is the first product, after the M header at position 0. The started intent
		// carries that product's setID, 106, and its name to ChargeWay.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(catalogue).getNextStartedActivity();
		assertEquals(ChargeWay.class.getName(), intent.getComponent().getClassName());
		assertEquals(106, intent.getIntExtra("setID", 0));
		assertEquals("梦幻西游", intent.getStringExtra("showName"));
	}
}
