/*
 * Shows the post-writing screen, whose back button opens BBSNaviFragmentActivity and whose reply
 * button opens BBSReplyActivity.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallafen.pantongzhuang.activity2.BBSNaviFragmentActivity;

public class  BBSWriteActivity extends Activity{
	private Button btn_back;
	private Button btn_bbs_write_reply;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_write);
		
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				Intent in = new Intent(BBSWriteActivity.this, BBSNaviFragmentActivity.class);
				startActivity(in);
				// Finishing after each start removes this screen from the back stack, so pressing
				// back on the next screen does not return here.
				finish();
			}});
		
		btn_bbs_write_reply = (Button)findViewById(R.id.btn_bbs_write_reply);
		btn_bbs_write_reply.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				Intent in = new Intent(BBSWriteActivity.this, BBSReplyActivity.class);
				startActivity(in);
				finish();
			}});
	}
	

}
