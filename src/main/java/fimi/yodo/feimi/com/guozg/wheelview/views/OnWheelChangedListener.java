package fimi.yodo.feimi.com.guozg.wheelview.views;

/**
 * Called with the wheel's previous and new current item values after the current item changes.
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
