/*
 * Row holder that inflates a layout once and tags the root view with itself. Each control is
 * looked up by id at most once; later lookups come from a sparse array.
 */
package com.gallafen.pantongzhuang.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder：需要时加载条目布局，并按id缓存其中的控件
 */
public class CommonViewHolder {
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag ties holder and view, so get can recover this holder from a recycled
		// convertView.
		mConvertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new CommonViewHolder(context, parent, layoutId);
		}
		// Expects convertView to have been made by this class with the same layout; position is
		// not used.
		return (CommonViewHolder) convertView.getTag();
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
