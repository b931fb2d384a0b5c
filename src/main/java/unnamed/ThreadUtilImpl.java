/*
 * Wraps two callback interfaces so their calls can be made from any thread and run on a chosen
 * one. The main-thread wrapper turns each call into a MessageItem and posts a drain of its queue
 * to the main looper. The background wrapper drains its queue on AsyncTask's thread pool. Both
 * keep messages in a MessageQueue, a synchronized singly linked list, and take them from
 * MessageItem's shared free-list pool. On the background side, reset and range updates jump to the
 * head and discard queued messages they supersede, while loads and recycles wait at the tail.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread util implementations
 */
class ThreadUtilImpl<T> implements ThreadUtil<T> {

    @Override
    public MainThreadCallback<T> createMainThreadCallback(final MainThreadCallback<T> callback) {
        // Every call is appended at the tail and a drain is posted, so calls reach the wrapped
        // callback on the main thread in the order they were made.
        return new MainThreadCallback<T>() {

            static final int WHAT_INT_PAIR = 1;
            static final int WHAT_TILE = 2;
            static final int WHAT_SECOND_PAIR = 3;
            final MessageQueue queue = new MessageQueue();
            private final Handler handler = new Handler(Looper.getMainLooper());
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Drains everything queued. A drain posted for a message that an earlier drain
                    // already handled finds the queue empty and stops.
                    while (true) {
                        MessageItem m = queue.poll();
                        if (m == null) {
                            break;
                        }
                        switch (m.what) {
                            case WHAT_INT_PAIR:
                                callback.updateCount(m.arg1, m.arg2);
                                break;
                            case WHAT_TILE:
                                callback.addItem(m.arg1, (ItemList.Item<T>) m.obj);
                                break;
                            case WHAT_SECOND_PAIR:
                                callback.removeItem(m.arg1, m.arg2);
                                break;
                            default:
                                Log.e("ThreadUtil", "Unsupported message, what=" + m.what);
                        }
                    }
                }
            };

            @Override
            public void updateCount(int resultCode, int itemCount) {
                sendMessage(MessageItem.obtain(WHAT_INT_PAIR, resultCode, itemCount));
            }

            @Override
            public void addItem(int resultCode, ItemList.Item<T> item) {
                sendMessage(MessageItem.obtain(WHAT_TILE, resultCode, item));
            }

            @Override
            public void removeItem(int first, int second) {
                sendMessage(MessageItem.obtain(WHAT_SECOND_PAIR, first, second));
            }

