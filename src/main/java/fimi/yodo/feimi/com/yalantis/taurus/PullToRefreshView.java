/*
 * The progress bar is child 0 and the wrapped view is child 1. A downward move past touch slop
 * while the child is at its top is intercepted, and the child then follows the finger at half
 * distance. Releasing beyond the 64 dp threshold parks the child at the threshold with the bar
 * shown and calls the listener. The caller ends the refresh with setRefreshing(false).
 */
package fimi.yodo.feimi.com.yalantis.taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrollable child. Pulling the child down from its top further than the threshold and
 * letting go shows a progress bar above it and calls the OnRefreshListener.
 */
public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar progressBar;
    private final int threshold;
    private final int touchSlop;
    private View target;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64 dp in pixels, e.g. 192 px at density 3.
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 加在子控件之前，下拉时从子控件上方露出
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 because the constructor added the progress bar first; exactly one child is
        // expected from the layout.
        target = getChildAt(1);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        // While refreshing, the child stays pushed down by the threshold so the bar above it is
        // visible.
        target.setTranslationY(refreshing ? threshold : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Intercepts only when not refreshing, on a move more than touch slop below the down
        // point, and only when the child cannot scroll further up.
        return !refreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > touchSlop && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance: a 200 px pull moves the child 100 px, and upward pulls
                // stay at 0.
                target.setTranslationY(Math.max(0, (ev.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel never refreshes. At a 192 px threshold the finger must travel more than
                // 384 px.
                boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP && target.getTranslationY() > threshold;
                setRefreshing(pulled);
                if (pulled) {
                    // listener must be set before any pull can complete.
                    listener.onRefresh();
                }
                break;
        }
        return true;
    }
}
