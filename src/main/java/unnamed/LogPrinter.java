package unnamed;

/**
 * A place log lines go: a level below which lines are dropped, plain lines, tagged lines and the
 * per-level calls with any number of values.
 */
interface LogPrinter {
    void setLevel(int level);

    void log(String msg);

    void logWithTag(String tag, String msg);

    void verbose(String tag, Object... msgs);

    void debug(String tag, Object... msgs);

    void info(String tag, Object... msgs);

    void warn(String tag, Object... msgs);
}
