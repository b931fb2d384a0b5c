// Stand-in for the Alipay pay engine: the pay service can't be reached, so no payment is made and every
// request is answered as not paid (event 10065, the Alipay cancel event that the pay pages listen to).
package unnamed;

import android.app.Activity;

import com.base.common.ThreadPool;

public class AlipayEngine {

    private static final AlipayEngine INSTANCE = new AlipayEngine();

    public static AlipayEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Answers later, off the caller's thread, as the pay service would.
     */
    public void payAsync(Activity activity, final String tradeNo, String subject, String body, int fee, String notifyUrl) {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                EventCenter.getInstance().notify(null, 10065, new Object[] {tradeNo});
            }
        }));
    }
}
