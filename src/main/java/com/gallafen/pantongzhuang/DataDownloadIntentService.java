/*
 * Downloads configuration JSON in the background and reports progress by broadcast.
 * startActionData queues an intent; onHandleIntent runs it on the service's worker thread and
 * calls handleActionData, which fetches the left-menu JSON into a temp file, parses it, and only
 * on success renames it over the saved copy. It then reads that copy, builds a home-page URL from
 * the first entry's port and the app_id, posts to it and saves the reply to HOMEPAGEBEN_JSON,
 * broadcasting progress 10 before and 100 after, and records in shared preferences whether the
 * save succeeded.
 */
package com.gallafen.pantongzhuang;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallafen.pantongzhuang.util.Config;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DataDownloadIntentService extends IntentService {
	private static final String ACTION_DATA = "com.gallafen.pan.action.DATA";

	private static final String EXTRA_URL = "com.gallafen.pan.extra.PARAM_URL";
	private static final String EXTRA_FILENAME = "com.gallafen.pan.extra.PARAM_FILENAME";

	// 页面刷新
	public static final String DOWNLOAD_COMPLETE = "DataDownloadIntentService_json_DOWNLOAD_COMPLETE";
	/**
	 * Extra keys of the progress broadcast: the complete extra carries the step, 10 or 100 here,
	 * and the bytecount extra is sent as 0 by every call in this file.
	 */
	public static final String DOWNLOAD_BYTECOUNT = "DataDownloadIntentService_json_DOWNLOAD_BYTECOUNT";

	/**
	 * Starts this service to download the data files. If the service is
	 * already performing a task this action will be queued.
	 * 
	 * @see IntentService
	 * @param context
	 */
	public static void startActionData(Context context) {
		Intent intent = new Intent(context, DataDownloadIntentService.class);
		intent.setAction(ACTION_DATA);
		context.startService(intent);
	}

	public DataDownloadIntentService() {
		super("DataDownloadIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent can be null when the system restarts the service; only ACTION_DATA leads to
		// any work.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_DATA.equals(action)) {
				handleActionData();
			}
		}
	}

	/**
	 * 处理左侧菜单等配置文件
	 */
	private void handleActionData() {
		// Downloading to a temp name first means the saved UPDATE_1_JSON is replaced only by a
		// copy that parses; the byte count from getRemoteFile is not checked here.
		String tmpUpdate1 = Constants.UPDATE_1_JSON_TMP;
		int ret = getRemoteFile(Config.getLeftMenuJson(), tmpUpdate1,
				getApplicationContext());
		try {
			LeftMenuData lmdata = (LeftMenuData) PanguDataUtil.getInstance()
					.getJsonObject(tmpUpdate1, LeftMenuData.class,
							getApplicationContext());
			Log.e("MyLog", "loadIntentService--update_1_tmp can check");
			// A null result or an IOException shows a toast and returns before the rename, leaving
			// the previous saved copy in place.
			if (lmdata == null) {
				Toast.makeText(getApplicationContext(), "tmp更新文本出错,请重试",
						Toast.LENGTH_SHORT).show();
				Log.e("MyLog", "更新文本出错");
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "tmp更新文本异常,请重试",
					Toast.LENGTH_SHORT).show();
			Log.e("MyLog", "更新文本异常");
			return;
		}
		renameFile(tmpUpdate1, Constants.UPDATE_1_JSON, getApplicationContext());

		Log.e("MyLog",
				"loadIntentService--update_1_tmp change name finished");

		// Any exception here, including a missing file giving a null lmd or an empty data list, is
		// swallowed, so no further broadcast is sent.
		try {
			// 得到首页数据
			LeftMenuData lmd = (LeftMenuData) getJsonObject(Constants.UPDATE_1_JSON,
					LeftMenuData.class, getApplicationContext());
			String uriPort = lmd.data.get(0).port;
			// The & assumes port already holds a query; for example port p?k=v and app_id 7 give
			// p?k=v&app_id=7.
			String toUri = uriPort + "&app_id=" + lmd.app_id;
			notifyView(10, 0);
			boolean writeState = getRemoteFileByPost(toUri,
					Constants.HOMEPAGEBEN_JSON, getApplicationContext());
			SharedPreferences prefences = getSharedPreferences(
					"hpBeanWriteState", MODE_PRIVATE);
			SharedPreferences.Editor edit = prefences.edit();
			edit.putBoolean("writeState", writeState);
			edit.commit();
			int dataSize = lmd.data.size();
			notifyView(100, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a POST with no body and streams the reply into a private file in 1024-byte chunks; it
	 * returns true only when the whole copy and close finish without an exception.
	 */
	public boolean getRemoteFileByPost(String url, String fname, Context ctx) {
		boolean ret = false;
		HttpPost getRequest;
		try {
			getRequest = new HttpPost(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(getRequest);
			InputStream is = response.getEntity().getContent();
			int byteCount = 0;
			byte[] b = new byte[1024];
			int len;
			BufferedInputStream bis = new BufferedInputStream(is);
			BufferedOutputStream bos = new BufferedOutputStream(openFileOutput(
					fname, MODE_PRIVATE));
			while ((len = bis.read(b)) != -1) {
				byteCount += len;
				bos.write(b, 0, len);
			}
			System.out.println(byteCount);
			bos.flush();
			bos.close();
			bis.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Broadcasts with the action StartActivity.ACTION_RECV_MSG and the default category, so only
	 * receivers registered for that action get the progress values.
	 */
	private void notifyView(int msgId, int total) {
		Intent intent = new Intent();
		intent.setAction(StartActivity.ACTION_RECV_MSG);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(DOWNLOAD_COMPLETE, msgId);
		intent.putExtra(DOWNLOAD_BYTECOUNT, total);
		// 发送广播
		sendBroadcast(intent);
	}

	/**
	 * Get file across network,and save it in phone and ,return the size of
	 * byte.
	 * 
	 * @param url
	 * @param fname
	 * @param ctx
	 */
	public int getRemoteFile(String url, String fname, Context ctx) {

		// Returns the number of bytes written, or 0 if the request fails before writeToFile
		// returns.
		int ret = 0;
		HttpGet getRequest;
		try {
			getRequest = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(getRequest);
			InputStream is = response.getEntity().getContent();
			ret = writeToFile(is, fname, ctx);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public void writeToFile(byte[] body, String fname, Context ctx)
			throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(ctx.openFileOutput(
				fname, MODE_PRIVATE));
		bos.write(body, 0, body.length);
		bos.flush();
		bos.close();
	}

	/**
	 * Copies the stream in chunks of up to 1024 bytes and sums the lengths read; a 2500-byte body
	 * could arrive as 1024, 1024 and 452, returning 2500.
	 */
	public int writeToFile(InputStream is, String fname, Context ctx)
			throws IOException {
		int ret = 0;

		byte[] b = new byte[1024];
		int len;
		BufferedInputStream bis = new BufferedInputStream(is);
		BufferedOutputStream bos = new BufferedOutputStream(ctx.openFileOutput(
				fname, MODE_PRIVATE));
		while ((len = bis.read(b)) != -1) {
			ret += len;
			bos.write(b, 0, len);
		}
		bis.close();
		bos.flush();
		bos.close();

		return ret;
	}

	public Object getJsonObject(InputStream is, Class<?> claxx)
			throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		Gson gson = new Gson();
		Object o = gson.fromJson(br, claxx);

		br.close();
		return o;
	}

	/**
	 * 直接读取json字符串
	 * 
	 * @param jsontext
	 * @param clazz
	 * @return
	 * @throws IOException
	 */
	public Object getJsonObject(String jsontext, Class<?> clazz)
			throws IOException {
		System.err.print(jsontext);
		Gson gson = new Gson();
		return gson.fromJson(jsontext, clazz);
	}

	/**
	 * Returns null rather than throwing when the file is not in the app's files directory.
	 */
	public Object getJsonObject(String fname, Class<?> claxx, Context ctx)
			throws IOException {
		Object ret = null;
		File f = new File(getResouseURL(fname, ctx));
		if (f.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(
					getResouseURL(fname, ctx)));
			Gson gson = new Gson();
			Object o = gson.fromJson(br, claxx);
			br.close();
			ret = o;
		}
		return ret;
	}

	private String getResouseURL(String filename, Context ctx) {
		return ctx.getFilesDir() + File.separator + filename;
	}

	private void renameFile(String old, String newN, Context ctx) {
		File f = new File(getResouseURL(old, ctx));
		File n = new File(getResouseURL(newN, ctx));
		// The existing target is deleted first because File.renameTo can fail when the destination
		// exists.
		if (n.exists()) {
			n.delete();
		}
		f.renameTo(n);
	}
}
