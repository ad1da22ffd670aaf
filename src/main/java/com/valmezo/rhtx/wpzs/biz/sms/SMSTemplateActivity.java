/*
 * Loads SMS templates on a worker thread, then shows them in two levels of filters above a
 * template list, and opens the send screen for the template the user taps. When loading finishes,
 * a message with what = 2 reaches mHandler on the main thread. The handler makes one radio tab per
 * distinct category name, showing at most three, and selects the first one. refreshTopTitleList
 * then fills templateSubList and rebuilds a five-column grid of the distinct custom tags in that
 * category. Grid taps go to refreshList, which either narrows templateSubList to one tag or
 * expands or collapses the grid. TemplateAdapter and GridAdapter read the shared lists afresh on
 * every call, so replacing a list and calling notifyDataSetChanged is enough to refresh them.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SMSTemplate;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.dao.SMSTemplateDao;
import com.valmezo.rhtx.wpzs.dao.SMSTemplateDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSTemplateActivity extends Activity {
	
	public static final String SMS_NEW_STATUS = "1";
	public static final String SMS_HOT_STATUS = "2";
	public static final String SMS_NORMAL_STATUS = "";
	private LinearLayout ltTopTemplateTiele;
	private LinearLayout ltTemplateTiele;
	private ListView smsTempLateList;
	private TemplateAdapter tempAdapter;
	public LinearLayout smsEmpty;
	
	/** 短信模板类目集合 */
	public List<String> tempTitleList = new ArrayList<String>();
	
	public List<String> tempsubTitleList = new ArrayList<String>();
	/** 短信模板顶层类目集合 */
	private Map<String,String> tempTopTitleMap = new HashMap<String,String>();
	/** 短信模板类目集合 */
	private Map<String,String> tempTitleMap = new HashMap<String,String>();
	
	/** 短信模板顶层类目 */
	private List<RadioButton> tempTopTitles = new ArrayList<RadioButton>();
	
	/** 短信模板类目button集合 */
	private List<Button> tempTitles = new ArrayList<Button>();
	/** 短信模板列表 */
	
	public List<SMSTemplate> templateAllList = new ArrayList<SMSTemplate>();
	/** 短信模板列表 */
	public List<BaseRecord> templateSubList = new ArrayList<BaseRecord>();
	
	private List<String> tempTopTitleist = new ArrayList<String>();
	
	/**
	 * Custom tag whose grid button is highlighted; empty means none is, and it is reset whenever a
	 * top tab is clicked.
	 */
	private String selectedSecondTitle = "";
	/**
	 * Category name of the checked top tab; refreshList accepts only templates that have both this
	 * category and the tapped tag.
	 */
	private String selectedTopTitle = "";
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wp_sms_template_list);
		ltTemplateTiele = (LinearLayout) findViewById(R.id.layout_template_title);
		ltTopTemplateTiele = (LinearLayout) findViewById(R.id.layout_template_customTags_title);
		smsTempLateList = (ListView) findViewById(R.id.sms_template_list);
		smsEmpty = (LinearLayout) findViewById(R.id.list_empty_area);
		smsTempLateList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes templateSubList, so the template comes from the list as it
				// is currently filtered.
				SMSTemplate temp = (SMSTemplate) tempAdapter.getItem(position);
				Intent intent = new Intent(SMSTemplateActivity.this,SMSSendActivity.class);
				Bundle bundle = new Bundle();
				SMSInfo info = new SMSInfo();
				UsersReader.setAllLinkmanItem(null);
				info.setContent(temp.getContent());
				bundle.putBoolean("is_finish", true);
				bundle.putSerializable("sms", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		screenWidth = CommonUtil.getScreenWidth(SMSTemplateActivity.this);
		tempAdapter = new TemplateAdapter();
		smsTempLateList.setAdapter(tempAdapter);
		// Called only after tempAdapter is set, because the load-complete handler ends in
		// tempAdapter.notifyDataSetChanged().
		initDate();
	}
	
	/**
	 * Copies the values of the map that the DAO returns into a new list, then always posts message
	 * 2. The handler therefore runs even when the query returns null, and in that case it shows
	 * the empty area.
	 */
	public void initDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SMSTemplateDao dao = new SMSTemplateDaoImpl(SMSTemplateActivity.this);
				if(dao.querySMSTemolateList() != null) {
					templateAllList = new ArrayList<SMSTemplate>();
					for(SMSTemplate template:dao.querySMSTemolateList().values()) {
						templateAllList.add(template);
					}
				}
				Message message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * Iterations with i above 2 break out, so only the first three categories get a tab. Each tab
	 * sits in a zero-width wrapper with weight 1, so the tabs share the row width equally.
	 */
	private void initTopTitleButton() {
		for (int i = 0; i < tempTopTitleist.size(); i++) {
			if (i > 2)
				break;
			LinearLayout lgTitle = new LinearLayout(SMSTemplateActivity.this);
			lgTitle.setGravity(Gravity.CENTER);
			
			lgTitle.setPadding(8, 0, 5, 0);
			final RadioButton btnTitle = new RadioButton(SMSTemplateActivity.this);
			LayoutParams btnlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			btnlp.gravity = Gravity.CENTER;
			btnTitle.setLayoutParams(btnlp);
			btnTitle.setTextSize(14);
			btnTitle.setSingleLine(true);
			btnTitle.setEllipsize(TextUtils.TruncateAt.END);
			// The tag keeps the untrimmed category name for findViewWithTag and filtering, while
			// the text shows the trimmed name.
			btnTitle.setTag(tempTopTitleist.get(i));
			btnTitle.setButtonDrawable(R.drawable.sms_template_radio_bg);
			btnTitle.setBackgroundResource(R.color.color_sms_template_1);
			btnTitle.setText(tempTopTitleist.get(i).trim());
			// 设置按钮位置
			if (screenWidth < 300) {
				btnTitle.setPadding(10, 0, 0, 0);
			} else if (screenWidth > 300 && screenWidth < 400) {
				btnTitle.setPadding(15, 0, 0, 0);
			} else if (screenWidth > 400 && screenWidth < 600) {
				btnTitle.setPadding(20, 0, 0, 0);
			} else if (screenWidth > 600) {
				btnTitle.setPadding(25, 0, 0, 0);
			}
			
			// 设置RADIOBUTTON默认选中标题
			if (i == 0)
				btnTitle.setChecked(true);

			btnTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Highlights this tab, clears the tag highlight, and then rebuilds the tag
					// grid and the list for the tab's category.
					setTopTempTilteBg((RadioButton) v);
					selectedSecondTitle = "";
					refreshTopTitleList(templateAllList, (String) v.getTag());
				}
			});
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 1, 1);
			lp.weight = 1;
			lgTitle.setLayoutParams(lp);
			lgTitle.setBackgroundResource(R.color.color_sms_template_1);
			// 添加到列表中
			tempTopTitles.add(btnTitle);
			lgTitle.addView(btnTitle);
			// 添加到布局中
			ltTopTemplateTiele.addView(lgTitle);
		}
	}

	
	/**
	 * Tabs are matched by their displayed trimmed text, so two categories with the same trimmed
	 * name would both be checked.
	 */
	private void setTopTempTilteBg(RadioButton temptitle) {
		for (RadioButton title : tempTopTitles) {
			if (temptitle.getText().toString().equals(title.getText().toString())) {
				title.setChecked(true);
			} else {
				title.setChecked(false);
			}
			title.setTextColor(getResources().getColor(R.color.color_sms_template_2));
		}
	}
	
	/**
	 * 获取短信模板当前一级类目子类目列表
	 * @param tempList
	 */
	public void refreshTopTitleList(List<SMSTemplate> tempList,String tag) {
		// Assigns a new list rather than clearing the old one; TemplateAdapter reads the field, so
		// it sees the replacement.
		templateSubList = new ArrayList<BaseRecord>();
		selectedTopTitle = tag;
		RadioButton btnTempTitle = (RadioButton) ltTopTemplateTiele.findViewWithTag(tag);
		setTopTempTilteBg(btnTempTitle);
		for(BaseRecord smsTemplate : tempList) {
			if(tag.equals(((SMSTemplate)smsTemplate).getCategoryName())) {
				templateSubList.add(smsTemplate);
			}
		}
	
		// tempTitleMap acts as a set, which keeps tempTitleList to distinct non-empty tags in
		// first-seen order.
		tempTitleList.clear();
		tempTitleMap.clear();
		for(BaseRecord record : templateSubList) {
			SMSTemplate template = (SMSTemplate) record;
			if(!StringUtils.isEmpty(template.getCustomTags())) {
				if(tempTitleMap.get(template.getCustomTags())==null) {
					tempTitleList.add(template.getCustomTags());
					tempTitleMap.put(template.getCustomTags(),template.getCustomTags());
				}
				
			}
		}
		// An empty argument builds the grid in its collapsed form.
		initTitleButton("");
		
		// 更新该列表
		tempAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 获取短信模板目录
	 * @param tags
	 */
	private void initTitleButton(String tags) {
		// The grid is rebuilt from nothing on every call, and tempTitles is cleared because
		// GridAdapter refills it as cells are drawn.
		ltTemplateTiele.removeAllViews();
		tempsubTitleList.clear();
		tempTitles.clear();
		if (tempTitleList != null && tempTitleList.size() > 0) {
			ltTemplateTiele.setVisibility(View.VISIBLE);
			// When collapsed, both width branches keep the first four tags and add "更 多" if there
			// are more. For example, 6 tags give tags 0 to 3 plus "更 多", which fills the 5
			// columns. A width of exactly 300 matches neither branch, so every tag is listed.
			if(!"更 多".equals(tags)){
				for (int i = 0; i < tempTitleList.size(); i++) {
					if(screenWidth<300){
						  if(i>3){
							  tempsubTitleList.add("更 多");
							  break;
						  }
					  }else if(screenWidth>300){
						  if(i>3){
							  tempsubTitleList.add("更 多");
							  break;
						  }
					  }
					
					tempsubTitleList.add(tempTitleList.get(i));
				}
			}else{
				// When expanded, every tag is listed, followed by "收起" to collapse the grid again.
				for(int j = 0; j < tempTitleList.size(); j++)
				{
					tempsubTitleList.add(tempTitleList.get(j));
				}
				tempsubTitleList.add("收起");
			}
			
			GridView subTitle = new GridView(this);
			subTitle.setBackgroundResource(android.R.color.transparent);
			subTitle.setNumColumns(5);//设置每行列数   
			subTitle.setVerticalSpacing(5);//垂直间隔
			subTitle.setHorizontalSpacing(3);//水平间隔
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 添加到布局中
			subTitle.setLayoutParams(lp);
			subTitle.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			subTitle.setAdapter(new GridAdapter());
			ltTemplateTiele.addView(subTitle);
			
		} else {
			ltTemplateTiele.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The matching button gets the highlighted background and white text. The others go back to
	 * the normal background, and their gray text is restored except on "更 多" and "收起", which keep
	 * the color that getView gives them.
	 */
	private void setTempTilteBg(Button temptitle) {
		for (Button title : tempTitles) {
			if (temptitle.getText().toString().equals(title.getText().toString())) {
				title.setBackgroundResource(R.drawable.temp_title_bg);
				title.setTextColor(Color.rgb(255, 255, 255));
			} else {
				title.setBackgroundResource(R.drawable.sms_temp_sub_title_btn);
				if(!"更 多".equals(title.getText().toString())){
					if(!"收起".equals(title.getText().toString())){
						title.setTextColor(getResources().getColor(R.color.color_sms_template_2));
					}
					
				}
			}
		}
	}
	
	/**
	 * 获取短信模板类目列表
	 * @param tempList
	 */
	public void refreshList(List<SMSTemplate> tempList,String tag) {
		// The expand and collapse entries only rebuild the grid; templateSubList and the list stay
		// as they are.
		if("更 多".equals(tag) || "收起".equals(tag)){
			this.initTitleButton(tag);
		}else{
			// Matches on the custom tag among the templates of the selected top category.
			templateSubList = new ArrayList<BaseRecord>();
			for(BaseRecord smsTemplate : tempList) {
				if(tag.equals(((SMSTemplate)smsTemplate).getCustomTags())
						&& selectedTopTitle.equals(((SMSTemplate)smsTemplate).getCategoryName())) {
					templateSubList.add(smsTemplate);
				}
			}
			// 更新该列表
			tempAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * getView ignores convertView and builds a new button each time, so GridView may create
	 * several buttons for one label.
	 */
	public class GridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return tempsubTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			return tempsubTitleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout lgTitle = new LinearLayout(SMSTemplateActivity.this);
			lgTitle.setGravity(Gravity.CENTER);
			lgTitle.setBackgroundResource(android.R.color.transparent);
			
			final Button btnTitle = new Button(SMSTemplateActivity.this);
			
			btnTitle.setPadding(1, 3, 1, 3);
			btnTitle.setTextSize(14);
			btnTitle.setSingleLine(true);
			btnTitle.setEllipsize(TextUtils.TruncateAt.END);
			btnTitle.setTag(tempsubTitleList.get(position));
			btnTitle.setBackgroundResource(R.drawable.sms_temp_sub_title_btn);
			btnTitle.setTextColor(getResources().getColor(R.color.color_sms_template_2));

			btnTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Expand and collapse taps leave the highlight and selectedSecondTitle as they
					// are.
					if(!"更 多".equals((String) v.getTag()) && !"收起".equals((String) v.getTag())){
						
						setTempTilteBg((Button) v);
						
						// Stored so that getView can highlight this tag again when the grid
						// redraws its cells.
						selectedSecondTitle = tempsubTitleList.get(position);
					}
					
					refreshList(templateAllList, (String) v.getTag());
				}
			});
			btnTitle.setText(tempsubTitleList.get(position));
			// 添加到列表中
			for (int i = tempTitles.size() - 1; i >= 0; i--) {
				if (tempsubTitleList.get(position).equals(tempTitles.get(i).getTag())) {
					tempTitles.remove(i);
				}
			}
			tempTitles.add(btnTitle);
			
			if (selectedSecondTitle.equals(tempsubTitleList.get(position))) {
				setTempTilteBg(btnTitle);
			}
			if("更 多".equals(tempsubTitleList.get(position)) || "收起".equals(tempsubTitleList.get(position)))
			{
				// The command cells get their own text color; setTempTilteBg leaves it alone.
				btnTitle.setTextColor(Color.rgb(77, 115, 140));
			}
			
			lgTitle.addView(btnTitle);
			return lgTitle;
		}
	}
	

	/**
	 * Backs the template list with whatever list templateSubList refers to at each call.
	 */
	public class TemplateAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// A list size is never negative, so this returns templateSubList.size().
			return templateSubList.size()<0?0:templateSubList.size();
		}

		@Override
		public Object getItem(int position) {
			return (SMSTemplate) templateSubList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is given.
				convertView = LayoutInflater.from(SMSTemplateActivity.this).inflate(R.layout.wp_sms_template_content, parent, false);
			}
			SMSTemplate smsTemp = (SMSTemplate) templateSubList.get(position);
			((TextView) convertView.findViewById(R.id.txt_temp_content)).setText(smsTemp.getContent());
			((TextView) convertView.findViewById(R.id.txt_temp_date)).setText(DateUtil.getALLate(smsTemp.getCreateTime(),"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss"));
			ImageView imgstatus = (ImageView) convertView.findViewById(R.id.img_temp_status_view1);
			ImageView imgstatus2 = (ImageView) convertView.findViewById(R.id.img_temp_status_view2);
			// The type is a comma-separated list, and the loop applies its entries in order. For
			// "1,2", the "2" hides the new badge and shows the hot badge. For "2,1", both badges
			// end up visible.
			String[] types = smsTemp.getType().split(",");
			// Both badges are hidden first because a recycled row may still show badges from
			// another template.
			imgstatus.setVisibility(View.GONE);
			imgstatus2.setVisibility(View.GONE);
			for(int i =0; i< types.length;i++) {
				if("1".equals(types[i])) {
					imgstatus.setVisibility(View.VISIBLE);
					imgstatus.setImageResource(R.drawable.temp_new);
				} else  if("2".equals(types[i])) {
					imgstatus.setVisibility(View.GONE);
					imgstatus2.setVisibility(View.VISIBLE);
					imgstatus2.setImageResource(R.drawable.temp_hot);
				} 
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * 更新当前界面，显示第一页信息
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
			case 2:
				// Collects distinct category names in first-seen order, using tempTopTitleMap as a
				// set.
				if(templateAllList != null && templateAllList.size()>0) {
					ltTopTemplateTiele.setVisibility(View.VISIBLE);
					smsEmpty.setVisibility(View.GONE);
					for(BaseRecord record : templateAllList ) {
						SMSTemplate smsTemplate = (SMSTemplate) record;
						if(tempTopTitleMap.get(smsTemplate.getCategoryName())==null) {
							tempTopTitleist.add(smsTemplate.getCategoryName());
							tempTopTitleMap.put(smsTemplate.getCategoryName(),smsTemplate.getCategoryName());
						}
					}
					if(tempTopTitleist != null && tempTopTitleist.size() > 0) {
						initTopTitleButton();
						// Opens the first category, which is also the tab checked by default.
						refreshTopTitleList(templateAllList,tempTopTitleist.get(0));
					}
				} else {
					// No templates: the tabs are hidden and the empty area is shown.
					ltTopTemplateTiele.setVisibility(View.GONE);
					smsEmpty.setVisibility(View.VISIBLE);
				}
				break;
			}
		
		}
	};
}
