/*
 * Inflates a bar of four actions for one inquiry question (edit, move up, move down, delete) and
 * reports each click to an OperationListener along with the row position the owner supplied. All
 * four action layouts share one click listener, which picks the callback by view id. Until
 * setListener is called, clicks do nothing.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.model.KModelInquiry;

import unnamed.SkinManager;
import unnamed.ViewInflater;

/**
 * 新建寻医问药 题目 下方底部按钮区域布局
 */
public class NTCreateInquiryItemBottomView extends LinearLayout {

    LinearLayout editLayout;
    LinearLayout upLayout;
    LinearLayout downLayout;

    LinearLayout deleteLayout;

    ArrayList<KModelInquiry.KInquirySubjectOption> optionsList;

    /**
     * Both fields stay at their defaults, null and 0, until setListener runs.
     */
    private OperationListener listener = null;
    private int position;

    public NTCreateInquiryItemBottomView(Context context) {
        super(context);
        initView(context);
    }

    public NTCreateInquiryItemBottomView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.list_inquiry_create_item_bottom, null);
        editLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_edit);
        upLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_up);
        downLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_down);
        deleteLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_delete);

        // clickListener is a field initializer, which Java runs before the constructor body, so it
        // is already set when initView attaches it here.
        editLayout.setOnClickListener(clickListener);
        upLayout.setOnClickListener(clickListener);
        downLayout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids outside the four cases fall through without any callback.
            switch (v.getId()) {
                case R.id.ll_edit:
                    if (listener != null) {
                        listener.onEditClick(position);
                    }
                    break;
                case R.id.ll_up:
                    if (listener != null) {
                        listener.onMoveUp(position);
                    }
                    break;
                case R.id.ll_down:
                    if (listener != null) {
                        listener.onMoveDown(position);
                    }
                    break;
                case R.id.ll_delete:
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                    break;
            }
        }
    };

    /**
     * Calling this again, for example when the view is reused for another row, replaces both the
     * listener and the position passed to callbacks.
     */
    public void setListener(OperationListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public ArrayList<KModelInquiry.KInquirySubjectOption> getOptionsList() {
        return optionsList;
    }

    /**
     * Every callback receives the position from the last setListener call, not a value read from
     * the clicked view.
     */
    public interface OperationListener {
        void onEditClick(int position);

        void onMoveUp(int position);

        void onMoveDown(int position);

        void onDeleteClick(int position);
    }
}
