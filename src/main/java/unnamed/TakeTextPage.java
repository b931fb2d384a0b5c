/*
 * Lets the user type a text note and returns it to the caller as one-element
 * "take.note.timestamp.list" and "take.note.text" lists, the extras TakeNotePage.handleTextResult
 * reads. The title bar's done button and the save dialog's save button apply the same checks: the
 * text must be non-empty and at most 500 characters. Leaving with text present, by the title-bar
 * back button or the hardware back key, opens the save dialog, or closes it if it is already
 * showing.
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

import java.util.ArrayList;

import uilib.components.NTEditText;

public class TakeTextPage extends BasePage {

    public TakeTextPage(Context activity) {
        super(activity, R.layout.layout_take_text);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        final TitleBar titlebar = new TitleBar(context, "文字手记", "完成", null, null, null, null, null, null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty text shows an error and the page stays open;
                        // 501 characters or more is rejected the same way; only then is the
                        // keyboard hidden and the result set.
                        String text = editText.getText().toString();
                        if (StringUtils.isEmpty(text)) {
                            ToastUtil.showError(context, "手记内容不能为空");
                            return;
                        }
                        if (text.length() > 500) {
                            ToastUtil.showError(context, "文本手记内容不能超过500字");
                            return;
                        }
                        ImageUtils2.hideSoftInput(context, editText);

                        ArrayList<Long> times = new ArrayList<Long>();
                        final long now = System.currentTimeMillis();
                        times.add(Long.valueOf(now));
                        ArrayList<String> texts = new ArrayList<String>();
                        texts.add(text);

                        final Intent intent = new Intent();
                        intent.putExtra("take.note.timestamp.list", times);
                        intent.putExtra("take.note.text", texts);

                        getBaseActivity().setResult(Activity.RESULT_OK, intent);
                        getBaseActivity().finish();
                    }
                });
        titlebar.setListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBackClick() {
                String tmp = editText.getText().toString();
                if (!StringUtils.isEmpty(tmp)) {
                    if (null != saveDialog && saveDialog.isShowing()) {
                        dismissSaveDialog();
                    } else {
                        showSaveDialog();
                    }
                    return true;
                }
                return false;
            }
        });
        return titlebar;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        initEditText();
        onPrepare2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled, so holding the key does not toggle
        // the dialog repeatedly. Empty text returns false at once; with text the dialog is toggled
        // and the event is still passed to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            String tmp = editText.getText().toString();
            if (StringUtils.isEmpty(tmp)) {
                return false;
            }
            if (null != saveDialog && saveDialog.isShowing()) {
                dismissSaveDialog();
            } else {
                showSaveDialog();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initEditText() {
        editText = ((NTEditText) SkinManager.findView(view, R.id.take_note_edit_text));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private NTEditText editText;

    private void onPrepare2() {

    }


    ////////////////////////////////////////////////////////// dialog
    //保存对话框
    private void dismissSaveDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (null != saveDialog && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    private CommonDialog saveDialog;

    private void showSaveDialog() {
        // The dialog is created once and reused, but its message and both buttons are set again on
        // each show.
        if (null == saveDialog) {
            saveDialog = new CommonDialog(context);
        }
        saveDialog.setMessage("您有文字未保存，是否保存文字？");

        saveDialog.setButtonTwo("不保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discard closes the dialog and finishes the activity without setting a result.
                dismissSaveDialog();
                getBaseActivity().finish();
            }
        });
        saveDialog.setButtonOne("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save repeats the done-button checks; if a check fails, the error is shown and
                // the dialog stays open.
                String text = editText.getText().toString();
                if (StringUtils.isEmpty(text)) {
                    ToastUtil.showError(context, "手记内容不能为空");
                    return;
                }
                if (text.length() > 500) {
                    ToastUtil.showError(context, "文本手记内容不能超过500字");
                    return;
                }
                ImageUtils2.hideSoftInput(context, editText);

                ArrayList<Long> times = new ArrayList<Long>();
                final long now = System.currentTimeMillis();
                times.add(Long.valueOf(now));
                ArrayList<String> texts = new ArrayList<String>();
                texts.add(text);

                final Intent intent = new Intent();
                intent.putExtra("take.note.timestamp.list", times);
                intent.putExtra("take.note.text", texts);

                dismissSaveDialog();
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();

            }
        });
        saveDialog.show();
    }
}
