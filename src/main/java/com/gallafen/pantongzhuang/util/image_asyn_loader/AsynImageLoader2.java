/*
 * Loads images on background threads, keeps decoded drawables in a soft-reference cache keyed by
 * URL, and hands each result to a listener on the handler's thread. A static gate made of flags
 * and a shared monitor lets callers pause new loads with lock, wake them with unlock, and limit
 * loading to indices between a start and a stop bound. Each public loadImage call starts its own
 * thread, which may block on the monitor and then calls the private loadImage. The private
 * loadImage checks the cache before calling loadImageFromUrl, which stores downloaded bytes on
 * mounted external storage and decodes the image from that file.
 */
package com.gallafen.pantongzhuang.util.image_asyn_loader;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.gallafen.pantongzhuang.util.MD5;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsynImageLoader2 {
	
	private static Object lock = new Object();
	
	private static AsynImageLoader2 instance=null;
	
	private static  boolean mAllowLoad = true;//设置恢复加载
    private static  boolean firstLoad = true;//第一次加载
    private static  int mStartLoadLimit = 0;
    private static  int mStopLoadLimit = 0;
	
	/**
	 * Built without a Looper argument, so it posts to the thread that loaded this class, and every
	 * listener callback runs on that thread.
	 */
	static final Handler handler = new Handler();
	private static HashMap<String,SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	
	public interface OnImageLoadListener{
		public void onImageLoad(Integer t,Drawable drawable);
		public void onError(Integer t);
	}
	
	
	
	
	/**
	 * Accepts the bounds only when start <= stop. For example, (5, 10) lets index 7 load, while
	 * (10, 5) leaves the old bounds unchanged. The bounds are static, so they apply to every
	 * instance and every loadImage call.
	 */
	public   void setLoadLimit(int startLoadLimit,int stopLoadLimit){
		if(startLoadLimit > stopLoadLimit){
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}
	//恢复加载
	public   void restore(){
		// Sets the flags without notifying the monitor, so threads already waiting stay blocked
		// until unlock is called.
		mAllowLoad = true;
		firstLoad = true;
	}
	//锁住 停止加载
	public   void lock(){
		// Clearing firstLoad here means that after unlock, only indices inside the load limits are
		// loaded.
		mAllowLoad = false;
		firstLoad = false;
	}
	//解锁 恢复加载
	public   void unlock(){
		mAllowLoad = true;
		// notifyAll must be called while holding the monitor, and it wakes every thread parked in
		// the public loadImage.
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	public static void loadImage(final Integer t,final String imageUrl,final OnImageLoadListener listener){
		final String mImageUrl=imageUrl;
		final Integer mt=t;
		final OnImageLoadListener mListener=listener;
		new Thread(new Runnable() {
				@Override
			public void run() {
					// A thread that finds loading paused blocks here until unlock notifies the
					// monitor; an interrupt ends the wait early.
					if(!mAllowLoad){//让线程处于等待状态时 进入该代码块
						synchronized (lock) {
							try {
								lock.wait();//此次加载进入等待状态
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if(mAllowLoad&&firstLoad){//恢复后首次加载
						loadImage(mImageUrl, mt, mListener);
					}
					// The index must lie within the inclusive bounds. With the default bounds of 0
					// and 0, only index 0 passes this check.
					if(mAllowLoad && mt <= mStopLoadLimit && mt >= mStartLoadLimit){
						loadImage(mImageUrl, mt, mListener);
					}
			}
		}).start();
	}
		
	private static void loadImage(final String mImageUrl, final Integer mt,final OnImageLoadListener mListener) {
		// A cached entry whose drawable has been reclaimed falls through to a fresh download, and
		// the new entry replaces it.
		if(imageCache.containsKey(mImageUrl)){
			SoftReference<Drawable> softReference = imageCache.get(mImageUrl);
			
			final Drawable d = softReference.get();
			if(d != null){
				handler.post(new Runnable() {
					public void run() {
						if(mAllowLoad)
						mListener.onImageLoad(mt, d);
					}
				});
				return ;
			}
		}
		try {
			final Drawable d = loadImageFromUrl(mImageUrl);
			// Only non-null drawables are cached, but a null result is still passed to the
			// listener.
			if(d!=null){
				imageCache.put(mImageUrl, new SoftReference<Drawable>(d));
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(mAllowLoad)
					mListener.onImageLoad(mt, d);
				}
			});
			
		} catch (IOException e) {
			// Errors are posted even while loading is paused, whereas successes are dropped in
			// that case.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mt);
				}
			});
			e.printStackTrace();
		}
	}
	public static Drawable loadImageFromUrl(String url) throws IOException {
	        Drawable d = null;
	        if (Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
	        	//path为保存到手机的地址
	            final String path = Environment.getExternalStorageDirectory() + "/files/";

	            // The cached file lives under /files/ on external storage and is named by
	            // MD5.digest of the URL.
	            File f = new File(path, MD5.digest(url));
	            if (!f.exists()) {
	                f.getParentFile().mkdirs();
	                URL m = new URL(url);
	                InputStream i = (InputStream) m.getContent();
	                DataInputStream in = new DataInputStream(i);
	                FileOutputStream out = new FileOutputStream(f);
	                byte[] buffer = new byte[1024];
	                int byteread = 0;
	                while ((byteread = in.read(buffer)) != -1)
	                    out.write(buffer, 0, byteread);
	                in.close();
	                out.close();
	                Drawable.createFromStream(i, "src");
	                // Recurses once the file is written, and the second call finds the file and
	                // decodes it.
	                return loadImageFromUrl(url);
	            } else {
	                FileInputStream fis = new FileInputStream(f);
	                d = Drawable.createFromStream(fis, "src");

	            }
	        } else {
	            // Without mounted external storage, the image is decoded straight from the network
	            // with no file cache.
	            URL m = new URL(url);
	            InputStream i = (InputStream) m.getContent();
	            d = Drawable.createFromStream(i, "src");
	        }

	        return d;
	    }
	
}
