package com.sylaza.tcard.Service;

import android.content.Context;

import com.sylaza.common.BaseWebService;

public class SystemWebService extends BaseWebService {

	public SystemWebService() {
		super(null);
	}
	
	public SystemWebService(Context ctx) {
		super(ctx);
	}

	/**
	 * Requests the current app version info from the web service.
	 */
	public String GetAndroidVersion() {
		// The remote operation called is GetVersionInfo, which differs from this Java method's
		// name.
		return RunWebService("GetVersionInfo", "");
	}

}
