/*
 * Presents a numeric password pad made of a six-cell password box, a twelve-key grid and close,
 * cancel, done and forgot-password controls, all inflated from one layout into this LinearLayout.
 * Key taps go to the password box, which reports a finished password through its finish callback.
 * Each user action is then forwarded to the single OnPwdInputListener, and actions that arrive
 * while no listener is set are dropped. The hint and title setters switch which of the top hint,
 * bottom hint and done button are visible.
 */
package com.belnora.zyj.ui.view.PawInputUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.StringUtils;

/**
 * 输入密码的view
 */
public class InputPwdView extends LinearLayout {

    /**
     * Taken from getContext in initView and reused by the keypad adapter to inflate its cells.
     */
    private Context context;
    private Button doneButton, cancelButton;
    private ImageView closeButtonIcon;
    private InputPwdView_Pwd pwdInput;
    private TextView forgetPwdView, titleView;
    private GridView keypadGrid;
    private OnPwdInputListener listener;
    private TextView topHintView, bottomHintView;

    public InputPwdView(Context context) {
        super(context);
        initView();
    }

    public InputPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InputPwdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating with this as root attaches the layout's children directly, which is why the
     * password box can also be found with the view's own findViewById; the adapter and listeners
     * must come after the lookups because they use those fields.
     */
    public void initView() {
        context = getContext();
        LayoutInflater factory = LayoutInflater.from(context);
        View pwdInputView = factory.inflate(R.layout.layout_input_pwd, this);
        closeButtonIcon = (ImageView) pwdInputView.findViewById(R.id.MyPwdInput_close);
        forgetPwdView = (TextView) pwdInputView.findViewById(R.id.MyPwdInput_forgetpwd);
        keypadGrid = (GridView) pwdInputView.findViewById(R.id.MyPwdInput_list);
        pwdInput = (InputPwdView_Pwd) findViewById(R.id.MyPwdInput_inputpwd);
        titleView = (TextView) pwdInputView.findViewById(R.id.MyPwdInput_title);
        bottomHintView = (TextView) pwdInputView.findViewById(R.id.MyPwdInput_inpuHint_bottom);
        topHintView = (TextView) pwdInputView.findViewById(R.id.MyPwdInput_inpuHint_top);
        cancelButton = (Button) pwdInputView.findViewById(R.id.MyPwdInput_cancel);
        doneButton = (Button) pwdInputView.findViewById(R.id.MyPwdInput_done);
        keypadGrid.setAdapter(new KeypadAdapter());
        bindListeners();
    }

    /**
     * Every handler reads the listener field at click time, so setListener can be called before or
     * after binding.
     */
    public void bindListeners() {
        closeButtonIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        forgetPwdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onForgetPwd();
                }
            }
        });
        keypadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Grid positions match KeypadAdapter: 0 to 8 are the digits 1 to 9, 9 is an empty
                // cell that adds nothing, 10 is zero and 11 is delete; for example position 4 adds
                // "5".
                if (position == 11) {//删除
                    pwdInput.deleteDigit();
                    // When a deletion leaves fewer than six digits, the done button becomes
                    // invisible but keeps its space, and the bottom hint is hidden; this class
                    // does not show the button again by itself, and callers do that through
                    // setDoneVisible(true).
                    if (getPwd().length() < 6) {
                        setDoneVisible(false);
                    }
                } else if (position == 10) {
                    pwdInput.addDigit("0");
                } else if (position != 9) {
                    pwdInput.addDigit((position + 1) + "");
                }
            }
        });
        // Fires once the box holds its sixth digit and passes all six digits as one string.
        pwdInput.setOnFinishListener(new InputPwdView_Pwd.OnFinishListener() {

            @Override
            public void onFinish(String pwd) {
                if (listener != null) {
                    listener.onPwdComplete(pwd);
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever is entered at the moment, which may be fewer than six digits.
                if (listener != null) {
                    listener.onDone(getPwd());
                }
            }
        });
    }

    /**
     * Returns null only when the password box is absent; otherwise it returns the entered digits
     * in order, possibly an empty string.
     */
    public String getPwd() {
        return pwdInput != null ? pwdInput.getPwd() : null;
    }

    public void setListener(OnPwdInputListener listener) {
        this.listener = listener;
    }

    public void clearPwd() {
        if (pwdInput != null) {
            pwdInput.clear();
        }
    }

    public void setTopHintText(String hint) {
        // Does nothing when StringUtils.isEmpty reports the hint empty. Otherwise it shows the top
        // hint and removes the done button, and it makes the bottom hint invisible rather than
        // gone, so its layout space is kept.
        if (pwdInput != null && !StringUtils.isEmpty(hint)) {
            topHintView.setVisibility(VISIBLE);
            topHintView.setText(hint);
            doneButton.setVisibility(GONE);
            bottomHintView.setVisibility(INVISIBLE);
            invalidate();
        }
    }

    /**
     * Unlike the other setters, this hides the bottom hint as GONE, which collapses its space.
     */
    public void setBottomHintTextVisible(boolean isVisibile) {
        bottomHintView.setVisibility(isVisibile ? VISIBLE : GONE);
        invalidate();
    }

    public void setBottomHintText(String hint) {
        // Shows both hints at once and removes the done button.
        if (pwdInput != null && !StringUtils.isEmpty(hint)) {
            bottomHintView.setVisibility(VISIBLE);
            topHintView.setVisibility(VISIBLE);
            doneButton.setVisibility(GONE);
            bottomHintView.setText(hint);
            invalidate();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the done button's space, so showing and hiding it does not
     * shift the layout; the method also restores the top hint and removes the bottom hint.
     */
    public void setDoneVisible(boolean show) {
        bottomHintView.setVisibility(GONE);
        topHintView.setVisibility(VISIBLE);
        doneButton.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        // A title that StringUtils.isEmpty reports as empty leaves the current title untouched.
        if (pwdInput != null && !StringUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Describes the twelve keypad cells; getItem and getItemId carry no data because the click
     * handler works from the position alone.
     */
    public class KeypadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so each branch
            // sets the visibility of both the digit and the delete icon explicitly.
            View v = LayoutInflater.from(context).inflate(R.layout.myinputviewlist_item, parent, false);
            TextView digit = (TextView) v.findViewById(R.id.myInputPwdListItem_tv);
            // Position 9 hides both the digit and the delete icon, giving an empty cell that the
            // click handler also ignores.
            if (position == 9) {// 不显示
                digit.setVisibility(View.GONE);
                v.findViewById(R.id.myInputPwdListItem_delete).setVisibility(GONE);
            } else if (position == 10) {// 0
                v.findViewById(R.id.myInputPwdListItem_delete).setVisibility(GONE);
                digit.setVisibility(View.VISIBLE);
                digit.setText("0");
            } else if (position == 11) {// 删除
                v.findViewById(R.id.myInputPwdListItem_delete).setVisibility(VISIBLE);
                digit.setVisibility(View.GONE);
            } else {// 1-2-...-9
                digit.setText((position + 1) + "");// 1-2-...-9
                v.findViewById(R.id.myInputPwdListItem_delete).setVisibility(GONE);
                digit.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }

    /**
     * onPwdComplete and onDone both deliver the password: the first when the sixth digit arrives,
     * the second when done is tapped. onDismiss and getKeyListener are not called from this view.
     */
    public interface OnPwdInputListener {
        void onPwdComplete(String pwd);

        void onClose();

        void onCancel();

        void onDone(String pwd);

        void onForgetPwd();

        void onDismiss();

        DialogInterface.OnKeyListener getKeyListener();
    }

}
