/*
 * Shows a fixed-width confirmation dialog from layout_dialog_sign with a message and two
 * equal-width buttons, and reports the choice to an AlertDialogs.ConfirmListener. setMessage may
 * be called before or after onCreate; before, the text is stored and applied when the view is
 * built. The dialog cannot be cancelled by back or outside touch. The confirm button dismisses it,
 * while the cancel button only calls callback.cancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

public class SignDialog extends Dialog {

	public SignDialog(Context context, int theme) {
		super(context, theme);
	}

	TextView messageView;

	private String message = "";

	private AlertDialogs.ConfirmListener callback;

	public void setCallback(AlertDialogs.ConfirmListener callback) {
		this.callback = callback;
	}

	/**
	 * Before onCreate, messageView is null, so the text is only stored; onCreate then applies it.
	 */
	public void setMessage(String message) {
		this.message = message;

		if (messageView == null) {
			return;
		}
		messageView.setText(this.message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_sign);

		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The width is fixed at 250dp whatever the screen size.
		attributes.width = ImageUtils2.dpToPx(getContext(), 250);

		getWindow().setAttributes(attributes);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		messageView = (TextView) findViewById(R.id.messageTextView);
		ImageView titileicon = (ImageView) findViewById(R.id.titileicon);
		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		titileicon.setVisibility(View.GONE);
		titleTextView.setText("");
		setMessage(message);

		Button buttonNO = new Button(getContext());
		// Equal weights of 1 split the row evenly between the two 44dp-high buttons.
		buttonNO.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(getContext(), 44), 1));
		buttonNO.setTextColor(SkinManager.getInstance().getColor(R.color.gray_55));
		buttonNO.setBackgroundResource(R.drawable.alert_left_button_new);
		buttonNO.setText("");
		buttonNO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button does not dismiss the dialog itself; closing is left to the callback.
				if (callback != null) {
					callback.cancel();
				}
			}
		});
		buttonLayout.addView(buttonNO);

		Button buttonYES = new Button(getContext());
		buttonYES.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(getContext(), 44), 1));
		buttonYES.setText("");
		buttonYES.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
		buttonYES.setBackgroundResource(R.drawable.alert_right_button_new);
		buttonYES.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.confirm("");
				}
				dismiss();
			}
		});
		buttonLayout.addView(buttonYES);
		// Together with setCancelable(false), only the buttons can end the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

}
