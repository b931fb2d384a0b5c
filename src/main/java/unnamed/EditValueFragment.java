/*
 * Shows a one-field text editor filled from the launching intent's extras, with a live character
 * counter against a length limit, and handles the title bar's right button in one of three ways
 * chosen by the mode extra. In the default mode the edited text goes back to the caller as an
 * activity result. In refuse mode it is sent as a refusal reason for a question. In advice mode it
 * updates a doctor advice on the server. init stores the extras in fields and then builds the
 * views, and the title bar handlers read those same fields. Leaving with changed text can ask for
 * confirmation before discarding.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * 输入页面
 * */
public class EditValueFragment extends BasePage {
    private NTEditText editText;
    private String title;
    private String originalValue;
    private String hint;
    private boolean confirmDiscard; // 是否需要提示放弃修改
    private CommonDialog discardDialog;
    /**
     * Taken from extra "v5", 500 when absent; used both for the counter's red style and for
     * blocking submission.
     */
    private int maxLength; // 最大字数限制
    private NTTextView countView;
    /**
     * Not used for editing; it is handed back unchanged as result extra "v3" by returnResult.
     */
    private int position;
    /**
     * Read from extra "obj0": 0 (the default) returns the text to the caller, while the constants
     * below choose a server request instead.
     */
    private int mode;
    /**
     * Read only by the refuse path, where its id becomes the request's question id.
     */
    private KModelCell.KQaAskDetail askDetail;
    private LoadingDialog loadingDialog;

    /**
     * Read only in advice mode, which sends its id and builds a copy of it holding the new
     * content.
     */
    private KModelRecipel.KDoctorAdvice doctorAdvice;

    public final static int MODE_REFUSE = 1;
    public final static int MODE_UPDATE_ADVICE = 2;

