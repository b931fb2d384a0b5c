package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A PageHost whose async work runs on its own executor, so each instance has its own background
 * thread.
 */
public class ThreadTaskRunner implements PageHost {

    private Context context;
    private ExecutorService executor;

    public ThreadTaskRunner(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public Context getContext() {
        return context;
    }

    // Tasks run one after another on a single background thread; the description is not used.
    @Override
    public void runOnAsyncThread(Runnable run, String taskDescription) {
        // The returned Future is dropped, so an exception thrown by a task stays inside it and is
        // not reported.
        executor.submit(run);
    }

    /**
     * Durations are ignored.
     */
    @Override
    public void recordDuration(String format, long duration) {

    }
}
