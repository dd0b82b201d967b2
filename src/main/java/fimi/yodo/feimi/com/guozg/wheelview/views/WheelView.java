/*
 * Draws a vertical picker on a canvas. onDraw paints a band at the centre, the current item in
 * black and its neighbours in grey, all shifted by scrollOffset. onTouchEvent turns drag distance
 * into whole item steps through setCurrentItem. setCurrentItem wraps or clamps the index and
 * notifies listeners, so they fire on every step of a drag, not only on release.
 */
package fimi.yodo.feimi.com.guozg.wheelview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item in the centre row, the others above and below.
 * Dragging vertically moves through the items; on release the wheel snaps to the current item.
 */
public class WheelView extends View {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height is 36 dp in pixels (108 px at density 3), and the text size is 18 dp.
	 */
	private final int itemHeight;
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	// 拖动中的像素偏移
	private float scrollOffset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts at the first item with no drag offset.
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// When cyclic, a non-negative modulo wraps the index: with 5 items, -1 becomes 4 and 7
		// becomes 2. Otherwise the index is clamped to 0 through count - 1.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Width estimate: the longest item's character count times the text size, plus one row
		// height. For example, 4 characters at 54 px plus 108 gives 324 px, which the parent's
		// spec may then limit.
		setMeasuredDimension(resolveSize((int) (length * paint.getTextSize()) + itemHeight, widthMeasureSpec),
				resolveSize(visibleItems * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centre = getHeight() / 2f;
		paint.setColor(0x22000000);
		canvas.drawRect(0, centre - itemHeight / 2f, getWidth(), centre + itemHeight / 2f, paint);
		// Ascent is negative, so subtracting half of ascent plus descent centres the text
		// vertically on the row.
		float baseline = centre + scrollOffset - (paint.ascent() + paint.descent()) / 2;
		// Draws one extra row on each side so rows sliding in during a drag are painted; with 5
		// visible items, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops scrolling parents from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动显示前面的项
			int steps = Math.round(scrollOffset / itemHeight);
			scrollOffset -= steps * itemHeight;
			setCurrentItem(currentItem - steps);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops the leftover offset, so the current item jumps back to the centre
			// without animation.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
