/*
 * Static helpers for an Android app. They keep first-run and login state in SharedPreferences,
 * show remote images through Universal Image Loader, and save bitmaps as JPEG either to external
 * storage or to the app's files directory, then look them up again by a matching name. They also
 * build server URLs from the Config host and port, turn a Uri into a file path, and check whether
 * values are empty. Each saver has a lookup that must derive the same file name: MD5 plus ".png"
 * for external storage, "pinl" plus MD5 plus ".png" for the files directory, or the raw name for
 * home backgrounds.
 */
package com.gallafen.pantongzhuang.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.AdvertiseModel;
import com.gallafen.pantongzhuang.view.HomePageBean;
import com.gallafen.pantongzhuang.view.UserLoginView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：工具类
 */
public class ToolUtil {

	//声明universal-image-loader框架中的一些类，避免重复创建
	private static ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Shared by displayImg; both this field and the loader are fetched again when they are null,
	 * so calls never reach the loader with a null reference.
	 */
	private static DisplayImageOptions options = Const.options();

	/**
	 * 设置程序是否第一次运行
	 * 
	 * @param isFirstRun 是否第一次运行
	 */
	public static void setFirstRun(Context context, boolean isFirstRun) {
		// The preferences file name must match the one read in isFirstRun character for character,
		// or the flag is written to a separate file.
		SharedPreferences sp = context.getSharedPreferences("ISFIRTSTRUN", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isFirstRun", isFirstRun).commit();
	}

	/**
	 * 返回是否第一次运行
	 * @return 是返回true，否则返回false
	 */
	public static boolean isFirstRun(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ISFIRTSTRUN", Context.MODE_PRIVATE);
		// Defaults to true, so the app counts as running for the first time until setFirstRun has
		// stored a value.
		return sp.getBoolean("isFirstRun", true);
	}

	/**
	 * 显示网络图片
	 * @param uri 图片地址
	 * @param imageView 控件
	 */
	public static void displayImg(String uri, ImageView imageView) {
		if (loader == null) loader = ImageLoader.getInstance();
		if (options == null) options = Const.options();
		loader.displayImage(uri, imageView, options);
	}

	/**
	 * 显示网络图片，图片加载失败后显示我的设计默认的图片
	 * @param uri 图片地址
	 * @param imageView 控件
	 */
	public static void displayImgWithMyOption(String uri, ImageView imageView) {
		if (loader == null) loader = ImageLoader.getInstance();
		// Calls Const.myDesignOptions() on each call instead of using the cached options field.
		loader.displayImage(uri, imageView, Const.myDesignOptions());
	}

	/**
	 * 显示网络图片，图片加载失败后显示用户中心默认的图片
	 * @param uri 图片地址
	 * @param imageView 控件
	 */
	public static void displayImgWithMyloginOption(String uri, ImageView imageView) {
		if (loader == null) loader = ImageLoader.getInstance();
		loader.displayImage(uri, imageView, Const.loginOptions());
	}

	/**
	 * 显示网络图片，图片加载失败后显示框架默认的图片
	 * @param uri 图片地址
	 * @param imageView 控件
	 */
	public static void displayImgWithOfficalDefault(String uri, ImageView imageView) {
		if (loader == null) loader = ImageLoader.getInstance();
		// No options are passed, so the loader's own configured defaults apply.
		loader.displayImage(uri, imageView);
	}

	/**
	 * 将bitmap以JPEG压缩后保存到外部存储根目录，文件名为MD5+.png
	 * @param fileName 图片地址名称
	 * @param bitmap 图片位图
	 */
	public static void saveBitmapFileToExternal(String fileName, Bitmap bitmap) {

		// Hashing the name maps the same input to the same file each time, and
		// getLocalHomePicFromExternal computes this name to find it.
		String md5Name = MD5.digest(fileName)+".png";

		// When storage is not mounted nothing is written and the caller is not told.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File file = new File(Environment.getExternalStorageDirectory(), md5Name);
			//打开文件输出流
			try {
				// FileOutputStream replaces any existing file with this name.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				//全部压缩为100%
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				//写出
				bos.flush();
				//写关流
				bos.close();

			} catch (IOException e) {
				// A failure is only printed; the method returns normally either way.
				e.printStackTrace();
			}

		}

	}

	/**
	 * 从内置的/data/data/package/files/目录中获取保存的图片路径
	 * @param filename 图片地址名称
	 * @return 图片存在则返回其绝对路径，否则返回null
	 */
	public static String getLocalHomePicFromFileDir(Context context, String filename) {
		if (!TextUtils.isEmpty(filename)) {
			// The "pinl" prefix and hashing must match saveBitmapFileToFileDir so that a saved
			// image is found.
			String md5Name = "pinl" + MD5.digest(filename)+".png";
			File file = new File(context.getFilesDir(), md5Name);
			return file.exists() ? file.getAbsolutePath() : null;
		}
		return null;
	}

