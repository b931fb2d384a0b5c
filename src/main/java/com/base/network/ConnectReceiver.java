package com.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NetworkMonitor;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE and has the network state read again, off the
 * main thread, on the executor it was given.
 */
public class ConnectReceiver extends BroadcastReceiver {

    public interface TaskExecutor {
        void execute(Runnable runnable);
    }

    private final TaskExecutor executor;

    public ConnectReceiver(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                NetworkMonitor.update();
            }
        };
        if (executor != null) {
            executor.execute(task);
        } else {
            task.run();
        }
    }
}
