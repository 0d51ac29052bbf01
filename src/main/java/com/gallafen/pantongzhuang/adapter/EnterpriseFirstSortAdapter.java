/*
 * Backs a list of enterprises whose contents the caller replaces with setData or extends with
 * addData. Each row shows an enterprise's name, phone and address, plus an image loaded by
 * Universal Image Loader with the Const.options() settings. The list starts empty, so getCount
 * returns zero until data is given. Neither setData nor addData calls notifyDataSetChanged, so the
 * list view only redraws when the caller triggers it.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.view.EnterpriseCategoryData;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseFirstSortAdapter extends BaseAdapter{
	
	private DisplayImageOptions options = Const.options();
	protected ImageLoader imgLoader = ImageLoader.getInstance();
	
	private Context context;
	private List<EnterpriseCategoryData.EnterpriseModel> epModels;
	
	
	public EnterpriseFirstSortAdapter(Context context)
	{
		this.context=context;
		epModels=new ArrayList<EnterpriseCategoryData.EnterpriseModel>();
	}
	
	/**
	 * Swaps in the caller's list object itself, so a later addData appends into that caller-owned
	 * list; a null list makes getCount throw.
	 */
	public void setData(List<EnterpriseCategoryData.EnterpriseModel> ecdata)
	{
		epModels=ecdata;
	}
	
	/**
	 * Appends to whichever list is current, which is the internal ArrayList until setData replaces
	 * it.
	 */
	public void addData(List<EnterpriseCategoryData.EnterpriseModel> ecdata)
	{
		epModels.addAll(ecdata);
	}
	@Override
	public int getCount() {
		return epModels.size();
	}

	@Override
	public Object getItem(int position) {
		return epModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A holder is created and tagged only for a freshly inflated row; a recycled row hands
		// back the holder it already carries.
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_enprise_lv, null);
			vHolder = new ViewHolder();
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// The four views are looked up on every call, new or recycled, and stored in the holder
		// before the current enterprise's fields are bound.
		vHolder.enterprise_img=(ImageView) convertView.findViewById(R.id.enterprise_img);
		vHolder.nametv=(TextView) convertView.findViewById(R.id.nametv);
		vHolder.phonetv=(TextView) convertView.findViewById(R.id.phonetv);
		vHolder.addresstv=(TextView) convertView.findViewById(R.id.addresstv);
		
		vHolder.nametv.setText(epModels.get(position).name);
		vHolder.phonetv.setText(epModels.get(position).phone);
		vHolder.addresstv.setText(epModels.get(position).address);
		// The image string goes to the ImageLoader singleton, which loads it and shows it in this
		// row's ImageView using the options fetched once per adapter.
		imgLoader.displayImage(epModels.get(position).image, vHolder.enterprise_img, options);
		return convertView;
	}
	class ViewHolder
	{
		public ImageView enterprise_img;
		
		public TextView nametv;
		public TextView phonetv;
		public TextView addresstv;
	}

}
