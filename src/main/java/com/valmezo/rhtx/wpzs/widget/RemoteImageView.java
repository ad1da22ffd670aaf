/*
 * Shows an image fetched from a URL inside an ImageView, looking first in the app-wide memory
 * cache from WpzsApplication, then in a file cache under JsMedia/dat0 on external storage, and
 * only then downloading it in a DownloadTask. A download that decodes is put into the memory cache
 * and also written as a JPEG to the file cache by onPostExecute. A failed file read or download
 * re-enters the private setImageUrl with a higher failure count until MAX_FAILURES is passed, and
 * then the default image is shown. Each setImageUrl call restarts a 30 second timer that clears
 * the whole memory cache. draw paints the view offscreen and then erases the four corners with a
 * DST_OUT paint to round them.
 */
package com.valmezo.rhtx.wpzs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.common.InfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.RejectedExecutionException;

/**
 * 远程图片异步加载组件，内置缓存，缓存用完自动回收
 */
public class RemoteImageView extends ImageView {

	/**
	 * Free megabytes on external storage below which saveBmpToSd skips saving and
	 * removeSDCardCacheFiles evicts files.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; // MB
	
	private static String TAG = "RemoteImageView";
	private static final int MB = 1024*1024;
	private static final int DAYS_OF_CACHE = 45;
	/**
	 * setImageUrl gives up only when the count is above this, so counts 0 to 3 are tried: at most
	 * four attempts per URL.
	 */
	private static int MAX_FAILURES = 3;
	/**
	 * Static, so shared by every instance; updateCacheSize sets it to the megabytes left in the
	 * file cache, and the value 0 stops saveBmpToSd.
	 */
	private static int lastCacheSize = 1;
	/**
	 * Upper limit in MB for the dat0 directory, used by updateCacheSize and
	 * removeSDCardCacheFiles.
	 */
	private static int mCacheSize = 150;/* default 150 MB */
    private static final String JAMENDO_DIR = "JsMedia";
    private Paint paint, paint2;
	/**
	 * Corner radii in pixels; init multiplies them by screen density only when the view is built
	 * without attributes.
	 */
	private int roundWidth = 8;
    private int roundHeight = 8;

    private String mUrl;
	/**
	 * When null, loadDefaultImage leaves the current drawable as it is.
	 */
	private Integer mDefaultImage;
	private int mFailure;
	/**
	 * Row index and list, set only by the ListView overload; onPostExecute uses them to skip
	 * showing a bitmap whose row has scrolled out of view.
	 */
	private int mPosition;
	private ListView mListView;
	/**
	 * Age in milliseconds after which a cached file counts as expired, computed in init.
	 */
	private long mTimeDiff;
	private final int defaultLoadNm = 0;
	/**
	 * Pixel budget passed to computeSampleSize when a caller gives 0 or none, for example a 128 x
	 * 128 image.
	 */
	private final int defaultMaxNumOfPixels = 16384;
	/**
	 * Budget of the current request, kept so that retries and DownloadTask reuse it.
	 */
	private int inputMaxNmOfPixels;
	/**
	 * Set to false once external storage is found unmounted; nothing in this class sets it back to
	 * true, so the file cache then stays off for this view.
	 */
	private boolean bSDCardSave = true;
	
	/** Handler relative to cleaning memory cache */
	private final Handler purgeHandler = new Handler();
	
	/** Runnable that clears memory cache */
	private final Runnable purger = new Runnable() {
		@Override
		public void run() {
			// The cache is app-wide, so this drops images for every view, not only this one.
			WpzsApplication.getInstance().getImageCache().clear();
		}
	};
	
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	public RemoteImageView(Context context) {
		super(context);
		init(context,null);
	}
	
	/**
	 * A budget of 0 is taken to mean the default of 16384 pixels.
	 */
	public void setImageUrl(String url, int maxNumOfPixels) {
		if(maxNumOfPixels==0) {
			setImageUrl(url,0,defaultMaxNumOfPixels);
		}
		else {
			setImageUrl(url,0,maxNumOfPixels);
		}
	}
	
	public void setImageUrl1(String url) {		
		setImageUrl(url,0,defaultMaxNumOfPixels);
	}

