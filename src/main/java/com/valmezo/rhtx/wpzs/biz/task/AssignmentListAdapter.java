/*
 * Backs a task list, showing the star, content and formatted deadline of each task, with per-row
 * edit, delete and send buttons. Edit opens AssignmentAddActivity with the task as an extra.
 * Delete asks for confirmation, removes the row through TaskDao and posts message 1 to myHandler.
 * That handler reloads every task on a worker thread, which posts message 2 carrying the new list,
 * and the handler swaps taskList and refreshes the rows. Send opens a full-screen popup offering
 * SMS through SMSSendActivity or a text share to WeChat through ShareSDK; the popup's buttons all
 * dismiss it through the shared pop field.
 */
package com.valmezo.rhtx.wpzs.biz.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.AssignmentInfo;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.dao.TaskDao;
import com.valmezo.rhtx.wpzs.dao.TaskDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AssignmentListAdapter extends BaseAdapter {
    /**
     * Compared against each task's starred value to pick the star icon.
     */
    public static String IMPORTANT_STATE = "1";
    public static String NOTIMPORTANT_STATE = "0";
    /**
     * Replaced wholesale by the handler after a reload; null gives zero rows.
     */
    public List<AssignmentInfo> taskList;
    Context   context;
    /**
     * The most recently opened send popup, dismissed by its buttons.
     */
    private PopupWindow pop;

    /**
     * Cached in each row view's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        TaskItemUnderlineTextView content;
        TextView                  deadline;
        ImageView                 isImportant;
        ImageView                 isNotImportant;
        FrameLayout               editFrame;
        ImageView                 edit;
        ImageView                 delete;
        ImageView                 send;
    }

    public AssignmentListAdapter(List<AssignmentInfo> taskList, Context context) {
        this.taskList = taskList;
        this.context = context;
    }

    @Override
    public int getCount() {

        // A null list counts as empty rather than failing.
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {

        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row id is just the position, so it changes when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Final so the click listeners below can capture this row's task.
        final AssignmentInfo taskInfo = (AssignmentInfo) getItem(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.assignment_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.isImportant = (ImageView) convertView.findViewById(R.id.isImportant_list_item);
            viewHolder.isNotImportant = (ImageView) convertView.findViewById(R.id.isNotImportant_list_item);

            viewHolder.deadline = (TextView) convertView.findViewById(R.id.taskDeadline_list_item);
            viewHolder.content = (TaskItemUnderlineTextView) convertView.findViewById(R.id.assignmentContent_list);
            viewHolder.editFrame = (FrameLayout) convertView.findViewById(R.id.assignment_list_edit);
            // The edit frame is hidden only when the row view is first inflated.
            viewHolder.editFrame.setVisibility(View.GONE);
            viewHolder.edit = (ImageView) convertView.findViewById(R.id.task_list_edit_icon);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.task_list_delete_icon);
            viewHolder.send = (ImageView) convertView.findViewById(R.id.task_list_send_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows loaded by getData carry "" for a missing starred value, which shows the hollow
        // star.
        if (taskInfo.getStarred().equals(IMPORTANT_STATE)) {
            viewHolder.isImportant.setVisibility(View.VISIBLE);
            viewHolder.isNotImportant.setVisibility(View.GONE);
        } else {
            viewHolder.isImportant.setVisibility(View.GONE);
            viewHolder.isNotImportant.setVisibility(View.VISIBLE);
        }
        viewHolder.content.setText(taskInfo.getContent());
        viewHolder.deadline.setText(this.convertNumToTime(taskInfo.getEndTime()));
        // Listeners are set again on every bind so a recycled row acts on its current task, not
        // the one it first showed.
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("task", taskInfo);
                Intent intent = new Intent(context, AssignmentAddActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                // The slide transition is applied only when the context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.move_in, R.anim.move_out);
                }
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.assignment_delete_confirm)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by id, then message 1 makes the handler reload the whole list.
                        TaskDao dao = new TaskDaoImpl(context);
                        dao.deleteTask(taskInfo.getId());
                        myHandler.sendEmptyMessage(1);
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                alert.show();
            }
        });
        viewHolder.send.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.assignment_send_pop_win,null);
                Button btn_sms = (Button) view.findViewById(R.id.iv_assignment_send_sms);
                btn_sms.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SMSInfo sms=new SMSInfo();
                        // The SMS body wraps the task content in brackets and appends the app's
                        // name tag.
                        String content="["+taskInfo.getContent()+"]"+":[旺铺助手]";
                        sms.setContent(content);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("sms", sms);
                        Intent intent=new Intent(context,SMSSendActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        pop.dismiss();
                        
                    }
                });
                Button btn_weixin = (Button) view.findViewById(R.id.iv_assignment_send_weixin);
                btn_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WeChat sharing runs only when WpzsApplication reports it installed;
                        // otherwise a toast explains why.
                        if(WpzsApplication.hasWxInstalled()){
                            pop.dismiss();
                            sendToWx(taskInfo.getContent(), "旺铺助手");
                        }else{
                            pop.dismiss();
                            Toast.makeText(context, "未安装微信，请安装后使用", Toast.LENGTH_LONG).show();
                        }
                    }
                    
                });
                Button btn_cancel = (Button) view.findViewById(R.id.assignment_send_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Guards against a popup that was never created or is already closed.
                    	if (pop != null && pop.isShowing()) {
							pop.dismiss();
						}
                    }
                });
                // Covers the whole screen with a translucent black background, so the popup's own
                // layout positions the buttons.
                pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                ColorDrawable dw = new ColorDrawable(0xb0000000);
                pop.setBackgroundDrawable(dw);
                pop.setOutsideTouchable(true);
                pop.setAnimationStyle(android.R.style.Animation_Toast);
                pop.update();
                pop.setFocusable(true);
                pop.setTouchable(true);
                // Shown at the top of the window that holds the tapped send icon.
                pop.showAtLocation(v, Gravity.TOP, 0, 0);
            }
        });
        return convertView;
    }


    /**
     * Created with the no-argument Handler, so it binds to the looper of the thread that builds
     * the adapter. Message 1 starts a reload, and message 2 installs the list the worker thread
     * posts back.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    getData();
                    break;
                case 2:
                    // Null when the database returned no rows, which getCount turns into an empty
                    // list.
                    taskList = (List<AssignmentInfo>) msg.obj;
                    notifyDataSetChanged();
                    break;
            }

        }

    };
    /**
     * Queries on a new thread and posts the result as message 2, so the list swap and refresh
     * happen on the handler's thread.
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskDao dao = new TaskDaoImpl(context);
                List<AssignmentInfo> listBean = new ArrayList<AssignmentInfo>();
                List<Map<String, String>> listFromDB = new ArrayList<Map<String, String>>();
                listFromDB = dao.queryTask();
                if (listFromDB != null && listFromDB.size() > 0) {
                    for (Map<String, String> map : listFromDB) {
                        AssignmentInfo bean = new AssignmentInfo();
                        // Each missing column value becomes "" so later equals and substring calls
                        // get a string.
                        if (map.get("id") != null) {
                            bean.setId(map.get("id").toString());
                        } else {
                            bean.setId("");
                        }
                        if (map.get("content") != null) {
                            bean.setContent(map.get("content").toString());
                        } else {
                            bean.setContent("");
                        }
                        if (map.get("end_time") != null) {
                            bean.setEndTime(map.get("end_time").toString());
                        } else {
                            bean.setEndTime("");
                        }
                        if (map.get("starred") != null) {
                            bean.setStarred(map.get("starred").toString());
                        } else {
                            bean.setStarred("");
                        }
                        listBean.add(bean);
                    }
                } else {
                    // An empty or null query result is sent as a null list.
                    listBean = null;
                }
                Message msg = myHandler.obtainMessage();
                msg.obj = listBean;
                msg.what = 2;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Shares content as both the title and the text of a plain-text WeChat share; the listener
     * callbacks are empty, so no result is reported back.
     */
    private void sendToWx(String content,String description){
        Platform plat = ShareSDK.getPlatform(context, "Wechat");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(content);
        sp.setText(content);
        sp.setShareType(Platform.SHARE_TEXT);
        
        plat.setPlatformActionListener(new PlatformActionListener() {
            
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }
            
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            }
            
            @Override
            public void onCancel(Platform platform, int action) {
                
            }
        });
        plat.share(sp);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or returns only the milliseconds when
        // type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Same 4+2+2+2 split as the add screen's converter, turning the stored digits into the
     * displayed deadline, with "" for short or blank input.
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
