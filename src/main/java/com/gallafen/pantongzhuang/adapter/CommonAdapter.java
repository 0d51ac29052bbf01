/*
 * Base list adapter holding rows in the public mDatas list, which callers change directly and then
 * call notifyDataSetChanged; subclasses supply only getView.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：数据放在 mDatas，子类只写 getView（配合 view.CommonViewHolder）
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	public List<T> mDatas;

	public CommonAdapter(Context context, List<T> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}
}
