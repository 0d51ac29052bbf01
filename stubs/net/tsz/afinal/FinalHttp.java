/*
 * Replacement for the afinal library (net.tsz.afinal.FinalHttp), which no registry serves.
 * It hands the POST on to android-async-http and calls back with the response body as a string, or with the error.
 */
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

public class FinalHttp {
	private AsyncHttpClient client = new AsyncHttpClient();

	@SuppressWarnings("unchecked")
	public <T> void post(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBack.onSuccess((T) responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callBack.onFailure(throwable, statusCode, responseString);
			}
		});
	}
}
