/*
 * Shows an optional launch image with a countdown skip control, then moves on to the next page. A
 * worker thread reads the active StartImg from StartImgDao and posts MSG_DATA_READY to
 * mainHandler. The handler either jumps on at once or, when BitmapCacheManager returns a bitmap
 * for the image URL, fades the image in and starts a worker that fills the round progress bar. The
 * volatile skipped flag is shared between taps on the main thread and that worker; once set, it
 * stops the loop and makes MSG_JUMP do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.main.MainActivity;
import com.belnora.zyj.ui.view.RoundProgressBar;

import unnamed.StartImgDao.StartImg;

public class SplashPage extends BasePage
{
    private static final String TAG = "SplashPage";

    private RelativeLayout splashLayout;
    private ImageView splashImage;
    private ImageView logoBottom;
    private RoundProgressBar progressBar;

    /**
     * Message codes handled by mainHandler, which runs on the main looper.
     */
    private final int MSG_START_ANIM = 0;
    private final int MSG_JUMP = 1;
    private final int MSG_DATA_READY = 2;
    private final int MSG_SHOW_IMAGE = 3;

    /**
     * Loaded in showSplashImage and applied in MSG_SHOW_IMAGE, which is sent only when the bitmap
     * is non-null.
     */
    private Bitmap splashBitmap;

    /**
     * Written by the initData worker before it posts MSG_DATA_READY, then read on the main thread.
     * The handler treats null as no active item.
     */
    private StartImg splashInfo;
    /**
     * volatile because taps on the main thread set it while the progress worker reads it on every
     * step.
     */
    private volatile boolean skipped = false;

    public SplashPage(Context context)
    {
        super(context, R.layout.layout_splash);
    }

    /**
     * Runs on the main thread from MSG_DATA_READY. An empty imgUrl or a null bitmap posts
     * MSG_JUMP, so the page moves on without an image.
     */
    private void showSplashImage(final StartImg splashInfo)
    {
        Logger.debug(TAG, "setSplashImage",
                splashInfo.startImgId,
                splashInfo.url,
                splashInfo.imgUrl,
                DateUtil.formatTime(splashInfo.startStamp, "yyyy-MM-dd HH:mm"),
                DateUtil.formatTime(splashInfo.expiresStamp, "yyyy-MM-dd HH:mm"),
                splashInfo.neverExpires);

        if (StringUtils.isEmpty(splashInfo.imgUrl))
        {
            Message msg = mainHandler.obtainMessage(MSG_JUMP);
            mainHandler.sendMessage(msg);
            return;
        }

        String imgUrl = splashInfo.imgUrl;
        // The URL is mapped to a cache path, and the bitmap lookup then runs on the main thread,
        // since the handler calls this method.
        String relativePath = BitmapCacheManager.toAbsolutePath(imgUrl);
        Logger.debug(TAG, "setSplashImage()", relativePath);

        this.splashBitmap = BitmapCacheManager.getInstance().getBitmapInLocal(relativePath, true, imgUrl, 1);

        if (this.splashBitmap == null)
        {
            Message msg = mainHandler.obtainMessage(MSG_JUMP);
            mainHandler.sendMessage(msg);
        }
        else
        {
            Message msg = mainHandler.obtainMessage(MSG_SHOW_IMAGE);
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Called from an image tap after skipped is set, so the progress worker's later MSG_JUMP will
     * not navigate a second time. Types 0 to 2 each end in gotoBasePage, either directly or
     * through MainActivity's intent. Any other urlType navigates nowhere.
     */
    private void jumpTo(final StartImg splashInfo)
    {
        Logger.debug(TAG, "jump()", splashInfo.urlType);

        switch (splashInfo.urlType)
        {
            // no link
            case 0:
            {
                navigator.gotoBasePage(null, 2);
                break;
            }

            // in-app link
            case 1:
            {
                Logger.info(TAG, "jump() EUTP_KAppUrl_VALUE", "url", splashInfo.url);

                // A link that maps to a tab index of 0 or more opens MainActivity on that tab,
                // using the extras v1 and show.id. Other in-app links are passed to handleLink and
                // then go to the plain next page.
                if (DeepLinkRouter.tabIndexOf(splashInfo.url) >= 0)
                {
                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("v1", DeepLinkRouter.tabIndexOf(splashInfo.url));
                            intent.putExtra("show.id", MainActivity.PAGE_MAIN3);
                            navigator.gotoBasePage(intent, 2);
                        }
                    }));

                    return;
                }

                DeepLinkRouter.handleLink(context, splashInfo.url, true);

                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        navigator.gotoBasePage(null, 2);
                    }
                }));

                break;
            }

            // external link
            case 2:
            {
                Logger.info(TAG, "jump() EUTP_KOutUrl_VALUE", "url", splashInfo.url);

                // The external URL is opened first, and the move to the next page is then posted
                // to the UI thread.
                PageUtil.openUrl(splashInfo.url, context);

                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        navigator.gotoBasePage(null, 2);
                    }
                }));

                break;
            }

            default:
            {
                break;
            }
        }

    }

    /**
     * Built on the main looper, so every message, and every view change made here, runs on the
     * main thread. Field initializers run after the BasePage constructor returns, so context holds
     * whatever that constructor stored.
     */
    private Handler mainHandler = new Handler(context.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_START_ANIM:
                {
                    AnimationUtil.hideView(100, splashLayout, new AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            Message msg = mainHandler.obtainMessage(MSG_JUMP);
                            mainHandler.sendMessage(msg);
                        }
                    });

                    break;
                }

                case MSG_JUMP:
                {
                    // After a skip tap has already navigated, a late jump from the worker or the
                    // data path is dropped here.
                    if (!skipped)
                    {
                        navigator.gotoBasePage(null, 2);
                    }
                    break;
                }

                case MSG_DATA_READY:
                {
                    // A null item means nothing is active, so the image is skipped and the page
                    // jumps at once.
                    if (splashInfo != null)
                    {
                        showSplashImage(splashInfo);
                    }
                    else
                    {
                        Message jumpMessage = mainHandler.obtainMessage(MSG_JUMP);
                        mainHandler.sendMessage(jumpMessage);
                    }
                    break;
                }

                case MSG_SHOW_IMAGE:
                {
                    progressBar.setVisibility(View.VISIBLE);

                    // The bottom logo stays visible unless the item's needLogo is false.
                    if (!splashInfo.needLogo)
                    {
                        logoBottom.setVisibility(View.GONE);
                    }

                    // A tap on the countdown sets skipped before navigating, which ends the worker
                    // loop at its next check and makes any later MSG_JUMP do nothing.
                    progressBar.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            skipped = true;
                            navigator.gotoBasePage(null, 2);
                        }
                    });

                    ThreadPool.getInstance().run(new TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Starting from 0, 33 steps of 3 reach 99 and the 34th passes 100.
                            // With a 100 ms sleep per step, the countdown lasts about 3.4 s.
                            // skipped is checked after each increment, so a tap ends the loop
                            // within one step.
                            while (progressBar.getProgress() < 100)
                            {
                                progressBar.setProgress(progressBar.getProgress() + 3);

                                if (skipped)
                                {
                                    break;
                                }

                                try
                                {
                                    Thread.sleep(100);
                                }
                                catch (InterruptedException e)
                                {
                                    // An interrupt is only printed, and the loop keeps counting.
                                    e.printStackTrace();
                                }
                            }

                            // Only a countdown that ran to the end without a skip posts the jump.
                            if (!skipped)
                            {
                                Message msg = mainHandler.obtainMessage(MSG_JUMP);
                                mainHandler.sendMessage(msg);
                            }
                        }
                    }));

                    splashImage.setImageBitmap(splashBitmap);

                    // The image fades from fully transparent to opaque over 500 ms, and
                    // setFillAfter keeps it opaque once the animation ends.
                    AlphaAnimation alphaAnim = new AlphaAnimation(0, 1.0f);
                    alphaAnim.setFillAfter(true);
                    alphaAnim.setDuration(500);
                    splashImage.setAnimation(alphaAnim);

                    // Tapping the image skips the countdown and follows the item's link instead of
                    // the default jump.
                    splashImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            skipped = true;
                            jumpTo(splashInfo);
                        }
                    });

                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void init(Intent intent)
    {
        super.init(intent);
        initUI();
        // Views are bound first, because the data message that initData posts may reach the
        // handler, which touches those views.
        initData();
    }

    /**
     * Binds the four splash views and styles the progress bar ring, with its text and stroke sized
     * in dp and its colours taken from SkinManager. The time this takes is logged in milliseconds.
     */
    private void initUI()
    {
        Logger.debug(TAG, "initUI()");

        long startStamp = System.currentTimeMillis();

        this.splashLayout = (RelativeLayout)SkinManager.findView(this.view, R.id.layout_splash_image);
        this.splashImage = (ImageView)SkinManager.findView(this.view, R.id.splash_image);
        this.logoBottom = (ImageView)SkinManager.findView(this.view, R.id.logo_bottom);
        this.progressBar = (RoundProgressBar)SkinManager.findView(this.view, R.id.roundProgressBar);

        this.progressBar.setText("跳过");
        this.progressBar.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        this.progressBar.setTextSize(ImageUtils2.dpToPx(context, 12.0f));
        this.progressBar.setCricleColor(SkinManager.getInstance().getColor(R.color.black_60));
        this.progressBar.setRoundWidth(ImageUtils2.dpToPx(context, 2.0f));
        this.progressBar.setCricleProgressColor(SkinManager.getInstance().getColor(R.color.white));

        Logger.debug(TAG, "initUI()", System.currentTimeMillis() - startStamp);
    }

    /**
     * The query runs on a ThreadPool worker, so the logged time covers only creating the DAO and
     * scheduling the task. The result reaches the UI only through MSG_DATA_READY.
     */
    private void initData()
    {
        long startStamp = System.currentTimeMillis();

        final StartImgDao startImgDao = new StartImgDao(context);

        ThreadPool.getInstance().run(new TPRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // Asks the DAO for the item that is active at the current time. A null result is
                // handled by the MSG_DATA_READY branch.
                splashInfo = startImgDao.getActiveItem(System.currentTimeMillis(), true);

                Message msg = mainHandler.obtainMessage(MSG_DATA_READY);
                mainHandler.sendMessage(msg);
            }
        }));

        Logger.debug(TAG, "initData()", (System.currentTimeMillis() - startStamp));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The activity is set to full screen as soon as it is created, before the image can
        // appear.
        PageUtil.setFullScreen(this.getBaseActivity(), true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public BaseTitleBar createTitleBar()
    {
        // A plain title bar with no title or actions.
        return new TitleBar(context);
    }
}
