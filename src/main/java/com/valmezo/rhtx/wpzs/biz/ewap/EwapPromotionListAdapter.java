/*
 * Feeds a list view with promotion rows: getView inflates or reuses a row, fills in the title, the
 * content wrapped by byte width, the image and a date range, and wires two buttons. The SMS button
 * opens SMSSendActivity with a prepared message. The share button builds a full-screen popup whose
 * buttons share to Sina or Tencent Weibo or to WeChat through ShareSDK, open the SMS screen, or
 * copy the short URL. The popup is kept in the pop field so each of its buttons can dismiss it.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.widget.RemoteImageView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * e推广列表的适配器类
 *
 */
public class EwapPromotionListAdapter extends BaseAdapter {

	
	/**
	 * 需要显示的e推广
	 */
    public List<SalesPromotionExtend> ewapList;
    
    /**
     * Used to inflate views, read strings, start activities, show toasts and look up ShareSDK
     * platforms; the SMS transition animation is applied only when it is an Activity.
     */
    Context context;
    
    /**
     * Popup from the latest share click; each click builds a new one and overwrites this field,
     * and every popup button dismisses whatever it holds.
     */
    private PopupWindow pop;
    
    /**
     * Assigned only when the copy button is pressed, and read only there.
     */
    @SuppressWarnings("deprecation")
	private ClipboardManager clipboard = null;
	
