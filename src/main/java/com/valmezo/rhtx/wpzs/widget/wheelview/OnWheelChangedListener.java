package com.valmezo.rhtx.wpzs.widget.wheelview;

/**
 * Wheel改变监听
 */
public interface OnWheelChangedListener {
    /**
     * 当前条目改变
     * wheel: 控件
     * oldValue: 之前的值
     * newValue: 当前值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
