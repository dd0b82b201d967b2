/*
 * Wires the shared title bar of a window by looking its views up by id in that window, so the
 * layout holding common_title_bar must be set before these calls.
 */
package fimi.yodo.feimi.widght;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fimi.yodo.feimi.R;

/**
 * The title bar of layout common_title_bar: back button, title, and an optional right text button.
 */
public class TitleBarAction {

	private final Window window;

	public TitleBarAction(Window window) {
		this.window = window;
	}

	/**
	 * Sets only the title text and the left button's click listener.
	 */
	public void setLeftImages(String title, View.OnClickListener listener) {
		((TextView) window.findViewById(R.id.common_title_bar_title)).setText(title);
		window.findViewById(R.id.common_title_bar_btn_left).setOnClickListener(listener);
	}

	public void setRightTvCkick(String text, View.OnClickListener listener) {
		TextView right = (TextView) window.findViewById(R.id.common_title_bar_tv_right);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
	}
}
