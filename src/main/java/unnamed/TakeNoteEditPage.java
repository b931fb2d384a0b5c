/*
 * Edits the text of a note resource. init loads the KCell, the KResource and the original text
 * from the show-id intent, falling back to the launching intent when that gave no text.
 * initEditText then fills the field with the text and puts the cursor at its end. The title bar's
 * "完成" action checks the text is non-blank and at most 500 characters, shows a loading dialog and
 * calls NoteEngine.updateResourceText; a non-null updated resource is returned as "KResource" with
 * RESULT_OK. Leaving with changed, non-blank text opens a confirm dialog whose save button returns
 * the raw text under "text" instead, without calling NoteEngine.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;

import uilib.components.NTEditText;

public class TakeNoteEditPage extends BasePage {

    private LoadingDialog progressDialog;
    private CommonDialog confirmDialog;
    private NTEditText editText;
    /**
     * The text the page opened with; comparing against it decides whether leaving needs
     * confirmation. It must be non-null by the time initEditText runs, since setSelection uses its
     * length.
     */
    private String text;

    private KModelCell.KCell cell;
    private KModelCell.KResource resource;

    public TakeNoteEditPage(Context context) {
        super(context, R.layout.layout_edit_text);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "编辑", "完成", null, null, null,
                null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field, so the field keeps the original text for the later
                // change checks.
                String text = editText.getText().toString();
                if (StringUtils.isBlank(text)) {
                    ToastUtil.showLong(context, "手记内容不能为空");
                    return;
                }
                // The limit counts String.length(), so a 501-character note is rejected with a
                // toast and nothing is sent.
                if (text.length() > 500) {
                    ToastUtil.showLong(context, "文本手记内容不能超过500字");
                    return;
                }
                ImageUtils2.hideSoftInput(context, editText);
                progressDialog = new LoadingDialog(context);
                progressDialog.setMessage("正在保存文字");
                progressDialog.show();
                NoteEngine.getInstance().updateResourceText(cell, resource, text, new NoteEngine.UpdateResourceCallback() {
                    @Override
                    public void onUpdateResource(KModelCell.KResource resource) {
                        // A null resource means the update failed. The dialog is dismissed and the
                        // page stays open, so the user can try again.
                        if (resource == null) {
                            dismissProgressDialog();
                            ToastUtil.show(context, "更新失败，请重试");
                            return;
                        }
                        dismissProgressDialog();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("KResource", resource);
                        getBaseActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getBaseActivity().finish();
                    }
                });
            }
        });
        titleBar.setOnBackListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBack() {
                // The title-bar back is consumed, returning true, only when the text is non-blank,
                // the original is known and the two differ; a press while the dialog shows
                // dismisses it instead. Example: original "abc" edited to "abcd" shows the dialog,
                // while edited to "" returns false.
                if (!StringUtils.isBlank(editText.getText().toString())) {
                    if (text != null && !text.equals(editText.getText().toString())) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            dismissConfirmDialog();
                        } else {
                            showConfirmDialog();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        titleBar.initStyle();
        titleBar.setBackIconVisible(false);
        titleBar.setLeftText("取消");
        titleBar.setRightTextColor(R.color.blue_text);
        return titleBar;
    }

    @Override
    protected void init(Intent data) {
        super.init(data);
        if (getBaseActivity().getShowIdItent() != null) {
            cell = (KModelCell.KCell) getBaseActivity().getShowIdItent().getExtras().get("KCell.KCell");
            resource = (KModelCell.KResource) getBaseActivity().getShowIdItent().getExtras().get("KResource");
            text = getBaseActivity().getShowIdItent().getExtras().getString("text");
        }
        // A null text signals that the show-id intent was absent or lacked "text". All three
        // values are then re-read together from the launching intent, so they come from one
        // source.
        if (text == null) {
            cell = (KModelCell.KCell) getBaseActivity().getIntent().getExtras().get("KCell.KCell");
            resource = (KModelCell.KResource) getBaseActivity().getIntent().getExtras().get("KResource");
            text = getBaseActivity().getIntent().getExtras().getString("text");
        }
        // Must follow the loading above, since initEditText reads text.
        initEditText();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key-down of a back press is handled; repeats from a held key go straight
        // to super.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            // Unchanged or empty text needs no confirmation
            if (StringUtils.isBlank(editText.getText().toString()) || text == null
                    || text.equals(editText.getText().toString())) {
                return false;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                dismissConfirmDialog();
            } else {
                showConfirmDialog();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {

    }

    private void initEditText() {
        editText = (NTEditText) SkinManager.findView(view, R.id.take_note_edit_text);
        editText.setText(text);
        // Puts the cursor after the last character of the original text.
        editText.setSelection(text.length());
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    private void showConfirmDialog() {
        // One dialog instance is reused across calls, and its message and both buttons are set
        // again each time before show.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(context);
        }
        confirmDialog.setMessage("您有文字未保存，是否保存文字？");
        confirmDialog.setButtonTwo("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
                getBaseActivity().finish();
            }
        });
        // Save repeats the done action's checks but returns the raw string under "text" instead of
        // calling NoteEngine. The caller therefore gets text here, not an updated KResource.
        confirmDialog.setButtonOne("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (StringUtils.isBlank(text)) {
                    ToastUtil.showLong(context, "手记内容不能为空");
                    return;
                }
                if (text.length() > 500) {
                    ToastUtil.showLong(context, "文本手记内容不能超过500字");
                    return;
                }
                ImageUtils2.hideSoftInput(context, editText);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("text", text);
                getBaseActivity().setResult(Activity.RESULT_OK, resultIntent);
                getBaseActivity().finish();
            }
        });
        confirmDialog.show();
    }
}
