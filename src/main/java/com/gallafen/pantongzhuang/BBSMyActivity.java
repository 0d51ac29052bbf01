/*
 * Shows a screen with two buttons handled by a single click listener. The write button opens
 * BBSWriteActivity. The back button starts BBSNaviFragmentActivity as a new activity rather than
 * finishing this one.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallafen.pantongzhuang.activity2.BBSNaviFragmentActivity;

public class BBSMyActivity extends Activity implements View.OnClickListener{
	private Button btn_write, btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_my);
		init();
	}

	public void init() {
		btn_write = (Button) findViewById(R.id.btn_write);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_write.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Views are told apart by id; any other view falls through with no action.
		switch (v.getId()) {
		case R.id.btn_back:
			startActivity(new Intent(this, BBSNaviFragmentActivity.class));
			break;
		case R.id.btn_write:
			startActivity(new Intent(this, BBSWriteActivity.class));
			break;
		default:
			break;
		}
	}
}
