/*
 * Hosts the app's main screen. onCreate reads the cached summary and side-menu data through
 * PanguDataUtil, and if either is missing it hands off to StartActivity. Otherwise summary.style
 * picks one of two layouts: a DrawerLayout with a left menu list and a right drawer, or a tab bar
 * layout. Either way, a template fragment is placed in the R.id.mainframe container. Template
 * fragments are built once per menu index, cached in the fragments array and swapped by hiding the
 * visible one, so currentTmplFragment must always name the fragment on screen. Login state is
 * shown in a header and refreshed by broadcasts, and onKeyDown uses currentStyle to choose between
 * drawer key handling and returning to the home template.
 */
package com.gallafen.pantongzhuang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.gallafen.pantongzhuang.adapter.NewMenuListAdapter;
import com.gallafen.pantongzhuang.fragment.EnterpriseSortFragment;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.MenuItem;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Config;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.util.update.MenuData;
import com.gallafen.pantongzhuang.view.HomePageBean;
import com.gallafen.pantongzhuang.view.LoginMessage;
import com.gallafen.pantongzhuang.view.UserLoginView;

import java.io.FileNotFoundException;

public class MainActivity extends FragmentActivity {
	public static final String TAG = MainActivity.class.getName();
	private ListView listView;
	private NewMenuListAdapter mNewAdapter;
	/**
	 * Loaded in onCreate; its style chooses the layout and its item_list gives the style of each
	 * template index. The key and menu handlers read it without a null check, so they rely on
	 * onCreate having taken the data-present path.
	 */
	Summary summary = null;
	private LeftMenuData leftMenuData;
	protected TextView account_tv;
	protected Button login_button;
	private DrawerLayout m_qqMenuLayout;
	/**
	 * Style of the last template chosen, with 0 meaning the home template; onKeyDown treats any
	 * other value as away from home.
	 */
	private int currentStyle;
	/**
	 * 各菜单项对应的Fragment缓存
	 */
	private Fragment[] fragments;
	/**
	 * 当前一级类型fragment
	 */
	private Fragment currentTmplFragment;

	private TextView textView1_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("MainActivity");
		summary = PanguDataUtil.getInstance().getSummary(MainActivity.this,
				false);
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(
				MainActivity.this);
		// Either cache missing sends the user to StartActivity and ends this screen; onDestroy
		// then skips System.exit because one of the two is still null.
		if (summary == null || leftMenuData == null) {
			Intent intent = new Intent(MainActivity.this, StartActivity.class);
			startActivity(intent);
			finish();
		} else {
			fragments=new Fragment[10];
			//首页资源获取
			Item result = null;
			// A missing file only prints the stack trace; result stays null and initTemplate then
			// shows nothing.
			try {
				result = (Item) PanguDataUtil.getInstance().getJsonObject(
						Config.getItemFilenme(0), Item.class, MainActivity.this);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// The side-menu data is read a second time with the application context; a failure
			// here is only logged, and the drawer branches still pass the value to
			// NewMenuListAdapter.
			leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(
					getApplicationContext());
			//获取侧栏数据失败
			if (leftMenuData == null) {
				Log.e("MyLog", "侧栏菜单数据加载失败");
			}
			Log.e("-->summary.style" , "" + summary.style);
			// Styles matching neither constant fall to the same drawer setup as
			// MAIN_TAB_STYLE_QQMENU, so only MAIN_TAB_STYLE_TABBAR gets the tab layout.
			if (summary.style == Constants.MAIN_TAB_STYLE_QQMENU) {
				initQQMenuLayout();
				initNewMenuList();
				initMainFragment(0);
			} else if (summary.style == Constants.MAIN_TAB_STYLE_TABBAR) {
				initTabbarLayout();
				initTemplate(summary,result);
			} else {
				initQQMenuLayout();
				initNewMenuList();
				initMainFragment(0);
			}

			// Header views, their listeners and the login receiver are wired only for the drawer
			// styles; in tab bar mode account_tv and login_button stay null.
			if (summary.style != Constants.MAIN_TAB_STYLE_TABBAR) {
				initLoginView();
				setListener();
				registerRegisterBrocast();
			}
		}

	}
	
