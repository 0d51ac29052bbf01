/*
 * Forwards each received broadcast to StartActivity.reloadData, only when the receiving context is
 * a StartActivity, printing any exception.
 */
package com.gallafen.pantongzhuang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataDownloadStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context instanceof StartActivity) {
			try{
			((StartActivity) context).reloadData(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

}
