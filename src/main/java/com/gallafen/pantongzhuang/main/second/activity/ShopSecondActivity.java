package com.gallafen.pantongzhuang.main.second.activity;

import android.app.Activity;

/**
 * 首页宫格进入的店铺二级页面（调用方可带"type"）
 */
public class ShopSecondActivity extends Activity {
}
