/*
 * Shows an editor for one piece of doctor's advice. It is prefilled from the opening Intent's "v0"
 * extra, and the final text goes back to the calling activity as a "v0" result. The user can build
 * the text from two pickers launched for result, clear it, or tick the save box, which sends it to
 * the server through ServerRequests first and returns it only after a successful reply. init must
 * run before any click or result handling, because it binds the views those paths use.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TranslucenceShadeActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.ArrayList;

import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.ImageUtils2;
import unnamed.ServerRequests;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

public class DoctorAdvicePage extends BasePage {

    TitleBar titleBar;

    @BindView(R.id.et_doctor_advice)
    NTEditText mNTEditTextDoctorAdvice;
    @BindView(R.id.cb_save)
    CheckBox mCheckBoxSave;
    @BindView(R.id.tv_save)
    NTTextView mNTTextViewSave;
    @BindView(R.id.tv_clear)
    NTTextView mNTTextViewClear;
    @BindView(R.id.ll_fast_input)
    LinearLayout mLinearLayoutFastInput;
    @BindView(R.id.ll_common_doctor_advice)
    LinearLayout mLinearLayoutCommonDoctorAdvice;

    /**
     * Request codes 0x80 (128) and 0x81 (129) let onActivityResult tell which picker replied, so
     * the two must stay different.
     */
    static final int REQUEST_CODE_FOR_FAST_INPUT = 0X80;
    static final int REQUEST_CODE_FOR_COMMON_DOCTOR_ADVICE = 0X81;

    public DoctorAdvicePage(Context context) {
        super(context, R.layout.layout_doctor_advice);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The listener given here is the page's only call site of submitAdvice.
        titleBar = new TitleBar(context, "医嘱", "保存",
                null, null,
                null, null,
                null, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAdvice();
                    }
                });
        titleBar.setRightTextColor(R.color.blue_text);
        titleBar.refresh();
        return titleBar;
    }

    private void submitAdvice() {
        // Empty text is refused with a toast and nothing is returned, so the page stays open.
        String content = mNTEditTextDoctorAdvice.getText().toString();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show(context, "请填写医嘱");
            return;
        }

        // When the box is ticked, finishing waits for the server reply in SaveResultCallback;
        // otherwise the text is returned at once, and the caller reads it from extra "v0" in both
        // cases.
        if (mCheckBoxSave.isChecked()) {  // 保存到常用医嘱
            ServerRequests.updateDoctorAdvice("",
                    KModelBase.KPair.newBuilder().setKey("KDoctorAdvice.content").setValue(content).build(),
                    new SaveResultCallback(this, content));
        } else {
            Intent intent = new Intent();
            intent.putExtra("v0", content);
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
            getBaseActivity().finish();
        }
    }

    //重写父类
    @Override
    public void init(Intent selfIntent) {
        super.init(selfIntent);
        // Views must be bound before restoreText, which writes into the edit field.
        bindViews();
        restoreText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        ButterKnife.bind(this, view);
        // Gives 15dp of padding on every side, converted to pixels for the device's density.
        mNTEditTextDoctorAdvice.setPadding(ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F), ImageUtils2.dpToPx(context, 15.0F));
    }

    private void restoreText() {
        // A missing "v0" extra yields an empty field.
        String content = getBaseActivity().getIntent().getExtras().getString("v0", "");
        mNTEditTextDoctorAdvice.setText(content);
        // Moving the cursor to the end lets typing continue after the restored text.
        mNTEditTextDoctorAdvice.setSelection(mNTEditTextDoctorAdvice.length());
    }

    @OnClick({R.id.tv_save, R.id.tv_clear, R.id.ll_fast_input, R.id.ll_common_doctor_advice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Tapping the label toggles the checkbox.
                mCheckBoxSave.setChecked(!mCheckBoxSave.isChecked());
                break;
            case R.id.tv_clear:
                mNTEditTextDoctorAdvice.setText("");
                break;
            case R.id.ll_fast_input:
                // Both pickers open the same activity: the "show.id" extra chooses its mode, and
                // the request code chooses which handler takes the reply.
                Intent fastInputIntent = new Intent(context, TranslucenceShadeActivity.class);
                fastInputIntent.putExtra("show.id", TranslucenceShadeActivity.MODE_FAST_INPUT);
                ActivityUtil.startActivityForResult((BaseActivity) context, fastInputIntent, REQUEST_CODE_FOR_FAST_INPUT);
                break;
            case R.id.ll_common_doctor_advice:
                Intent commonAdviceIntent = new Intent(context, TranslucenceShadeActivity.class);
                commonAdviceIntent.putExtra("show.id", TranslucenceShadeActivity.MODE_DOCTOR_ADVICE);
                ActivityUtil.startActivityForResult((BaseActivity) context, commonAdviceIntent, REQUEST_CODE_FOR_COMMON_DOCTOR_ADVICE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a reply without data leaves the text unchanged, and unknown request
        // codes are ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {

            switch (requestCode) {
                case REQUEST_CODE_FOR_FAST_INPUT:
                    insertSelectedItems(data);
                    break;
                case REQUEST_CODE_FOR_COMMON_DOCTOR_ADVICE:
                    applyPickedText(data);
                    break;
            }
        }
    }

    private void applyPickedText(Intent data) {
        // Replaces the whole text with the picked advice, whereas the fast-input path inserts into
        // it.
        String pickedText = (String) data.getExtras().get("v0");
        mNTEditTextDoctorAdvice.setText(pickedText);
        mNTEditTextDoctorAdvice.setSelection(mNTEditTextDoctorAdvice.length());
    }

    private void insertSelectedItems(Intent data) {
        // The reply carries two string lists, "v0" and "v1", and every item is followed by a
        // full-width comma; for example ["A"] and ["B","C"] give "A，B，C，".
        ArrayList<String> selectedServices = (ArrayList<String>) data.getExtras().get("v0");
        ArrayList<String> selectedHerbals = (ArrayList<String>) data.getExtras().get("v1");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedServices.size(); ++i) {
            sb.append(selectedServices.get(i));
            sb.append("，");

        }

        for (int i = 0; i < selectedHerbals.size(); ++i) {
            sb.append(selectedHerbals.get(i));
            sb.append("，");
        }

        // Two empty lists give an empty string, which leaves the text untouched.
        if (StringUtils.isEmpty(sb.toString())) {
            return;
        }
        // getSelectionStart returns -1 when the field has no cursor, and that case falls through
        // to append.
        int indexCursor = mNTEditTextDoctorAdvice.getSelectionStart();

        String insertedStr = sb.toString();
        Editable editable = mNTEditTextDoctorAdvice.getEditableText();
        // A cursor at the very end equals the length, so it takes the append branch, which gives
        // the same result as inserting there.
        if (indexCursor >= 0 && indexCursor < editable.length()) {  // 插入在光标当前位置
            editable.insert(indexCursor, insertedStr);
        }else {
            editable.append(insertedStr);  // 追加到文本末尾
        }
    }

    // 静态内部类,避免内存泄漏
    static class SaveResultCallback implements ServerRequests.DoctorAdviceCallback{

        /**
         * A weak reference lets the page be collected while the request is pending. If the page is
         * gone, the reply is dropped. The content sent, which nothing else holds, is held strongly.
         */
        private WeakReference<DoctorAdvicePage> pageRef;
        /**
         * Set once in the constructor and only read afterwards.
         */
        private AtomicReference<String> contentRef;

        private SaveResultCallback(DoctorAdvicePage page, String content){
            this.pageRef = new WeakReference<DoctorAdvicePage>(page);
            this.contentRef = new AtomicReference<String>(content);
        }

        @Override
        public void onAdviceUpdated(KModelRecipel.SCUpdateDoctorAdvice msg) {
            DoctorAdvicePage page = pageRef.get();
            // If the page has been collected or has no context, the reply is dropped without any
            // message.
            if(page != null && page.context != null){
                // On failure the page stays open so the user can submit again.
                if (!msg.getSucc()) {
                    ToastUtil.show(page.context, "保存失败，请重试！");
                    return;
                }

                // 成功，返回
                ToastUtil.show(page.context, "保存成功");
                Intent intent = new Intent();
                // Returns the text as it was sent, not the field's current contents, which may
                // have changed while the request was pending.
                intent.putExtra("v0", contentRef.get());
                page.getBaseActivity().setResult(Activity.RESULT_OK, intent);
                page.getBaseActivity().finish();
            }
        }
    }
}
