/*
 * Hosts the shop fragment as the whole content view.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gallafen.pantongzhuang.UITShopFrament;

/**
 * 商城界面：显示UITShopFrament
 */
public class ShopActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added only on a fresh start, because after recreation the fragment manager restores the
		// fragment and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UITShopFrament()).commit();
		}
	}
}