	/**
	 * 将图片以JPEG压缩后存储到内置的/data/data/package/files/下，文件名为"pinl"+MD5+.png
	 * @param fileName 图片地址名称
	 * @param bitmap 图片对象
	 */
	public static void saveBitmapFileToFileDir(Context context, String fileName, Bitmap bitmap) {

		String md5Name = "pinl" + MD5.digest(fileName)+".png";

		try {
			// openFileOutput with MODE_PRIVATE replaces an existing file of this name in the files
			// directory.
			BufferedOutputStream bos = new BufferedOutputStream(context.openFileOutput(md5Name, Context.MODE_PRIVATE));
			//全部压缩为100%
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			//写出
			bos.flush();
			//写关流
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据文件名获取图片在内置的 /data/data/包名/files/目录下存放的路径
	 * @param filename 文件名
	 * @return 存储的路径
	 */
	public static String getHomeBackFromFileDir(Context context, String filename) {

		if (!TextUtils.isEmpty(filename)) {

			// The name is used as given, without hashing, to match saveHomeBackBitmapFileToFileDir
			// and getFileByCompressImage.
			File file = new File(context.getFilesDir(), filename);
			return file.exists() ? file.getAbsolutePath() : null;

		}
		return null;
	}

	/**
	 * 将首页背景图片保存到内置的 /data/data/包名/files/目录下
	 * @param fileName 需要保存的图片名称
	 * @param bitmap 需要保存的bitmap，就是首页的背景图片
	 */
	public static void saveHomeBackBitmapFileToFileDir(Context context, String fileName, Bitmap bitmap) {

		try {
			BufferedOutputStream bos = new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			//全部压缩为100%
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			//写出
			bos.flush();
			//写关流
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将图片进行大小压缩，压缩后存储在应用内部 /data/data/包名/files/目录下
	 * @param fileName 需要存储的图片名称
	 * @param bitmap 需要存储的首页背景对应的bitmap
	 */
	public static File saveCompressHomeBackBitmapFileToFileDir(Context context, String fileName, Bitmap bitmap) {

		File appFile = null;
		try {
			// getFileByCompressImage returns null when writing failed, which is logged here.
			appFile = getFileByCompressImage(context, bitmap, fileName);
			if (appFile == null) Log.e("MyLog", "文件压缩存储错误！");
			else Log.e("MyLog", "恭喜文件压缩存储成功");
		} catch (Exception e) {
			// Also returns null if compression itself throws, so callers only need to check for
			// null.
			appFile = null;
			e.printStackTrace();
		}
		return appFile;
	}

	/**
	 * 对图片进行大小压缩
	 * @param image 图片对象
	 * @param filename 本地文件名
	 * @return 返回要操作的图片大小的文件对象
	 */
	public static File getFileByCompressImage(Context context, Bitmap image, String filename) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		// This first pass at quality 100 only measures the encoded size.
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality drops by 10 for each full 160 KB (163840 bytes) beyond the first, using integer
		// division. A 500 KB result gives 500/160 = 3, then (3 - 1) * 10 = 20, so quality is 80.
		// Under 160 KB gives (0 - 1) * 10 = -10, so quality is 110 and is clamped to 80 below.
		int mid = 160;

		// 每超出160KB，压缩质量降低10
		options -= (baos.toByteArray().length / (mid * 1024) - 1) * 10;
		System.out.println("options = " + options);
		// Floor for very large images: about 1.76 MB gives 11, then (11 - 1) * 10 = 100, so
		// quality 0 becomes 10.
		if (options <= 0) {
			options = 10;
		}
		// Any result under 320 KB reaches 100 or more here, so it is always re-encoded at 80.
		if (options >= 100) {
			options = 80;
		}

		// Discards the measuring pass so that only the second encoding is written.
		baos.reset();
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);

		// Stored under the plain name in the files directory, where getHomeBackFromFileDir and
		// renameFile look for it.
		File file = new File(context.getFilesDir(), filename);
		FileOutputStream out;

		try {
			out = new FileOutputStream(file);
			out.write(baos.toByteArray());
			baos.flush();
			out.close();
			baos.close();

		} catch (Exception e) {
			// A null return tells saveCompressHomeBackBitmapFileToFileDir that the write failed.
			file = null;
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * 从外部存储根目录中获取保存的图片
	 * @param filename 图片要保存的名字
	 * @return 图片存在则返回其绝对路径，否则返回null
	 */
	public static String getLocalHomePicFromExternal(String filename) {
		// Unlike the files-directory lookup there is no empty-name check; the name is always
		// hashed.
		String md5Name = MD5.digest(filename)+".png";
		File file = new File(Environment.getExternalStorageDirectory(), md5Name);

		return file.exists() ? file.getAbsolutePath() : null;
	}


	/**
	 * 获取左侧菜单对应的颜色
	 * @return 颜色
	 */
	public static int getTitleBackColor( Context context ) {
		LeftMenuData bean = PanguDataUtil.getInstance().getLeftMenuData(context);
		// Color.parseColor throws IllegalArgumentException on an unparsable string, so a missing
		// bean and a bad color reach callers as the same exception type.
		if (bean != null) return Color.parseColor (bean.color);
		else throw new IllegalArgumentException("获取颜色出错");
	}

	/**
	 * 获取首页轮播大图的地址列表，数据获取失败时提示并返回null
	 * @return 图片地址
	 */
	public static List<String> getHomepageBigPic(Context context) {
		HomePageBean homePageBean = PanguDataUtil.getInstance().getHomePageBean(context);
		if (homePageBean == null) {
			// Toast.makeText needs a thread with a Looper, so this path expects to be called from
			// the UI thread.
			Toast.makeText(context, "首页大图数据获取失败", Toast.LENGTH_SHORT).show();
			return null;
		}
		List<AdvertiseModel> photoList = homePageBean.data.ad;

		List<String> bigImgList = new ArrayList<String>();
		// Keeps only the image address of each ad, in the order of the list.
		for (AdvertiseModel photo : photoList) bigImgList.add(photo.image);
		return bigImgList;
	}

	/**
	 * 设置登录状态，未登录时清除保存的账号、密码和id
	 * @param loginState 登录是否成功
	 */
	public static void setLoginStatu(Context context, boolean loginState) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is on disk before the keys below are removed.
		sp.edit().putBoolean("loginState", loginState).commit();

		if (!loginState) {
			// Logging out clears the account, password and id but keeps imgPath; with the id gone,
			// getUserLoginView returns null.
			sp.edit().remove("account").commit();
			sp.edit().remove("password").commit();
			sp.edit().remove("id").commit();
		}
	}

	/**
	 * 设置登录成功后的个人信息
	 */
	public static void setLoginMessage(Context context, String account, String password, int userId, String imgPath) {

		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.edit().putString("account", account).commit();
		// The password argument is not stored; any saved password is removed, so getUserLoginView
		// builds the user with a null password.
		sp.edit().remove("password").commit();
		sp.edit().putInt("id", userId).commit();
		sp.edit().putString("imgPath", imgPath).commit();
	}

	/**
	 * 获取登录状态
	 * @return 状态对应的boolean
	 */
	public static boolean getLoginStatu(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return sp.getBoolean("loginState", false);
	}

	/**
	 * 获取当前登录成功用户的id
	 * @return id号，未保存时为-1
	 */
	public static int getLoginUserId(Context context) {

		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// -1 is the "not logged in" marker, also tested in getUserLoginView.
		return sp.getInt("id", -1);

	}

	/**
	 * 根据保存的登录信息构造用户对象
	 * @param context 上下文
	 * @return UserLogin，未保存id时返回null
	 */
	public static UserLoginView getUserLoginView(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		int id = sp.getInt("id", -1);
		String account = sp.getString("account", null);
		String password = sp.getString("password", null);
		String imgPath = sp.getString("imgPath", null);

		// Only the id decides whether a user object exists; the other fields may be null.
		return id != -1 ? new UserLoginView(id, account, password, imgPath) : null;
	}

	/**
	 * 判断是否有可用的网络连接
	 * @param context 上下文
	 * @return 是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			// Returns true if any interface reports CONNECTED, whatever its type.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取用户登录的uri
	 * @param context 上下文
	 * @return 获取用户登录的uri
	 */
	public static String getLoginUri(Context context) {
		// All the URL builders share this host, port and base path; only this one appends the app
		// id from PanguDataUtil.
		return "http://" + Config.getUpdate1Host() + ":" + Config.getUpdate1Port() + "/pinla/client/user.do?app_id="
				+ PanguDataUtil.getInstance().getAppId(context);
	}

	/**
	 * 获取用户注册的uri
	 * @return 注册uri
	 */
	public static String getRegisterUri() {
		// Here the command is fixed in the query string, unlike the login URL.
		return "http://" + Config.getUpdate1Host() + ":" + Config.getUpdate1Port() + "/pinla/client/user.do?cmd=1001";
	}

	/**
	 * 获取用户接口cmd=1002的uri
	 * @return cmd=1002的uri
	 */
	public static String getCancelLogin() {
		return "http://" + Config.getUpdate1Host() + ":" + Config.getUpdate1Port() + "/pinla/client/user.do?cmd=1002";
	}

	/**
	 * 获取产品url
	 * @return 产品的url地址
	 */
	public static String getProductUri() {
		return "http://" + Config.getUpdate1Host() + ":" + Config.getUpdate1Port() + "/pinla/client/product.do";
	}

	/**
	 * 获得个人中心的url
	 * @return 个人中心的url
	 */
	public static String getPersonCenterUri() {
		return "http://" + Config.getUpdate1Host() + ":" + Config.getUpdate1Port() + "/pinla/client/user.do";
	}

	/**
	 * 设计公司详情的url
	 * @return 设计公司的url
	 */
	public static String getEnterPriseDetail() {
		return "http://" + Config.getUpdate1Host() + ":" + Config.getUpdate1Port() + "/pinla/client/enterprise.do";
	}

	/** 招聘模块的url */
	public static String getRecruitUri() {
		return "http://" + Config.getUpdate1Host() + ":" + Config.getUpdate1Port() + "/pinla/client/person.do";
	}

	/**
	 * 根据Uri获取文件的真实路径（文件名+后缀）
	 * @param uri 要转化的路径
	 * @return 文件的绝对路径
	 */
	public static String getRealFilePath( Context context, final Uri uri ) {
		// Returns null for a null Uri and for any scheme other than file or content.
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		// A Uri without a scheme is treated as a plain path.
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			// Asks the content provider for the media DATA column; if the cursor is null, empty or
			// lacks the column, the result stays null.
			Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 判断传输的gson数据是否为null或""
	 * @param gsonData 判断gson数据
	 * @return 是否数据为null或空，可以通过此方式判断返回数据是否有效
	 */
	public static boolean isTheGsonDataEmpty(Object gsonData) {
		// Uses toString, so any object that prints as an empty string also counts as empty.
		return (gsonData == null || TextUtils.isEmpty(gsonData.toString()));
	}

	/**
	 * 重命名内部存储中的文件，目标文件已存在时先删除
	 * @param fromName 文件原来的名称
	 * @param toName 文件要修改成的名称
	 * @return 是否重命名成功
	 */
	public static boolean renameFile(String fromName, String toName, Context context) {

		File fromFile = new File(getFilePathOnFilesDir(context, fromName));
		File toFile = new File (getFilePathOnFilesDir(context, toName));
		// Deletes an existing target first and ignores the result of the delete; only the rename
		// result is returned.
		if (toFile.exists()) toFile.delete();
		return fromFile.renameTo(toFile);
	}

	/**
	 * 返回要获取的文件在内部存储器中的绝对路径
	 * @param filename 文件的相对路径
	 * @return 绝对路径
	 */
	public static String getFilePathOnFilesDir(Context context, String filename) {
		// Joins the files directory path and the name with the platform separator.
		return context.getFilesDir() + File.separator + filename;
	}

	/**
	 * 显示保存好的文件的内容，以log的方式输出
	 * @param fileName 文件名
	 * @param preStr 日志前面添加的字符串信息
	 */
	public static void showFileContentLog_d(Context context, String preStr, String fileName) {
		try {
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			BufferedInputStream inputStream = new BufferedInputStream(context.openFileInput(fileName));
			// Reads the file in 1 KB chunks into memory before logging it.
			byte[] buffer = new byte[1024] ;
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) arrayOutputStream.write(buffer, 0, len);

			// Decodes the bytes with the platform default charset.
			String str = arrayOutputStream.toString();

			arrayOutputStream.close();
			inputStream.close();

			Log.d("MyLog" , preStr + str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断字符串是否为空
	 * @param str 字符串
	 * @return true为空，反之不空
	 */
	public static boolean isEmpty(String str) {
		// Null or empty returns before trim runs, so trim is never called on null; text made only
		// of whitespace also counts as empty.
		return TextUtils.isEmpty(str)||TextUtils.isEmpty(str.trim());
	}

	/**
	 * 判断一个集合是否为空
	 * @param objs 要判断的集合
	 * @return 为空或没有元素则返回true，反之返回false
	 */
	public static boolean isListEmpty(List<?> objs) {
		// A null list and a list with no elements both count as empty.
		return (objs == null || objs.size() == 0);
	}
}
