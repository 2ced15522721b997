package com.sylaza.tcard.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sylaza.common.BaseWebService;
import com.sylaza.tcard.Service.EsalesWebService;
import com.sylaza.tcard.Service.ProductService;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import servicestub.ServiceServer;

/**
 * Starts the service replacement for one test and points the app at it; helps a test wait for the
 * app's background work.
 */
public class ServiceRule extends ExternalResource {
	public ServiceServer server;

	@Override
	protected void before() throws Throwable {
		server = new ServiceServer(0).start();
		BaseWebService.ServiceAddress = server.serviceAddress();
		BaseWebService.provincexml = server.provinceXmlAddress();
		BaseWebService.gamedown = server.gameDownAddress();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Syncs the catalogue into the local database as the start does. */
	public static void syncCatalogue() {
		Context context = RuntimeEnvironment.getApplication();
		new EsalesWebService(context).UpdateGlobalEsalesInfo(new EsalesWebService().GetGlobalEsalesInfo(context));
		new ProductService(context).GetProductInfo(new ProductService().GetPhoneGameList());
		new ProductService(context).GetHotGameList_Service();
		new ProductService(context).GetTypeGameList_Service();
	}

	/** Runs the main looper until the condition holds (at most ten seconds). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
