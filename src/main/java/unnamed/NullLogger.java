/*
 * Logger that discards everything: every LogPrinter method, including setLevel, has an empty body,
 * so passing it where a LogPrinter is expected silences logging.
 */
package unnamed;

class NullLogger implements LogPrinter {
    @Override
    public void setLevel(int level) {
    }

    @Override
    public void log(String msg) {
    }

    @Override
    public void logWithTag(String tag, String msg) {
    }

    @Override
    public void verbose(String tag, Object... msgs) {
    }

    @Override
    public void debug(String tag, Object... msgs) {
    }

    @Override
    public void info(String tag, Object... msgs) {
    }

    @Override
    public void warn(String tag, Object... msgs) {
    }
}
