/*
 * A loading dialog that stacks a circular progress view over a main message and a sub-message, all
 * centred within 20dp margins. The constructor builds the views once and adds them with
 * addContentView. setProgress maps a 0–100 value onto the view's scale, while setMessage and
 * setMessages switch the sub-message off or on.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import uilib.components.NTCirProgressView;
import uilib.components.NTTextView;

public class ProgressDialog2 extends SquareLoadingDialog {
	private NTCirProgressView progressView;
	private NTTextView messageView;
	private NTTextView subMessageView;
	public ProgressDialog2(Context context) {
		super(context);
		progressView = new NTCirProgressView(context);
		LinearLayout layout = new LinearLayout(context);
		{
			layout.setOrientation(LinearLayout.VERTICAL);
			{
				LinearLayout.LayoutParams	layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				// 6dp gap between the progress circle and the message text.
				layoutParams.bottomMargin = ImageUtils2.dpToPx(getContext(),6);
				layout.addView(progressView,layoutParams);
			}
			{
				LinearLayout.LayoutParams	layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				messageView = new NTTextView(context,"F_Pop_Up_Loading");
				layout.addView(messageView,layoutParams);
			}
			{
				LinearLayout.LayoutParams	layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				subMessageView = new NTTextView(context,"F_Pop_Up_Loading");
				layout.addView(subMessageView,layoutParams);
			}
		}
		LinearLayout.LayoutParams	layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(ImageUtils2.dpToPx(getContext(), 20), ImageUtils2.dpToPx(getContext(), 20), ImageUtils2.dpToPx(getContext(), 20),ImageUtils2.dpToPx(getContext(), 20));
		addContentView(layout, layoutParams);
	}

	@Override
	protected ViewGroup.LayoutParams createLayoutParams() {
		// Overrides the base class's layout params with a fixed 166.7dp width, wrap-content
		// height, centred.
		LinearLayout.LayoutParams	layoutParams = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(context,166.7f), LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	public void setProgress(int progress) {
		// Values outside 0–100 are ignored, so the last progress shown stays.
		if (progress < 0 || progress > 100) {
			return;
		}
		// Scale is the fraction done, e.g. 45 becomes 0.45; updateDirection follows every change.
		double scalef = progress / 100.0;
		progressView.setmScale((float) scalef);
		progressView.updateDirection();
    }
	public void stopProgressAnimation(){
		progressView.reset();
	}

	public void setMessageResId(int resId) {
		setMessage(ViewInflater.getString(getContext(), resId));
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		// A single message hides the sub-message, so text left by an earlier setMessages call is
		// not shown.
		if(subMessageView.getVisibility() != View.GONE){
			subMessageView.setVisibility(View.GONE);
		}
	}
	public void setMessages(CharSequence message,CharSequence subMessage) {
		messageView.setText(message);
		subMessageView.setText(subMessage);
		// Both lines are set, so the sub-message is made visible again if setMessage hid it.
		if(subMessageView.getVisibility() != View.VISIBLE){
			subMessageView.setVisibility(View.VISIBLE);
		}
	}
}
