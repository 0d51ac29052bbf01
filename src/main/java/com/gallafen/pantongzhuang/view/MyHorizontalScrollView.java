/*
 * Horizontal scroll view with only the attribute-set constructor, so it is built from layout files
 * and otherwise behaves like its parent.
 */
package com.gallafen.pantongzhuang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 店铺分类界面用的横向滚动View（ShopTwoType中只声明了字段）
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
