package com.gallafen.pantongzhuang.test.adapter;

/**
 * 横向列表的适配器（店铺二级分类界面中只声明了字段，实际用的是匿名适配器）
 */
public class HorizontalListViewAdapter {
}
