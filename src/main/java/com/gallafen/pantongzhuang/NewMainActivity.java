/*
 * The main screen of the app. On creation it checks the cached left-menu data. If there is none,
 * it marks a first run and hands off to the splash screen. Otherwise it starts two background
 * services and builds a two-drawer DrawerLayout. It then fills the left menu list, shows a home
 * fragment chosen by a layout code, shows the login header, and registers a receiver that keeps
 * the header in step with login broadcasts. Several pieces of state are shared across methods:
 * leftMenuData feeds the menu, the home layout and the backdrop; fragments and currentTmplFragment
 * track which template fragment is shown; currentStyle decides how onKeyDown treats a key press.
 */
package com.gallafen.pantongzhuang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gallafen.pantongzhuang.adapter.NewMenuListAdapter;
import com.gallafen.pantongzhuang.fragment.EnterpriseSortFragment;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.MenuItem;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.util.update.MenuData;
import com.gallafen.pantongzhuang.view.HomePageBean;
import com.gallafen.pantongzhuang.view.LoginMessage;
import com.gallafen.pantongzhuang.view.UserLoginView;
import com.gallafen.service.ImgCacheDownService;
import com.gallafen.service.ReleaseImgUploadService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileInputStream;

@SuppressWarnings("deprecation")
public class NewMainActivity extends FragmentActivity {
	public static final String TAG = MainActivity.class.getName();
	/**
	 * Root drawer container, set in initView; child 0 is the main content, and its drawers are
	 * animated in initEvents and opened or closed by the four menu methods.
	 */
	private DrawerLayout m_qqMenuLayout;
	/**
	 * Greeting label and login button, both set in initLoginView; the receiver and cancelHandler
	 * write to them, and onCreate registers the receiver only after initLoginView has run.
	 */
	protected TextView account_tv;
	protected Button login_button;
	private NewMenuListAdapter mNewAdapter;
	private Intent releaseImgUploadService;
	private Intent imgCacheDownService;
	/**
	 * Null after the first load means no menu has been cached yet, and onCreate then redirects to
	 * the splash screen; onDestroy also checks it to decide whether to unregister the receiver.
	 */
	private LeftMenuData leftMenuData;
	private TextView textView1_tv;
	private ListView listView;
	/**
	 * Cache of template fragments, indexed by item index and sized to ten in onCreate;
	 * initMainFragment and initTemplate build a fragment only when its slot is null, so each index
	 * is built once and then reused.
	 */
	private Fragment[] fragments;
	
	/**
	 * Zero means the home page is showing; any nonzero value makes onKeyDown treat every key press
	 * as a request to return home.
	 */
	private int currentStyle;

