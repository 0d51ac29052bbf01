/*
 * Shows two paged lists on one screen, recruitment posts and job seekers, and two buttons switch
 * which list is visible. setData takes the recruitment endpoint from the intent, or from a value
 * saved earlier in shared preferences, and takes the job endpoint from the left-menu data. It then
 * posts page-1 requests, and their string replies arrive on rehandler and jobhandler. Each handler
 * parses the JSON with Gson, replaces its list on page 1 or appends on later pages, advances its
 * page counter and refreshes its adapter. Pulling up on a list asks for the next page, the
 * condition text opens a category picker whose result restarts the visible list at page 1, and
 * each row's button fetches a phone number and places a call.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.ForJobDetail;
import com.gallafen.pantongzhuang.view.ForJobsView;
import com.gallafen.pantongzhuang.view.ForJobsView.ForJobInfo;
import com.gallafen.pantongzhuang.view.RecruitInfoModel;
import com.gallafen.pantongzhuang.view.RecruitmentData;
import com.gallafen.pantongzhuang.view.RecruitmentData.RecruitmentCategory;
import com.gallafen.pantongzhuang.view.RecruitmentData.RecruitmentInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecruitSortActivity extends Activity implements OnClickListener{

	private PullToRefreshListView lv_recruitSort;
	private PullToRefreshListView lv_jobSort;
	private List<RecruitmentInfo> recruitmentInfos;
	private List<ForJobInfo> forJobInfos;
	/**
	 * Holds the most recently parsed recruitment reply; it is static, so it is shared by every
	 * instance of this activity.
	 */
	public static RecruitmentData rtdata;
	/**
	 * Filled only from the first reply that parses, and cleared in onDestroy; the condition picker
	 * in onClick will not open while it is null.
	 */
	public static List<RecruitmentCategory> recruitSortcategory;
	protected ForJobsView jobData;
	private RSAdapter rsAdapter;
	private JobAdapter fjAdapter;
	private Button recruitbt;
	private Button forjobbt;
	public TextView tv_condition;
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions option = Const.options();
	/**
	 * reUriPort is the recruitment endpoint and toReUri is a copy of it made in setData; list
	 * requests use toReUri, while the row call button uses reUriPort.
	 */
	private String reUriPort,toReUri;
	private String jobUriPort;
	private String toJobUri;
	private LeftMenuData leftMenuData;
	
	/**
	 * 刷新的消息处理
	 */
	private Handler rehandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes first close the progress dialog and stop the refresh indicator;
			// clearing isRefreshing lets the next pull-up send a request.
			CustomProgress.disDia();

			lv_recruitSort.onRefreshComplete();
			isRefreshing=false;
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				if(msg.obj == null || TextUtils.isEmpty(msg.obj.toString())){
					Toast.makeText(getApplicationContext(), "没有更多招聘数据", Toast.LENGTH_SHORT).show();
					if(repage == 1){
						recruitmentInfos=new ArrayList<RecruitmentInfo>();
						rsAdapter.notifyDataSetChanged();
					}
				}
				rtdata=new Gson().fromJson((String) msg.obj, RecruitmentData.class);
				// A missing or empty data array leaves repage unchanged, so the next pull-up asks
				// for the same page again.
				if(rtdata == null || rtdata.data == null || rtdata.data.size() == 0){
					Toast.makeText(getApplicationContext(), "没有更多招聘数据", Toast.LENGTH_SHORT).show();
					if(repage == 1){
						recruitmentInfos=new ArrayList<RecruitmentInfo>();
						rsAdapter.notifyDataSetChanged();
					}
				} else{
					// Page 1 means a first load or a reset by a category filter, so the reply
					// replaces the list, and later pages append. Example: after two pages of 10
					// items each, recruitmentInfos holds 20 and repage is 3, which the next
					// pull-up sends.
					if(repage == 1){
						recruitmentInfos = rtdata.data;
					} else {
						recruitmentInfos.addAll(rtdata.data);						
					}
					repage++;
					rsAdapter.notifyDataSetChanged();
				}

				// Only the first parsed reply sets the categories; later replies, filtered ones
				// included, leave them as they are.
				if(recruitSortcategory == null && rtdata != null)
					recruitSortcategory = rtdata.category;
				rsAdapter.notifyDataSetChanged();				
				break;
			default:
				break;
			}
		}
	};
	private Handler jobhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Unlike rehandler, this handler does not close the progress dialog; the job filter
			// request in onActivityResult shows none.
			lv_jobSort.onRefreshComplete();
			isfjfreshing = false;
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "求职数据加载失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				// An empty reply on page 1 clears the list and ends the handler; on later pages
				// control falls through to parsing.
				if(msg.obj == null || TextUtils.isEmpty(msg.obj.toString())){
					Toast.makeText(getApplicationContext(), "没有更多求职数据", Toast.LENGTH_SHORT).show();
					if(fjpage == 1){
						forJobInfos=new ArrayList<ForJobInfo>();
						fjAdapter.notifyDataSetChanged();
						break;
					}
				}
				jobData=new Gson().fromJson((String) msg.obj, ForJobsView.class );
				// Missing or empty data ends the handler without advancing fjpage, so the next
				// pull-up repeats the same page.
				if(jobData == null || jobData.data == null || jobData.data.size() == 0){
					Toast.makeText(getApplicationContext(), "没有更多求职数据", Toast.LENGTH_SHORT).show();
					if(fjpage == 1){
						forJobInfos=new ArrayList<ForJobInfo>();
						fjAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Same replace-or-append rule as the recruitment list; fjpage then points at the
				// page to request next.
				if(fjpage == 1){
					forJobInfos = jobData.data;
				} else {
					forJobInfos.addAll(jobData.data);
				}
				fjpage++;
				fjAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Both flags keep pull-up requests from overlapping: each is set when a request is sent and
	 * cleared by its handler on any reply.
	 */
	private boolean isfjfreshing=true;
	private boolean isRefreshing;
 
	/**
	 * The next page number to request for each list; each starts at 1 and is reset to 1 when a
	 * category filter is applied.
	 */
	private int repage=1,fjpage=1;
	/**
	 * Category filters stay null until the picker returns a result; after that they go out as
	 * category_id on every pull-up request for that list.
	 */
	private Integer reCategory_id = null;
	private Integer fjCategory_id = null;
	private int currentPage = 0;  // 0 表示当前的是招聘界面，1表示当是求职界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recruit_job);
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.titlebar);
		// A failure to read the title colour is ignored, so the title bar keeps the background set
		// in its layout.
		try{
            rl.setBackgroundColor(ToolUtil.getTitleBackColor(RecruitSortActivity.this));		    
		}catch(Exception e){
			
		}
		
		// leftMenuData supplies the app_id sent with every request, so it must be loaded before
		// setData runs below.
		leftMenuData=PanguDataUtil.getInstance().getLeftMenuData(RecruitSortActivity.this);
		View back = findViewById(R.id.backRl);
		if (back!=null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}
		recruitbt = (Button) findViewById(R.id.recruitbt);
		forjobbt = (Button) findViewById(R.id.forjobbt);
		recruitbt.setOnClickListener(this);
		forjobbt.setOnClickListener(this);
		
		// 对筛选条件的设置
		tv_condition = (TextView) findViewById(R.id.tv_condition);
		tv_condition.setOnClickListener(this);
		
		recruitmentInfos=new ArrayList<RecruitmentInfo>();
		rsAdapter=new RSAdapter(this);
		lv_recruitSort=(PullToRefreshListView)findViewById(R.id.recruitSort_lv);
		// Only pull-up is enabled, so the gesture only loads further pages; the labels go on the
		// end loading layout (false, true).
		lv_recruitSort.setMode(Mode.PULL_UP_TO_REFRESH);
		lv_recruitSort.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚下拉时，显示的提示
		lv_recruitSort.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");// 刷新时
		lv_recruitSort.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
		lv_recruitSort.setAdapter(rsAdapter);			// 绑定适配器
		
		isRefreshing=false;
		lv_recruitSort.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The gesture is dropped while a request is outstanding, so the same repage is not
				// requested twice.
				if(isRefreshing==false){
					isRefreshing=true;
				pullREToUpRefresh(repage);
			}}
		});
		
		// 求职列表
		forJobInfos = new ArrayList<ForJobsView.ForJobInfo>();
		fjAdapter = new JobAdapter( this);
		lv_jobSort=(PullToRefreshListView)findViewById(R.id.jobSort_lv);
		lv_jobSort.setMode(Mode.PULL_UP_TO_REFRESH);
		lv_jobSort.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚下拉时，显示的提示
		lv_jobSort.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");// 刷新时
		lv_jobSort.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
		lv_jobSort.setAdapter(fjAdapter);
		isfjfreshing=false;
		lv_jobSort.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isfjfreshing==false){
					isfjfreshing=true;
					// The page passed in is fjpage as it stands now; it rises only when jobhandler
					// gets a non-empty page.
					pullFORJOBToUpRefresh(fjpage);
					
				}
			}
		});
		
		
		// The recruitment list is shown by default, which matches currentPage 0.
		lv_recruitSort.setVisibility(View.VISIBLE); // 默认设置显示招聘列表
		lv_jobSort.setVisibility(View.GONE);

		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}

		// Runs after both lists and adapters exist, because its replies update them through the
		// handlers.
		setData();
		
		// 招聘列表
		lv_recruitSort.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("click this position");
			  	Intent intent = new Intent(RecruitSortActivity.this , RecruitDetailActivity.class);
				intent.putExtra("uriPort", reUriPort);
				// id is the adapter's getItemId value, which equals the row index into
				// recruitmentInfos.
				RecruitmentInfo reinfo = (RecruitmentInfo)rsAdapter.getItem((int)id);
				intent.putExtra("id", reinfo.id);
				intent.putExtra("title", reinfo.title);
				startActivity(intent);
				overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);
			}
			
		});
		// 求职列表
		lv_jobSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("click this ");
				Intent intent = new Intent(RecruitSortActivity.this ,ForJobDeatailActivity.class);
				intent.putExtra("uriPort", jobUriPort); 
				// Only the seeker's id and the job endpoint go to the detail screen; no title is
				// passed, unlike the recruitment list.
				ForJobInfo finfo = (ForJobInfo)fjAdapter.getItem((int)id);
				intent.putExtra("id",finfo.id);
				startActivity(intent);
				overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);
			}	
		});	
	}
	@Override
	public void onResume() {
 		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
 		super.onPause();
 		MobclickAgent.onPause(this);
	}

	// 上拉刷新  -- 招聘数据
	public void pullREToUpRefresh(int page){
		// The next-page request carries the current category filter and app id; rehandler gets the
		// reply.
		RequestParams reparams = new RequestParams();
		reparams.put("page", page);
		reparams.put("category_id", reCategory_id);
		reparams.put("app_id", leftMenuData.app_id);
		AsyncGotUtil.postAsyncStr(toReUri, reparams, rehandler);
	}
	//上拉刷新   --  求职数据
	public void pullFORJOBToUpRefresh(int page){
		RequestParams reparams = new RequestParams();
		reparams.put("page", page);
		reparams.put("category_id", fjCategory_id);
		reparams.put("app_id", leftMenuData.app_id);
		AsyncGotUtil.postAsyncStr(toJobUri+"", reparams, jobhandler);
	}
	
	public void setData(){
	    // The saved endpoint lets a launch without the uriPort extra reuse the last one. With
	    // neither, setData returns before sending any request, and both lists stay empty.
	    SharedPreferences preferences=getSharedPreferences("RecruitSortActivity",Activity.MODE_PRIVATE);
		// 设置招聘列表端口-----------------------------
	    reUriPort=getIntent().getStringExtra("uriPort"); // 获取招聘的端口号
	     if(reUriPort!=null)
	     {
			preferences.edit().putString("reUriPort", reUriPort).commit();
	     }
		 else
		 {
			Toast.makeText(this, "reUriPort 为空", Toast.LENGTH_SHORT).show();
		    String temuri=preferences.getString("reUriPort",null);
		    if(temuri==null){return;}
		    reUriPort=temuri;
		 }	
		 toReUri=reUriPort;
		
		// The dialog shown here is closed by rehandler; the first recruitment request carries no
		// category.
		CustomProgress.show(this, "正在加载数据...", true, null);
		RequestParams reparams = new RequestParams();
		reparams.put("page", repage);
		reparams.put("app_id", leftMenuData.app_id);
		AsyncGotUtil.postAsyncStr(toReUri, reparams, rehandler);
		
		// 设置求职端口-----------------------------------
        jobUriPort = PanguDataUtil.getInstance().getLeftMenuData(getApplicationContext()).jobwant_port;
        // The job endpoint is read from the left-menu data, not the intent; both first requests go
        // out together and may reply in either order.
        toJobUri = jobUriPort;
        RequestParams fjparams = new RequestParams();
        fjparams.put("page", fjpage);
        fjparams.put("app_id", leftMenuData.app_id);
        Log.d("MyLog", "toJoUri = " + toJobUri);
        AsyncGotUtil.postAsyncStr(toJobUri +"", fjparams, jobhandler);
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.tv_condition:
			// The picker needs the categories loaded by a recruitment reply, so until then only a
			// toast appears. It is started with request code 100 and level 1, and its result is
			// read in onActivityResult.
			if(recruitSortcategory == null){
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(RecruitSortActivity.this, ReSortConditionActivity.class);
			intent.putExtra("reUriPort", reUriPort);
			intent.putExtra("level", 1);
			startActivityForResult(intent,100);
			
			break;
		case R.id.recruitbt: // 切换数据为招聘列表数据
			lv_recruitSort.setVisibility(View.VISIBLE);
			lv_jobSort.setVisibility(View.GONE);
			// The selected tab is drawn red (225, 41, 41) and the other grey (154, 154, 154);
			// currentPage decides which list a category result filters.
			recruitbt.setTextColor(Color.rgb(225, 41, 41));
			forjobbt.setTextColor(Color.rgb(154, 154, 154));
			currentPage = 0;
			break;
		case R.id.forjobbt:
			lv_recruitSort.setVisibility(View.GONE);
			lv_jobSort.setVisibility(View.VISIBLE);
			forjobbt.setTextColor(Color.rgb(225, 41, 41));
			recruitbt.setTextColor(Color.rgb(154, 154, 154));
			currentPage = 1;
			break;
		default:
			break;
		}
	}
	/*
	 * 接收消息进行设置请求数据中category部分的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 300 is handled, and requestCode is not checked; a result without
		// category_id yields -1 and is ignored.
		if(resultCode == 300){
			Integer category_id = data.getIntExtra("category_id", -1);
			System.out.println(" recruitsortactivity category_id = " + category_id);
			
			if(category_id != -1){
			// The filter applies to the list now visible, and the page resets to 1 so the handler
			// replaces the list instead of appending. Example: on the job tab with fjpage 4,
			// picking category 7 sends page 1 with category_id 7; the reply replaces forJobInfos
			// and fjpage becomes 2.
			if(currentPage == 0){
				RequestParams reparams = new RequestParams();
				reCategory_id = category_id;  // category_id  分类的ID
				reparams.put("category_id", reCategory_id);
				repage = 1;
				reparams.put("page", repage);
				reparams.put("app_id", leftMenuData.app_id);
				// This dialog is closed by rehandler when the filtered reply arrives.
				CustomProgress.show(this, "正在筛选数据...", true, null);
				AsyncGotUtil.postAsyncStr(toReUri,reparams, rehandler);
			}
			else if(currentPage == 1){
				RequestParams fjparams = new RequestParams();
				fjCategory_id = category_id;
				fjparams.put("category_id", fjCategory_id);
				fjpage = 1;
				fjparams.put("page", fjpage);
				fjparams.put("app_id", leftMenuData.app_id);
				AsyncGotUtil.postAsyncStr(toJobUri, fjparams, jobhandler);
			}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static categories lets the next instance take them from its own first
		// reply.
		recruitSortcategory = null;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same fade as the title bar back button, so both ways of leaving look the same.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/*
	******************************** adpater ****************************************
	*/

	class RSAdapter extends BaseAdapter{

		private Context context;
		public RSAdapter(Context context){
			this.context=context;
		}

		@Override
		public int getCount() {
			// Reads the activity's field on each call, so when a handler replaces the list object,
			// notifyDataSetChanged is enough to show it.
			return recruitmentInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return recruitmentInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position as the id, which the item click listener uses as a list index.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A row is inflated once and its views cached in a ViewHolder tag; a recycled row is
			// only rebound.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_recruit_lv, null);
				ViewHolder vh=new ViewHolder();
				vh.titletv=(TextView)convertView.findViewById(R.id.titletv);
				vh.jobAddresstv=(TextView)convertView.findViewById(R.id.jobAddresstv);
				vh.recruit_img=(ImageView)convertView.findViewById(R.id.recruit_img);
				vh.consultationBt=(Button)convertView.findViewById(R.id.consultationBt);
				convertView.setTag(vh);
			}
			ViewHolder vh=(ViewHolder) convertView.getTag();
			vh.titletv.setText(recruitmentInfos.get(position).title);
			vh.jobAddresstv.setText(recruitmentInfos.get(position).job+"/"+recruitmentInfos.get(position).address);
			vh.consultationBt=(Button)convertView.findViewById(R.id.consultationBt);
			// The listener is attached again on every bind, so a recycled row's button uses the
			// row's current position.
			vh.consultationBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomProgress.show(RecruitSortActivity.this, "正在获取数据，请稍等...", false, null);
					String toUri = reUriPort;
					RequestParams params = new RequestParams();
					// Sends the row's id with cmd 1002 to the recruitment endpoint; the reply is
					// parsed as RecruitInfoModel to get its phone.
					params.put("id", recruitmentInfos.get(position).id);
					params.put("cmd", 1002);
					AsyncGotUtil.postAsyncStr(toUri, params, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							CustomProgress.disDia();
							switch (msg.what) {
							case Constants.HANDRESUTL_FAILURE:
								Toast.makeText(getApplicationContext(), "获取数据失败，无法进行拨打", Toast.LENGTH_SHORT).show();
								break;
							case Constants.HANDRESUTL_OK:
								Gson gson = new Gson();
								RecruitInfoModel infoModel = gson.fromJson(msg.obj.toString(), RecruitInfoModel.class);
								if(infoModel == null){
									Toast.makeText(RecruitSortActivity.this,"数据初始化失败",Toast.LENGTH_SHORT).show();
									break;
								}
								final String phone = infoModel.getPhone();
								if(TextUtils.isEmpty(phone)){
									Toast.makeText(RecruitSortActivity.this, "电话为空，无法拨打", Toast.LENGTH_SHORT).show();
									break;
								}
								//创建拨号的意图对象，隐式调用系统的拨号程序
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));	
								startActivity(intent);
								break;
							}
						}
					});
				}
			});
			// 更新图片路径
			imageLoader.displayImage(recruitmentInfos.get(position).image, vh.recruit_img, option);
						return convertView;
		}	
	}
	/**
	 * 求职数据的适配器
	 *
	 */
	class JobAdapter extends BaseAdapter{
		private Context context;
		public JobAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return forJobInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return forJobInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null ){
				// Uses the same row layout as the recruitment list; its ViewHolder does not cache
				// the button, which is looked up on each bind below.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_recruit_lv, null);
				ViewHolder vh= new ViewHolder();
				vh.titletv = (TextView) convertView.findViewById(R.id.titletv);
				vh.jobAddresstv =(TextView) convertView.findViewById(R.id.jobAddresstv);
				vh.recruit_img = (ImageView)convertView.findViewById(R.id.recruit_img);
				convertView.setTag(vh);
			}			
			ViewHolder vh = (ViewHolder) convertView.getTag();			
			vh.titletv.setText(forJobInfos.get(position).name);
			// The second line shows job and experience, where the recruitment rows show job and
			// address.
			vh.jobAddresstv.setText(forJobInfos.get(position).job + "/"+ forJobInfos.get(position).experience);
			vh.consultationBt = (Button) convertView.findViewById(R.id.consultationBt);
			//点击list按钮
			vh.consultationBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomProgress.show(RecruitSortActivity.this, "正在获取数据，请稍等...", false, null);

					String toUri = jobUriPort;
					RequestParams params=new RequestParams();
					params.put("id", forJobInfos.get(position).id);
					// Sends the seeker's id with cmd 1001 to the job endpoint; the reply is parsed
					// as ForJobDetail to get its phone.
					params.put("cmd", 1001);
					AsyncGotUtil.postAsyncStr(toUri, params, new Handler(){
						
						@Override
						public void handleMessage(Message msg) {
							CustomProgress.disDia();

							switch (msg.what) {
							case Constants.HANDRESUTL_FAILURE:
								Toast.makeText(getApplicationContext(), "获取数据失败，无法进行拨打",Toast.LENGTH_SHORT).show();
								break;
							case Constants.HANDRESUTL_OK:
								Gson gson = new Gson();
								ForJobDetail infoModel = gson.fromJson(msg.obj.toString(), ForJobDetail.class);
								
								if(infoModel==null){
									Toast.makeText(RecruitSortActivity.this,"数据初始化失败",Toast.LENGTH_SHORT).show();
									break;
								}
								final String phone = infoModel.phone;
								if(TextUtils.isEmpty(phone)){
									Toast.makeText(RecruitSortActivity.this, "电话为空，无法拨打", Toast.LENGTH_SHORT).show();
									break;
								}
								//创建拨号的意图对象，隐式调用系统的拨号程序
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));	
								startActivity(intent);								
								break;

							default:
								break;
							}
						}
					});
				}
			});
			// Seekers use the icon field as the row image, where recruitment posts use image.
			imageLoader.displayImage(forJobInfos.get(position).icon, vh.recruit_img, option);
			return convertView;
		}	
	}

	/**
	 * Both adapters share this holder; it caches the views of one row so binding skips repeated
	 * lookups.
	 */
	class ViewHolder{
		public TextView titletv;
		public TextView jobAddresstv;
		public ImageView recruit_img;
		public Button consultationBt;
	}
}
