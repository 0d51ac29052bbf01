/*
 * Steps through a fixed array of six large drawables in an ImageSwitcher, with the up and down
 * buttons moving backward or forward and wrapping at either end. The activity is the switcher's
 * view factory, so each image appears in a plain ImageView it creates. The position is a static
 * field, shared by every instance of the activity and kept when the activity is recreated while
 * the process lives.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class BBSPreviewActivity extends Activity implements ViewSwitcher.ViewFactory {

	private Button	btn_preview_up;
	private Button	btn_preview_down;
	private Button	btn_preview_back;
	private Button	btn_bbs_foward;
	private Button	btn_bbs_next;
	 //图片数组 显示测试图片 
	private static final Integer[] imagelist = {R.drawable.bbs_photo_img_big,R.drawable.bbs_photo_img_big2,R.drawable.bbs_photo_img_big3,R.drawable.bbs_photo_img_big4,R.drawable.bbs_photo_img_big5,R.drawable.bbs_photo_img_big6}; 
	//索引
	private static int index = 0 ;
	//显示控件
	private ImageSwitcher imageswitcher;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_preview);
		initView();
	}
	
	public void initView()
	{
		btn_preview_up = (Button	)findViewById(R.id.btn_preview_up);
		btn_preview_down = (Button	)findViewById(R.id.btn_preview_down);
		imageswitcher = (ImageSwitcher	)findViewById(R.id.imageswitcher);
		// The factory must be set before the first setImageResource, since the switcher loads each
		// image into a view obtained from the factory.
		imageswitcher.setFactory(this);
		imageswitcher.setImageResource(imagelist[index]); 
		MyClick click = new MyClick();
		btn_preview_up.setOnClickListener(click);
		btn_preview_down.setOnClickListener(click);
		btn_preview_back = (Button	)findViewById(R.id.btn_preview_back);
		btn_preview_back.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
			}
			
		});
		
		btn_bbs_foward = (Button	)findViewById(R.id.btn_bbs_foward);
		btn_bbs_next = (Button	)findViewById(R.id.btn_bbs_next);
		ClickEvent click2 = new ClickEvent();
		btn_bbs_foward.setOnClickListener(click2);
		btn_bbs_next.setOnClickListener(click2);
	}

	/**
	 * The switcher calls this for each child it holds; the returned ImageView is what
	 * setImageResource fills.
	 */
	public View makeView() {
		 
		return new ImageView( this); 
	 
	}
	
	class MyClick implements View.OnClickListener
	{

		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.btn_preview_up:
				// Example: at index 0, up gives -1, which wraps to 5, the last of the six images.
				index--; 
				if ( index < 0){
					index = imagelist.length-1; 
				}
				imageswitcher.setImageResource(imagelist[index]); 
				break;
			case R.id.btn_preview_down:
				// Example: at index 5, down gives 6, which wraps back to 0.
				index++; 
				if ( index >= imagelist.length){
					index = 0; 
				}
				imageswitcher.setImageResource(imagelist[index]); 
				break;
			default:
				break;
			}
		}
		
	}
	
	class ClickEvent implements View.OnClickListener{

		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break; 
			} 
		}
	}
}
