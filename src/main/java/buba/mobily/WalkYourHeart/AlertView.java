package buba.mobily.WalkYourHeart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen dialog with a blue band near the bottom that holds an icon and a message. Every size
 * is a fraction of the screen, so the layout scales with the device.
 */
public class AlertView extends Dialog {


	/**
	 * 
	 * Static method used for creating {@link AlertView}.
	 * 
	 * @param context
	 *            - Dialog context.
	 * @param title
	 *            - Dialog title.
	 * @param message
	 *            - Dialog message.
	 */
	public static AlertView show(Context context, CharSequence title,
			CharSequence message) {
		// Not indeterminate, not cancelable, and no cancel listener.
		return show(context, title, message, false);
	}

	/**
	 * 
	 * Static method used for creating {@link AlertView}.
	 * 
	 * @param context
	 *            - Dialog context.
	 * @param title
	 *            - Dialog title.
	 * @param message
	 *            - Dialog message.
	 * @param indeterminate
	 *            - indeterminate mode.
	 */
	public static AlertView show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		// Cancelable is false here, so the dialog cannot be cancelled by the user.
		return show(context, title, message, indeterminate, false,
				null);
	}

	/**
	 * Static method used for creating {@link AlertView}.
	 * 
	 * @param context
	 *            - Dialog context.
	 * @param title
	 *            - Dialog title.
	 * @param message
	 *            - Dialog message.
	 * @param indeterminate
	 *            - indeterminate mode.
	 * @param cancelable
	 *            - is Dialog cancelable.
	 */
	public static AlertView show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable,
				null);
	}

	/**
	 * Static method used for creating {@link AlertView}.
	 * 
	 * @param context
	 *            - Dialog context.
	 * @param title
	 *            - Dialog title.
	 * @param message
	 *            - Dialog message.
	 * @param indeterminate
	 *            - indeterminate mode.
	 * @param cancelable
	 *            - is Dialog cancelable.
	 * @param cancelListener
	 *            - {@link android.content.DialogInterface.OnCancelListener}.
	 */

	public static AlertView show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity Act = (Activity)context;

		

		int height;
		int width;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		// Hides the soft keyboard on the calling activity's window, not on the dialog's window.
		Act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		AlertView dialog = new AlertView(context);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		
		
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		LinearLayout text = (LinearLayout) dialog.findViewById(R.id.LayoutInf);
		View popup = layoutInflater.inflate(R.layout.alert_view,
				text, false);
		
		LinearLayout BlueLayout = (LinearLayout) popup.findViewById(R.id.BlueLayout);
		// The band fills the full width and 0.234375 of the height, e.g. 300 px on a 1280 px
		// screen. Its top margin of 0.66 × 1280 = 844 px places it at 844 to 1144.
		LinearLayout.LayoutParams Lparam = new LinearLayout.LayoutParams(width, (int) (height*0.234375));
		Lparam.setMargins(0, (int) (height*0.66), 0, 0);
		BlueLayout.setLayoutParams(Lparam);
		
		TextView NotifiIcon = (TextView) popup.findViewById(R.id.NotifiIcon);
		TextView txtMessage = (TextView) popup.findViewById(R.id.txtMessage);
		
		// On 720×1280 the icon comes out square: 720 × 0.0833333333 truncates to 59, and 1280 ×
		// 0.04609375 = 59.
		LinearLayout.LayoutParams Lparam2 = new LinearLayout.LayoutParams((int) (width*0.0833333333), (int) (height*0.04609375));
		NotifiIcon.setLayoutParams(Lparam2);
		txtMessage.setText(message);
		
		// The message takes 70% of the width (504 px on 720) and the band's full height.
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams((int) (width*0.7), (int) (height*0.234375));
		txtMessage.setLayoutParams(param2);
		
		dialog.addContentView(popup, param);
		
		dialog.show();
		return dialog;
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            - Dialog context.
	 */
	public AlertView(Context context) {
		// All dialogs built by this class use the TransferDialog style.
		super(context,R.style.TransferDialog);
	}


}
