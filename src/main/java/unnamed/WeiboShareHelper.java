/*
 * Shares content to Weibo through the Weibo SDK and keeps the OAuth token it gets back in
 * SharedPreferences. registerApp must run before either share method, since it creates the api
 * object they send through. shareMultiMessage and shareImage hand the work to ThreadPool, where
 * the private send methods build the message, read the stored token and call api.sendRequest with
 * an AuthInfo. A completed authorization during that request saves the new token, and the callback
 * receives sendRequest's boolean on the pool thread, not the outcome of the user's share.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.util.List;

public class WeiboShareHelper {

    private static final String PREFS_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_UID = "uid";//UID
    /**
     * Null until registerApp runs.
     */
    private IWeiboShareAPI api;

    private WeiboShareHelper(){}

    public static WeiboShareHelper getInstance(){
        return ShareHelperHolder.instance;
    }

    /**
     * Creates api and registers it; both send methods go through this api.
     */
    public void registerApp(){
        // 创建微博实例
        api = WeiboShareSDK.createWeiboAPI(AppConfig.APP_CONTEXT, "YOUR_WEIBO_APP_KEY");
        // 注册到微博
        api.registerApp();
    }

    /**
     * Returns at once; building and sending run on a ThreadPool thread, which is also where the
     * bitmap is read.
     */
    public void shareMultiMessage(final String title, final String url, final String content, final Bitmap bitmap, final ShareCallback callback){
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                sendMultiMessage(title, url, content, bitmap, callback);
            }
        }));
    }

    public void shareImage(final Bitmap bitmap, final ShareCallback callback){
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                sendSingleMessage(bitmap, callback);
            }
        }));
    }

    private boolean isWeiboInstalled() {
        PackageManager manager = AppConfig.APP_CONTEXT.getPackageManager();
        List<PackageInfo> infos = manager.getInstalledPackages(0);
        if(infos != null) {
            for(int i = 0; i < infos.size(); ++i) {
                if(infos.get(i).packageName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void sendMultiMessage(String title, String url, String content, Bitmap bitmap, final ShareCallback callback) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Html.fromHtml turns markup into plain text, so "<b>Hi</b>" is sent as "Hi"; an empty
        // result leaves out the text object.
        content = Html.fromHtml(content).toString();
        if(!StringUtils.isEmpty(content)){
            weiboMessage.textObject = buildTextObject(content);
        }

        // A null bitmap falls back to the app icon, so the message always carries an image.
        if(null != bitmap){
            weiboMessage.imageObject = buildThumbnailObject(bitmap);
        }else{
            Bitmap thumb = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon_big));
            weiboMessage.imageObject = buildThumbnailObject(thumb);
        }

        // Without a url no webpage card is attached and the message is text plus image.
        if(!StringUtils.isEmpty(url)){
            weiboMessage.mediaObject = buildWebpageObject(title, url);
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = new AuthInfo(AppConfig.APP_CONTEXT, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // readToken returns null only for a null context; otherwise an empty token string is sent
        // when nothing was saved.
        Oauth2AccessToken accessToken = readToken(AppConfig.APP_CONTEXT);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // Only a completed authorization is acted on, by saving the token it returns; errors and
        // cancel are ignored.
        boolean re =api.sendRequest(AppConfig.ActivityState.currentActivity,request,authInfo,token,new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                saveToken(AppConfig.APP_CONTEXT, newToken);
            }

            @Override
            public void onCancel() {
            }
        });
        // re is whatever sendRequest returned, reported right away.
        callback.onResult(re);
    }

    private void sendSingleMessage(Bitmap bitmap, final ShareCallback callback) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // The image goes in as the media object of a single-item WeiboMessage, built by
        // buildImageObject rather than the thumbnail builder.
        weiboMessage.mediaObject = buildImageObject(bitmap);

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = makeTransactionId("sinatext");
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = new AuthInfo(AppConfig.APP_CONTEXT, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = readToken(AppConfig.APP_CONTEXT);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        boolean re =api.sendRequest(AppConfig.ActivityState.currentActivity,request,authInfo,token,new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                saveToken(AppConfig.APP_CONTEXT, newToken);
            }

            @Override
            public void onCancel() {
            }
        });
        callback.onResult(re);
    }

    private String makeTransactionId(String type) {
        // Appends the current time in milliseconds to the type, e.g. "sinatext" and 12345 give
        // "sinatext12345"; a null type gives the time alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 保存 Token 对象到 SharedPreferences。
     * @param context 应用程序上下文环境
     * @param token Token 对象
    */
    public void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing, leaving any stored values as they were.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editer = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).edit();
        editer.putString(KEY_UID, token.getUid());
        editer.putString(KEY_ACCESS_TOKEN, token.getToken());
        editer.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        editer.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        // commit writes synchronously before returning.
        editer.commit();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     * @param context 应用程序上下文环境
     * @return 返回 Token 对象
     */
    public Oauth2AccessToken readToken(Context context) {
        // For any non-null context a token object is returned; with nothing saved its strings are
        // empty and its expiry time is 0.
        if (context == null) {
            return null;
        }

        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 清除 SharedPreferences 中 Token信息。
     * @param context 应用程序上下文环境
     */
    public void clearToken(Context context) {
        if (context == null) {
            return;
        }

        // Clears every key in this preference file, not only the four token keys.
        SharedPreferences.Editor editer = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND).edit();
        editer.clear();
        editer.commit();
    }

    /**
     * 创建文本消息对象。
     * @return 文本消息对象。
     */
    private TextObject buildTextObject(String text) {
        TextObject textObject = new TextObject();
        // Keeps at most the first 120 characters, so a 150-character text is cut to 120.
        textObject.text = text.length()>120?text.substring(0,120):text;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     * @return 图片消息对象。
     */
    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        // Same compressor and key as buildThumbnailObject, but passed 200 instead of 32.
        byte[] pic = BitmapCacheManager.compressToBytes(bitmap, 200, "weibocompressImageImageData");
        imageObject.setImageObject(pic);
        return imageObject;
    }

    /**
     * 创建缩略图消息对象。
     * @return 图片消息对象。
     */
    private ImageObject buildThumbnailObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        byte[] pic = BitmapCacheManager.compressToBytes(bitmap, 32, "weibocompressImageImageData");
        imageObject.setImageObject(pic);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject buildWebpageObject(String title, String actionUrl) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID from the SDK identifies each webpage object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = "中医家";
        // The card's thumbnail is always this app resource image, never the shared bitmap.
        Bitmap bmp = BitmapFactory.decodeResource(AppConfig.APP_CONTEXT.getResources(), R.drawable.icon_zyj);
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = actionUrl;
        mediaObject.defaultText = "中医家，为中医创造联结";
        return mediaObject;
    }

    static class ShareHelperHolder {
        /**
         * Created when getInstance first initializes the holder class.
         */
        public static WeiboShareHelper instance = new WeiboShareHelper();
        private ShareHelperHolder(){}
    }

    /**
     * onResult gets sendRequest's return value on the pool thread.
     */
    public interface ShareCallback{
        void onResult(boolean isSuccess);
    }
}
