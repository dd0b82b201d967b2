package fimi.yodo.feimi.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading indicator: a dialog holding a spinning ProgressBar. onStart shows it, onStop hides it.
 */
public class CustomProgressDialog {

	private final Dialog dialog;

	public CustomProgressDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(new ProgressBar(context));
	}

	public void onStart() {
		dialog.show();
	}

	public void onStop() {
		dialog.dismiss();
	}
}
