// Stand-in for the Alipay pay engine: the pay service can't be reached, so no payment is made and every
// request is answered as not paid (event 10065, the Alipay cancel event that the pay pages listen to).
// Only a test may set paysForTests: the service then pays, telling the backend at the order's notify URL
// (as Alipay would) before the app hears of it (event 10048).
package unnamed;

import android.app.Activity;

import com.base.common.ThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;

public class AlipayEngine {

    private static final AlipayEngine INSTANCE = new AlipayEngine();

    /** Set by tests alone; the app and its start never pay. */
    public static volatile boolean paysForTests;

    public static AlipayEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Answers later, off the caller's thread, as the pay service would.
     */
    public void payAsync(Activity activity, final String tradeNo, String subject, String body, final int fee, final String notifyUrl) {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                boolean paid = false;
                if (paysForTests) {
                    try {
                        HttpURLConnection notify = (HttpURLConnection) new URL(notifyUrl + "?flowNo=" + tradeNo + "&fee=" + fee).openConnection();
                        notify.setRequestMethod("POST");
                        paid = notify.getResponseCode() == 200;
                        notify.disconnect();
                    } catch (Exception e) {
                        Logger.e("AlipayEngine", "notify failed: " + e);
                    }
                }
                EventCenter.getInstance().notify(null, paid ? 10048 : 10065, new Object[] {tradeNo});
            }
        }));
    }
}
