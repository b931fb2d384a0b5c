/*
 * Screen that shows one saved prescription (KRecipel) read-only: name, drug list, type, dosage,
 * method, advice and remark. init reads the prescription and a select-mode flag from the activity
 * intents, then binds and fills the views. In select mode the title bar action returns the
 * prescription to the caller. Otherwise a menu offers quick prescribing, sharing, editing and
 * deleting. Editing and sharing come back through onActivityResult, which either replaces the
 * shown prescription and redraws it or hands the share result to ShareUtil. Deleting sends a
 * CSDelRecipel request and closes the screen on success.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.ShowRecipelHintShadeActivity;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelRecipel.CSDelRecipel;
import cyviro.model.KModelRecipel.ERecipelFrom;
import cyviro.model.KModelRecipel.KDrugItem;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.KRecipelRecord;
import cyviro.model.KModelRecipel.SCDelRecipel;

import uilib.components.DrugAddDecViewNoEdit;
import uilib.components.EditDrugListView;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.CommonDialog;
import unnamed.EventCenter;
import unnamed.ActivityUtil;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PrefsManager;
import unnamed.RecipelUtils;
import unnamed.ShareUtil;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TitleBar;

public class ShowRecipelPage extends BasePage {
    private static final String TAG = "ShowRecipelPage";

    /**
     * Request codes that let onActivityResult tell an edit result (1) from a share result (2).
     */
    private static final int REQUEST_EDIT_RECIPEL = 1;
    private static final int REQUEST_SHARE = 2;

    @BindView(R.id.et_recipel_name)
    NTEditText mNTEditTextRecipelName;
    @BindView(R.id.tv_recipel_num)
    NTTextView mNTTextViewNum;
    @BindView(R.id.drug_list_view)
    EditDrugListView mDrugListView;
    @BindView(R.id.tv_type_value)
    TextView mNTTextViewType;
    @BindView(R.id.tv_dosage_value)
    TextView mNTTextViewDosage;
    @BindView(R.id.tv_method_value)
    TextView mNTTextVieMethod;
    @BindView(R.id.tv_advice_value)
    TextView mNTTextVieAdvice;
    @BindView(R.id.tv_remark_value)
    TextView mTextViewRemark;

    /**
     * Kept so the back key can close the menu if it is still open.
     */
    private Dialog menuDialog;
    private KRecipel recipel;
    private CommonDialog delDialog;
    /**
     * When true the title bar offers a single select action instead of the menu; read from the
     * "select.mode" extra in init.
     */
    private boolean selectMode = false;
    private LoadingDialog loadingDialog;

    public ShowRecipelPage(Context context) {
        super(context, R.layout.layout_show_recipel);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Uses recipel and selectMode, which init assigns before it calls super.init.
        if (selectMode) {
            return new TitleBar(context, recipel.getName(), "选择", null,
                    null, null, null, null, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the shown prescription back to the calling activity under
                            // "KRecipel" with RESULT_OK and closes this screen.
                            Intent intent = new Intent();
                            intent.putExtra("KRecipel", recipel);
                            getBaseActivity().setResult(Activity.RESULT_OK, intent);
                            getBaseActivity().finish();
                        }
                    });
        } else {
            TitleBar tb = new TitleBar(context, recipel.getName(), null, null,
                    null, null, null, null,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu callback compares the chosen label with the four entries
                            // below; each label maps to exactly one branch.
                            menuDialog = AlertDialogs.showRadioMenu(getBaseActivity(), "",
                                    new String[]{"快速开方", "分享", "编辑", "删除"},
                                    new AlertDialogs.SelectionListener() {
                                        @Override
                                        public void confirm(String item) {
                                            if ("分享".equals(item)) {
                                                Intent intent = new Intent(context, FullScreenActivity.class);
                                                intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
                                                intent.putExtra("fs.v5", 99);
                                                intent.putExtra("fs.v9", recipel);
                                                intent.putExtra("fs.v8", "");
                                                // The share result comes back under REQUEST_SHARE
                                                // and is handled in handleShare.
                                                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_SHARE);
                                            } else if ("快速开方".equals(item)) {
                                                // Copies type, pill type, drug items, dose count,
                                                // method and advice into a new record; name and
                                                // remark are not copied.
                                                KRecipelRecord record = KRecipelRecord.newBuilder()
                                                        .setRecipelType(recipel.getRecipelType())
                                                        .setPillType(recipel.getPillType())
                                                        .addAllDrugItems(recipel.getDrugItemsList())
                                                        .setDoseNum(recipel.getDoseNum())
                                                        .setMethod(recipel.getMethod())
                                                        .setAdvice(recipel.getAdvice())
                                                        .build();
                                                Intent editRecordIntent = new Intent(context, EditRecipelRecordActivity.class);
                                                editRecordIntent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                                editRecordIntent.putExtra("ERecipelFrom", ERecipelFrom.ERF_RECIPEL);
                                                editRecordIntent.putExtra("KRecipelRecord", record);
                                                // Started without a result, so nothing on this page
                                                // changes when that screen returns.
                                                ActivityUtil.startActivity(context, editRecordIntent);
                                            } else if ("编辑".equals(item)) {
                                                Intent editRecipelIntent = new Intent(context, EditRecipelActivity.class);
                                                editRecipelIntent.putExtra("show.id", 2);
                                                editRecipelIntent.putExtra("KRecipel", recipel);
                                                // The edited prescription comes back under
                                                // REQUEST_EDIT_RECIPEL and replaces the shown one in
                                                // onActivityResult.
                                                ActivityUtil.startActivityResult(getBaseActivity(), editRecipelIntent, REQUEST_EDIT_RECIPEL);
                                            } else if ("删除".equals(item)) {
                                                showDeleteDialog();
                                            }
                                        }
                                    }, null);
                        }
                    }, null);
            // Sets the menu icon, then init is called before the bar is returned.
            tb.setRightIcon(R.drawable.icon_menu_more);
            tb.init();
            return tb;
        }
    }

    @Override
    public void init(Intent intent) {
        // The show-id intent is checked first; the activity's own intent is used only when that
        // gave no prescription, in which case selectMode is read from the activity intent too.
        if (getBaseActivity().getShowIdItent() != null) {
            recipel = (KRecipel) getBaseActivity().getShowIdItent().getExtras().get("KRecipel");
            selectMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
            Logger.debug(TAG, "内部activity页面跳转", selectMode);
        }
        if (recipel == null) {
            recipel = (KRecipel) getBaseActivity().getIntent().getExtras().get("KRecipel");
            selectMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
            Logger.debug(TAG, "外部activity页面跳转", selectMode);
        }

        // recipel must be set before super.init and initViews, because refreshViews dereferences
        // it.
        super.init(intent);
        initViews();

        // The hint overlay is shown once: the flag defaults to true, and after the first launch it
        // is stored as false so later visits skip it.
        boolean isshade = PrefsManager.getInstance().getPrefs("shade").getBoolean("is_first_show_recipel", true);
        if (isshade) {
            Intent intentnew = new Intent(context, ShowRecipelHintShadeActivity.class);
            ActivityUtil.startActivity(context, intentnew);
            PrefsManager.getInstance().getPrefs("shade").putBoolean("is_first_show_recipel", false, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open menu first but still passes the key to super, so the default back
        // handling runs as well.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Logger.debug(TAG, "onKeyDown()");
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        // Fills the @BindView fields through ShowRecipelPage$$ViewBinder; every view access below
        // depends on this having run.
        ButterKnife.bind(this, view);
        // Gives the name field 20 dp horizontal and 15 dp vertical padding; the field is disabled
        // so it only displays the name.
        mNTEditTextRecipelName.setPadding(ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15)
                , ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15));
        mNTEditTextRecipelName.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
        mNTEditTextRecipelName.setEnabled(false);
        refreshViews();
    }

    /**
     * Writes every field from the current recipel; also run after an edit result so the page shows
     * the new values.
     */
    private void refreshViews() {
        mNTEditTextRecipelName.setText(recipel.getName());
        mNTTextViewType.setText(RecipelUtils.getDrugTypeName(recipel.getRecipelType(), recipel.getPillType()));
        // The dosage line shows the method's content text, and the method line shows the drug-use
        // type; empty texts here and below show "无" instead.
        if (!StringUtils.isEmpty(recipel.getMethod().getContent())) {
            mNTTextViewDosage.setText(recipel.getMethod().getContent());
        } else {
            mNTTextViewDosage.setText("无");
        }
        mNTTextVieMethod.setText(RecipelUtils.getDrugUseTypeName(recipel.getDrugUseType()));
        if (!StringUtils.isEmpty(recipel.getAdvice())) {
            mNTTextVieAdvice.setText(recipel.getAdvice());
        } else {
            mNTTextVieAdvice.setText("无");
        }
        if (!StringUtils.isEmpty(recipel.getRemark())) {
            mTextViewRemark.setText(recipel.getRemark());
        } else {
            mTextViewRemark.setText("无");
        }
        fillDrugList();
    }

    private void fillDrugList() {
        // With items the header reads, for example, "处方 (3味)" for three drugs; with none it reads
        // just "处方".
        if (recipel.getDrugItemsList() != null && recipel.getDrugItemsList().size() > 0) {
            mNTTextViewNum.setText("处方" + " (" + recipel.getDrugItemsList().size() + "味" + ")");
            // Clearing first keeps a refresh from appending a second copy of the rows.
            mDrugListView.removeAllViews();
            for (KDrugItem drugItem : recipel.getDrugItemsList()) {
                DrugAddDecViewNoEdit view = new DrugAddDecViewNoEdit(context);
                // Each row keeps its KDrugItem as its tag.
                view.setTag(drugItem);
                view.setName(drugItem.getDrug().getName());
                view.setMethod(drugItem.getRemark());
                view.setUnit(RecipelUtils.getNumWithUnit(drugItem));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ImageUtils2.dpToPx(context, 8);
                view.setLayoutParams(params);
                // The bottom-line flag is true when indexOf of the item equals size minus 1, for
                // example the third of three distinct items.
                mDrugListView.addItemWithBottomLine(view, recipel.getDrugItemsList().indexOf(drugItem) == recipel.getDrugItemsList().size() - 1);
            }
        } else {
            mNTTextViewNum.setText("处方");
            mDrugListView.removeAllViews();
        }
    }

    private void showDeleteDialog() {
        Logger.debug(TAG, "showDialogDelRecipel()");
        // One confirm dialog is created lazily and reused; its message and both listeners are set
        // again on each call.
        if (delDialog == null) {
            delDialog = new CommonDialog(context);
        }
        delDialog.setMessage("确认删除自备良方？");
        delDialog.setButtonTwo("取消", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.debug(TAG, "showDialogDelRecipel() 取消");
                if (delDialog.isShowing()) {
                    delDialog.dismiss();
                }
            }
        });
        delDialog.setButtonOne("删除", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.debug(TAG, "showDialogDelRecipel() 删除");
                if (delDialog.isShowing()) {
                    delDialog.dismiss();
                }
                // The loading dialog must be shown before the request, because the callback
                // dismisses it through dismissDeletingDialog.
                showDeletingDialog();
                CSDelRecipel send = CSDelRecipel.newBuilder()
                        .setId(recipel.getId())
                        .build();
                // Sends only the prescription id; the callback runs when the request finishes or
                // fails.
                NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSDelRecipel, send, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int requestId, ECmd result,
                                         int type, int errCode, String reason, GeneratedMessage message) {
                        dismissDeletingDialog();
                        // Success needs type 0, errCode 0 and a response message; only then is the
                        // server's succ flag read.
                        if (type == 0
                                && errCode == 0
                                && message != null) {
                            SCDelRecipel resp = (SCDelRecipel) message;
                            if (resp.getSucc()) {
                                ToastUtil.showToast(context, "删除成功");
                                // Tells other listeners about the deleted prescription via
                                // EventCenter before this screen closes.
                                EventCenter.getInstance().notify(recipel, 10024, new Object[0]);
                                getBaseActivity().finish();
                            } else {
                                // The server answered but refused; the page stays open so the user
                                // can try again.
                                ToastUtil.showToast(context, "删除失败，请重试！");
                            }
                        } else {
                            Logger.error(TAG, "showDialogDelRecipel() failed",
                                    type, errCode, reason);
                            // Transport or server errors are logged and reported through PageUtil.
                            PageUtil.showNetworkError(type, errCode, reason, true);
                        }
                    }
                });
            }
        });
        delDialog.show();
    }

    /**
     * A new LoadingDialog is created on each delete, replacing the reference to any earlier one.
     */
    private void showDeletingDialog() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在删除处方");
        loadingDialog.show();
    }

    /**
     * Needs showDeletingDialog to have run first, since it reads loadingDialog without a null
     * check.
     */
    private void dismissDeletingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult()");
        // super runs for every result, even ones this page then ignores.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are dropped for both request codes.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EDIT_RECIPEL:
                // The edited prescription replaces the field, so later menu actions use it as
                // well.
                recipel = (KRecipel) data.getExtras().get("KRecipel");
                refreshViews();
                break;
            case REQUEST_SHARE:
                handleShare(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void handleShare(int resultCode, Intent data) {
        Logger.debug(TAG, "handleShare()");
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (data == null) {
            return;
        }
        ToastUtil.showToast(context, "正在准备分享...");
        // Share type comes from "fs.v3" and falls back to 7 when absent.
        int share_type = data.getExtras().getInt("fs.v3", 7);
        // This local recipel is the one returned by the share screen and hides the field of the
        // same name.
        KRecipel recipel = (KRecipel) data.getExtras().get("fs.v9");
        Logger.debug(TAG, "handleShare()", share_type, recipel.getId());
        ShareUtil.shareRecipel(share_type, recipel);
    }
}
