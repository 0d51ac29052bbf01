/*
 * Replacement for the afinal library (net.tsz.afinal.http.AjaxCallBack), which no registry serves.
 * FinalHttp calls onSuccess with the response body, or onFailure with the error, the HTTP status and the body.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
