/*
 * Dialog base that routes show and dismiss through a Handler on the context's main looper, so both
 * may be called from any thread and run in posting order. The window has no title bar, a
 * transparent background and full-screen portrait attributes. A dialog from a UIActivity registers
 * for its destroy callback, which drops a queued show and dismisses at once; a show handled while
 * that activity is not running is skipped. Subclasses hook in through onPreShow and onPostDismiss,
 * since show and dismiss are final.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.belnora.zyj.R;

import uilib.frame.UIActivity;

public class SafeDialog extends Dialog implements OnActivityDestroyListener {
	public SafeDialog(Context context) {
		super(context);
		handler = new TargetHandler(context);
		if( context instanceof UIActivity ) {
			((UIActivity)context).addOnActivityDestroyListener(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 		
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;  		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		getWindow().setAttributes(lp);
	}

	private TargetHandler handler;

	@Override public final void show() {
		// The target is set before posting and again when the show is handled. dismissInternal clears it,
		// so dismiss messages handled after that are dropped until the next show, including a dismiss sent before any show.
		handler.setTarget(this);
		handler.sendMessage(handler.obtainMessage(SHOW_MESSAGE, this));
	}

	@Override public final void dismiss() {
		handler.sendEmptyMessage(DISMISS_MESSAGE);
	}

	/**
	 * Runs on the main looper; onPreShow runs even when the activity check then skips showing.
	 * Exceptions from Dialog.show are printed and swallowed.
	 */
	void showInternal() {
		onPreShow();
		final Context c = getContext();
		if( c instanceof UIActivity ) {
			if( ((UIActivity)c).isRunning() ) {
				try {
					super.show();
				}catch( Exception e ) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				super.show();
			}catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	void dismissInternal() {
		if( isShowing() ) {
			try {
				super.dismiss();
			}catch( Exception e ) {
				e.printStackTrace();
			}
		}
		// onPostDismiss runs even if the dialog was not showing.
		onPostDismiss();
		handler.setTarget(null);
	}

	/**
	 * Runs on the callback's thread, not posted; removing SHOW_MESSAGE first keeps a queued show
	 * from opening the dialog after the activity is gone.
	 */
	@Override public void onActivityDestroy() {
		handler.removeMessages(SHOW_MESSAGE);
		dismissInternal();
	}

	protected void onPreShow() {}
	protected void onPostDismiss() {}

	private static final int SHOW_MESSAGE = 1;
	private static final int DISMISS_MESSAGE = 2;

	static class TargetHandler extends Handler {
		private SafeDialog target;
		TargetHandler(Context context) {
			super(context.getMainLooper());
		}
		public void setTarget(SafeDialog target) {
			this.target = target;
		}
		@Override public void handleMessage(Message msg) {
			if( msg.what == SHOW_MESSAGE ) {
				target = (SafeDialog) msg.obj;
			}
			SafeDialog dialog = target;
			if( dialog != null ) {
				switch( msg.what ) {
				case SHOW_MESSAGE: dialog.showInternal(); break;
				case DISMISS_MESSAGE: dialog.dismissInternal(); break;
				}
			}
		}
	}
}
