package com.valmezo.rhtx.wpzs.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.biz.task.AssignmentAddActivity;
import com.valmezo.rhtx.wpzs.biz.task.AssignmentListFragment;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.wheelview.WheelView;

/** Area I: tasks, from the home screen's tasks tile. */
public class TaskTest extends AppTestBase {

	private MainActivity main;

	@Before
	public void freshData() {
		freshDatabase();
	}

	private ListView openTasks() {
		main = loginToMain("13800138000", "123456");
		main.findViewById(R.id.mywp_assignment_icon).performClick();
		waitUntil("tasks", () -> main.getSupportFragmentManager().findFragmentByTag(AssignmentListFragment.class.getName()) != null);
		return (ListView) main.getSupportFragmentManager().findFragmentByTag(AssignmentListFragment.class.getName())
				.getView().findViewById(R.id.listView_assignment);
	}

	/** New task: types the content, turns the year wheel one year on, optionally stars it, and saves. */
	private AssignmentAddActivity fill(String content, boolean deadline, boolean star) {
		main.findViewById(R.id.top_btn_right).performClick();
		AssignmentAddActivity add = next(AssignmentAddActivity.class);
		((EditText) add.findViewById(R.id.assignmentContent)).setText(content);
		if (deadline) {
			add.findViewById(R.id.taskAddClock).performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			WheelView year = (WheelView) picker.findViewById(R.id.year);
			year.setCurrentItem(year.getCurrentItem() + 1);
			picker.findViewById(R.id.btn_datetime_sure).performClick();
			add.findViewById(R.id.taskAddEdit).performClick();
		}
		if (star) {
			add.findViewById(R.id.isNotImportant).performClick();
		}
		add.findViewById(R.id.top_btn_right).performClick();
		return add;
	}

	/** Clicks the list row that shows the text, which opens its actions. */
	private View openRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (viewText(row).contains(text)) {
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String viewText(View v) {
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				b.append(viewText(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
			}
		}
		return b.toString();
	}

	private static Map<String, Object> task(String id, String content) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String c : ("title start_time need_remind remind_time remind_count is_accomplished accomplished_time task_type "
				+ "task_from linkman_id call_id consume_id phone_number creator_id creator_agent_tel modify_time img_url")
				.split(" ")) {
			row.put(c, "");
		}
		row.put("id", id);
		row.put("content", content);
		row.put("end_time", "20990102030000");
		row.put("create_time", "20130101000000");
		row.put("is_deleted", "0");
		row.put("starred", "1");
		return row;
	}

	@Test
	public void browseTasksRefreshedFromBackEnd() {
		server.putRow("10001", "t_task", task("srvtask0000000000000000000000001", "盘点库存"));
		ListView list = openTasks();
		startedService(ZCBService.class);
		assertTrue(screenText(main).contains("暂无任务"));
		pullDown(list);
		waitUntil("synced task", () -> screenText(main).contains("盘点库存"));
		assertTrue(screenText(main).contains("2099年01月02日03时"));
		assertFalse(screenText(main).contains("暂无任务"));
	}

	@Test
	public void addStarredTask() {
		ListView list = openTasks();
		fill("给张先生回电话", true, true);
		assertEquals(main.getString(R.string.assignment_save_sucss), ShadowToast.getTextOfLatestToast());
		returnTo(main);
		assertTrue(screenText(main).contains("给张先生回电话"));
		Map<String, String> row = unsyncedRows("t_task").get(0);
		assertEquals("给张先生回电话", row.get("content"));
		assertEquals("1", row.get("starred"));
		assertEquals("0", row.get("is_deleted"));
		assertTrue(row.get("end_time"), row.get("end_time").matches("\\d{10}0000"));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.isImportant_list_item).getVisibility());
	}

	@Test
	public void editTaskAndUnstarIt() {
		ListView list = openTasks();
		fill("进货", true, true);
		returnTo(main);
		openRow(list, "进货").findViewById(R.id.task_list_edit_icon).performClick();
		AssignmentAddActivity edit = next(AssignmentAddActivity.class);
		assertTrue(screenText(edit).contains(edit.getString(R.string.assignment_edit_title)));
		((EditText) edit.findViewById(R.id.assignmentContent)).setText("进货五箱");
		edit.findViewById(R.id.isImportant).performClick();
		edit.findViewById(R.id.top_btn_right).performClick();
		assertEquals(main.getString(R.string.assignment_update_done), ShadowToast.getTextOfLatestToast());
		returnTo(main);
		assertTrue(screenText(main).contains("进货五箱"));
		List<Map<String, String>> rows = unsyncedRows("t_task");
		assertEquals(1, rows.size());
		assertEquals("进货五箱", rows.get(0).get("content"));
		assertEquals("0", rows.get(0).get("starred"));
	}

	@Test
	public void deleteTaskIsSoft() {
		ListView list = openTasks();
		fill("打扫门店", true, false);
		returnTo(main);
		openRow(list, "打扫门店").findViewById(R.id.task_list_delete_icon).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.assignment_delete_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("row gone", () -> !viewText(list).contains("打扫门店"));
		Map<String, String> row = unsyncedRows("t_task").get(0);
		assertEquals("1", row.get("is_deleted"));
		assertEquals("打扫门店", row.get("content"));
	}

	@Test
	public void shareTaskBySmsOrWechat() {
		ListView list = openTasks();
		fill("周末促销", true, false);
		returnTo(main);
		View row = openRow(list, "周末促销");
		row.findViewById(R.id.task_list_send_icon).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.iv_assignment_send_weixin).performClick();
		assertEquals("未安装微信，请安装后使用", ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isShowing());

		row.findViewById(R.id.task_list_send_icon).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.iv_assignment_send_sms).performClick();
		SMSSendActivity send = next(SMSSendActivity.class);
		SMSInfo sms = (SMSInfo) send.getIntent().getSerializableExtra("sms");
		assertTrue(sms.getContent(), sms.getContent().startsWith("[周末促销]:["));
	}

	@Test
	public void taskChecksContentAndDeadline() {
		openTasks();
		AssignmentAddActivity add = fill("", true, false);
		assertEquals(add.getString(R.string.assignment_content_isempty),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) add.findViewById(R.id.assignmentContent)).setText(new String(new char[141]).replace('\0', '字'));
		add.findViewById(R.id.top_btn_right).performClick();
		assertEquals(add.getString(R.string.assignment_content_too_long),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		add.finish();

		add = fill("无期限", false, false);
		assertEquals(add.getString(R.string.assignment_content_need_endtime),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(add.isFinishing());
		assertTrue(unsyncedRows("t_task").isEmpty());
	}
}
