/*
 * Lists the saved SMS templates of one category, read from HotSMSDao on every resume. Pulling down
 * the list sends a sync request for the t_smstemplate table to ZCBService through
 * BroadcastService. The response listener stops the refresh spinner and then either reloads the
 * list or shows a toast. Tapping a row wraps its text in an SMSInfo and either returns it to the
 * caller as a result or opens SMSSendActivity, depending on HotSMSFragment.IS_FROM_MAIN. onDestroy
 * removes the broadcast listener.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotSMSOtherActivity extends Activity {
    private Button buttonLeft;
    private Button buttonCenter;
    private PullToRefreshListView listView;
    /**
     * Passed unchanged to queryHotSMSByCategoryName, so it must match the category name stored in
     * the template table.
     */
    private static final String CATEGORYNAME="其他祝福";
    /**
     * 广播服务
     */
    private BroadcastService broadcastService = null;
    private LinearLayout listEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the hotsmsbirthday layout, which must contain the listView and
        // list_empty_area_for_hot ids looked up next.
        setContentView(R.layout.hotsmsbirthday);
        listView=(PullToRefreshListView) findViewById(R.id.listView);
        listEmpty= (LinearLayout) findViewById(R.id.list_empty_area_for_hot);
        initTitle();

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh does not touch the list directly; rows are reloaded only when the
                // sync response arrives in the broadcast listener below.
                sendSyncSignleBroadcast();
            }
        });

        //初始化广播服务
        broadcastService = new BroadcastService(this, "com.valmezo.rhtx.wpzs.permission.HotSMSOtherActivity");
        broadcastService.addBroadcastListener(new BroadcastListener() {
            @Override
            public void doBroadcastRequest(String localAction, BroadcastRequest request) {
            }
            @Override
            public void doBroadcastResponse(String remoteAction, BroadcastResponse res) {
                // Stops the spinner on every response, success or failure, so it cannot stay
                // spinning after a failed sync.
                listView.onRefreshComplete();
                // A return code of 0 means success; any other code only shows the network-failure
                // toast and leaves the old rows in place.
                if (res.getReturnCode() == 0) {
                    if (res.getActionCode() == ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA) {
                        initListView();
                    } else if(res.getActionCode() == ZCBService.ZCBSERVICE_UPLOAD_ALL_DATA){
                        initListView();
                        HotSMSOtherActivity.this.finish();
                    }
                } else {
                    Toast.makeText(HotSMSOtherActivity.this, "同步失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs after onCreate as well, so this is where the first load happens. It also picks up
        // new rows after returning from another screen.
        initListView();
    }

    private void initTitle(){
        buttonLeft = (Button) findViewById(R.id.top_btn_left);
        buttonLeft.setVisibility(View.VISIBLE);
        buttonLeft.setText("返回");
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotSMSOtherActivity.this.finish();
                overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
            }
        });
        buttonCenter = (Button) findViewById(R.id.top_btn_center);
        buttonCenter.setText("其他祝福");
    }

    /**
     * Shows the empty-area view when there is no data; an empty adapter then clears the old
     * rows.
     */
    private void initListView(){
        final List<HotSmsBean> list = getData();
        // getData returns null rather than an empty list when there are no rows, so both cases are
        // checked here.
        if(list!=null&&list.size()>0){
            listEmpty.setVisibility(View.GONE);
            MyAdapter myAdapter = new MyAdapter(list,this);
            listView.setAdapter(myAdapter);
        }else{
            listEmpty.setVisibility(View.VISIBLE);
            // Setting an empty adapter clears rows left over from a previous load.
            listView.setAdapter(new MyAdapter(new ArrayList<HotSmsBean>(), this));
        }
        // Re-registered on each reload so the click handler uses the list from that load; list is
        // final so the anonymous class can capture it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SMSInfo sms = new SMSInfo();
                // Positions are treated as one ahead of list indexes, so position 1 reads
                // list.get(0).
                sms.setContent(list.get(position-1).getContent());
                if(HotSMSFragment.IS_FROM_MAIN==1){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("sms",sms);
                    intent.putExtras(bundle);
                    // The caller gets SMS_TEMPLATE_RESULT_CODE and must read the message from the
                    // "sms" extra. This activity then finishes.
                    setResult(CodeConstants.SMS_TEMPLATE_RESULT_CODE,intent);
                    finish();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sms", sms);
                    Intent intent = new Intent(HotSMSOtherActivity.this, SMSSendActivity.class);
                    intent.putExtras(bundle);
                    // In this path the activity stays open underneath SMSSendActivity.
                    HotSMSOtherActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds one HotSmsBean per DAO row, turning any missing field into "" so the beans never hold
     * null strings.
     */
    public List<HotSmsBean> getData() {
        HotSMSDao hotSMSDao = new HotSMSDaoImpl(this.getApplicationContext());
        List<HotSmsBean> listBean=new ArrayList<HotSmsBean>();
        List<Map<String,String>> list=new ArrayList<Map<String,String>>();
        // Replaces the empty list created above with the DAO result, which may be null.
        list=hotSMSDao.queryHotSMSByCategoryName(CATEGORYNAME);
        if(list!=null&&list.size()>0){
            for(Map map:list){
                HotSmsBean bean=new HotSmsBean();
                // The keys "contents", "type" and "CreateTime" must match the map keys the DAO
                // returns. A missing key gives "", for example a row without "type" gets type "".
                if(map.get("contents")!=null) {
                    bean.setContent(map.get("contents").toString());
                }else{
                    bean.setContent("");
                }
                if(map.get("type")!=null) {
                    bean.setType(map.get("type").toString());
                }else{
                    bean.setType("");
                }
                if(map.get("CreateTime")!=null) {
                    bean.setCreateTime(map.get("CreateTime").toString());
                }else{
                    bean.setCreateTime("");
                }
                listBean.add(bean);
            }
            return listBean;
        }else{
            // Returns null for both a null and an empty DAO result; initListView depends on this
            // to show the empty area.
            return null;
        }
    }

    /* 短信模板同步请求 */
    private void sendSyncSignleBroadcast() {
        // The request carries the ZCBService sync action code, and its "tables" attribute names
        // the single table to sync.
        BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
        request.setAttribute("tables", "t_smstemplate");
        broadcastService.sendBroadcastRequest(request);
    }


    @Override
    public void onDestroy() {
        // Removing the listener and clearing the field stops later sync responses from reaching
        // this destroyed activity's views.
        if (broadcastService != null) {
            broadcastService.removeBroadcastListener();
            broadcastService = null;
        }
        super.onDestroy();
    }
}