    public EditValueFragment(Context context) {
        super(context, R.layout.layout_edit_b_info);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Label priority: refuse mode always shows "发布"; otherwise confirmDiscard picks "保存" over
        // the default "确定".
        String hintStr = "确定";
        if (this.confirmDiscard) {
            hintStr = "保存";
        }
        if (mode == MODE_REFUSE) {
            hintStr = "发布";
        }
        TitleBar navBar = new TitleBar(this.context, title, hintStr, null, null, null,
                null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the text is read, so it is gone whether the page
                // closes or a toast appears.
                ImageUtils2.hideSoftInput(EditValueFragment.this.context, EditValueFragment.this.editText);
                final String text = EditValueFragment.this.editText.getText().toString();
                // The blank check comes before the change check, so an all-whitespace entry is
                // rejected even when it equals the original value.
                if (StringUtils.isBlank(text)) {
                    ToastUtil.show(EditValueFragment.this.context, "输入不能为空");
                    return;
                }
                // Unchanged text just closes the page without calling setResult, so the caller
                // sees Android's default canceled result.
                if (isChanged(text)) {
                    // The length limit is checked only for changed text, so an original value
                    // already over the limit can still be closed untouched.
                    if (exceedsLimit(text)) return;

                    if (mode == MODE_REFUSE) {
                        sendRefuseAnswer(askDetail, text);
                    } else if (mode == MODE_UPDATE_ADVICE) {
                        // 保存医嘱
                        KModelBase.KPair args = KModelBase.KPair.newBuilder()
                                .setKey("KDoctorAdvice.content")
                                .setValue(text)
                                .build();
                        // The copy built here already holds the new content; the callback keeps it
                        // and returns it to the caller only when the server reports success.
                        ServerRequests.updateDoctorAdvice(doctorAdvice.getId(), args, new AdviceSaveCallback(EditValueFragment.this
                                , KModelRecipel.KDoctorAdvice.newBuilder(doctorAdvice)
                                .setContent(text)
                                .build()));
                    } else {
                        returnResult(text);
                    }
                } else {
                    EditValueFragment.this.getBaseActivity().finish();
                }
            }
        });
        navBar.setBackListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBack() {
                ImageUtils2.hideSoftInput(EditValueFragment.this.context, EditValueFragment.this.editText);
                final String text = EditValueFragment.this.editText.getText().toString();
                // Back is intercepted only when the text differs and confirmDiscard is set;
                // returning true stops the back action so the dialog can decide.
                if (EditValueFragment.this.isChanged(text)) {
                    if (EditValueFragment.this.confirmDiscard) {
                        EditValueFragment.this.showDiscardDialog();
                        return true;
                    }
                }
                return false;
            }
        });
        navBar.showRightButton();
        navBar.setRightTextColor(R.color.blue_text);
        // Both server-backed modes replace the back icon with a black text button "取消".
        if (mode == MODE_REFUSE) {
            navBar.setLeftText("取消");
            navBar.setLeftIconVisible(false);
            navBar.setLeftTextColor(R.color.black);
        } else if (mode == MODE_UPDATE_ADVICE) {
            navBar.setLeftText("取消");
            navBar.setLeftIconVisible(false);
            navBar.setLeftTextColor(R.color.black);
        }
        return navBar;
    }

    /**
     * Static, with a weak reference to the page, so a pending request does not keep the page alive.
     * If the page is gone, the reply is ignored. The advice sent is held strongly until the answer.
     */
    static class AdviceSaveCallback implements ServerRequests.DoctorAdviceCallback {
        private WeakReference<EditValueFragment> pageRef;
        private AtomicReference<KModelRecipel.KDoctorAdvice> adviceRef;

        private AdviceSaveCallback(EditValueFragment page, KModelRecipel.KDoctorAdvice advice) {
            this.pageRef = new WeakReference<>(page);
            this.adviceRef = new AtomicReference<>(advice);
        }

        @Override
        public void onAdviceUpdated(KModelRecipel.SCUpdateDoctorAdvice msg) {
            EditValueFragment page = this.pageRef.get();
            // The reply is dropped when the page has been collected or its context is null.
            if (page != null && page.context != null) {
                if (!msg.getSucc()) {
                    ToastUtil.show(page.context, "保存失败，请重试！");
                } else {
                    ToastUtil.show(page.context, "保存成功");
                    Intent intent = new Intent();
                    // On success the caller receives the updated advice under "v0"; on failure
                    // only a toast appears and the page stays open for a retry.
                    intent.putExtra("v0", this.adviceRef.get());
                    page.getBaseActivity().setResult(Activity.RESULT_OK, intent);
                    page.getBaseActivity().finish();
                }
            }
        }
    }


    /**
     * The dialog is created once and reused on later calls.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when loading was never shown or is already hidden.
     */
    private void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void sendRefuseAnswer(final KModelCell.KQaAskDetail detail, final String content) {
        // Loading is shown before sending, and onFinish hides it first on every outcome, including
        // errors.
        showLoading();
        KModelCell.CSRefuseAnswer req = KModelCell.CSRefuseAnswer.newBuilder()
                .setQaAskId(detail.getId())
                .setRefuseReason(content)
                .build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSRefuseAnswer,
                req, 8, false, new NetworkCallback() {
                    @Override
                    public void onFinish(int seq, KCore.ECmd cmd, int result,
                                         int naError, String description, GeneratedMessage message) {
                        hideLoading();
                        // Success needs result 0, naError 0 and a non-null message; the message is
                        // then cast to the refuse-answer response type.
                        if (result == 0 && naError == 0
                                && message != null) {
                            KModelCell.SCRefuseAnswer res = (KModelCell.SCRefuseAnswer) message;
                            if (res.getSucc()) {
                                ToastUtil.show(context, "保存成功");
                                // Other listeners get a copy of the question with status set to
                                // refused and the new reason, and the page then closes without
                                // setting a result.
                                EventCenter.getInstance().notify(null, 10122,
                                        new Object[]{KModelCell.KQaAskDetail.newBuilder(detail)
                                                .setStatus(KModelCell.EQaAskStatus.EQAS_REFUSE)
                                                .setRefuseReason(content)
                                                .build()});
                                getBaseActivity().finish();
                            } else {
                                ToastUtil.show(context, "保存失败，请重试");
                            }
                        } else {
                            // Transport or server errors are passed to the shared network error
                            // display, and the page stays open.
                            PageUtil.showNetworkError(result, naError, description, true);
                        }
                    }
                });
    }

    /**
     * Plain string equality: a change of case or whitespace alone counts as a change.
     */
    private boolean isChanged(String value) {
        if (!originalValue.equals(value)) {
            return true;
        }
        return false;
    }

    private boolean exceedsLimit(String value) {
        // Counts UTF-16 chars; with maxLength 500, a 501-char entry shows the toast and returns
        // true, while exactly 500 passes.
        if (value.length() > maxLength) {
            ToastUtil.show(this.context, "输入不能超过最大字数限制");
            return true;
        }
        return false;
    }

    @Override
    protected void init(Intent intent) {
        // Extras are read before super.init and initViews because initViews reads hint,
        // originalValue and maxLength. Missing string extras fall back to "", so originalValue is
        // never null for isChanged.
        title = this.getBaseActivity().getIntent().getExtras().getString("v1", "");
        originalValue = this.getBaseActivity().getIntent().getExtras().getString("v2", "");
        hint = this.getBaseActivity().getIntent().getExtras().getString("v3", "");
        confirmDiscard = this.getBaseActivity().getIntent().getExtras().getBoolean("v4", false);
        maxLength = this.getBaseActivity().getIntent().getExtras().getInt("v5", 500);
        position = this.getBaseActivity().getIntent().getExtras().getInt("v6", 0);
        mode = this.getBaseActivity().getIntent().getExtras().getInt("obj0", 0);
        askDetail = (KModelCell.KQaAskDetail)
                this.getBaseActivity().getIntent().getExtras().get("KQaAskDetail");
        doctorAdvice = (KModelRecipel.KDoctorAdvice) this.getBaseActivity().getIntent().getExtras().get("obj1");
        super.init(intent);
        this.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Must run after super.init, which supplies the inflated view searched here.
        editText = (NTEditText) SkinManager.findView(view, R.id.edit_value);
        // Padding of 15dp on the left, top and right, and none at the bottom.
        editText.setPadding(ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F),
                ImageUtils2.dpToPx(context, 15.0F), 0);
        editText.setHint(hint);
        editText.setText(originalValue);
        if (!StringUtils.isEmpty(originalValue)) {
            // Puts the cursor after the prefilled text so typing continues at its end.
            editText.setSelection(originalValue.length());
        }
        countView = (NTTextView) view.findViewById(R.id.tv_count_cur);
        NTTextView tv_count_total = (NTTextView) view.findViewById(R.id.tv_count_total);
        int count = 0;
        if (!StringUtils.isEmpty(originalValue)) {
            count = originalValue.length();
        }
        // The counter starts at the original length, e.g. "12" followed by "/500" for a 12-char
        // value with the default limit.
        countView.setText((count) + "");
        tv_count_total.setText("/" + this.maxLength);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refreshes the counter and its colour.
                updateCount();
            }
        });
    }

    /**
     * Keys "v1" and "v2" repeat the input's title and value keys, but "v3" here carries position,
     * while on input it was the hint.
     */
    private void returnResult(String value) {
        Intent intent = new Intent();
        intent.putExtra("v1", title);
        intent.putExtra("v2", value);
        intent.putExtra("v3", position);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    /**
     * The dialog is reused, but its message and both listeners are set again before each show.
     */
    private void showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = new CommonDialog(context);
        }
        discardDialog.setTitleIcon(-1);
        discardDialog.setMessage("放弃本次修改？");
        discardDialog.setButtonTwo("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditValueFragment.this.dismissDiscardDialog();
                // Discarding closes the page without setting a result.
                getBaseActivity().finish();
            }
        });
        discardDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditValueFragment.this.dismissDiscardDialog();
            }
        });
        discardDialog.show();
    }

    private void dismissDiscardDialog() {
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
    }

    private void updateCount() {
        final Editable text = editText.getText();
        if (text == null || text.equals("")) {
            countView.setText("0");
        } else {
            countView.setText(text.length() + "");
        }
        // With maxLength 500, 501 chars turn the counter red ("f22_red") and exactly 500 keeps it
        // gray; the red colour only warns, since exceedsLimit blocks the submit.
        if (editText.getText().length() > maxLength) {
            countView.setTextStyleByName("f22_red");
        } else {
            countView.setTextStyleByName("f22_gray_low");
        }
    }
}
