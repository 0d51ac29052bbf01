/*
 * Lists the device's image albums by name in a ListView built in code. Tapping a row copies that
 * album's image paths into the static list as new ImagePhotoView entries, then opens
 * PhotoViewInBucketActivity. The static list is the only hand-off between the two screens, so it
 * is filled before that screen starts.
 */
package com.gallafen.choosebucketimgz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallafen.sendpic.AlbumHelper;
import com.gallafen.sendpic.ImageBucket;
import com.gallafen.sendpic.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：列出手机中的相册(AlbumHelper)，点击后把该相册的图片放进static_imagePhotoList，再打开PhotoViewInBucketActivity
 */
public class BucketsActivity extends Activity {
	/** 当前打开的相册中的图片 */
	public static List<ImagePhotoView> static_imagePhotoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// buckets is final so the click listener can use it. The names list is built in the same
		// order, so a row position maps straight to buckets.get(position).
		final List<ImageBucket> buckets = helper.getImagesBucketList(false);
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : buckets) {
			names.add(bucket.bucketName);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is replaced on every tap, so the previous album's entries are dropped.
				// Every new entry starts with isSelected false.
				static_imagePhotoList = new ArrayList<ImagePhotoView>();
				for (ImageItem item : buckets.get(position).imageList) {
					ImagePhotoView photo = new ImagePhotoView();
					photo.path = item.imagePath;
					static_imagePhotoList.add(photo);
				}
				startActivity(new Intent(BucketsActivity.this, PhotoViewInBucketActivity.class));
			}
		});
		setContentView(listView);
	}
}
