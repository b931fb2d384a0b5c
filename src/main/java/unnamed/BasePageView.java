/*
 * Base for a page's view layer: it keeps the context, the display state (loading, content, empty
 * or error) and the callback listener that BasePage sets to itself. Subclasses supply the view,
 * onAttach for binding to the activity, and onBind for the content view that BasePage creates.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class BasePageView {
	public static final String KEY_TITLE = "title";
	public static final int STATE_LOADING = 1;
	public static final int STATE_CONTENT = 2;
	public static final int STATE_EMPTY = 3;
	public static final int STATE_ERROR = 4;
	public static final int TYPE_LIST = 2;

	protected Context context;
	protected int state;

	protected PageFrame.PageCallbackListener listener;
	public String title;

	protected BasePageView(Context context) {
		this.context = context;
	}

	public void setListener(PageFrame.PageCallbackListener listener) {
		this.listener = listener;
	}

	public abstract View getView();

	/**
	 * Called by the activity before the view is set as its content.
	 */
	public void attachActivity(Activity activity) {
		onAttach(activity);
	}

	public abstract void onAttach(Activity activity);

	protected abstract void onBind(View view);

}
