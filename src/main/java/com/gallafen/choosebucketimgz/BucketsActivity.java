package com.gallafen.choosebucketimgz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：列出手机中的相册，点击后把该相册的图片放进static_imagePhotoList，再打开PhotoViewInBucketActivity
 */
public class BucketsActivity extends Activity {
	/** 当前打开的相册中的图片 */
	public static List<ImagePhotoView> static_imagePhotoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Map<String, List<ImagePhotoView>> buckets = new LinkedHashMap<String, List<ImagePhotoView>>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImagePhotoView photo = new ImagePhotoView();
				photo.path = cursor.getString(0);
				String bucket = cursor.getString(1);
				if (!buckets.containsKey(bucket)) {
					buckets.put(bucket, new ArrayList<ImagePhotoView>());
				}
				buckets.get(bucket).add(photo);
			}
			cursor.close();
		}
		final List<String> names = new ArrayList<String>(buckets.keySet());
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				static_imagePhotoList = buckets.get(names.get(position));
				startActivity(new Intent(BucketsActivity.this, PhotoViewInBucketActivity.class));
			}
		});
		setContentView(listView);
	}
}
