package com.valmezo.rhtx.wpzs.widget.wheelview;

/**
 * Wheel滑动监听
 */
public interface OnWheelScrollListener {
    /**
     * 滑动开始的回调
     * wheel: 控件
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滑动结束的回调
     * wheel: 控件
     */
    void onScrollingFinished(WheelView wheel);
}
