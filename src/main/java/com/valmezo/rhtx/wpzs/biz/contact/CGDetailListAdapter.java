/*
 * Shows a searchable contact list in which contacts sit under letter title rows, and keeps a side
 * letter index and a member-count hint in step with it. The constructor and every filter result
 * call getLetters, which rebuilds alphaIndexer (section name to title-row position), sends the
 * section names to the LetterListView and sets the search hint. ArrayFilter copies the full list
 * into mOriginalValues on its first run, keeps the non-title records that match by name, pinyin or
 * phone prefix, and builds new title rows for them. publishResults then swaps mObjects for that
 * result. Once a filter has run, the add, insert, remove and clear methods change mOriginalValues
 * rather than the displayed list, so their effect shows only after the next filter pass.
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
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CGDetailListAdapter extends BaseAdapter implements Filterable {

    /**
     * Guards mOriginalValues between performFiltering, which Filter runs on a worker thread, and
     * the mutating methods.
     */
    private final Object mLock = new Object();

    private ArrayFilter mFilter;
    /**
     * Contains the list of objects that represent the data of this
     * adapter. The content of this list is referred to as "the array" in
     * the documentation.
     */
    private List<BaseRecord> mObjects;

    /**
     * Section names in display order: the "-99" entry first, then the name of each title row as it
     * is met in mObjects.
     */
    private List<String> letters;
    /**
     * Indicates whether or not {@link #notifyDataSetChanged()} must be called
     * whenever
     * {@link #add(ContactDetailInfo)}, {@link #addAll(java.util.Collection)}, {@link #addAll(ContactDetailInfo[])},  {@link #insert(ContactDetailInfo, int)}, {@link #remove(ContactDetailInfo)},
     * {@link #clear()}, {@link #sort(java.util.Comparator)}
     * are called. Default value is true.
     */
    private boolean mNotifyOnChange = true;

    private Context mContext;

    /**
     * Maps a section name to the position of its title row in mObjects. A letter from
     * CommonConstants.LETTERS with no row maps to -1, and the "-99" key maps to -99.
     */
    private HashMap<String, Integer> alphaIndexer;

    private LetterListView mLetterListView;

    /**
     * Stays null until the first filter pass. After that it holds the full unfiltered list, which
     * the mutators edit and each later filter copies.
     */
    private List<BaseRecord> mOriginalValues;

    /**
     * Its hint is rewritten by getLetters with the current contact count.
     */
    private EditText cg_search_text;

    /**
     * The given list is used as mObjects directly, without a copy. getLetters runs here, so
     * letterListView and cg_search_text must already be non-null.
     */
    public CGDetailListAdapter(Context context, List<BaseRecord> objects, LetterListView letterListView, EditText cg_search_text) {
        mContext = context;
        mLetterListView = letterListView;
        mObjects = objects;
        this.cg_search_text = cg_search_text;
        getLetters();
    }


    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(ContactDetailInfo object) {
        // When a filter has run, the item goes into mOriginalValues while mObjects stays the
        // filtered copy. It is therefore not displayed until the filter runs again.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.add(object);
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        } else {
            mObjects.add(object);
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(Collection<? extends ContactDetailInfo> collection) {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.addAll(collection);
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        } else {
            mObjects.addAll(collection);
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified items at the end of the array.
     *
     * @param items The items to add at the end of the array.
     */
    public void addAll(ContactDetailInfo... items) {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                for (ContactDetailInfo item : items) {
                    mOriginalValues.add(item);
                }
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        } else {
            for (ContactDetailInfo item : items) {
                mObjects.add(item);
            }
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Inserts the specified object at the specified index in the array.
     *
     * @param object The object to insert into the array.
     * @param index  The index at which the object must be inserted.
     */
    public void insert(ContactDetailInfo object, int index) {
        // When a filter has run, index counts positions in mOriginalValues, not in the displayed
        // list.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.add(index, object);
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        } else {
            mObjects.add(index, object);
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(ContactDetailInfo object) {
        // Unlike add, this method and clear notify outside the lock.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.remove(object);
            }
        } else {
            mObjects.remove(object);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        } else {
            mObjects.clear();
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Sorts the content of this adapter using the specified comparator.
     *
     * @param comparator The comparator used to sort the objects contained in this adapter.
     */
    public void sort(Comparator<? super BaseRecord> comparator) {
        // Sorts only the displayed list, title rows included, and leaves mOriginalValues and
        // alphaIndexer as they were until the next getLetters.
        Collections.sort(mObjects, comparator);
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Resetting the flag here means setNotifyOnChange(false) lasts only until the next
        // notification, whoever triggers it.
        mNotifyOnChange = true;
    }

    /**
     * Control whether methods that change the list ({@link #add},
     * {@link #insert}, {@link #remove}, {@link #clear}) automatically call
     * {@link #notifyDataSetChanged}.  If set to false, caller must
     * manually call notifyDataSetChanged() to have the changes
     * reflected in the attached view.
     *
     * <p>The default is true, and calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the list will
     *                       automatically call {@link
     *                       #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /**
     * Returns the context associated with this adapter.
     *
     * @return The Context associated with this adapter.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public int getPosition(ContactDetailInfo item) {
        return mObjects.indexOf(item);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because title rows are disabled through isEnabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be clicked. Every item must be a ContactDetailInfo, or this cast
        // throws.
        return !((ContactDetailInfo) getItem(position)).isTitleLine();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // mContext must be an Activity for this cast to work. Each call inflates a fresh row and
        // never reuses the recycled view v.
        LayoutInflater inflate = ((Activity) mContext).getLayoutInflater();
        View viewrow;
        ContactDetailInfo info = ((ContactDetailInfo) getItem(position));
        if (info.isTitleLine()) {
            // Inflated with a null parent, so the root layout params of the title layout are not
            // applied.
            viewrow = inflate.inflate(R.layout.contact_list_title_list, null);
            TextView contact_letter = (TextView) viewrow.findViewById(R.id.contact_letter);
            contact_letter.setText(info.getName().trim());
        } else {
            viewrow = inflate.inflate(R.layout.cg_list_list, parent, false);
            ImageView contact_img = (ImageView) viewrow.findViewById(R.id.contact_img);
            TextView contact_name = (TextView) viewrow.findViewById(R.id.contact_name);
            TextView contact_phoneNumber = (TextView) viewrow.findViewById(R.id.contact_phoneNumber);
            contact_img.setImageResource(((ContactDetailInfo) getItem(position)).getGenderInfo().getGenderImg());
            contact_name.setText(info.getName().trim());
            // Shows phone0 if it is non-empty, otherwise phone1. If both are empty, the layout's
            // own text stays.
            if (!TextUtils.isEmpty(info.getPhone0()))
                contact_phoneNumber.setText(info.getPhone0());
            else if (!TextUtils.isEmpty(info.getPhone1()))
                contact_phoneNumber.setText(info.getPhone1());
        }
        return viewrow;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for every later filter call.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * Worked example: for rows [title A, Ann, Amy, title B, Bob], letters becomes ["-99","A","B"],
     * A maps to 0 and B to 3, and the hint count is 5 - 3 + 1 = 3.
     */
    private void getLetters() {
        if (alphaIndexer != null) {
            alphaIndexer.clear();
        } else
            alphaIndexer = new HashMap<String, Integer>();
        letters = new ArrayList<String>();
        // With a non-empty list, every known letter is first preset to -1, so getSectionPosition
        // gives -1 for a letter that has no title row. An empty list hides the index view.
        if (mObjects.size() > 0) {
            for (int i = 0; i < CommonConstants.LETTERS.length; i++) {
                String letter = CommonConstants.LETTERS[i];
                if (letter.equals("-99"))
                    alphaIndexer.put("-99", -99);
                else
                    alphaIndexer.put(letter, -1);
            }
            mLetterListView.setVisibility(View.VISIBLE);
        } else
            mLetterListView.setVisibility(View.GONE);
        // "-99" is always the first section, whether or not the list is empty.
        letters.add("-99");
        alphaIndexer.put("-99", -99);
        for (int i = 0; i < mObjects.size(); i++) {
            ContactDetailInfo info = (ContactDetailInfo) mObjects.get(i);
            if (info.isTitleLine()) {
                // If two title rows share a name, the map keeps the later position while letters
                // lists the name twice.
                alphaIndexer.put(info.getName(), i);
                letters.add(info.getName());
            }
        }
        String[] letterArray = new String[letters.size()];
        letters.toArray(letterArray);
        mLetterListView.invalidate(letterArray);
        // Subtracting letters.size() removes the title rows from the count, and the +1 adds back
        // the "-99" entry, which is not a row.
        cg_search_text.setHint("共" + (mObjects.size() - letters.size() + 1) + "人");

    }

    private class ArrayFilter extends Filter {
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread. A zero count invalidates the view rather than
            // just notifying it, and getLetters then rebuilds the index for the new list.
            mObjects = (List<BaseRecord>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            getLetters();
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // This snapshot is taken only on the first pass. From then on, the mutators write to
            // it instead of mObjects.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<BaseRecord>(mObjects);
                }
            }

            // An empty or null prefix returns a copy of the full list, including its original
            // title rows.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<BaseRecord> list;
                synchronized (mLock) {
                    list = new ArrayList<BaseRecord>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();
                final List<BaseRecord> values;
                synchronized (mLock) {
                    values = new ArrayList<BaseRecord>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<ContactDetailInfo> tempNewValues = new ArrayList<ContactDetailInfo>(count);
                // 用来保存转换格式(带首字母)后的新记录，用作显示结果
                final ArrayList<ContactDetailInfo> searchResultList = new ArrayList<ContactDetailInfo>();

                ContactDetailInfo value;

                for (int i = 0; i < count; i++) {
                    value = (ContactDetailInfo) values.get(i);
                    // Title rows are never matched. Matching contacts keep their order from the
                    // original list.
                    if (!value.isTitleLine() && isContentMatcher(value, prefixString)) {
                        // 将搜索到的联系人保存
                        tempNewValues.add(value);
                    }
                }

                // 用作从一坨联系人中(无添加首字母的那一种)
                // 匹配出首字母的中间值。如果首字母不同于中间值，作为新的首字母添加到新记录中
                String titleLetter = "";
                // 期望只存在1个默认分组
                boolean hasDefaultGroup = false;
                int lettersCount = 0;
                // A new title row is added only when a contact's first pinyin letter differs from
                // the previous one, so grouping follows the input order. For matches "amy", "bob"
                // and one with empty pinyin, the result is A, amy, B, bob, #, (empty one).
                if (tempNewValues.size() > 0) {
                    for (int i = 0; i < tempNewValues.size(); i++) {
                        // FullPY为空
                        if (tempNewValues.get(i).getFullPYM() == null
                                || "".equals(tempNewValues.get(
                                i).getFullPYM().trim())) {
                            if (!hasDefaultGroup) {
                                ContactDetailInfo titleInfo = new ContactDetailInfo();
                                titleInfo.setName("#");
                                titleInfo.setTitleLine(true);
                                searchResultList.add(titleInfo);
                                hasDefaultGroup = true;
                                lettersCount++;
                            }
                        } else {
                            // The first character of the trimmed full pinyin must be a single
                            // ASCII letter. A digit or symbol sends the contact to the "#" group,
                            // which is created at most once.
                            Pattern p = Pattern.compile("[a-zA-Z]");
                            // 首字母为字母，需要保存
                            if (p.matcher(tempNewValues.get(i).getFullPYM().trim().substring(0, 1)).matches()) {
                                String currentLetter = tempNewValues.get(i).getFullPYM().trim().substring(0, 1).toUpperCase();
                                if (!currentLetter.equals(titleLetter)) {
                                    ContactDetailInfo titleInfo = new ContactDetailInfo();
                                    titleInfo.setName(currentLetter);
                                    titleInfo.setTitleLine(true);
                                    titleLetter = currentLetter;
                                    searchResultList.add(titleInfo);
                                    lettersCount++;
                                }
                            } else {
                                if (!hasDefaultGroup) {
                                    // 存储默认组
                                    ContactDetailInfo titleInfo = new ContactDetailInfo();
                                    titleInfo.setName("#");
                                    titleInfo.setTitleLine(true);
                                    searchResultList.add(titleInfo);
                                    hasDefaultGroup = true;
                                    lettersCount++;
                                }
                            }
                        }

                        // 存储记录
                        searchResultList.add(tempNewValues.get(i));
                    }
                }

                results.values = searchResultList;
                results.count = searchResultList.size();

            }

            return results;
        }

        /**
         * A contact matches if any one of these starts with the lowercased prefix: its name with
         * spaces removed, one of its phone numbers, its full pinyin, or its short pinyin. For
         * example, prefix "zs" matches a short pinyin of "zs". Name, full pinyin and short pinyin
         * are lowercased without a null check, so all three must be non-null.
         */
        private boolean isContentMatcher(ContactDetailInfo contact, String prefixString) {
            boolean isMatcher = false;
            String lowerPrefix = prefixString.toLowerCase();

            if (contact != null) {
                String name = contact.getName().toLowerCase().replaceAll(" ", "");
                String pinYinSpell = contact.getFullPYM().toLowerCase();
                String shortPinYinSpell = contact.getPYM().toLowerCase();
                List<String> numberList = contact.getPhoneNumberList();

                if (!TextUtils.isEmpty(name)) {
                    // Phone numbers are checked only when the name is non-empty.
                    if (name.startsWith(lowerPrefix) || isMatcherNumber(numberList, lowerPrefix)) {
                        isMatcher = true;
                    }
                }
                if (!TextUtils.isEmpty(pinYinSpell)) {
                    if (pinYinSpell.startsWith(lowerPrefix)) {
                        isMatcher = true;
                    }
                }
                if (!TextUtils.isEmpty(shortPinYinSpell)) {
                    if (shortPinYinSpell.startsWith(lowerPrefix)) {
                        isMatcher = true;
                    }
                }
            }

            return isMatcher;
        }

        private boolean isMatcherNumber(List<String> numberList, String prefixString) {
            boolean isMatcher = false;
            // numberList must be non-null. The loop checks every number even after one has
            // matched.
            for (String number : numberList) {
                if (number.startsWith(prefixString)) {
                    isMatcher = true;
                }
            }
            return isMatcher;
        }

    }

    /**
     * Returns the title-row position for a letter, or -1 when the letter is unknown or has no row,
     * or -99 for "-99".
     */
    public int getSectionPosition(String section) {
        return alphaIndexer.get(section) != null ? alphaIndexer.get(section) : -1;
    }

}