	/**
	 * Receives the four login-related actions registered in registerRegisterBrocast and updates
	 * the header views to match.
	 */
	private BroadcastReceiver registerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			updateData(intent);
		}

		private void updateData(Intent intent) {
			// 得到广播中得到的数据，并显示出来
			String action = intent.getAction();
			// A successful login shows the account on the button and sets the stored login flag,
			// so later taps on the avatar or the button open PersonCenterActivity instead of
			// LoginActivity; if no stored user is found, nothing changes.
			if ("LOGIN_SUCCESS".equals(action)) {
				UserLoginView user = ToolUtil.getUserLoginView(NewMainActivity.this);
				if (user != null) {
					String account = user.getAccount();
					String password = user.getPassword();
					String id = user.getId();
					account_tv.setText("你好");
					login_button.setText(account);
					login_button.setBackgroundColor(Color.TRANSPARENT);// 设置背景透明
					ToolUtil.setLoginStatu(NewMainActivity.this, true);
				}
			}
			else if ("CANCEL_LOGIN".equals(action)) {
				// Resets the header text, the button background and the avatar; this branch does
				// not touch the stored login flag.
				account_tv.setText("游客，你好");
				login_button.setText("立即登录");
				login_button.setBackgroundResource(R.drawable.nowlogin);
				ImageView user_face_imageView = (ImageView) findViewById(R.id.t_user_head_img);
				user_face_imageView.setImageResource(R.drawable.icon_default_img);
			}
			else if ("NICKNAME_CHANGE".equals(action)) {
				// Unlike the login branch there is no null check here, so a stored user must exist
				// whenever this action arrives.
				login_button.setText(ToolUtil.getUserLoginView(NewMainActivity.this).getAccount());
			}
			else if ("USER_FACE_CHANGE".equals(action)) {
				// Declared final so the asynchronous loader callback below can capture it.
				final ImageView imageView = (ImageView) findViewById(R.id.t_user_head_img);
				Log.e("MyLog", "-->" + ToolUtil.getUserLoginView(NewMainActivity.this).getImgPath());
				// Loading runs asynchronously through the image loader; the avatar changes only
				// when the callback gets a non-null bitmap.
				ImageLoader.getInstance().loadImage(ToolUtil.getUserLoginView(NewMainActivity.this).getImgPath(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if (loadedImage != null) {
									// The side passed in is the shorter edge; for a 300×200 image
									// it is 200, so the circle crop comes from the top-left
									// 200×200 region.
									Bitmap bitmap = createCircleImage(loadedImage, Math.min(loadedImage.getWidth(), loadedImage.getHeight())); 
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 只能调用初始化后进行的统计。最后一个为false：关闭自动页面统计
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.update(this);
        System.out.println("MainActivity");
        // Loads the cached menu with the activity context; a null result is treated as a first
        // run.
        leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(
                NewMainActivity.this);
        if (leftMenuData == null) {
            System.out.println("MainActivity leftMenuData ="
                    + leftMenuData);
            // Sets the first-run flag, starts the splash screen and returns, so no layout, service
            // or receiver setup happens on this path.
            ToolUtil.setFirstRun(NewMainActivity.this, true);
            Intent intent = new Intent(NewMainActivity.this, NewSplash3Activity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            ToolUtil.setFirstRun(NewMainActivity.this, false);
        }

        // Ten slots, so any item index outside 0 to 9 passed to initMainFragment or initTemplate
        // would throw ArrayIndexOutOfBoundsException.
        fragments = new Fragment[10];

        // Loads the menu a second time, now with the application context; this result replaces the
        // first and is the one all later setup reads.
        leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getApplicationContext());
        if (leftMenuData == null) {
            Log.e("MyLog", "侧栏菜单数据加载失败");
        }

        //开启图片缓存和上传发布内容的后台服务
        //1.开启缓存图片下载后台服务
        imgCacheDownService = new Intent(this, ImgCacheDownService.class);
        startService(imgCacheDownService);

        //2.启动发布图片上传的后台服务
        releaseImgUploadService = new Intent(this, ReleaseImgUploadService.class);
        startService(releaseImgUploadService);

        // Order matters here: initQQMenuLayout sets the content view, and every later init looks
        // its views up in that layout; initLoginView must also run before setListener, which
        // attaches a listener to login_button.
        initQQMenuLayout();
		initNewMenuList();

		// Index 0 is the home slot; initMainFragment picks its fragment from the first menu entry.
		initMainFragment(0);

		initLoginView();
		setListener();
		// Registered last, after the header views exist, because the receiver writes to them.
		registerRegisterBrocast();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The body is empty and super is not called, so no view or fragment state goes into the
	 * bundle; after recreation, onCreate rebuilds everything from the start.
	 */
	protected void onSaveInstanceState(Bundle outState) {
	};
	
	/**
	 * 根据原图和边长绘制圆形图片
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// 生成画布
		Bitmap target = Bitmap.createBitmap(min, min, Config.ARGB_4444);
		final Canvas canvas = new Canvas(target);
		// Centre and radius use integer division; for min = 201 both are 100, so the circle is 200
		// pixels wide.
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		// 使用SRC_IN
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The source is not scaled; anything beyond min in either direction falls outside the
		// target and is dropped.
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * Fills the header from the stored login flag. When logged in, it tries the avatar first as a
	 * local file and, if that cannot be decoded, loads the same path through the image loader.
	 */
	private void initLoginView() {
		account_tv = (TextView) findViewById(R.id.textView1_tv);
		login_button = (Button) findViewById(R.id.login_bt);
		boolean loginState = ToolUtil.getLoginStatu(NewMainActivity.this);
		if (loginState) {
			UserLoginView user = ToolUtil.getUserLoginView(NewMainActivity.this);
			if (user != null) {
				String account = user.getAccount();
				account_tv.setText("你好");
				login_button.setText(account);
				login_button.setBackgroundColor(Color.TRANSPARENT);// 设置背景透明

				final ImageView imageView = (ImageView) findViewById(R.id.t_user_head_img);
				System.out.println("-->" + user.getImgPath());
				try {
					if (user.getImgPath() != null) {
						// BitmapFactory.decodeFile returns null when the path is not a decodable
						// image file, which sends control to the image-loader fallback.
						Bitmap localBitmap = BitmapFactory.decodeFile(user.getImgPath());
						if (localBitmap != null) {
							Bitmap bitmap = createCircleImage(localBitmap, Math.min(localBitmap.getWidth(), localBitmap.getHeight()));
							imageView.setImageBitmap(bitmap);
							// The original can be recycled here because the circle image is a
							// separate bitmap drawn from it.
							localBitmap.recycle();
						} else {
							Log.e("MyLog", "bitmap1 is null");
							// The same path string is handed to the image loader as a URI, for the
							// case where it is a remote address rather than a local file.
							ImageLoader.getInstance().loadImage("" + user.getImgPath(),
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri,
																	  View view, Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view, loadedImage);
											if (loadedImage != null) {
												imageView.setImageBitmap(createCircleImage(loadedImage, Math.min(loadedImage.getWidth(), loadedImage.getHeight())));
											}
										}
									});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// The logged-out state leaves the avatar image as it is in the layout.
			account_tv.setText("游客，你好");
			login_button.setText("立即登录");
			login_button.setBackgroundResource(R.drawable.nowlogin);
		}
	}

	/**
	 * The avatar and the login button both route by the stored login flag, to PersonCenterActivity
	 * or LoginActivity; afterwards both close the left drawer and reset the menu selection to the
	 * home row.
	 */
	private void setListener() {

		findViewById(R.id.t_user_head_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean loginState = ToolUtil.getLoginStatu(NewMainActivity.this);
				System.out.println("loginState = " + loginState);
				if (loginState) {
					Intent perintent = new Intent(NewMainActivity.this, PersonCenterActivity.class);
					NewMainActivity.this.startActivity(perintent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					Intent lrIntent = new Intent(NewMainActivity.this, LoginActivity.class);
					startActivity(lrIntent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}

				// A zero-delay post runs the drawer close on a later pass of the main loop, after
				// this click handler has returned.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						closeLeftMenu(m_qqMenuLayout.getChildAt(0));
						mNewAdapter.changeSelected(0);
					}
				}, 0);
			}
		});

		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean loginState = ToolUtil.getLoginStatu(NewMainActivity.this);
				System.out.println("loginState = " + loginState);
				if (loginState) {

					Intent intent = new Intent(NewMainActivity.this,
							PersonCenterActivity.class);
					// This path starts PersonCenterActivity without the fade transition that the
					// other launches use.
					startActivity(intent);

				} else {
					Intent lrIntent = new Intent(NewMainActivity.this,
							LoginActivity.class);
					startActivity(lrIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						closeLeftMenu(m_qqMenuLayout.getChildAt(0));
						mNewAdapter.changeSelected(0);
					}
				}, 0);
			}
		});

	}

	/**
	 * The four actions must match the strings that updateData compares against; the registration
	 * is undone in onDestroy.
	 */
	private void registerRegisterBrocast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOGIN_SUCCESS");
		intentFilter.addAction("CANCEL_LOGIN");
		intentFilter.addAction("NICKNAME_CHANGE");
		intentFilter.addAction("USER_FACE_CHANGE");
		registerReceiver(registerReceiver, intentFilter);
	}

	/**
	 * The fragment currently shown; it stays null until the first switch, and that null is what
	 * makes switchContent use replace.
	 */
	private Fragment currentTmplFragment;
	/**
	 * Picks the home fragment from is_home_page of data entry 0. For example, a value of 8 builds
	 * the six-point fragment, stores it in fragments[0] and shows it.
	 */
	private void initMainFragment(int itemIdx) {
		Fragment tmplFragment = fragments[itemIdx];
		// Resetting to 0 means the next back press goes through the exit logic in onKeyDown
		// instead of backToMain.
		currentStyle = 0;
		if (tmplFragment == null) {
			try {
				int is_home_page = leftMenuData.data.get(0).is_home_page;
				Log.e("MyLog", "is_home_page-->" + is_home_page);
				//1、图片四点、7列表、8、图片六点、9、图片八点
				if (is_home_page == 1) {
					tmplFragment = new UITemplateNew2_FourPointMainFragment();
				} else if (is_home_page == 7) {
					tmplFragment = new UITemplateNew2_Lv_MainFragment();
				} else if(is_home_page == 8) {
					tmplFragment = new UITemplateNew2_SixPointMainFragment();
				} else if (is_home_page == 9) {
					tmplFragment = new UITemplateNew2_EightPointMainFragment();
				}else {
					Toast.makeText(getApplicationContext(), "没有排版样式", Toast.LENGTH_SHORT).show();
					// An unknown layout code shows a toast and returns before anything is cached
					// or shown, so a later call tries again.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragments[itemIdx] = tmplFragment;
		}
		switchContent(tmplFragment);
		currentTmplFragment = tmplFragment;
	}
	
	/**
	 * Builds the left menu list from leftMenuData and maps each tap to an activity based on the
	 * entry's menu_style.
	 */
	private void initNewMenuList() {
		listView = (ListView) findViewById(R.id.t_list_menu);
		mNewAdapter = new NewMenuListAdapter(leftMenuData, R.layout.t_menu_list_item, NewMainActivity.this);
		listView.setAdapter(mNewAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			// Dispatches on menu_style: 2 news, 3 enterprise, 4 supply, 5 recruit, 6 product, 10
			// about us, 11 shop settlement. Every case passes port and title; style 2 also adds
			// the menu id, and style 4 adds its own style. Any other value starts nothing, but the
			// drawer still closes.
			public void startItem(int pos) {

				MenuData menuData = NewMainActivity.this.leftMenuData.data.get(pos);

				switch (menuData.menu_style) {
				case 2:
					Intent newsintent = new Intent(NewMainActivity.this,
							News2Activity.class);
					newsintent.putExtra("uriPort", menuData.port);
					newsintent.putExtra("title", menuData.title);
					newsintent.putExtra("menu_id", menuData.id);
					startActivity(newsintent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				case 3:
					Intent enterpriseintent = new Intent(NewMainActivity.this,EnterpriseSortActivity.class);
					enterpriseintent.putExtra("uriPort", menuData.port);
					enterpriseintent.putExtra("title", menuData.title);
					NewMainActivity.this.startActivity(enterpriseintent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				case 4:
					Intent suIntent = new Intent(NewMainActivity.this,
							Supply2Activity.class);
					suIntent.putExtra("uriPort", menuData.port);
					suIntent.putExtra("title", menuData.title);
					suIntent.putExtra("menu_style", menuData.menu_style);
					NewMainActivity.this.startActivity(suIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;

				case 5:
					Intent reIntent = new Intent(NewMainActivity.this,
							RecruitSortActivity.class);
					reIntent.putExtra("uriPort", menuData.port);
					reIntent.putExtra("title", menuData.title);
					NewMainActivity.this.startActivity(reIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;

				case 6:
					Intent proIntent = new Intent(NewMainActivity.this,
							ProductActvity.class);
					proIntent.putExtra("uriPort", menuData.port);
					proIntent.putExtra("title", menuData.title);
					NewMainActivity.this.startActivity(proIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				case 10:
					Intent aboutUsIntent = new Intent(
							NewMainActivity.this,
							AboutUsActivity.class);
					aboutUsIntent.putExtra("uriPort", menuData.port);
					aboutUsIntent.putExtra("title", menuData.title);
					NewMainActivity.this.startActivity(aboutUsIntent);
					overridePendingTransition(
							android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				case 11:
					Intent shopsettleIntent = new Intent(
							NewMainActivity.this,
							ShoperSettledActivity.class);
					shopsettleIntent.putExtra("uriPort", menuData.port);
					shopsettleIntent.putExtra("title", menuData.title);
					NewMainActivity.this.startActivity(shopsettleIntent);
					overridePendingTransition(
							android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				}

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						closeLeftMenu(m_qqMenuLayout.getChildAt(0));
						mNewAdapter.changeSelected(0);
					}
				}, 0);
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The list position is shifted by one before indexing leftMenuData.data, so row 0
				// maps to entry 1; entry 0 is the one read for the home layout and the backdrop.
				// For example, tapping row 2 reads entry 3, and if its menu_style is 6,
				// ProductActvity starts.
				final int pos = position + 1;
				mNewAdapter.changeSelected(pos);
				// The launch is posted, so it runs after this callback has returned rather than
				// inside it.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						startItem(pos);
					}
				}, 0);
			}
		});

		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = position + 1;
				// The adapter receives position + 1; the post-increment changes only the local
				// copy afterwards.
				mNewAdapter.changeSelected(pos++);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initTileLayout() {
		setContentView(R.layout.activity_newmain);
	}

	@SuppressLint("RtlHardcoded")
	private void initView() { 
		m_qqMenuLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		Bitmap bm = PanguDataUtil.getInstance().getLocalBitmap("app_backgroup.png", this);
        if (bm != null) {
            Drawable d = new BitmapDrawable(bm);
            m_qqMenuLayout.setBackgroundDrawable(d);
            // Needs leftMenuData to be non-null and to hold at least one entry.
            String url = leftMenuData.data.get(0).backdrop;
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
												  View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						Log.e("MyLog", "loadedImage = null" + (loadedImage == null));
						if (loadedImage == null) {
							return;
						}
						try {
							// The file name is the same one getLocalBitmap reads above, which is
							// how the next launch finds the saved image.
							File file = ToolUtil.saveCompressHomeBackBitmapFileToFileDir(NewMainActivity.this, "app_backgroup.png", loadedImage);
							if (file != null) {
								// openFileInput takes only a file name inside the app's private
								// files directory, so this works only when the saved file lives
								// there.
								FileInputStream fis = openFileInput(file.getName());
								Drawable d = new BitmapDrawable(fis);
								m_qqMenuLayout.setBackgroundDrawable(d);
							} else {
								Log.e("MyLog", "bg file = null!");
							}

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("MyLog", "--NewMainActivity--22");
						}
					}
				});
			}

        } else {
			String url = leftMenuData.data.get(0).backdrop;
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
												  View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						Log.e("MyLog", "loadedImage = null" + (loadedImage == null));
						if (loadedImage == null) {
							return;
						}
						try {
							File file = ToolUtil.saveCompressHomeBackBitmapFileToFileDir(NewMainActivity.this, "app_backgroup.png", loadedImage);
							if (file != null) {
								FileInputStream fis = openFileInput(file.getName());
								Drawable d = new BitmapDrawable(fis);
								m_qqMenuLayout.setBackgroundDrawable(d);
							} else {
								Log.e("MyLog", "bg file = null!");
							}

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("MyLog", "--NewMainActivity--22");
						}
					}
				});
			}
		}
		// The right drawer starts locked closed; the search key opens it through openRightMenu,
		// and onDrawerClosed locks it again.
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	/**
	 * Drives the slide animation from slideOffset. Take 0.5 as an example: scale is 0.5 and
	 * rightScale is 0.9. A left drawer then scales to 0.85 with alpha 0.8, while the content moves
	 * right by half the menu width and shrinks to 0.9.
	 */
	private void initEvents() {
		// 设置一个监听器，监听DrawerLayout的方法
		m_qqMenuLayout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			/**
			 * 回调方法：当抽屉滑动的时候被调用
			 * 参数 float slideOffset 表示 滑动的幅度（0-1）
			 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// 2.1、获得主视图
				View mContent = m_qqMenuLayout.getChildAt(0);
				// 2.2、获得菜单视图
				View mMenu = drawerView;
				// 2.3、缩放比例：
				// slideOffset:0-->1
				float scale = 1 - slideOffset; // 1 -- > 0;
				// 2.4、1-0.8 ---> 1 + (-0.2) --> 变小;
				float rightScale = 0.8f + scale * 0.2f;
				// Drawers are told apart by their view tag, so each drawer view must carry a
				// non-null tag; any tag other than "LEFT" takes the right-menu branch.
				if (drawerView.getTag().equals("LEFT")) {
					// 2.5、菜单的缩放比例 0.7 ---> 1 变大
					float leftScale = 1 - 0.3f * scale;
					// 2.6、对菜单的操作,缩放、平移、透明度变化
					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					// width × (1 − scale) equals width × slideOffset, so the content's left edge
					// follows the menu's edge as it opens.
					ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
					// 2.7、主视图会做一个缩放动画; 随着菜单的缩放而改变
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				} else {// 下面是右菜单的事件
					// 1、主视图平移动画
					ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}

			/**
			 * 回调方法：当抽屉被完全打开的时候执行
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
			}

			/**
			 * 回调方法，当抽屉被完全关闭的时候执行
			 */
			@SuppressLint("RtlHardcoded")
			@Override
			public void onDrawerClosed(View drawerView) {
				//关闭后锁定右侧菜单
				m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}

	// 打开左侧菜单
	@SuppressLint("RtlHardcoded")
	public void openLeftMenu(View view) {
		// The drawer is unlocked after opening so the user can swipe it shut.
		m_qqMenuLayout.openDrawer(Gravity.LEFT);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
	}

	// 关闭左侧菜单
	@SuppressLint("RtlHardcoded")
	public void closeLeftMenu(View view) {
		// Locking closed shuts the drawer, and unlocking afterwards lets a swipe open it again;
		// the right-side version below follows the same three steps.
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		m_qqMenuLayout.closeDrawer(Gravity.LEFT);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
	}
	
	// 打开右侧菜单
	@SuppressLint("RtlHardcoded")
	public void openRightMenu(View view) {
		m_qqMenuLayout.openDrawer(Gravity.RIGHT);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}

	// 关闭右侧菜单
	@SuppressLint("RtlHardcoded")
	public void closeRightMenu(View view) {
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		m_qqMenuLayout.closeDrawer(Gravity.RIGHT);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}
	
	/**
	 * setContentView must come before initView, which finds the drawer, and initView must come
	 * before initEvents, which attaches a listener to it.
	 */
	private void initQQMenuLayout() {
		setContentView(R.layout.activity_main0);
		initView();
		initEvents();
	}

	/**
	 * Posts the stored user's id to the cancel-login address; the reply comes back through
	 * cancelHandler. A stored user must exist, because getId is called on it without a check.
	 */
	protected void cancelLogin() {

		RequestParams params = new RequestParams();
		params.put("id", ToolUtil.getUserLoginView(NewMainActivity.this).getId());

		AsyncGotUtil.postAsyncStr(ToolUtil.getCancelLogin(), params,
				cancelHandler);
	}

	/**
	 * On HANDRESUTL_OK the reply is parsed as JSON into a LoginMessage. Status 1 clears the login
	 * flag and resets the texts; any other status shows the server's message. Any other message
	 * code is reported as a network failure. Unlike the CANCEL_LOGIN broadcast, this path leaves
	 * the avatar and the button background unchanged.
	 */
	private Handler cancelHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				Gson gson = new Gson();
				LoginMessage lm = gson.fromJson(msg.obj.toString(),
						LoginMessage.class);
				if (lm.status == 1) {

					ToolUtil.setLoginStatu(NewMainActivity.this, false);
					account_tv.setText("游客，你好");
					login_button.setText("立即登录");

				} else {
					Toast.makeText(getApplicationContext(), lm.message,
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				Toast.makeText(getApplicationContext(),
						"注销失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void initTabbarLayout() {
		setContentView(R.layout.activity_main1);
	}

	/**
	 * The first call uses replace with the tag "MAIN". Later calls hide the current fragment and
	 * either add the target or show it if it is already added, so cached fragments keep their
	 * state between switches.
	 */
	private void switchContent(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Fade Animation Transaction
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		
		if (currentTmplFragment == null) {
			fragmentTransaction.replace(R.id.mainframe, fragment, "MAIN").commit();
			return;
		}

		if (!fragment.isAdded()) {
			fragmentTransaction.hide(currentTmplFragment).add(R.id.mainframe, fragment).commit();//隐藏当前fragment,并添加指定fragment
		} else {
			fragmentTransaction.hide(currentTmplFragment).show(fragment).commit();//隐藏当前fragment,并显示指定fragment
		}
	}

	protected void initTemplate(Summary summary, Item result) {
		// Uses item index 0.
		initTemplate(summary, 0, result);
	}

	/**
	 * Does nothing when result is null. Otherwise the cached slot is checked first, so a fragment
	 * stored earlier for that index is reused whatever the style. For example, style 2 at index 3
	 * stores EnterpriseSortFragment(3), the object kept from the two created for that style, in
	 * fragments[3].
	 */
	protected void initTemplate(Summary summary, int itemIdx, Item result) {
		System.out.println("result == null-->" + (result == null));
		if (result != null) {
			System.out.println("summary = " + summary);
			System.out.println("result = " + result);
			// result.item_data_category must be non-null here, because size() is called on it.
			System.out.println("result item_data_category size= " + result.item_data_category.size());
			Fragment tmplFragment = fragments[itemIdx];
			MenuItem item = summary.item_list.get(itemIdx);
			// currentStyle is set even for styles 4 and 5, which return without showing a
			// fragment, so the next key press in onKeyDown goes to backToMain.
			currentStyle = item.style;
			System.out.println("item.style = "+item.style);
			if (tmplFragment == null) {
				try {
					System.out.println("currentStyle = "+currentStyle);
					switch (item.style) {
					case 0:
						tmplFragment = new UITemplateNewMainFragment();
						break;
					case 1:
						tmplFragment = new UITemplateNewsFragment(summary, itemIdx, result);
						break;
					case 2:
						tmplFragment = new UITemplateEnterpriseFragment(summary, itemIdx, result);
						tmplFragment = new EnterpriseSortFragment(itemIdx);
						break;
					case 3:
						tmplFragment = new UITShopFrament();
						break;
					case 4:
						// Style 4 starts SupplyActivity and returns without caching or switching
						// anything; style 5 just returns.
						Intent intent = new Intent(this, SupplyActivity.class);
						startActivity(intent);
						return;
					case 5:
						return;
					default:
						tmplFragment = new UITemplateEmptyFragment();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				fragments[itemIdx] = tmplFragment;
			}
			switchContent(tmplFragment);
			currentTmplFragment = tmplFragment;
		}
	}

	/**
	 * Starts an activity for a home-page button based on its menu_style, using the same pairings
	 * as the left menu: 2 news, 3 enterprise, 4 supply, 5 recruit, 6 product. Any other style
	 * starts nothing.
	 */
	protected void initNewMainFaceTemplate(HomePageBean hpBean,int buttonIdx,Item result) {
		isMenuLeft = false;
		Fragment tmplFragment = null;
		boolean isChange = false;

		String buttonTitle = hpBean.data.button.get(buttonIdx).title;
		System.out.println("buttonTitle = "+buttonTitle);
		int mstyle = hpBean.data.button.get(buttonIdx).menu_style;
		if (mstyle == 2) {
			Intent newsintent = new Intent(NewMainActivity.this,News2Activity.class);
			newsintent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			newsintent.putExtra("title", hpBean.data.button.get(buttonIdx).title);
			newsintent.putExtra("menu_id",hpBean.data.button.get(buttonIdx).id);
			startActivity(newsintent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		} else if (mstyle == 3) {
			Intent intent = new Intent(NewMainActivity.this,EnterpriseSortActivity.class);
			intent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			intent.putExtra("title", hpBean.data.button.get(buttonIdx).title);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		} else if (mstyle == 5) {
			Intent intent = new Intent(NewMainActivity.this,RecruitSortActivity.class);
			intent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			intent.putExtra("title", hpBean.data.button.get(buttonIdx).title);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		} else if (mstyle == 4) {
			Intent intent = new Intent(NewMainActivity.this,Supply2Activity.class);
			intent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			intent.putExtra("title", hpBean.data.button.get(buttonIdx).title);
			intent.putExtra("menu_style",hpBean.data.button.get(buttonIdx).menu_style);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		} else if (mstyle == 6) {
			Intent intent = new Intent(NewMainActivity.this,ProductActvity.class);
			intent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			intent.putExtra("title", hpBean.data.button.get(buttonIdx).title);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}

		if (isChange) {
			currentTmplFragment = tmplFragment;
		}
	}
	/**
	 * 返回主页面
	 */
	public void backToMain() {
		closeLeftMenu(m_qqMenuLayout.getChildAt(0));
		mNewAdapter.changeSelected(0);	//回到主页面处于Item=0
		currentStyle = 0;
	}

	private long exitTime = 0;     //退出标志
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		System.out.println("currentStyle = "+currentStyle);
		if (currentStyle != 0) {
			backToMain();
			System.out.println("dsfdsfdsfsdfsdfs");
		} else if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
        	// Double-press to exit. With exitTime at 0, a press at 10000 ms shows the toast and
        	// stores 10000; a second press at 11500 ms is 1500 ms later, which is not over 2000,
        	// so the app finishes and exits.
        	if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
            	finish();
                System.exit(0);
            }
        	// Both drawers are closed on either back-press path.
        	closeRightMenu(m_qqMenuLayout.getChildAt(0));
        	closeLeftMenu(m_qqMenuLayout.getChildAt(0));
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
        	closeRightMenu(m_qqMenuLayout.getChildAt(0));
        	openLeftMenu(m_qqMenuLayout.getChildAt(0));
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
			closeLeftMenu(m_qqMenuLayout.getChildAt(0));
			// The right drawer opens 380 ms after the left close starts, on a posted runnable.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openRightMenu(m_qqMenuLayout.getChildAt(0));
				}
			}, 380);
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				 && event.getRepeatCount() == 0) {
			// Volume keys show a toast and are consumed here instead of going to super.
			Toast.makeText(this, "VOLUME+", Toast.LENGTH_SHORT).show();
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				 && event.getRepeatCount() == 0) {
			Toast.makeText(this, "VOLUME-", Toast.LENGTH_SHORT).show();
		} else {
			// Any other key, and any repeated press, goes to the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the image-cache service is stopped here; the upload service started in onCreate
		// keeps running.
		if (imgCacheDownService != null) {
			stopService(imgCacheDownService);
		}
		// The receiver is registered only on the path where leftMenuData was non-null, so the same
		// check decides whether to unregister it.
		if (leftMenuData != null) {
			unregisterReceiver(registerReceiver);
		}
	}
	
	private boolean isMenuLeft = true;

}
