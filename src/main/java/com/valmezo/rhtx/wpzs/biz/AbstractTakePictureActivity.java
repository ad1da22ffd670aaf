/*
 * Base class for screens that let the user attach up to two photos, each picked from the gallery
 * or taken with the camera, and show a small preview of each. Subclasses supply the layout through
 * setLayoutXml and turn a slot on by overriding isFirstImageActive or isSecondImageActive; both
 * default to false, and onCreate and initWidgets look up views and attach listeners only for
 * active slots. A tap on a slot opens a chooser dialog, and the choice starts an activity with a
 * request code that encodes both source and slot. onActivityResult decodes that code, stores the
 * file path in firstImagePath or secondImagePath and shows a scaled thumbnail, while one path is
 * kept across activity recreation.
 */
package com.valmezo.rhtx.wpzs.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.common.InfoHelper;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.FileUtils;
import com.valmezo.rhtx.wpzs.util.MediaUtils;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.File;

/** 
 * @desc 实现了选择拍照与相册选取图片，图片预览功能。如果需要有这三个功能的Activity，可以继承此Activity以
 * 重用代码。
 */
public abstract class AbstractTakePictureActivity extends Activity {
	/**
	 * Thumbnail views for the two slots; they are assigned only when the matching slot is active,
	 * otherwise they stay null.
	 */
	protected ImageView imgSalesProPhotes;
	protected ImageView imgSalesProPhotes2;
    /**
     * Request codes are matched in onActivityResult. The hundreds digit gives the source (1
     * gallery, 2 camera, 3 full-size view) and the last digit gives the slot, so every code must
     * stay distinct.
     */
    private static final int REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD   = 101;  // 从SDCard获取第一张图片
    private static final int REQUEST_CODE_GET_SECOND_IMAGE_BYSDCARD  = 102;  // 从SDCard获取第二张图片
    private static final int REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA   = 201;  // 从拍照获取第一张图片
    private static final int REQUEST_CODE_GET_SECOND_IMAGE_BYCAMERA  = 202;  // 从拍照获取第二张图片
    private static final int REQUEST_CODE_DISPLAY_SECOND_IMAGE       = 302;  // 显示第二张图片
    private static final int IMAGE_TYPE_FIRST                        = 1;    // 获取图片的第一张
    private static final int IMAGE_TYPE_SECOND                       = 2;    // 获取图片的第二张
    /*ImageDisplayActivity返回结果的参数*/
	public static final String HIDDEN_DANGER_IMAGE_DISPTYPE = "hidden_danger_image_disptype";
    public static final String IMAGE_DISPTYE_PATH = "imagePath";
    public final static int IMAGE_DISPTYPE_BACK = 1;   // ImageDisplayActivity中点击返回按钮         
    public final static int IMAGE_DISPTYPE_DELETE = 2; // 图片已删除
    
   	protected LinearLayout ltSalesProPhotes ;   // 销量推广图片截取的图片1
    protected LinearLayout ltSalesProPhotes2;   // 销量推广图片截取的图片2
    /**
     * Container that is made visible once any image result arrives and hidden again when the
     * second image is deleted. It is looked up whether or not a slot is active.
     */
    protected LinearLayout ltsalesProphote1;
    /**
     * An empty string means no image. Before a camera capture starts, this holds the target temp
     * path.
     */
    protected String firstImagePath = "";       // 图片1的路径
    protected String secondImagePath = "";      // 图片2的路径
    /**
     * Holds the most recently decoded thumbnail, which is recycled before the next decode replaces
     * it.
     */
    private Bitmap bitmap = null;
    /**
     * Path held before a camera capture began; onActivityResult restores it when the capture does
     * not return RESULT_OK.
     */
    private String previousFirstImagePath = "";
    private String previousSecondImagePath = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(setLayoutXml());
        
        // Must precede the listener setup below, because the layout fields stay null until
        // initWidgets assigns them.
        initWidgets();
        
