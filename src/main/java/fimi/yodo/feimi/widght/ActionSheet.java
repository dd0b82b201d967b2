/*
 * A Builder fills the private fields of a fresh ActionSheet, and show adds it to the
 * FragmentManager with no container; onCreateView then builds the whole view in code and attaches
 * it to the activity's content view. Every clickable view carries an int tag (a button index,
 * CANCEL or OUTSIDE), and onClick dispatches on that tag to the listener before taking the view
 * and the fragment away.
 */
package fimi.yodo.feimi.widght;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fimi.yodo.feimi.R;

/**
 * Bottom sheet over the screen: a column of buttons and a cancel button on a dimmed background.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	/**
	 * Tags for the cancel button and the dimmed background; both are below zero, so they never
	 * clash with button indexes 0 and up.
	 */
	private static final int CANCEL = -1;
	private static final int OUTSIDE = -2;
	private String cancelButtonTitle;
	private String[] otherButtonTitles;
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	private ViewGroup content;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One spacing unit of 8dp in pixels; at density 2 it is 16px, which makes each button 96px
		// tall and puts the cancel button 16px below the others.
		int unit = (int) (8 * getResources().getDisplayMetrics().density);
		FrameLayout background = new FrameLayout(getActivity());
		background.setBackgroundColor(getResources().getColor(R.color.actionsheet_background));
		background.setTag(OUTSIDE);
		background.setOnClickListener(this);
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(unit, unit, unit, unit);
		// A clickable panel takes touches on its padding and gaps, so they don't reach the
		// background and count as an outside tap.
		panel.setClickable(true);
		// otherButtonTitles must be set before show, since its length is read here.
		for (int i = 0; i < otherButtonTitles.length; i++) {
			addButton(panel, otherButtonTitles[i], i, 1, unit);
		}
		addButton(panel, cancelButtonTitle, CANCEL, unit, unit);
		background.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// 片段没有容器，视图自己加到界面的内容区
		content = (ViewGroup) getActivity().findViewById(android.R.id.content);
		content.addView(background);
		return background;
	}

	private void addButton(LinearLayout panel, String title, int index, int topMargin, int unit) {
		TextView button = new TextView(getActivity());
		button.setText(title);
		button.setTextSize(18);
		button.setTextColor(getResources().getColor(R.color.actionsheet_text));
		button.setBackgroundColor(getResources().getColor(R.color.actionsheet_button));
		button.setGravity(Gravity.CENTER);
		button.setTag(index);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6 * unit);
		params.topMargin = topMargin;
		panel.addView(button, params);
	}

	@Override
	public void onClick(View v) {
		// Example: with two other buttons, tapping the second gives 1, so onOtherButtonClick gets
		// 1 and onDismiss gets isCancel false; the cancel button or an allowed outside tap gives
		// isCancel true.
		int index = (Integer) v.getTag();
		if (index == OUTSIDE && !cancelableOnTouchOutside) {
			return;
		}
		if (index >= 0) {
			listener.onOtherButtonClick(this, index);
		}
		// The view was added to content by hand, so it is taken off by hand before the fragment is
		// removed.
		content.removeView(getView());
		getFragmentManager().beginTransaction().remove(this).commit();
		listener.onDismiss(this, index < 0);
	}

	public static class Builder {

		private final FragmentManager fragmentManager;
		private final ActionSheet sheet = new ActionSheet();

		Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public void show() {
			fragmentManager.beginTransaction().add(sheet, null).commit();
		}
	}

	public interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
