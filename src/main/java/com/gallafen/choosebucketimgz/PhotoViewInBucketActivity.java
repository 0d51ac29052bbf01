/*
 * Shows a grid of photos taken from a list held statically on BucketsActivity and lets the user
 * toggle each photo's selection by tapping it. The adapter reads that shared list, loads each file
 * through the image loader and shows a marker view when the item's isSelected flag is true. A tap
 * flips the flag and adds the photo to, or removes it from, the application-wide chosen list. That
 * list is capped, so a new selection is refused with a toast once it already holds 10 or more
 * entries.
 */
package com.gallafen.choosebucketimgz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.gallafen.pantongzhuang.GenesysApp;
import com.gallafen.pantongzhuang.R;

import java.util.List;

public class PhotoViewInBucketActivity extends Activity{
	private GridView gridview;
	private List<ImagePhotoView> imgphotoList;
	private ImageShowAdapter adapter;
	private DisplayImageOptions options;
	private GenesysApp myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_photoviewinbucket);
		
		myApplication=(GenesysApp) getApplication();
		// RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at a
		// power-of-two-free integer downsample, both keeping grid thumbnails small in memory.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// The list is shared by reference with BucketsActivity, so the selection flags set here
		// are seen there too. It must be filled before this activity starts, as getCount calls
		// size() on it.
		imgphotoList=BucketsActivity.static_imagePhotoList;
		
		gridview=(GridView) findViewById(R.id.gridview);
		adapter=new ImageShowAdapter();
		gridview.setAdapter(adapter);
	}
	
	class ImageShowAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return imgphotoList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgphotoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder  viewHolder;
			// A null convertView means a new cell is inflated and its two image views are cached
			// in a ViewHolder tag. Recycled cells reuse the tag instead of searching the layout
			// again.
			if(convertView==null){
				convertView=View.inflate(getApplicationContext(), R.layout.grid_photoviewinbucketactivity, null);
				viewHolder =new ViewHolder();
				viewHolder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.isselectedImg=(ImageView) convertView.findViewById(R.id.isselectedImg);
				convertView.setTag(viewHolder );
			}else{
				viewHolder =(ViewHolder) convertView.getTag();
			}
			
			final ImagePhotoView imagePhotoView=imgphotoList.get(position);
			// The loader takes URIs, so the raw file path is prefixed with the file scheme.
			String imgfilepath="file://"+imagePhotoView.path;
			ImageLoader.getInstance().displayImage(imgfilepath, viewHolder .imageView, options);
			if(imagePhotoView.isSelected){
				viewHolder .isselectedImg.setVisibility(View.VISIBLE);
			}else{
				viewHolder .isselectedImg.setVisibility(View.GONE);
			}
			// A final copy lets the anonymous listener capture the holder. The listener is
			// replaced on every bind, so a recycled cell always toggles the photo it currently
			// shows.
			final  ViewHolder holder = viewHolder;
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeSelectStatu(imagePhotoView,holder);
				}
			});
			System.out.println(imgfilepath);
			return convertView;
		}
		
		
		
		public void changeSelectStatu(ImagePhotoView imagePhotoView,ViewHolder  viewHolder ){
			// The cap is checked only when selecting, so deselecting always works. For example,
			// with 10 chosen, tapping an unselected photo only shows the toast, while tapping a
			// selected one removes it and leaves 9.
			if(!imagePhotoView.isSelected&&myApplication.getAllChooseImgphotoList().size()>=10){
				Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\u05bb\ufffd\ufffd\u0461\ufffd\ufffd10\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			}else{
				imagePhotoView.isSelected=!imagePhotoView.isSelected;
				if(imagePhotoView.isSelected){
					viewHolder.isselectedImg.setVisibility(View.VISIBLE);
					myApplication.getAllChooseImgphotoList().add(imagePhotoView);
				}else{
					myApplication.getAllChooseImgphotoList().remove(imagePhotoView);
					viewHolder.isselectedImg.setVisibility(View.GONE);
				}
			}
		}
	}

   /**
    * Caches the photo view and the selection marker view for one grid cell.
    */
   class ViewHolder{
		ImageView imageView,isselectedImg;
	}

}
