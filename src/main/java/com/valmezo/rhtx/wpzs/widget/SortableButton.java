/*
 * Builds a sort button in code from an optional icon, a label and an arrow that stays hidden until
 * the button is selected. A click on an unselected button selects it and reports its current
 * direction to the listener; a click on a selected button flips the direction between ascending
 * and descending and reports the new one. Deselecting other buttons is left to the caller, through
 * updateStatus(false, ...).
 */
package com.valmezo.rhtx.wpzs.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;

public class SortableButton extends LinearLayout implements View.OnClickListener{
	
	private SortableButtonOnClickListener listener = null;
	
	private ImageView img = null;
	private int imgNormalId = 0;
	private int imgSelectedId = 0;
	
	private TextView text = null;
	
	private ImageView sortStatusImg = null;
	
	/**
	 * This class's own flag; it is apart from the selected state that View keeps.
	 */
	private boolean isSelected = false;
	
	private boolean isAsc = false;
	
	public SortableButton(Context context,int imgNormalId,int imgSelectedId,String btnText,boolean defaultSort) {
		super(context);
		init(context,imgNormalId,imgSelectedId,btnText,defaultSort);
	}
	
	/**
	 * Selecting shows the arrow and the selected icon and may call the listener; deselecting hides
	 * the arrow, restores the normal icon and color, and ignores needDoAction.
	 */
	public void updateStatus(boolean isCurrent,boolean needDoAction){
		isSelected = isCurrent;
		if(isSelected){
			updateSortImgStatus(true);
			if(needDoAction&&listener!=null){
				listener.doAction(this,isAsc);
			}
		}else{
			updateSortImgStatus(false);
			text.setTextColor(getResources().getColor(R.color.color_sortable_button_unselected));
		}
	}

	@Override
	public void onClick(View v) {
		if(this.isSelected){
			// Flipping before updating the arrow keeps the icon and the value sent to the listener
			// in step.
			isAsc = !isAsc;
			this.updateSortImgStatus(true);
			if(listener!=null){
				listener.doAction(this,isAsc);
			}
		}else{
			// The first click keeps the direction given at construction or left by earlier clicks.
			updateStatus(true,true);
		}
	}
	
	public void setSortableButtonOnClickListener(SortableButtonOnClickListener listener){
		this.listener = listener;
	}
	
	private void init(Context context,int imgNormalId,int imgSelectedId,String btnText,boolean defaultSort){
		this.imgNormalId = imgNormalId;
		this.imgSelectedId = imgSelectedId;
		isSelected = false;
		// Starting direction; it is kept across later deselect and select calls.
		isAsc = defaultSort;
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setGravity(Gravity.CENTER);
		this.setOnClickListener(this);
		// 0 means no icon: no ImageView is added and the label gets no side padding.
		if(imgNormalId!=0){
			img = new ImageView(context);
			addView(img);
			img.setBackgroundResource(imgNormalId);
		}
		text = new TextView(context);
		addView(text);
		text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		if(imgNormalId!=0){
			text.setPadding(6,0,6,0);
		}
		text.setText(btnText);
		text.setTextSize(15);
		text.setTextColor(getResources().getColor(R.color.color_sortable_button_unselected));
		sortStatusImg = new ImageView(context);
		addView(sortStatusImg);
		sortStatusImg.setBackgroundResource(R.drawable.sort_desc);
		// INVISIBLE rather than GONE keeps the arrow's space, so the button's width stays the same
		// when the arrow appears.
		sortStatusImg.setVisibility(View.INVISIBLE);
	}
	
	private void updateSortImgStatus(boolean need2Show){
		if(need2Show){
			if(isAsc){
				sortStatusImg.setBackgroundResource(R.drawable.sort_asc);
			}else{
				sortStatusImg.setBackgroundResource(R.drawable.sort_desc);
			}
			sortStatusImg.setVisibility(View.VISIBLE);
		}else{
			sortStatusImg.setVisibility(View.INVISIBLE);
		}
		// img is only created when a normal image id was given
		if(img!=null){
			if(isSelected){
				img.setBackgroundResource(imgSelectedId);
			}else{
				img.setBackgroundResource(imgNormalId);
			}
		}
	}

	public interface SortableButtonOnClickListener{
		/**
		 * The returned boolean is not used by this class.
		 */
		public boolean doAction(View view,boolean isAsc);
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	public boolean isAsc() {
		return isAsc;
	}

}
