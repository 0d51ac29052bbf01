/*
 * Replacement for the afinal library (net.tsz.afinal.http.AjaxParams), which no registry serves.
 * The request parameters are android-async-http's RequestParams.
 */
package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

public class AjaxParams extends RequestParams {
}
