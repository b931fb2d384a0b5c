/*
 * Wraps the WeChat Open SDK in one process-wide engine for sharing text, web pages, images and
 * mini-program cards, launching a mini program, starting login or bind authorization, and starting
 * a payment. A single IWXAPI is created lazily from the application context. The app registers
 * with WeChat the first time a message share, pay, login or bind needs it, guarded by one lock and
 * a flag that unregister clears. Share and pay run their work on the shared thread pool, so
 * results reach callers through Callback or toasts rather than return values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cyviro.model.KModelCell;

/**
 * 微信分享、登录和支付
 *
 */
public class WeixinEngine {
    private static final String TAG = "WeixinEngine";
    /**
     * Guards hasRegistered and the registerApp call. doPay2 also holds it while sending, so pay
     * requests never overlap with registration.
     */
    private final Object lock = new Object();
    /**
     * Set by createApi, which isWeixinInstalled calls when this is null. Methods that skip
     * isWeixinInstalled expect it to exist already.
     */
    private IWXAPI api;
    private boolean hasRegistered = false;

    private WeixinEngine() {
    }

    /**
     * The JVM creates INSTANCE once, when the holder class is first initialized by getInstance2,
     * and class initialization makes that thread-safe.
     */
    static class SingletonHolder {
        public static WeixinEngine INSTANCE = new WeixinEngine();

        private SingletonHolder() {
        }
    }

    /**
     * Thin alias kept for callers; see getInstance2.
     */
    public static WeixinEngine getInstance() {
        return getInstance2();
    }

    public static WeixinEngine getInstance2() {
        Logger.d(TAG, "getInstance()", new WeixinEngine(), SingletonHolder.INSTANCE);
        return SingletonHolder.INSTANCE;
    }


