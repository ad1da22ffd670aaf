/*
 * Binds groups to rows as "name(count)" and shows the new image on the birthday row when showNew
 * is set. It is Filterable by name prefix: the first filter pass snapshots the current list as the
 * full source, and each result replaces mObjects. Each replacement, and the constructor, writes
 * the visible group count into the search box hint. Filter runs performFiltering on a worker
 * thread and publishResults on the UI thread.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupListAdapter extends BaseAdapter implements Filterable {

	/**
	 * The list shown now; the constructor keeps the caller's reference and publishResults replaces
	 * it with filter results.
	 */
	private List<ContactGroupInfo> mObjects;
	/**
	 * Guards the copies made on the filter's worker thread.
	 */
	private final Object mLock = new Object();
	private Context mContext = null;
	private boolean showNew;
	/**
	 * 当前列表显示原始数据
	 */
	private List<ContactGroupInfo> mOriginalValues;

	/**
	 * 数组过滤器
	 */
	private ArrayFilter mFilter;

	// 搜索框
	private EditText contact_grou_text;

	public ContactGroupListAdapter(Context context, List<ContactGroupInfo> list,boolean showNew,EditText contact_grou_text) {
		mContext = context;
		mObjects = list;
		this.showNew = showNew;
		this.contact_grou_text = contact_grou_text;
		// Sets the hint at once, so the EditText passed in must not be null.
		getGroupCout();
	}

	@Override
	public int getCount() {
		return this.mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactGroupInfo groupInfo = (ContactGroupInfo) this.getItem(position);
		// Inflates a new row on every call and ignores convertView, so the new image never needs
		// resetting; mContext must be an Activity for this cast.
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.contact_group_item, null);
		TextView txtGroupName = (TextView) view
				.findViewById(R.id.contact_group_item);
		txtGroupName.setText(groupInfo.getName().trim() + "("
				+ groupInfo.getMemberCount() + ")");
		if("CG_BIRTHDAY_ID".equals(groupInfo.getId()) && showNew){
			view.findViewById(R.id.new_img).setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Zero results invalidate the list, and any other count notifies a change; the hint is
			// then updated either way.
			mObjects = (List<ContactGroupInfo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
			getGroupCout();
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();

			// The snapshot is taken once, so later searches still scan every group even after
			// mObjects has been narrowed.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<ContactGroupInfo>(mObjects);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				ArrayList<ContactGroupInfo> list;
				synchronized (mLock) {
					list = new ArrayList<ContactGroupInfo>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {

				String prefixString = prefix.toString().toLowerCase();

				final List<ContactGroupInfo> values = mOriginalValues;
				final int count = values.size();

				final ArrayList<ContactGroupInfo> searchResultList = new ArrayList<ContactGroupInfo>();

				for (int i = 0; i < count; i++) {
					final ContactGroupInfo currentValue = values.get(i);
					if (isContentMatcher(currentValue, prefixString)) {
						searchResultList.add(currentValue);
					}
				}

				results.values = searchResultList;
				results.count = searchResultList.size();
			}
			
			return results;
		}
		
		/**
		 * 如果满足过滤条件，则返回true
		 */
		private boolean isContentMatcher(ContactGroupInfo contactGroupInfo, String prefixString) {
			boolean isMatcher = false;
			String s = prefixString.toLowerCase();
			
			if (null != contactGroupInfo) {
				// Spaces are removed from the name but not from the prefix: "Sales Team" matches
				// "salest" as "salesteam" but not "sales t".
				String content = contactGroupInfo.getName().toLowerCase().replaceAll(" ", "");
				if (!TextUtils.isEmpty(content) && content.startsWith(s)) {
					isMatcher = true;
				}
			}
			return isMatcher;
		}
	}

	// 得到分组条数
	private void getGroupCout() {
		// For example, 5 visible groups give the hint "共5个分组".
		contact_grou_text.setHint("共" + mObjects.size() + "个分组");
	}
}
