/*
 * Stand-in for the Umeng self-update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
 * It never finds an update: update() does nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
