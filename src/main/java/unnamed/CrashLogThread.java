/*
 * Named thread that, when run, gives itself a looper, builds an error text from the stored
 * throwable (noting when external storage is not mounted), then stays inside the looper handling
 * messages.
 */
package unnamed;

import android.os.Looper;

class CrashLogThread extends Thread{

    final CrashReporter reporter;
    final Throwable throwable;

    CrashLogThread(CrashReporter reporter,String name,Throwable throwable) {
        super(name);
        this.reporter = reporter;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // 这是一个新的线程，新的线程中必须显式调用Looper.prepare()
        Looper.prepare();

        String message = "程序出错了!Log:\n" + throwable.toString();
        // SD卡不可用时在消息中注明
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            message += " (SD卡不可用，无法输入日志。)";
        }
        // 本线程开始侦听
        Looper.loop();
    }
}
