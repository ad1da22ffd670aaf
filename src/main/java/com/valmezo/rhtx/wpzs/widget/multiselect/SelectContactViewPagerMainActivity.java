/*
 * Hosts a contact-picking screen whose pages are meant to hold embedded activities run by a
 * LocalActivityManager. onCreate reads the result code, single-mode flag and optional forwarding
 * extras from the launching intent, builds the group popup, then wires the top buttons and popup
 * listeners. Choosing a group in the popup dismisses it and asks the embedded activity under
 * TAG_WPCONTACT to reload for that group id. When a group-selection request returns RESULT_OK and
 * the screen was opened with IS_NEWINTENT from "ContactMainActivity1", the selected users are
 * handed on to SMSSendActivity.
 */
package com.valmezo.rhtx.wpzs.widget.multiselect;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager主页
 */
public class SelectContactViewPagerMainActivity extends Activity
{
    /**
     * Tag of the embedded activity for the visible page; onCreate sets it to TAG_WPCONTACT and
     * onPageSelected switches it between the two tags.
     */
    private String selectedActivity;
    public static final String IS_NEWINTENT = "is_new_intent";
    public static final String PAGE_FROM = "PAGE_FROM";
	//传入的参数------------------------------------------------------------------------------
	public static String IN_RESULT_CODE = "SelectContactMainActivity.resultcode";//传入值REQUEST_CODE：返回码
	public static String IN_SINGLE_MODE = "SelectContactMainActivity.singlemode";//传入值Boolean：选择模式：true-只能单选；false-可以多选,默认为false
	
	public static String OUT_DATA_LIST   = "SelectContactMainActivity.datalist";//传出值List<N>:选中的所有数据类型
	public static int SELECT_GROUP_REQUEST_CODE = 101;
	/**
	 * Static, so each onCreate replaces the one instance shared by all instances of this class;
	 * TopMenuButtonEvent registers its listeners on whichever instance was built last.
	 */
	private static GroupSelectPopupWindow groupPopupWindow = null;
	/**
	 * Reset to "-99" at the end of every onCreate.
	 */
	public static String currentSelectedGroupID = "-99";
	public static String OUT_DATA       = "NewMultiSelectActivity.data";    //传出值：选中的数据
	public static String REQUEST_CODE = "REQUEST_CODE";
	public static String RESULT_CODE = "RESULT_CODE";
	
	 private LocalActivityManager manager = null;
	 private int result_code = 0;
	 private boolean is_signlemode = false;
	 List<GroupSelectItem> groupGroupList= new ArrayList<GroupSelectItem>();
	 
