package unnamed;

import android.content.Context;

/**
 * Base of the page views that pages return from createTitleBar(): a title area above the page's
 * content.
 */
public abstract class BaseTitleBar extends BasePageView {

	protected BaseTitleBar(Context context) {
		super(context);
	}
}
