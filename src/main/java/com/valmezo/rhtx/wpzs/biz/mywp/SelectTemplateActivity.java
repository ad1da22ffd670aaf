/*
 * Shows the stored SMS templates, grouped by category and then by custom tag, so the user can tick
 * one and pass its content on. onCreate starts a worker thread that loads templates through
 * SMSTemplateDao and posts message 2 to mHandler. On the UI thread the handler builds the category
 * bar and applies the first category. Each category or tag pick rebuilds templateSubList, which is
 * the list TemplateAdapter renders. The ticked template is kept in temp until the right top button
 * wraps its content in an SMSInfo and either starts SMSSendActivity or returns it through
 * setResult 202.
 */
package com.valmezo.rhtx.wpzs.biz.mywp;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SMSTemplate;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.dao.SMSTemplateDao;
import com.valmezo.rhtx.wpzs.dao.SMSTemplateDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTemplateActivity extends Activity implements View.OnClickListener {
	private Button btnright;
	private LinearLayout ltTemplateTiele;
	private LinearLayout ltTopTemplateTiele;
	private List<String> tempTitleList = new ArrayList<String>(); // 标签列表
	private List<String> tempsubTitleList = new ArrayList<String>(); // 子标签列表
	/**
	 * Used only as a seen-set keyed and valued by category name, so tempTopTitleist gets each
	 * category once in first-seen order; it is never cleared.
	 */
	private Map<String, String> tempTopTitleMap = new HashMap<String, String>();
	/**
	 * Same seen-set role for the custom tags of the current category; cleared on every category
	 * refresh.
	 */
	private Map<String, String> tempTitleMap = new HashMap<String, String>(); // 标签列表
	private List<RadioButton> tempTopTitles = new ArrayList<RadioButton>(); // 标签列表
	/**
	 * Every grid button GridAdapter creates is appended here and none is removed, so
	 * setTempTilteBg also restyles buttons from grids built earlier.
	 */
	private List<Button> tempTitles = new ArrayList<Button>(); // 标签列表
	// 短信列表
	private ListView smsTempLateList;
	private LinearLayout smsEmpty;
	private TemplateAdapter tempAdapter;
	/**
	 * Every loaded template across all categories; the SMSTemplate checked flags on these objects
	 * drive the tick icon in the list.
	 */
	private List<BaseRecord> templateAllList = new ArrayList<BaseRecord>();
	/**
	 * Rows TemplateAdapter shows. Filters replace it with a new list, and the adapter reads the
	 * field on each call, so notifyDataSetChanged is enough to show the change.
	 */
	private List<BaseRecord> templateSubList = new ArrayList<BaseRecord>();
	private List<String> tempTopTitleist = new ArrayList<String>(); // 短信类型标签

	/**
	 * Codes matched against the comma-separated values of SMSTemplate.getType() to choose the
	 * badge.
	 */
	private static final String SMS_NEW_STATUS = "1";
	private static final String SMS_HOT_STATUS = "2";
	public static final String IS_FROM_MAIN_ACTYVITY = "is_from_main_actyvity";
	/**
	 * Compared against 300, 400 and 600 to pick category button padding and the tag grid's
	 * collapsed form.
	 */
	private int screenWidth;

	/**
	 * Template the user ticked; while null, the done button only shows a toast.
	 */
	private SMSTemplate temp = null;

	/**
	 * Text of the picked sub-tag, used to re-highlight its button when the grid is rebuilt on
	 * expand or collapse; reset to empty on a category pick.
	 */
	private String selectedSecondTitle = "";

	/**
	 * When true, the done button opens SMSSendActivity instead of returning a result to the
	 * caller.
	 */
	private boolean isFromMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sms_template_list);
		smsEmpty = (LinearLayout) findViewById(R.id.list_empty_area);
		ltTemplateTiele = (LinearLayout) findViewById(R.id.layout_select_template_title);
		ltTopTemplateTiele = (LinearLayout) findViewById(R.id.layout_template_customTags_title);
		smsTempLateList = (ListView) findViewById(R.id.select_sms_template_list);
		smsTempLateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes templateSubList, but unticking walks templateAllList, so a tick
				// left from another category or tag view is cleared too.
				temp = (SMSTemplate) tempAdapter.getItem(position);
				for (BaseRecord baseRecord : templateAllList) {
					((SMSTemplate) baseRecord).setChecked(false);
				}
				temp.setChecked(true);
				tempAdapter.notifyDataSetChanged();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromMain = bundle.getBoolean(IS_FROM_MAIN_ACTYVITY);

		}
		screenWidth = CommonUtil.getScreenWidth(this);
		// mHandler handles the load message on this same UI thread, so it cannot run before
		// onCreate returns; tempAdapter is therefore set before refreshTopTitleList calls
		// notifyDataSetChanged on it.
		initTopTitle();
		initDate();
		tempAdapter = new TemplateAdapter();
		smsTempLateList.setAdapter(tempAdapter);
	}

	private void initTopTitle() {
		// 两边按钮显示
		Button title = (Button) findViewById(R.id.top_btn_center);
		title.setText(R.string.sms_select_template_title);
		Button btnleft = (Button) findViewById(R.id.top_btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setText(R.string.btn_back);
		btnleft.setOnClickListener(this);
		btnright = (Button) findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText("完成");
		btnright.setOnClickListener(this);
	}

	public void initDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SMSTemplateDao templateDao = new SMSTemplateDaoImpl(SelectTemplateActivity.this);
				Map<String, SMSTemplate> templateMaps = templateDao.querySMSTemolateList();
				// Assigned on the worker thread; the UI code reads it only after message 2
				// arrives.
				templateAllList = new ArrayList<BaseRecord>(templateMaps.values());
				Message message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	private void initTopTitleButton() {
		// The i<=2 bound caps the bar at three buttons; with five categories only the first three
		// get buttons.
		for (int i = 0; i < tempTopTitleist.size()&&i<=2; i++) {
			final LinearLayout lgTitle = new LinearLayout(this);
			lgTitle.setGravity(Gravity.CENTER);
			lgTitle.setPadding(8, 0, 5, 0);

			final RadioButton btnTitle = new RadioButton(this);
			LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			btnlp.gravity = Gravity.CENTER;
			btnTitle.setLayoutParams(btnlp);
			btnTitle.setTextSize(14);
			btnTitle.setSingleLine(true);
			btnTitle.setEllipsize(TextUtils.TruncateAt.END);
			btnTitle.setTag(tempTopTitleist.get(i));
			btnTitle.setButtonDrawable(R.drawable.sms_template_radio_bg);
			btnTitle.setBackgroundResource(R.color.color_sms_template_1);
			btnTitle.setText(tempTopTitleist.get(i).trim());
			// The comparisons are strict, so a width of exactly 300, 400 or 600 matches no branch
			// and keeps the RadioButton's existing padding.
			if (screenWidth < 300) {
				btnTitle.setPadding(10, 0, 0, 0);
			} else if (screenWidth > 300 && screenWidth < 400) {
				btnTitle.setPadding(15, 0, 0, 0);
			} else if (screenWidth > 400 && screenWidth < 600) {
				btnTitle.setPadding(20, 0, 0, 0);
			} else if (screenWidth > 600) {
				btnTitle.setPadding(25, 0, 0, 0);
			}
			// Pre-checks the first button to match the handler, which shows tempTopTitleist.get(0)
			// first.
			if (i == 0){
				btnTitle.setChecked(true);
			}
			btnTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setTopTempTilteBg((RadioButton) v);
					// Changing category drops the ticked template and the chosen sub-tag.
					temp = null;
					selectedSecondTitle = "";
					refreshTopTitleList(templateAllList, (String) v.getTag());

				}

			});
			// A zero width with weight 1 gives each of the at most three wrappers an equal share
			// of the bar.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 1, 1);
			lp.weight = 1f;
			lgTitle.setLayoutParams(lp);
			lgTitle.setBackgroundResource(R.color.color_sms_template_1);
			tempTopTitles.add(btnTitle);
			lgTitle.addView(btnTitle);
			ltTopTemplateTiele.addView(lgTitle);
		}
	}

	/** 设置标签背景色 */
	private void setTopTempTilteBg(RadioButton temptitle) {
		for (RadioButton title : tempTopTitles) {
			// Buttons are matched by their displayed, trimmed text, not by their tag.
			if (temptitle.getText().toString().equals(title.getText().toString())) {
				title.setChecked(true);
			} else {
				title.setChecked(false);
			}
			title.setTextColor(getResources().getColor(R.color.color_sms_template_2));
		}
	}

	public void refreshTopTitleList(List<BaseRecord> tempList, String tag) {
		templateSubList = new ArrayList<BaseRecord>();
		// Looks up by the untrimmed category name that initTopTitleButton stored as the tag, so
		// the tag must belong to one of the category buttons.
		RadioButton btnTempTitle = (RadioButton) ltTopTemplateTiele.findViewWithTag(tag);
		setTopTempTilteBg(btnTempTitle);
		boolean bln = false;
		for (BaseRecord smsTemplate : tempList) {
			// bln is always false, so every template of the category enters the list unticked.
			if (tag.equals(((SMSTemplate) smsTemplate).getCategoryName())) {
				((SMSTemplate) smsTemplate).setChecked(bln);
				templateSubList.add(smsTemplate);
			}
		}
		tempTitleList.clear();
		tempTitleMap.clear();
		// Collects the distinct non-empty custom tags of this category in first-seen order for the
		// tag grid.
		for (BaseRecord smsTemplate : templateSubList) {
			SMSTemplate temp = (SMSTemplate) smsTemplate;
			if (!StringUtils.isEmpty(temp.getCustomTags())) {
				if (tempTitleMap.get(temp.getCustomTags()) == null) {
					tempTitleList.add(temp.getCustomTags());
					tempTitleMap.put(temp.getCustomTags(), temp.getCustomTags());
				}
			}
		}
		// An empty tag string requests the collapsed form of the tag grid.
		initTitleButton("");
		tempAdapter.notifyDataSetChanged();
	}

	/** 动态创建标签控件 */
	private void initTitleButton(String tags) {
		ltTemplateTiele.removeAllViews();
		tempsubTitleList.clear();
		if (tempTitleList != null && tempTitleList.size() > 0) {
			ltTemplateTiele.setVisibility(View.VISIBLE);
			// In the collapsed form, six tags give t0 to t3 and then "更 多" at i=4, five cells in a
			// single five-column row; four or fewer tags get no "更 多". A width of exactly 300
			// takes the inner else branch, which lists every tag without "更 多".
			if (!"更 多".equals(tags)) {
				for (int i = 0; i < tempTitleList.size(); i++) {
					if (screenWidth < 300) {
						if (i > 3) {
							tempsubTitleList.add("更 多");
							break;
						}
						tempsubTitleList.add(tempTitleList.get(i));
					} else {
						if (screenWidth > 300) {
							if (i > 3) {
								tempsubTitleList.add("更 多");
								break;
							}
							tempsubTitleList.add(tempTitleList.get(i));
						} else {
							tempsubTitleList.add(tempTitleList.get(i));
						}
					}
				}
			} else {
				// The expanded form lists every tag and ends with "收起" so the user can collapse
				// the grid again.
				for (int j = 0; j < tempTitleList.size(); j++) {
					tempsubTitleList.add(tempTitleList.get(j));
				}
				tempsubTitleList.add("收起");
			}

			// A new GridView is built each time, because removeAllViews above discarded the
			// previous one.
			GridView subTitle = new GridView(this);
			subTitle.setBackgroundResource(android.R.color.transparent);
			subTitle.setNumColumns(5);
			subTitle.setVerticalSpacing(5);
			subTitle.setHorizontalSpacing(3);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			subTitle.setLayoutParams(lp);
			subTitle.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			GridAdapter adapter = new GridAdapter();
			subTitle.setAdapter(adapter);
			ltTemplateTiele.addView(subTitle);
		} else {
			ltTemplateTiele.setVisibility(View.GONE);
		}
	}

	/** 设置标签背景色 */
	private void setTempTilteBg(Button temptitle) {
		for (Button title : tempTitles) {
			if (temptitle.getText().toString().equals(title.getText().toString())) {
				title.setBackgroundResource(R.drawable.temp_title_bg);
				title.setTextColor(Color.rgb(255, 255, 255));
			} else {
				title.setBackgroundResource(R.drawable.sms_temp_sub_title_btn);
				// "更 多" and "收起" keep the separate text colour GridAdapter gave them.
				if (!"更 多".equals(title.getText().toString()) && !"收起".equals(title.getText().toString())) {
					title.setTextColor(getResources().getColor(R.color.color_sms_template_2));
				}
			}
		}
	}

	public void refreshList(List<BaseRecord> tempList, String tag) {
		// These two entries only switch the grid's form; "收起" is not "更 多", so initTitleButton
		// goes back to the collapsed form.
		if ("更 多".equals(tag) || "收起".equals(tag)) {
			initTitleButton(tag);
		} else {
			templateSubList = new ArrayList<BaseRecord>();
			// Matches against templateAllList, so templates from any category that carry this tag
			// are listed, and their ticks are left unchanged.
			for (BaseRecord smsTemplate : tempList) {
				if (tag.equals(((SMSTemplate) smsTemplate).getCustomTags())) {
					templateSubList.add(smsTemplate);
				}
			}
			tempAdapter.notifyDataSetChanged();
		}
	}

	/** 处理消息 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the UI thread once the worker has replaced templateAllList; an empty result
			// shows the empty-state area and hides the category bar.
			case 2:// 模板数据加载完成
				if (templateAllList != null && templateAllList.size() > 0) {
					ltTopTemplateTiele.setVisibility(View.VISIBLE);
					smsEmpty.setVisibility(View.GONE);
					for (BaseRecord baseRecord : templateAllList) {
						SMSTemplate temp = (SMSTemplate) baseRecord;
						// The map lookup makes sure each category name enters tempTopTitleist only
						// once.
						if (tempTopTitleMap.get(temp.getCategoryName()) == null) {
							tempTopTitleist.add(temp.getCategoryName());
							tempTopTitleMap.put(temp.getCategoryName(), temp.getCategoryName());
						}
					}

					if (tempTopTitleist != null && tempTopTitleist.size() > 0) {
						initTopTitleButton();
						// Shows the first category's templates and tag grid, matching the button
						// pre-checked in initTopTitleButton.
						refreshTopTitleList(templateAllList, tempTopTitleist.get(0));
					}
				} else {
					ltTopTemplateTiele.setVisibility(View.GONE);
					smsEmpty.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		}
	};

	public class TemplateAdapter extends BaseAdapter {

		public int getCount() {
			return templateSubList.size() < 0 ? 0 : templateSubList.size();
		}

		public Object getItem(int position) {
			return (SMSTemplate) templateSubList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectTemplateActivity.this).inflate(
						R.layout.select_sms_template_content, parent, false);
			}
			SMSTemplate smsTemp = (SMSTemplate) templateSubList.get(position);
			((TextView) convertView.findViewById(R.id.txt_select_temp_content)).setText(smsTemp.getContent());
			((TextView) convertView.findViewById(R.id.txt_select_temp_date)).setText(DateUtil
					.convertDBOperateTime2SpecifyFormat(smsTemp.getCreateTime(), "yyyy-MM-dd"));
			ImageView imgstatus = (ImageView) convertView.findViewById(R.id.img_select_temp_status_view1);
			ImageView imgstatus2 = (ImageView) convertView.findViewById(R.id.img_select_temp_status_view2);
			ImageView chxBtn = (ImageView) convertView.findViewById(R.id.img_select_sms_temp);
			// The tick icon follows the checked flag, which the item click listener sets for
			// exactly one template.
			if (smsTemp.isChecked()) {
				chxBtn.setImageResource(R.drawable.select_nmber_pressed);
			} else {
				chxBtn.setImageResource(R.drawable.select_number);
			}
			// Both badges are hidden first because convertView may be recycled. Hot wins whatever
			// the order: "1,2" shows new and then switches to hot, while "2,1" shows hot and then
			// skips new because hot is already visible.
			String[] types = smsTemp.getType().split(",");
			imgstatus.setVisibility(View.GONE);
			imgstatus2.setVisibility(View.GONE);
			for (int i = 0; i < types.length; i++) {
				if (SMS_NEW_STATUS.equals(types[i])) {
					imgstatus.setVisibility(imgstatus2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
					imgstatus.setImageResource(R.drawable.temp_new);
				} else if (SMS_HOT_STATUS.equals(types[i])) {
					imgstatus.setVisibility(View.GONE);
					imgstatus2.setVisibility(View.VISIBLE);
					imgstatus2.setImageResource(R.drawable.temp_hot);
				}
			}
			return convertView;
		}
	}

	public class GridAdapter extends BaseAdapter {

		public int getCount() {
			return tempsubTitleList.size();
		}

		public Object getItem(int position) {
			return tempsubTitleList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a fresh button is built for every call; each one is also
			// recorded in tempTitles.
			LinearLayout lgTitle = new LinearLayout(SelectTemplateActivity.this);
			lgTitle.setGravity(Gravity.CENTER);
			lgTitle.setBackgroundResource(android.R.color.transparent);
			Button btnTitle = new Button(SelectTemplateActivity.this);
			btnTitle.setPadding(1, 3, 1, 3);
			btnTitle.setTextSize(14);
			btnTitle.setSingleLine(true);
			btnTitle.setEllipsize(TextUtils.TruncateAt.END);
			btnTitle.setTag(tempsubTitleList.get(position));
			btnTitle.setBackgroundResource(R.drawable.sms_temp_sub_title_btn);
			btnTitle.setTextColor(getResources().getColor(R.color.color_sms_template_2));

			final int finalposition = position;
			btnTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!"更 多".equals((String) v.getTag()) && !"收起".equals((String) v.getTag())) {
						setTempTilteBg((Button) v);
						// Remembered so the highlight can be restored when the grid is rebuilt.
						selectedSecondTitle = tempsubTitleList.get(finalposition);
					}
					// Passes control to refreshList for every button, including "更 多" and "收起",
					// which switch the grid's form there.
					refreshList(templateAllList, (String) v.getTag());

				}

			});
			btnTitle.setText(tempsubTitleList.get(position));
			tempTitles.add(btnTitle);
			// Restores the highlight of the chosen sub-tag after the grid is rebuilt for expand or
			// collapse.
			if (selectedSecondTitle.equals(tempsubTitleList.get(position))) {
				setTempTilteBg(btnTitle);
			}
			if ("更 多".equals(tempsubTitleList.get(position)) || "收起".equals(tempsubTitleList.get(position))) {
				btnTitle.setTextColor(Color.rgb(77, 115, 140));
			}
			lgTitle.addView(btnTitle);
			return lgTitle;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.top_btn_right:
			LogUtil.d("WPZS_UI", "选择短信模版");

			// temp is cleared on a category pick but kept across sub-tag filtering, so a template
			// ticked earlier may still be sent after its row is filtered out.
			if (temp != null) {
				if (isFromMain) {
					Intent intent = new Intent(this, SMSSendActivity.class);
					Bundle bundle = new Bundle();
					SMSInfo info = new SMSInfo();
					info.setContent(temp.getContent());
					bundle.putSerializable("sms", info);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					SMSInfo info = new SMSInfo();
					info.setContent(temp.getContent());
					// The caller receives result code 202 with "is_finish" set and the template
					// content under "sms".
					bundle.putBoolean("is_finish", true);
					bundle.putSerializable("sms", info);
					intent.putExtras(bundle);
					setResult(202, intent);
					finish();
				}

			} else {
				CommonUtil.showToast(this, getString(R.string.sms_select_template_dialog_message));
			}

			break;
		default:
			break;
		}
	}

}
