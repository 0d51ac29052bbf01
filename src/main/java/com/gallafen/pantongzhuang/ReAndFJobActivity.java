package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallafen.pantongzhuang.adapter.RecruitAndForJobAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen. Tapping a tab header shows that tab's list and hides the other, so after any tap
 * exactly one list is visible.
 */
public class ReAndFJobActivity extends Activity implements View.OnClickListener{
	private ListView lv_recruit ;
	private ListView lv_forjob ;
	private RelativeLayout rl_recru,rl_forjob;
	private ImageView forJobImg,back,recruitImg;
	private TextView recru_title,job_title;

	List<String> data1 = new ArrayList<String>();
	List<String> data2 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment_forjob);

		lv_recruit = (ListView) findViewById(R.id.lv_recruit);
		lv_forjob = (ListView) findViewById(R.id.lv_forjob);
		rl_recru = (RelativeLayout) findViewById(R.id.rl_recru);
		rl_forjob = (RelativeLayout) findViewById(R.id.rl_forjob);
		rl_recru.setOnClickListener(this);
		rl_forjob.setOnClickListener(this);
		recru_title = (TextView) findViewById(R.id.recru_title);
		job_title = (TextView) findViewById(R.id.job_title);
		forJobImg = (ImageView) findViewById(R.id.forJobImg);
		recruitImg = (ImageView) findViewById(R.id.recruitImg);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("");
		setData();
	}

	/**
	 * Fills the lists with fixed rows: one in the recruit list and two in the job list.
	 */
	public void setData(){
		data1.add("fds");
		lv_recruit.setAdapter(new RecruitAndForJobAdapter(this,data1));

		data2.add("fds");
		data2.add("fds");
		lv_forjob.setAdapter(new RecruitAndForJobAdapter(this,data2));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.rl_recru:
			// Each branch sets all six views (both lists, both titles, both arrows), so the result
			// does not depend on which tab was open before.
			lv_recruit.setVisibility(View.VISIBLE);
			lv_forjob.setVisibility(View.GONE);
			// The open tab's title is red (225,41,41) and the other is grey (154,154,154). The
			// open tab also gets down_pic.
			recru_title.setTextColor(Color.rgb(225, 41, 41));
			job_title.setTextColor(Color.rgb(154, 154, 154));
			recruitImg.setImageResource(R.drawable.down_pic);
			forJobImg.setImageResource(R.drawable.up_pic);
			break;
		case R.id.rl_forjob:
			lv_forjob.setVisibility(View.VISIBLE);
			lv_recruit.setVisibility(View.GONE);
			job_title.setTextColor(Color.rgb(225, 41, 41));
			recru_title.setTextColor(Color.rgb(154, 154, 154));
			recruitImg.setImageResource(R.drawable.up_pic);
			forJobImg.setImageResource(R.drawable.down_pic);
			break;
		}
	}

}
