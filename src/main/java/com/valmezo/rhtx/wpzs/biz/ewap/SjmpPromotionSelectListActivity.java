/*
 * Lets the user pick one promotion from a list loaded in the background and returns a text snippet
 * built from it to the calling activity. onCreate wires the list and adapter and then starts
 * LoadSjmpDataAsyncTask. That task shows a waiting dialog, fetches the list off the UI thread, and
 * on success replaces sjmpProList and refreshes the adapter. The adapter and the click handler
 * both read the sjmpProList field on each call, so they always see the current list. Clicking an
 * item finishes the activity with result code 302 and a serializable SalesPromotionExtend in the
 * extras.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.bean.SjmpInfo;
import com.valmezo.rhtx.wpzs.bean.SjmpResultInfo;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.sync.GetSjmpListAction;

import java.util.ArrayList;
import java.util.List;

public class SjmpPromotionSelectListActivity extends Activity implements View.OnClickListener{
	private ListView sjmpSelectLv = null;
	private SjmpProExtendAdapter sjmpProAdapter;
	/**
	 * Starts empty and is replaced as a whole, never appended to, when a non-empty list arrives.
	 */
	List<SjmpInfo> sjmpProList = new ArrayList<SjmpInfo>();
	private LinearLayout sjmpProEmpty ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sjmp_promotion_list);
		initTopTitle();
		sjmpSelectLv = (ListView)findViewById(R.id.select_sjmp_promotion_list);
		sjmpProEmpty = (LinearLayout) findViewById(R.id.list_empty_area);
		sjmpSelectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index sjmpProList directly, the same list the adapter displays.
				SjmpInfo sjmpInfo = sjmpProList.get(position);
				SalesPromotionExtend salesPromoExtend = new SalesPromotionExtend();

				Intent intent=new Intent();
				/** 传递数据 使用Bundle类*/
				Bundle bundle=new Bundle();
				StringBuilder builder = new StringBuilder();
				String content = sjmpInfo.getSjmpTitle();
				// Titles longer than 50 characters are cut to their first 50. For example, a
				// 60-character title keeps 50 characters, and a 50-character title is kept whole.
				if(sjmpInfo.getSjmpTitle().length() > 50){
					content = sjmpInfo.getSjmpTitle().substring(0,50);
				}
				builder.append(content).append("　详情：").append(" "+sjmpInfo.getShortUrl()+" ");
				salesPromoExtend.setSalesProContent(builder.toString());
				bundle.putSerializable("salesPromotionExtend", salesPromoExtend);
				intent.putExtras(bundle);
				// The caller reads code 302 and the extra "salesPromotionExtend" to get the chosen
				// text.
				setResult(302,intent);
				finish();
			}
		});

		sjmpProAdapter = new SjmpProExtendAdapter();
		sjmpSelectLv.setAdapter(sjmpProAdapter);
		// The list stays empty until the task finishes; the execute argument is not read by
		// doInBackground.
		new LoadSjmpDataAsyncTask().execute("");
	}
	
	private void initTopTitle(){
		Button titleBtn = (Button)findViewById(R.id.top_btn_center);
		titleBtn.setText(R.string.sales_promotion_modle_select_title);
		Button backBtn = (Button)findViewById(R.id.top_btn_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(R.string.btn_back);
		backBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_btn_left:
			finish();
			break;
		}
	}

	private class LoadSjmpDataAsyncTask extends AsyncTask<String,Void,SjmpResultInfo<SjmpInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WaitingDialog.show(SjmpPromotionSelectListActivity.this,"正在加载数据，请稍候...");
		}

		@Override
		protected SjmpResultInfo<SjmpInfo> doInBackground(String... params) {
			GetSjmpListAction action = new GetSjmpListAction(SjmpPromotionSelectListActivity.this);
			// This runs on a background thread; a null return is reported as a load failure in
			// onPostExecute.
			return action.getSjmpList();
		}

		@Override
		protected void onPostExecute(SjmpResultInfo<SjmpInfo> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any branch, so it closes whatever the outcome.
			WaitingDialog.dismiss();
			if(result != null ){
				// "00" is the only return code treated as success; any other code shows the
				// failure toast.
				if("00".equals(result.getReturnCode())){
					List<SjmpInfo> listData = result.getData();
					// An empty or null list leaves sjmpProList unchanged and shows the empty-state
					// area.
					if(listData == null || listData.size() == 0){
						sjmpProEmpty.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(SjmpPromotionSelectListActivity.this, "数据加载成功", Toast.LENGTH_SHORT).show();
						sjmpProEmpty.setVisibility(View.GONE);
						sjmpProList = listData;
						sjmpProAdapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(SjmpPromotionSelectListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(SjmpPromotionSelectListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class SjmpProExtendAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView draws nothing rather than failing.
			return sjmpProList == null ? 0:sjmpProList.size();
		}

		@Override
		public Object getItem(int pos) {
			return sjmpProList != null ? sjmpProList.get(pos) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only a missing one is inflated.
			if (convertView == null) {
				/** 使用select_sjmp_promotion_list_content布局自定义Item内容样式*/
				convertView = LayoutInflater.from(SjmpPromotionSelectListActivity.this).inflate(R.layout.select_sjmp_promotion_list_content, parent, false);
			}
			/**获得单条数据 */
			SjmpInfo item = sjmpProList.get(position);

			TextView itemContentView=(TextView)convertView.findViewById(R.id.sjmp_content);//获取该布局内的文本视图
			itemContentView.setText(item.getSjmpTitle());//为文本视图设置文本内容
			return convertView;
		}
	}

}
