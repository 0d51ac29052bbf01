/*
 * Service that does no work; onBind returns null, so binding to it yields no interface.
 */
package com.gallafen.pantongzhuang;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataUpdateService extends Service {

	public DataUpdateService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
