/*
 * Decides whether a birthday reminder should be flagged, and keeps the matching contacts in static
 * lists that every instance shares. IsShowNew compares the stored last and current range settings,
 * then rebuilds the member list and checks it against the last-visit date stored for the current
 * entId. Range settings "1", "2" and "3" map to a day count, and the window tests keep birthdays
 * that fall from today to that many days ahead, including windows that cross a year end.
 * GetBirthdayGroupMember must run before isInBirthdayRange or hasNewMember, because it sets the
 * static day count they read.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class BirthDayManageBiz1 {

	/**
	 * Ids of the contacts in birthDayMemberList, in the same order; GetContactList fills both
	 * lists together.
	 */
	public static List<String> birthday_linkman_list = new ArrayList<String>();
	/**
	 * Static, so every instance and the static clear methods work on the same list of in-range
	 * contacts.
	 */
	private static List<BaseRecord> birthDayMemberList = new ArrayList<BaseRecord>();
	private static String BIRTHDAY_RANGE = "";
	/**
	 * Day count derived from BIRTHDAY_RANGE. It stays 0 until GetBirdayNoticRange runs, and at 0
	 * isInBirthdayRange accepts only today.
	 */
	private static int INT_RANGE_BIRTHDAY_GROUP = 0;
	private LinkmanDaoNew dao;

	/**
	 * 遍历所有记录，查看有无生日在提醒范围的联系人
	 * 
	 * @param context
	 * @return
	 */
	public boolean IsShowNew(Context context) {
		String lastSetting = AppPreferencesUtil.getStringByKey("key_last_birthday_prompt", context);
		String nowSetting = AppPreferencesUtil.getStringByKey("key_birthday_prompt", context);
		// Empty preferences count as setting "1", so a first run with neither key set compares
		// equal and takes the unchanged path.
		if ("".equals(lastSetting)) {
			lastSetting = "1";
		}
		if ("".equals(nowSetting)) {
			nowSetting = "1";
		}

		if (lastSetting.equals(nowSetting)) {
			return IsShowNoChange(context);
		} else {
			return IsShowWithChange(context, lastSetting, nowSetting);
		}
	}

	/**
	 * 提醒范围未改变
	 * 
	 * @param context
	 * @return
	 */
	private boolean IsShowNoChange(Context context) {
		boolean blnIsShow = false;

		// 获取提醒参数
		GetBirthdayGroupMember(context);

		// With no birthdays in range there is nothing to flag. Otherwise the flag shows only if
		// today has not been visited and some birthday's reminder started after the last visit.
		if (birthDayMemberList.size() == 0) {
			blnIsShow = false;
		} else {
			boolean blnFlag = IsAccessBirthdayGroup(context);
			if (blnFlag == true) {
				blnIsShow = false;
			} else {
				blnIsShow = hasNewMember(context);
			}
		}

		return blnIsShow;
	}

	/**
	 * 提醒范围已改变
	 * 
	 * @param context
	 * @param lastSetting
	 * @param nowSetting
	 * @return
	 */
	private boolean IsShowWithChange(Context context, String lastSetting,
			String nowSetting) {
		boolean blnIsShow = false;
		ContactDetailInfo info;

		// 获取 entId
		String strEntId = AppPreferencesUtil.getStringByKey("entId", context);

		// 获取最后一次访问的日期
		String strLastAccess = AppPreferencesUtil.getStringByKey("CG_BIRTHDAY_LAST_ACCESS"
				+ strEntId, context);

		// With no recorded visit nothing has been seen yet, so the new setting is simply adopted
		// and the unchanged path decides.
		if (strLastAccess.trim().equals("")) {
			AppPreferencesUtil.setStringByKey("key_last_birthday_prompt",
					nowSetting, context);
			blnIsShow = IsShowNoChange(context);
		} else {
			// 获取新范围，是否相关以前有过过,有 寻找并提醒小于最新范围的
			int lastRange = getBirthDayRange(lastSetting);
			int nowRange = getBirthDayRange(nowSetting);

			// 清除图标
			birthDayMemberList.clear();
			birthday_linkman_list.clear();

			// Only a wider range can bring in birthdays the user has not seen. The new days are
			// lastRange+1..nowRange counted from today.
			if (nowRange > lastRange) {
				dao = new LinkmanDaoImpl(context);
				List<BaseRecord> contactList = dao.getData(context);
				// Saved before the scan so that the fallback IsShowNoChange call reads the new
				// range through GetBirdayNoticRange.
				AppPreferencesUtil.setStringByKey("key_last_birthday_prompt",
						nowSetting, context);
				// 新范围内查找最近的日期
				for (int i = 0; i < contactList.size(); i++) {
					info = (ContactDetailInfo) contactList.get(i);
					// Example: last setting "1" (2 days) and now "2" (6 days) checks days 3 to 6
					// from today.
					if (isInIntervalRange(DateUtil.getALLate(
							info.getBirthDay(), "yyyy-MM-dd",
							"yyyyMMddHHmmss"), lastRange + 1, nowRange)) {
						blnIsShow = true;

						// Blanking the stored visit date makes IsAccessBirthdayGroup return false
						// and hasNewMember return true on later checks, so the flag keeps showing.
						AppPreferencesUtil
								.setStringByKey(
										"CG_BIRTHDAY_LAST_ACCESS"
												+ AppPreferencesUtil
														.getStringByKey(
																"entId",
																context), "",
										context);
						break;
					}
				}
				if (!blnIsShow) {
					blnIsShow = IsShowNoChange(context);
				}
			} else {
				// A narrower or equal range adds no unseen birthdays, so only the setting is
				// recorded.
				AppPreferencesUtil.setStringByKey("key_last_birthday_prompt",
						nowSetting, context);
				blnIsShow = IsShowNoChange(context);
			}
		}

		return blnIsShow;

	}

	/**
	 * 查看是否有未查看的生日提醒
	 * 
	 * @param context
	 * @return
	 */
	private boolean hasNewMember(Context context) {
		// Starts true so that a missing visit date counts every in-range member as new.
		boolean blnHasNewMember = true;
		ContactDetailInfo contactInfo;
		Calendar calBirthDate, calNowDate, calAccessDate;

		// 获取 entId
		String strEntId = AppPreferencesUtil.getStringByKey("entId", context);
		// 获取最后一次访问的日期
		String strLastAccess = AppPreferencesUtil.getStringByKey("CG_BIRTHDAY_LAST_ACCESS"
				+ strEntId, context);

		if (!strLastAccess.equals("")) {
			// 获取访问日期
			calAccessDate = GetDateFormat(strLastAccess);
			// 获取当前时间
			calNowDate = new GregorianCalendar();

			for (int i = 0; i < birthDayMemberList.size(); i++) {
				contactInfo = (ContactDetailInfo) birthDayMemberList.get(i);
				// 获取当前联系人的生日
				calBirthDate = GetDateFormat(DateUtil.getALLate(contactInfo
						.getBirthDay().trim(), 
						"yyyy-MM-dd",
						"yyyyMMddHHmmss"));

				// Moves the birthday to its next occurrence: this year, or next year if it has
				// already passed today.
				calBirthDate.set(Calendar.YEAR, calNowDate.get(Calendar.YEAR));
				if (calBirthDate.before(GetDateFormat(calNowDate))) {
					calBirthDate.add(Calendar.YEAR, 1);
				}
				// Subtracting the range gives the day the reminder first appeared. Example: range
				// 2, birthday 20 March, today 18 March gives a start of 18 March; a visit dated 17
				// March is earlier, so the member is new, while a visit on 18 March is not.
				calBirthDate
						.add(Calendar.DAY_OF_MONTH, (-INT_RANGE_BIRTHDAY_GROUP));
				if (calBirthDate.after(calAccessDate)) {
					return blnHasNewMember;
				}
			}
			// for end
			blnHasNewMember = false;
		}

		return blnHasNewMember;
	}

	/**
	 * 清除所有生日提醒提示
	 */
	public static void ClearBirthdayMemeber() {
		// Clears only the member list; birthday_linkman_list keeps its ids.
		birthDayMemberList.clear();
	}

	/**
	 * 清除单个生日提醒提示
	 * 
	 * @param strId
	 *            联系人ID
	 */
	public static void ClearBirthdayMemeberById(String strId) {
		// List.remove(Object) drops the first matching id; the loop below likewise removes only
		// the first record with that id.
		birthday_linkman_list.remove(strId);
		ContactDetailInfo info;
		for (int i = 0; i < birthDayMemberList.size(); i++) {
			info = (ContactDetailInfo) birthDayMemberList.get(i);
			if (info.getId().equals(strId)) {
				birthDayMemberList.remove(i);
				break;
			}
		}
	}

	/**
	 * 获取生日提醒范围内的所有联系人
	 * 
	 * @param context
	 * @return
	 */
	public List<BaseRecord> GetBirthdayGroupMember(Context context) {
		// 获取提醒参数
		GetBirdayNoticRange(context);
		// 如果当天尚未查看结果，则从数据库获取结果
		boolean blnFlag = IsAccessBirthdayGroup(context);

		// Not visited today: always reload. Visited today: reuse the cached list unless it is
		// empty, for example after IsShowWithChange cleared it.
		if (blnFlag == false) {
			// GetContactList fills and returns the same static list, so this assignment keeps the
			// same object.
			birthDayMemberList = GetContactList(context);
		} else {
			if (birthDayMemberList.size() == 0) {
				birthDayMemberList = GetContactList(context);
			}
		}

		return birthDayMemberList;
	}

	/**
	 * 获取在指定范围的联系人
	 * 
	 * @param context
	 * @return
	 */
	private List<BaseRecord> GetContactList(Context context) {
		ContactDetailInfo info;

		birthDayMemberList.clear();
		birthday_linkman_list.clear();

		dao = new LinkmanDaoImpl(context);
		List<BaseRecord> contactList = dao.getData(context);

		// 在范围内查找最近的日期
		for (int i = 0; i < contactList.size(); i++) {
			info = (ContactDetailInfo) contactList.get(i);
			// A blank birthday fails the range test, so those contacts are never added.
			if (isInBirthdayRange(DateUtil.getALLate(
					info.getBirthDay(), "yyyy-MM-dd",
					"yyyyMMddHHmmss"))) {
				birthDayMemberList.add(info);
				birthday_linkman_list.add(info.getId());
			}
		}
		return birthDayMemberList;
	}

	/**
	 * 获取参数相关的数据
	 * 
	 * @param context
	 */
	private void GetBirdayNoticRange(Context context) {
		// Reads the last-applied setting, not key_birthday_prompt. IsShowWithChange copies the new
		// setting here before calling in, so both paths see the current range.
		BIRTHDAY_RANGE = AppPreferencesUtil.getStringByKey("key_last_birthday_prompt",
				context);

		if (StringUtils.isEmpty(BIRTHDAY_RANGE)) {
			BIRTHDAY_RANGE = "1";
			AppPreferencesUtil.setStringByKey("key_last_birthday_prompt",
					BIRTHDAY_RANGE, context);
		}
		INT_RANGE_BIRTHDAY_GROUP = getBirthDayRange(BIRTHDAY_RANGE);
	}

	/**
	 * 检测用户是否点击了生日提醒
	 * 
	 * @param context
	 * @return
	 */
	private boolean IsAccessBirthdayGroup(Context context) {
		Calendar todayDate, lastAccessDate;
		boolean blnIsTodayView = false;

		// 获取 entId
		String strEntId = AppPreferencesUtil.getStringByKey("entId", context);

		// 获取日期
		String strLastAccess = AppPreferencesUtil.getStringByKey("CG_BIRTHDAY_LAST_ACCESS"
				+ strEntId, context);

		if (!strLastAccess.trim().equals("")) {
			// 获取今天时间
			todayDate = GetDateFormat(Calendar.getInstance());
			// 获取访问日期
			lastAccessDate = GetDateFormat(strLastAccess);

			// An unparseable date counts as visited today, which suppresses the flag.
			if ((todayDate == null) || (lastAccessDate == null)) {
				blnIsTodayView = true;
			} else {
				// Both dates are truncated to midnight, so a visit dated today or later yields
				// true.
				if (todayDate.after(lastAccessDate)) {
					blnIsTodayView = false;
				} else {
					blnIsTodayView = true;
				}
			}
		}

		return blnIsTodayView;
	}

	/**
	 * 去掉时间部分，只保留日期
	 * 
	 * @param currentCalendar
	 * @return
	 */
	private static Calendar GetDateFormat(Calendar currentCalendar) {
		Calendar calRetCalendar = Calendar.getInstance();

		// Formatting to yyyy-MM-dd and parsing back drops the time of day. The result is local
		// midnight, so date-only before/after comparisons work.
		SimpleDateFormat parseTime = new SimpleDateFormat("yyyy-MM-dd");

		String strCurrentCalendar = parseTime.format(currentCalendar.getTime());

		try {
			calRetCalendar.setTime(parseTime.parse(strCurrentCalendar));
		} catch (ParseException e) {
			e.printStackTrace();
			calRetCalendar = null;
		}
		return calRetCalendar;
	}

	/**
	 * 将 yyyy-MM-dd 格式的字符串转换为日期
	 * 
	 * @param currentCalendar
	 * @return
	 */
	private static Calendar GetDateFormat(String currentCalendar) {
		Calendar calRetCalendar = Calendar.getInstance();

		SimpleDateFormat parseTime = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// SimpleDateFormat is lenient by default, so unpadded strings such as year-3-5 parse,
			// and 29 February placed in a non-leap year rolls over to 1 March.
			calRetCalendar.setTime(parseTime.parse(currentCalendar));
		} catch (ParseException e) {
			e.printStackTrace();
			calRetCalendar = null;
		}
		return calRetCalendar;
	}

	/**
	 * 
	 * 生日是否在当前联系人定义的范围内
	 * 
	 * @param compareDate
	 * @return
	 */
	public static boolean isInBirthdayRange(String compareDate) {
		boolean blnInrange = true;

		if ("".equals(compareDate.trim())) {
			blnInrange = false;
		} else {
			int intBeginMonth, intEndMonth, intYearBegin, intYearEnd, intMonthBirth, intDayBirth;
			Calendar calBegin, calEnd, calBirthDay;
			String strBirthDay;

			calBegin = Calendar.getInstance();
			// The window runs from yesterday to today plus range plus one, and after/before are
			// strict, so it covers today through today plus range. Example: range 2 on 10 March
			// gives bounds of 9 and 13 March, accepting 10, 11 and 12 March.
			calBegin.add(Calendar.DAY_OF_MONTH, -1);
			calBegin = GetDateFormat(calBegin);

			calEnd = Calendar.getInstance();
			calEnd.add(Calendar.DAY_OF_MONTH, (INT_RANGE_BIRTHDAY_GROUP + 1));
			calEnd = GetDateFormat(calEnd);

			intYearBegin = calBegin.get(Calendar.YEAR);
			intBeginMonth = calBegin.get(Calendar.MONTH) + 1;

			intYearEnd = calEnd.get(Calendar.YEAR);
			intEndMonth = calEnd.get(Calendar.MONTH) + 1;

			// Only the month and day of the birthday are kept; its year is replaced by a window
			// year below.
			calBirthDay = GetDateFormat(compareDate);
			intMonthBirth = calBirthDay.get(Calendar.MONTH) + 1;
			intDayBirth = calBirthDay.get(Calendar.DAY_OF_MONTH);

			// A start month later than the end month means the window crosses a year end, so the
			// birthday is tried in both years. Example: range 6 on 30 December gives 29 December
			// to 6 January; a 2 January birthday fails in the start year and passes in the end
			// year.
			if (intBeginMonth > intEndMonth) {
				strBirthDay = intYearBegin + "-" + intMonthBirth + "-"
						+ intDayBirth;
				calBirthDay = GetDateFormat(strBirthDay);

				if (!(calBirthDay.after(calBegin) && calBirthDay
						.before(calEnd))) {
					strBirthDay = intYearEnd + "-" + intMonthBirth + "-"
							+ intDayBirth;
					calBirthDay = GetDateFormat(strBirthDay);

					if (!(calBirthDay.after(calBegin) && calBirthDay
							.before(calEnd))) {
						blnInrange = false;
					}
				}
			} else {
				strBirthDay = intYearBegin + "-" + intMonthBirth + "-"
						+ intDayBirth;
				calBirthDay = GetDateFormat(strBirthDay);

				if (!(calBirthDay.after(calBegin) && calBirthDay.before(calEnd))) {
					blnInrange = false;
				}
			}
		}

		return blnInrange;
	}

	/**
	 * 生日是否在当前联系人定义的范围内,如果提示提前10天，则此处接收到的提前提示为10天的最小值
	 * 
	 * @param compareDate
	 *            比较日
	 * @param beginCount
	 *            起始比较天数
	 * @param endCount
	 *            结束比较天数
	 * @return
	 */
	public static boolean isInIntervalRange(String compareDate,
			int beginCount, int endCount) {
		boolean blnInrange = true;

		if ("".equals(compareDate.trim())) {
			blnInrange = false;
		} else {
			int intBeginMonth, intEndMonth, intYearBegin, intYearEnd, intMonthBirth, intDayBirth;
			Calendar calBegin, calEnd, calBirthDay;
			String strBirthDay;

			// 获取起始日期
			calBegin = Calendar.getInstance();
			// The window runs from today plus beginCount through today plus endCount, both
			// inclusive. Example: beginCount 3 and endCount 6 on 10 March give bounds of 12 and 17
			// March, accepting 13 to 16 March. Year ends are handled as in isInBirthdayRange.
			calBegin.add(Calendar.DAY_OF_MONTH, beginCount-1);
			calBegin = GetDateFormat(calBegin);

			calEnd = Calendar.getInstance();
			calEnd.add(Calendar.DAY_OF_MONTH, (endCount+1));
			calEnd = GetDateFormat(calEnd);

			intYearBegin = calBegin.get(Calendar.YEAR);
			intBeginMonth = calBegin.get(Calendar.MONTH) + 1;

			intYearEnd = calEnd.get(Calendar.YEAR);
			intEndMonth = calEnd.get(Calendar.MONTH) + 1;

			calBirthDay = GetDateFormat(compareDate);
			intMonthBirth = calBirthDay.get(Calendar.MONTH) + 1;
			intDayBirth = calBirthDay.get(Calendar.DAY_OF_MONTH);

			if (intBeginMonth > intEndMonth) {
				strBirthDay = intYearBegin + "-" + intMonthBirth + "-"
						+ intDayBirth;
				calBirthDay = GetDateFormat(strBirthDay);

				if (!(calBirthDay.after(calBegin) && calBirthDay.before(calEnd))) {
					strBirthDay = intYearEnd + "-" + intMonthBirth + "-"
							+ intDayBirth;
					calBirthDay = GetDateFormat(strBirthDay);

					if (!(calBirthDay.after(calBegin) && calBirthDay.before(calEnd))) {
						blnInrange = false;
					}
				}
			} else {
				strBirthDay = intYearBegin + "-" + intMonthBirth + "-"
						+ intDayBirth;
				calBirthDay = GetDateFormat(strBirthDay);

				if (!(calBirthDay.after(calBegin) && calBirthDay.before(calEnd))) {
					blnInrange = false;
				}
			}
		}

		return blnInrange;
	}

	/**
	 * 获取提醒范围的天数
	 * 
	 * @param birthdaySetting
	 * @return
	 */
	private int getBirthDayRange(String birthdaySetting) {
		int intRet = 0;
		// Setting "1" gives 2 days, "2" gives 6, and any unknown code gives 0.
		if (birthdaySetting.equals("1")) {
			intRet = 2;
		} else if (birthdaySetting.equals("2")) {
			intRet = 6;
		} else if (birthdaySetting.equals("3")) {
			// Setting "3" counts whole days from today to one month later less a day. Example: on
			// 15 January the end is 14 February, giving 30 days.
			Calendar endDate = GetDateFormat(Calendar.getInstance());
			Calendar todayDate = GetDateFormat(Calendar.getInstance());
			endDate.add(Calendar.MONTH, 1);
			endDate.add(Calendar.DAY_OF_MONTH, -1);
			intRet = (int) ((endDate.getTime().getTime() - todayDate.getTime()
					.getTime())
					/ (24L * 60L * 60L * 1000L));
		}

		return intRet;
	}
}
