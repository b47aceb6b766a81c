/*
 * Creates, configures and shows a spinner dialog in one static call, and returns it so the caller
 * can dismiss it later.
 */
package buba.mobily.WalkYourHeart;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;

/**
 * The waiting spinner the screens show while a server call runs. It can't be cancelled by the
 * user; the caller dismisses it (dismiss is safe from a worker thread).
 */
public class MyProgressDialog extends Dialog {

	MyProgressDialog(Context context) {
		super(context, R.style.TransferDialog);
	}

	public static MyProgressDialog show(Context context, CharSequence title,
			CharSequence message) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setTitle(title);
		// Back presses and outside touches don't close it, so only the caller's dismiss ends it.
		dialog.setCancelable(false);
		// The spinner is added at wrap size without a layout file, so the dialog is only as large
		// as the spinner.
		dialog.addContentView(new ProgressBar(context), new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.show();
		return dialog;
	}
}
