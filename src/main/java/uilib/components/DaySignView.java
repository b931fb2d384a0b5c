/*
 * Builds a vertical card that shows one daily sign entry. It inflates a visible layout and a
 * second share layout, which is never added to this view, and fills both from the same parsed
 * `KModelTopic.KLot`. `setData` decodes a stored record's protobuf bytes, writes the lot's fields
 * to both sets of text views and wires the share and praise buttons. The praise handler asks
 * `FollowEngine` to change the like, saves the rebuilt lot through `LotsDao`, then rebinds the
 * praise views on the UI thread. `getShareBitmap` renders the detached share layout into a bitmap,
 * so it only shows lot content after `setData` has run with a record.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.view.TextViewVertical;

import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ViewAnimations;
import unnamed.AppConfig;
import unnamed.FollowEngine;
import unnamed.ImageUtils2;
import unnamed.DateUtil;
import unnamed.LotsDao;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class DaySignView extends LinearLayout {

    private static final String TAG = "DaySignView";

    private NTTextView authorText;
    private NTTextView titleText;
    private TextViewVertical contentText;
    private NTTextView lunarText;
    private NTTextView tagText;
    private NTTextView timeText;

    /**
     * Date label inside the visible layout that `setData` fills with the same text as `timeText`.
     */
    private NTTextView timeShareText;

    private ImageView praiseIcon;
    private NTTextView praiseText;

    /**
     * The lot currently shown. Click handlers read it when clicked, not when `setData` ran, so
     * they see any copy rebuilt after a like change.
     */
    private KModelTopic.KLot lot;

    private LinearLayout shareLayout;
    private LinearLayout praiseLayout;

    /**
     * The view passed to `captureView`; its root is the whole detached share layout.
     */
    private View lotView;
    private LinearLayout shareRootLayout;

    private LinearLayout signLayout;

    private NTTextView shareAuthorText;
    private NTTextView shareTitleText;
    private TextViewVertical shareContentText;
    private NTTextView shareLunarText;
    private NTTextView shareTagText;
    private NTTextView shareTimeText;

    /**
     * Spacer in the share layout, sized from the screen in `initShareView`.
     */
    private View topView;

    public DaySignView(Context context) {
        super(context);
        initView(context);
    }

    public DaySignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The same params object sizes this view and is reused when `signLayout` is added as its
        // child.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so its size comes from the params given to `addView` below.
        signLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_day_sign, null);
        authorText = (NTTextView) SkinManager.findView(signLayout, R.id.tv_author);
        titleText = (NTTextView) SkinManager.findView(signLayout, R.id.tv_title);
        contentText = (TextViewVertical) SkinManager.findView(signLayout, R.id.tv_content);
        lunarText = (NTTextView) SkinManager.findView(signLayout, R.id.tv_lunar);
        timeText = (NTTextView) SkinManager.findView(signLayout, R.id.tv_time);
        tagText = (NTTextView) SkinManager.findView(signLayout, R.id.tv_tag);
        shareLayout = (LinearLayout) SkinManager.findView(signLayout, R.id.ll_share);
        praiseIcon = (ImageView) SkinManager.findView(signLayout, R.id.iv_praise);
        praiseText = (NTTextView) SkinManager.findView(signLayout, R.id.tv_praise);
        praiseLayout = (LinearLayout) SkinManager.findView(signLayout, R.id.ll_praise);
        timeShareText = (NTTextView) SkinManager.findView(signLayout, R.id.tv_time_share);
        tagText.setText("\u4e2d\u533b\u5bb6\u65e5\u7b7e");
        // The share views are created here, so `setData` can fill both sets at any time after
        // construction.
        initShareView();
        addView(signLayout, lp);
    }

    private void initShareView() {
        shareRootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_day_sign_share, null);
        lotView = SkinManager.findView(shareRootLayout, R.id.lot_view2);

        topView = SkinManager.findView(shareRootLayout, R.id.top_view);
        shareAuthorText = (NTTextView) SkinManager.findView(shareRootLayout, R.id.tv_author);
        shareTitleText = (NTTextView) SkinManager.findView(shareRootLayout, R.id.tv_title);
        shareContentText = (TextViewVertical) SkinManager.findView(shareRootLayout, R.id.tv_content);
        shareLunarText = (NTTextView) SkinManager.findView(shareRootLayout, R.id.tv_lunar);
        shareTagText = (NTTextView) SkinManager.findView(shareRootLayout, R.id.tv_tag);
        shareTimeText = (NTTextView) SkinManager.findView(shareRootLayout, R.id.tv_time_share);
        shareTagText.setText("\u4e2d\u533b\u5bb6\u65e5\u7b7e");
        // The product is taken before the integer division, e.g. a 1080x1920 screen gives the
        // spacer 1080x1280.
        LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(AppConfig.SCREEN_WIDTH,
                AppConfig.SCREEN_HEIGHT * 2 / 3);
        topView.setLayoutParams(topLp);
    }

    /**
     * With a null record the praise button is disabled and both content views get a fixed
     * placeholder; every other label keeps its earlier text.
     */
    public void setData(LotsDao.LotItem record) {
        if (record == null) {
            praiseLayout.setEnabled(false);
            contentText.setText("\u4e3a\u4e2d\u533b\u521b\u9020\u8054\u7ed3");
            shareContentText.setText("\u4e3a\u4e2d\u533b\u521b\u9020\u8054\u7ed3");
        } else {
            try {
                // On a parse failure the stack trace is printed and `lot` keeps whatever value it
                // held before.
                lot = KModelTopic.KLot.parseFrom(record.data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "setData()", lot.getRef(), lot.getTitle(), lot.getContent(),
                    lot.getLunar(), lot.getDay(), lot.getWeek());
            authorText.setText(lot.getRef());
            titleText.setText(lot.getTitle());
            contentText.setText(lot.getContent());
            // The 12dp spacing is converted to pixels for the current screen density; it is set
            // only on the visible content view.
            contentText.setLineSpace(ImageUtils2.dpToPx(getContext(), 12.0F));
            lunarText.setText(lot.getLunar());
            tagText.setText("\u4e2d\u533b\u5bb6\u65e5\u7b7e");
            // The lot's day is formatted with a month-day pattern and the weekday is appended
            // after a space; the same string goes to `timeShareText` and `shareTimeText`.
            timeText.setText(DateUtil.formatTime(lot.getDay(), "MM\u6708dd\u65e5") + " " + lot.getWeek());

            timeShareText.setText(DateUtil.formatTime(lot.getDay(), "MM\u6708dd\u65e5")
                    + " " + lot.getWeek());

            // The listeners are reassigned on every call to `setData`, replacing the previous
            // ones.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFullScreen();
                }
            });

            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the lot's current liked flag; the callback receives the resulting
                    // liked state and the new total.
                    FollowEngine.likeLot(lot.getLotId(), lot.getLiked(),
                            new FollowEngine.LotLikeCallback() {
                                @Override
                                public void onLotLikeChanged(final boolean liked, final int likeSum) {

                                    // The saved record carries only the rebuilt lot bytes and its
                                    // day; the builder copies the lot, changing only liked and
                                    // likeSum.
                                    LotsDao store = new LotsDao(getContext());
                                    LotsDao.LotItem record = new LotsDao.LotItem();
                                    lot = KModelTopic.KLot.newBuilder(lot)
                                            .setLiked(liked)
                                            .setLikeSum(likeSum)
                                            .build();
                                    record.data = lot.toByteArray();
                                    record.day = lot.getDay();
                                    store.saveItem(record);

                                    // Binding and animation are posted to the UI thread through
                                    // `ThreadPool`, since Android views may only be touched from
                                    // that thread.
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            lot = KModelTopic.KLot.newBuilder(lot)
                                                    .setLiked(liked)
                                                    .setLikeSum(likeSum)
                                                    .build();
                                            FollowEngine.bindLot(praiseText, praiseIcon, lot);
                                            ViewAnimations.playScaleAnimation(praiseIcon);
                                        }
                                    }));
                                }
                            });
                }
            });

            // The button is enabled only after its listener exists, undoing the disable from the
            // null-record branch.
            praiseLayout.setEnabled(true);
            FollowEngine.bindLot(praiseText, praiseIcon, lot);

            // The share copy receives the same lot, so a captured bitmap matches the visible card.
            setShareViewData(lot);
        }

    }

    /**
     * Mirrors the visible labels onto the share layout, without the extra line spacing.
     */
    private void setShareViewData(KModelTopic.KLot lot) {
        shareAuthorText.setText(lot.getRef());
        shareTitleText.setText(lot.getTitle());
        shareContentText.setText(lot.getContent());
        shareLunarText.setText(lot.getLunar());
        shareTagText.setText("\u4e2d\u533b\u5bb6\u65e5\u7b7e");
        shareTimeText.setText(DateUtil.formatTime(lot.getDay(), "MM\u6708dd\u65e5")
                + " " + lot.getWeek());
    }

    /**
     * Starts `FullScreenActivity` for a result with request code 10. The context is cast to
     * `BaseActivity`, so this view must live inside one or the cast throws.
     */
    private void openFullScreen() {
        Intent intent = new Intent(getContext(), FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_FILE_URL_LIST);
        intent.putExtra("fs.v5", 99);
        intent.putExtra("fs.v8", "日签");
        ActivityUtil.startActivityResult((BaseActivity) getContext(), intent,
                10);
    }

    /**
     * Measures the root with UNSPECIFIED specs so it takes its natural size, lays it out at the
     * origin, then copies its drawing cache into a new bitmap. Returns null when no cache could be
     * built.
     */
    public static Bitmap captureView(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        root.getMeasuredWidth();
        root.getMeasuredHeight();
        root.getWidth();
        root.getHeight();

        root.buildDrawingCache();
        root.setDrawingCacheEnabled(true);
        Bitmap cache = root.getDrawingCache();
        // The copy is needed because disabling the drawing cache on the next line destroys the
        // cached bitmap.
        Bitmap bmp = cache == null ? null : Bitmap.createBitmap(cache);
        root.setDrawingCacheEnabled(false);
        if (bmp == null) {
            return null;
        } else {
            return bmp;
        }
    }

    /**
     * `lotView`'s root is `shareRootLayout`, since that layout was inflated with no parent, so the
     * whole share layout is captured.
     */
    public Bitmap getShareBitmap() {
        return captureView(lotView);
    }
}