            private void sendMessage(MessageItem message) {
                queue.enqueue(message);
                handler.post(runnable);
            }
        };
    }

    @Override
    public BackgroundThreadCallback<T> createBackgroundThreadCallback(
            final BackgroundThreadCallback<T> callback) {
        return new BackgroundThreadCallback<T>() {

            static final int WHAT_RESET = 1;
            static final int WHAT_RANGE = 2;
            static final int WHAT_PAIR = 3;
            static final int WHAT_TILE = 4;
            final MessageQueue queue = new MessageQueue();
            private final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            // True while a drain is scheduled or running, so at most one background drain is
            // active at a time.
            AtomicBoolean running = new AtomicBoolean(false);
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        MessageItem msg = queue.poll();
                        if (msg == null) {
                            // Clearing running and then rechecking closes a race. A producer that
                            // enqueued after poll but saw running still true did not schedule a
                            // drain, so this drain reclaims the flag and continues. If the CAS
                            // fails, a new drain was already scheduled and this one exits.
                            running.set(false);
                            if (queue.isEmpty() || !running.compareAndSet(false, true)) {
                                return;
                            }
                            continue;
                        }
                        switch (msg.what) {
                            case WHAT_RESET:
                                // The head holds the most recently pushed reset, so older queued
                                // resets are dropped before reset runs with this one's argument.
                                queue.removeMessages(WHAT_RESET);
                                callback.reset(msg.arg1);
                                break;
                            case WHAT_RANGE:
                                // A new range supersedes queued ranges and pending loads. For
                                // example, after this range is polled, a remaining queue of
                                // [load(1,5), load(1,6)] becomes empty before updateRange runs.
                                queue.removeMessages(WHAT_RANGE);
                                queue.removeMessages(WHAT_PAIR);
                                callback.updateRange(msg.arg1, msg.arg2, msg.arg3, msg.arg4, msg.arg5);
                                break;
                            case WHAT_PAIR:
                                callback.loadItem(msg.arg1, msg.arg2);
                                break;
                            case WHAT_TILE:
                                callback.recycleItem((ItemList.Item<T>) msg.obj);
                                break;
                            default:
                                Log.e("ThreadUtil", "Unsupported message, what=" + msg.what);
                        }
                    }
                }
            };

            @Override
            public void reset(int mGeneration) {
                // Pushed at the head so it runs before pending loads and recycles.
                enqueueHead(MessageItem.obtain(WHAT_RESET, mGeneration, null));
            }

            @Override
            public void updateRange(int generation, int firstPosition, int lastPosition,
                    int itemsPerPage, int scrollHint) {
                enqueueHead(MessageItem.obtain(WHAT_RANGE, generation, firstPosition,
                        lastPosition, itemsPerPage, scrollHint, null));
            }

            @Override
            public void loadItem(int resultCode, int pos) {
                // Loads and recycles go to the tail and run in call order, after any head
                // messages.
                enqueueTail(MessageItem.obtain(WHAT_PAIR, resultCode, pos));
            }

            @Override
            public void recycleItem(ItemList.Item<T> item) {
                enqueueTail(MessageItem.obtain(WHAT_TILE, 0, item));
            }

            private void enqueueTail(MessageItem message) {
                queue.enqueue(message);
                schedule();
            }

            private void enqueueHead(MessageItem message) {
                queue.push(message);
                schedule();
            }

            // Starts a drain only when none is active; otherwise the running drain picks up the
            // new message.
            private void schedule() {
                if (running.compareAndSet(false, true)) {
                    executor.execute(runnable);
                }
            }
        };
    }

    /**
     * Every method is synchronized on the queue, so producers and a draining thread can share it.
     * enqueue walks the whole list to find the tail, so its cost grows with the queue length.
     */
    static class MessageQueue {

        private MessageItem head;

        private synchronized boolean isEmpty() {
            return head == null;
        }

        synchronized MessageItem poll() {
            if (head == null) {
                return null;
            }
            MessageItem item = head;
            head = head.next;
            return item;
        }

        /**
         * Inserting at the head makes head messages LIFO: after push(a) and then push(b), the
         * order is b, a.
         */
        synchronized void push(MessageItem item) {
            item.next = head;
            head = item;
        }

        synchronized void enqueue(MessageItem message) {
            if (head == null) {
                head = message;
                return;
            }
            MessageItem item = head;
            while (item.next != null) {
                item = item.next;
            }
            item.next = message;
        }

        synchronized void removeMessages(int what) {
            // step 1, remove all messages at the head.
            while (head != null && head.what == what) {
                MessageItem item = head;
                head = head.next;
                item.recycle();
            }

            // step 2, remove all messages from other parts of the queue.
            if (head != null) {
                // item is always the last kept node, so unlinking next only points item past it.
                // For example, [B(1), C(2), D(1)] with what=2 becomes [B, D], and C is recycled.
                MessageItem item = head;
                MessageItem next = item.next;
                while (next != null) {
                    MessageItem following = next.next;
                    if (next.what == what) {
                        item.next = following;
                        next.recycle();
                    } else {
                        item = next;
                    }
                    next = following;
                }
            }
        }
    }

    /**
     * next links an item both in a queue and in the pool, so an item has to be out of any queue
     * before recycle overwrites that link.
     */
    static class MessageItem {
        public int what;
        public int arg1;
        public int arg2;
        public int arg3;
        public int arg4;
        public int arg5;
        public Object obj;
        private MessageItem next;

        /**
         * sPool heads a LIFO free list guarded by sPoolLock, with no size limit.
         */
        private static MessageItem sPool;
        private static final Object sPoolLock = new Object();

        /**
         * Clears every field before pushing the item onto the pool, so a reused item carries no
         * stale arguments or object reference.
         */
        void recycle() {
            next = null;
            arg5 = 0;
            arg4 = 0;
            arg3 = 0;
            arg2 = 0;
            arg1 = 0;
            what = 0;
            obj = null;
            synchronized (sPoolLock) {
                if (sPool != null) {
                    next = sPool;
                }
                sPool = this;
            }
        }

        static MessageItem obtain(int what, int arg1, int arg2, int arg3, int arg4, int arg5,
                Object obj) {
            // Pops a pooled item when one exists and otherwise allocates one; clearing next
            // detaches it from the pool list.
            synchronized (sPoolLock) {
                MessageItem item;
                if (sPool == null) {
                    item = new MessageItem();
                } else {
                    item = sPool;
                    sPool = sPool.next;
                    item.next = null;
                }
                item.what = what;
                item.arg1 = arg1;
                item.arg2 = arg2;
                item.arg3 = arg3;
                item.arg4 = arg4;
                item.arg5 = arg5;
                item.obj = obj;
                return item;
            }
        }

        static MessageItem obtain(int what, int arg1, int arg2) {
            return obtain(what, arg1, arg2, 0, 0, 0, null);
        }

        static MessageItem obtain(int what, int arg1, Object obj) {
            return obtain(what, arg1, 0, 0, 0, 0, obj);
        }
    }
}
