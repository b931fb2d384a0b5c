/*
 * Services for pages: running named background tasks, recording timings and providing a context.
 */
package unnamed;

import android.content.Context;

public interface PageHost {
	public void runOnAsyncThread(Runnable task, String name);
	public void recordDuration(String methodName, long ms);
	public Context getContext();
}
