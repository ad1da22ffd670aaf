/*
 * Application class that runs once per process before any activity, sets up shared services and
 * exposes itself through a static instance. onCreate records the instance, creates the image
 * cache, installs the crash handler, initialises the Baidu map manager with the configured key and
 * a listener, registers with the WeChat API and initialises ShareSDK. The map listener sets
 * bMapKeyRight to false when its permission callback reports error 300, so other code can check
 * isBMapKeyRight. Low memory clears the image cache, and onTerminate destroys the map manager,
 * stops ShareSDK and clears the cache.
 */
package com.valmezo.rhtx.wpzs.biz;

import android.app.Application;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.valmezo.rhtx.wpzs.common.CrashHandler;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.ImageCache;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WpzsApplication extends Application{

	private ImageCache mImageCache;
	private BMapManager bMapMain = null;
	private String bMapStrKey = "YOUR_BAIDU_MAP_KEY";   /*百度地图key*/
	private boolean bMapKeyRight = true;                  /*地图key是否合法*/
	/**
	 * This field is null until onCreate runs, and hasWxInstalled returns false while it is null.
	 */
	public static IWXAPI api=null;  /*微信api接口*/
	/**
	 * Set in onCreate, so getInstance returns null if it is called before the application has been
	 * created.
	 */
	private static WpzsApplication instance ;  
	private static boolean lanchResult=false;
	/**百度查询静态地图的URL*/
	public static final String BAIDUMAPSTATICIMAGEURL="http://api.map.baidu.com/staticimage";
    
    public static WpzsApplication getInstance()
    {
        return instance;
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		mImageCache = new ImageCache();
		CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(getApplicationContext());
        
        if (bMapMain == null) {
            bMapMain = new BMapManager(this);
        }
        // A failed initialisation is only logged and startup continues; a later key problem
        // arrives through the listener's permission callback.
        if(!bMapMain.init(bMapStrKey, new MyGeneralListener())) {
        	LogUtil.d("WPZS_UI", "百度地图初始化失败");
        }
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	    api.registerApp("YOUR_WECHAT_APP_ID");
	    ShareSDK.initSDK(this);
	}

    public ImageCache getImageCache() {
    	return mImageCache;
    }
    
    @Override
    public void onLowMemory() {
    	// Clears the shared image cache before handing the low-memory signal to the framework.
    	getImageCache().clear();
    	super.onLowMemory();
    }
	    
	@Override
	public void onTerminate() {
		if (bMapMain != null) {
			bMapMain.destroy();
			bMapMain = null;
		}
		ShareSDK.stopSDK(this);
	    getImageCache().clear();
		super.onTerminate();
	}

	static public class MyGeneralListener implements MKGeneralListener {
    		
	    @Override
	    public void onGetNetworkState(int iError) {
	    	Log.d("WPZS_UI", "WpzsApplication MyGeneralListener onGetNetworkState error is "+ iError);
	    }
	
	    @Override
	    public void onGetPermissionState(int iError) {
	    	Log.d("WPZS_UI", "WpzsApplication MyGeneralListener onGetPermissionState error is "+ iError);
	    	// Only code 300 marks the key as invalid; every other code is just logged.
	    	if (iError == 300) {
	    		Log.d("WPZS_UI", "WpzsApplication MyGeneralListener onGetNetworkState 授权Key错误");
	    		// Goes through the static instance because this static nested listener holds no
	    		// reference to the application.
	    		WpzsApplication.getInstance().setBMapKeyRight(false);
	    	}
	    }
	}

	public BMapManager getBMapMain() {
		return bMapMain;
	}

	public void setBMapMain(BMapManager bMapMan){
		bMapMain=bMapMan;
	}
	
	public String getBMapStrKey() {
		return bMapStrKey;
	}

	public void setBMapStrKey(String bMapStrKey) {
		this.bMapStrKey = bMapStrKey;
	}
	

	public boolean isBMapKeyRight() {
		return bMapKeyRight;
	}

	public void setBMapKeyRight(boolean bMapKeyRight) {
		this.bMapKeyRight = bMapKeyRight;
	}
	/**
	 * 判断是否安装微信
	 */
	public static boolean hasWxInstalled(){
		// Asks the WeChat API on each call and stores the answer in lanchResult before returning
		// it.
		if(api!=null){
			lanchResult=api.isWXAppInstalled();
			return lanchResult;
		}
		return false;
	}
}
