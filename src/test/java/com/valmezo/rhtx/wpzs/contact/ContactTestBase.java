package com.valmezo.rhtx.wpzs.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.bean.UserInfo;
import com.valmezo.rhtx.wpzs.biz.contact.BirthDayManageBiz1;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupListActivity2;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.biz.contact.ContactUpdateActivity;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.services.PhoneDataQueryService;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sqlite.SqliteHelper;

/** Steps the contact tests share: the contacts page of the home tiles, adding a contact, reading rows. */
abstract class ContactTestBase extends AppTestBase {

	/** A new process starts with the app's in-memory caches empty and its database closed; the tests share one. */
	@Before
	public void emptyCaches() {
		SqliteHelper.closeDB();
		LinkmanDaoImpl.allDataMap = null;
		new LinkmanLabelDaoImpl(RuntimeEnvironment.getApplication()).clearAllData();
		ContactListFragement.IsDataChanged = true;
		ContactListFragement.IsGroupDeleted = false;
		BirthDayManageBiz1.birthday_linkman_list.clear();
		BirthDayManageBiz1.ClearBirthdayMemeber();
		ContactsReader.setAllUsers(new ArrayList<UserInfo>());
		ContactsReader.setAllUsersMap(new HashMap<String, UserInfo>());
		ContactsReader.setPhone2UserId(new HashMap<String, String>());
		ContactsReader.setContactsDataChanged(false);
		UsersReader.setAllUsers(new ArrayList<Object>());
		UsersReader.setAllSelectedUsers(new ArrayList<BaseRecord>());
		PhoneDataQueryService.contactsInitFinish.set(false);
		NewMultiSelectActivity.isrefesh = true;
		NewMultiSelectActivity.isAllSelectWork = true;
	}

	/** Opens the contacts tile of the home page (full or simple layout). */
	protected static ContactListFragement openContacts(MainActivity main) {
		View tile = main.findViewById(R.id.mywp_contacts_icon);
		(tile != null ? tile : main.findViewById(R.id.contact_for_simple)).performClick();
		ContactListFragement list = (ContactListFragement) main.getSupportFragmentManager()
				.findFragmentByTag(ContactListFragement.class.getName());
		waitUntil("contact list", () -> list.getView() != null && list.getView().isShown());
		return list;
	}

	/** Puts the phone's own contacts or call log provider in place (once a test). */
	private static void phoneProvider(String authority) {
		try (ContentProviderClient up = RuntimeEnvironment.getApplication().getContentResolver()
				.acquireContentProviderClient(authority)) {
			if (up == null) {
				Robolectric.setupContentProvider(PhoneProvider.class, authority);
			}
		}
	}

	/** Puts a call into the phone's call log. */
	protected static void phoneCall(String number, int type, long when) {
		phoneProvider(CallLog.AUTHORITY);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DATE, when);
		call.put(CallLog.Calls.DURATION, 60);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	/** Puts a contact with a name and one number (of a ContactsContract Phone type) into the phone's own contacts. */
	protected static void phoneContact(String rawId, String name, String number, int phoneType) {
		phoneProvider(ContactsContract.AUTHORITY);
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		row.put(StructuredName.DISPLAY_NAME, name);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
		row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		row.put(Phone.NUMBER, number);
		row.put(Phone.TYPE, phoneType);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
	}

	/** Opens the contacts page and pulls it down, so the contacts on the back end come in (sync 205). */
	protected static ContactListFragement openSyncedContacts(MainActivity main, String lastName) {
		startedService(ZCBService.class);
		ContactListFragement list = openContacts(main);
		pullDown(list.getView().findViewById(R.id.contact_list_new));
		ListView view = (ListView) list.getView().findViewById(R.id.contact_list_new);
		waitUntil("contacts from the back end", () -> position(view, lastName) >= 0);
		return list;
	}

	/** From the contact list's group popup to the group management page. */
	protected static ContactGroupListActivity2 openGroupList(ContactListFragement list) {
		list.getView().findViewById(R.id.top_btn_center1).performClick();
		popups().get(popups().size() - 1).findViewById(R.id.group_manager_layout).performClick();
		return next(ContactGroupListActivity2.class);
	}

	/** Taps (or long-presses) a contact's row in the contact list. */
	protected static void tapContact(ContactListFragement list, String name, boolean longPress) {
		tapRow((ListView) list.getView().findViewById(R.id.contact_list_new), name, longPress);
	}

	/** Taps (or long-presses) the row of a list that shows this contact or group. */
	protected static void tapRow(ListView view, String name, boolean longPress) {
		waitUntil(name + " listed", () -> position(view, name) >= 0);
		int i = position(view, name);
		view.setSelection(i);
		waitUntil("row shown", () -> view.getChildAt(i - view.getFirstVisiblePosition()) != null);
		View row = view.getChildAt(i - view.getFirstVisiblePosition());
		if (longPress) {
			view.getOnItemLongClickListener().onItemLongClick(view, row, i, 0);
		} else {
			view.performItemClick(row, i, 0);
		}
	}

	private static int position(ListView view, String name) {
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if ((item instanceof ContactDetailInfo && name.equals(((ContactDetailInfo) item).getName()))
					|| (item instanceof ContactGroupInfo && name.equals(((ContactGroupInfo) item).getName()))) {
				return i;
			}
		}
		return -1;
	}

	/** Types a contact into the add page that the list's "新建" opens and presses "完成". */
	protected static ContactUpdateActivity addContact(ContactListFragement list, String name, String mobile, String landline) {
		list.getView().findViewById(R.id.top_btn_right).performClick();
		ContactUpdateActivity edit = next(ContactUpdateActivity.class);
		((EditText) edit.findViewById(R.id.contact_Name)).setText(name);
		((EditText) edit.findViewById(R.id.contact_phone0)).setText(mobile);
		((EditText) edit.findViewById(R.id.contact_phone1)).setText(landline);
		edit.findViewById(R.id.top_btn_right).performClick();
		return edit;
	}

	/** Touches a view at a point, as a finger would. */
	protected static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Stores a row the way the data sync stores what it downloads (the provider's INSERT_DATA_SYNC). */
	protected static void syncedRow(String table, String... columnsAndValues) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_DATA_SYNC/" + table), row);
	}

	/** Rows the app's provider answers for one of its query paths, each column by name. */
	protected static List<Map<String, String>> rows(String path, String selection, String... args) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse(ProviderConstant.WPZS_URI + "/" + path), null, selection, args, null)) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i).toLowerCase(), c.getString(i));
				}
				out.add(row);
			}
		}
		return out;
	}
}
