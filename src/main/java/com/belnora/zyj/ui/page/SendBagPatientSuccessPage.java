/*
 * Shows a card built from a KModelTopic.KRedPackage passed in the "obj0" extra, and lets the user
 * save or share an image of it. init reads the packet, onCreate binds the views, and fillView sets
 * the name, avatar, QR code and expiry text, then adds a long-press on viewSave that opens a
 * two-choice menu. The first choice captures viewSave and saves it locally. The second, like
 * bt_send, launches FullScreenActivity with request code 108. When that returns RESULT_OK with
 * data, viewSave is captured again, downsampled and passed to ShareUtil with the returned intent.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.NetworkEngine;
import unnamed.ShareUtil;
import unnamed.TitleBar;

public class SendBagPatientSuccessPage extends BasePage {

    @BindView(R.id.iv_avatar)
    NtBorderImageView ivAvatar;
    @BindView(R.id.tv_name)
    NTTextView tvName;
    @BindView(R.id.iv_qrcode)
    NtBorderImageView ivQrcode;
    @BindView(R.id.tv_time)
    NTTextView tvTime;
    @BindView(R.id.view_save)
    RelativeLayout viewSave;
    @BindView(R.id.tv_save)
    NTTextView tvSave;
    @BindView(R.id.bt_send)
    Button btSend;


    /**
     * Read from the "obj0" extra in init. While it is null, fillView leaves every bound view as
     * the layout defines it.
     */
    private KModelTopic.KRedPackage redPackage;

    public SendBagPatientSuccessPage(Context context) {
        super(context, R.layout.layout_send_bag_patient_success);
    }


    @Override
    public BaseTitleBar createTitleBar() {
        String title = "\u60a3\u8005\u7ea2\u5305";
        TitleBar titleBar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        return titleBar;
    }

    /**
     * The listener compares the chosen label against the same two literals placed in the array, so
     * changing one copy of a literal without the other makes that choice do nothing.
     */
    private void showSaveOrSendDialog() {
        AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"\u4fdd\u5b58\u5230\u672c\u5730", "\u53d1\u9001\u7ed9\u60a3\u8005"}, new AlertDialogs.SelectionListener() {
            @Override
            public void confirm(String label) {
                if ("\u4fdd\u5b58\u5230\u672c\u5730".equals(label)) {
                    // Captures viewSave as it renders at this moment, so the saved image holds
                    // whatever Glide has loaded into the avatar and QR code by then.
                    BitmapCacheManager.saveToLocal2(context, BitmapCacheManager.captureView(viewSave));
                } else if ("\u53d1\u9001\u7ed9\u60a3\u8005".equals(label)) {
                    openFullScreen();
                }
            }
        }, null);
    }

    @Override
    public void init(Intent intent) {
        // An intent from getShowIdItent takes precedence over the activity's own intent; the
        // chosen intent must carry extras, since getExtras is dereferenced directly.
        if (getBaseActivity().getShowIdItent() != null) {
            redPackage = (KModelTopic.KRedPackage) getBaseActivity().getShowIdItent().getExtras().get("obj0");
        } else {
            redPackage = (KModelTopic.KRedPackage) getBaseActivity().getIntent().getExtras().get("obj0");
        }
        // The packet field is assigned before delegating to the base class, so it is already set
        // when onCreate calls fillView.
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens here, so no bound field may be touched before onCreate runs.
        ButterKnife.bind(this, view);
        refreshView();
    }

    private void refreshView() {
        fillView();
    }

    private void fillView() {
        // With no packet nothing is filled, and the long-press listener is never attached either,
        // so the save-or-send menu cannot open; bt_send still works.
        if (redPackage == null) {
            return;
        }
        // Reads the logged-in user from NetworkEngine, which must already hold user info; the
        // nickname is joined between two fixed text fragments.
        tvName.setText("\u6211\u662f" + NetworkEngine.getInstance().getUserInfo().getNickName() + "\u533b\u5e08\uff0c\u5feb\u6765\u62a5\u9053\u9886\u73b0\u91d1\u7ea2\u5305\u5427");
        ivAvatar.setCoverTyoe(2);
        // The avatar loads from the user's relative URL and the QR code from the packet's qrcode
        // value, each with its own placeholder drawable.
        GlideImageLoader.getInstance().loadRelativeImage(context, ivAvatar, NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl(), 4, R.drawable.info_avatar_default);
        GlideImageLoader.getInstance().loadRelativeImage(context, ivQrcode, redPackage.getQrcode(), 3, R.drawable.image_defalut);
        tvTime.setText("\u7ea2\u5305\u6709\u6548\u671f\u81f3\uff1a" + DateUtil.formatTime(redPackage.getExipireTime(), "yyyy-MM-dd HH:mm"));

        viewSave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveOrSendDialog();
                // Returning true consumes the long press, so no ordinary click is delivered to
                // viewSave after it.
                return true;
            }
        });
    }

    /**
     * Both ids arrive here through the binder's debounced listeners.
     */
    @OnClick({R.id.tv_save, R.id.bt_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                break;
            case R.id.bt_send: // 发送
                openFullScreen();
                break;
        }
    }

    /**
     * Request code 108 must match the case handled in onActivityResult, or the returned share
     * intent is never used.
     */
    public void openFullScreen() {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
        intent.putExtra("fs.v5", 99);
        getBaseActivity().startActivityForResult(intent, 108);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108: { // fs
                handleFullScreenResult(resultCode, data);
                break;
            }
        }
    }

    private void handleFullScreenResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, and each null check below also ends the
        // share without feedback.
        if (Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            // The card is captured again at result time instead of reusing an earlier save, so the
            // shared image reflects viewSave as it is now.
            final Bitmap result = BitmapCacheManager.getViewBitmap2(viewSave);
            if (result == null) {
                return;
            }
            // A null from the downsampling step stops the share the same way a failed capture
            // does.
            Bitmap bitmap = BitmapCacheManager.decodeSampled(result, 2);
            if (bitmap == null) {
                return;
            }
            ShareUtil.shareBitmapFromIntent(data, bitmap);
        }
    }
}
