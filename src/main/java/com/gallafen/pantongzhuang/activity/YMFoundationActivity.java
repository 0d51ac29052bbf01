package com.gallafen.pantongzhuang.activity;

import android.app.Activity;

/**
 * 项目的基础Activity
 */
public class YMFoundationActivity extends Activity {
}
