/*
 * Downloads files into app-private storage and reads them back as objects mapped from JSON by
 * Gson. The download methods use either a blocking HttpClient or a callback-based AsyncHttpClient,
 * and both pass the bytes to a writeToFile overload that writes through openFileOutput. Readers
 * such as getJsonObject then resolve the same name against getFilesDir. The update checks compare
 * the version in the installed update file with the version in the downloaded one. getSummary and
 * getHomePageBean cache their parsed result in instance fields, so an instance shared through
 * getInstance keeps those caches.
 */
package com.gallafen.pantongzhuang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.util.update.UpdateConfig;
import com.gallafen.pantongzhuang.view.HomePageBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 与服务端进行数据交互的工具类 此类可以使用单例模式
 */
public class PanguDataUtil {
	private Context context; // 上下文信息
	/**
	 * Only getRemoteFileAsync's callbacks write this field: 1 after a successful response, 0 after
	 * a failure.
	 */
	private int networkStatus = 0; // 网络的状态 0-失败 1-成功
	private static PanguDataUtil instance = null;
	/**
	 * Cache for getSummary; it is replaced only when a reload is requested.
	 */
	private Summary summary = null;
	/**
	 * Cache for getHomePageBean; once it is non-null it is not read again.
	 */
	private HomePageBean hpBean;

	private PanguDataUtil() {
	}

	public PanguDataUtil(Context context) {
		this.context = context;
	}

	/**
	 * This instance comes from the no-argument constructor, so its context field stays null.
	 * Methods that take a Context parameter use that parameter instead of the field.
	 */
	public static PanguDataUtil getInstance() {
		if (instance == null) {
			synchronized (PanguDataUtil.class) {
				instance = new PanguDataUtil();
			}
		}
		return instance;
	}

	/**
	 * 从远程获取文件
	 * 
	 * @param url
	 * @return
	 */
	public int getRemoteFile(String url, String filename, Context ctx) {
		int byteCount = 0; // 服务端返回的文件大小
		try {
			// 获取连接
			HttpGet httpget = new HttpGet(url);
			// A new client is made for each call, and the call blocks until the whole body is
			// written to the file.
			HttpClient httpClient = new DefaultHttpClient();
			// 发送请求,获取响应内容
			HttpResponse response = httpClient.execute(httpget);
			InputStream is = response.getEntity().getContent();
			byteCount = writeToFile(is, filename, ctx);
			is.close();
		} catch (Exception e) {
			// byteCount is assigned only after writeToFile returns, so any failure, including one
			// partway through the write, makes the method return 0.
			e.printStackTrace();
		}

		return byteCount;
	}

