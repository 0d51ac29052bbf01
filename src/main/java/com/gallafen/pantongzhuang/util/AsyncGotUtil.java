/*
 * Sends asynchronous POST requests with AsyncHttpClient and turns the library's callbacks into
 * Handler messages whose what codes come from Constants. Each method sends HANDRESUTL_START when
 * the request starts, then HANDRESUTL_OK or HANDRESUTL_FAILURE, then HANDRESUTL_FINISH. postAsync
 * parses the response JSON with Gson into the given Type and puts that object in msg.obj, while
 * postAsyncStr puts the decoded UTF-8 text there instead. Each call builds its own client and
 * response handler, so calls share no state.
 */
package com.gallafen.pantongzhuang.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 
 * @ClassName: AsyncGotUtil
 * @Description: 处理网络连接类
 */
public class AsyncGotUtil
{
	/**
	 * 
	 * @description 以Post方式向服务端请求数据
	 * @param uri
	 *            请求URL
	 * @param params
	 *            RequestParams参数
	 * @param callHandler
	 *            Handler
	 * @param type
	 *            不同的请求对应不同的type，组包
	 */
	@SuppressWarnings("deprecation")
	public static void postAsync(final String uri, RequestParams params,
			final Handler callHandler, final Type type)
	{
		// 新建一个异步请求客户端
		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data)
			{
				System.out.println(uri);
				System.out.println("---onSuccess---");
				try
				{
					// A null body throws here; that and any parse error below are caught, printed,
					// and leave the caller with START and FINISH but no OK message.
					String str = new String(data, "UTF-8");
					System.out.println("str = " + str);
					if (str != null)
					{
						System.out.println(str);

						Gson gson = new Gson();

						// The Type picks the class Gson builds, for example a TypeToken's
						// getType() for a generic List; JSON that does not fit it throws and is
						// caught below.
						Object result = gson.fromJson(str, type);

						System.out.println("-----result = " + result.toString());
						if (result != null)
						{
							Message msg = callHandler.obtainMessage();
							msg.what = Constants.HANDRESUTL_OK;
							// The caller's Handler must cast obj back to the same Type it passed
							// in.
							msg.obj = result;
							callHandler.sendMessage(msg);
						}
					}

				} catch (Exception e)
				{

					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				System.out.println("---onFailure---");
				// FAILURE carries no obj or status code, so the caller cannot tell a refused
				// connection from an HTTP error status.
				Message msg = callHandler.obtainMessage();
				msg.what = Constants.HANDRESUTL_FAILURE;
				callHandler.sendMessage(msg);
				error.printStackTrace();
				// HttpHostConnectException is raised when the connection to the host fails; here
				// it is only printed, not passed on.
				if (error instanceof HttpHostConnectException)
				{
					System.out.println("网络连接异常");
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize)
			{
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onStart()
			{
				super.onStart();
				System.out.println("开始获取数据");
				// START goes out before any response, so a caller can show a busy state here and
				// clear it on FINISH.
				callHandler.sendEmptyMessage(Constants.HANDRESUTL_START);

			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				System.out.println("数据获取完成");
				// FINISH follows both success and failure, making it the one place to undo what
				// START did.
				callHandler.sendEmptyMessage(Constants.HANDRESUTL_FINISH);
			}

		};
		// post returns at once; all the callbacks above run later.
		client.post(uri, params, handler);
	}

	
	/**
	 * 
	 * @description 以Post方式向服务端请求数据
	 * @param uri
	 *            请求URL
	 * @param params
	 *            RequestParams参数
	 * @param callHandler
	 *            Handler
	 */
	public static void postAsyncStr(final String uri, RequestParams params,
			final Handler callHandler)
	{
		// 新建一个异步请求客户端
		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data)
			{
				System.out.println(uri);
				System.out.println("---onSuccess---");
				try
				{
					// Same flow as postAsync without Gson: msg.obj is the decoded String, so the
					// caller parses it itself.
					String str = new String(data, "UTF-8");
					System.out.println("str = " + str);
					if (str != null)
					{
						System.out.println(str);
						Message msg = callHandler.obtainMessage();
						msg.what = Constants.HANDRESUTL_OK;
						msg.obj = str;
						callHandler.sendMessage(msg);

					}

				} catch (Exception e)
				{

					e.printStackTrace();
					Log.e("MyLog", "postAsyncStr exception2");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				System.out.println(uri);
				System.out.println("---onFailure---");
				error.printStackTrace();
				Message msg = callHandler.obtainMessage();
				msg.what = Constants.HANDRESUTL_FAILURE;
				callHandler.sendMessage(msg);
				if (error instanceof HttpHostConnectException)
				{
					System.out.println("网络连接异常");
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize)
			{
				super.onProgress(bytesWritten, totalSize);
				System.out.println("bytesWritten = " + bytesWritten);
			}

			@Override
			public void onStart()
			{
				super.onStart();
				System.out.println("开始获取数据");
				callHandler.sendEmptyMessage(Constants.HANDRESUTL_START);

			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				System.out.println("数据获取完成");
				callHandler.sendEmptyMessage(Constants.HANDRESUTL_FINISH);
			}

		};
		System.out.println("--begin--");
		client.post(uri + "", params, handler);
	}

}
