package com.valmezo.rhtx.wpzs.biz.hotmsg;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.HotSmsBean;
import com.valmezo.rhtx.wpzs.util.DateUtil;

/**
 * Hot SMS rows in the SMS template row layout: text, date and the new/hot badges from type.
 */
public class MyAdapter extends BaseAdapter {

	private List<HotSmsBean> list;

	private Context context;

	public MyAdapter(List<HotSmsBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wp_sms_template_content, parent, false);
		}
		HotSmsBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_temp_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.txt_temp_date)).setText(DateUtil.getALLate(bean.getCreateTime(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
		ImageView imgNew = (ImageView) convertView.findViewById(R.id.img_temp_status_view1);
		ImageView imgHot = (ImageView) convertView.findViewById(R.id.img_temp_status_view2);
		imgNew.setVisibility(View.GONE);
		imgHot.setVisibility(View.GONE);
		for (String type : bean.getType().split(",")) {
			if ("1".equals(type)) {
				imgNew.setImageResource(R.drawable.temp_new);
				imgNew.setVisibility(View.VISIBLE);
			} else if ("2".equals(type)) {
				imgHot.setImageResource(R.drawable.temp_hot);
				imgHot.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
