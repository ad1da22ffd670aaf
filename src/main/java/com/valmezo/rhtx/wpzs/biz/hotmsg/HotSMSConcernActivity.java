/*
 * Lists the SMS templates stored under the customer-care category and lets the user pick one. Rows
 * come from the local database through HotSMSDao and are reloaded on each onResume and after each
 * successful sync. A pull-down asks ZCBService, by broadcast, to sync the template table, and the
 * broadcast listener set up in onCreate handles the reply. When a row is tapped, the shared
 * HotSMSFragment.IS_FROM_MAIN flag decides whether the template is returned to HotSMSActivity or
 * opened in SMSSendActivity. The listener is unregistered in onDestroy.
 */
package com.valmezo.rhtx.wpzs.biz.hotmsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.HotSmsBean;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.constant.CodeConstants;
import com.valmezo.rhtx.wpzs.dao.HotSMSDao;
import com.valmezo.rhtx.wpzs.dao.HotSMSDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 热门短信->客户关怀界面 
 *          
 */
public class HotSMSConcernActivity extends Activity  {
    private LinearLayout listEmpty;               //内容为空时的提示页面
    private PullToRefreshListView listView;  // 短信列表
    private Button buttonLeft;  //顶部返回按钮
    private Button buttonCenter; //顶部中间按钮
    /**
     * Category value used in the database query, compared against the stored category name.
     */
    private static final String CATEGORYNAME = "客户关怀";// 数据库查询
    private BroadcastService broadcastService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the birthday screen's layout; only the title, the category and the broadcast
        // action name differ.
        setContentView(R.layout.hotsmsbirthday);
        this.listView = (PullToRefreshListView) findViewById(R.id.listView);
        this.listEmpty = (LinearLayout) findViewById(R.id.list_empty_area_for_hot);
        this.initTitle();
        // The refresh listener is attached before broadcastService exists. Both are set within
        // this same onCreate, before any pull can happen.
        this.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendSyncSignleBroadcast();
            }
        });
        // This screen's own action name, under which replies to its requests reach the listener
        // below.
        this.broadcastService = new BroadcastService(this, "com.valmezo.rhtx.wpzs.permission.HotSMSConcernActivity");
        this.broadcastService.addBroadcastListener(new BroadcastListener(){
            public void doBroadcastRequest(String remoteAction,
                    BroadcastRequest request) {
            }
            @Override
            public void doBroadcastResponse(String remoteAction,
                    BroadcastResponse response) {
                // Ends the refresh state first, whatever the reply says.
                listView.onRefreshComplete();
                // A return code of 0 counts as success. Any other code only shows the network
                // toast, and the rows stay as they were.
                if(response.getReturnCode()==0) {
                    //同步成功
                	WaitingDialog.setMessage("同步完成");
                    // A single-table sync reloads the rows from the database the service has just
                    // updated.
                    if(response.getActionCode() == ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA){
                        initListView();
                    }
                    else if(response.getActionCode()==ZCBService.ZCBSERVICE_UPLOAD_ALL_DATA){
                        initListView();
                        finish();
                    }
                }
                else{ //同步失败
                	// Failure leaves the current adapter and rows in place.
                	Toast.makeText(HotSMSConcernActivity.this, "同步失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the foreground, so rows changed elsewhere show up here.
        this.initListView();
    }

    private void initTitle() {
        this.buttonLeft = (Button) this.findViewById(R.id.top_btn_left);
        this.buttonLeft.setVisibility(View.VISIBLE);
        this.buttonLeft.setText("返回");
        this.buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotSMSConcernActivity.this.finish();
                HotSMSConcernActivity.this.overridePendingTransition(
                        R.anim.move_in_back, R.anim.move_out_back);
            }
        });
        this.buttonCenter = (Button) this.findViewById(R.id.top_btn_center);
        this.buttonCenter.setText("客户关怀");
    }

    private void initListView() {
        // getData gives null for a category with no rows.
        final List<HotSmsBean> list = this.getData();
        if (list != null && list.size() > 0) {
        	this.listEmpty.setVisibility(View.GONE);
        } else {
        	this.listEmpty.setVisibility(View.VISIBLE);
        }
        // The adapter is rebuilt on every call, and the click listener below is replaced with it,
        // so taps always index the list just loaded.
        MyAdapter myAdapter = new MyAdapter(list, this);
        this.listView.setAdapter(myAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                SMSInfo info = new SMSInfo();
                // List positions are offset by one: position 1 maps to list index 0.
                info.setContent(list.get(position - 1).getContent());
                // A flag of 1 means HotSMSActivity started this screen for a result. The chosen
                // text goes back under "sms" with the template result code, and the screen
                // finishes. With any other value the send screen is started with the same extra,
                // and this screen stays underneath.
                if (HotSMSFragment.IS_FROM_MAIN == 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sms", info);
                    intent.putExtras(bundle);
                    setResult(CodeConstants.SMS_TEMPLATE_RESULT_CODE, intent);
                    HotSMSConcernActivity.this.finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sms", info);
                    Intent intent = new Intent(
                            HotSMSConcernActivity.this,
                            SMSSendActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 查询数据库并返回查询结果
     * 
     */
    public List<HotSmsBean> getData(){
        // A fresh DAO is built for each query.
        HotSMSDao hotSMSDao = new HotSMSDaoImpl(getApplicationContext());
        List<HotSmsBean> listBean = new ArrayList<HotSmsBean>();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list = hotSMSDao.queryHotSMSByCategoryName(CATEGORYNAME);
        HotSmsBean hotSMSBean = null;
        // Each row map becomes one bean, and any missing or null field becomes "". For example, a
        // row with contents and type but no "CreateTime" yields a bean whose create time is "".
        if(list != null && list.size() > 0){
            Iterator<Map<String, String>> it = list.iterator();
            while(it.hasNext()){
                hotSMSBean = new HotSmsBean();
                Map<String, String> smsMap = it.next();
                if(smsMap.get("contents") != null){
                    hotSMSBean.setContent(smsMap.get("contents").toString());
                }else{
                    hotSMSBean.setContent("");
                }
                if(smsMap.get("type") != null){
                    hotSMSBean.setType(smsMap.get("type").toString());
                }else{
                    hotSMSBean.setType("");
                }
                if(smsMap.get("CreateTime") != null){
                    hotSMSBean.setCreateTime(smsMap.get("CreateTime").toString());
                }else{
                    hotSMSBean.setCreateTime("");
                }
                listBean.add(hotSMSBean);
            }
            return listBean;
        }
        else{
            // An empty or null query result returns null rather than an empty list.
            return null;
        }
    }
	
	private void sendSyncSignleBroadcast() {
        BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
        // Requests a sync of only the template table these category screens read.
        request.setAttribute("tables", "t_smstemplate");
        this.broadcastService.sendBroadcastRequest(request);
    }
	
	@Override
	public void onDestroy() {
	    // Unregisters the listener so later sync replies do not reach a destroyed screen. The
	    // field is then nulled, so a second pass skips this block.
	    if(this.broadcastService!=null){
	        this.broadcastService.removeBroadcastListener();
	        this.broadcastService = null;
	    }
	    super.onDestroy();
	}
	
}
