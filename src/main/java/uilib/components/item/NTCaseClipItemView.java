/*
 * List row view that shows one case folder: its name and how many cases it holds. The constructors
 * build the row by inflating a layout, binding its two text views through Butter Knife and adding
 * the layout as the only child. refreshViews then fills the views from the inherited item, and
 * clearViews blanks them. Touch dispatch and handling go to the superclass, and each result is
 * logged with the event's action name.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelCase;

import uilib.components.NTTextView;

import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;

public class NTCaseClipItemView extends BaseItemView<KModelCase.KCaseFolder> {
    /**
     * Package-private so the binder in this package can assign it; it stays null until
     * ButterKnife.bind runs in initView.
     */
    @BindView(R.id.tv_case_clip_name)
    NTTextView mNTTextViewCaseClipName;
    @BindView(R.id.tv_case_num)
    NTTextView mNTTextViewCaseNum;

    public NTCaseClipItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTCaseClipItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTOutpatientItemView dispatchTouchEvent", result, PriceFormatter.getActionName(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTOutpatientItemView onTouchEvent", result, PriceFormatter.getActionName(event.getAction()));
        return result;
    }

    private void initView(Context context){
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRoot.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lpRoot);
        setOrientation(VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_list_item_case_clip, null);
        // Binds against the inflated root rather than this, because root has not yet been added as
        // a child and its views can only be found inside it.
        ButterKnife.bind(this, root);

        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpItem.gravity = Gravity.CENTER;
        addView(root, lpItem);
    }

    @Override
    public void refreshViews() {
        // Needs the inherited item to be set, since showFolder calls getters on it directly.
        showFolder(item);
    }

    public void showFolder(KModelCase.KCaseFolder folderItem) {
        mNTTextViewCaseClipName.setText(folderItem.getName());
        // The count is joined to a fixed suffix, so a folder with 12 cases shows "12" directly
        // followed by that suffix.
        mNTTextViewCaseNum.setText(folderItem.getCaseNum() + "份医案");
    }

    @Override
    public void clearViews() {
        // 清空显示
        mNTTextViewCaseClipName.setText("");
        mNTTextViewCaseNum.setText("");
    }
}
