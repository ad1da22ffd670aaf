/*
 * Shows a picture-source dialog offering gallery, camera or cancel, then saves the chosen image's
 * file path under the "key_param_image" preference and closes. Gallery picks are resolved to a
 * file path and rejected unless their type maps to "photo"; camera shots are written to a fixed
 * temp file under InfoHelper.getCameraPath(). The isCreate flag lets the first onResume pass, and
 * any later resume finishes the activity.
 */
package com.valmezo.rhtx.wpzs.biz.mywp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.common.InfoHelper;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.FileUtils;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.MediaUtils;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.File;

public class PictureTempActivity extends Activity implements View.OnClickListener {
    
	private static final int REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD = 0;
	private static final int REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA = 1;
	/**
	 * True only between onCreate and its first onResume; it lets the dialog stay up until the user
	 * chooses.
	 */
	private boolean isCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
		CharSequence[] items = getResources().getStringArray(R.array.picture_select_mode);
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						//本地选择
						if (item == 0) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							startActivityForResult(intent, REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD);
						}
						//拍照选择
						else if (item == 1) {
							// Without an SD card, or when InfoHelper.freeSpaceOnSd() is below 10,
							// a message is shown and the activity closes without a capture.
							if(!CommonUtil.isHasSDCard()){
								CommonUtil.showToast(PictureTempActivity.this, getString(R.string.take_picture_romstore_confirm));
								finish();
							}
							else if(InfoHelper.freeSpaceOnSd()<10){
								CommonUtil.showToast(PictureTempActivity.this, getString(R.string.take_picture_SD_card_out_confirm));
								finish();
							}
							else{
								File fileForCheck = new File(InfoHelper.getCameraPath());
								if (!fileForCheck.exists()){
									fileForCheck.mkdirs();
									Log.d("WPZS_UI", "take picture folder created:" + InfoHelper.getCameraPath());
								}
								String imagePath = InfoHelper.getCameraPath() + "tempForCameraBeforeRec" + ".jpg"; // 指定路徑的檔名
								File file = new File(imagePath);
								// An old file at this path is deleted, so a file found there after
								// capture comes from this shot.
								if (file.exists()) {
									file.delete();
								} 
								Uri outputFileUri = Uri.fromFile(file);
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
								startActivityForResult(intent,REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA);
							}
						} 
						//取消
						else if (item == 2) {
							finish();
						}
					}
				}).create();
		imageDialog.show();
	}
	
	@Override
	public void onResume() {
		// 必须调用
		super.onResume();

		LogUtil.d("WPZS_UI", "EntDetailInfoFragment onResume start");
		
		// On returning from the picker or the camera, this branch finishes the activity, including
		// the cancelled cases where onActivityResult returns early.
		if(isCreate){
			isCreate = false;
		}
		else{
			finish();
		}
	}
	@Override
	public void onClick(View arg0) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD) {
			if (resultCode != RESULT_OK || data == null)
				return;
			
			Uri mImageCaptureUri = data.getData();
			// The InfoHelper path comes first; the MediaStore query runs only when that result is
			// blank.
			String localImageFullName = InfoHelper.getAbsolutePathFromNoStandardUri(mImageCaptureUri);
			if(StringUtils.isBlank(localImageFullName)){
				localImageFullName = getAbsoluteImagePath(mImageCaptureUri);
			}		
			
			String fileType = FileUtils.getFileFormat(localImageFullName);
			fileType = MediaUtils.getContentType(fileType);

			// 选择的是非图片
			if (!"photo".equals(fileType)) {
				Toast.makeText(getApplicationContext(), "请选择图片文件！",Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			AppPreferencesUtil.setStringByKey("key_param_image", localImageFullName, this);
		}
		else if (requestCode == REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA){
			if (resultCode != RESULT_OK) 
				return;
			// Rebuilds the same temp path passed as EXTRA_OUTPUT; whether the file exists is not
			// checked.
			String localImageFullName = InfoHelper.getCameraPath() + "tempForCameraBeforeRec" + ".jpg"; 			
			AppPreferencesUtil.setStringByKey("key_param_image", localImageFullName, this);
		}
		finish();
	}
	
	/**
	 * Reads the MediaStore DATA column for the uri. loadInBackground runs synchronously on the
	 * calling thread here. The result is "" when the cursor is null or empty, and
	 * getColumnIndexOrThrow throws if the column is missing.
	 */
	private String getAbsoluteImagePath(Uri uri) {
		  String imagePath = "";
		  String[] proj = { MediaStore.Images.Media.DATA };
		  CursorLoader cursorLoader = new CursorLoader (
		    this,   // Context
		    uri,        // Uri
		    proj,       // Projection
		    
		    null,       // Selection
		    null,       // Selection args
		    null
		    );         // Sort order
		  Cursor cursor = cursorLoader.loadInBackground();
		  if ( cursor != null) {
		    int column_index = cursor.getColumnIndexOrThrow ( MediaStore.Images.Media.DATA );
		    if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
		       imagePath = cursor.getString ( column_index );
		    }
		    cursor.close();
		  }
		  return imagePath;
	}
}
