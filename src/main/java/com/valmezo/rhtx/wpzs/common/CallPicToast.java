/*
 * Builds a long-duration toast that shows a contact card and fills it from a map of string values.
 * The constructor inflates the layout, looks up each text view and row once, and configures the
 * Toast. setLinkmanValuesBySim then writes the text, shows or hides rows and picks a head image,
 * and getCallToast hands the Toast to the caller to show. The views are reused between fills, so
 * anything a fill does not overwrite keeps the previous contact's state.
 */
package com.valmezo.rhtx.wpzs.common;

import android.app.Service;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class CallPicToast{
	private View contentView;
	private ImageView imgHead;
	private TextView textName;
	private TextView textPhone;
	private TextView textDesc;
	private TextView textCompanyName;
	private TextView textDepartmentName;
	private TextView textConsumeSum;
	private TextView textConsumeLast;
	private TextView textConsumeLastDate;
	private Toast toastCall;
	private TextView textGroups;
	private TextView textPhoneArea;
	private TextView textTellNum;
	private TextView textBirthday;
	
	private View departmentLayout ;
	private View linkman_descLayout;
	private View tellnumLayout;
	private View birthdayLayout;
	private View consume_sumLayout;
	private View consume_lastLayout;
	public CallPicToast(Service service){
		// The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this
		// fetches the service's LayoutInflater. Inflating with a null parent means the root's
		// layout params from the XML are not applied.
		contentView = ((LayoutInflater) service.getSystemService("layout_inflater"))
                .inflate(R.layout.call_wait_dialog, null);
		// Tapping the card dismisses the toast early. toastCall is assigned further down in this
		// constructor, before any click can occur.
		this.contentView.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v) {
                    	LogUtil.d("WPZS_UI", "Clicked the contentView");
                    	 toastCall.cancel();
                    }      
        });
		imgHead = (ImageView)this.contentView.findViewById(R.id.call_wait_head_img);
		textName = (TextView)this.contentView.findViewById(R.id.call_wait_linkman_name_tv);
		textPhone = (TextView)this.contentView.findViewById(R.id.call_wait_linkman_phone_tv);
		textDesc = (TextView)this.contentView.findViewById(R.id.call_wait_linkman_desc_tv);
		textCompanyName = (TextView)this.contentView.findViewById(R.id.call_wait_company_name_tv);
		textDepartmentName = (TextView)this.contentView.findViewById(R.id.call_wait_department);
		
		textConsumeSum = (TextView)this.contentView.findViewById(R.id.call_wait_consume_sum_tv);
		textConsumeLast = (TextView)this.contentView.findViewById(R.id.call_wait_consume_last_tv);
		textConsumeLastDate = (TextView)this.contentView.findViewById(R.id.call_wait_consume_last_date_tv);
		textGroups = (TextView)this.contentView.findViewById(R.id.call_wait_linkman_group_tv);
		textPhoneArea = (TextView)this.contentView.findViewById(R.id.call_wait_phone_area);
		textTellNum = (TextView)this.contentView.findViewById(R.id.call_wait_tellnum_tv);
		textBirthday = (TextView)this.contentView.findViewById(R.id.call_wait_birthday_tv);
		departmentLayout = this.contentView.findViewById(R.id.call_department_layout);
		linkman_descLayout = this.contentView.findViewById(R.id.call_linkman_desc_layout);
		tellnumLayout = this.contentView.findViewById(R.id.call_tellnum_layout);
		birthdayLayout = this.contentView.findViewById(R.id.call_birthday_layout);
		consume_sumLayout = this.contentView.findViewById(R.id.call_consume_sum_layout);
		consume_lastLayout = this.contentView.findViewById(R.id.call_consume_last_layout);
		// The custom view replaces the toast's default text view. The gravity pins the toast to
		// the top centre, 36 pixels down.
		toastCall = new Toast(service);  
		toastCall.setDuration(Toast.LENGTH_LONG);
		toastCall.setView(contentView);  
		toastCall.setGravity(Gravity.TOP|Gravity.CENTER,0, 36);
	}

	public boolean setLinkmanValuesBySim(Map<String,String> map){
		// size() is never negative, so only a null map returns false. An empty map continues, and
		// every get below yields null.
		if(map == null || map.size() < 0)
			return false;
		// Logs every key and value for debugging; the loop changes no view.
		Iterator<String> iter = map.keySet().iterator();  
		while (iter.hasNext()) {  
            String key = iter.next(); 
            LogUtil.d("****^^^^^ key : " + key + " value: " + map.get(key));
		}
		this.textName.setText(map.get("key_linkman_name"));
    	this.textPhone.setText(map.get("key_linkman_phone"));
    	this.textGroups.setText(map.get("key_linkman_groups"));
    	this.textPhoneArea.setText(map.get("key_linkman_area"));

        // A blank company leaves the view INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if(StringUtils.isBlank(map.get("key_linkman_company"))){
            this.textCompanyName.setVisibility(View.INVISIBLE);
        }else{
            this.textCompanyName.setVisibility(View.VISIBLE);
            this.textCompanyName.setText(map.get("key_linkman_company"));
        }

        // When both description and department are blank, those rows are removed and the landline
        // and birthday rows are shown in their place. Visibility stays on the instance; each row
        // is set back to VISIBLE when it has a value.
        if(StringUtils.isBlank(map.get("key_linkman_desc"))
                &&StringUtils.isBlank(map.get("key_linkman_department"))){
            linkman_descLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.GONE);
            tellnumLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
            if(StringUtils.isBlank(map.get("key_linkman_tellnum"))) {
                tellnumLayout.setVisibility(View.INVISIBLE);
            }else{
                this.textTellNum.setText(map.get("key_linkman_tellnum"));
            }
            if(StringUtils.isBlank(map.get("key_linkman_birthday"))) {
                birthdayLayout.setVisibility(View.INVISIBLE);
            }else{
                this.textBirthday.setText(map.get("key_linkman_birthday"));
            }

        }else{
            if(StringUtils.isBlank(map.get("key_linkman_desc"))) {
                linkman_descLayout.setVisibility(View.INVISIBLE);
            }else{
                linkman_descLayout.setVisibility(View.VISIBLE);
                this.textDesc.setText(map.get("key_linkman_desc"));
            }
            if(StringUtils.isBlank(map.get("key_linkman_department"))) {
                departmentLayout.setVisibility(View.INVISIBLE);
            }else{
                departmentLayout.setVisibility(View.VISIBLE);
                this.textDepartmentName.setText(map.get("key_linkman_department"));
            }
        }
        String totalConsume = map.get("key_linkman_total_consume");
        // Only the exact string "0" hides the total row. Any other value, including null or
        // "0.00", shows the row and is passed to consumeFormat with 2 as the second argument.
        if("0".equals(totalConsume)){
            consume_sumLayout.setVisibility(View.INVISIBLE);
        }else{
            consume_sumLayout.setVisibility(View.VISIBLE);
            this.textConsumeSum.setText(getColorText(StringUtils.consumeFormat(totalConsume, 2)));
        }

        String lastConsume = map.get("key_linkman_last_consume");
        if("0".equals(lastConsume)){
            consume_lastLayout.setVisibility(View.INVISIBLE);
        }else{
            consume_lastLayout.setVisibility(View.VISIBLE);
            this.textConsumeLast.setText(getColorText(StringUtils.consumeFormat(lastConsume, 2)));
        }

        String lastConsumeDate = map.get("key_linkman_last_consume_date");
        // A "0" date clears the text so a previous contact's date does not linger. Any other value
        // is reformatted to yyyy-MM-dd and wrapped in parentheses.
        if("0".equals(lastConsumeDate)){
            this.textConsumeLastDate.setText("");
        }else{
             LogUtil.d(lastConsumeDate);
            lastConsumeDate = DateUtil.convertDBOperateTime2SpecifyFormat(lastConsumeDate, "yyyy-MM-dd");
            LogUtil.d(lastConsumeDate);
            this.textConsumeLastDate.setText("(" + lastConsumeDate + ")");
        }
        // Gender "0", "1" and "2" pick the unknown, woman and man heads. Any other value, null
        // included, leaves the image from the previous fill or the layout default.
        if("0".equals(map.get("key_linkman_gender"))){
        	imgHead.setImageResource(R.drawable.call_wait_head_unknow);
        }else if("1".equals(map.get("key_linkman_gender"))){
        	imgHead.setImageResource(R.drawable.call_wait_head_woman);
        }else if("2".equals(map.get("key_linkman_gender"))){
        	imgHead.setImageResource(R.drawable.call_wait_head_man);
        }
		return true;
	}
	public Toast getCallToast(){
		return this.toastCall;
	}
	/**
	 * Renders the amount as HTML, with a grey ￥ sign followed by the text in gold, so "12.50"
	 * becomes ￥12.50 in two colours.
	 */
	private Spanned getColorText(String text){
		StringBuffer tempSb = new StringBuffer();
		tempSb.append("<font color='#bebebe'>￥</font>");
		tempSb.append("<font color='#EEC543'>").append(text).append("</font>");
		return Html.fromHtml(tempSb.toString());
	}
}