	public void getRemoteFileAsync(String url, final String filename,
			final Context ctx) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The flag is set before the write, so it reads 1 even when writing the file then
				// fails.
				networkStatus = 1;
				try {
					writeToFile(responseBody, filename, ctx);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				networkStatus = 0;
				StringBuffer sb = new StringBuffer();
				sb.append("网络错误-:" + error.getMessage());
				Toast.makeText(ctx, sb.toString(), Toast.LENGTH_LONG).show();
			}

		});
	}

	public void getRemoteFileAsyncWithHandler(String url, final String filename,
			final Context ctx, final Handler handler) {

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					writeToFile(responseBody, filename, ctx);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// OK is sent even if the write threw, because the IOException is only printed.
				handler.sendEmptyMessage(Constants.HANDRESUTL_OK);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				StringBuffer sb = new StringBuffer();
				sb.append("网络错误:" + error.getMessage());
				Toast.makeText(ctx, sb.toString(), Toast.LENGTH_LONG).show();
				Log.e("MyLog", "---------");
				error.printStackTrace();
				Log.e("MyLog", "---------");
				handler.sendEmptyMessage(Constants.HANDRESUTL_FAILURE);
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				System.out.println("bytesWritten,totalSize = " + bytesWritten
						+ "," + totalSize);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.what = Constants.HANDRESUTL_PROGRESS;
				// Percent received. For example, 512 of 2048 bytes gives 512*100/2048 = 25. The
				// product is formed in long before dividing, so it is not truncated early.
				msg.arg1 = (int) (bytesWritten * 100 / totalSize);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 根据文件资源比较，确定是否需要更新
	 * 
	 * @return
	 * @throws Exception
	 *             系统中不存在相关文件
	 */
	public boolean isNeedUpdate(Context context) throws Exception {
		boolean isNeed = false;
		try {
			// 原程序中的资源配置
			UpdateConfig cfg_orig = (UpdateConfig) getJsonObject(
					Constants.UPDATE_JSON, UpdateConfig.class, context);
			// 最新的资源配置
			UpdateConfig cfg = (UpdateConfig) getJsonObject(Constants.UPDATE_JSON_TMP,
					UpdateConfig.class, context);
			// An update is needed only when the downloaded config has a strictly higher version,
			// so equal versions give false. A missing file on either side is rethrown as a plain
			// Exception.
			isNeed = cfg.version > cfg_orig.version;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new Exception("系统中不存在相关文件");
		}
		return isNeed;
	}

	/**
	 * 根据文件资源比较，确定是否需要更新
	 * 
	 * @return -1 老更新文件不存在 -2 新更新文件不存在 0 需要更新 1 不需要更新
	 */
	public int checkUpdateStatus(Context context) {
		int retValue = 0;
		UpdateConfig cfg_orig;
		// 原程序中的资源配置
		try {
			// The installed file is read first, so when both files are missing the result is -1.
			cfg_orig = (UpdateConfig) getJsonObject(Constants.UPDATE_JSON,
					UpdateConfig.class, context);
		} catch (FileNotFoundException e1) {
			// update.json文件不存在
			e1.printStackTrace();
			return -1;
		}

		// 最新的资源配置
		try {
			UpdateConfig cfg = (UpdateConfig) getJsonObject(Constants.UPDATE_JSON_TMP,
					UpdateConfig.class, context);
			// With installed version 3 and downloaded version 4 this yields 0 (update needed).
			// With 4 and 4 it yields 1.
			retValue = cfg.version > cfg_orig.version ? 0 : 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -2;
		}
		return retValue;  // 最后的返回值
	}

	/**
	 * 获取资源列表的数据
	 * 
	 * @param context
	 * @return
	 */
	public Summary getSummary(Context context, boolean isReload) {
		// Reads the file on the first call or when isReload is true. If the file is missing, the
		// earlier cached value, possibly null, is returned.
		if (summary == null || isReload) {
			try {
				System.out.println("summary = " + summary);
				summary = (Summary) getJsonObject(Constants.SUMMARY_JSON, Summary.class,
						context);
				System.out.println("summary = " + summary.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return summary;
	}

	
	/*
	 * 获取左侧栏目部分介绍
	 */
	public LeftMenuData getLeftMenuData(Context context) {
		LeftMenuData leftMenuData = null;
		try {
			System.out.println("leftMenuData = " + leftMenuData);
			// Read from disk on every call with no caching; the result is null when the file is
			// missing.
			leftMenuData = (LeftMenuData)getJsonObject(Constants.UPDATE_1_JSON, LeftMenuData.class, context);
			System.out.println("leftMenuData = " + leftMenuData.toString());
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			leftMenuData = null;
		}
		
		return leftMenuData;
	}
	
	/**
	 * 获取APPID
	 * @param context
	 * @return
	 */
	public int getAppId(Context context) {
		LeftMenuData lmData = getLeftMenuData(context);
		if(lmData != null) {
			return lmData.app_id;
		} else {
			// Falls back to INVALID_APPID when the menu file could not be read.
			return Constants.INVALID_APPID;
		}
	}
	
	/**
	 * 获取首页的相关数据
	 * 
	 * @param context
	 * @return
	 */
	public HomePageBean getHomePageBean(Context context) {
		// A failed load leaves the field null, so the next call tries again.
		if (hpBean == null) {
			try {
				hpBean = (HomePageBean)getJsonObject(Constants.HOMEPAGEBEN_JSON, HomePageBean.class, context);
				System.out.println("hpBean = " + hpBean.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hpBean;
	}
	
	/**
	 * 获取本地文件的完整路径
	 * 
	 * @param ctx
	 * @return
	 */
	private String getResouseURL(String filename, Context ctx) {
		// Builds the absolute path that openFileOutput uses for the same name, which lets
		// FileReader open files the write methods created.
		return ctx.getFilesDir() + "/" + filename;
	}

	public Bitmap getLocalBitmap(String filename, Context ctx) {
		Bitmap bitmap;
		FileInputStream fis;
		try {
			fis = ctx.openFileInput(filename);
			// decodeStream returns null for data it cannot decode, so null here means either a
			// missing file or undecodable data.
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 根据文件名和类型，来获取文件的对象表示
	 * 
	 * @return
	 */
	public Object getJsonObject(String filename, Class<?> clazz, Context ctx)
			throws FileNotFoundException {
		BufferedReader reader;
		// Throws FileNotFoundException when the file has not been written yet. The update checks
		// turn that into their -1 and -2 codes.
		reader = new BufferedReader(new FileReader(getResouseURL(filename, ctx))); // 获取文件流
		Gson gson = new Gson();

		return gson.fromJson(reader, clazz);
	}

	public Object getJsonObject(InputStream is, Class<?> clazz)
			throws FileNotFoundException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		Gson gson = new Gson();

		return gson.fromJson(reader, clazz);
	}

	/**
	 * Parses a JSON string directly, with no file access.
	 */
	public Object getJsonObject(String data, Class<?> clazz)
			throws FileNotFoundException {
		Gson gson = new Gson();

		return gson.fromJson(data, clazz);
	}

	/**
	 * 从文件中读取数据
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public String getFromPhone(String fileName) throws Exception {
		// Uses the context field, so it needs an instance built with the Context constructor.
		FileInputStream input = context.openFileInput(fileName);
		// 将读取到的内容写到缓存
		byte[] temp = new byte[1024]; // 每次读取的字节的存储
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1, then decodes all bytes at once, so
		// UTF-8 characters split across chunks stay intact.
		while ((len = input.read(temp)) != -1) {
			baos.write(temp, 0, len);
		}
		baos.close();
		input.close();
		return new String(baos.toByteArray(), "UTF-8");
	}

	public int writeToFile(InputStream is, String filename, Context ctx)
			throws IOException {
		// 存储文件大小
		int byteCount = 0;
		BufferedInputStream bis = new BufferedInputStream(is); // 封装远程输入流
		// MODE_PRIVATE replaces any existing file of that name instead of appending to it.
		BufferedOutputStream bos = new BufferedOutputStream(ctx
				.openFileOutput(filename, Context.MODE_PRIVATE)); // 封装本地输出流

		byte[] b = new byte[1024];
		int len;
		while ((len = bis.read(b)) != -1) {
			// The count equals the bytes written. For example, a 2500-byte stream is read as 1024
			// + 1024 + 452 = 2500.
			byteCount += len; // 读取到 的字节数累加
			bos.write(b, 0, len);
		}

		bis.close();
		bos.flush();
		bos.close();
		return byteCount;
	}

	/**
	 * 将接收到的JSON资源的字符串信息存储在内部存储上
	 * 
	 * @param str
	 * @param filename
	 * @param context
	 * @return
	 */
	public boolean writeToLocalFile(String str, String filename,
			Context context) {
		boolean flag = false;
		try {
			System.out.println("--str-->" + str);
			OutputStream out = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			// getBytes uses the platform default charset, while getFromPhone decodes as UTF-8.
			bos.write(str.getBytes());
			bos.flush();
			bos.close();
			out.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 将数据写入文件
	 * 
	 * @param body
	 *            字节数组
	 * @param filename
	 * @param ctx
	 * @throws IOException
	 */
	public void writeToFile(byte[] body, String filename, Context ctx)
			throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(ctx
				.openFileOutput(filename, Context.MODE_PRIVATE)); // 封装本地输出流
		int byteCount = body.length;
		bos.write(body, 0, byteCount);
		bos.flush();
		bos.close();
	}

}
