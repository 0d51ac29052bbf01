/*
 * Routes request-progress messages to an IHanderlOK callback by message type: start, success,
 * failure or finish. A message whose what matches none of the four Constants cases is ignored, and
 * so is every message when the callback is null. SimpleIHandlerOk supplies defaults that show a
 * progress dialog on start, show a failure tip, and dismiss the dialog on finish, leaving success
 * empty for callers to override. Those defaults read the Activity from msg.getTarget(), so they
 * need the message to have been sent through a CommonHandler.
 */
package com.gallafen.pantongzhuang.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.TipUtil;

public class CommonHandler extends Handler {

	Activity mActivity;
	IHanderlOK mIHanderlOK;

	/**
	 * 请求网络 中间类，处理保存 loading事件
	 * 
	 * @param mActivity
	 * @param mHanderlOK
	 */
	public CommonHandler(Activity mActivity, IHanderlOK mHanderlOK) {
		super();
		this.mActivity = mActivity;
		this.mIHanderlOK = mHanderlOK;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case Constants.HANDRESUTL_OK:
			if (mIHanderlOK != null)
				mIHanderlOK.handerOk(msg);
			break;
		case Constants.HANDRESUTL_FAILURE:
			if (mIHanderlOK != null)
				mIHanderlOK.handerFailure(msg);
			break;
		case Constants.HANDRESUTL_START:
			if (mIHanderlOK != null)
				mIHanderlOK.handerStart(msg);
			break;
		case Constants.HANDRESUTL_FINISH:
			if (mIHanderlOK != null)
				mIHanderlOK.handerFinish(msg);
			break;
		}
	}

	private static void showCustomDialog(Activity mActivity) {
		CustomProgress.show(mActivity, mActivity.getResources().getString(R.string.data_loding), true, null);
	}

	/**
	 * Static, so any caller can close the dialog that the start default opened.
	 */
	public static void dismissCustomDialog() {
		CustomProgress.disDia();
	}

	public static class SimpleIHandlerOk implements IHanderlOK {

		@Override
		public void handerStart(Message msg) {
			showCustomDialog(((CommonHandler) msg.getTarget()).mActivity);
		}

		@Override
		public void handerOk(Message msg) {

		}

		@Override
		public void handerFailure(Message msg) {
			TipUtil.showTip(((CommonHandler) msg.getTarget()).mActivity, R.string.data_load_failed);
		}

		@Override
		public void handerFinish(Message msg) {
			dismissCustomDialog();
		}
	}

	public interface IHanderlOK {
		public void handerStart(Message msg);// 启动loading dialog

		public void handerOk(Message msg);// 默认不处理，可以在外部重写

		public void handerFailure(Message msg);// 默认提示加载失败，可以在外部重写

		public void handerFinish(Message msg);// 默认情况下gone dialog，可以在外部重写
	}

}
