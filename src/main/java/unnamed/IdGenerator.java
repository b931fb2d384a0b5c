package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence numbers for requests and packets. getStatus and next hand out the next number, from 1
 * up, back to 1 after Integer.MAX_VALUE, so 0 never stands for a request.
 */
public class IdGenerator implements ConnectionState {

    private final AtomicInteger last = new AtomicInteger();
    private final AtomicInteger issued = new AtomicInteger();

    public int next() {
        issued.incrementAndGet();
        while (true) {
            int current = last.get();
            int n = current >= Integer.MAX_VALUE || current < 0 ? 1 : current + 1;
            if (last.compareAndSet(current, n)) {
                return n;
            }
        }
    }

    @Override
    public int getStatus() {
        return next();
    }

    /**
     * The next number handed out is status + 1.
     */
    @Override
    public void setStatus(int status) {
        last.set(status);
    }

    /**
     * How many numbers were handed out since the last reset.
     */
    @Override
    public int getRetryCount() {
        return issued.get();
    }

    @Override
    public void reset() {
        last.set(0);
        issued.set(0);
    }
}
