/*
 * Hosts a web page inside a BasePage. init reads the launch extras from the inner show-id intent
 * or the activity intent, and createTitleBar builds a toolbar whose buttons depend on pageType.
 * onCreate configures the NTWebView, loads pageUrl and, for network URLs, exposes JsBridge to the
 * page under the name imagelistner. PageViewClient sends each navigation to a deep link, a payment
 * app or the WebView itself, and after every finished page it injects scripts and refreshes the
 * close button. Share, gallery and camera flows start activities for request codes 108, 112 and
 * 113, and onActivityResult routes their results to the share helpers or, through imageListener,
 * back into the page's uploadImgSuc script.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData.ShareData;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.ExchangeCouponActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PayActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.ReceiptCouponActivity;
import com.belnora.zyj.ui.activity.WelfareCenterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelBase.EFavType;
import cyviro.model.KModelBase.EShareType;
import cyviro.model.KModelCell;

import uilib.components.NTWebView;

public class WebViewPage extends BasePage {
    /**
     * Extra keys read in init; the other keys it reads ("from.nt", "nt.id", "type.page",
     * "extra_from_chat", "v0", "id", "v1") are written there as literal strings.
     */
    public static final String URL_NAME_KEY = "web.view.url.name";
    public static final String URL_KEY = "web.view.url";
    public static final String DETAIL_URL_KEY = "detail.url";
    public static final String IS_VIDEO_KEY = "is_video";
    private String tag = "WebViewPage";
    private NTWebView webView;
    private ProgressBar progressBar;
    /**
     * URL supplied at launch. It is loaded once in onCreate, decides whether the bridge is
     * attached, is returned to a chat caller, and supplies the host that JsBridge compares the
     * current URL against.
     */
    private String pageUrl;
    /**
     * Title from the launch extras. When it is empty, the chrome client shows the document title
     * instead; for pageType 238 the WebView title replaces it after each load.
     */
    private String pageTitle;
    private TitleBar toolbar;
    /**
     * When fromNt is true, onCreate asks TopicEngine to update the badge count for ntId.
     */
    private boolean fromNt = false;
    private int ntId;
    /**
     * When set, navigations are left to the WebView and JavaScript timers follow onPause and
     * onResume.
     */
    private boolean isVideo = false;
    /**
     * A navigation to exactly this URL opens a purchase order instead of loading. It defaults to
     * an empty string, so the equals call in the view client never sees null.
     */
    private String detailUrl;
    /**
     * Selects the toolbar buttons, long-press behaviour, script injection and share routing; the
     * code tests the values 218, 221, 228, 229, 230, 231, 236 and 238.
     */
    private int pageType;
    /**
     * Set to 237 once a navigation reaches the cashier pay URL. Only after that does a navigation
     * to the second payment host get a Referer header.
     */
    private int payState;
    /**
     * When true, the toolbar's right button returns pageUrl to the caller as the activity result.
     */
    private boolean fromChat = false;
    /**
     * Image URL the page reports through getSwpImg; it is the share image for pageType 238.
     */
    private String swpImg = "";
    /**
     * Value the page passes to uploadImg, kept until an upload succeeds so it can be echoed back
     * to uploadImgSuc.
     */
    private String uploadParam = "";
    /**
     * URL from the latest onPageStarted. It is volatile because JsBridge methods read it on the
     * WebView's JavaScript thread while the view client writes it on the UI thread.
     */
    private volatile String currentUrl;
    /**
     * Tracks uploads that onActivityResult starts for codes 112 and 113. It shows a loading dialog
     * at the start, dismisses the dialog on success or error, and on success hands the file id and
     * uploadParam to the page.
     */
    ImageUploader.UploadListener imageListener = new ImageUploader.UploadListener() {

        @Override
        public void onUploadStart() {
            // The dialog is created on the first upload and reused for later ones.
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(context2);
                loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
            }
            loadingDialog.show();
        }

        @Override
        public void onUploadSuccess(String fileId) {


            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }

            // Both arguments pass through jsString; a fileId of abc with uploadParam p1 gives
            // javascript:uploadImgSuc("abc","p1").
            final String script = "javascript:uploadImgSuc(" + jsString(fileId) + "," + jsString(uploadParam) + ")";
            // WebView methods must be called on the UI thread, so the script is posted there. The
            // null check covers a page destroyed before the post runs.
            ThreadPool.getInstance()
                    .runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {

                            if(webView!=null){
                                webView.loadUrl(script);
                            }
                        }
                    }));

        }

        @Override
        public void onUploadError(String cause) {
            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            // An empty cause dismisses the dialog without showing a toast.
            if(!StringUtils.isEmpty(cause)){
                ToastUtil.show(context2, cause);
            }
        }
    };
    /**
     * Context from the constructor; every intent, toast, dialog and image load in this page uses
     * it.
     */
    private Context context2;

    private static String jsString(String value) {
        return JSONObject.quote(value == null ? "" : value).replace("%", "\\u0025");
    }

    /**
     * Inflates layout_web_ui through BasePage and keeps the context for later use.
     */
    public WebViewPage(Context context) {
        super(context, R.layout.layout_web_ui);
        context2 = context;
    }

    /**
     * Fills every launch field before calling super.init, so the fields are set when the base
     * class continues. The show-id intent takes priority over the activity's own intent, and both
     * branches read the same keys with the same defaults.
     */
    @Override
    protected void init(Intent intent) {
        if(getBaseActivity().getShowIdItent()!=null){

            // getExtras is dereferenced directly, so whichever intent is chosen must carry an
            // extras bundle.
            fromNt = getBaseActivity().getShowIdItent().getExtras()
                    .getBoolean("from.nt", false);
            // Without an "nt.id" extra, ntId is 0.
            ntId = getBaseActivity().getShowIdItent().getExtras()
                    .getInt("nt.id");
            isVideo = getBaseActivity().getShowIdItent().getExtras()
                    .getBoolean(IS_VIDEO_KEY, false);
            pageUrl = getBaseActivity().getShowIdItent().getExtras().getString(
                    URL_KEY, "");
            pageTitle = getBaseActivity().getShowIdItent().getExtras()
                    .getString(URL_NAME_KEY, "");
            detailUrl = getBaseActivity().getShowIdItent().getExtras()
                    .getString(DETAIL_URL_KEY, "");
            pageType = getBaseActivity().getShowIdItent().getExtras()
                    .getInt("type.page", 0);
            fromChat = getBaseActivity().getShowIdItent().getExtras()
                    .getBoolean("extra_from_chat", false);
            // v0 holds the share subtitle, id holds the item id used for favourites and sharing,
            // and v1 holds the initial favourite state.
            subTitle = getBaseActivity().getShowIdItent().getExtras()
                    .getString("v0","");
            itemId = getBaseActivity().getShowIdItent().getExtras()
                    .getString("id","");
            isFavorite = getBaseActivity().getShowIdItent().getExtras()
                    .getBoolean("v1", false);
            Logger.debug(tag, "内部activity页面跳转");
        }else {

            fromNt = getBaseActivity().getIntent().getExtras()
                    .getBoolean("from.nt", false);
            ntId = getBaseActivity().getIntent().getExtras()
                    .getInt("nt.id");
            isVideo = getBaseActivity().getIntent().getExtras()
                    .getBoolean(IS_VIDEO_KEY, false);
            pageUrl = getBaseActivity().getIntent().getExtras().getString(
                    URL_KEY, "");
            pageTitle = getBaseActivity().getIntent().getExtras()
                    .getString(URL_NAME_KEY, "");
            detailUrl = getBaseActivity().getIntent().getExtras()
                    .getString(DETAIL_URL_KEY, "");
            pageType = getBaseActivity().getIntent().getExtras()
                    .getInt("type.page", 0);
            fromChat = getBaseActivity().getIntent().getExtras()
                    .getBoolean("extra_from_chat", false);
            subTitle = getBaseActivity().getIntent().getExtras()
                    .getString("v0","");
            itemId = getBaseActivity().getIntent().getExtras()
                    .getString("id","");
            isFavorite = getBaseActivity().getIntent().getExtras()
                    .getBoolean("v1", false);

            Logger.debug(tag, "外部activity页面跳转");
        }


        super.init(intent);
    }

    /**
     * Registers for event 10128 before the base setup. It then binds the views, configures and
     * loads the WebView, attaches the bridge and installs the long-press handler chosen by
     * pageType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onDestroy removes this observer; each 10128 event makes the page run paySucc('true').
        EventCenter.getInstance().addListener(10128, dataObserver);
        super.onCreate(savedInstanceState);

        progressBar = (ProgressBar) SkinManager.findView(view, R.id.progress);
        webView = (NTWebView) SkinManager.findView(view, R.id.webview);
        PageViewClient viewClient = new PageViewClient();
        PageChromeClient chromeClient = new PageChromeClient();

        // The first argument tells configure whether pageUrl is an http or https URL.
        webView.configure(URLUtil.isNetworkUrl(pageUrl), viewClient, chromeClient);
        // currentUrl starts as pageUrl, so bridge calls made before the first onPageStarted
        // compare the starting host with itself.
        currentUrl = pageUrl;
        webView.loadUrl(pageUrl);

        // The bridge is exposed only for network URLs. Both the page and the scripts from
        // injectPageScripts call it as imagelistner.
        if(URLUtil.isNetworkUrl(pageUrl)){
            webView.addJavascriptInterface(new JsBridge(context2), "imagelistner");
        }

        // For 218 the listener consumes every long press, so the WebView's default long-press
        // handling never runs.
        if(pageType == 218) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }else if(pageType == 228){
            // For 228 a long press on an image or an image link opens a two-entry menu. The
            // listener returns false in every case, so default handling still follows.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // For both accepted hit types, the result's extra holds the image URL, which
                    // both menu entries use.
                    final WebView.HitTestResult hitResult = webView.getHitTestResult();
                    if (hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                            || hitResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                        String[] menuItems = new String[2];
                        menuItems[0] = "分享给朋友";
                        menuItems[1] = "保存图片";

                        AlertDialogs.showRadioMenu(getBaseActivity(), "", menuItems, new AlertDialogs.SelectionListener() {

                            @Override
                            public void confirm(String result) {
                                // The first entry opens FullScreenActivity with request code 108
                                // and the image URL in fs.v1. For 228, onActivityResult reads that
                                // URL back, loads the image and shares it.
                                if ("分享给朋友".equals(result)) {
                                    Intent intent = new Intent(context2, FullScreenActivity.class);
                                    intent.putExtra("fs.vt", 7);
                                    intent.putExtra("fs.v5", 99);
                                    intent.putExtra("fs.v1", hitResult.getExtra());
                                    ActivityUtil.startActivityResult(getBaseActivity(), intent,
                                            108);

                                } else if ("保存图片".equals(result)) {

                                    // The second entry loads the image through Glide on the UI
                                    // thread and saves the decoded bitmap with BitmapCacheManager;
                                    // a null bitmap is dropped.
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                                            new Runnable() {
                                                @Override
                                                public void run() {



                                                    GlideImageLoader.getInstance().loadBitmapAsync(context2
                                                            ,hitResult.getExtra()
                                                            , new SimpleTarget(){
                                                        @Override
                                                        public void onResourceReady(Object data, GlideAnimation transition) {

                                                            handleBitmap((Bitmap) data, transition);
                                                        }

                                                        public void handleBitmap(Bitmap data, GlideAnimation<? super Bitmap> transition) {
                                                            Bitmap bmp = data;
                                                            if (bmp == null) {
                                                                return;
                                                            }
                                                            BitmapCacheManager.saveToLocal2(context2, bmp);
                                                        }
                                                    });


                                                }
                                            }));


                                }
                            }
                        }, null);
                    }
                    return false;
                }
            });
        }


        // Refreshes the badge for the id that opened this page.
        if(fromNt) {
            TopicEngine.getInstance().updateBadgeCount(ntId);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and finishes the activity with RESULT_OK only when
        // there is nothing to go back to; the back key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts from extra v0; on pageType 238 pages it is replaced by the trimmed subtitle the page
     * reports.
     */
    private String subTitle;
    private String itemId;
    private boolean isFavorite = false;


    /**
     * Runs after every finished page but acts only for pageType 238. It asks the page to report
     * the first matching image source and subtitle through the bridge, copies a non-blank WebView
     * title to the toolbar, and shows a share button only on the shop home or goods URLs.
     */
    private void injectPageScripts(WebView webView, String url) {
        if (pageType == 238) {
            // The share click handler reads swpImg and subTitle when it is clicked, not here, so
            // it sees whatever these scripts made the page report.
            webView.loadUrl("javascript:if(document.getElementsByClassName('swp__img')){"
                    + "imagelistner.getSwpImg(document.getElementsByClassName(\"swp__img\")[0].src);"
                    + "}");
            webView.loadUrl("javascript:if(document.getElementsByClassName('goods-title__sub')){"
                    + "imagelistner.getGoodsTitleSub(document.getElementsByClassName(\"goods-title__sub\")[0].innerHTML);"
                    + "}");
            if (!StringUtils.isBlank(webView.getTitle())) {
                pageTitle = webView.getTitle();
                toolbar.setTitle(pageTitle);
            }
            // url is the finished page's URL; the click listener captures it, so the share links
            // to that page rather than to pageUrl.
            if (url.contains("https://h5.youzan.com/wscshop/home/")
                    || url.contains("/goods")) {
                toolbar.setShareIcon(R.drawable.icon_menu_share_grey);
                toolbar.setShareListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context2, FullScreenActivity.class);
                        intent.putExtra("fs.vt", 1);
                        intent.putExtra("fs.v5", 99);
                        // A blank subtitle falls back to a fixed description string.
                        String subString = StringUtils.isBlank(subTitle) ? "康悦严选" : subTitle;
                        ShareData shareData = new ShareData(pageTitle,subString , url, swpImg, "");
                        KModelBase.EShareType eShareType = KModelBase.EShareType.EST_KbMacc;
                        intent.putExtra("ShareData", shareData);
                        intent.putExtra("EShareType", eShareType);
                        ActivityUtil.startActivityResult(getBaseActivity(), intent,
                                108);
                    }
                });
            } else {
                toolbar.setShareVisible(false);
            }
        }
    }

    /**
     * Handles only RESULT_OK with non-null data. Code 108 returns from the FullScreenActivity
     * share screens, 112 carries a picked image and 113 a camera capture; the last two start an
     * upload that reports to imageListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(tag, "onActivityResult()");
        if (Activity.RESULT_OK == resultCode && data!=null) {
            switch (requestCode) {
                case 108: {

                    // These page types share through handleShare, using the ShareData and
                    // EShareType that the share screen returns in the result.
                    if (pageType == 229
                            || pageType == 230
                            || pageType == 231
                            || pageType == 238
                            || pageType == 236) {
                        handleShare(data);
                    } else if (pageType == 228) {
                        // For 228 the result carries the image URL under fs.v1. The image is
                        // loaded, and the bitmap goes to ShareUtil together with the whole result
                        // intent.
                        final String url = data.getExtras().getString("fs.v1", "");
                        ThreadPool .getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                GlideImageLoader.getInstance().loadBitmapAsync(context2
                                        , url, new SimpleTarget(){
                                    @Override
                                    public void onResourceReady(Object resource, GlideAnimation transition) {

                                        handleBitmap((Bitmap) resource, transition);
                                    }

                                    public void handleBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                        Bitmap bmp = bitmap;
                                        if (bmp == null) {
                                            return;
                                        }
                                        ShareUtil.shareBitmapFromIntent(data, bmp);
                                    }
                                });
                            }
                        }));
                    }
                }
                    break;
                case 112:
                    ImageUploader.handleImagePicked(data, context2, imageListener);
                    break;
                case 113:
                    ImageUploader.handleCameraResult(data, imageListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the share channel code (15 when absent), the ShareData and the EShareType from the
     * result, then gets a bitmap and picks a path: 238 and 236 use shareWithoutType, the others
     * shareWithType. Without an image URL the app icon is used at once. With one, Glide loads it
     * and falls back to the icon on failure; whenever the icon is used, imgUrl is passed as null.
     */
    private void handleShare(Intent data) {
        Logger.debug(tag, "handleShare()");

        final int shareCode = data.getExtras().getInt("fs.v3",
                15);
        final ShareData shareData = (ShareData) data.getExtras().get("ShareData");
        final EShareType eShareType = (EShareType) data.getExtras().get("EShareType");
        Logger.debug(tag, "handleShare()", shareCode);

        // The toast appears before any image load starts, so the user sees feedback while the
        // bitmap is fetched.
        ToastUtil.showLong(context2, "正在准备分享...");
        if (StringUtils.isBlank(shareData.getImgUrl())) {
            Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance()
                    .getDrawable(R.drawable.icon));
            if(pageType  == 238
                    || pageType  == 236){
                shareWithoutType(shareCode, shareData, bitmap, null);
            }else {
                shareWithType(shareCode, eShareType, shareData, bitmap, null);
            }
        } else {

            GlideImageLoader.getInstance().loadRelativeBitmap(context2
                    ,shareData.getImgUrl()
                    , 4, new SimpleTarget(){
                @Override
                public void onResourceReady(Object data, GlideAnimation transition) {

                    handleBitmap((Bitmap) data, transition);
                }

                public void handleBitmap(Bitmap bmp, GlideAnimation<? super Bitmap> transition) {

                    if(pageType  == 238
                            || pageType  == 236){
                        // When the load succeeds, the share helper receives both the decoded
                        // bitmap and its source URL.
                        shareWithoutType(shareCode, shareData, bmp, shareData.getImgUrl());
                    }else {
                        shareWithType(shareCode, eShareType, shareData, bmp, shareData.getImgUrl());
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    // After a failed load the icon bitmap is used, so the share is still
                    // attempted.
                    super.onLoadFailed(e, errorDrawable);

                    Bitmap bitmap = ImageUtils2.drawableToBitmap(
                            SkinManager.getInstance().getDrawable(R.drawable.icon));
                    if(pageType  == 238
                            || pageType  == 236){
                        shareWithoutType(shareCode, shareData, bitmap, null);
                    }else {
                        shareWithType(shareCode, eShareType, shareData, bitmap, null);
                    }
                }
            });
        }
    }

    /**
     * Shares link, title, description and image without a share type or item id.
     */
    private void shareWithoutType(int shareCode, ShareData shareData,
                                  Bitmap bitmap, String imgUrl) {
        ShareUtil.shareWithFallback(shareCode, shareData.getLink(),
                shareData.getTitle(), shareData.getDesc(), bitmap, imgUrl);
    }

    /**
     * Shares by item id and share type. When ShareUtil calls back with a key, the topic editor
     * opens prefilled from the same share data.
     */
    private void shareWithType(final int shareCode, EShareType eShareType,
                               final ShareData shareData, Bitmap bitmap, String imgUrl) {
        ShareUtil.shareByType(shareCode, eShareType,
                shareData.getId(), shareData.getTitle(), shareData.getDesc(),
                bitmap, imgUrl,
                new ShareUtil.ShareCallback() {
                    @Override
                    public void onCallback(String autoKey) {
                        openTopicEditor(autoKey, shareData);
                    }
                });
    }

    /**
     * Starts EditTopicActivity with a fixed heading in v2, the key in v3 and the text lines built
     * by ShareTextBuilder in v6.
     */
    private void openTopicEditor(String itemKey, ShareData shareData) {
        Intent intent = new Intent(context2, EditTopicActivity.class);
        intent.putExtra("v2", "编辑帖子");
        intent.putExtra("v3", itemKey);
        ArrayList<String> text = ShareTextBuilder.buildShareDataShare(shareData, itemKey);
        intent.putExtra("v6", text);
        ActivityUtil.startActivity(context2, intent);
    }

    @Override
    public void onDestroy() {
        // Detaches and tears down the WebView before the base class is destroyed, then unregisters
        // the 10128 observer. Because webView becomes null, later callbacks that check it, such as
        // the upload and payment scripts, skip their work.
        if(webView!=null){
            webView.detach();
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        EventCenter.getInstance().remove(dataObserver);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The title falls back to a fixed label when pageTitle is blank. The variant is chosen in
        // this order: fromChat, then pageType 221, then 229 to 231, then 236, otherwise a plain
        // bar. Every variant gets the same back handler.
        String title = "网页浏览";
        if (!StringUtils.isBlank(pageTitle)) {
            title = pageTitle;
        }
        if (fromChat) {
            // The right button returns pageUrl under extra_inquiry_url with RESULT_OK and closes
            // the page.
            toolbar = new TitleBar(context2, title, "发送", null, null, null, null,
                    null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_inquiry_url", pageUrl);
                    getBaseActivity().setResult(Activity.RESULT_OK, intent);
                    getBaseActivity().finish();
                }
            });
        } else if (pageType == 221) {
            // 221 adds a right button that opens ExchangeCouponActivity.
            toolbar = new TitleBar(context2, title, "兑换券", null, null, null, null,
                    null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context2, ExchangeCouponActivity.class);
                    ActivityUtil.startActivity(context2, intent);
                }
            });
        } else if (pageType == 229
                || pageType == 230
                || pageType == 231) {
            // 229, 230 and 231 get share and favourite buttons. The share type follows the page
            // type, and request code 108 brings the result back to handleShare.
            toolbar = new TitleBar(context2, title, "", null, null, null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context2, FullScreenActivity.class);
                            intent.putExtra("fs.vt", 1);
                            intent.putExtra("fs.v5", 107);
                            // itemId becomes the ShareData id, which shareWithType passes to
                            // ShareUtil.
                            ShareData shareData = new ShareData(pageTitle,subTitle , pageUrl, "", itemId);
                            EShareType eShareType = null;
                            switch (pageType){
                                case 229:
                                    eShareType = EShareType.EST_KbDrug;
                                    break;
                                case 230:
                                    eShareType = EShareType.EST_KbPoint;
                                    break;
                                case 231:
                                    eShareType = EShareType.EST_KbMacc;
                                    break;
                            }

                            intent.putExtra("ShareData", shareData);
                            intent.putExtra("EShareType", eShareType);
                            ActivityUtil.startActivityResult(getBaseActivity(), intent,
                                    108);
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite(itemId);
                }
            }, null);
            toolbar.setShareIcon(R.drawable.icon_menu_share_grey);
            // The starting icon reflects the v1 extra; FavCallback switches it after each
            // favourite request.
            if (isFavorite) {
                toolbar.setFavIcon(R.drawable.icon_menu_sc_light);
            } else {
                toolbar.setFavIcon(R.drawable.icon_menu_sc_grey);
            }

        } else if (pageType == 236) {
            // 236 gets only a share button, always with EST_KbMacc and without an item id.
            toolbar = new TitleBar(context2, title, "", null, null, null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context2, FullScreenActivity.class);
                            intent.putExtra("fs.vt", 1);
                            intent.putExtra("fs.v5", 99);
                            ShareData shareData = new ShareData(pageTitle, subTitle, pageUrl, "", "");
                            EShareType eShareType = EShareType.EST_KbMacc;
                            intent.putExtra("ShareData", shareData);
                            intent.putExtra("EShareType", eShareType);
                            ActivityUtil.startActivityResult(getBaseActivity(), intent,
                                    108);
                        }
                    }, null, null);
            toolbar.setShareIcon(R.drawable.icon_menu_share_grey);
        } else {
            toolbar = new TitleBar(context2, title, null, null, null, null, null,
                    null, null, null);
        }
        // The toolbar back button behaves like the hardware back key.
        toolbar.setBackListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBack() {
                goBackOrFinish();
                return true;
            }
        });
        toolbar.build();
        toolbar.setTitleColor(R.color.blue_text);
        return toolbar;
    }

    /**
     * Maps the page type to a favourite type (229, 230 and 231; any other value becomes EFVT_NONE)
     * and sends the current isFavorite flag to FavoriteEngine. The reply arrives in favCallback,
     * which sets isFavorite from it.
     */
    private void toggleFavorite(String itemId) {
        EFavType eFavType;
        switch (pageType) {
            case 229: {
                eFavType = EFavType.EFVT_DRUG;
            }
            break;
            case 230: {
                eFavType = EFavType.EFVT_POINT;
            }
            break;
            case 231: {
                eFavType = EFavType.EFVT_MACC;
            }
            break;
            default: {
                eFavType = EFavType.EFVT_NONE;
            }
        }
        FavoriteEngine.getInstance().favoriteDrug2(itemId,
                eFavType, isFavorite, favCallback);
    }

    /**
     * Called after each page load. When the WebView has history, the left slot shows a close icon
     * that finishes the activity with RESULT_OK without walking back; otherwise the slot is
     * hidden.
     */
    private void updateToolbarClose() {
        if (webView != null && webView.canGoBack()) {
            toolbar.setLeftVisible(true);
            toolbar.setLeftIcon(24, R.drawable.icon_menu_close);
            toolbar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    getBaseActivity().setResult(Activity.RESULT_OK, intent);
                    getBaseActivity().finish();
                }
            });
        } else {
            toolbar.setLeftVisible(false);
        }
    }

    /**
     * Shared by the hardware back key and the toolbar. After one in-page navigation, the first
     * back returns to the previous page and the second finishes with RESULT_OK.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            Intent intent = new Intent();
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
            getBaseActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pauseTimers and resumeTimers act on every WebView in the process, not only this one;
        // here they run only for video pages.
        if (isVideo) {
            if (webView != null) {
                webView.resumeTimers();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVideo) {
            if (webView != null) {
                webView.pauseTimers();
            }
        }
    }

    private LoadingDialog loadingDialog;
    /**
     * On event 10128, calls the page's paySucc function on the UI thread; onCreate registers this
     * observer and onDestroy removes it.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            if (id == 10128) {
                ThreadPool.getInstance().runInUiThread(
                        new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if(webView!=null){
                                    webView.loadUrl("javascript:paySucc('true')");
                                }
                            }
                        }));
            }
        }
    };
    private FavCallback favCallback = new FavCallback(this);

    /**
     * Static, and holds the page only through a WeakReference, so a pending favourite request does
     * not keep a destroyed page reachable. It first broadcasts the new state with an event id that
     * depends on the type (10019, 10020 or 10021; none for other types). Then, if the page still
     * exists, it stores isFav and updates the toast and icon on the UI thread.
     */
    static class FavCallback implements FavoriteEngine.FavoriteCallback {
        private final WeakReference<WebViewPage> favRef;

        private FavCallback(WebViewPage page) {
            favRef = new WeakReference<>(page);
        }

        @Override
        public void handleComplete(String id, EFavType type, boolean isFav) {
            switch (type) {
                case EFVT_DRUG: {
                    EventCenter.getInstance().notify(null, 10019, new Object[]{id, isFav});
                }
                break;
                case EFVT_POINT: {
                    EventCenter.getInstance().notify(null, 10020, new Object[]{id, isFav});
                }
                break;
                case EFVT_MACC: {
                    EventCenter.getInstance().notify(null, 10021, new Object[]{id, isFav});
                }
                break;
            }
            // If the page has already been collected, only the broadcast happens.
            if (favRef.get() != null) {
                ThreadPool.getInstance().runInUiThread(
                        new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {

                                WebViewPage page = favRef.get();
                                page.isFavorite = isFav;
                                if (page.isFavorite) {
                                    ToastUtil.show(page.context2, "收藏成功");
                                    page.toolbar.setFavIcon(R.drawable.icon_menu_sc_light);
                                } else {
                                    ToastUtil.show(page.context2, "取消收藏成功");
                                    page.toolbar.setFavIcon(R.drawable.icon_menu_sc_grey);
                                }
                            }
                        }));
            }
        }
    }

    /**
     * Decides what each navigation does, and keeps currentUrl and the toolbar current.
     */
    class PageViewClient extends WebViewClient {
        private PageViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Video pages return false, so the WebView loads every URL itself. All other paths
            // return true: they load the URL explicitly, hand it to another component, or drop it.
            if (isVideo) {
                return false;
            }
            // DeepLinkRouter gets the first chance; a link it handles is not loaded.
            if(DeepLinkRouter.handleLink(context2, url)){
                return true;
            }
            if (URLUtil.isNetworkUrl(url)) {
                // An exact match with detailUrl opens the purchase order named by the
                // recipelRecordId query parameter, broadcasts events 10107, 10108 and 10082 with
                // that id, and finishes the activity. When the parameter is blank, nothing is
                // loaded or opened.
                if (detailUrl.equals(url)) {
                    String purchaseId = DeepLinkRouter.extractQueryParam(url,"recipelRecordId");
                    if (!StringUtils.isBlank(purchaseId)) {
                        ActivityUtil2.openPurchaseOrder(context2, purchaseId);
                        EventCenter.getInstance().notify(null, 10107,
                                new Object[] { purchaseId });
                        EventCenter.getInstance().notify(null, 10108,
                                new Object[] { purchaseId });
                        EventCenter.getInstance().notify(null, 10082,
                                new Object[] { purchaseId });
                        getBaseActivity().finish();
                    }
                } else {
                    // Reaching the cashier URL sets payState. A later navigation to the second
                    // payment host is then loaded with the cashier URL as its Referer; reached
                    // without the cashier step, that host loads with no extra header.
                    if(url.contains("https://cashier.youzan.com/pay/")){
                        payState = 237;
                    }else if(url.contains("https://wx.tenpay.com/") && payState == 237){
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "https://cashier.youzan.com/pay/");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                    view.loadUrl(url);
                }
            }else if(url.startsWith("alipays:")
                    || url.startsWith("alipay")){
                try{
                    getBaseActivity().startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(url)));
                }catch (Exception e){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity())
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri alipayUrl = Uri .parse("https://d.alipay.com");
                                            getBaseActivity().startActivity(new Intent (Intent.ACTION_VIEW , alipayUrl));
                                        }
                                    });
                    builder.setNegativeButton("取消", null).show();
                }
            }else if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin") || url.startsWith("wechat")){
                // 对于微信调起支付
                try {
                    // For these schemes a failed launch is only logged and the page stays where it
                    // was.
                    getBaseActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Any other non-network scheme is neither loaded nor launched.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // currentUrl follows every started page and is what JsBridge compares against pageUrl.
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Scripts are injected only after the page finishes, so the elements they query exist
            // by then.
            injectPageScripts(view, url);
            updateToolbarClose();
        }
    }

    /**
     * Methods the page calls as imagelistner. They run on the WebView's JavaScript thread, and
     * each one returns immediately unless isTrustedPage holds.
     */
    class JsBridge {
        public JsBridge(Context context) {
        }

        private boolean isTrustedPage() {
            String host = Uri.parse(pageUrl).getHost();
            String current = currentUrl;
            return host != null && current != null
                    && host.equalsIgnoreCase(Uri.parse(current).getHost());
        }

        @JavascriptInterface
        public void getSwpImg(String imgUrl) {
            if (!isTrustedPage()) return;
            // Written on the JavaScript thread and read by the share click handler from
            // injectPageScripts.
            swpImg = imgUrl;
        }

        @JavascriptInterface
        public void getGoodsTitleSub(String subTitle2) {
            if (!isTrustedPage()) return;
            // Surrounding whitespace from the element's innerHTML is removed before it is stored.
            subTitle = subTitle2.trim();
        }

        @JavascriptInterface
        public void diseaseModel() {
            if (!isTrustedPage()) return;
            // Broadcasts event 10105 with a single null argument, then closes the activity.
            EventCenter.getInstance().notify(10105, new Object[]{null});
            getBaseActivity().finish();
        }

        @JavascriptInterface
        public void openAssitant() {
            if (!isTrustedPage()) return;
            // Opens a new web page with a fixed title at the URL IpPlot supplies.
            ActivityUtil.openWebPage(context2, false, "康悦小助手", IpPlot.getAssistantShareUrl());
        }

        @JavascriptInterface
        public void openUser(final String userId) {
            if (!isTrustedPage()) return;
            // Opens the user page for the given id with an empty second argument.
            ActivityUtil.openUserInfo(context2, userId, "");
        }

        @JavascriptInterface
        public void uploadImg(String fileId) {
            if (!isTrustedPage()) return;
            // Stores the page's value for the later uploadImgSuc call, then offers camera or
            // gallery. Camera asks for camera and storage permissions and starts a capture with
            // code 113; gallery asks for storage permission and starts the picker with 112. Both
            // results return through onActivityResult to imageListener.
            uploadParam = fileId;
            AlertDialogs.showRadioMenu(getBaseActivity(), "",
                    new String[] { "拍照", "从本地相册" },
                    new AlertDialogs.SelectionListener() {
                        @Override
                        public void confirm(String result) {
                            if (result.equals("拍照")) {

                                // The camera path posts its permission request to the UI thread,
                                // because this method runs on the JavaScript thread.
                                ThreadPool.getInstance().runInUiThread(
                                        new ThreadPool.TPRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionHelper.requestPermissions(getBaseActivity(), new String[]{
                                                        "android.permission.CAMERA",
                                                        "android.permission.WRITE_EXTERNAL_STORAGE"
                                                }, new PermissionHelper.PermissionGrantListener() {
                                                    @Override
                                                    public void onGetPermisson() {
                                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                        ActivityUtil.startActivityResult(getBaseActivity(), intent, 113);
                                                    }
                                                });

                                            }
                                        }));

                            } else if (result.equals("从本地相册")) {
                                PermissionHelper.requestPermission(getBaseActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionHelper.PermissionGrantListener() {
                                    @Override
                                    public void onGetPermisson() {
                                        ImagePickerIntents.pickImage(getBaseActivity(),112);
                                    }
                                });

                            }
                        }
                    }, null);

        }


        @JavascriptInterface
        public void gotoFullImg(String jsonStr) {
            if (!isTrustedPage()) return;
            List<String> images = new ArrayList<String>();
            String imageType = "";
            String curUrl = "";
            // A parse error keeps whatever was read before it. Because type is read last, JSON
            // without a type still opens the viewer, with imagetype -1.
            try {
                JSONObject json = new JSONObject(jsonStr);
                curUrl = json.getString("current");
                JSONArray urls = json.getJSONArray("urls");
                if (urls != null) {
                    for (int i = 0; i < urls.length(); i++) {
                        images.add(urls.get(i).toString());
                    }
                }

                imageType = json.getString("type");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Nothing opens without a current URL and at least one image.
            if(StringUtils.isEmpty(curUrl) || images.size()<=0){

                return;
            }

            // big maps to 2, middle to 1 and small to 4; an empty or other value stays -1.
            int imageTypeValue = -1;
            if(!StringUtils.isEmpty(imageType)){
                if(imageType.equals("big")){
                    imageTypeValue = 2;
                }else if(imageType.equals("middle")){
                    imageTypeValue = 1;
                }else if(imageType.equals("small")){
                    imageTypeValue = 4;
                }
            }
            ArrayList<KModelCell.KResource> imageList = new ArrayList<KModelCell.KResource>();
            KModelCell.KResource cur = null;
            for(int i = 0; i < images.size(); i++){
                KCore.KFileUrl fileUrl = KCore.KFileUrl.newBuilder()
                        .setAbsoluteUrl(images.get(i)).build();
                KModelCell.KResource resource = KModelCell.KResource.newBuilder()
                        .setType(KModelCell.EAttachType.EAT_Image).setFileUrl(fileUrl).build();
                imageList.add(resource);
                // When the same URL appears more than once, the last matching resource becomes the
                // starting image.
                if(curUrl.equals(images.get(i))){
                    cur = resource;
                }
            }
            // If current is not among the urls, the viewer is not opened.
            if(cur == null){

                return;
            }

            Intent intent = new Intent(context2, FullScreenActivity.class);
            intent.putExtra("fs.vt", 2);
            intent.putExtra("KResourceList",
                    imageList);
            intent.putExtra("imagetype", imageTypeValue);
            intent.putExtra("KResource", cur);
            ActivityUtil.startActivity(context2, intent);
        }


        @JavascriptInterface
        public void verify() {
            if (!isTrustedPage()) return;

            // Opens PersonVerifyActivity in MODE_ONE.
            Intent i = new Intent(context2, PersonVerifyActivity.class);

            i.putExtra("show.id",PersonVerifyActivity.MODE_ONE);

            ActivityUtil.startActivity(context2, i);
        }

        @JavascriptInterface
        public void getTicket() {
            if (!isTrustedPage()) return;

            // Opens ReceiptCouponActivity with type.page 1.
            Intent i = new Intent(context2, ReceiptCouponActivity.class);

            i.putExtra("type.page", 1);

            ActivityUtil.startActivity(context2, i);
        }

        @JavascriptInterface
        public void myWelfare() {
            if (!isTrustedPage()) return;

            // Opens WelfareCenterActivity with type.page 2.
            Intent i = new Intent(context2, WelfareCenterActivity.class);
            i.putExtra("type.page", 2);
            ActivityUtil.startActivity(context2, i);
        }

        @JavascriptInterface
        public void shippingAddr(String str){
            if (!isTrustedPage()) return;

            // Passes the page's string unchanged with event 10079, then closes the activity.
            Logger.debug(tag, "shippingAddr()", str);
            EventCenter.getInstance().notify(null, 10079,
                    new Object[]{str});
            getBaseActivity().finish();
        }

        @JavascriptInterface
        public void closeWebModel(){
            if (!isTrustedPage()) return;
            // Closes the activity at the page's request.
            getBaseActivity().finish();
        }

        @JavascriptInterface
        public void pay(int mode, String orderID, int score, String name) {
            if (!isTrustedPage()) return;
            // Only mode 7 is handled: it opens PayActivity with type.page 6 and forwards only the
            // order id and score. Other modes do nothing.
            if (7 == mode) {
                Intent intent = new Intent(context2, PayActivity.class);
                intent.putExtra("type.page", 6);
                intent.putExtra("v1", orderID);
                intent.putExtra("v2", score);
                ActivityUtil2.startActivity2(context2, intent);
            }

        }
    }

    /**
     * Feeds document titles and load progress into the toolbar and the progress bar.
     */
    class PageChromeClient extends WebChromeClient {
        private PageChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The document title is shown only when no title was supplied at launch.
            if (StringUtils.isEmpty(pageTitle)) {
                toolbar.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug(tag, "onProgressChanged()", newProgress);
            // The bar stays visible while progress is below 100 and is hidden at 100; the progress
            // value is set in both cases.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(newProgress);
        }
    }
}
