/*
 * Backs a contact picker list in which title rows and contact rows share one list, and keeps a
 * selection of contacts plus a letter index over the title rows. Every row is cast to
 * ContactDetailInfo, and isTitleLine separates headers from contacts. getLetters rebuilds the
 * index from the visible list, and notifyDataSetChanged refreshes the selected and total counts
 * and the select-all box. The first filter run snapshots the list into mOriginalValues. Each later
 * search rebuilds the visible list with fresh title rows, clears the selection and rebuilds the
 * index.
 */
package com.valmezo.rhtx.wpzs.widget.multiselect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.biz.contact.LetterListView;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class MultiSelectItemAdapter extends BaseAdapter implements Filterable {

	/**
	 * Visible rows, title rows included; the filter replaces this reference on each search.
	 */
	private List<BaseRecord> mObjects;
	/**
	 * Guards mOriginalValues, which performFiltering reads on the filter's worker thread.
	 */
	private final Object mLock = new Object();
	private Context mContext;
	private boolean mNotifyOnChange = true;
	private LinearLayout list_empty_area = null;
	private TextView sel_info = null;
	/**
	 * Live selection, compared by equals; only contact rows are added by the select-all and
	 * id-based methods.
	 */
	private List<BaseRecord> select_item_list = new ArrayList<BaseRecord>();
	private CheckBox sel_all = null;
	private boolean is_singlemode = false;
	private EditText contact_search_text;

	private ArrayFilter mFilter;
	/**
	 * Null until the first filter run, then the unfiltered list that add, insert, remove and clear
	 * edit instead of mObjects.
	 */
	private List<BaseRecord> mOriginalValues;

	private LetterListView mLetterListView;

	/**
	 * Maps a section name to its row index, or -1 for a known letter with no rows.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private List<String> letters;

	public MultiSelectItemAdapter(Context context, List<BaseRecord> objects,
			LetterListView letterListView, LinearLayout display_layout,
			LinearLayout list_empty_area, TextView sel_info, CheckBox sel_all,
			boolean is_singlemode, EditText contact_search_text) {
		this.mContext = context;
		this.mObjects = objects;
		this.list_empty_area = list_empty_area;
		this.sel_info = sel_info;
		this.sel_all = sel_all;
		this.is_singlemode = is_singlemode;
		this.contact_search_text = contact_search_text;
		this.mLetterListView = letterListView;
		// Builds the index at once, so every view passed in must already be non-null.
		getLetters();
	}

	public void add(ContactDetailInfo object) {
		// After a filter has run, new items go only to the unfiltered copy and stay hidden until
		// the next filter run.
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.add(object);
				if (mNotifyOnChange)
					notifyDataSetChanged();
			}
		} else {
			mObjects.add(object);
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends ContactDetailInfo> collection) {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.addAll(collection);
				if (mNotifyOnChange)
					notifyDataSetChanged();
			}
		} else {
			mObjects.addAll(collection);
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}
	}

	public void addAll(ContactDetailInfo... items) {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				for (ContactDetailInfo item : items) {
					mOriginalValues.add(item);
				}
				if (mNotifyOnChange)
					notifyDataSetChanged();
			}
		} else {
			for (ContactDetailInfo item : items) {
				mObjects.add(item);
			}
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}
	}

	public void insert(ContactDetailInfo object, int index) {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.add(index, object);
				if (mNotifyOnChange)
					notifyDataSetChanged();
			}
		} else {
			mObjects.add(index, object);
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}
	}

	/**
	 * Notifies outside the lock in both branches, unlike add and insert.
	 */
	public void remove(ContactDetailInfo object) {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.remove(object);
			}
		} else {
			mObjects.remove(object);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void clear() {
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.clear();
			}
		} else {
			// Only the unfiltered branch rebuilds the index, because the visible list shrank.
			mObjects.clear();
			getLetters();
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void sort(Comparator<? super BaseRecord> comparator) {
		Collections.sort(mObjects, comparator);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * Every call turns mNotifyOnChange back on, so setNotifyOnChange(false) lasts only until the
	 * next notification.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.mNotifyOnChange = true;
		int select_count = select_item_list.size();
		// letters holds "-99" plus one entry per title row, so adding 1 leaves only contact rows:
		// 10 rows with 3 titles gives 10 - 4 + 1 = 7. The count follows the titles seen at the
		// last getLetters call.
		int total_count = mObjects.size() - letters.size() + 1;

		sel_info.setText("已选择" + select_count + "人");
		contact_search_text.setHint("共" + total_count + "人");

		if (total_count == 0) {
			sel_all.setChecked(false);
		} else if (select_count == total_count) {
			if (sel_all.isChecked() != true
					&& NewMultiSelectActivity.isItemClick) {
				NewMultiSelectActivity.isAllSelectWork = false;
				sel_all.setChecked(true);
			}
		} else {
			if (sel_all.isChecked() && NewMultiSelectActivity.isItemClick) {
				NewMultiSelectActivity.isAllSelectWork = false;
				sel_all.setChecked(false);
			}
		}

		// Reset here so that the next notification syncs the box only if another item click sets
		// the flag.
		NewMultiSelectActivity.isItemClick = false;
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mObjects.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	public int getPosition(ContactDetailInfo item) {
		return mObjects.indexOf(item);
	}

	public boolean isChecked(int position) {
		return select_item_list.contains(mObjects.get(position));
	}

	public void setCancelItem(int position) {
		// contains and remove both use equals, so an equal record elsewhere in the list counts as
		// the same selection.
		if (select_item_list.contains(mObjects.get(position)))
			select_item_list.remove(mObjects.get(position));
	}

	public void setSelectedItem(int position) {
		if (!select_item_list.contains(mObjects.get(position)))
			select_item_list.add(mObjects.get(position));
	}
	
	/**
	 * Returning false makes the ListView ask isEnabled for each row.
	 */
	public boolean areAllItemsEnabled(){
		return false;
	}
	
	public boolean isEnabled(int position) {
        // Title rows cannot be clicked or selected.
        return !((ContactDetailInfo) getItem(position)).isTitleLine();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mContext must be an Activity, or this cast throws.
		LayoutInflater inflate = ((Activity) mContext).getLayoutInflater();

		if (convertView == null)
			convertView = inflate.inflate(R.layout.contact_select_list_content,
					null);

		ContactDetailInfo info = (ContactDetailInfo) this.getItem(position);

		LinearLayout ltContactTitle = (LinearLayout) convertView
				.findViewById(R.id.lt_contact_title);
		LinearLayout ltContactContent = (LinearLayout) convertView
				.findViewById(R.id.lt_contact_content);

		// Both panels are hidden first because a recycled view may still show the other row type.
		ltContactTitle.setVisibility(View.GONE);
		ltContactContent.setVisibility(View.GONE);

		if (info.isTitleLine()) {
			ltContactTitle.setVisibility(View.VISIBLE);
			TextView contact_letter = (TextView) convertView
					.findViewById(R.id.contact_letter);
			contact_letter.setText(info.getName().trim());
		} else {
			ltContactContent.setVisibility(View.VISIBLE);
			ImageView contact_img = (ImageView) convertView
					.findViewById(R.id.contact_img);
			TextView contact_name = (TextView) convertView
					.findViewById(R.id.contact_name);
			TextView contact_phoneNumber = (TextView) convertView
					.findViewById(R.id.contact_phoneNumber);

			CheckBox check_img = (CheckBox) convertView
					.findViewById(R.id.check_img);

			if (is_singlemode) {
				check_img.setButtonDrawable(R.drawable.single_check);
			} else {
				check_img.setButtonDrawable(R.drawable.mycheck);
			}

			contact_img.setImageResource(info.getGenderInfo().getGenderImg());

			// The box state comes from select_item_list on every bind, so recycled rows never keep
			// a stale check.
			if (select_item_list.contains((BaseRecord) info)) {
				check_img.setChecked(true);
			} else {
				check_img.setChecked(false);
			}

			contact_name.setText(info.getName().trim());
			contact_phoneNumber.setText(info.getPhone0().trim());
		}

		return convertView;
	}

	public void setSelectAll() {
		// Rebuilds the selection from scratch and leaves out title rows.
		select_item_list.clear();
		ContactDetailInfo info = null;

		for (int i = 0; i < mObjects.size(); i++) {
			info = (ContactDetailInfo) mObjects.get(i);
			
			if (!info.isTitleLine())
				select_item_list.add((BaseRecord) info);
		}
	}

	/**
	 * A null list leaves the selection unchanged. Ids are trimmed on both sides, every contact
	 * with a matching id is added, and an id listed twice adds its contact twice.
	 */
	public void setSelectedList(ArrayList<String> selectedList) {
		if (selectedList != null) {
			select_item_list.clear();
			ContactDetailInfo info = null;
			int j;
			String selectedID;
			for (int i = 0; i < selectedList.size(); i++) {
				selectedID = selectedList.get(i).trim();

				for (j = 0; j < mObjects.size(); j++) {
					info = (ContactDetailInfo) mObjects.get(j);
					if (!info.isTitleLine()) {
						if (selectedID.equals(info.getId().trim())) {
							select_item_list.add((BaseRecord) info);
						}
					}
				}
			}
		}
	}

	public void setCancelAll() {
		select_item_list.clear();
	}

	public List<BaseRecord> getSelectedList() {
		// Returns the live list, so changes made by the caller change the selection.
		return select_item_list;
	}

	public List<BaseRecord> getAdapterDataList() {
		return mObjects;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/**
	 * Besides rebuilding the index, this switches between the letter bar and the empty area
	 * according to whether any rows are visible.
	 */
	public void getLetters() {
		if (null != alphaIndexer) {
			alphaIndexer.clear();
		} else {
			alphaIndexer = new HashMap<String, Integer>();
		}

		letters = new ArrayList<String>();

		if (mObjects.size() != 0) {
			// Every entry of CommonConstants.LETTERS starts at -1, so a letter without a title row
			// reports -1 rather than missing.
			for (int i = 0; i < CommonConstants.LETTERS.length; i++) {
				String letter = CommonConstants.LETTERS[i];
				if (letter.equals("-99")) {
					alphaIndexer.put("-99", -99);
				} else {
					alphaIndexer.put(letter, -1);
				}
			}

			mLetterListView.setVisibility(View.VISIBLE);
			list_empty_area.setVisibility(View.GONE);
		} else {
			mLetterListView.setVisibility(View.GONE);
			list_empty_area.setVisibility(View.VISIBLE);
		}

		// "-99" is always the first entry and is counted by the total in notifyDataSetChanged.
		letters.add("-99");

		alphaIndexer.put("-99", -99);

		ContactDetailInfo info = null;

		for (int i = 0; i < mObjects.size(); i++) {
			info = (ContactDetailInfo) mObjects.get(i);
			if (info.isTitleLine()) {
				// A title's name maps to its row index: titles "A" at 0 and "C" at 5 give A to 0
				// and C to 5.
				alphaIndexer.put(info.getName(), i);
				letters.add(info.getName());
			}
		}

		String[] s = new String[letters.size()];
		letters.toArray(s);
		mLetterListView.invalidate(s);
	}

	public int getSectionPosition(String s) {
		// Unknown keys also give -1.
		return alphaIndexer.get(s) != null ? alphaIndexer.get(s) : -1;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// results.values is a list built by performFiltering, so the adapter then shows that
			// copy.
			mObjects = (List<BaseRecord>) results.values;

			// Any search, an empty one included, drops the current selection.
			select_item_list.clear();

			getLetters();

			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				// With no rows the view is invalidated rather than refreshed.
				notifyDataSetInvalidated();
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The first filter run copies the full list, title rows included, so clearing the
			// search later restores the original titles.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<BaseRecord>(mObjects);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<BaseRecord> list = new ArrayList<BaseRecord>(
							mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Matching is case-insensitive against the lowercased name, full spelling and
				// short spelling.
				String prefixString = prefix.toString().toLowerCase();

				final List<BaseRecord> values;
				synchronized (mLock) {
					values = new ArrayList<BaseRecord>(mOriginalValues);
				}
				final int count = values.size();

				final ArrayList<ContactDetailInfo> tempNewValues = new ArrayList<ContactDetailInfo>(
						count);
				final ArrayList<ContactDetailInfo> searchResultList = new ArrayList<ContactDetailInfo>();

				ContactDetailInfo user;

				// Old title rows are skipped here and rebuilt below from the matches alone.
				for (int i = 0; i < count; i++) {
					user = (ContactDetailInfo) values.get(i);

					if (!user.isTitleLine())
						if (isContentMatcher(user, prefixString))
							tempNewValues.add(user);
				}

				final int tempNewValueSize = tempNewValues.size();
				String currentLetter;
				String titleLetter = "";
				ContactDetailInfo titleInfo;
				Pattern p = null;
				int lettersCount = 0;
				boolean hasDefaultGroup = false;

				if (tempNewValueSize > 0) {
					for (int i = 0; i < tempNewValueSize; i++) {
						if (null != tempNewValues.get(i).getFullPYM()
								&& !"".equals(tempNewValues.get(i).getFullPYM()
										.trim())) {
							p = Pattern.compile("[a-zA-Z]");
							if (p.matcher(
									tempNewValues.get(i).getFullPYM().trim()
											.substring(0, 1)).matches()) {
								currentLetter = tempNewValues.get(i)
										.getFullPYM().trim().substring(0, 1)
										.toUpperCase();
								// A title is added whenever the first letter differs from the
								// previous title letter, so matches are expected in letter order:
								// matches starting A, B, A would produce two A titles.
								if (!currentLetter.equals(titleLetter)) {
									titleInfo = new ContactDetailInfo();
									titleInfo.setName(currentLetter);
									titleInfo.setTitleLine(true);
									titleLetter = currentLetter;
									searchResultList.add(titleInfo);
									lettersCount++;
								}
							} else {
								// The "#" title is added once, before the first contact whose
								// spelling starts with a non-letter. Later such contacts follow
								// whatever title precedes them.
								if (!hasDefaultGroup) {
									titleInfo = new ContactDetailInfo();
									titleInfo.setName("#");
									titleInfo.setTitleLine(true);
									searchResultList.add(titleInfo);
									hasDefaultGroup = true;
									lettersCount++;
								}
							}
						} else {
							// A null or blank full spelling also falls into the "#" group.
							if (!hasDefaultGroup) {
								titleInfo = new ContactDetailInfo();
								titleInfo.setName("#");
								titleInfo.setTitleLine(true);
								searchResultList.add(titleInfo);
								hasDefaultGroup = true;
								lettersCount++;
							}
						}

						searchResultList.add(tempNewValues.get(i));
					}
				}

				results.values = searchResultList;
				results.count = searchResultList.size();
			}

			return results;
		}

		private boolean isContentMatcher(ContactDetailInfo contact,
				String prefixString) {
			boolean isMatcher = false;
			String s = prefixString.toLowerCase();
			if (contact != null) {
				// Spaces are removed from the name before the prefix test, so the prefix "jo"
				// matches a name "J o".
				String name = contact.getName().toLowerCase()
						.replaceAll(" ", "");

				// A null full or short spelling, name or number list throws here, so the record
				// must supply all of them.
				String pinYinSpell = contact.getFullPYM().toLowerCase();
				String shortPinYinSpell = contact.getPYM().toLowerCase();
				List<String> numberList = contact.getPhoneNumberList();

				// phone numbers are only checked for contacts with a name
				if (!TextUtils.isEmpty(name)
						&& (name.startsWith(s) || isMatcherNumber(numberList, s)))
					isMatcher = true;

				if (!TextUtils.isEmpty(pinYinSpell)
						&& pinYinSpell.startsWith(s))
					isMatcher = true;

				if (!TextUtils.isEmpty(shortPinYinSpell)
						&& shortPinYinSpell.startsWith(s))
					isMatcher = true;
			}
			return isMatcher;
		}

		private boolean isMatcherNumber(List<String> numberList,
				String prefixString) {
			boolean isMatcher = false;
			for (String number : numberList) {
				// Numbers are tested raw against the prefix, so "138" matches "13800001111" but
				// not "+86138…".
				if (number.startsWith(prefixString))
					isMatcher = true;
			}
			return isMatcher;
		}
	}
}