        if(isFirstImageActive()){
	        ltSalesProPhotes.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					hideSoftInput(v);
			    	// Index 0 of this array starts the gallery and index 1 starts the camera, as
			    	// imageChooseItem decides.
			    	final CharSequence[] items = getResources().getStringArray(R.array.picture_select_mode);
			    	imageChooseItem(items, IMAGE_TYPE_FIRST);
				}
	        });
        }

        if(isSecondImageActive()){ 
        	ltSalesProPhotes2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					hideSoftInput(v);
			    	final CharSequence[] items = getResources().getStringArray(R.array.picture_select_mode);
			    	imageChooseItem(items, IMAGE_TYPE_SECOND);
				}
	        });
        	// Tapping the second thumbnail opens the full view, and its result returns under
        	// REQUEST_CODE_DISPLAY_SECOND_IMAGE.
        	imgSalesProPhotes2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					hideSoftInput(v);
					doDangerImageOnClick(secondImagePath, REQUEST_CODE_DISPLAY_SECOND_IMAGE);
				}
	        });
        }
    }
    
    /**
     * Does nothing for a null or empty path, so tapping an empty thumbnail is ignored. Of the
     * display codes, only REQUEST_CODE_DISPLAY_SECOND_IMAGE is handled in onActivityResult.
     */
    protected void doDangerImageOnClick(String imagePath, int requestCode){
    	if(imagePath!=null && imagePath.length()>0){
    		Intent intent = new Intent(this, ImageDisplayActivity.class);
    		intent.putExtra(ImageDisplayActivity.HIDDEN_DANGER_IMAGE_PATH, imagePath);
    		startActivityForResult(intent, requestCode);
    	}
    }
    
    /*设置页面显示layout*/
    protected abstract int setLayoutXml();
    
    /*是否允许添加第一张图片*/
    protected boolean isFirstImageActive(){
        // Returns false by default. A subclass that returns true needs that slot's views in its
        // layout, because initWidgets looks them up and onCreate attaches listeners to them.
        return false;        
    }
    
    /*是否允许添加第二张图片*/
    protected boolean isSecondImageActive(){
        return false;        
    }
    
    /*初始化控件*/
    protected void initWidgets(){
    	// Called from onCreate after setContentView, so findViewById can resolve views in the
    	// subclass layout.
    	if(isFirstImageActive()){
	        imgSalesProPhotes = (ImageView) findViewById(R.id.img_sales_promotion_phote);
	        ltSalesProPhotes = (LinearLayout) findViewById(R.id.layout_sales_promotion_phote);
    	}
    	if(isSecondImageActive()){
	        imgSalesProPhotes2 = (ImageView) findViewById(R.id.img_sales_promotion_phote);
	        ltSalesProPhotes2 = (LinearLayout) findViewById(R.id.layout_sales_promotion_phote);
    	}
        
        // Looked up regardless of the active slots, because onActivityResult and
        // onRestoreInstanceState use it for every result.
        ltsalesProphote1 = (LinearLayout) findViewById(R.id.layout_sales_promotion_phote1);
    }
    
    /**
     * 保存界面数据
     */
    protected void onSaveInstanceState(Bundle outState) {
    	Log.d("WPZS_UI","AbstractTakePictureActivity start onSaveInstanceState.");
    	super.onSaveInstanceState(outState);
   
        // Only one path is saved: the first when its slot is active, otherwise the second. The
        // keys must match those read in onRestoreInstanceState.
        if(isFirstImageActive()){
        	outState.putString("firstImagePath", firstImagePath);    
        }else{
        	outState.putString("secondImagePath", secondImagePath);    
        }
        
    	Log.d("WPZS_UI","AbstractTakePictureActivity end onSaveInstanceState.");
    }

    /**
     * 恢复界面数据
     */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.d("WPZS_UI","AbstractTakePictureActivity start onRestoreInstanceState.");
 		super.onRestoreInstanceState(savedInstanceState);
 		   
        // Uses the same branch as the save step. Thumbnails are 56 by 56 for the first slot and 50
        // by 50 for the second, matching onActivityResult.
        if(isFirstImageActive()){
     		firstImagePath = savedInstanceState.getString("firstImagePath");
  			/*显示第一张图片*/
   			if(firstImagePath!=null && firstImagePath.length()>0){
   				imgSalesProPhotes.setImageBitmap(
   					InfoHelper.getScaleBitmap(56, 56, firstImagePath));
   				ltsalesProphote1.setVisibility(View.VISIBLE);
           	}   
        }else{
     		secondImagePath = savedInstanceState.getString("secondImagePath");
  			/*显示第二张图片*/
   			if(secondImagePath!=null && secondImagePath.length()>0){
   				imgSalesProPhotes2.setImageBitmap(
   					InfoHelper.getScaleBitmap(50, 50, secondImagePath));
   				ltsalesProphote1.setVisibility(View.VISIBLE);
           	}         	        	
        }
  		
    	Log.d("WPZS_UI","AbstractTakePictureActivity end onRestoreInstanceState.");
	}
	
	/*隐藏软键盘*/
	protected void hideSoftInput(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
        // A flags value of 0 sets no hide conditions, so the keyboard is hidden unconditionally
        // for the window owning this view.
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
	/*弹出下拉框*/
	private void imageChooseItem(CharSequence[] items, final int imageType) {
		final int type = imageType;
	    AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("图片").setItems(items,
	    		 new DialogInterface.OnClickListener() {
	    			 public void onClick(DialogInterface dialog, int item) {
	    				 // Gallery choice uses ACTION_GET_CONTENT limited to image MIME types; the
	    				 // result comes back as a Uri in the returned intent's data.
	    				 if (item == 0){ 
	    					 Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT); 
	    					 galleryIntent.setType("image/*");
	    					 if(IMAGE_TYPE_FIRST == type){
	    						 startActivityForResult(galleryIntent, REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD);
	    						}
	    					 else if(IMAGE_TYPE_SECOND==type){
	    						 startActivityForResult(galleryIntent, REQUEST_CODE_GET_SECOND_IMAGE_BYSDCARD);
	    						}
	    					}
	    				 else if(item == 1){ 
	    					// The camera needs an SD card and at least 10 units of free space as
	    					// reported by InfoHelper.freeSpaceOnSd. Either failure only shows a
	    					// toast and starts nothing.
	    					if(!CommonUtil.isHasSDCard()){
	    						 CommonUtil.showToast(AbstractTakePictureActivity.this, getString(R.string.take_picture_romstore_confirm));
	    					 }else if(InfoHelper.freeSpaceOnSd() < 10){
	    						 CommonUtil.showToast(AbstractTakePictureActivity.this, getString(R.string.take_picture_SD_card_out_confirm));
	    					 }else{ 
		    					 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			     				 // Creates the camera folder first, so the camera app has a
			     				 // directory to write into.
			     				 File fCameraPath = new File(InfoHelper.getCameraPath());
			     				 if(!fCameraPath.exists()){
			     					 fCameraPath.mkdirs();
			     					 Log.d("WPZS_UI", "take picture folder created:"+InfoHelper.getCameraPath());
			     				 }
		     					if(IMAGE_TYPE_FIRST == type){
		     						// The path is set before launch because onActivityResult
		     						// decodes the capture from this field. Both slots use the same
		     						// file name in the camera folder.
		     						previousFirstImagePath = firstImagePath;
		     						firstImagePath = InfoHelper.getCameraPath() + "tempForCameraBeforeRec.jpg";
		    						File firstImageFile = new File(firstImagePath);
		    						// Removes any earlier capture not still shown in this slot, so
		    						// the file at this path comes only from the new shot.
		    						if (firstImageFile.exists() && !firstImagePath.equals(previousFirstImagePath)){
		    							firstImageFile.delete();
		    						}
		    						Uri firstImageUri = Uri.fromFile(firstImageFile);
			     					// EXTRA_OUTPUT makes the camera app write the full image to
			     					// this file, which is why the camera branches in
			     					// onActivityResult never read the returned intent.
			     					intent.putExtra(MediaStore.EXTRA_OUTPUT, firstImageUri);
			    					startActivityForResult(intent, REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA);
		    					}else if(IMAGE_TYPE_SECOND==type){
		    						previousSecondImagePath = secondImagePath;
		    						secondImagePath = InfoHelper.getCameraPath() + "tempForCameraBeforeRec.jpg";
		    						File secondImageFile = new File(secondImagePath);
		    						if (secondImageFile.exists() && !secondImagePath.equals(previousSecondImagePath)){
		    							secondImageFile.delete();
		    						}		     					 
		    						Uri secondImageUri = Uri.fromFile(secondImageFile); 
			     					intent.putExtra(MediaStore.EXTRA_OUTPUT, secondImageUri);
			    					startActivityForResult(intent, REQUEST_CODE_GET_SECOND_IMAGE_BYCAMERA);
		    					}
	    					}
	    				}
	    			}
	    	    }
	    ).create();
	    
	    imageDialog.show();
	}
	
    /**
     * 选择图库或拍照后的处理
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d("WPZS_UI","AbstractTakePictureActivity start onActivityResult.");
    	// Cancelled or failed results are ignored, including the end log, except that a cancelled
    	// capture restores that slot's earlier path.
    	if(resultCode == RESULT_OK) {
     		// Shown for every RESULT_OK before any branch check runs, so it stays visible even
     		// when a later check returns early.
     		ltsalesProphote1.setVisibility(View.VISIBLE);
            if(requestCode==REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD) {/*相册*/
                // A gallery result without data returns early, leaving the path and thumbnail
                // unchanged.
                if (data == null) {
                    return;
                }
                Uri thisUri = data.getData();
                // Tries InfoHelper's path conversion first. When that yields a blank string, it
                // falls back to the MediaStore query in getAbsoluteImagePath.
                String thePath = InfoHelper.getAbsolutePathFromNoStandardUri(thisUri); 
                if(StringUtils.isBlank(thePath)){
                	firstImagePath = getAbsoluteImagePath(thisUri);
                }else{
                	firstImagePath = thePath;
                }
                
                // The file extension is mapped to a content type; anything other than "photo"
                // shows a toast and returns before decoding.
                String fileFormat=FileUtils.getFileFormat(firstImagePath);
                String contentType=MediaUtils.getContentType(fileFormat);
                if("photo".equals(contentType)){}else{
					Toast.makeText(getApplicationContext(), "请选择图片文件！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Recycles the previous thumbnail to free its pixel memory before a new one is
				// decoded.
				if(bitmap!=null)   bitmap.recycle();
				
				// If decoding returns null, the image view keeps whatever it showed before.
				bitmap = InfoHelper.getScaleBitmap(56, 56, firstImagePath);
				if( bitmap != null)
					imgSalesProPhotes.setImageBitmap(bitmap);
            }
            else if (requestCode==REQUEST_CODE_GET_SECOND_IMAGE_BYSDCARD) {/*相册*/
                if (data == null) {
                    return;
                }
                Uri thisUri = data.getData();
                String thePath = InfoHelper.getAbsolutePathFromNoStandardUri(thisUri); 
                if(StringUtils.isBlank(thePath)){
                	secondImagePath = getAbsoluteImagePath(thisUri);
                }else{
                	secondImagePath = thePath;                	
                }
                
                String fileFormat=FileUtils.getFileFormat(secondImagePath);
                String contentType=MediaUtils.getContentType(fileFormat);
                if("photo".equals(contentType)){}else{
					Toast.makeText(getApplicationContext(), "请选择图片文件！", Toast.LENGTH_SHORT).show();
					return;
				}
                if(bitmap!=null)   bitmap.recycle();
				
				bitmap = InfoHelper.getScaleBitmap(50, 50, secondImagePath);
				if( bitmap != null)
					imgSalesProPhotes2.setImageBitmap(bitmap);
	            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }            
            else if (requestCode==REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA) {/*拍照*/
				// The capture was already written to firstImagePath, which imageChooseItem set
				// before launch, so only a decode is needed.
				if(bitmap!=null)	bitmap.recycle();
				
				bitmap = InfoHelper.getScaleBitmap(56, 56, firstImagePath);
				if( bitmap != null)
					imgSalesProPhotes.setImageBitmap(bitmap);
			} 
            else if (requestCode==REQUEST_CODE_GET_SECOND_IMAGE_BYCAMERA) {/*拍照*/
				if(bitmap!=null)	bitmap.recycle();
				
				bitmap = InfoHelper.getScaleBitmap(50, 50, secondImagePath);
				if( bitmap != null)
					imgSalesProPhotes2.setImageBitmap(bitmap);
	            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} 
            else if (requestCode==REQUEST_CODE_DISPLAY_SECOND_IMAGE) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                // A missing extra reads as 0, which matches neither display type. Only
                // IMAGE_DISPTYPE_DELETE changes state by clearing the second path and hiding the
                // container; IMAGE_DISPTYPE_BACK leaves both as they were.
                int hiddenDangerImageDisptype = bundle.getInt(HIDDEN_DANGER_IMAGE_DISPTYPE);
                if(hiddenDangerImageDisptype==IMAGE_DISPTYPE_DELETE){
                	secondImagePath = null;  
             		ltsalesProphote1.setVisibility(View.INVISIBLE);
                }
	            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }			
			
			Log.d("WPZS_UI","AbstractTakePictureActivity end onActivityResult.");
    	} else if (requestCode == REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA) {
    		firstImagePath = previousFirstImagePath;
    	} else if (requestCode == REQUEST_CODE_GET_SECOND_IMAGE_BYCAMERA) {
    		secondImagePath = previousSecondImagePath;
    	}
    }
    /**
     * 获取Uri绝对路径
     *
     * @param uri
     * @return
     */
    private String getAbsoluteImagePath(Uri uri) {
        // Returns an empty string when the cursor is null or has no rows. getColumnIndexOrThrow
        // throws when the provider lacks the DATA column. managedQuery ties the cursor to the
        // activity lifecycle, so it is not closed here.
        String imagePath = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(column_index);
            }
        }

        return imagePath;
    }
}
