/*
 * Custom vertical LinearLayout that shows a check-in (clock) entry for a subscription.
 * Construction inflates the clock layout, binds its four child views and adds the layout as the
 * only child. setData then either hides the row or fills the title, image, count and a click that
 * opens the subject detail page. That data is parsed from the item's UI and operation protobuf
 * bytes.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import cyviro.model.KModelCell;
import cyviro.model.KModelSubscribe;

import unnamed.ActivityUtil;
import unnamed.GlideImageLoader;
import unnamed.ViewInflater;

public class NTOrderColumnClockView extends LinearLayout {


    @BindView(R.id.ll_clock)
    LinearLayout mLinearLayoutClock;
    @BindView(R.id.iv_clock_image)
    NtBorderImageView mNtBorderImageViewClockImage;
    @BindView(R.id.tv_clock_des)
    NTTextView mNTTextViewClockDes;
    @BindView(R.id.tv_clock_num)
    NTTextView mNTTextViewClockNum;

    public NTOrderColumnClockView(Context context) {
        super(context);
        initView(context);
    }

    public NTOrderColumnClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // One params object serves both this view and the inflated child: full width, content
        // height, centered.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER;
        this.setLayoutParams(ll);
        setOrientation(VERTICAL);
        // Inflated without a parent, so its root layout params are not applied. The binding below
        // must run before any field is used, and addView attaches the tree afterwards.
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_clock_view, null);
        ButterKnife.bind(this, layout);

        mNtBorderImageViewClockImage.setCoverTyoe(2);

        this.addView(layout, ll);
    }


    public void setData(KModelSubscribe.KSubscribeDetail subscribeDetail) {
        // When clocking is off, only the row is hidden. Text, image and listener set by an earlier
        // call stay in place.
        if (subscribeDetail.getCanClock()) {
            mLinearLayoutClock.setVisibility(VISIBLE);
            KModelCell.KNtItem item = subscribeDetail.getNtItem();
            KModelCell.KUiInfo uiInfo = null;
            try {
                uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            KModelCell.KOpSubject opSubject = null;
            try {
                opSubject = KModelCell.KOpSubject.parseFrom(item.getOpData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // Read into a final local so the click listener captures the ID as it was at this
            // call.
            final String subjectId = opSubject.getSubjectId();
            mNTTextViewClockDes.setText(uiInfo.getTitle());
            GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewClockImage, uiInfo.getImageUrl().getRelativeUrl(), 3);

            mNTTextViewClockNum.setText(subscribeDetail.getClockNum() + "人打卡");
            mLinearLayoutClock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.openSubjectDetail(getContext(), subjectId);
                }
            });
        } else {
            mLinearLayoutClock.setVisibility(GONE);
        }

    }


}
