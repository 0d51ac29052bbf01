/*
 * Shows one product's details: title, price, description and an image pager, with buttons to phone
 * the seller or open its enterprise page. The product is not passed in the intent but read from a
 * static field, ShoperProductActivity.productInfo when the "ISShoper" extra is true and
 * ProductActvity.productInfo otherwise, so the caller must set that field before starting this
 * screen. When it is null the views stay unfilled and both buttons do nothing.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.PageViewUtil;
import com.gallafen.pantongzhuang.view.ProductData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 产品详情
 * 
 *
 */
public class ProductDeatilActivity extends Activity implements
		View.OnClickListener {

	private TextView price_tv;
	private TextView title_tv;
	private TextView info_tv;
	private Button contact_bt;
	private Button catShop_bt;
	private ProductData.ProductInfo productInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prodetail);

		initView();

		boolean isShoper = getIntent().getBooleanExtra("ISShoper", false);
		if(isShoper){
			productInfo = ShoperProductActivity.productInfo;
		}else{
			productInfo = ProductActvity.productInfo;
		}
		if (productInfo != null) {
			initData();
			showFirstViewPager();
		}
	}


    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.myslide_in_left,
				R.anim.myslide_out_right);
	}

	// 设置viewPager
		private void showFirstViewPager() {
			View v = findViewById(R.id.viewPager);
			// Checks that the layout view is a ViewPager and that the image list exists; a product
			// with no images leaves the pager empty.
			if (v instanceof ViewPager && productInfo.image != null) {
				// 获取图片的数量
				int imgCount = productInfo.image.size();
				// 设置viewpager
				if(imgCount >= 1){
					// PageViewUtil receives an ArrayList, so the product's image URLs are copied
					// into one in order.
					ArrayList<String> imageUrl = new ArrayList<>();
					for (int i = 0; i < imgCount; i++) {
						imageUrl.add(productInfo.image.get(i));
					}
					new PageViewUtil(this, imageUrl, (ViewPager) v,
							(LinearLayout) findViewById(R.id.dot_layout),3);
				}
			}
		}

	private void initData() {
		title_tv.setText(productInfo.title);
		price_tv.setText("价格:￥"+productInfo.price);
		System.out.println("info--->"+productInfo.info);
		info_tv.setText(productInfo.info);
	}


	private void initView() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try{
	        rl.setBackgroundColor(ToolUtil.getTitleBackColor(ProductDeatilActivity.this));
		}catch(Exception e){}
		price_tv = (TextView) findViewById(R.id.price_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		info_tv = (TextView) findViewById(R.id.info_tv);
		contact_bt = (Button) findViewById(R.id.contact_bt);
		contact_bt.setOnClickListener(this);
		catShop_bt = (Button)findViewById(R.id.catShop_bt);
		catShop_bt.setOnClickListener(this);
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	finish();
	        	overridePendingTransition(R.anim.myslide_in_left,
	        			R.anim.myslide_out_right);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Guards both buttons, since onCreate skips filling the screen when no product was set.
		if (productInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.contact_bt:
			if (!TextUtils.isEmpty(productInfo.phone)) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + productInfo.phone));
				startActivity(intent);
			} else {
				Toast.makeText(ProductDeatilActivity.this, "该商家没有预留电话", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.catShop_bt:
			Intent intent = new Intent(ProductDeatilActivity.this, EnterpriseDetailActivity.class);
			// An enterprise_id of 0 only shows a toast; otherwise the id and port are forwarded
			// with fromeCatShoper set to true.
			if(productInfo.enterprise_id==0){
				Toast.makeText(ProductDeatilActivity.this, "该产品没有直属商家", Toast.LENGTH_SHORT).show();
			}else{
				intent.putExtra("id", productInfo.enterprise_id);
				intent.putExtra("uriPort", productInfo.enterprise_port);
				intent.putExtra("fromeCatShoper", true);
				startActivity(intent);
				overridePendingTransition(R.anim.myslide_in_right,
						R.anim.myslide_out_left);
			}
			
			break;
		default:
			break;
		}

	}
}
