/*
 * Full-screen viewer for one image. AbstractTakePictureActivity opens it with a local file path,
 * and it also accepts a web address with a fallback drawable resource. onCreate reads the extras
 * and posts message 0 to the handler, which decodes the local file when a path is given. Without a
 * path, the handler shows the drawable or starts a background download whose bitmap returns as
 * message 1. Both the back key and the title-bar back button return RESULT_OK with
 * IMAGE_DISPTYPE_BACK on the starting intent and then finish.
 */
package com.valmezo.rhtx.wpzs.biz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.HttpUtils;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** 
 * @desc 显示图片
 */
public class ImageDisplayActivity extends Activity implements OnClickListener {
    public static final String HIDDEN_DANGER_IMAGE_PATH = "hidden_danger_image_path";
    public static final String ENTINFO_IMAGE_PATH = "entinfo_image_path";    /*企业图片中http地址，如果为空，取缺省图片*/
    public static final String ENTINFO_IMAGE_DEFAULT = "entinfo_image_default";
	
	private ImageView image = null;
	private Bitmap bitmap = null;
	private String imagePath = null;
	private String entImageUrl = null;
	/**
	 * Drawable resource id shown when there is neither a file path nor a web address; it is 0 when
	 * the extra is missing.
	 */
	private int entDefaultImage = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_danger_image);
        
        initTopTitle();

        image = (ImageView) findViewById(R.id.hidden_danger_image);

        Bundle bundle = getIntent().getExtras();        
        if(bundle!=null){
        	imagePath = bundle.getString(HIDDEN_DANGER_IMAGE_PATH);
        	entImageUrl = bundle.getString(ENTINFO_IMAGE_PATH);
        	entDefaultImage = bundle.getInt(ENTINFO_IMAGE_DEFAULT);    		
        }
        // Posting the message defers loading to a later pass of the main-thread loop, after
        // onCreate has returned.
        handler.sendEmptyMessage(0);
    }

    /*显示标题*/
    private void initTopTitle(){  
        Button titleView = (Button)this.findViewById(R.id.top_btn_center);
        titleView.setText(R.string.mywp_baiku_communitty_phote_detail_title);  
        
        Button btnBack = (Button)this.findViewById(R.id.top_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);        
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handled here so the caller receives RESULT_OK with IMAGE_DISPTYPE_BACK instead of
		// RESULT_CANCELED, which AbstractTakePictureActivity ignores. The result reuses the
		// starting intent, so the original extras travel back with it.
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
            Intent i = getIntent();
            i.putExtra(AbstractTakePictureActivity.HIDDEN_DANGER_IMAGE_DISPTYPE, AbstractTakePictureActivity.IMAGE_DISPTYPE_BACK);
            setResult(RESULT_OK, i);
            finish();
		}		
		return super.dispatchKeyEvent(event);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/*回收图片空间*/
        if(bitmap!=null) bitmap.recycle();
        image = null;	
	}

    private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case 0:
         		// A missing file is only logged, so the view keeps whatever image the layout gave
         		// it.
         		if(imagePath!=null && imagePath.length()>0){
         	    	FileInputStream is;
        			try {
        				is = new FileInputStream(imagePath);
        				bitmap = BitmapFactory.decodeStream(is);
        				image.setScaleType(ScaleType.CENTER_INSIDE);
        				image.setPadding(8, 8, 8, 8);
        				image.setImageBitmap(bitmap);
        			} catch (FileNotFoundException e) {
        				Log.e("WPZS_UI" , e.toString());
        			}	         			
         		}else{
         			// An empty web address falls back to the drawable resource passed in by the
         			// caller.
         			if(StringUtils.isEmpty(entImageUrl)){
         				image.setImageResource(entDefaultImage);
         			}else{
         				// 网络图片在子线程下载，完成后由消息1显示
         				new Thread(new Runnable() {
         					public void run() {
         						// The download runs off the main thread, and the bitmap is sent
         						// back as message 1 so the view is updated on the main thread.
         						handler.obtainMessage(1, HttpUtils.getBitmap(entImageUrl)).sendToTarget();
         					}
         				}).start();
         			}
         		}
                 break;
            case 1:
                // The null check covers a download that finishes after onDestroy has cleared the
                // view field.
                if(image != null) image.setImageBitmap((Bitmap) msg.obj);
                break;
            default:
                break;
            }  
        }
    };  

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.top_btn_left:
				CommonUtil.hideSoftInputFromWindow(this);
	            // Returns the same result as the back key, so the caller handles both exits the
	            // same way.
	            Intent i = getIntent();
	            i.putExtra(AbstractTakePictureActivity.HIDDEN_DANGER_IMAGE_DISPTYPE, AbstractTakePictureActivity.IMAGE_DISPTYPE_BACK);
	            setResult(RESULT_OK, i);
	            finish();
	            break;
		}
		
	}
}
