package unnamed;

/**
 * Handling of uncaught throwables.
 */
public final class CrashHandler {

    private CrashHandler() {
    }

    /**
     * Sees each uncaught throwable first; returns true when it dealt with it.
     */
    public interface ThrowableHandler {
        boolean handleThrowable(Throwable ex);
    }
}
