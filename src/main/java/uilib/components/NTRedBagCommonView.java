/*
 * Shows one red-packet card with the sender's nickname plus a suffix and a claim button whose text
 * and background show whether the topic was grabbed. The constructors inflate the card layout and
 * bind its views. showTopic then fills the views and subscribes a weakly held observer to event
 * 10114. When that event carries a topic with the same id as the shown one, the button switches to
 * the claimed look. Tapping the button opens GetRedBagActivity with the topic, but only after
 * showTopic has stored a context and only if the topic has a red-package id.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GetRedBagActivity;

import java.lang.ref.WeakReference;

import cyviro.model.KModelCell;

import unnamed.EventCenter;
import unnamed.ViewInflater;
import unnamed.StringUtils;

public class NTRedBagCommonView extends LinearLayout {

    @BindView(R.id.tv_bag_name)
    NTTextView tvBagName;
    @BindView(R.id.tv_get_redbag)
    NTTextView tvGetRedbag;
    @BindView(R.id.view_bag)
    RelativeLayout viewBag;
    /**
     * showTopic sets this before it sets the context and before it registers the listener, so
     * updateGrabStatus and onClick can read it without a null check.
     */
    KModelCell.KTopic topic;
    private Context context;
    /**
     * The observer reaches this view only through a weak reference, so the event registration
     * alone does not keep the view alive.
     */
    private CommonViewObserver observer = new CommonViewObserver(new WeakReference<>(this));

    public NTRedBagCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTRedBagCommonView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = ViewInflater.inflate(R.layout.layout_redbag_common, null);
        // ButterKnife fills the annotated fields from this inflated tree, and every other method
        // relies on those fields being set here.
        ButterKnife.bind(this, view);
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showTopic(Context context, KModelCell.KTopic topic) {
        if (topic == null) {
            return;
        }
        this.topic = topic;
        // With a null context the topic is still recorded, but the views are left untouched and no
        // listener is registered, so the button neither opens anything nor updates later.
        if (context == null) {
            return;
        }
        this.context = context;
        tvBagName.setText(topic.getPublisherId().getNickName() + "的红包");
        if (topic.getGrabbed()) {
            tvGetRedbag.setText("已领取");
            tvGetRedbag.setTextColor(this.getContext().getResources().getColor(R.color.white_text_90));
            tvGetRedbag.setBackgroundResource(R.drawable.bt_red_bg_got);
        } else {
            tvGetRedbag.setText("领取");
            tvGetRedbag.setTextColor(this.getContext().getResources().getColor(R.color.white_text_90));
            tvGetRedbag.setBackgroundResource(R.drawable.bt_red_bg_get);
        }
        // This runs on every showTopic call that gets this far.
        EventCenter.getInstance().addListener(10114, observer);
    }

    public void resetBagLayout() {
        if (viewBag == null) {
            return;
        }
        // The new params carry no layout rules, so any placement or margins from the layout file
        // are replaced by full width, content height and zero margins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        viewBag.setLayoutParams(lp);
    }

    private void updateGrabStatus(KModelCell.KTopic topic) {
        if (topic == null) {
            return;
        }
        if (tvGetRedbag == null) {
            return;
        }
        // Only an event for the shown topic's id marks the button claimed; events for other topics
        // leave it as it is.
        if (topic.getId().equals(this.topic.getId())) {
            tvGetRedbag.setText("已领取");
            tvGetRedbag.setTextColor(this.getContext().getResources().getColor(R.color.white_text_90));
            tvGetRedbag.setBackgroundResource(R.drawable.bt_red_bg_got);
        }
    }

    static class CommonViewObserver implements Observer {
        WeakReference<View> viewRef;

        public CommonViewObserver(WeakReference<View> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void onNotify(Object e, int eventId, Object... args) {
            switch (eventId) {
                case 10114:
                    // The view may have been collected between notifications, and the later null
                    // check also covers the referent being cleared between the two get calls.
                    if (viewRef.get() != null) {
                        NTRedBagCommonView view = (NTRedBagCommonView) viewRef.get();
                        if (view == null) {
                            return;
                        }
                        view.updateGrabStatus((KModelCell.KTopic) args[0]);
                    }
                    break;
            }
        }
    }

    public void clearBagName() {
        tvBagName.setText("");
    }

    @OnClick(R.id.tv_get_redbag)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_redbag:
                // The context is only set together with a non-null topic, so a non-null context
                // also means the topic is present.
                if (context == null) {
                    return;
                }
                // An empty red-package id leaves nothing to claim, so no screen is opened.
                if (StringUtils.isEmpty(topic.getRedPackageId())) {
                    return;
                }
                Intent intent = new Intent(context, GetRedBagActivity.class);
                intent.putExtra("obj0", topic);
                context.startActivity(intent);
                break;
        }
    }
}
