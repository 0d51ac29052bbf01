package com.gallafen.pantongzhuang.test.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gallafen.pantongzhuang.test.fragment.CompanyProductFragment;

/**
 * 车商界面：显示车商的产品列表CompanyProductFragment
 */
public class CompanyActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CompanyProductFragment()).commit();
		}
	}
}
