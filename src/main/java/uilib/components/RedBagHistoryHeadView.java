/*
 * A header for a red bag history list that shows an avatar, a received-or-sent label, a count and
 * a total amount. The constructors inflate the layout and bind the four views into it. setType
 * sets the label and loads the avatar from the user info held by NetworkEngine. setData fills in
 * the count and the amount.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import unnamed.NetworkEngine;
import unnamed.ViewInflater;
import unnamed.PriceFormatter;

/**
 * 红包历史 header
 */
public class RedBagHistoryHeadView extends LinearLayout {
    @BindView(R.id.iv_avatar)
    NtBorderImageView ivAvatar;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_type)
    TextView tvType;

    public RedBagHistoryHeadView(Context context) {
        super(context);
        initView(context);
    }

    public RedBagHistoryHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_redbag_history_head, null);
        ButterKnife.bind(RedBagHistoryHeadView.this, view);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Type 1 shows 共收到 and type 2 shows 共发出. Any other value leaves the label as the layout set
     * it, but the avatar still loads in every case. NetworkEngine's user info and its avatar must
     * be non-null here.
     */
    public void setType(int type) {
        if (type == 1) {
            tvType.setText("共收到");
        } else if (type == 2) {
            tvType.setText("共发出");
        }

        ivAvatar.setCoverTyoe(2);
        GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), ivAvatar,
                NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl(), 4,
                R.drawable.info_avatar_default);
    }

    /**
     * A null record is ignored and the previous texts stay. Otherwise num is shown as plain text
     * and money through formatPrice.
     */
    public void setData(KModelTopic.SCGetMyRedPackage data) {
        if (data == null) {
            return;
        }
        tvNum.setText("" + data.getNum());
        tvCount.setText(PriceFormatter.formatPrice(true, data.getMoney()));
    }
}
