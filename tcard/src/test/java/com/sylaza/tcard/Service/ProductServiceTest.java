/*
 * Runs ProductService under Robolectric against the stub service from ServiceRule. Before each
 * test the catalogue is synced into local storage. The tests then read it back through
 * queryProductInfoData, which takes a search value, a mode and a charge type, and the names helper
 * collects each row's showName in order. Later tests also cover the recent-charge list and the
 * hot-name and category syncs, including syncs against a stopped server.
 */
package com.sylaza.tcard.Service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sylaza.tcard.ui.ServiceRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The local catalogue that the home tab and the catalogue rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProductServiceTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	private final Context context = RuntimeEnvironment.getApplication();
	private ProductService products;

	@Before
	public void sync() {
		// The sync runs before ProductService is built, so the service reads a catalogue that has
		// just been written.
		ServiceRule.syncCatalogue();
		products = new ProductService(context);
	}

	private List<String> names(String where, String mode, String chargeType) {
		List<String> names = new ArrayList<String>();
		for (HashMap<String, Object> row : products.queryProductInfoData(where, mode, chargeType)) {
			names.add(row.get("showName").toString());
		}
		return names;
	}

	@Test
	public void chargeTypeFiltersSplitDirectChargeFromCardSecrets() {
		// Mode "0" with an empty search value and charge type returns every product. Charge type
		// "1" keeps exactly three products and "0" keeps the other count minus three, so the two
		// types split the catalogue.
		assertEquals(service.server.productCount(), names("", "0", "").size());
		assertEquals("[盛大一卡通, 骏网一卡通, 迅雷会员]", names("", "0", "1").toString());
		assertEquals(service.server.productCount() - 3, names("", "0", "0").size());
		assertEquals("[盛大一卡通, 骏网一卡通]", names("一卡通", "3", "1").toString());
	}

	@Test
	public void modesQueryByCategoryLetterTextAndRecentCharges() throws Exception {
		// Mode 1 matches a category key ("11" is the third category in the type sync test), mode 2
		// matches a first letter, and mode 3 matches free text. The free text can be a name,
		// letters such as "jwt", or several words separated by spaces.
		assertEquals("[神仙道, QQ游戏大厅]", names("11", "1", "").toString());
		assertEquals("[劲舞团, 剑侠情缘, 骏网一卡通]", names("J", "2", "").toString());
		assertEquals("[劲舞团]", names("jwt", "3", "").toString());
		assertEquals("[传奇世界]", names("盛大 传奇", "3", "").toString());
		// Recording the same id twice still lists one product.
		products.UpdateRecentlyInfo(104);
		products.UpdateRecentlyInfo(104);
		assertEquals("[完美世界]", names("", "4", "").toString());
		// The charge type filters the recent list too: the product for 104 drops out under "1",
		// while the one for 110 stays.
		assertEquals("[]", names("", "4", "1").toString());
		// Waiting more than a second gives 110 a later record, so mode 4 lists it before 104.
		Thread.sleep(1100);
		products.UpdateRecentlyInfo(110);
		assertEquals("[盛大一卡通, 完美世界]", names("", "4", "").toString());
		assertEquals("[盛大一卡通]", names("", "4", "1").toString());
		assertEquals("[]", names("", "9", "").toString());
	}

	@Test
	public void syncReplacesTheHotNamesAndKeepsThemWhenTheServiceFails() {
		service.server.addProduct(401, "新天龙八部", "X", true);
		// A successful sync returns 1 and a failed one returns 0. The added product raises the hot
		// names to seven, with the new name last.
		assertEquals(1, products.GetHotGameList_Service());
		assertEquals(7, products.GetHotGameList_Local().size());
		assertEquals("新天龙八部", products.GetHotGameList_Local().get(6));

		// With the stub stopped the sync fails, and the seven stored names stay as they were.
		service.server.stop();
		assertEquals(0, products.GetHotGameList_Service());
		assertEquals(7, products.GetHotGameList_Local().size());
	}

	@Test
	public void typeSyncStoresTheCategoriesInOrderOnce() {
		// Four categories come back in the service's order, with key "11" at index 2.
		assertEquals(1, products.GetTypeGameList_Service());
		ArrayList<HashMap<String, Object>> types = products.GetTypeGameList_Local();
		assertEquals(4, types.size());
		assertEquals("网络游戏", types.get(0).get("text1"));
		assertEquals("11", types.get(2).get("key"));
	}
}
