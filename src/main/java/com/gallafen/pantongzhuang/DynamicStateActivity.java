/*
 * Activity that only shows its dynamic-state layout when created, with no further behavior.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.os.Bundle;

public class DynamicStateActivity  extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_state);
	}
	

}
