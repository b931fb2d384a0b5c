/*
 * Ranking row for one KMaster item. initLayout inflates the row layout and binds its views,
 * clearViews resets them to defaults, and refreshViews fills them from the inherited item and
 * index. The touch overrides only log each event's action and the super result; they do not change
 * how touches are handled.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.ViewInflater;

public class NTMasterItemView extends BaseItemView<KModelTeam.KMaster> {
    @BindView(R.id.iv_avatar)
    public NtBorderImageView mNtBorderImageViewAvatar;                 //头像
    @BindView(R.id.tv_nick)
    public NTTextView mNTTextViewNick;                                 //昵称
    @BindView(R.id.tv_intro)
    public NTTextView mNTTextViewIntro;                                //简介
    @BindView(R.id.tv_hot)
    public NTTextView mNTTextViewHot;                                  //热力值
    @BindView(R.id.iv_msb)
    public ImageView mImageViewMsb;                                    //前三图标
    @BindView(R.id.tv_rank)
    public NTTextView mNTTextViewRank;                                 //名次

    public NTMasterItemView(Context c) {
        super(c);
        initLayout(c);
    }

    public NTMasterItemView(Context c, AttributeSet attrs) {
        super(c, attrs);
        initLayout(c);
    }

    private void initLayout(Context context) {
        // The row itself fills its parent and centres vertically; the inflated child also fills
        // it, aligned left.
        LayoutParams rootlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootlp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(rootlp);
        setOrientation(VERTICAL);
        LinearLayout rootView = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_master, null);
        // Fills the @BindView fields from rootView; clearViews and refreshViews rely on this having run.
        ButterKnife.bind(NTMasterItemView.this, rootView);

        LayoutParams childlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        childlp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        addView(rootView, childlp);
    }

    @Override
    public void clearViews() {
        // The rank text is emptied here because refreshViews writes it only for index 3 and up.
        // Without this, a reused row could keep an old number. The medal icon is not touched here,
        // since refreshViews sets it in every branch.
        mNtBorderImageViewAvatar.setImageResource(R.drawable.info_avatar_default_big);
        mNTTextViewNick.setText("");
        mNTTextViewIntro.setText("");
        mNTTextViewHot.setText("");
        mNTTextViewRank.setText("");

    }

    @Override
    public void refreshViews() {
        KModelTeam.KMaster data = item;

        // The item's avatar must be non-null, since its URL is read without a check; the constant
        // 4 is passed through to the loader unchanged.
        GlideImageLoader.getInstance().loadRelativeImage(this.getContext(), mNtBorderImageViewAvatar, data.getAvatar().getRelativeUrl(), 4);
        mNTTextViewNick.setText(data.getNickName());
        mNTTextViewIntro.setText(data.getIntro());
        // The value is turned into text first, because TextView.setText with an int argument looks
        // up a string resource instead.
        mNTTextViewHot.setText(String.valueOf(data.getHot()));

        // The row's index 0, 1 and 2 get the top1 to top3 icons. From 3, the fourth row, the rank
        // number (index + 1) is shown instead.
        if(index == 0) {
            mImageViewMsb.setBackgroundResource(R.drawable.icon_msb_top1);
        } else if(index == 1) {
            mImageViewMsb.setBackgroundResource(R.drawable.icon_msb_top2);
        } else if(index == 2) {
            mImageViewMsb.setBackgroundResource(R.drawable.icon_msb_top3);
        } else {
            // Resource 0 clears any medal left from an earlier bind; index 4, for example, shows
            // rank "5".
            mImageViewMsb.setBackgroundResource(0);
            mNTTextViewRank.setText(String.valueOf(index + 1));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The super result is returned unchanged, so logging never alters whether the event is
        // consumed.
        boolean result = super.dispatchTouchEvent(ev);
        Logger.d("CheckClick", "NTRegistrationItemView dispatchTouchEvent", result, MotionEvent.actionToString(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        Logger.d("CheckClick", "NTRegistrationItemView onTouchEvent", result, MotionEvent.actionToString(ev.getAction()));
        return result;
    }
}
