/*
 * Sends a POST through FinalHttp and reports the outcome to a Handler. A non-null response string
 * arrives as a Constants.HANDRESUTL_OK message carrying the raw text, and a failure arrives as a
 * HANDRESUTL_FAILURE message with no payload. Unlike AsyncGotUtil, no start or finish messages are
 * sent, so a caller gets at most one message per request.
 */
package com.gallafen.pantongzhuang.util;

import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AFinalPostUtil
{
	/**
	 * 
	 * @description 以Post方式向服务端请求数据
	 * @param url
	 *            请求URL
	 * @param params
	 *            参数
	 * @param callHandler
	 *            Handler
	 * @param TAG
	 *            日志标记
	 */
	@SuppressWarnings("unchecked")
	public static void postDataForstr(final String url, AjaxParams params,
			final Handler callHandler, final String TAG)
	{

		// A new FinalHttp is built per call, so requests share no client; post returns at once and
		// the callbacks run later.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(url, params, new AjaxCallBack<String>()
		{

			@Override
			public void onSuccess(String str)
			{
				super.onSuccess(str);
				System.out.println("afinal-" + TAG + "-onSuccess---");
				try
				{
					if (str != null)
					{
						System.out.println("afinal " + TAG + "str = " + str);

						// obtainMessage takes a pooled Message already aimed at callHandler; when
						// the string is null this is skipped and the caller hears nothing.
						Message msg = callHandler.obtainMessage();
						msg.what = Constants.HANDRESUTL_OK;
						msg.obj = str;
						callHandler.sendMessage(msg);
					} else
					{
						System.out.println("afinal " + TAG + " str is null ");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				System.out.println("-afinal-" + TAG + "-onFailure---");
				System.out.println(strMsg);
				System.out.println(t.getMessage());
				// This message carries no obj, so the caller only learns that the request failed;
				// the cause is just printed.
				Message msg = callHandler.obtainMessage();
				msg.what = Constants.HANDRESUTL_FAILURE;
				callHandler.sendMessage(msg);
			}
		});
	}
}