    /**
     * Replaces any existing api without registering it; registration happens later in whichever
     * send path needs it.
     */
    public void createApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, WeixinConstants.APP_ID, true);
    }

    /**
     * @param scene       {@link SendMessageToWX.Req#WXSceneSession} 发送到聊天
     *                    {@link SendMessageToWX.Req#WXSceneTimeline} 发送到朋友圈
     *                    {@link SendMessageToWX.Req#WXSceneFavorite} 添加到微信收藏
     */
    public void share(int msgType, String title, String url, String description, Bitmap thumb,
                      Bitmap normal, String imagePath, int scene, Callback callback) {
        // Returns at once. The install check runs on the caller's thread and reports through
        // onFailure. Otherwise sendMsg2 runs on the thread pool and reports through onResult.
        Logger.d(TAG, "sendMsg() 分享");
        if (!isWeixinInstalled()) {
            ToastUtil.show(AppConfig.APP_CONTEXT, "您未安装微信，请先安装微信");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                sendMsg2(msgType, title, url, description, thumb, normal, imagePath, scene, callback);
            }
        }));
    }

    public static final int MSG_TYPE_TEXT = 0;/*** 分享纯文本*/
    public static final int MSG_TYPE_WEBPAGE = 1;/*** 分享网页，有标题描述和图片*/
    public static final int MSG_TYPE_IMAGE = 2;/*** 分享纯图片*/

    /**
     * Normalizes title and description, registers the app if needed, fills a media object
     * according to msgType, then sends. It returns whether sendReq accepted the request, and gives
     * the same value to the callback.
     */
    private boolean sendMsg2(int msgType, String title, String url, String description, Bitmap thumb,
                          Bitmap normal, String imagePath, int scene, Callback callback) {
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        if (title.length() > 100) {
            title = title.substring(0, 100); // 最多保留 100 个字符
        }
        Logger.d(TAG, "sendMsg()", title, title.length());
        if (StringUtils.isEmpty(description)) {
            description = "";
        }
        // The app icon is used only when both bitmaps are null. If just one is given, each case
        // below falls back from thumb to normal.
        if (thumb == null && normal == null) {
            thumb = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
            normal = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
        }
        if (description.length() > 100) {
            description = description.substring(0, 100); // 最多保留 100 个字符
        }
        Logger.d(TAG, "send", title, url, description, scene);
        // A false registration result leaves the flag unset, so the next call tries again.
        synchronized (lock) {
            if (!hasRegistered) {
                Logger.d(TAG, "send() !mHasReg APP_ID", WeixinConstants.APP_ID);
                hasRegistered = api.registerApp(WeixinConstants.APP_ID);
                Logger.i(TAG, "send()", "mHasReg", hasRegistered);
            }
        }
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        WXMediaMessage.IMediaObject mediaObject = null;/*** 多媒体业务对象*/
        String transation = "";/*** 请求的唯一标识符*/

        // An unknown msgType leaves mediaObject null and the transaction empty, and the message is
        // still sent.
        switch (msgType) {
            case MSG_TYPE_TEXT: {/*** 分享纯文本*/
                WXTextObject textObj = new WXTextObject();
                mediaObject = textObj;
                textObj.text = title;
                transation = makeTransaction("text");
            }
            break;
            // This early return happens before normal is recycled and before sendReq is called.
            case MSG_TYPE_WEBPAGE: {
                if (StringUtils.isEmpty(url)) {
                    ToastUtil.showError(AppConfig.APP_CONTEXT, "链接异常，请重试");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return false;
                }
                WXWebpageObject webpage = new WXWebpageObject();/*** 分享链接*/
                mediaObject = webpage;
                webpage.webpageUrl = url;
                transation = makeTransaction("webpage");
                if (thumb == null) {
                    thumb = normal;
                }
                // Scale factor for the thumbnail, floored at 1 so small images are not enlarged.
                // For example, a 720-pixel-high thumb against a dpToPx result of 360 gives 2.
                float ratio = thumb.getHeight() / ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 120.0F);
                if (ratio < 1f) {
                    ratio = 1;
                }
                Pair<Integer, Integer> pair = BitmapCacheManager.scalePair(
                        new Pair<Integer, Integer>(thumb.getWidth(), thumb.getHeight()), thumb.getHeight(), ratio);
                byte[] imageData = BitmapCacheManager.compressToBytes(Bitmap.createScaledBitmap(thumb, pair.first, pair.second, true),
                        20, "weixincompressWebpageThumbData");
                Logger.d(TAG, "doSendMsg()", imageData.length);
                wxMediaMessage.thumbData = imageData;
            }
            break;
            case MSG_TYPE_IMAGE: {
                WXImageObject image = new WXImageObject();/*** 分享图片*/
                mediaObject = image;
                // Full image data is built from normal only when no imagePath is given.
                if (StringUtils.isEmpty(imagePath) && normal != null) {
                    Logger.i(TAG, "MSG_TYPE_IMAGE in mem");
                    image.imageData = BitmapCacheManager.compressToBytes(normal, 460,"weixincompressImageImageData");
                }
                if (thumb == null) {
                    thumb = normal;
                }
                // Same scaling as the web page case, but measured against 180 instead of 120.
                float ratio = thumb.getHeight() / ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 180.0F);
                if (ratio < 1f) {
                    ratio = 1;
                }
                Pair<Integer, Integer> size = BitmapCacheManager.scalePair(
                        new Pair<Integer, Integer>(thumb.getWidth(), thumb.getHeight()), thumb.getHeight(), ratio);
                thumb = Bitmap.createScaledBitmap(thumb, size.first, size.second, true);
                wxMediaMessage.thumbData = BitmapCacheManager.compressToBytes(thumb, 30,"weixincompressImageThumbData");
                // Frees the scaled copy once its compressed bytes are stored in thumbData.
                thumb.recycle();
                transation = makeTransaction("img");
                Logger.i(TAG, "send MSG_TYPE_IMAGE", "压缩前原图大小", BitmapCacheManager.getBitmapSize(normal), "smaller",
                        ratio);

                if (image.imageData != null) {
                    Logger.i(TAG, "send MSG_TYPE_IMAGE", "压缩后图片大小", image.imageData.length);
                }
                Logger.d(TAG, "send MSG_TYPE_IMAGE 预览图大小", wxMediaMessage.thumbData.length, size.first,
                        size.second);
            }
            break;
        }
        wxMediaMessage.mediaObject = mediaObject;
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        /**
         * 请求发送消息给微信，scene 表示发送到微信的哪个位置
         */
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transation;
        req.message = wxMediaMessage;
        req.scene = scene;
        // checkArgs runs after the send, and its result is only logged.
        boolean bHasReq = api.sendReq(req);
        boolean bCheckArgs = req.checkArgs();
        Logger.d(TAG, "send", bHasReq, bCheckArgs);
        // Any bitmap passed as normal is recycled after the send, so callers must not reuse it.
        if (normal != null) {
            normal.recycle();
        }
        if (callback != null) {
            callback.onResult(bHasReq);
        }
        return bHasReq;
    }

    /**
     * Returns the type followed by the current epoch milliseconds, such as "img" plus those
     * digits. A null type gives only the digits.
     */
    private String makeTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    /**
     * 调起微信支付
     */
    public void pay(final String prepayid, final String noncestr, final String timeStamp, final String pkg, final String sign) {
        // Runs on a pool task tagged "wxp". Result 0 shows nothing, 1 and 2 show error toasts, and
        // the outcome is never returned to the caller.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                int ret = doPay2(prepayid, noncestr, timeStamp, pkg, sign);
                Logger.i(TAG, "pay ret", ret);
                switch (ret) {
                    case 0:
                        break;
                    case 1:
                        ToastUtil.showError(AppConfig.APP_CONTEXT, "获取订单支付信息失败");
                        break;
                    case 2:
                        ToastUtil.showError(AppConfig.APP_CONTEXT, "微信操作失败");
                        break;
                }
            }
        }, "wxp"));
    }

    /**
     * 0:成功，2:发送支付请求失败
     */
    private int doPay2(String prepayid, String noncestr, String timeStamp, String pkg, String sign) {
        // The whole registration and send sequence runs under the lock. Returns 0 when sendReq
        // accepts the request and 2 otherwise.
        Logger.i(TAG, "doPay()", "prepayid", prepayid, "noncestr", noncestr, "timeStamp", timeStamp,
                "packagestr", pkg, "sign", sign);
        synchronized (lock) {
            if (!hasRegistered) {
                Logger.d(TAG, "doPay() !mHasReg APP_ID", WeixinConstants.APP_ID);
                hasRegistered = api.registerApp(WeixinConstants.APP_ID);
                Logger.i(TAG, "doPay()", "mHasReg", hasRegistered);
            }
            PayParams params = new PayParams();
            params.prepayId = prepayid;
            params.nonceStr = noncestr;
            params.timeStamp = timeStamp;
            params.packageValue = pkg;
            params.sign = sign;
            boolean ret = sendPayReq2(params);
            Logger.i(TAG, "doPay()", "ret", ret);
            if (ret) {
                return 0;// "支付成功";
            } else {
                return 2;// "微信操作失败";
            }
        }
    }

    private boolean sendPayReq2(PayParams params) {
        // appId and partnerId come from WeixinConstants, not from params.appId. extData is logged
        // but never set here.
        Logger.d(TAG, "sendPayReq()");
        PayReq req = new PayReq();
        req.appId = WeixinConstants.APP_ID;
        req.partnerId = WeixinConstants.PARTNER_ID;
        req.prepayId = params.prepayId;
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timeStamp;
        req.packageValue = params.packageValue;
        req.sign = params.sign;
        Logger.i(TAG, "sendPayReq()", req.appId, req.partnerId, req.prepayId, req.nonceStr,
                req.timeStamp, req.packageValue, req.extData, req.sign);
        boolean ret = api.sendReq(req);
        Logger.i(TAG, "sendPayReq()", "ret", ret);
        return ret;
    }

    public void login() {
        if (!isWeixinInstalled()) {
            ToastUtil.show(AppConfig.APP_CONTEXT, "您未安装微信，请先安装微信");
            return;
        }
        // The toast and registration happen under the lock before building the authorization
        // request with scope snsapi_userinfo. The state is the login prefix plus the current
        // milliseconds.
        synchronized (lock) {
            ToastUtil.show(AppConfig.APP_CONTEXT, "正在跳转微信授权...");
            if (!hasRegistered) {
                Logger.d(TAG, "wxLogin() !mHasReg APP_ID", WeixinConstants.APP_ID);
                hasRegistered = api.registerApp(WeixinConstants.APP_ID);
                Logger.i(TAG, "wxLogin()", "mHasReg", hasRegistered);
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = WeixinEngine.LOGIN_STATE_PREFIX + System.currentTimeMillis();
            boolean ret1 = req.checkArgs();
            boolean ret2 = api.sendReq(req);
            Logger.i(TAG, "wxLogin() sendReq", req.scope, req.state, ret1, ret2);
        }
    }

    public void bind() {
        if (!isWeixinInstalled()) {
            ToastUtil.show(AppConfig.APP_CONTEXT, "您未安装微信，请先安装微信");
            return;
        }
        synchronized (lock) {
            ToastUtil.show(AppConfig.APP_CONTEXT, "正在跳转微信授权...");
            if (!hasRegistered) {
                Logger.d(TAG, "wxLogin() !mHasReg APP_ID", WeixinConstants.APP_ID);
                hasRegistered = api.registerApp(WeixinConstants.APP_ID);
                Logger.i(TAG, "wxLogin()", "mHasReg", hasRegistered);
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Identical to login except for the state prefix, which lets the two requests be told
            // apart by their state value.
            req.state = WeixinEngine.BIND_STATE_PREFIX + System.currentTimeMillis();
            boolean ret1 = req.checkArgs();
            boolean ret2 = api.sendReq(req);
            Logger.i(TAG, "wxLogin() sendReq", req.scope, req.state, ret1, ret2);
        }
    }

    public boolean isApiSupported() {
        // Reads api directly, so createApi or isWeixinInstalled must have run first.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    public boolean isWeixinInstalled() {
        // Creates the api on first use with the application context, which makes this the entry
        // check for share, login and bind.
        if (api == null) {
            createApi(AppConfig.APP_CONTEXT);
        }
        return api.isWXAppInstalled();
    }

    public void unregister() {
        // Clearing the flag under the lock makes the next share, pay, login or bind register
        // again.
        synchronized (lock) {
            if (hasRegistered) {
                api.unregisterApp();
                hasRegistered = false;
            }
        }
    }

    // -----------------------------------分享小程序-----------------

    public void shareTopic(KModelCell.KTopic topic, Bitmap bitmap) {
        String title = topic.getTitle();/*** 标题*/
        String des = topic.getSummary();/*** 描述*/
        // A blank summary is replaced with fixed default text.
        if (StringUtils.isBlank(des)) {
            des = "中医家，为中医创造联结";
        }
        shareMiniProgram(title, des, IpPlot.getTopicPath(topic.getId()), bitmap);
    }

    public void shareQaDetail(KModelCell.KQaAskDetail detail, Bitmap bitmap) {
        String title = detail.getContent();/*** 标题*/
        // des starts empty, so the description is always the fixed default text.
        String des = "";/*** 描述*/
        if (StringUtils.isBlank(des)) {
            des = "中医家，为中医创造联结";
        }
        shareMiniProgram(title, des, IpPlot.getQaDetailPath(detail), bitmap);
    }

    /**
     * Sends directly, with no install check or registration, always to the chat session scene. The
     * thumbnail is compressed from the given bitmap with 100 passed to compressToBytes.
     */
    private void shareMiniProgram(final String title, final String description, final String path, Bitmap thumb) {
        WXMiniProgramObject miniProg = new WXMiniProgramObject();
        miniProg.webpageUrl = WeixinConstants.WEBPAGE_URL; // 兼容低版本的网页链接
        // A connect state of 1 selects program type 0, and any other state selects type 1.
        if (1 == NetworkEngine.getInstance().getConnectState()) {
            miniProg.miniprogramType = 0;
        } else {
            miniProg.miniprogramType = 1;
        }
        miniProg.userName = WeixinConstants.MINI_PROGRAM_USER_NAME; // 小程序原始id
        miniProg.path = path; // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProg);
        msg.title = title;
        msg.description = description;

        msg.thumbData = BitmapCacheManager.compressToBytes(thumb, 100, "weixinminiprogramcompressWebpageThumbData");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到会话
        api.sendReq(req);
    }

    /**
     * Uses the second mini-program user name constant and the same connect-state rule for the
     * program type. The sendReq result is discarded.
     */
    public void launchMiniProgram(final String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WeixinConstants.MINI_PROGRAM_USER_NAME_2; // 小程序原始id
        req.path = path;
        if (1 == NetworkEngine.getInstance().getConnectState()) {
            req.miniprogramType = 0;
        } else {
            req.miniprogramType = 1;
        }
        api.sendReq(req);
    }

    /**
     * 调起微信支付的参数
     *
     */
    static class PayParams {
        /**
         * Defaults to the constant app id, but sendPayReq2 reads the id from WeixinConstants and
         * never from this field.
         */
        public String appId = WeixinConstants.APP_ID;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;

        private PayParams() {
        }

        @Override
        public String toString() {
            // Joins all six fields with commas in declaration order.
            return appId + "," + prepayId + "," + nonceStr + "," + timeStamp + "," + packageValue + "," + sign;
        }
    }

    /**
     * Prepended to a millisecond timestamp to form the state of a login or bind request.
     */
    public static final String LOGIN_STATE_PREFIX = "belnora_timestamp_login_";
    public static final String BIND_STATE_PREFIX = "belnora_timestamp_bind_";

    /**
     * These values match the literal codes 0, 1 and 2 that pay switches on.
     */
    public static final int RESULT_SUCCESS = 0;/*** 成功*/
    public static final int RESULT_FAILURE = 1;/*** 失败*/
    public static final int RESULT_EXCEPTION = 2;/*** 异常*/

    public static interface Callback {
        /**
         * Receives sendReq's result from sendMsg2, or false when a web page share has no URL.
         */
        void onResult(boolean ret);

        /**
         * Called only by share, when WeChat is not installed.
         */
        void onFailure();
    }

    public static final class WeixinConstants {
        public static final String APP_ID = "YOUR_WECHAT_APP_ID";
        public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
        public static final String PLATFORM = "adr";
        public static final String MINI_PROGRAM_USER_NAME = "YOUR_MINI_PROGRAM_ID";
        public static final String WEBPAGE_URL = "http://www.qq.com";
        public static final String MINI_PROGRAM_USER_NAME_2 = "YOUR_MINI_PROGRAM_ID";
    }
}