	/**
	 * super is not called and outState is left empty, so no view or fragment state is saved for
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * When the stored login flag is set but no UserLoginView is stored, the header views keep
	 * their layout defaults.
	 */
	private void initLoginView() {
		account_tv = (TextView) findViewById(R.id.textView1_tv);
		login_button = (Button) findViewById(R.id.login_bt);
		// 判断登录状态
		boolean loginState = ToolUtil.getLoginStatu(MainActivity.this);
		if (loginState) {
			UserLoginView userLoginView = ToolUtil
					.getUserLoginView(MainActivity.this);
			if (userLoginView != null) {
				String account = userLoginView.getAccount();
				account_tv.setText("下午好");
				login_button.setText(account);	
				login_button.setBackgroundColor(Color.TRANSPARENT);
			}

		} else {
			account_tv.setText("游客，你好");
			login_button.setText("立即登录");
			login_button.setBackgroundResource(R.drawable.nowlogin);
		}
	}

	/**
	 * Both the head image and the login button open PersonCenterActivity when logged in and
	 * LoginActivity otherwise, then queue a left-drawer close and reset the menu selection to 0.
	 */
	private void setListener() {
		findViewById(R.id.t_user_head_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean loginState = ToolUtil.getLoginStatu(MainActivity.this);
						System.out.println("loginState = " + loginState);
						if (loginState) {
							Intent perintent = new Intent(MainActivity.this,
									PersonCenterActivity.class);
							startActivity(perintent);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else {
							Intent lrIntent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(lrIntent);
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
						// A zero-delay post puts the close on the main thread's queue, so it runs
						// after this click callback has returned.
						new Handler().postDelayed(new Runnable() {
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
				boolean loginState = ToolUtil.getLoginStatu(MainActivity.this);
				System.out.println("loginState = " + loginState);
				if (loginState) {
					Intent intent = new Intent(MainActivity.this,
							PersonCenterActivity.class);
					startActivity(intent);
				} else {
					Intent lrIntent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(lrIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
				
				new Handler().postDelayed(new Runnable() {
			        public void run() {
			        	closeLeftMenu(m_qqMenuLayout.getChildAt(0));
						mNewAdapter.changeSelected(0);
			        }
			    }, 0);
			}
		});
	}

	/**
	 * 注册注册广播
	 */
	private void registerRegisterBrocast() {
		// Registered once from onCreate, and only for the drawer styles.
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOGIN_SUCCESS");
		filter.addAction("CANCEL_LOGIN");
		registerReceiver(registerReceiver, filter);
	}

	/**
	 * LOGIN_SUCCESS rereads the stored user and, if there is one, shows its account on the button
	 * and saves the logged-in flag. CANCEL_LOGIN restores the guest text and the login button
	 * image.
	 */
	private BroadcastReceiver registerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateData(intent);
		}

		private void updateData(Intent intent) {
			String action = intent.getAction();
			// 进行数据显示操作
			if ("LOGIN_SUCCESS".equals(action)) {
				UserLoginView userLoginView = ToolUtil
						.getUserLoginView(MainActivity.this);
				if (userLoginView != null) {
					String account = userLoginView.getAccount();
					String password = userLoginView.getPassword();
					String id = userLoginView.getId();
					account_tv.setText("下午好");
					login_button.setText(account);
					login_button.setBackgroundColor(Color.TRANSPARENT);
					ToolUtil.setLoginStatu(MainActivity.this, true);
				}

			} else if ("CANCEL_LOGIN".equals(action)){
				account_tv.setText("游客，你好");
				login_button.setText("立即登录");
				login_button.setBackgroundResource(R.drawable.nowlogin);
			}
		}
	};

	/**
	 * Builds or reuses the home template fragment for itemIdx, but the data file read is always
	 * the one for index 0. With a null result nothing is shown and currentStyle stays unchanged.
	 */
	private void initMainFragment(int itemIdx){
		//获取首页数据
		Item result = null;
		try {
			result = (Item) PanguDataUtil.getInstance().getJsonObject(
					Config.getItemFilenme(0), Item.class, MainActivity.this);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("result == null-->" + (result == null));
		if (result != null) {
			System.out.println("result = " + result);
			// 根据不同的类型来进行显示
			Fragment tmplFragment = fragments[itemIdx];
			// Throws IndexOutOfBoundsException when itemIdx is beyond summary.item_list.
			MenuItem item = summary.item_list.get(itemIdx);
			this.currentStyle = item.style;
			if (tmplFragment == null) {
				try {
					tmplFragment = new UITemplateNewMainFragment(summary, itemIdx, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fragments[itemIdx] = tmplFragment;
			}		
			switchContent(tmplFragment);
			// Assigned after switchContent so that call hides the fragment that was visible
			// before.
			currentTmplFragment=tmplFragment;
		}

	}
	
	/**
	 * Here a row click opens a module activity instead of swapping fragments.
	 */
	private void initNewMenuList() {
		listView = (ListView) findViewById(R.id.t_list_menu);
		mNewAdapter = new NewMenuListAdapter(leftMenuData,
				R.layout.t_menu_list_item, this);
		listView.setAdapter(mNewAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 点击菜单的时候需要做切换页面
				final int pos = position + 1;
				// Row positions are shifted by one against leftMenuData.data and the adapter
				// selection, so row 0 maps to data entry 1. Selection 0 is the value the close
				// paths reset to.
				mNewAdapter.changeSelected(pos);
				
				// Queued with zero delay, so startItem runs after onItemClick returns.
				new Handler().postDelayed(new Runnable() {
				        public void run() {
				        	startItem(pos);
				        }
				    }, 0);
			}

			// Maps menu_style to an activity: 2 NewsActivity, 3 EnterpriseSortActivity, 4
			// SupplyActivity, 5 RecruitSortActivity, 6 ProductActvity. Each gets menuData.port as
			// the "uriPort" extra. Any other style opens nothing but still closes the drawer.
			// Example: a tap on row 1 gives pos 2, so leftMenuData.data.get(2).menu_style decides.
			void startItem(int pos) {
				MenuData menuData = leftMenuData.data.get(pos);
				switch (menuData.menu_style) {
				case 2://新闻
					Intent newsintent = new Intent(MainActivity.this,NewsActivity.class);
					newsintent.putExtra("uriPort",menuData.port);
					startActivity(newsintent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					break;
				case 3://企业通讯录
					Intent enterpriseintent = new Intent(MainActivity.this,EnterpriseSortActivity.class);
					enterpriseintent.putExtra("uriPort",menuData.port);
					startActivity(enterpriseintent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					break;
				case 4://供需
					Intent suIntent = new Intent(MainActivity.this,SupplyActivity.class);
					suIntent.putExtra("uriPort",menuData.port);
					startActivity(suIntent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

					break;
				case 5://招聘
					Intent reIntent = new Intent(MainActivity.this,RecruitSortActivity.class);
					reIntent.putExtra("uriPort",menuData.port);
					startActivity(reIntent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

					break;
				case 6://商品
					Intent proIntent = new Intent(MainActivity.this,ProductActvity.class);
					proIntent.putExtra("uriPort",menuData.port);
					startActivity(proIntent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					break;
				default:
					break;
				}

				// Queued after startActivity, so the drawer is shut and the selection reset when
				// the user comes back.
				new Handler().postDelayed(new Runnable() {
				        public void run() {
				        	closeLeftMenu(m_qqMenuLayout.getChildAt(0));
							mNewAdapter.changeSelected(0);
				        }
				    }, 0);
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Selection by keyboard or trackball uses the same one-row shift as clicks.
				mNewAdapter.changeSelected(position + 1);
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
		// Needs activity_main0 already set, since the drawer is looked up by id. The right drawer
		// starts locked closed, so only openRightMenu can show it.
		m_qqMenuLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		
		Bitmap bm = PanguDataUtil.getInstance().getLocalBitmap("home_backdrop.png", this);
		Drawable drawable = new BitmapDrawable(bm);
		m_qqMenuLayout.setBackgroundDrawable(drawable);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	private void initEvents() {
		m_qqMenuLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Child 0 of the DrawerLayout is the main content that moves and shrinks while a
				// drawer slides.
				View mContent = m_qqMenuLayout.getChildAt(0);
				View mMenu = drawerView;
				//左侧
				if (drawerView.getTag().equals("LEFT")) {
					// Example at slideOffset 0.5: scale 0.5, content scale 0.9, menu scale 0.85,
					// menu alpha 0.8, and the content moves right by half the menu width. At
					// offset 1 these reach 0.8, 1, 1 and the full width.
					float scale = 1 - slideOffset;
					float rightScale = 0.8f + scale * 0.2f;
					float leftScale = 1 - 0.3f * scale;
					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));

					ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
					// Pivot at the content's left edge and vertical middle, so shrinking keeps it
					// against the opened menu.
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
				//右侧
				else {
					// The content moves left by the drawer width times the offset and shrinks
					// toward its right edge. Example: at offset 0.5 it shifts by half the width
					// and scales to 0.9.
					ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					float rightScale = 0.8f + (1 - slideOffset) * 0.2f;
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@SuppressLint("RtlHardcoded")
			@Override
			public void onDrawerClosed(View drawerView) {
				// Re-locks the right drawer after any drawer closes, so a swipe cannot open it;
				// the left drawer's lock is not changed.
				m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}

	/**
	 * 左侧打开
	 * 
	 * @param view
	 */
	@SuppressLint("RtlHardcoded")
	public void openLeftMenu(View view) {
		// Unlocking after opening lets the user swipe the drawer shut again.
		m_qqMenuLayout.openDrawer(Gravity.LEFT);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
	}

	/**
	 * 关闭左侧
	 * @param view
	 */
	@SuppressLint("RtlHardcoded")
	public void closeLeftMenu(View view) {
		// Locking closed forces the drawer shut, and the unlock afterwards lets it be swiped open
		// again; the View parameter is not read.
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		m_qqMenuLayout.closeDrawer(Gravity.LEFT);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
	}

	/**
	 * 右侧打开
	 * @param view
	 */
	@SuppressLint("RtlHardcoded")
	public void openRightMenu(View view) {
		m_qqMenuLayout.openDrawer(Gravity.RIGHT);
		// Unlocked after opening so it can be swiped shut; onDrawerClosed locks it again once it
		// closes.
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}

	/**
	 * 关闭右侧
	 *
	 * @param view
	 */
	@SuppressLint("RtlHardcoded")
	public void closeRightMenu(View view) {
		// Same lock, close and unlock order as closeLeftMenu. The unlock is undone by
		// onDrawerClosed when the close finishes.
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		m_qqMenuLayout.closeDrawer(Gravity.RIGHT);
		m_qqMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}

	
	
	/**
	 * Wires the same ListView so that a row click swaps template fragments through initTemplate
	 * instead of starting activities. It replaces any adapter and listeners set by
	 * initNewMenuList.
	 */
	protected void initMenuList(Summary result) {
		listView = (ListView) findViewById(R.id.t_list_menu);
		mNewAdapter = new NewMenuListAdapter(leftMenuData,
				R.layout.t_menu_list_item, this);
		listView.setAdapter(mNewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击菜单的时候需要做切换页面
				final int pos = position + 1;
				mNewAdapter.changeSelected(pos);
				
				new Handler().postDelayed(new Runnable() {
				        public void run() {
				        	startItem(pos);
				        }
				    }, 0);
			}

			// itemIdx is the shifted row position. The file is found through
			// summary.item_list.get(itemIdx).item_id, so itemIdx must lie inside item_list and
			// below 10. Unlike initNewMenuList, it does not reset the selection to 0.
			void startItem(int itemIdx) {
				Item result = null;
				try {
					Log.e("MyLog", Config.getItemFilenme(itemIdx));
					result = (Item) PanguDataUtil.getInstance().getJsonObject(
							Config.getItemtFilenameByItemIdx(summary.item_list
									.get(itemIdx).item_id), Item.class,
							MainActivity.this);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				initTemplate(summary, itemIdx, result);
			
				new Handler().postDelayed(new Runnable() {
				        public void run() {
				        	closeLeftMenu(m_qqMenuLayout.getChildAt(0));
				        }
				    }, 0);
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mNewAdapter.changeSelected(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Order matters: setContentView must precede initView's lookup of R.id.id_drawerLayout, and
	 * initEvents uses the m_qqMenuLayout field that initView sets.
	 */
	private void initQQMenuLayout() {
		setContentView(R.layout.activity_main0);
		initView();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process only when this screen finishes after a full start; when onCreate
		// redirected, one value is null and the process stays alive for StartActivity.
		if (isFinishing() && summary != null && leftMenuData != null) {
			System.exit(0);
		}
	}

	protected void cancelLogin() {
		RequestParams params = new RequestParams();
		// Assumes a stored UserLoginView; its id is sent as "id" to the URL from
		// ToolUtil.getCancelLogin, and the reply arrives on cancelHandler.
		params.put("id", ToolUtil.getUserLoginView(MainActivity.this).getId());

		AsyncGotUtil.postAsyncStr(ToolUtil.getCancelLogin(), params,
				cancelHandler);
	}

	private Handler cancelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For HANDRESUTL_OK, msg.obj holds the response body as a LoginMessage in JSON. Status
			// 1 clears the login flag and shows the guest text, and any other status toasts the
			// server's message. Every other msg.what shows a network failure toast.
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				Gson gson = new Gson();
				LoginMessage lm = gson.fromJson(msg.obj.toString(),
						LoginMessage.class);
				if (lm.status == 1) {
					ToolUtil.setLoginStatu(MainActivity.this, false);
					account_tv.setText("游客，你好");
					login_button.setText("立即登录");
				} else {
					Toast.makeText(getApplicationContext(), lm.message,
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				Toast.makeText(getApplicationContext(), "注销失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initTabbarLayout() {
		setContentView(R.layout.activity_main1);
		
	}
	
	/**
	 * The first call replaces the container content under the tag "MAIN". Later calls hide
	 * currentTmplFragment and then either show the target, if already added, or add it. Fragments
	 * are hidden rather than removed, so each keeps its views; passing the visible fragment hides
	 * and shows it, leaving it on screen.
	 */
	private void switchContent(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		
		if (currentTmplFragment==null){
			fragmentTransaction.replace(R.id.mainframe, fragment,"MAIN");
		}
		else {
			if (fragment.isAdded())
				fragmentTransaction.hide(currentTmplFragment).show(fragment);
			else
				fragmentTransaction.hide(currentTmplFragment).add(R.id.mainframe, fragment);
		}
					
		fragmentTransaction.commit();
	}

	protected void initTemplate(Summary summary, Item result) {
		// The tab bar start and backToMain both go to index 0.
		initTemplate(summary, 0, result);
	}

	protected void initTemplate(Summary summary, int itemIdx, Item result) {
		System.out.println("result == null-->" + (result == null));
		if (result != null) {
			System.out.println("summary = " + summary);
			System.out.println("result = " + result);
			// result.item_data_category must be non-null here, since its size is printed.
			System.out.println("result item_data_category size= "
					+ result.item_data_category.size());

			// 根据不同的类型来进行显示
			Fragment tmplFragment = fragments[itemIdx];
			MenuItem item = summary.item_list.get(itemIdx);
			// currentStyle changes before the switch, so styles 4 and 5, which return without
			// showing a fragment, still put onKeyDown on its away-from-home path.
			this.currentStyle = item.style;
			System.out.println("item.style = " + item.style);
			if (tmplFragment == null) {
				try {
					System.out.println("currentStyle = " + currentStyle);
					// Style 0 is the home template, 1 news, 2 the enterprise sort fragment, 3 the
					// shop fragment, and any unlisted style an empty fragment.
					switch (item.style) {
					case 0:
						tmplFragment = new UITemplateNewMainFragment(summary, itemIdx, result);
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
						Intent intent = new Intent(MainActivity.this,
								SupplyActivity.class);
						startActivity(intent);
						// Returns before caching, so each selection of this index starts
						// SupplyActivity again and switches no fragment.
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
			currentTmplFragment=tmplFragment;

		}
	}

    /**
     * Opens the activity for a home page button: menu_style 2, 3, 5 and 4 each start their
     * activity with the button's port as "uriPort", and other styles start nothing. buttonIdx must
     * be a valid index into hpBean.data.button.
     */
    protected void initNewMainFaceTemplate(HomePageBean hpBean,int buttonIdx, Item result) {
    	isMenuLeft = false;
        Fragment tmplFragment = null;
        String buttonTitle = hpBean.data.button.get(buttonIdx).title;
        System.out.println("buttonTitle = " + buttonTitle);
        int index = 0;
        // 2 新闻板块 3 企业板块 4供需板块 5招聘板块
        int mstyle = hpBean.data.button.get(buttonIdx).menu_style;
        if (mstyle == 2) {//新闻
        	Intent newsintent = new Intent(MainActivity.this,NewsActivity.class);
			newsintent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			startActivity(newsintent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		} 
        else if (mstyle == 3) {//企业通讯录
        	Intent intent = new Intent(MainActivity.this,EnterpriseSortActivity.class);
			intent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
        else if (mstyle == 5) {//招聘
        	Intent intent = new Intent(MainActivity.this,RecruitSortActivity.class);
			intent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
        else if (mstyle == 4) {//供需
        	Intent intent = new Intent(MainActivity.this,SupplyActivity.class);
			intent.putExtra("uriPort",hpBean.data.button.get(buttonIdx).port);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
      
        if (index != 0) {
            currentTmplFragment = tmplFragment;
        }
    }
    
	/**
	 * 回到主界面
	 */
	public void backToMain() {
		// Shows the index 0 template with the home data file, closes the left drawer and resets
		// the selection. It needs the drawer layout and menu adapter set up by the drawer path of
		// onCreate.
		Item result = null;
		try {
			result = (Item) PanguDataUtil.getInstance().getJsonObject(
					Config.getItemFilenme(0), Item.class, MainActivity.this);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("result = " + result);
		initTemplate(summary, result);
		closeLeftMenu(m_qqMenuLayout.getChildAt(0));
		mNewAdapter.changeSelected(0);
		// Reset even when the home data is missing, so the next key press goes through the home
		// branch of onKeyDown.
		currentStyle = 0;
	}
    
	/**
	 * At home (currentStyle 0) with MAIN_TAB_STYLE_QQMENU, the first presses of back, menu, search
	 * and volume up are handled here, and other keys or styles go to the framework. Away from home
	 * every key, back included, returns to the home template and is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		System.out.println("currentStyle = " + currentStyle);
		if (currentStyle == 0) {
			if (summary.style == Constants.MAIN_TAB_STYLE_QQMENU) {
				// 退出程序时
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getRepeatCount() == 0) {
					// Example: with exitTime 0, a press at t=10000 ms differs by 10000 > 2000, so
					// the toast shows and exitTime becomes 10000. A second press at 11500 differs
					// by 1500, so the app finishes and the process exits.
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						finish();
						System.exit(0);
					}
					// Runs after both branches, so the first back press also closes both drawers.
					closeRightMenu(m_qqMenuLayout.getChildAt(0));
					closeLeftMenu(m_qqMenuLayout.getChildAt(0));
					return isKeyDown;
				}
				// 左侧菜单时
				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& event.getRepeatCount() == 0) {
					// The menu key shuts the right drawer before opening the left one.
					closeRightMenu(m_qqMenuLayout.getChildAt(0));
					openLeftMenu(m_qqMenuLayout.getChildAt(0));
					return isKeyDown;
				}

				// 右侧菜单时
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)
						&& event.getRepeatCount() == 0) {
					closeLeftMenu(m_qqMenuLayout.getChildAt(0));
					// 延时后打开右侧菜单
					new Handler().postDelayed(new Runnable() {
						public void run() {
							openRightMenu(m_qqMenuLayout.getChildAt(0));
						}
					}, 380);

					return isKeyDown;
				}

				if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
						&& event.getRepeatCount() == 0) {
					Toast.makeText(MainActivity.this, "VOLUME+",
							Toast.LENGTH_SHORT).show();
					return isKeyDown;
				}

				if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
						&& event.getRepeatCount() == 0) {
					Toast.makeText(MainActivity.this, "VOLUME-",
							Toast.LENGTH_SHORT).show();
					return isKeyDown;
				}

			}
			isKeyDown = super.onKeyDown(keyCode, event);
			return isKeyDown;
		}
		else {
		    backToMain();
		    System.out.println("dsfdsfdsfsdfsdfs");
		}
		return isKeyDown;
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	private boolean isMenuLeft = true;

}
