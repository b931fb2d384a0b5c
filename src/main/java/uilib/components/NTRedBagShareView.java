/*
 * Shows a share card for a grabbed red packet: the amount the user got, the logged-in user's
 * nickname with a "grabbed a cash red packet" suffix, an avatar and a QR code image. The
 * constructors inflate and bind the layout, and setData then fills the views from one grab result.
 * getShareView hands out the bound container so callers can work with the whole card.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.GlideImageLoader;

public class NTRedBagShareView extends LinearLayout {
    @BindView(R.id.iv_avatar)
    NtBorderImageView ivAvatar;
    @BindView(R.id.tv_name)
    NTTextView tvName;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.iv_qrcode)
    NtBorderImageView ivQrcode;
    @BindView(R.id.view_share)
    RelativeLayout viewShare;

    public NTRedBagShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTRedBagShareView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires the share layout's root to be a RelativeLayout.
        RelativeLayout layout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_redbag_share, null);
        ButterKnife.bind(this, layout);
        this.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

    }

    public View getShareView() {
        return viewShare;
    }

    public void setData(KModelTopic.SCGrabRedPackage scgrp) {
        if (scgrp == null) {
            return;
        }
        tvCount.setText(PriceFormatter.formatMoney(false, scgrp.getOwnMoney()) + "元");
        // The name comes from the logged-in user, while the avatar below comes from the grab
        // result's user info, so the two can belong to different users.
        tvName.setText(NetworkEngine.getInstance().getUserInfo().getNickName() + "抢到了现金红包");
        ivAvatar.setCoverTyoe(2);
        GlideImageLoader.getInstance().loadRelativeImageWithSize(this.getContext(), ivAvatar, scgrp.getUserInfo().getAvatar().getRelativeUrl(), 4, R.drawable.info_avatar_default);
        // The QR code is loaded from the relative path in the grab result, with image_defalut
        // passed as its default image.
        GlideImageLoader.getInstance().loadRelativeImageWithSize(this.getContext(), ivQrcode, scgrp.getQrcode(), 3, R.drawable.image_defalut);
    }
}
