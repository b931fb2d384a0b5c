package unnamed;

import android.content.Context;

/**
 * Base of the app-wide managers that need a context: init() keeps the application context.
 */
public abstract class BaseManager {
	protected Context context;

	public void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
