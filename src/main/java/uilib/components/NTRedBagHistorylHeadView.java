/*
 * Builds the header of a red-packet detail screen: the sender's name and avatar, the amount the
 * current user got, a status line, a hint and an empty-state block. The constructors inflate and
 * bind the layout. setData fills the name, amount, hint and avatar from a grab result. setInfo
 * writes the status line and, for most statuses, replaces the amount. The status text depends on
 * whether the package's sender has the same user name as the logged-in user, and only the sender
 * sees money totals. The return, history and title views are exposed so the host screen can wire
 * them up.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.GlideImageLoader;

public class NTRedBagHistorylHeadView extends LinearLayout {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_history)
    TextView tvHistory;
    @BindView(R.id.iv_avatar)
    NtBorderImageView ivAvatar;
    @BindView(R.id.tv_name)
    NTTextView tvName;
    @BindView(R.id.tv_count)
    NTTextView tvCount;
    @BindView(R.id.tv_status)
    NTTextView tvStatus;
    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;
    @BindView(R.id.tv_hint)
    NTTextView tvHint;
    @BindView(R.id.tv_titile)
    TextView tvTitile;

    public NTRedBagHistorylHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTRedBagHistorylHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires the header layout's root to be a LinearLayout.
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_redbag_history_top, null);
        ButterKnife.bind(this, layout);
        this.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }


    public void setData(KModelTopic.SCGrabRedPackage scgrp) {
        if (scgrp == null) {
            return;
        }
        // The hint uses INVISIBLE and not GONE, so it keeps its space and the header height does
        // not shift when the user got nothing.
        if (scgrp.getOwnMoney() > 0) {
            tvHint.setVisibility(VISIBLE);
        } else {
            tvHint.setVisibility(INVISIBLE);
        }
        tvName.setText(scgrp.getUserInfo().getNickName() + "的红包");
        tvCount.setText(PriceFormatter.formatMoney(false, scgrp.getOwnMoney()) + "元");
        ivAvatar.setCoverTyoe(2);
        GlideImageLoader.getInstance().loadRelativeImageWithSize(this.getContext(), ivAvatar, scgrp.getUserInfo().getAvatar().getRelativeUrl(), 4, R.drawable.info_avatar_default);
    }

    public View getReturnView() {
        return ivReturn;
    }

    public View getHistoryView() {
        return tvHistory;
    }

    public View getTitleView() {
        return tvTitile;
    }

    /**
     * Both ids are routed here but neither case acts. A host that calls setOnClickListener on the
     * view from getReturnView or getHistoryView replaces the listener that calls this method.
     */
    @OnClick({R.id.iv_return, R.id.tv_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                break;
            case R.id.tv_history:
                break;
        }
    }

    public void setEmptyViewVisible(boolean visible) {
        // Unlike the hint, the empty block is taken out of the layout when hidden.
        viewEmpty.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInfo(KModelTopic.SCGetRedPackageInfo info) {
        if (info == null) {
            return;
        }
        // The status line becomes visible for any non-null info, including the unavailable case at
        // the end.
        tvStatus.setVisibility(VISIBLE);
        // For ERPKS_PROCESS the amount view is left alone, so it keeps what setData wrote. For
        // example, with 3 of 10 grabbed, others see "领取3/10个", while the sender also sees grabbed
        // money over total money.
        if (info.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_PROCESS) {
            if (info.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                tvStatus.setText("已领取" + info.getGrabNum() + "/" + info.getNum() + "个，共" + PriceFormatter.formatMoney(false, info.getGrabMoney()) + "/" + PriceFormatter.formatMoney(false, info.getMoney()) + "元");
            } else {
                tvStatus.setText("领取" + info.getGrabNum() + "/" + info.getNum() + "个");
            }
        } else if (info.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_LEAD_END) {
            if (info.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                tvStatus.setText(info.getNum() + "个红包，" + unnamed.DateUtil.formatDuration(info.getSeconds()) + "被抢光，共" + PriceFormatter.formatMoney(false, info.getMoney()) + "元");
            } else {
                tvStatus.setText(info.getNum() + "个红包，" + unnamed.DateUtil.formatDuration(info.getSeconds()) + "被抢光");
            }
            if (info.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.formatMoney(false, info.getOwnMoney()) + "元");
            } else {
                tvCount.setText("红包被抢完了");
            }
        } else if (info.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_EXPRESS) {
            if (info.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                if (info.getGrabNum() == info.getNum()) {
                    tvStatus.setText(info.getNum() + "个红包，" + unnamed.DateUtil.formatDuration(info.getSeconds()) + "被抢光，共" + PriceFormatter.formatMoney(false, info.getMoney()) + "元");
                } else {
                    tvStatus.setText("红包已过期，已领取" + info.getGrabNum() + "/" + info.getNum() + "个，共" + PriceFormatter.formatMoney(false, info.getGrabMoney()) + "/" + PriceFormatter.formatMoney(false, info.getMoney()) + "元");
                }
            } else {
                if (info.getGrabNum() == info.getNum()) {
                    tvStatus.setText(info.getNum() + "个红包，" + unnamed.DateUtil.formatDuration(info.getSeconds()) + "被抢光");
                } else {
                    tvStatus.setText("领取" + info.getGrabNum() + "/" + info.getNum() + "个");
                }
            }
            if (info.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.formatMoney(false, info.getOwnMoney()) + "元");
            } else {
                tvCount.setText("红包已过期");
            }
        } else if (info.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_DEL) {
            if (info.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                if (info.getGrabNum() == info.getNum()) {
                    tvStatus.setText(info.getNum() + "个红包，" + unnamed.DateUtil.formatDuration(info.getSeconds()) + "被抢光，共" + PriceFormatter.formatMoney(false, info.getMoney()) + "元");
                } else {
                    tvStatus.setText("红包已过期，已领取" + info.getGrabNum() + "/" + info.getNum() + "个，共" + PriceFormatter.formatMoney(false, info.getGrabMoney()) + "/" + PriceFormatter.formatMoney(false, info.getMoney()) + "元");
                }
            } else {
                if (info.getGrabNum() == info.getNum()) {
                    tvStatus.setText(info.getNum() + "个红包，" + unnamed.DateUtil.formatDuration(info.getSeconds()) + "被抢光");
                } else {
                    tvStatus.setText("领取" + info.getGrabNum() + "/" + info.getNum() + "个");
                }
            }
            if (info.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.formatMoney(false, info.getOwnMoney()) + "元");
            } else {
                tvCount.setText("红包已过期");
            }
        } else {
            tvStatus.setText("红包不可用");
            tvCount.setText("红包不可用");
        }

    }
}
