/*
 * Shows one daily lot card twice in the same layout: a visible copy, and a share copy inside
 * llDaySignShare that is captured as a bitmap for saving or sharing. initView inflates the layout,
 * binds the annotated fields through ButterKnife and attaches the root. refreshViews fills both
 * copies from the inherited item, and clearViews blanks them. Taps on the down icon, share icon
 * and praise row go to onClick, where the praise path stores the new like state in LotsDao and
 * then, on the UI thread, updates item and the praise views if the card still shows the same lot.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.TextViewVertical;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;

import unnamed.AlertDialogs;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager;
import unnamed.DateUtil;
import unnamed.FollowEngine;
import unnamed.ImageUtils2;
import unnamed.ImportPage;
import unnamed.Logger;
import unnamed.LotsDao;
import unnamed.PriceFormatter;
import unnamed.ViewAnimations;
import unnamed.ViewInflater;

/**
 * The bound KModelTopic.KLot is held in the inherited item field, which refreshViews and onClick
 * read.
 */
public class NTDaySignItemView extends BaseItemView<KModelTopic.KLot> {
    /**
     * These fields are filled by ButterKnife.bind in initView; they stay null before that and
     * become null again after the binder's unbind.
     */
    @BindView(R.id.tv_lunar_share)
    NTTextView tvLunarShare;
    @BindView(R.id.tv_content_share)
    TextViewVertical tvContentShare;
    @BindView(R.id.tv_title_share)
    NTTextView tvTitleShare;
    @BindView(R.id.tv_author_share)
    NTTextView tvAuthorShare;
    @BindView(R.id.tv_time_share)
    NTTextView tvTimeShare;
    /**
     * Container of the share copy, which captureView turns into the bitmap used both for saving
     * and for sharing.
     */
    @BindView(R.id.ll_day_sign_share)
    LinearLayout llDaySignShare;
    @BindView(R.id.tv_lunar)
    NTTextView tvLunar;
    @BindView(R.id.tv_content)
    TextViewVertical tvContent;
    @BindView(R.id.tv_title)
    NTTextView tvTitle;
    @BindView(R.id.tv_author)
    NTTextView tvAuthor;
    @BindView(R.id.tv_time)
    NTTextView tvTime;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_praise)
    NTTextView tvPraise;
    @BindView(R.id.ll_praise)
    LinearLayout llPraise;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.iv_praise)
    ImageView ivPraise;

    public NTDaySignItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTDaySignItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs the parent's touch result under the CheckClick tag and returns it unchanged.
        boolean result = super.onTouchEvent(event);
        Logger.trace("CheckClick", "NTCardInfoItemView onTouchEvent", result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        View rootView = ViewInflater.inflate(R.layout.list_item_day_sign, null);
        // These params are the ones the root gets when it is added below: full size, centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Fields are looked up in rootView rather than in this view, because rootView is not yet a
        // child until the next line.
        ButterKnife.bind(this, rootView);
        addView(rootView, layoutParams);
    }

    @Override
    public void refreshViews() {
        // Redraws both copies from item, so item must be non-null when the base class calls this.
        bindLot(item);
    }

    @Override
    public void clearViews() {
        // Only texts are blanked; the praise icon and the line spacing keep their last state until
        // the next bind.
        tvAuthor.setText("");
        tvTitle.setText("");
        tvContent.setText("");
        tvLunar.setText("");
        tvTime.setText("");
        tvAuthorShare.setText("");
        tvTitleShare.setText("");
        tvContentShare.setText("");
        tvLunarShare.setText("");
        tvTimeShare.setText("");
        tvPraise.setText("");
    }

    private void bindLot(KModelTopic.KLot item) {
        tvAuthor.setText(item.getRef());
        tvTitle.setText(item.getTitle());
        // 8 dp is converted to pixels and set as line spacing before the text, once for each
        // vertical text view.
        tvContent.setLineSpace(ImageUtils2.dpToPx(getContext(), 8.0F));
        tvContent.setText(item.getContent());
        tvLunar.setText(item.getLunar());
        tvTime.setText(DateUtil.formatTime(item.getDay(), "MM月dd日") + " " + item.getWeek());

        // The share copy gets exactly the same values, so the captured bitmap matches what is on
        // screen.
        tvAuthorShare.setText(item.getRef());
        tvTitleShare.setText(item.getTitle());
        tvContentShare.setLineSpace(ImageUtils2.dpToPx(getContext(), 8.0F));
        tvContentShare.setText(item.getContent());
        tvLunarShare.setText(item.getLunar());
        tvTimeShare.setText(DateUtil.formatTime(item.getDay(), "MM月dd日") + " " + item.getWeek());

        // FollowEngine fills the praise count and icon from the lot's like state; onClick calls it
        // again after a like change.
        FollowEngine.bindLot(tvPraise, ivPraise, item);
    }

    /**
     * One handler for the three clickable views, reached through the debounced listeners the
     * binder attaches.
     */
    @OnClick({R.id.iv_down, R.id.iv_share, R.id.ll_praise})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_down:
                // A single-option menu. The selected label is compared with that option before the
                // share layout is captured and saved locally.
                AlertDialogs.showRadioMenu(getContext(), "", new String[]{"保存到本地"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String s) {
                        if ("保存到本地".equals(s)) {
                            BitmapCacheManager.saveToLocal2(getContext(), BitmapCacheManager.captureView(llDaySignShare));
                        }
                    }
                }, null);
                break;
            case R.id.iv_share:
                // Sharing needs a listener that implements LotItemCallback; with any other
                // listener, or none, the tap does nothing.
                if (listener != null && listener instanceof ImportPage.LotItemCallback) {
                    ((ImportPage.LotItemCallback) listener).onShowImage(item, BitmapCacheManager.captureView(llDaySignShare));
                }
                break;
            case R.id.ll_praise:
                // The clicked lot is kept in a final local because item may be replaced by a
                // rebind before the like result comes back.
                final KModelTopic.KLot clickedLot = item;
                // The lot id and its current liked flag go to FollowEngine, whose callback reports
                // the resulting liked flag and like count.
                FollowEngine.likeLot(clickedLot.getLotId(), clickedLot.getLiked(), new FollowEngine.LotLikeCallback() {
                    @Override
                    public void onLotLikeChanged(final boolean liked, final int likeSum) {
                        LotsDao dao = new LotsDao(getContext());
                        LotsDao.LotItem lotsItem = new LotsDao.LotItem();
                        // The clicked lot is rebuilt here and serialized before the UI thread runs,
                        // so the stored copy already carries the new liked state and like count.
                        final KModelTopic.KLot updatedLot = KModelTopic.KLot.newBuilder(clickedLot).setLiked(liked).setLikeSum(likeSum).build();
                        // The stored row holds the serialized lot together with its day.
                        lotsItem.data = updatedLot.toByteArray();
                        lotsItem.day = updatedLot.getDay();
                        dao.saveItem(lotsItem);

                        // UI changes are posted to the UI thread through ThreadPool instead of
                        // being made on the callback's thread.
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The view is only updated while it still shows the clicked lot.
                                if (item == null || !String.valueOf(item.getLotId()).equals(String.valueOf(clickedLot.getLotId()))) {
                                    return;
                                }
                                // The new state is built from the current item, not from
                                // clickedLot, so every other field of the item now shown is kept.
                                item = KModelTopic.KLot.newBuilder(item).setLiked(liked).setLikeSum(likeSum).build();
                                FollowEngine.bindLot(tvPraise, ivPraise, item);
                                // The scale animation plays only after the icon has been rebound
                                // to the new state.
                                ViewAnimations.playScaleAnimation(ivPraise);
                            }
                        }));
                    }
                });
                break;
            default:
                break;
        }
    }

}
