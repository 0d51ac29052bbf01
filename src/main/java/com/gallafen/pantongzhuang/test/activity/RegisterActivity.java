/*
 * Shows the registration layout with no logic attached; its back handler finishes the activity.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.gallafen.pantongzhuang.R;

/**
 * @FileName: com.gallafen.pantongzhuang.test.activity.RegisterActivity.java
 * @Description: 资讯注册页面，暂未实现逻辑功能，作为界面测试使用
 */
public class RegisterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置布局
		setContentView(R.layout.t_activity_register);

	}

	// 返回上一层
	public void back(View view) {
		// Takes a View so its signature fits a layout onClick handler; it just ends this screen.
		this.finish();
	}
}
