/*
 * Shows the result of grabbing a red packet from a topic: amount, sender avatar, follow notice and
 * links to details, more packets or sharing. The constructor prepares the window and binds views,
 * so the layout exists before onCreate runs. onCreate sizes the content, styles the avatar and
 * sends the grab request. The network callback hands the reply to bindRedBag on the UI thread,
 * where the packet status selects the text and which sections show. onClick then acts on the
 * stored reply and topic.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RedBagHistoryActivity;
import com.belnora.zyj.ui.activity.RedBagSquareActivity;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.frame.UIActivity;

import android.support.annotation.NonNull;
import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.SafeDialog;
import unnamed.ToastUtil;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.StringUtils;

/**
 * Dialog that sends the grab request for a topic's red packet when created and shows the server's
 * reply.
 */
public class NTGetRedBagDialog extends SafeDialog {
    protected Context context;
    private View contentView;
    @BindView(R.id.iv_avatar)
    NtBorderImageView ivAvatar;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    @BindView(R.id.tv_detail)
    TextView tvDetail;

    @BindView(R.id.view_detail)
    RelativeLayout viewDetail;

    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.view_share)
    LinearLayout viewShare;
    @BindView(R.id.view_more)
    LinearLayout viewMore;
    /**
     * Last reply passed to bindRedBag; null until one arrives. It is handed to the history screen
     * from onClick.
     */
    KModelTopic.SCGrabRedPackage redBagResult;
    private KModelCell.KTopic topic;

    public NTGetRedBagDialog(Context context, KModelCell.KTopic topic) {
        super(context);
        this.context = context;
        this.topic = topic;
        // A UIActivity context gets this dialog registered as a destroy listener, so the activity
        // can act on it when it is destroyed.
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));
        contentView = ViewInflater.inflate(R.layout.layout_get_redbag, null);
        // Binding here, not in onCreate, makes ivAvatar and the other fields usable in initAvatar
        // and bindRedBag.
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is screen width minus 60 dp and height 63% of screen height. On a 1080x1920 screen
        // where 60 dp is 180 px, that gives 900 by 1209 (1920 * 0.63 = 1209.6, truncated).
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewInflater.screenWidth - ImageUtils2.dpToPx(context, 60),
                (int) (ViewInflater.screenHeight * 0.63));
        ll.gravity = Gravity.CENTER;
        // Calls the superclass two-argument setContentView directly, so the override below, with
        // its 5 dp margins, does not apply to this layout.
        super.setContentView(contentView, ll);
        initAvatar();
        requestRedBagInfo();
    }

    @Override
    public void setContentView(@NonNull View view) {

        if (view instanceof ListView) {
            setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.CENTER;
            ll.leftMargin = ImageUtils2.dpToPx(context, 5);
            ll.rightMargin = ImageUtils2.dpToPx(context, 5);
            ll.topMargin = ImageUtils2.dpToPx(context, 5);
            ll.bottomMargin = ImageUtils2.dpToPx(context, 5);
            setContentView(view, ll);
        }
    }

    private void initAvatar() {
        ivAvatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
        ivAvatar.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));

    }

    private void requestRedBagInfo() {
        // With no topic or an empty packet id, no request is sent and the dialog keeps its layout
        // defaults.
        if (topic == null || StringUtils.isEmpty(topic.getRedPackageId())) {
            return;
        }
        KModelTopic.CSGrabRedPackage.Builder builder =
                KModelTopic.CSGrabRedPackage.newBuilder()
                        .setRedPackageId(topic.getRedPackageId());
        NetworkEngine.getInstance()
                .sendItem2(
                        KCore.ECmd.Cmd_CSGrabRedPackage,
                        builder.build(),
                        false,
                        new NetworkCallback() {
                            @Override
                            public void onFinish(int serial, KCore.ECmd cmd, int errCode, int errDetailCode, String errMsg, GeneratedMessage message) {
                                // An error code alone shows a toast, but a reply that carries a
                                // message is still bound. Only a null message stops here.
                                if (errCode != 0 || errDetailCode != 0 || message == null) {
                                    ToastUtil.show(getContext(), "获取信息失败，" + errMsg);
                                }
                                if (message == null) {
                                    return;
                                }
                                final KModelTopic.SCGrabRedPackage scGrabRedPackage = (KModelTopic.SCGrabRedPackage) message;
                                // UI changes are posted to the UI thread because the callback is
                                // not assumed to run on it.
                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindRedBag(scGrabRedPackage);
                                    }
                                }));
                            }
                        });

    }

    /**
     * Picks the amount text and section visibility from the packet status, then sets the avatar,
     * the follow notice and the share row. Example: status ERPKS_LEAD_END, ownMoney 0 and
     * showFollow false show the packet-gone text and viewDetail, hide tvStatus, and leave
     * viewShare as it was.
     */
    private void bindRedBag(KModelTopic.SCGrabRedPackage data) {
        if (data == null) return;
        redBagResult = data;
        if (data.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_PROCESS) {
            tvCount.setText(PriceFormatter.formatMoney(false, data.getOwnMoney()) + "元");
            viewDetail.setVisibility(View.VISIBLE);
        } else if (data.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_LEAD_END) {
            if (data.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.formatMoney(false, data.getOwnMoney()) + "元");

            } else {
                tvCount.setText("红包被抢完了");
            }
            viewDetail.setVisibility(View.VISIBLE);
        } else if (data.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_EXPRESS) {
            if (data.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.formatMoney(false, data.getOwnMoney()) + "元");
            } else {
                tvCount.setText("红包已过期");
            }
            if (data.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                tvDetail.setVisibility(View.VISIBLE);
            } else if (data.getOwnMoney() > 0) {
                tvDetail.setVisibility(View.VISIBLE);
            } else {
                tvDetail.setVisibility(View.GONE);
            }
        } else if (data.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_DEL) {
            if (data.getOwnMoney() > 0) {
                tvCount.setText(PriceFormatter.formatMoney(false, data.getOwnMoney()) + "元");
            } else {
                tvCount.setText("红包已过期");
            }
            if (data.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
                tvDetail.setVisibility(View.VISIBLE);
            } else if (data.getOwnMoney() > 0) {
                tvDetail.setVisibility(View.VISIBLE);
            } else {
                tvDetail.setVisibility(View.GONE);
            }
        } else {
            tvCount.setText("红包不可用");
            viewDetail.setVisibility(View.GONE);
        }

        String url = data.getUserInfo().getAvatar().getRelativeUrl();
        // Radius 4 is passed to the image loader along with the default avatar placeholder.
        loadAvatar(url, ivAvatar, 4);

        // The follow notice is hidden for one's own packet even if showFollow is set. Otherwise a
        // shown notice also posts event 10113 to EventCenter.
        if (data.getUserInfo().getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
            tvStatus.setVisibility(View.GONE);
        } else if (data.getShowFollow()) {
            tvStatus.setText("你领取了" + data.getUserInfo().getNickName() + "的红包并关注了Ta");
            tvStatus.setVisibility(View.VISIBLE);
            EventCenter.getInstance().notify(null, 10113, new Object[]{null});
        } else {
            tvStatus.setVisibility(View.GONE);
        }
        // viewShare shows, and event 10114 is posted, only when money was received. With no money
        // it is hidden only when showFollow is true; otherwise it keeps its current state.
        if (data.getOwnMoney() > 0) {
            viewShare.setVisibility(View.VISIBLE);
            EventCenter.getInstance().notify(null, 10114, new Object[]{null});
        } else if (data.getShowFollow()) {
            viewShare.setVisibility(View.GONE);
        }

    }

    private void loadAvatar(String url, NtBorderImageView ivImg, int radius) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(),
                ivImg, url, radius, R.drawable.info_avatar_default);
    }

    @OnClick({R.id.iv_close, R.id.tv_more, R.id.tv_share, R.id.view_detail})
    public void onClick(View ui) {
        switch (ui.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_share:
                dismiss();
                break;
            case R.id.tv_more:
                Intent intent1 = new Intent(context, RedBagSquareActivity.class);
                ActivityUtil.startActivity2(context, intent1);
                break;
            case R.id.view_detail:
                Intent intent = new Intent(context, RedBagHistoryActivity.class);
                intent.putExtra("show.id", 1);
                intent.putExtra("obj0", redBagResult);
                intent.putExtra("id", topic.getRedPackageId());
                ActivityUtil.startActivity2(context, intent);
                break;

        }
    }
}
