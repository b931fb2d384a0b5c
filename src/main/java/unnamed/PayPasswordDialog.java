/*
 * Payment password dialog with a price line, a password field and a 12-key numeric keypad in a
 * GridView. Key taps call addDigit or deleteDigit on the password field. When that field reports
 * completion, the dialog passes its full password to the listener set by setFinishListener. The
 * layout is inflated in the constructor, so setters such as setPrice work before the dialog is
 * shown, while the keypad, listeners, width and window animation are wired up in onCreate.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.PawInputUtil.InputPwdView_Pwd;

import uilib.components.NTTextView;
import uilib.frame.UIActivity;

public class PayPasswordDialog extends SafeDialog {
    protected Context context;
    private InputPwdView_Pwd.OnFinishListener finishListener;
    private RelativeLayout contentLayout;
    private NTTextView priceText;
    private NTTextView titleView;
    private NTTextView cancelButton;
    private GridView keypadGrid;
    private InputPwdView_Pwd pwdInput;

    public PayPasswordDialog(Context context) {
        super(context);
        this.context = context;
        // Registers with the hosting UIActivity's destroy listeners; other context types skip this
        // step.
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));
        contentLayout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_dialog_pay, null);
        keypadGrid = (GridView) contentLayout.findViewById(R.id.MyPwdInput_list);
        pwdInput = (InputPwdView_Pwd) contentLayout.findViewById(R.id.MyPwdInput_inputpwd);
        priceText = (NTTextView) contentLayout.findViewById(R.id.tv_price);
        cancelButton = (NTTextView) contentLayout.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is the screen width less a 0dp margin, and height wraps the content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewInflater.screenWidth - ImageUtils2.dpToPx(context, 0.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Calls super directly, which bypasses the overridden setContentView below with its
        // margins and wrap rules.
        super.setContentView(contentLayout, layoutParams);
        getWindow().setWindowAnimations(R.style.dialog_pwd_anim);
        keypadGrid.setAdapter(new KeypadAdapter());
        keypadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps grid cells to keys as KeypadAdapter draws them: cells 0..8 enter digits
                // 1..9 (cell i adds i+1, so cell 4 adds 5), cell 10 adds 0, cell 11 deletes, and
                // the blank cell 9 does nothing.
                if (i == 11) {
                    pwdInput.deleteDigit();
                } else if (i == 10) {
                    pwdInput.addDigit("0");
                } else if (i != 9) {
                    pwdInput.addDigit((i + 1) + "");
                }
            }
        });
        pwdInput.setOnFinishListener(new InputPwdView_Pwd.OnFinishListener() {
            @Override
            public void onFinish(String s) {
                // Nothing is sent when no listener has been set; the password is read from the
                // field again rather than taken from the callback argument.
                if (finishListener != null) {
                    finishListener.onFinish(pwdInput.getPwd());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default cancel behaviour closes the dialog.
                dismiss();
            }
        });
    }

    public void setFinishListener(InputPwdView_Pwd.OnFinishListener listener) {
        this.finishListener = listener;
    }

    public void setPrice(int price) {
        priceText.setText(PriceFormatter.format(true, price, 2, null));
    }

    public void setPrice(float price) {
        priceText.setText(PriceFormatter.format(true, price, 2, null));
    }

    public void setPriceText(String text) {
        priceText.setText(text);
    }

    public void clearPassword() {
        if (pwdInput != null) {
            pwdInput.clear();
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        // Replaces the dismiss handler bound in onCreate. onCreate runs when the dialog is first
        // created, so a call made before then is overwritten; call this after the dialog has been
        // shown.
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // A ListView keeps wrap-content size (-2); any other view fills the width (-1) with 5dp
        // margins on all sides.
        if (view instanceof ListView) {
            setContentView(view, new RelativeLayout.LayoutParams(-2, -2));
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.leftMargin = ImageUtils2.dpToPx(context, 5.0F);
            layoutParams.rightMargin = ImageUtils2.dpToPx(context, 5.0F);
            layoutParams.topMargin = ImageUtils2.dpToPx(context, 5.0F);
            layoutParams.bottomMargin = ImageUtils2.dpToPx(context, 5.0F);
            setContentView(view, layoutParams);
        }
    }

    /**
     * Draws the 12 keypad cells. Cell indexes must match the mapping in onCreate's click handler.
     * getItem and getItemId carry no data because the index alone identifies the key.
     */
    public class KeypadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated for each call, and every branch below sets both the text and
            // the delete-icon visibility, so each cell is fully defined.
            view = LayoutInflater.from(getContext()).inflate(R.layout.myinputviewlist_item, viewGroup, false);
            TextView tvText = view.findViewById(R.id.myInputPwdListItem_tv);
            RelativeLayout item_fl = view.findViewById(R.id.myInputPwdListItem_fl);
            // Cell 9 shows neither text nor the delete icon and acts as a blank key.
            if (i == 9) {
                tvText.setVisibility(View.GONE);
                view.findViewById(R.id.myInputPwdListItem_delete).setVisibility(View.GONE);
            } else if (i == 10) {
                view.findViewById(R.id.myInputPwdListItem_delete).setVisibility(View.GONE);
                tvText.setVisibility(View.VISIBLE);
                tvText.setText("0");
            } else if (i == 11) {
                view.findViewById(R.id.myInputPwdListItem_delete).setVisibility(View.VISIBLE);
                tvText.setVisibility(View.GONE);
            } else {
                // Cells 0..8 show digits 1..9, matching what the click handler enters.
                tvText.setText((i + 1) + "");
                view.findViewById(R.id.myInputPwdListItem_delete).setVisibility(View.GONE);
                tvText.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
