package com.valmezo.rhtx.wpzs.widget.wheelview;

/**
 * Wheel Adapter
 */
public interface WheelAdapter
{
    /**
     * 获取条目数目
     * @return 条目的数目
     */
    public int getItemsCount();
    
    /**
     * 获取索引为index所对应的条目文字
     * @param index 条目索引
     * @return 对应index的条目文字
     */
    public String getItem(int index);
    
    /**
     * 获取条目的最大长度，即字符个数，超过长度将剪切
     * @return 条目的最大长度
     */
    public int getMaximumLength();
}