	 /**
	  * These two defaults hold only until the launching intent carries IS_NEWINTENT, in which case
	  * onCreate overwrites both from its extras.
	  */
	 private String current_page_from = PAGE_FROM;
	 private String current_request_code = "current_request_code";
    private static String TAG_WPCONTACT = "selectmain_WP_contact";
    private static String TAG_GROUP = "selectmain_WP_group";
    private ViewPager mPager;// 页卡内容
    private List<View> listViews; // Tab页面列表
    private MyPagerAdapter pageAdapter;
    private Button btnLeft;
    private Button btnright;
    public int currIndex = 0;
    private boolean isToNewIntent = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contact_main);
        // -1 when the caller passed no result code.
        result_code = getIntent().getIntExtra(IN_RESULT_CODE, -1);
        is_signlemode = getIntent().getBooleanExtra(IN_SINGLE_MODE, false);
        
        // getExtras() is null when the intent has no extras; checking for IS_NEWINTENT means the
        // forwarding fields are read only when the caller set that flag.
        if (getIntent().getExtras()!=null&&getIntent().getExtras().get(IS_NEWINTENT)!=null) {
			isToNewIntent = getIntent().getExtras().getBoolean(IS_NEWINTENT);
			current_page_from = getIntent().getExtras().getString(PAGE_FROM);
			current_request_code = getIntent().getExtras().getString(REQUEST_CODE);
		}
        
        // With singleMode true the manager keeps only one embedded activity resumed at a time;
        // dispatchCreate hands it the saved state.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        
        // Order matters: groupGroupList must be filled before the popup is built, and the buttons
        // and popup must exist before TopMenuButtonEvent attaches listeners to them.
        initGroupSelectData();
        
        groupPopupWindow = new GroupSelectPopupWindow(this, groupGroupList, false, null);

        InitTopTitleView();
        InitViewPager();
        TopMenuButtonEvent();
        
        currentSelectedGroupID = "-99";
    	selectedActivity = TAG_WPCONTACT;
        
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }

    /**
     * 按钮通用事件
     */
    private void TopMenuButtonEvent() 
    {
    	btnLeft.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
            	// Hides the soft keyboard before finishing so it does not linger over the previous
            	// screen.
            	CommonUtil.hideSoftInputFromWindow(SelectContactViewPagerMainActivity.this); 
            	SelectContactViewPagerMainActivity.this.finish();
            }
        });
		
		btnright.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
      //响应PopupWindow取消事件
        groupPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
			}
		});
        //响应群组列表项选择事件
        groupPopupWindow.getGroupListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) 
			{
				//获取选择列表项
				if(parent.getId()==R.id.group_list_view)
				{
					GroupSelectItem selectItem = groupPopupWindow.getSelectedItem(itemIndex);
					groupPopupWindow.dismiss();
					// The activity registered under TAG_WPCONTACT is expected to be a
					// NewMultiSelectActivity; the cast depends on that.
					Activity actvity = manager.getActivity(TAG_WPCONTACT);
					((NewMultiSelectActivity) actvity).RefreshListByGroupID(selectItem.getGroupId());
				}
			}
		});
    }

    private void InitViewPager() 
    {
    }

	/* 定义一个ViewPager页面适配器，继承PagerAdapter */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the index last passed to instantiateItem, which, since ViewPager also builds
         * neighbouring pages, need not be the visible page.
         */
        private int position = 0;//当前页面
        public List<View> mListViews;
        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
            // Destroying any page also removes every embedded activity from the manager, not just
            // the one behind this page.
            manager.removeAllActivities();
        }

        @Override
        public void finishUpdate(View arg0) {
        	
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View view, int arg1) {
            ((ViewPager) view).addView(mListViews.get(arg1), 0);
            position = arg1;
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the page view itself, so identity comparison is enough.
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        	
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state across recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) 
        {
        	
        }
        
        public int getCurrentPosition(){
        	return position;
        }
        
    }
    
    /**
     * X offset where the underline animation last ended; the next TranslateAnimation starts from
     * here.
     */
    private int pStart =0;
    /* 页卡切换监听(原三个参数分别为：滑动状态改变时调用,当前页面被滑动时调用,新的页面被选中时调用) */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        /**
         * Looked up when the listener is constructed, so it must be created after setContentView.
         */
        LinearLayout im1 = (LinearLayout)findViewById(R.id.btn1_underline_image);
        LinearLayout im2 = (LinearLayout)findViewById(R.id.btn2_underline_image);

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

        @Override
        public void onPageSelected(int index) {
            Animation ani = null;
            switch (index)
            {
                // Example: with im2 at left 120, going from page 0 to 1 slides from 0 to 120 and
                // stores 120; returning to page 0 slides from 120 back to 0.
                case 0:
                	if( currIndex == 1)
                    {  
                        ani = new TranslateAnimation(pStart, 0, 0, 0);  
                        pStart = 0;
                    }
                	selectedActivity = TAG_WPCONTACT;
                	btnright.setVisibility(View.VISIBLE);
                    break;
                case 1:
                	if( currIndex == 0)
                    {  
                        int secondTabLeft = im2.getLeft();  
                        ani = new TranslateAnimation(pStart, secondTabLeft, 0, 0);  
                        pStart = secondTabLeft;
                    }
                	selectedActivity = TAG_GROUP;
                	// The finish button is shown only on the contact page.
                	btnright.setVisibility(View.INVISIBLE);
                    break;
            }
            // Updated after the switch so the checks above compare against the previous page.
            currIndex=index;
            ani.setDuration(500);  
            // Keeps im1 at the animation's end position once the 500 ms slide finishes.
            ani.setFillAfter(true);
            im1.startAnimation(ani);
        }
    }
    
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode==SELECT_GROUP_REQUEST_CODE && resultCode==Activity.RESULT_OK){//群组选择返回
			List<BaseRecord> selected_list = UsersReader.getAllSelectedUsers();
			// Only the forwarding case acts on the result; any other caller's group-selection
			// result is ignored here.
			if(isToNewIntent && current_page_from.equals("ContactMainActivity1")){
				Intent intent = new Intent(SelectContactViewPagerMainActivity.this, SMSSendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString(REQUEST_CODE, current_request_code);
				bundle.putInt(RESULT_CODE, Activity.RESULT_OK);
				UsersReader.setAllSelectedUsers(selected_list);
				intent.putExtras(bundle);
				// If SMSSendActivity is already in the task, the activities above it are finished
				// and it is brought to the front.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	// The menu key is passed to the embedded activity currently active in the manager; with
    	// none, no menu opens.
    	if( keyCode == KeyEvent.KEYCODE_MENU )
    	{
    		// 没有嵌入的Activity时不打开菜单
    		Activity current = manager.getCurrentActivity();
    		if( current != null )
    		{
    			current.openOptionsMenu();
    		}
    	}
    	return super.onKeyUp(keyCode, event);
    }
    
    //设置返回键：也就是关闭掉当前的窗口，返回到主窗口
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
         return super.onKeyDown(keyCode, event);
    }

	/**
	 * Only logs, so groupGroupList stays empty and the popup is built with no groups.
	 */
	private void initGroupSelectData() {
		LogUtil.d("WPZS_UI","SelectContactViewPagerMainActivity initGroupSelectData end.");
	}
	/**
	 * 初始化顶部控件
	 */
	private void InitTopTitleView()
    {
    	//初始化顶部按钮与标题
        btnLeft = (Button)findViewById(R.id.top_btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(R.string.btn_back);
        btnright = (Button)findViewById(R.id.top_btn_right);
        btnright.setVisibility(View.VISIBLE);
        btnright.setText(R.string.btn_finish);
    } 

}
