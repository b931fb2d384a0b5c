/*
 * Source of inflated views and resources; inflate takes a context plus the resource, parent and
 * attach flag of standard layout inflation.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
	public View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot);
	public Resources getResources();
}
