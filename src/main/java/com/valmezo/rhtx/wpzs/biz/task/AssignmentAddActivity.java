/*
 * Lets the user create a task or edit an existing one. onCreate binds the widgets, then
 * getTaskDetail fills them from an AssignmentInfo passed under "task" and sets flag, and only then
 * does initTopTitle read flag to pick the title. The finish button validates the content and
 * deadline and turns the displayed deadline into a digit string. It then inserts or updates
 * through TaskDao, choosing by flag, with the star state kept in isImport, and closes the screen.
 * The clock mode locks the content and star widgets while a date-time picker writes into the
 * deadline text.
 */
package com.valmezo.rhtx.wpzs.biz.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.AssignmentInfo;
import com.valmezo.rhtx.wpzs.dao.TaskDao;
import com.valmezo.rhtx.wpzs.dao.TaskDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 作用   新建或编辑任务的界面
 */
public class AssignmentAddActivity extends Activity implements View.OnClickListener {
	public static final int ASSIGNMENT_ADD_REQ_CODE = 1001;
	public static final String KEY_FOR_ASSIGNMENT_RELATED_LINKMAN = "key_for_assignment_related_linkman";
	/**
	 * Extras key for the task being edited; the list adapter's edit button uses the same literal
	 * "task".
	 */
	protected static final String KEY_FOR_LIST = "task";

	private EditText edContent;
	private TextView tvEndTime;

