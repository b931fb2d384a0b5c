/*
 * Header view that inflates a fixed layout, keeps references to its name, hint, empty-state and
 * create views, and exposes setters so the owner can change their text and visibility. Tapping the
 * create row opens a two-choice menu. One choice starts the page-link screen; the other starts the
 * topic editor with a category, a title and a page type in its extras.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.PastePageLinksActivity;

import cyviro.model.KModelCell;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.ViewInflater;
import unnamed.ActivityUtil2;

public class NTTeachCenterHeadView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "NTTeachCenterHeadView";

    private NTTextView nameView;
    private NTTextView hintView;
    private LinearLayout createLayout;
    private RelativeLayout teacherLibraryLayout;
    private NTTextView noDataView;

    public NTTeachCenterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTTeachCenterHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout headView = (LinearLayout) ViewInflater.inflate(R.layout.layout_teacher_center_head, null);
        // MATCH_PARENT in both directions, so the inflated layout fills this view.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        teacherLibraryLayout = (RelativeLayout) headView.findViewById(R.id.rl_teacher_info_library);
        createLayout = (LinearLayout) headView.findViewById(R.id.ll_create_teacher_info);
        // Only the create row uses this class as its click listener; the library row's listener
        // comes from setTeacherLibraryClickListener.
        createLayout.setOnClickListener(this);
        hintView = (NTTextView) headView.findViewById(R.id.tv_hint);
        nameView = (NTTextView) headView.findViewById(R.id.tv_name);
        noDataView = (NTTextView) headView.findViewById(R.id.tv_no_data);
        addView(headView, layoutParams);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_create_teacher_info:
                // confirm matches the chosen label by exact string, so a label changed in the
                // array must also change in the comparisons below, or that choice does nothing.
                AlertDialogs.showRadioMenu(getContext(), "", new String[]{"粘贴网页链接", "创建患教文章"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String result) {
                        if (result.equals("粘贴网页链接")) {
                            ActivityUtil2.startActivity3(NTTeachCenterHeadView.this.getContext(), PastePageLinksActivity.class);
                        } else if (result.equals("创建患教文章")) {
                            Intent intent = new Intent(NTTeachCenterHeadView.this.getContext(), EditTopicActivity.class);
                            // v2 reuses the second menu label as its text, and type.page is set to
                            // 4.
                            intent.putExtra("v1", KModelCell.ETopicCategory.ETC_EDU);
                            intent.putExtra("v2", "创建患教文章");
                            intent.putExtra("type.page", 4);
                            ActivityUtil.startActivity(NTTeachCenterHeadView.this.getContext(), intent);
                        }
                    }
                }, null);
                break;
        }
    }

    /**
     * These visibility setters take View constants such as VISIBLE, INVISIBLE or GONE.
     */
    public void setNoDataVisible(int visible) {
        noDataView.setVisibility(visible);
    }

    public void setTextName(String name) {
        nameView.setText(name);
    }

    public void setHintVisible(int visible) {
        hintView.setVisibility(visible);
    }

    public void setCreateVisible(int visible) {
        createLayout.setVisibility(visible);
    }

    /**
     * The library row has no listener until the owner sets one here.
     */
    public void setTeacherLibraryClickListener(OnClickListener clickListener) {
        teacherLibraryLayout.setOnClickListener(clickListener);
    }
}
