/*
 * A list row for a paid answer: the doctor's avatar and name, the price or a free label, the
 * question, the answer, view and like counts, and a like icon. initView inflates and binds the
 * layout once. refreshViews fills the row from the base class's item through bindData, and
 * clearViews blanks it. A tap on the like icon sends a like request whose LikeCallback holds the
 * row weakly along with the item. A successful result is applied on the UI thread, and only if the
 * row still shows that item.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;

import cyviro.model.KModelCell.KQaAskDetail;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.FollowEngine;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTMySeeItemView extends BaseItemView<KQaAskDetail> {
    @BindView(R.id.iv_image)
    NtBorderImageView mNtBorderImageView;

    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;

    @BindView(R.id.tv_money)
    NTTextView mNTTextViewMoney;

    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;

    @BindView(R.id.tv_content)
    NTTextView mNTTextViewContent;

    @BindView(R.id.tv_value)
    NTTextView mNTTextViewValue;

    @BindView(R.id.iv_like)
    ImageView mImageViewLike;

    /**
     * A callback tied to no item; each like request uses its own callback tied to its item. It
     * holds the row only weakly, so a pending like request does not keep the row in memory.
     */
    private LikeCallback likeCallback = new LikeCallback(this);

    public NTMySeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTMySeeItemView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Logs each dispatch result and action name under the CheckClick tag, then returns the
        // result unchanged.
        Logger.log("CheckClick", "NTNewTopicView dispatchTouchEvent", result, PriceFormatter.actionName(ev.getAction()));
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouch = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTNewTopicView onTouchEvent", onTouch, PriceFormatter.actionName(event.getAction()));
        return onTouch;
    }

    public void initView(Context context) {
        View view = ViewInflater.inflate(R.layout.layout_qa_ask, null);
        ButterKnife.bind(this, view);
        mNtBorderImageView.setCoverTyoe(2);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(view, layoutParams);
    }


    @Override
    public void refreshViews() {
        bindData(item);
    }

    @Override
    public void clearViews() {
        mNtBorderImageView.setImageResource(R.drawable.info_avatar_default);
        mNTTextViewName.setText("");
        mNTTextViewMoney.setText("");
        mNTTextViewTitle.setText("");
        mNTTextViewContent.setText("");
        mNTTextViewValue.setText("");
        // The like icon starts hidden, and bindData shows it again only for answers the user has
        // paid to see.
        mImageViewLike.setVisibility(GONE);
    }

    private void bindData(final KQaAskDetail detail) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageView, detail.getDoctor().getAvatar().getRelativeUrl(), 4);
        mNTTextViewName.setText(detail.getDoctor().getNickName() + "的回答");
        // A zero price shows a free label instead of a formatted amount. The cast selects the
        // formatPrice overload that takes a double.
        if (detail.getAskMoney() == 0) {
            mNTTextViewMoney.setText("免费");
        } else {
            mNTTextViewMoney.setText(PriceFormatter.formatPrice(true, (double) detail.getAskMoney()));
        }

        mNTTextViewTitle.setText(detail.getContent());
        // The answer text is hidden when empty. getQaAnswerDetail is dereferenced without a check,
        // so the item must carry an answer detail.
        if (StringUtils.isEmpty(detail.getQaAnswerDetail().getContent())) {
            mNTTextViewContent.setVisibility(GONE);
        } else {
            mNTTextViewContent.setVisibility(VISIBLE);
            mNTTextViewContent.setText(detail.getQaAnswerDetail().getContent());
        }

        // For example, seeNum 40 and goodNum 6 give "40人围观，6人觉得值".
        mNTTextViewValue.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
        if (detail.getHasPaySee()) {
            mImageViewLike.setVisibility(VISIBLE);
        } else {
            mImageViewLike.setVisibility(GONE);
        }
        // The liked state is drawn before the listener is set. The listener reads that state back
        // from the icon's tag as a Boolean, so the tag must hold one by the time of a tap.
        updateLikeState(detail.getHasGood());
        mImageViewLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean good = (Boolean) mImageViewLike.getTag();
                // Only an unliked answer sends a request, each with a new callback tied to this
                // item. The icon changes only when that callback reports success.
                if (!good)
                    FollowEngine.getInstance().goodQaAsk2(detail.getId(), new LikeCallback(NTMySeeItemView.this, detail));

            }
        });
    }

    private void updateLikeState(boolean good) {
        FollowEngine.setGoodIcon(mImageViewLike, good);
    }


    static class LikeCallback implements FollowEngine.GoodQaCallback {

        final private WeakReference<NTMySeeItemView> viewRef;

        /**
         * This is null for the shared callback built without an item, so that callback's identity
         * check only matches a row whose item is null.
         */
        final private KQaAskDetail detail;

        private LikeCallback(final NTMySeeItemView view) {
            this(view, null);
        }

        private LikeCallback(final NTMySeeItemView view, final KQaAskDetail detail) {
            viewRef = new WeakReference<NTMySeeItemView>(view);
            this.detail = detail;
        }

        @Override
        public void onGoodQaResult(final boolean good) {
            // The result is handed to the UI thread whatever thread delivers it, because the icon
            // may only be changed there.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (good) {
                        // the view may already have been collected
                        NTMySeeItemView view = viewRef.get();
                        // The item is compared by identity, so a row rebound to an equal but
                        // different object is also left alone.
                        if (view != null && view.item == detail) {
                            // The row may since have been bound to another item, so it is
                            // updated only while it still shows the item the request was for.
                            view.updateLikeState(good);
                        }
                    }
                }
            }));
        }
    }
}
