/*
 * Declares an activity with no members of its own, so it keeps Activity's default behavior.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;

public class ShopCityCategoryActivity extends Activity {
}
