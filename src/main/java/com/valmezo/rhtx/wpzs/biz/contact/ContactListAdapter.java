/*
 * Feeds a contact list that mixes letter header rows with contact rows, keeps a side letter bar in
 * step and filters by a typed prefix. mObjects is what the list shows. The first filter pass
 * copies it into mOriginalValues, and from then on add, insert, remove and clear change that copy
 * instead, so their effect appears only after the next filter pass. performFiltering runs on the
 * Filter's worker thread, with mLock guarding the copy, and publishResults swaps in the result and
 * calls getLetters. getLetters rebuilds the letter-to-position map that getSectionPosition reads,
 * refreshes the letter bar and writes the contact count into the search box hint.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 联系人列表适配器，带字母索引和搜索过滤
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {

    /**
     * Must be an Activity, because getView casts it to obtain a LayoutInflater.
     */
    private Context mContext;
    /** 填充数据列表 **/
    private List<BaseRecord> mObjects;

    private LetterListView mLetterListView;

    private EditText contact_search_text;
    /** 索引 **/
    private HashMap<String, Integer> alphaIndexer;
    /**
     * letters starts with "-99" followed by each header row's name in list order. alphaIndexer
     * maps a letter to its header's position, maps a letter with no header to -1, and maps "-99"
     * to -99.
     */
    private List<String> letters;
    private ArrayFilter mFilter;

    /**
     * Null until the first filter pass; afterwards it holds the full unfiltered data and is the
     * source of every later pass.
     */
    private List<BaseRecord> mOriginalValues;
    private final Object mLock = new Object();
    /**
     * When false, the mutators skip notifyDataSetChanged, and any notifyDataSetChanged call sets
     * it back to true.
     */
    private boolean mNotifyOnChange = true;

    public ContactListAdapter(Context context, List<BaseRecord> objects, LetterListView mLetterListView,
            EditText contact_search_text) {
        mContext = context;
        this.mLetterListView = mLetterListView;
        // The caller's list is held by reference, not copied, so outside changes to it change what
        // is shown.
        mObjects = objects;
        this.contact_search_text = contact_search_text;
        // Builds the index and hint for the initial data, which requires mLetterListView and
        // contact_search_text to be non-null.
        getLetters();
    }

    public void add(ContactDetailInfo object) {
        // After a filter pass the item goes into the unfiltered copy only, so the visible list
        // does not show it until the next pass. None of the mutators rebuild the letter index.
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
     * Unlike add, the notification here runs outside the lock.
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
            mObjects.clear();
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Sorts only the visible list. mOriginalValues keeps its order, and header positions in
     * alphaIndexer are not recomputed.
     */
    public void sort(Comparator<? super BaseRecord> comparator) {
        Collections.sort(mObjects, comparator);
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-arms notification, so setNotifyOnChange(false) suppresses the mutators' notifications
        // only until the next explicit call.
        mNotifyOnChange = true;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // Counts the visible list, header rows included.
        return this.mObjects.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.mObjects.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    public int getPosition(ContactDetailInfo item) {
        return mObjects.indexOf(item);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be selected or clicked. areAllItemsEnabled returns false, so the list
        // asks this for each row.
        ContactDetailInfo info = (ContactDetailInfo) getItem(position);
        return !info.isTitleLine();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        LayoutInflater inflate = ((Activity) mContext).getLayoutInflater();
        ContactDetailInfo info = (ContactDetailInfo) getItem(position);
        View view = contentView;
        // The tag records which layout a view holds: 0 for a header, 1 for a contact.
        // getViewTypeCount is not overridden, so a recycled view of the other kind can arrive; it
        // is then discarded and the right layout is inflated.
        if (contentView == null) {
            if (info.isTitleLine()) {
                // 通过inflate重新生成一个View显示联系人标题
                view = inflate.inflate(R.layout.contact_list_title_list, parent, false);
                view.setTag(0);
            } else {
                // 通过inflate重新生成一个View显示联系人记录
                view = inflate.inflate(R.layout.contact_list_list, parent, false);
                view.setTag(1);
            }
        } else {
            // The tag is read back through its string form, so it must be an Integer set by this
            // method.
            int type = Integer.parseInt(String.valueOf(contentView.getTag()));
            if (type == 0) {// title
                if (!info.isTitleLine()) {// 不符合要求type，需要重新生成一个view
                    view = inflate.inflate(R.layout.contact_list_list, parent, false);
                    view.setTag(1);
                } else {
                    view = contentView;
                }
            } else {
                if (info.isTitleLine()) {// 不符合要求type，需要重新生成一个view
                    view = inflate.inflate(R.layout.contact_list_title_list, parent, false);
                    view.setTag(0);
                } else {
                    view = contentView;
                }
            }
        }
        if (info.isTitleLine()) {
            TextView contact_letter = (TextView) view.findViewById(R.id.contact_letter);
            contact_letter.setText(info.getName().trim());
        } else {
            ImageView contact_img = (ImageView) view.findViewById(R.id.contact_img);
            TextView contact_name = (TextView) view.findViewById(R.id.contact_name);
            TextView contact_phoneNumber = (TextView) view.findViewById(R.id.contact_phoneNumber);

            contact_img.setImageResource(info.getGenderInfo().getGenderImg());
            contact_name.setText(info.getName().trim());
            // Only the first number is shown; a contact with no numbers shows an empty field.
            if (info.getPhoneNumberList().size() > 0) {
                contact_phoneNumber.setText(info.getPhoneNumberList().get(0).trim());
            } else {
                contact_phoneNumber.setText("");
            }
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

    /**
     * 得到索引
     * 
     */
    private void getLetters() {
        // The map is reused when present, but letters is always rebuilt.
        if (alphaIndexer != null) {
            alphaIndexer.clear();
        } else {
            alphaIndexer = new HashMap<String, Integer>();
        }
        letters = new ArrayList<String>();

        /** 再处理字母部分 **/
        if (mObjects.size() > 0) {
            // With rows present, every letter from CommonConstants.LETTERS starts at -1, meaning
            // no header yet, and the bar is shown. An empty list hides the bar and loads no
            // letters.
            int length = CommonConstants.LETTERS.length;
            for (int i = 0; i < length; i++) {
                String letter = CommonConstants.LETTERS[i];
                if (letter.equals("-99")) {
                    alphaIndexer.put("-99", -99);
                } else {
                    alphaIndexer.put(letter, -1);
                }
            }
            mLetterListView.setVisibility(View.VISIBLE);
        } else {
            mLetterListView.setVisibility(View.GONE);
        }

        // The "-99" entry is added whether or not the list has rows, so letters is never empty.
        letters.add("-99");
        alphaIndexer.put("-99", -99);
        for (int i = 0; i < mObjects.size(); i++) {
            ContactDetailInfo info = (ContactDetailInfo) mObjects.get(i);
            if (info.isTitleLine()) {
                letters.add(info.getName().trim());
                // The map key is the untrimmed header name while letters gets the trimmed form. A
                // later header with the same name overwrites the earlier position.
                alphaIndexer.put(info.getName(), i);
            }
        }

        String[] sections = new String[letters.size()];
        letters.toArray(sections);
        mLetterListView.invalidate(sections);
        LogUtil.d("ContactListAdapter", "getLetters");
        // letters holds every header plus "-99", so this works out to the number of contact rows.
        // For example, 12 rows with 3 headers give 12 - 4 + 1 = 9.
        contact_search_text.setHint("共" + String.valueOf(mObjects.size() - letters.size() + 1) + "人");
    }

    /**
     * Returns the header position, -99 for the "-99" entry, and -1 for a letter without a header
     * or one not in the map.
     */
    public int getSectionPosition(String s) {
        if (alphaIndexer.get(s) != null) {
            return alphaIndexer.get(s);
        } else {
            return -1;
        }

    }

    private class ArrayFilter extends Filter {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            List<BaseRecord> newValues = (List<BaseRecord>) results.values;
            // The result list becomes the visible list; with zero rows the views are invalidated
            // instead of refreshed.
            mObjects = newValues;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

            // Recomputes header positions, the letter bar and the hint for the new list.
            getLetters();
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The copy is taken only once, so every later pass filters the full data rather than
            // the previous result.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<BaseRecord>(mObjects);
                }
            }
            // An empty prefix restores a fresh copy of the full data, with headers as originally
            // placed.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<BaseRecord> list = new ArrayList<BaseRecord>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                final List<BaseRecord> values;
                synchronized (mLock) {
                    values = new ArrayList<BaseRecord>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<ContactDetailInfo> tempNewValues = new ArrayList<ContactDetailInfo>(count);

                ArrayList<ContactDetailInfo> searchResultList = new ArrayList<ContactDetailInfo>();
                // Existing header rows are dropped. Matching contacts are kept in source order,
                // and headers are rebuilt below.
                for (int i = 0; i < count; i++) {
                    ContactDetailInfo user = (ContactDetailInfo) values.get(i);
                    if (!user.isTitleLine()) {
                        if (isContentMatcher(user, prefixString)) {
                            tempNewValues.add(user);
                        } else {
                            continue;
                        }
                    }
                }

                // A header is emitted each time the upper-cased first letter of the full pinyin
                // differs from the previous one. Matches in the order zhang, zhao, li give Z,
                // zhang, zhao, L, li, while the order li, zhang, lu gives L, li, Z, zhang, L, lu.
                // Contacts with empty pinyin or a non-letter first character go under one "#"
                // header, placed where the first such contact appears.
                String titleLetter = "";
                boolean defaultTitleAdded = false;// 是否已经处理过默认标题
                int letterCount = 0;
                if (tempNewValues.size() > 0) {
                    for (int i = 0; i < tempNewValues.size(); i++) {

                        if (tempNewValues.get(i).getFullPYM() == null || "".equals(tempNewValues.get(i).getFullPYM().trim())) {// 名字拼音为空，添加#
                            if (!defaultTitleAdded) {
                                ContactDetailInfo newInfo = new ContactDetailInfo();
                                newInfo.setName("#");
                                newInfo.setTitleLine(true);
                                searchResultList.add(newInfo);
                                defaultTitleAdded = true;
                                letterCount++;
                            }
                        } else {// 不为空判断是不是字母开头
                            Pattern p = Pattern.compile("[a-zA-Z]");
                            // substring(0, 1) cannot fail here, because an empty trimmed pinyin
                            // took the branch above.
                            if (p.matcher(tempNewValues.get(i).getFullPYM().trim().substring(0, 1)).matches()) {// 如果是字母开头，处理，否则归入#组
                                String currentLetter = tempNewValues.get(i).getFullPYM().trim().substring(0, 1)
                                        .toUpperCase();
                                if (!currentLetter.equals(titleLetter)) {
                                    ContactDetailInfo titleContactInfo = new ContactDetailInfo();
                                    titleContactInfo.setName(currentLetter);
                                    titleContactInfo.setTitleLine(true);
                                    titleLetter = currentLetter;
                                    searchResultList.add(titleContactInfo);
                                    letterCount++;
                                }
                            } else {
                                if (!defaultTitleAdded) {
                                    ContactDetailInfo newInfo = new ContactDetailInfo();
                                    newInfo.setName("#");
                                    newInfo.setTitleLine(true);
                                    searchResultList.add(newInfo);
                                    defaultTitleAdded = true;
                                    letterCount++;
                                }
                            }
                        }
                        // Each matched contact is appended right after any header it triggered.
                        searchResultList.add(tempNewValues.get(i));
                    }
                }

                results.values = searchResultList;
                // The count includes headers, so it is above zero whenever any contact matched.
                results.count = searchResultList.size();
            }

            return results;
        }

        /**
         * @Title: isContentMatcher
         * @Description: 联系人匹配
         * @param contact
         * @param prefixString
         */
        private boolean isContentMatcher(ContactDetailInfo contact, String prefixString) {
            // A contact matches when the prefix starts its name (with spaces removed), any of its
            // phone numbers, its full pinyin or its short pinyin, all compared lower-cased. For
            // example, "zs" matches a short pinyin of "zs". Phone numbers are checked only when
            // the name is non-empty.
            boolean isMatcher = false;
            String s = prefixString.toLowerCase();
            if (contact != null) {
                String name = contact.getName().toLowerCase().replaceAll(" ", "");// 联系人名称
                String pinYinSpell = contact.getFullPYM().toLowerCase();// 联系人拼音全拼
                String shortPinYinSpell = contact.getPYM().toLowerCase();// 联系人拼音简拼
                List<String> numberList = contact.getPhoneNumberList();// 联系人号码列表

                if (!TextUtils.isEmpty(name)) {
                    if (name.startsWith(s) || isMatcherNumber(numberList, s)) {// 名称 或数字匹配
                        isMatcher = true;
                    }
                }
                if (!TextUtils.isEmpty(pinYinSpell)) {
                    if (pinYinSpell.startsWith(s)) {// 全拼匹配
                        isMatcher = true;
                    }
                }

                if (!TextUtils.isEmpty(shortPinYinSpell)) {
                    if (shortPinYinSpell.startsWith(s)) {// 简拼匹配
                        isMatcher = true;
                    }
                }

            }
            return isMatcher;
        }

        /**
         * @Title: isMatcherNumber
         * @Description: 号码匹配
         * @param numberList
         * @param prefixString
         */
        private boolean isMatcherNumber(List<String> numberList, String prefixString) {
            // Returns true at the first number that starts with the prefix. Numbers are compared
            // as stored, so any separators in them must also appear in the prefix. An empty list
            // gives false.
            boolean isMatcher = false;
            for (String number : numberList) {
                if (number.startsWith(prefixString)) {
                    isMatcher = true;
                    break;
                }
            }
            return isMatcher;
        }
    }
}
