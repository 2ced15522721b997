/*
 * Checks the dealer search screen, SellerAddress. It opens at the province set on LocationClient
 * and lists that province's dealers and regions. From a row it dials a dealer or opens the map
 * screen, and it reloads the list for another region. The region XML parser getPros is also
 * checked on its own. openAt sets the province, builds the screen, and waits until the list has an
 * adapter or a non-progress alert appeared.
 */
package com.sylaza.tcard.ui;

import static com.sylaza.tcard.ui.ChargeTest.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

/** The dealer search. */
@RunWith(RobolectricTestRunner.class)
public class DealerTest {
	@Rule
	public ServiceRule service = new ServiceRule();

	private SellerAddress openAt(String province) throws Exception {
		// The province is set before the screen is built, so its start-up lookup sees it.
		LocationClient.province = province;
		final SellerAddress dealers = Robolectric.buildActivity(SellerAddress.class).setup().get();
		// Same wait rule as ChargeTest.clickAndWait: a ProgressDialog is not a result.
		ServiceRule.waitFor(() -> ((ListView) dealers.findViewById(R.id.list)).getAdapter() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return dealers;
	}

	@Test
	public void theLocatedProvincesDealersAreListedDialledAndMapped() throws Exception {
		SellerAddress dealers = openAt("河北");
		ListView list = dealers.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(4, ((Spinner) dealers.findViewById(R.id.spinnerAddress)).getCount());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("石家庄市中山西路88号", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		// Clicking a row shows its line1 detail. On that row, iv2 starts a dial Intent and iv3
		// starts the map screen.
		list.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.line1).getVisibility());
		row.findViewById(R.id.iv2).performClick();
		Intent dial = shadowOf(dealers).getNextStartedActivity();
		assertEquals("tel:13803110001", dial.getDataString());
		row.findViewById(R.id.iv3).performClick();
		Intent map = shadowOf(dealers).getNextStartedActivity();

		SellerMapView mapView = ChargeTest.open(SellerMapView.class, map);
		assertEquals("石家庄市中山西路88号", ((TextView) mapView.findViewById(R.id.txtAddress)).getText().toString());
		mapView.findViewById(R.id.BtnMap).performClick();
		// BtnMap hands the address to a maps app through a geo:0,0?q= query.
		assertTrue(shadowOf(mapView).getNextStartedActivity().getDataString().startsWith("geo:0,0?q="));

		View second = list.getAdapter().getView(1, null, list);
		list.performItemClick(second, 1, 1);
		second.findViewById(R.id.iv2).performClick();
		// The second dealer's number is refused for dialling, so an alert comes instead of a call.
		assertEquals("号码有误，无法拨打", alert());
	}

	@Test
	public void anotherRegionLoadsItsDealersAndAnEmptyOneShowsTheEmptyView() throws Exception {
		final SellerAddress dealers = openAt("河北");
		final ListView list = dealers.findViewById(R.id.list);
		Spinner regions = dealers.findViewById(R.id.spinnerAddress);
		// Region position 2 reloads the list with one dealer, whose text2 value holds the joined
		// line checked below.
		regions.setSelection(2, false);
		ServiceRule.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("北京 海淀 13801010001", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("text2"));

		ShadowAlertDialog.reset();
		// Region 3 fails to load. The wait requires both the failure alert and the list's empty
		// view before checking.
		regions.setSelection(3, false);
		ServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
				&& dealers.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
		assertEquals("查询失败，请稍后再试", alert());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void anUnreachableServiceIsAlerted() throws Exception {
		// With the service down, loading the regions at start-up fails with an alert.
		service.server.stop();
		openAt("河北");
		assertEquals("加载经销商大区失败", alert());
	}

	@Test
	public void regionsAreParsedFromTheXmlAfterThePlaceholder() throws Exception {
		SellerAddress dealers = openAt("上海");
		// getPros puts a placeholder first, so two XML rows give three entries, and index 2 is the
		// row with id 31.
		List<SellerAddress.ProInfo> regions = dealers.getPros(new ByteArrayInputStream(
				"<rows><row><id>13</id><proname>河北</proname></row><row><id>31</id><proname>上海</proname></row></rows>".getBytes("UTF-8")));
		assertEquals(3, regions.size());
		assertEquals("选择区域", regions.get(0).toString());
		assertEquals(31, regions.get(2).getId());
		assertEquals(0, ((ListView) dealers.findViewById(R.id.list)).getCount());
	}
}