	/**
	 * Order of lookups is memory cache, then the file cache, then a download; failureNum counts
	 * earlier attempts for this same URL.
	 */
	private void setImageUrl(String url, int failureNum, int maxNumOfPixels) {				
		inputMaxNmOfPixels = maxNumOfPixels;
		resetPurgeTimer();
		
		mFailure = failureNum;
		// With MAX_FAILURES at 3, the call carrying failureNum 4 ends here with the default image.
		if (mFailure > MAX_FAILURES) {
			Log.e(TAG, "Failed to download " + url + ", falling back to default image");
			loadDefaultImage();
			return;
		}
		if (TextUtils.isEmpty(url)) {
			Log.v(TAG, "url  ==  null ");
			loadDefaultImage();			
			return;
		}
		
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED)) {			
			bSDCardSave = false;
		}
				
		mUrl = url;
		// 新url下载之前，对当前SD卡缓存空间更新
		updateCacheSize();
		
		// The memory cache is keyed by the full URL string, the same key DownloadTask uses when it
		// puts a bitmap.
		Bitmap bitmap = WpzsApplication.getInstance().getImageCache().get(url);
		if (bitmap == null) {
			
			if(bSDCardSave) {
				//先在sd卡查找是否有缓存文件
				String fn = convertUrlToSimpleFileName(url);
				String path = getDirectory(fn);/* path  */
				String sPathFileName = path+"/"+fn;/* file name with path */
				
				File file = new File(sPathFileName);
				
				/* 存在sdcard缓存文件 */
				if(file.exists()) {
					// 加载本地图片
					loadPicFromSDcard(sPathFileName);
					
					// 同时更新sdcard文件的modify时间
					updateFileTime(path,fn);
					
					// 因为已经在缓存中，检测下是否过期，过期删除
					removeSDCardCacheFiles(path, fn);
					// A bitmap read from a file is shown but not put into the memory cache, so the
					// next call for this URL reads the file again.
					return;
				}
				
			}

			try {
				Log.i(TAG, "Image is not present, try to download");

				// If the executor rejects the task, the view shows the default image.
				new DownloadTask().execute(url);
			} catch (RejectedExecutionException e) {
				loadDefaultImage();
			}
		} else {
			// Memory hit: shown at once, with no disk access and no download.
			setImageBitmap(bitmap);
		}
	}

	private void loadPicFromSDcard(String fileName)
	{
		try
		{
			// Decodes at full size; the pixel budget is only applied to downloads.
			Bitmap tbmp = BitmapFactory.decodeFile(fileName);
			if(tbmp!=null) {
				Log.i(TAG, "Loading pic from file");
				setImageBitmap(tbmp);
				return;
			}
		}
		catch(OutOfMemoryError Err)
		{
			Log.i(TAG, "Loading read OutOfMemoryError!");
		}
		// An unreadable or too large file is deleted, so the retry below finds no file and goes on
		// to download the image.
		new File(fileName).delete();
		setImageUrl(mUrl, mFailure + 1, inputMaxNmOfPixels);
	}
		
	/**
	 * Should be set before setImageUrl, because both the fallback and the download placeholder
	 * read it.
	 */
	public void setDefaultImage(Integer res) {
		mDefaultImage = res;
	}
	
	private void loadDefaultImage() {
		if (mDefaultImage != null) {
			setImageResource(mDefaultImage);
		}
	}

	public void setImageUrl(String url, int position, ListView listView) {
		mPosition = position;
		mListView = listView;
		setImageUrl(url,0,defaultMaxNumOfPixels);
	}
	
	/**
	 * Inner class, so onPostExecute sees the view's current mUrl and mFailure; mTaskUrl holds the
	 * URL this task was started for, and mBmp stays null when decoding fails.
	 */
	class DownloadTask extends AsyncTask<String, Void, String> {
		private Bitmap mBmp = null;
		private String mTaskUrl;
		
		public DownloadTask() {

		}

		@Override
		public void onPreExecute() {
			Log.d(TAG, "onPreExecute");
			// Runs on the UI thread before the download, showing the default image as a
			// placeholder.
			loadDefaultImage();
			super.onPreExecute();
		}
		
		@Override
		public String doInBackground(String... params) {
			Log.d(TAG, "doInBackground");

			mTaskUrl = params[0];
			
			try {

				URL aURL = new URL(mTaskUrl); 
				InputStream is=null;
				
				try
				{											
					
					is = aURL.openStream();
					BitmapFactory.Options bmOption = new BitmapFactory.Options();  
					
					//inJustDecodeBounds = true时，只返回解码边界和大小信息，不分配内存
					bmOption.inJustDecodeBounds = true;  
					// First pass reads only the width and height, so computeSampleSize can choose
					// inSampleSize from inputMaxNmOfPixels.
					BitmapFactory.decodeStream(is, null, bmOption);
					bmOption.inSampleSize = InfoHelper.computeSampleSize(bmOption, -1, inputMaxNmOfPixels);
					
					bmOption.inJustDecodeBounds = false;  
					
					// The first decode used up the stream, so it is closed and the URL is opened a
					// second time for the real decode.
					is.close();
					
					try {
						// 加载图片
						is =aURL.openStream();
						
						Bitmap bm = BitmapFactory.decodeStream(is, null, bmOption); 
						if(bm !=null) {
							mBmp = bm;
							// 图片加载成功，缓存
							WpzsApplication.getInstance().getImageCache().put(mTaskUrl, bm);
							Log.d(TAG, "Image cached " + mTaskUrl);
						} else {
							Log.w(TAG, "Failed to cache " + mTaskUrl + " Failure number " + mFailure);
						}
					} catch (java.lang.NullPointerException e) {
						Log.w(TAG, "Failed to cache " + mTaskUrl);
					} catch(OutOfMemoryError Err)
					{
						Log.i(TAG, "Loading write OutOfMemoryError!");
					}
					
				} catch (IOException e) {
					Log.w(TAG, "Couldn't load bitmap from url: " + mTaskUrl);//$NON-NLS-1$
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ignore) {
						}
					}
				}

			
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Returns the URL even on failure; the caller tells success from failure by the memory
			// cache, not by this value.
			return mTaskUrl;

		}
		
		@Override
		public void onPostExecute(String url) {
			super.onPostExecute(url);
			Log.d(TAG, "onPostExecute");
			// async task回调结束，检查当前加载的url已经有变化，如果变化更新sd卡，如果没有变化更新到本地
			if(!mTaskUrl.equals(mUrl)) {
				saveBmpToSd(mBmp,url);
				return;
			}
			
			// 失败重新加载，失败多次之后也会保持给定默认图片
			Bitmap bitmap = WpzsApplication.getInstance().getImageCache().get(url);
			// A cache miss means this attempt failed; the retry raises the failure count, and the
			// count check in setImageUrl ends the loop.
			if (bitmap == null && mUrl != null) {
				Log.w(TAG, "Trying again to download " + url);
				setImageUrl(url, mFailure + 1,inputMaxNmOfPixels);
				return;
			}

			// && binds tighter than ||, so the bitmap is shown when there is no list, or when
			// mPosition lies between the first and last visible rows.
			if ((mListView == null) || 
					(mPosition >= mListView.getFirstVisiblePosition()) &&
	  						(mPosition <= mListView.getLastVisiblePosition())) {
				
					setImageBitmap(bitmap);
					saveBmpToSd(mBmp,url);
				}
		}
	}
		
	/**
	 * Returns without writing when the bitmap is null, storage is unmounted, lastCacheSize is 0,
	 * or less than 10 MB is free.
	 */
	private void saveBmpToSd(Bitmap bmp, String url) {
		if(bmp==null) {
			return;
		}
		if(!bSDCardSave)return;
		if(lastCacheSize==0)return;
		
		// 没有空间，不再保存了
		int freeSpace = freeSpaceOnSd();
		if(FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpace) {
			Log.w(TAG, "Low free space on sd, do not cache");
			return;
		}
		
		String fn = convertUrlToSimpleFileName(url);
		String path = getDirectory(fn);
		String sPathFileName = path +"/" +fn;
		
		File file = new File(sPathFileName);
		OutputStream oputstream = null;
        try {
			file.createNewFile();
			
			oputstream = new FileOutputStream(file);
			
			// Always JPEG at quality 100, whatever the source format, so any transparency is lost
			// in the saved file.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, oputstream);
			
			oputstream.flush();
			oputstream.close();
			Log.i(TAG, "Image saved to sd");
			
		} catch (FileNotFoundException e) {
			Log.w(TAG, "FileNotFoundException");
			Log.w(TAG, e.getMessage());//$NON-NLS-1$
		} catch (IOException e) {
			Log.w(TAG, "IOException");
			Log.w(TAG, e.getMessage());//$NON-NLS-1$
			// On a write error the stream is closed and the partial file deleted, so a later read
			// does not find a broken file.
			if (oputstream != null) {
				try {
					oputstream.close();
				} catch (IOException ignore) {
				}
			}
			file.delete();
		}
	}
	
	private String convertUrlToSimpleFileName(String url)
    {
		// With no slash, index is -1 and the whole URL is kept after the hash.
		int index = url.lastIndexOf("/");
		
		// 加上整个url的hash，不同目录下同名的图片不共用一个缓存文件
		return Integer.toHexString(url.hashCode()) + "_" + url.substring(index+1);
    }
	
	// 取得保存路径
    private String getDirectory(String fileName) 
    {
    	// Every file goes to the same directory, whatever name is passed; JsMedia is created with
    	// its parents, then dat0 inside it.
    	String sSDCard = Environment.getExternalStorageDirectory().toString();
    	String sDirectory = sSDCard + "/" +JAMENDO_DIR;      

        File file = new File(sDirectory);
		if(!file.exists()) {
	    	file.mkdirs();
		}
		sDirectory = sDirectory + "/" +"dat0"; 
		
		File secondFile = new File(sDirectory);
		if(!secondFile.exists()) {
	    	secondFile.mkdir();
		}
				
		return sDirectory;
    }
    
    /* 
     * 更新最后文件修改时间
     * 
     * */
    private void updateFileTime(String path,String fileName) {
    	// Touching the file marks it as recently used, which affects the expiry check and the sort
    	// by modification time in removeSDCardCacheFiles.
    	File f = new File(path,fileName);
	    long newModifiedTime = System.currentTimeMillis();
	    f.setLastModified(newModifiedTime);
    }
    
	/**
	 * First deletes the given file if it is older than mTimeDiff, then evicts part of the whole
	 * directory when it is too large or the card is nearly full; fileList is a snapshot taken
	 * before either delete.
	 */
	private void removeSDCardCacheFiles(String path,String fileName) {
	
		File f= new File(path);
		File[] fileList = f.listFiles();
		if (fileList != null ){
			
			// 取得当前缓存文件
			File file = new File(path,fileName);
						
			// 超过45天过期，删除
			if(file.lastModified()!=0) {
				// File.lastModified returns 0 for a missing file, so that case is skipped by the
				// check above.
				if((System.currentTimeMillis()-file.lastModified())>mTimeDiff) {
					Log.i(TAG, "\u6587\u4ef6\u5df2\u8fc7\u4fdd\u5b58\u671f\u9650\uff0c\u6e05\u7a7a\u7f13\u5b58\u6587\u4ef6");
					file.delete();
				}
			}
			
			
			int nTotalSize = 0;
			for(int i=0;i<fileList.length;i++) {
				nTotalSize+=fileList[i].length();				
			}
			
			// 超过设置缓存大小，或者空间不够缓存，按修改时间排序后删除约40%的缓存文件
			if((nTotalSize>(mCacheSize*MB))||
				(FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd())) {
				// 百分比
				int nCount = (int)(fileList.length*0.4+1);
				
				// 排序File列表
				Arrays.sort(fileList,new FileLastModifSort());
				
				Log.i(TAG, "\u7a7a\u95f4\u5c0f\u4e8e\u6307\u5b9a\u5927\u5c0f\uff0c\u6e05\u7a7a\u7f13\u5b58\u6587\u4ef6");
				for(int j=0;j<nCount;j++) {
					fileList[j].delete();
				}
			}
		}

	}
	

   
    // 对文件大小进行评估，
    public void updateCacheSize() {
    	
    	// Called before each new URL; when the dat0 files reach mCacheSize MB, the whole directory
    	// is emptied.
    	if(bSDCardSave) {
	    	String sSDCard = Environment.getExternalStorageDirectory().toString();
	    	String sDirectory = sSDCard + "/" +JAMENDO_DIR+ "/dat0";      
	    	File f = new File(sDirectory);
	        // Whole megabytes only: 149.9 MB used gives 150 - 149 = 1, so saving goes on; 150 MB
	        // or more gives 0 or less, and the directory is cleared.
	        lastCacheSize = mCacheSize-getFileSizeMB(f);
			if(lastCacheSize<=0) {
				// 将空间全部清掉
				clearCache(f);
			}
				
    	}
    }
    
    private int getFileSizeMB(File f) {
    	// Integer division rounds down, so 1.5 MB counts as 1.
    	return (int)(getFileSize(f)/MB);
    	
    }
    
	/**
	 * Walks subdirectories recursively; a missing or unreadable directory counts as 0 bytes.
	 */
	private long getFileSize(File f) {
		long size = 0;
		
		File[] flist = f.listFiles();
		if (flist == null)
		{
			return size;
		}
		
		if (flist.length > 0)
		{
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size += getFileSize(flist[i]);
				} else {
					size += flist[i].length();
				}
			}
		}

		return size;
	}
	
    /**
     * Deletes only the direct entries; File.delete fails on a subdirectory that is not empty.
     */
    private void clearCache(File f) {
    	File[] flist = f.listFiles();
    	if(flist != null) {
    		for(int i=0;i<flist.length;i++) {
    			flist[i].delete();
    		}
    	}
    }
    
    private int freeSpaceOnSd() { 
    	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath()); 
    	// Computed in double so the product cannot overflow: 1,000,000 blocks of 4096 bytes give
    	// 4,096,000,000 / 1,048,576, which is 3906 MB after truncation.
    	double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB; 
    	return (int) sdFreeMB; 
    }

	/** Delay before purge handler */
	private static final long DELAY_BEFORE_PURGE = 30 * 1000; // in milliseconds
	
	private void init(Context context,AttributeSet attrs) {
		// The cast to long comes first because 45 * 86,400,000 = 3,888,000,000 is larger than the
		// int range.
		mTimeDiff = (long)DAYS_OF_CACHE * 24 * 60 * 60 * 1000;
		
		if(attrs==null) {
			// Only without attributes: a density of 2.0 turns the 8 px radius into 16 px.
			final float scale = context.getResources().getDisplayMetrics().density;
			roundWidth = (int)(roundWidth * scale);
			roundHeight = (int)(roundHeight * scale);
		}
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// DST_OUT clears the destination wherever this opaque paint draws, so each corner path
		// becomes transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		paint2 = new Paint();
		paint2.setXfermode(null);
	}
	
	/**
	 * Reset the {@link #purger} {@link Runnable}
	 * <p>The memory cache is cleared once no image url has been set for the purge delay
	 */
	private void resetPurgeTimer() {
		purgeHandler.removeCallbacks(purger);
		// Removing before posting keeps only one pending purge, 30 s after the latest setImageUrl
		// call.
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}

	@Override
	public void draw(Canvas canvas) {
		// A new ARGB_8888 bitmap is made on every draw; Bitmap.createBitmap rejects a width or
		// height of 0, so the view must be laid out with a non-zero size before it draws.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas0 = new Canvas(bitmap);
		super.draw(canvas0);
		drawLiftUp(canvas0);
		drawRightUp(canvas0);
		drawLiftDown(canvas0);
		drawRightDown(canvas0);
		// The corners were erased offscreen, so copying the bitmap shows them as transparent over
		// whatever lies behind.
		canvas.drawBitmap(bitmap,0,0,paint2);//源图象
	}

    /**
     * Area between the top-left corner and a quarter arc of the ellipse inside a box of 2 *
     * roundWidth by 2 * roundHeight, from its top point (-90 degrees) turning back by 90 degrees
     * to its left point.
     */
    private void drawLiftUp(Canvas canvas) {
    	Path path = new Path();
    	path.moveTo(0, roundHeight);
    	path.lineTo(0, 0);
    	path.lineTo(roundWidth, 0);
    	path.arcTo(new RectF(0, 0, roundWidth*2,roundHeight*2), -90, -90);//两个-90分别是起始的角度和扫过的角度
    	path.close();
    	canvas.drawPath(path, paint);
    }

    /**
     * Same shape for the bottom-left corner, with the arc from 90 to 180 degrees.
     */
    private void drawLiftDown(Canvas canvas) {
    	Path path = new Path();
    	path.moveTo(0, getHeight() - roundHeight);
    	path.lineTo(0, getHeight());
    	path.lineTo(roundWidth, getHeight());
    	path.arcTo(new RectF(0, getHeight() - roundHeight*2, 0 + roundWidth*2, getHeight()), 90, 90);
    	path.close();
    	canvas.drawPath(path, paint);
    }

    /**
     * Bottom-right corner, with the arc from 0 to 90 degrees.
     */
    private void drawRightDown(Canvas canvas) {
    	Path path = new Path();
    	path.moveTo(getWidth() - roundWidth, getHeight());
    	path.lineTo(getWidth(), getHeight());
    	path.lineTo(getWidth(), getHeight() - roundHeight);
    	path.arcTo(new RectF(getWidth() - roundWidth*2, getHeight() - roundHeight*2, getWidth(),getHeight()), 0, 90);
    	path.close();
    	canvas.drawPath(path, paint);
    }

    /**
     * Top-right corner, with the arc from -90 to 0 degrees.
     */
    private void drawRightUp(Canvas canvas){
    	Path path = new Path();
    	path.moveTo(getWidth(), roundHeight);
    	path.lineTo(getWidth(), 0);
    	path.lineTo(getWidth() - roundWidth, 0);
    	path.arcTo(new RectF(getWidth() - roundWidth*2, 0, getWidth(), 0 + roundHeight*2), -90, 90);
    	path.close();
    	canvas.drawPath(path, paint);
    }

}