	/**
	 * Holds the deadline text last read from tvEndTime by save, update or validation.
	 */
	private String endTime;
	private ImageView isImportant;
	private ImageView isNotImportant;
	/**
	 * Static and replaced by a new TaskDaoImpl on every save or update.
	 */
	public static TaskDao dao;
	private ImageView taskAddEdit;
	private ImageView taskAddCamera;
	private ImageView taskAddClock;
	private ImageView clearDeadLine;
	/**
	 * Star state written as starred: "1" means important, "0" not.
	 */
	public String isImport = "0";
	/**
	 * False on a new task; true once getTaskDetail sees any extras, which switches the title and
	 * makes finish call updateTask instead of insertTask.
	 */
	public boolean flag = false;
	/**
	 * Id of the task being edited, used as the update key.
	 */
	private String editId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.assignment_add);
		ScrollView scroll = (ScrollView) this
				.findViewById(R.id.assignmentitem_scroll);
		scroll.setVerticalScrollBarEnabled(false);

		// initWidgets must run first because getTaskDetail writes into edContent and tvEndTime,
		// and initTopTitle must come after getTaskDetail because it reads flag.
		initWidgets();
		getTaskDetail();
		initTopTitle();
	}
	private void getTaskDetail(){
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			AssignmentInfo assignInfo = new AssignmentInfo();
			// The freshly built object is replaced by the deserialized one, which is null when the
			// key is absent.
			assignInfo = (AssignmentInfo) bundle.getSerializable(KEY_FOR_LIST);
			if (assignInfo != null){
				String time = convertNumToTime(assignInfo.getEndTime());
				editId = assignInfo.getId();
				edContent.setText(assignInfo.getContent());
				// Puts the cursor after the existing text; getContent must be non-null here.
				edContent.setSelection(assignInfo.getContent().length());
				tvEndTime.setText(time);
				// Only exactly "1" shows the filled star; any other value leaves isImport at its
				// default "0".
				if(assignInfo.getStarred()
						.equals("1")){
					isImportant.setVisibility(View.VISIBLE);
					isNotImportant.setVisibility(View.GONE);
					isImport = "1";
				}else{
					isNotImportant.setVisibility(View.VISIBLE);
					isImportant.setVisibility(View.GONE);
				}
				
			}
			// Set whenever extras exist, even if no task was found under the key.
			flag = true;
		}
	}
	private void initTopTitle() {
		Button center = (Button) this.findViewById(R.id.top_btn_center);
		if (flag == false) {
			center.setText(this.getResources().getString(
					R.string.assignment_new));
		} else {
			center.setText(this.getResources().getString(R.string.assignment_edit_title));
		}
		Button leftBtn = (Button) this.findViewById(R.id.top_btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(R.string.btn_back);
		leftBtn.setOnClickListener(this);
		Button rightBtn = (Button) this.findViewById(R.id.top_btn_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.btn_finish);
		rightBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 初始化页面各个组件 **/
	private void initWidgets() {
		taskAddEdit = ((ImageView) findViewById(R.id.taskAddEdit));
		taskAddCamera = ((ImageView) findViewById(R.id.taskAddCamera));
		taskAddClock = ((ImageView) findViewById(R.id.taskAddClock));
		clearDeadLine=(ImageView) findViewById(R.id.clearDeadline);
		isNotImportant=(ImageView) findViewById(R.id.isNotImportant);
		isNotImportant.setOnClickListener(this);
		isImportant=(ImageView) findViewById(R.id.isImportant);
		isImportant.setOnClickListener(this);
		taskAddEdit.setOnClickListener(this);
		taskAddCamera.setOnClickListener(this);
		taskAddClock.setOnClickListener(this);
		clearDeadLine.setOnClickListener(this);
		this.edContent = (EditText) findViewById(R.id.assignmentContent);
		this.tvEndTime = (TextView) findViewById(R.id.taskDeadline_input);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			CommonUtil.hideSoftInputFromWindow(AssignmentAddActivity.this);
			CommonUtil.showSimpleDialog(this, null);
			break;
		case R.id.top_btn_right:
			CommonUtil.hideSoftInputFromWindow(AssignmentAddActivity.this);
			// flag chooses insert for a new task and update for an edited one.
			if (flag == false) {
				saveAssignment();
				
			} else {
				updateAssignment();
			}
			// The transition is requested even when validation fails and the screen stays open.
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		case R.id.clearDeadline:
			// An empty deadline makes validation fail until a new one is picked.
			tvEndTime.setText("");
			clearDeadLine.setVisibility(View.GONE);
			break;
		// Tapping the hollow star marks the task important; tapping the filled one below reverts
		// it.
		case R.id.isNotImportant:
			isImportant.setVisibility(View.VISIBLE);
			isNotImportant.setVisibility(View.GONE);
			isImport="1";
			break;
		case R.id.isImportant:
			isNotImportant.setVisibility(View.VISIBLE);
			isImportant.setVisibility(View.GONE);
			isImport="0";
			break;
		// Edit mode shows the edit bar and re-enables the content field and star toggles that
		// clock mode disabled.
		case R.id.taskAddEdit:
			findViewById(R.id.taskAddBottomToCamera).setVisibility(View.GONE);
			findViewById(R.id.taskAddBottomToClock).setVisibility(View.GONE);
			findViewById(R.id.taskAddBottomToEdit).setVisibility(View.VISIBLE);
			clearDeadLine.setVisibility(View.GONE);
			isImportant.setClickable(true);
			isNotImportant.setClickable(true);
			edContent.setEnabled(true);
			break;
		case R.id.taskAddCamera:
			new AlertDialog.Builder(AssignmentAddActivity.this).setTitle("提示")
				.setMessage("敬请期待").setNegativeButton("确定", null).show();
			break;
		// Clock mode disables content and star editing while the picker fills tvEndTime, and
		// reveals the clear button.
		case R.id.taskAddClock:
			findViewById(R.id.taskAddBottomToCamera).setVisibility(View.GONE);
			findViewById(R.id.taskAddBottomToClock).setVisibility(View.VISIBLE);
			findViewById(R.id.taskAddBottomToEdit).setVisibility(View.GONE);
			isImportant.setClickable(false);
			isNotImportant.setClickable(false);
			edContent.setEnabled(false);
			CommonUtil.showDateTimePicker(tvEndTime, AssignmentAddActivity.this, null);
			clearDeadLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	private void updateAssignment(){
		// Built with the activity context, while saveAssignment uses the application context.
		this.dao = new TaskDaoImpl(this);
		String content = edContent.getText().toString();
		endTime = tvEndTime.getText().toString();
		if (validateBeforeSubmit()) {
			AssignmentInfo entity = new AssignmentInfo();
			// Produces a 10-digit string from well-formed deadline text, or "" otherwise; only the
			// 10-digit case is padded.
			String time = AssignmentAddActivity.this.convertTimeToNum(endTime);
			// 补足到14位
			if(time.length() == 10){
				time += "0000";
			}
			entity.setContent(content);
			entity.setEndTime(time);
			entity.setStarred(isImport);
			// Updates the row with id editId using the new content, deadline and star state.
			dao.updateTask(editId, entity);
			Toast.makeText(AssignmentAddActivity.this,
					R.string.assignment_update_done, Toast.LENGTH_LONG).show();
			AssignmentAddActivity.this.finish();
		}
	}
	private void saveAssignment(){
		dao = new TaskDaoImpl(getApplicationContext());
		String content = edContent.getText().toString();
		endTime = tvEndTime.getText().toString();
		if (validateBeforeSubmit()) {
			AssignmentInfo entity = new AssignmentInfo();
			String time = AssignmentAddActivity.this.convertTimeToNum(endTime);
			// 补足到14位
			if(time.length() == 10){
				time += "0000";
			}
			entity.setContent(content);
			// New tasks get their id from CommonUtil.getID; edits keep editId.
			entity.setId(CommonUtil.getID());
			entity.setEndTime(time);
			entity.setStarred(isImport);
			dao.insertTask(entity);
			Toast.makeText(AssignmentAddActivity.this,
					R.string.assignment_save_sucss, Toast.LENGTH_LONG).show();
			AssignmentAddActivity.this.finish();
		}
	}
	/**
	 * Checks content emptiness, then length over 140, then deadline emptiness, showing a dialog
	 * for the first failure only; returns true only when all three pass.
	 */
	public boolean validateBeforeSubmit() {
		boolean result = false;
		String content = edContent.getText().toString();
		endTime = tvEndTime.getText().toString();
		if (StringUtils.isEmpty(content)) {
			new AlertDialog.Builder(AssignmentAddActivity.this)
					.setTitle("提示")
					.setMessage(R.string.assignment_content_isempty)
					.setNegativeButton(R.string.btn_ok, null).show();
		} else if (content.length() > 140) {
			new AlertDialog.Builder(AssignmentAddActivity.this)
					.setTitle("提示")
					.setMessage(R.string.assignment_content_too_long)
					.setNegativeButton(R.string.btn_ok, null).show();
		} else if (StringUtils.isEmpty(endTime)) {
			new AlertDialog.Builder(AssignmentAddActivity.this)
					.setTitle("提示")
					.setMessage(R.string.assignment_content_need_endtime)
					.setNegativeButton(R.string.btn_ok, null).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key shows the dialog and returns false without calling super, so the default
		// back handling does not run here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.showSimpleDialog(this, null);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/** 取出显示时间中年、月、日、时的数字拼接成一串 **/
	public String convertTimeToNum(String endTime) {
		String timeStr = "";
		// Needs at least 13 characters; keeps positions 0-3, 5-6, 8-9 and 11-12, skipping one
		// separator after each field, so text laid out as 4-digit year, mark, 2-digit month, mark,
		// day, mark, hour yields 10 digits.
		if (StringUtils.isNotBlank(endTime) && endTime.length() >= 13) {
			timeStr = endTime.substring(0, 4) + endTime.substring(5, 7)
					+ endTime.substring(8, 10) + endTime.substring(11, 13);
		}
		return timeStr;
	}
	/**
	 * Reverse of convertTimeToNum: the first 10 digits are split 4+2+2+2 with 年, 月, 日 and 时 after
	 * each group; extra digits are dropped and shorter or blank input gives "".
	 */
	public String convertNumToTime(String timeNum) {
		String endTime = "";
		if (StringUtils.isNotBlank(timeNum) && timeNum.length() >= 10) {
			endTime = timeNum.substring(0, 4) + "年" + timeNum.substring(4, 6) + "月"
					+ timeNum.substring(6, 8) + "日" + timeNum.substring(8, 10) + "时";
		}
		return endTime;
	}
}
