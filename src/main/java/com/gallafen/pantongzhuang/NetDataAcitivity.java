/*
 * Activity without a layout that posts id=2 to a hard-coded URL as soon as it is created, then
 * prints the raw reply or the error to standard output.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class NetDataAcitivity extends Activity{
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 AsyncHttpClient client = new AsyncHttpClient();
		 
			AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					System.out.println("---onSuccess---");
					try {
						// The response bytes are decoded as UTF-8 and printed without parsing.
						String str = new String(responseBody,"UTF-8");
						if (str != null) {
							System.out.println(str);
							
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					System.out.println("---onFailure---");
					// Failures are only printed; nothing is shown to the user.
					error.printStackTrace();
				}
				
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					// Progress updates go to the default handling with no extra work.
					super.onProgress(bytesWritten, totalSize);
				}
			};
			
			RequestParams params = new RequestParams() ;
			
			params.put("id", 2);
			
			String toUri = "http://192.168.0.61:8080/pinla/client/enterprise.do?cmd=1001";
			client.post(toUri, params, asyncHttpResponseHandler);
	 }
	
}
