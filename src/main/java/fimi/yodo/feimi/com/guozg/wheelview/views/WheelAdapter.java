package fimi.yodo.feimi.com.guozg.wheelview.views;

/**
 * Gives the wheel its item count, the text of each item, and the longest text length.
 */
public interface WheelAdapter {
    
    /** 
     * Gets items count 
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 获得项目
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * 获取最长的长度
     * @return the maximum length of item text
     */
    public int getMaximumLength();
}