    /**
     * 构造函数
     * @param list 需要显示的e推广
     * @param context 上下文环境
     */
    public EwapPromotionListAdapter(List<SalesPromotionExtend> list,Context context){
    	this.ewapList = list;
		this.context = context;
	}
    
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return ewapList==null?0:ewapList.size();
	}

	@Override
	public Object getItem(int position) {
		return ewapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its position, not its promotion, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		final SalesPromotionExtend salesPromotion = (SalesPromotionExtend)getItem(position);
		ViewHolder holder = null;
		//如果当前的convertView为空，则获取布局控件，否则直接从convertView取出相应控件并赋值
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.ewap_list_item,null);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.txt_sales_promotion_title);
			holder.content =(TextView)convertView.findViewById(R.id.txt_sales_promotion_content);
			holder.ewapImg = (RemoteImageView)convertView.findViewById(R.id.img_sales_promotion);
			holder.ewapDate = (TextView)convertView.findViewById(R.id.txt_sales_promotion_date);
			holder.sendSms = (Button) convertView.findViewById(R.id.ewap_send_msg);
			holder.shareBtn = (Button) convertView.findViewById(R.id.ewap_share);
			// The holder stored as the tag is what the else branch reads back on reuse, which
			// saves repeating the findViewById calls.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//设置e推广的内容
		holder.content.setText(getContent(salesPromotion.getSalesProContent()));
		//设置e推广的标题
		holder.title.setText(salesPromotion.getSalesProTitle());
		//设置e推广的图片
		if(StringUtils.isEmpty(salesPromotion.getImageSouce())){
			// A row without an image URL gets the local placeholder; setting it here also replaces
			// an image left over from a reused row.
			holder.ewapImg.setImageResource(R.drawable.sales_promotion_numal);
		}else{
			holder.ewapImg.setImageUrl1(salesPromotion.getImageSouce());
		}
		// Only the first 10 characters of each date are shown. With both dates the text is start +
		// " 至 " + end, and a start shorter than 10 characters is dropped, leaving " 至 " + end. A
		// start alone gets 开始 appended and an end alone 结束. Otherwise the text stays empty, so a
		// reused row shows no stale date.
		String proDate = "";
		if(!StringUtils.isEmpty(salesPromotion.getSalesProStarDate()) && !StringUtils.isEmpty(salesPromotion.getSalesProEndDate())){
			if(salesPromotion.getSalesProStarDate().length() >= 10){
				proDate = salesPromotion.getSalesProStarDate().substring(0, 10);
			}
			if(salesPromotion.getSalesProEndDate().length() >= 10){
				proDate = proDate +" 至 " +salesPromotion.getSalesProEndDate().substring(0, 10);
			}
		}else if(!StringUtils.isEmpty(salesPromotion.getSalesProStarDate())){
			if(salesPromotion.getSalesProStarDate().length() >= 10){
				proDate = salesPromotion.getSalesProStarDate().substring(0, 10)+"开始";
			}
		}else if(!StringUtils.isEmpty(salesPromotion.getSalesProEndDate())){
			if(salesPromotion.getSalesProEndDate().length() >= 10){
				proDate = salesPromotion.getSalesProEndDate().substring(0, 10)+"结束";
			}
		}
		
		//设置e推广的日期
		holder.ewapDate.setText(proDate);
		// Listeners are reattached on every bind so that a reused row acts on its current
		// promotion, captured here as the final salesPromotion.
		holder.sendSms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message reads "[title] 详情： shortUrl " followed by the sign-off string; the
				// popup's SMS button and shareWeibo build the same text.
				StringBuilder contentStr = new StringBuilder();
				contentStr.append("[").append(salesPromotion.getSalesProTitle()).append("]")
				.append(" 详情：")
				.append(" "+salesPromotion.getShortUrl()+" ")
				.append(context.getString(R.string.sms_sign_name));
				SMSInfo msgInfo = new SMSInfo();
				msgInfo.setContent(contentStr.toString());
				Intent intent = new Intent(context,SMSSendActivity.class);
				Bundle b = new Bundle();
				b.putString("sales_pro_short_url", salesPromotion.toString());
				b.putBoolean("is_from_salespro", true);
				b.putSerializable("sms", msgInfo);
				intent.putExtras(b);
				context.startActivity(intent);	
				// Only an Activity can override the transition; with any other context the default
				// animation is used.
				if(context instanceof Activity){
					((Activity)context).overridePendingTransition(R.anim.move_in, R.anim.move_out);
				}
			}
		});
		holder.shareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The popup content is inflated fresh on each click, and every listener below
				// works on this row's promotion.
				LayoutInflater lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View sendPopView= lay.inflate(R.layout.ewap_share_pop_win, null);
				Button sinaBtn = (Button) sendPopView.findViewById(R.id.iv_ewap_sina_weibo);
				sinaBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						shareWeibo(salesPromotion, 1);
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
					}
				});
				Button tencentWeibo = (Button) sendPopView.findViewById(R.id.iv_ewap_tencent_weibo);

				tencentWeibo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						shareWeibo(salesPromotion, 2);
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
					}
				});

				Button weixinBtn = (Button) sendPopView.findViewById(R.id.iv_ewap_weixin);
				weixinBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The popup is dismissed before the install check, so it closes even when
						// only the toast follows.
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
						if(WpzsApplication.hasWxInstalled()){
							sendToWx(salesPromotion, 1);
						}else{
							Toast.makeText(context, "未安装微信，请安装后使用", Toast.LENGTH_LONG).show();
						}
					}
				});
				
				Button weixinGroupBtn = (Button) sendPopView.findViewById(R.id.iv_ewap_weixin_session);
				weixinGroupBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
						if(WpzsApplication.hasWxInstalled()){
							sendToWx(salesPromotion, 2);
						}else{
							Toast.makeText(context, "未安装微信，请安装后使用", Toast.LENGTH_LONG).show();
						}
					}
				});
				
				Button sendMsgBtn = (Button) sendPopView.findViewById(R.id.iv_ewap_send_sms);
				sendMsgBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StringBuilder contentStr = new StringBuilder();
						contentStr.append("[").append(salesPromotion.getSalesProTitle()).append("]")
						.append(" 详情：")
						.append(" "+salesPromotion.getShortUrl()+" ")
						.append(context.getString(R.string.sms_sign_name));
						SMSInfo msgInfo = new SMSInfo();
						msgInfo.setContent(contentStr.toString());
						Intent intent = new Intent(context,SMSSendActivity.class);
						Bundle b = new Bundle();
						b.putString("sales_pro_short_url", salesPromotion.toString());
						b.putBoolean("is_from_salespro", true);
						b.putSerializable("sms", msgInfo);
						intent.putExtras(b);
						context.startActivity(intent);	
						// Unlike the row's own SMS button, this path does not override the
						// transition animation.
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
					}
				});
				
				Button copyBtn = (Button) sendPopView.findViewById(R.id.iv_ewap_copy);
				copyBtn.setOnClickListener(new OnClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(salesPromotion.getShortUrl());
						Toast.makeText(context, "已保存至粘贴板", Toast.LENGTH_LONG).show();
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
					}
				});
				Button sendCancel= (Button) sendPopView.findViewById(R.id.ewap_send_cancel);
				sendCancel.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
					}
				});
				
				// A full-screen window with a translucent dark background; it is made focusable
				// and touchable so its buttons can receive input.
				pop = new PopupWindow(sendPopView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				ColorDrawable dw = new ColorDrawable(0xb0000000);
				pop.setBackgroundDrawable(dw);
				pop.setOutsideTouchable(true);
				pop.setAnimationStyle(android.R.style.Animation_Toast);
				pop.update();
				pop.setFocusable(true);
				pop.setTouchable(true);
				// The clicked view is passed only to reach its window; Gravity.TOP with zero
				// offsets places the popup at the top of the screen.
				pop.showAtLocation(v, Gravity.TOP, 0, 0);
			}
		});
		return convertView;
	}
	
	/**
	 * Type 1 picks WeChat friends, type 2 moments, and any other value the favorites platform. The
	 * body is the content followed by the short URL, and the URL is also set as the link. The
	 * listener ignores every outcome, so the user gets no feedback after a share.
	 */
	private void sendToWx(SalesPromotionExtend salesPromotion,int type){
		Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(salesPromotion.getSalesProTitle());
        sp.setText(salesPromotion.getSalesProContent()+salesPromotion.getShortUrl());
        sp.setShareType(4);
        sp.setUrl(salesPromotion.getShortUrl());
        Platform platform = null;
        if(type == 1){
        	platform = ShareSDK.getPlatform(context, "Wechat");
        }else if(type == 2){
        	platform = ShareSDK.getPlatform(context, "WechatMoments");
        }else{
        	platform = ShareSDK.getPlatform(context, "WechatFavorite");
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				
			}
			
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				
			}
			
			@Override
			public void onCancel(Platform plat, int action) {
				
			}
		});
        platform.share(sp);
	}
	
	/**
	 * Type 1 shares to Sina Weibo and any other value to Tencent Weibo, using the same text as the
	 * SMS message; success or error is reported with a toast.
	 */
	private void shareWeibo(SalesPromotionExtend salesPromotion,int type) {
		StringBuilder contentStr = new StringBuilder();
		contentStr.append("[").append(salesPromotion.getSalesProTitle()).append("]")
		.append(" 详情：")
		.append(" "+salesPromotion.getShortUrl()+" ")
		.append(context.getString(R.string.sms_sign_name));
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(contentStr.toString());
		Platform platform = null;
		if(type == 1){
			platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		}else{
			platform = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		}
		platform.setPlatformActionListener(new PlatformActionListener(){

			@Override
			public void onCancel(Platform plat, int action) {
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// The callback may come on a thread without a Looper, so the toast is shown on the
				// main thread.
				CommonUtil.showToastOnUiThread(context, "分享微博成功");
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				CommonUtil.showToastOnUiThread(context, "分享微博出错");
			}
		});
		platform.share(sp);
	}

	/**
	 * Returns the current time in milliseconds as text, prefixed by type when type is not null.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();    
    }
	
	/**
	 * Splits content into at most three lines. Each of the first two is the shortest prefix that
	 * reaches 22 GBK bytes, and the third takes whatever is left. For 30 Chinese characters at 2
	 * bytes each this gives lines of 11, 11 and 8 characters. Text of 22 bytes or fewer comes back
	 * unchanged.
	 */
	private String getContent(String content){
		StringBuilder returnStr = new StringBuilder();
		int index = getChangeRowIndex(content);
		if(index > 0){
			returnStr.append(content.substring(0, index));
			returnStr.append("\n");
			String secondLine = content.substring(index);
			int otherIndex = getChangeRowIndex(secondLine);
			if(otherIndex > 0){
				returnStr.append(secondLine.substring(0, otherIndex));
				returnStr.append("\n");
				returnStr.append(secondLine.substring(otherIndex));
			}else{
				returnStr.append(secondLine);
			}
		}else{
			return content;
		}
		return returnStr.toString();
	}
	
	/**
	 * Returns the smallest index from 11 upward whose prefix takes at least 22 GBK bytes. It
	 * returns -1 when the whole string takes 22 bytes or fewer, or when the encoding is
	 * unsupported. All-ASCII text returns 22 and all-Chinese text returns 11. A GBK character
	 * takes at most 2 bytes, so text over 22 bytes has at least 12 characters, and the first
	 * substring(0, 11) stays in range.
	 */
	private int getChangeRowIndex(String content){
		int index = 11;
		boolean flag = true;
		try{
			if(content.getBytes("GBK").length > 22){
				while(flag){
					if(content.substring(0, index).getBytes("GBK").length < 22){
						index ++;
					}else{
						flag = false;
					}
				}
				return index;
			}else{
				return -1;
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Caches a row's child views; getView stores it as the row's tag.
	 */
	public class ViewHolder{
		/**
		 * e推广标题
		 */
		TextView title;
		/**
		 * e推广内容
		 */
		TextView content;
		/**
		 * e推广图片
		 */
		RemoteImageView ewapImg;
		/**
		 * e推广日期
		 */
		TextView ewapDate;
		/**
		 * e推广发送短信按钮
		 */
		Button sendSms;
		/**
		 * e推广分享按钮
		 */
		Button shareBtn;
	}
	
}
