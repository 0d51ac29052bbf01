/*
 * Builds a posting form with three sort buttons, title, phone and detail fields, a picture grid
 * and a release button, all filled from the static data on Supply2Activity. Pictures are picked in
 * PicBucketActivity. When it returns result code 100, a worker thread compresses the paths in
 * Bimp.chosenPaths and reports progress through the handler, which shows a ProgressDialog and
 * finally loads sendFile into the grid. A valid release press stores a ReleaseUploadView in the
 * static uploadView and sends a local broadcast carrying toUri. resetData then clears the chosen
 * paths, sendFile and the grid, and onDestroy does the same.
 */
package com.gallafen.pantongzhuang.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.Supply2Activity;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ReleaseUploadView;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.UserLoginView;
import com.gallafen.sendpic.Bimp;
import com.gallafen.sendpic.CompressPostPICFileUtil;
import com.gallafen.sendpic.PicBucketActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReleaseFragment extends Fragment implements View.OnClickListener {
	private int category_id = -1;
	private String broct;// 用于设置广播串
	private EditText detailed_information_et, tel_et, title_et;
	private ImageButton ib_addPic;
	private Button releaseButton;// 发布按钮
	private MainGridAdapter gv_adapter;
	private TextView category_tv;
	/**
	 * Takes category_id and category_str from an "update_data" + broct broadcast and shows the
	 * string. The release click replaces category_id with Supply2Activity.callBackId before
	 * checking it, so the value set here only lasts until the next press.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			category_id = intent.getIntExtra("category_id", -1);
			category_str = intent.getStringExtra("category_str");
			category_tv.setText(category_str);
			System.out.println("category_id = " + category_id);
		}
	};
	private GridView imgchoosed_gv;
	/**
	 * Being static, this is shared by every instance and outlives the fragment. initView clears
	 * it, and only a release press that passes every check sets it.
	 */
	public static ReleaseUploadView uploadView = null;
	/**
	 * Title of the chosen sort, passed to ReleaseUploadView; it is null until a sort button is
	 * pressed and again after resetTypeButton.
	 */
	public String type;
	/**
	 * 发布种类
	 */
	private int sort_id;
	protected String category_str;
	/**
	 * 具体类别选择
	 */
	private List<Button> typeBts;
	private Button type1_bt;
	private Button type2_bt;
	private Button type3_bt;
	/**
	 * 此页面对应的url接口
	 */
	private String uriPort;
	/**
	 * Copy of uriPort that sendBrocastToUploadService puts into the broadcast as the "toUri"
	 * extra.
	 */
	private String toUri;

	/**
	 * 创建实例
	 *
	 * @param bundle 参数
	 * @return 新的ReleaseFragment
	 */
	public static ReleaseFragment getInstance(Bundle bundle) {
		// The bundle is expected to hold the "uriPort" and "broct" strings, which initView reads
		// through getArguments().
		ReleaseFragment releaseFragment = new ReleaseFragment();
		releaseFragment.setArguments(bundle);
		return releaseFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is attached later by the fragment manager
		// rather than here.
		View view = inflater.inflate(R.layout.fragment_gqreleased, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 手动统计页面("MainScreen"为页面名称，可自定义)
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the receiver registered in initView and clears the shared picture state, so a
		// later form starts with no chosen pictures.
		getActivity().unregisterReceiver(receiver);
		resetData();
	}

	private void initView(View view) {
		// Resets the shared upload description each time a view is built, so an earlier fragment's
		// upload does not carry over.
		uploadView = null;
		uriPort = getArguments().getString("uriPort");
		broct = getArguments().getString("broct");
		Log.e("MyLog", "supplyFragment = " + uriPort);
		toUri = uriPort;
		typeBts = new ArrayList<Button>();
		imgchoosed_gv = (GridView) view.findViewById(R.id.imgchoosed_gv);
		imgchoosed_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_adapter = new MainGridAdapter(new ArrayList<File>());
		imgchoosed_gv.setAdapter(gv_adapter);
		category_tv = (TextView) view.findViewById(R.id.category_tv);
		// Shows a category already chosen on Supply2Activity, if any; otherwise the layout's own
		// text stays.
		if (!TextUtils.isEmpty(Supply2Activity.category_str)) {
			category_tv.setText(Supply2Activity.category_str);
		}

		type1_bt = (Button) view.findViewById(R.id.type1_bt);
		type2_bt = (Button) view.findViewById(R.id.type2_bt);
		type3_bt = (Button) view.findViewById(R.id.type3_bt);
		typeBts.add(type1_bt);
		typeBts.add(type2_bt);
		typeBts.add(type3_bt);
		// The inputs, listeners, receiver and logging thread are set up only when at least one
		// sort exists; otherwise only a failure toast is shown.
		if (Supply2Activity.supplyForAppData.sorts != null
				&& Supply2Activity.supplyForAppData.sorts.size() > 0) {
			int count = Supply2Activity.supplyForAppData.sorts.size();
			// Caps the count at the three buttons. For example, five sorts label all three buttons
			// with the first three titles, while two sorts leave the third button with its layout
			// text.
			count = count > 3 ? 3 : count;
			for (int i = 0; i < count; i++) {
				typeBts.get(i).setText(
						Supply2Activity.supplyForAppData.sorts.get(i).title);
			}
			type1_bt.setOnClickListener(this);
			type2_bt.setOnClickListener(this);
			type3_bt.setOnClickListener(this);
			sort_id = -1;
			ib_addPic = (ImageButton) view.findViewById(R.id.ib_addPic);
			title_et = (EditText) view.findViewById(R.id.et_title);
			tel_et = (EditText) view.findViewById(R.id.et_tel);
			detailed_information_et = (EditText) view
					.findViewById(R.id.detailed_information_et);
			// 注册广播
			IntentFilter filter = new IntentFilter();
			// Appending broct gives each fragment its own action, so "1" listens on "update_data1"
			// only.
			filter.addAction("update_data" + broct);
			getActivity().registerReceiver(receiver, filter);

			ib_addPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PicBucketActivity.class);
					// Started with request code 0, but onActivityResult decides on the result code
					// alone.
					ReleaseFragment.this.startActivityForResult(intent, 0);
				}
			});
			releaseButton = (Button) view.findViewById(R.id.releaseButton);
			releaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks run in order: category, the three text fields, sort, login, then
					// pictures, and each failure shows a toast and stops.
					category_id = Supply2Activity.callBackId;
					if (Supply2Activity.supplyForAppData != null
							&& Supply2Activity.supplyForAppData.sorts != null
							&& Supply2Activity.supplyForAppData.sorts.size() > 0) {
						if (category_id == -1) {
							Toast.makeText(getActivity(), "请从条件中选择类别", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						String sTitle = title_et.getText().toString();
						String sTel = tel_et.getText().toString();
						String sDetailed_information = detailed_information_et
								.getText().toString();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy年MM月dd日");
						Date curDate = new Date(System.currentTimeMillis());
						// Today's date formatted by the pattern above becomes the time field of
						// the upload.
						String sTime = formatter.format(curDate);

						if (!TextUtils.isEmpty(sTitle) && !TextUtils.isEmpty(sTel) && !TextUtils.isEmpty(sDetailed_information)) {
							if (sort_id == -1) {
								Toast.makeText(getActivity(), "请选择类别", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							UserLoginView userLoginView = ToolUtil
									.getUserLoginView(getActivity());
							if (userLoginView == null) {
								Toast.makeText(getActivity(), "请登录后再行发布！", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							if (sendFile != null && sendFile.size() > 0) {
								// Copies sendFile into an array for the ReleaseUploadView
								// constructor; the exists check only decides what gets logged.
								File[] arrayFiles = new File[sendFile.size()];
								for (int i = 0; i < sendFile.size(); i++) {
									arrayFiles[i] = sendFile.get(i);
									if (arrayFiles[i].exists()) {
										Log.e("MyLog",
												"arrFILES PATH = "
														+ arrayFiles[i]
														.getAbsolutePath());
									}
								}
								// Combines the menu id and app id from PanguDataUtil, the
								// logged-in user's id, the chosen sort and its title, the form
								// fields, the date, the category and the compressed files.
								uploadView = new ReleaseUploadView(
										PanguDataUtil.getInstance()
												.getHomePageBean(getActivity()).menu_id,
										PanguDataUtil.getInstance()
												.getAppId(getActivity()),
										userLoginView.getId(),
										sort_id,
										type,
										sTitle,
										sTel,
										sDetailed_information,
										sTime,
										category_id,
										arrayFiles);
								// Sending the broadcast also runs resetData, so the form's
								// pictures are cleared while uploadView keeps its own array of
								// files.
								showUploadDialog();
							} else {
								Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(getActivity(), "信息不能留空", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
					}

				}
			});

			// Logs the size and contents of Bimp.chosenPaths every 10000 ms on a background
			// thread; each initView that finds sorts starts another one.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						System.out.println("已经选取照片数："
								+ Bimp.chosenPaths.size() + ":");
						System.out.println(Bimp.chosenPaths.toString());
						try {
							Thread.sleep(1000 * 10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("setUserVisibleHint");
		// Only warns when the page becomes visible without a logged-in user; the release click
		// repeats the login check itself.
		if (isVisibleToUser) {
			UserLoginView userLoginView = ToolUtil
					.getUserLoginView(getActivity());
			if (userLoginView == null) {
				Toast.makeText(getActivity(), "登录后才能发布！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	public void showUploadDialog() {
		sendBrocastToUploadService();
		Toast.makeText(getActivity(), "后台发布中...", Toast.LENGTH_SHORT).show();
	}

	public void sendBrocastToUploadService() {
		// Sent through LocalBroadcastManager, so only receivers registered with that manager in
		// this process get it; toUri tells them which interface to post to.
		Intent uploadBrocastReceiver = new Intent("android.pan.action.IMG_UPLOAD");
		uploadBrocastReceiver.putExtra("toUri", toUri);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(uploadBrocastReceiver);
		resetData();
	}

	private void resetData() {
		// Clears the shared path list and sendFile, then hands the adapter a fresh empty list so
		// the grid shows nothing.
		Bimp.chosenPaths.clear();
		sendFile = null;
		gv_adapter.setData(new ArrayList<File>());
		gv_adapter.notifyDataSetChanged();
	}

	/**
	 * 清理缓存文件
	 */
	private void deleteDirFile() {
		// Deletes the entries directly inside pgtemp on external storage; it does not descend into
		// subdirectories.
		File dirFile = new File(Environment.getExternalStorageDirectory(),
				"pgtemp");
		if (dirFile.exists() && dirFile.isDirectory()) {
			for (File file : dirFile.listFiles()) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the only handled result; any other result leaves the current pictures unchanged.
		switch (resultCode) {
			case 100:
				Log.e("MyLog", "Bimp.chosenPaths = " + Bimp.chosenPaths.toString());
				if (Bimp.chosenPaths == null || Bimp.chosenPaths.size() == 0) {
					return;
				}
				Runnable compressRunnable = new Runnable() {
					private int count = 0;

					@Override
					public void run() {
						// Compression runs off the main thread, so every callback posts a Message
						// instead of touching views: 1 carries the total, 2 the progress and 3 the
						// finish.
						sendFile = CompressPostPICFileUtil
								.getMulCompressFile(Bimp.chosenPaths,
										new CompressPostPICFileUtil.CallBack() {
											@Override
											public void total(int tol) {
												// Must match case 1 in the handler, which creates
												// and shows the dialog.
												final int BEGIN = 1;
												Message msg = handler
														.obtainMessage();
												msg.what = BEGIN;
												msg.arg1 = tol;
												handler.sendMessage(msg);
											}

											@Override
											public void getPro(int progress) {
												Message msg = handler
														.obtainMessage();
												msg.what = 2;
												msg.arg1 = progress;
												handler.sendMessage(msg);
												Log.e("MyLog", "执行第"
														+ (++count) + "次");
											}

											@Override
											public void comFinish() {
												Message msg = handler
														.obtainMessage();
												msg.what = 3;
												handler.sendMessage(msg);
												Log.e("MyLog", "执行finish");

											}
										});
					}
				};
				new Thread(compressRunnable).start();
				break;
		}

	}

	/**
	 * 发布图片集合
	 */
	private List<File> sendFile = null;
	/**
	 * 压缩图片开始进度条
	 */
	private ProgressDialog dialog = null;
	private int picMaxCount = 0;
	/**
	 * Created without a looper argument, so it runs messages on the thread that builds the
	 * fragment, which is where the dialog and grid are updated.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 压缩图片开始
					dialog = new ProgressDialog(getActivity());
					// Starts with only the total. With a total of 4, a progress of 2 later turns
					// the text into "2/4".
					dialog.setMessage("压缩图片：/" + msg.arg1);
					picMaxCount = msg.arg1;
					dialog.show();
					break;
				case 2:
					Log.e("MyLog", " msg.arg1 = " + msg.arg1 + ","
							+ (dialog == null) + "," + "picMaxCount = "
							+ picMaxCount + "," + Bimp.chosenPaths.size());
					dialog.setMessage("压缩图片：" + msg.arg1 + "/" + picMaxCount);
					break;
				case 3:
					// The grid is filled only if the dialog is still showing, and only with a
					// non-empty sendFile.
					if (dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
						if (sendFile != null) {
							if (sendFile.size() > 0) {
								gv_adapter.setData(sendFile);
								gv_adapter.notifyDataSetChanged();
								for (File file : sendFile) {
									Log.e("MyLog", file.getAbsolutePath() + ","
											+ file.length());
								}
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * Keeps a reference to the list it is given, so setData makes sendFile itself the grid's
	 * backing list, and addData appends to whatever list is current.
	 */
	class MainGridAdapter extends BaseAdapter {
		private List<File> imgFiles;

		public MainGridAdapter(List<File> imgFiles) {
			this.imgFiles = imgFiles;
		}

		public void setData(List<File> imgFiles) {
			this.imgFiles = imgFiles;
		}

		public void addData(List<File> imgs) {
			this.imgFiles.addAll(imgs);
		}

		@Override
		public int getCount() {
			return imgFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return imgFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; the holder stored in the
			// tag saves the findViewById lookup on reuse.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_imgchoose_gv, null);
				GVViewHold gvViewHold = new GVViewHold();
				gvViewHold.imageView = (ImageView) convertView
						.findViewById(R.id.buttonImg);
				convertView.setTag(gvViewHold);
			}
			GVViewHold gvViewHold = (GVViewHold) convertView.getTag();
			// Picasso loads each file asynchronously into the reused ImageView, replacing whatever
			// image that view showed before.
			Picasso.with(getActivity()).load(imgFiles.get(position))
					.into(gvViewHold.imageView);
			return convertView;
		}

	}

	/**
	 * Holds the row's ImageView so recycled rows skip the lookup.
	 */
	class GVViewHold {
		ImageView imageView;
	}

	public void sendReleaseData() {

	}

	/**
	 * 选择分类
	 */
	@Override
	public void onClick(View v) {
		// Button n maps to sorts index n-1: it highlights that button and copies that sort's id
		// and title.
		switch (v.getId()) {
			case R.id.type1_bt:
				resetTypeButton();
				type1_bt.setBackgroundResource(R.drawable.button_type_choose);
				sort_id = Supply2Activity.supplyForAppData.sorts.get(0).id;
				type = Supply2Activity.supplyForAppData.sorts.get(0).title;
				break;
			case R.id.type2_bt:
				resetTypeButton();
				type2_bt.setBackgroundResource(R.drawable.button_type_choose);
				sort_id = Supply2Activity.supplyForAppData.sorts.get(1).id;
				type = Supply2Activity.supplyForAppData.sorts.get(1).title;
				break;
			case R.id.type3_bt:
				resetTypeButton();
				type3_bt.setBackgroundResource(R.drawable.button_type_choose);
				sort_id = Supply2Activity.supplyForAppData.sorts.get(2).id;
				type = Supply2Activity.supplyForAppData.sorts.get(2).title;
				break;

			default:
				break;
		}
	}

	/**
	 * 重置type 选择
	 */
	public void resetTypeButton() {
		// Clearing all three backgrounds first keeps a single button highlighted, and resetting
		// sort_id to -1 blocks release until a new sort is chosen.
		type1_bt.setBackgroundResource(R.drawable.button_type_normal);
		type2_bt.setBackgroundResource(R.drawable.button_type_normal);
		type3_bt.setBackgroundResource(R.drawable.button_type_normal);
		sort_id = -1;
		type = null;
	}

}
