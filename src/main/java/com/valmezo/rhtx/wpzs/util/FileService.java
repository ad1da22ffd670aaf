/*
 * Appends timestamped log lines to one text file per day under FILEPATH and, when the day changes,
 * prunes old files. The static logDate and isDeletingFile fields carry state between calls: the
 * first call only records the day, and a later call with a different day starts one cleanup pass.
 */
package com.valmezo.rhtx.wpzs.util;

import android.util.Log;

import com.valmezo.rhtx.wpzs.constant.CommonConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 文件服务类，提供日志的保存和删除功能
 *
 */
public class FileService {

	/**sd卡自定义存放log路径*/
	public static final String FILEPATH=CommonConstants.SD_CARD_ROOT + File.separator + "WPZS" + File.separator + "log";
	/**日志文件保留的天数*/
	private static final int LOG_FILE_DELETE_DELAY = 10;
	/**当前记录的log日期*/
	private static String logDate="";
	/**标志是否在删除日志文件*/
	private static boolean isDeletingFile=false;
	
	/**
	 * 保存错误信息到文件中
	 *
	 * @param content
	 */
	public static void saveLogToFile(String content) {
		File dest=new File(FILEPATH);
		if(!dest.exists()){
			dest.mkdirs();
		}
		String date=DateUtil.getCurrentTimeSpecifyFormat(DateUtil.FORMAT_YYYY_MM_DD_HH_MM_SS_SSS);
		String log=date+"---"+content;
		// Keeps the yyyy-MM-dd prefix, so each day's entries go to Log<day>.txt.
		if(!StringUtils.isEmpty(date)&&date.length()>=10){
		    date=date.substring(0,10);
		}
		if(StringUtils.isEmpty(logDate)){
			logDate=date;
		}else if(!isDeletingFile&&!logDate.equals(date)){
			//删除规定日期之前的日志文件
			logDate = date;
			isDeletingFile=true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Log.d("netphone", "进入删除多余的日志文件线程");
					try{
						File path=new File(FILEPATH);
						File[] files=path.listFiles();
						// Nothing is deleted while fewer than ten files exist. Otherwise, files
						// last modified more than 10 × 86,400,000 = 864,000,000 ms ago are
						// removed.
						if(files==null||files.length<=LOG_FILE_DELETE_DELAY-1){
							return;
						}
						for(File file : files){
							if(file.lastModified() < System.currentTimeMillis() - (1000 * 60 * 60 * 24) * LOG_FILE_DELETE_DELAY){
								file.delete();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						isDeletingFile=false;
					}
				}
			}).run();
		}
		String fileName = "Log" + date + ".txt";
		File file = new File(FILEPATH, fileName);
		BufferedWriter out = null;
		try {
			// Opens the file in append mode; each entry is preceded by a newline, and write errors
			// are dropped.
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file, true)));
			out.write("\n");
			out.write(log);
		} catch (Exception e) {
			
		} finally {
			try {
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				
			}
		}
	}
}
