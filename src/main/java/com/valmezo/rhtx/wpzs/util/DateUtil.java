/*
 * Parses, formats and compares dates with SimpleDateFormat, building a new formatter on each call.
 * The string helpers chain through formatString2Date and formatDate2String, which turn empty
 * input, a parse failure or a bad pattern into null or "" instead of throwing. As a result, a
 * conversion such as convertDBOperateTime2SpecifyFormat yields "" whenever any step fails. The
 * remaining methods handle millisecond times, day gaps, call durations and date-only comparisons.
 */
package com.valmezo.rhtx.wpzs.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * <p>Title: 日期工具类</p>
 * <p>Description: 提供日期时间处理方法</p>
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Compact 14-digit layout used as the stored form by the database helpers below; it is the
	 * same pattern as FORMAT_YYYYMMDDHHMMSS.
	 */
	public static final String FORMAT_DATABASE = "yyyyMMddHHmmss";

	public static final String FORMAT_HH_MM = "HH:mm";

	public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

	public static final String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

	public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_YYYYMMDD="yyyyMMdd";

	public static final String FORMAT_YYYYMMDDHHMMSS="yyyyMMddHHmmss";

	public static final String FORMAT_YYYYMMDDHHMMSSSSS="yyyyMMddHHmmssSSS";

	public static final String FORMAT_YYYY_MM_DD_HH_MM_SS_SSS="yyyy-MM-dd HH:mm:ss.SSS";

	public static final String FORMAT_ZHCN_YMD="yyyy年M月d日";

	public static final String FORMAT_ZHCN_YMDHM="yyyy年M月d日 HH时mm分";

	public static final String FORMAT_ZHCN_HM="HH点mm分";

	public static final String FORMAT_YYYY_MM_DD_HHMM_WORD="yyyy-MM-dd HH时mm分";

	public static final String FORMAT_YYYY_MM_DD_ZH = "yyyy年MM月dd日";

	public static final String FORMAT_YYYY_MM_DD_HHMM_WORD_ZH = "yyyy年MM月dd日HH:mm";
	/**
	 * 把String类型时间转换为Date类型
	 * @param date
	 * @param format
	 * @return
	 */
	public static Date formatString2Date(String date, String format) {
        Date date1 = null;
		// Input that StringUtils.isEmpty rejects skips parsing and returns null; a parse failure
		// or bad pattern is logged and also returns null.
		if (!StringUtils.isEmpty(date)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				date1 = sdf.parse(date);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
        return date1;
	}

	/**
	 * A parse failure, including null text, silently returns null. An invalid pattern throws to
	 * the caller, because the formatter is built outside the try.
	 */
	public static Date  getDateByFormat( String strDate,String format){
		SimpleDateFormat sdf =new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch(Exception ex){
		}
		return date;
	}

	/**
	 * 时间格式化
	 * @param calendarTime 时间，为null时取当前时间
	 * @param formatType
	 * @return 格式化后的字符串
	 */
	public static String formatDateTimeString(Calendar calendarTime,String formatType) {
		// A null or empty pattern returns "" before the calendar is looked at.
		if (formatType == null || formatType.length() == 0) {
			return "";
		} else {
			if(calendarTime==null){
				calendarTime=Calendar.getInstance();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
			return dateFormat.format(calendarTime.getTime());
		}
	}

	/**
	 * 将日期转换为指定格式的字符串
	 * @param date 被转换的日期对象
	 * @param formatType 字符串格式描述如formatType="yyyyMMdd"。
	 * @return formatDate2String
	 */
	public static  String  formatDate2String(Date date, String formatType){
		String dateStr = "";
        // A null date returns "" straight away; an invalid pattern is logged and also gives "".
        if(date==null){
            return dateStr;
        }
		try {
			SimpleDateFormat formatPattern = new SimpleDateFormat(formatType);
			dateStr = formatPattern.format(date);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return dateStr;
	}

	/**
	 * 把数据库中的yyyyMMddHHmmss格式数据，转换成指定的格式
	 * @param dbtime 数据库中的数据
	 * @param formatType 指定时间格式
	 * @return String
	 */
	public static String convertDBOperateTime2SpecifyFormat(String dbtime, String formatType){
		// Parses with FORMAT_DATABASE and then reformats; malformed input becomes a null date and
		// ends as "".
		return getNewFormatDateString(dbtime, DateUtil.FORMAT_DATABASE, formatType);
	}

	/**
	 * 获取数据库操作时间，成常用的格式yyyyMMddHHmmss
	 * @param dateForDB 时间字符串
	 * @param formatType 传入时间字符串的格式
	 * @return String
	 */
	public static String getDBOperateTime(String dateForDB, String formatType) {
		Date dbTime = DateUtil.formatString2Date(dateForDB, formatType);
		return formatDate2String(dbTime, DateUtil.FORMAT_DATABASE);
	}

	/**
	 * 获取当前数据库操作时间，成常用的格式yyyyMMddHHmmss
	 * @return String
	 */
	public static String getDBOperateTime() {
		return getCurrentTimeSpecifyFormat(DateUtil.FORMAT_DATABASE);
	}


	/**
	 * 获取当前日期时间，并返回指定的格式。
	 * @param formatType 日期时间格式串,如：yyyyMMddHHmmss
	 * @return String
	 */
	public static String getCurrentTimeSpecifyFormat(String formatType) {
		Date date = new Date();
		return formatDate2String(date, formatType);
	}

	/**
	 * 把一种格式的时间字符串转换为另一种格式
	 * @param originalDate 原始时间字符串
	 * @param formatOfOriginalDate 原始时间字符串格式
	 * @param formatDestination 需要转换成的指定格式
	 * @return String
	 */
	public static String getNewFormatDateString(String originalDate, String formatOfOriginalDate, String formatDestination) {
		Date date1 = DateUtil.formatString2Date(originalDate,formatOfOriginalDate);
		return formatDate2String(date1, formatDestination);

	}

	/**
	 * 获取两个日期之间的天数间隔
	 * @param from Date
	 * @param to Date
	 * @return int
	 */
	public static int realDateIntervalDay(Date from, Date to) {
		// Counts calendar days between the dates and ignores the time of day. The result is never
		// negative, because the two dates are put in order first.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(from);
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(to);

		if (fromCalendar.after(toCalendar)) {
			Calendar temp = fromCalendar;
			fromCalendar = toCalendar;
			toCalendar = temp;
		}

		// Starts from the day-of-year difference, which is negative across a year end; each whole
		// year from the earlier year up to the later one then adds its length. For example, from
		// day 360 of a 365-day year to day 5 of the next: 5 - 360 = -355, plus 365 gives 10.
		int intervalDay = toCalendar.get(Calendar.DAY_OF_YEAR) - fromCalendar.get(Calendar.DAY_OF_YEAR);
		int fromYear = fromCalendar.get(Calendar.YEAR);
		int toYear = toCalendar.get(Calendar.YEAR);

		if (fromYear != toYear) {
			fromCalendar = (Calendar) fromCalendar.clone();
			do {
				intervalDay += fromCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
				fromCalendar.add(Calendar.YEAR, 1);
			} while (fromCalendar.get(Calendar.YEAR) != toYear);
		}
		return intervalDay;
	}



	/**
	 * 判断一个字符串是否是一个正确的时间格式
	 *
	 * @param str 字符串
	 * @return true代表是时间格式，false代表不是时间格式
	 */
	public static boolean isNumeric(String str) {
		// Checks only the shape: exactly eight digits, or four, two and two digits joined by
		// hyphens. Values such as month 13 still match.
		Pattern pattern = Pattern.compile("\\d{8}|\\d{4}-\\d{2}-\\d{2}");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}


	/**
	 * 时间转换，将原时间格式转换为新时间格式
	 * @param dbLate 原时间
	 * @param newformatType 新时间格式
	 * @param oldformatType 原时间格式
	 * @return String 解析失败时返回空串
	 */
	public static String getALLate(String dbLate,String newformatType,String oldformatType)
	{
		// The literal text "null" and the empty string both give "". Note that the new format
		// comes before the old one in the parameters.
		if (dbLate.equals("null")) {
			return "";
		}
		if (dbLate.equals("")) {
			return "";
		} else {
			try
			{
				SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldformatType);
				SimpleDateFormat newDateFormat = new SimpleDateFormat(newformatType);
				// 老时间
				Date startTime = oldDateFormat.parse(dbLate);
				dbLate = newDateFormat.format(startTime);

			} catch (ParseException e)
			{
				e.printStackTrace();
				// A parse failure returns "" rather than the original text.
				dbLate = "";
			}
			return dbLate;
		}
	}
	
    
    

	/**
	 * 把被传入的毫秒转化成指定的格式
	 * @param times - 毫秒
	 * @return formatDate2String
	 */
	public static String getDateTimeByFormatAndMs(long times,String dateFormat) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(times);

		return formatDate2String(c.getTime(),dateFormat);
	}

	/**
	 * 根据毫秒数得到指定格式的日期
	 * @param time long型的毫秒数
	 * @param formatType 时间格式的描述,如："yyyyMMddHHmm"，"yyyyMMdd"
	 * @return String
	 */
	public static String getYMDHMSTime(long time, String formatType) {
		Date date = new Date(time);
		// Unlike formatDate2String, an invalid pattern makes applyPattern throw to the caller.
		SimpleDateFormat format = new SimpleDateFormat();
		format.applyPattern(formatType);
		return format.format(date);
	}
	
	/**
	 * 转换通话时长 
	 * @param lCallDuration 通话时长
	 * @return 转换后的字符串
	 */
    public static String convertCallDuration(long lCallDuration) {
        // Units that are zero are dropped, except seconds, which always appear, and the result
        // ends with a space. For example, 3725 gives "1 小时 2 分钟 5 秒 ", 3605 gives "1 小时 5 秒 " and
        // 45 gives "45 秒 ".
        StringBuilder sbDuration = new StringBuilder();
        if (lCallDuration / 60 / 60 != 0) {// 有小时
            sbDuration.append((lCallDuration / 60 / 60)).append(" 小时 ");
            lCallDuration %= 3600;
        }
        if (lCallDuration / 60 != 0) {// 有分钟
            sbDuration.append((lCallDuration / 60)).append(" 分钟 ");
            lCallDuration %= 60;
        }
        sbDuration.append(lCallDuration).append(" 秒 ");
        return sbDuration.toString();
    }

    /**
     * 判断每条信息对应的时间是否晚于当前时间
     * @param dateString
     * @return 是否在晚于当前时间
     */
    public static boolean getFormatTimeIsBeyondTodayTime(String dateString){
    	boolean isBeyond=false;
    	try {
			  SimpleDateFormat sdfd = new SimpleDateFormat(FORMAT_YYYY_MM_DD);
			  String todayTime= sdfd.format(new Date());
			  // Formatting and then reparsing today's date cuts it to midnight, and the argument
			  // parsed with the same pattern is cut the same way. So only dates after today give
			  // true, and today itself gives false. Text after the date part is ignored by parse,
			  // and an unparseable string gives false.
			  Date maxDat =sdfd.parse(todayTime);//更改成00:00；
			  Date beginData = sdfd.parse(dateString);
			   //判断当前时间与角标beginData时间的大小
			   if(beginData.getTime()>maxDat.getTime()){//今天以后
				   isBeyond=true;
			   }
		  } catch (ParseException e) {
			   e.printStackTrace();
		  }
    	return isBeyond;
    }
    
}
