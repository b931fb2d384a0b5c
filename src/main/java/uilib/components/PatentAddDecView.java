/*
 * A horizontal row for one item: labels for name, type, method, dosage and pharmacy, plus a count
 * stepper. Edits are reported through two callbacks. init inflates layout_patent_add_dec, binds
 * the fields, and wires three controls. Count changes and taps on the cancel icon go to the
 * AddDecListener given to setIOnAddDecCancel, together with this view's tag. Tapping the modify
 * text opens a reused ModifyMethodDialog. Confirmed text replaces the method label and is passed
 * to the ModifyMethodListener. Both listeners are called directly, so they need to be set before
 * the user can touch the row.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import unnamed.ModifyMethodDialog;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

public class PatentAddDecView extends LinearLayout {

    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;
    @BindView(R.id.tv_type)
    NTTextView mNTTextViewType;
    @BindView(R.id.image_cancel)
    ImageView mImageViewCancel;
    @BindView(R.id.tv_method)
    NTTextView mNTTextViewMethod;
    @BindView(R.id.tv_modify)
    NTTextView mNTTextViewModify;
    @BindView(R.id.tv_pharmacy)
    NTTextView mNTTextViewPharmacy;
    @BindView(R.id.tv_dosage)
    NTTextView mNTTextViewDosage;
    @BindView(R.id.count_add_dec)
    AddDecView mAddDecView;
    /**
     * Receives both stepper changes and cancel clicks, so one listener handles the row's whole
     * count lifecycle.
     */
    private DrugAddDecView.AddDecListener cancelListener;
    private ModifyMethodListener modifyMethodListener;
    /**
     * Created on the first modify tap and kept for later taps, so each row owns at most one
     * dialog.
     */
    private ModifyMethodDialog inputDialog;

    public PatentAddDecView(Context context) {
        super(context);
        init(context);
    }

    public PatentAddDecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setName(String name) {
        mNTTextViewName.setText(name);
    }

    /**
     * The count never goes below 1. For example, 0 or -3 both show 1, while 5 shows 5.
     */
    public void setValue(int value) {
        if (value > 0) {
            mAddDecView.setValue(value);
        } else {
            mAddDecView.setValue(1);
        }
    }

    /**
     * Only ever makes the type label visible; an empty or null type leaves the label's text and
     * visibility as they were. This means a row reused with no type keeps any earlier type shown.
     */
    public void setType(String typeName) {
        if (!StringUtils.isEmpty(typeName)) {
            mNTTextViewType.setText(typeName);
            mNTTextViewType.setVisibility(VISIBLE);
        }
    }

    public void setMethod(String method) {
        mNTTextViewMethod.setText(method);
    }

    public void setDosage(String dosage) {
        mNTTextViewDosage.setText(dosage);
    }

    public void setPharmacy(String pharmacy) {
        mNTTextViewPharmacy.setText(pharmacy);
    }

    public void setIOnAddDecCancel(DrugAddDecView.AddDecListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setIOnModifyMethod(ModifyMethodListener l) {
        this.modifyMethodListener = l;
    }

    /**
     * Binding must come before any field is touched, because the fields are null until ButterKnife
     * fills them from the inflated layout. That is why the listeners are attached only after bind.
     */
    private void init(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setOrientation(HORIZONTAL);
        LinearLayout inflate = (LinearLayout) ViewInflater.inflate(R.layout.layout_patent_add_dec, null);
        ButterKnife.bind(this, inflate);
        addView(inflate, params);
        mAddDecView.setMaxLenth(2);
        mAddDecView.setDecAddVisibility(View.VISIBLE);
        mAddDecView.setIOnAddDec(new AddDecView.OnAddDecListener() {
            @Override
            public void onValueChanged(int value) {
                // Passes the row and its tag so a listener shared by several rows can tell which
                // one changed.
                cancelListener.onCountChanged(PatentAddDecView.this, PatentAddDecView.this.getTag(), value);
            }
        });
        mImageViewCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback only gets the tag, not the view, so the caller must be able
                // to find the row from its tag.
                cancelListener.onCancel(PatentAddDecView.this.getTag());
            }
        });
        mNTTextViewModify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMethodDialog();
            }
        });
    }

    /**
     * The dialog is built once, but its text and both click listeners are set again on each call.
     * It therefore always opens with the method label's current text.
     */
    private void showMethodDialog() {
        if (inputDialog == null) {
            inputDialog = new ModifyMethodDialog(getContext());
        }
        inputDialog.setContent(mNTTextViewMethod.getText().toString());
        inputDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMethodDialog();
            }
        });
        inputDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputDialog.getContent();
                // Empty input keeps the dialog open and shows a toast asking for the amount.
                // Neither the label nor the listener is touched.
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showToast(PatentAddDecView.this.getContext(), "请填写用量");
                    return;
                }
                // The dialog closes first, then the label is updated, then the listener is told.
                // The listener therefore sees the new method already on screen.
                dismissMethodDialog();
                mNTTextViewMethod.setText(content);
                modifyMethodListener.onModified(PatentAddDecView.this, PatentAddDecView.this.getTag(), content);
            }
        });
        inputDialog.show();
    }

    /**
     * Guarded so a dialog that was never created or is already hidden is not dismissed again.
     */
    private void dismissMethodDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    /**
     * Only moves focus to the stepper's edit text; it does not change the count or any label.
     */
    public void reset() {
        mAddDecView.focusEditText();
    }

    /**
     * Callback for a confirmed method edit, given the row, its tag and the new non-empty text.
     */
    public interface ModifyMethodListener {

        void onModified(View view, Object tag, String method);
    }
}
