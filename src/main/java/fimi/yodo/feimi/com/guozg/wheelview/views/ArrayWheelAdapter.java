package fimi.yodo.feimi.com.guozg.wheelview.views;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
