/*
 * The header block for the project-experience column of a resume. It shows either an "add" prompt,
 * the project text with an edit icon, or the plain text only. init inflates the same column header
 * layout as the skill header and sets project-specific title and prompt texts. setData picks the
 * state from the editable flag and whether the project text is empty. The prompt and the edit icon
 * both open EditResumeColumnActivity through startEditActivity. setEditable must come before
 * setData, because setData is the only reader of the flag.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditResumeColumnActivity;

import cyviro.model.KModelRecruit;

import unnamed.ActivityUtil;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class ProjectExperienceHeadView extends LinearLayout {

    @BindView(R.id.tv_column)
    NTTextView mNTTextViewColumn;
    @BindView(R.id.ll_add_column)
    LinearLayout mLinearLayoutAddColumn;
    @BindView(R.id.tv_add_column)
    NTTextView mNTTextViewAddColumn;
    @BindView(R.id.iv_edit)
    ImageView mImageViewEdit;
    @BindView(R.id.tv_content)
    NTTextView mNTTextViewContent;
    /**
     * Holds the last data passed to setData, which the edit icon reads when tapped.
     */
    private KModelRecruit.KProject project;
    /**
     * Defaults to true, so edit controls appear unless setEditable(false) is called before
     * setData.
     */
    private boolean editable = true;

    public ProjectExperienceHeadView(Context context) {
        super(context);
        init(context);
    }

    public ProjectExperienceHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // AbsListView layout params let the view sit directly in a list parent, such as a list
        // header.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LinearLayout inflate = (LinearLayout) ViewInflater.inflate(R.layout.layout_resume_column_head, null);
        ButterKnife.bind(this, inflate);
        mNTTextViewColumn.setText("项目经验");
        mNTTextViewAddColumn.setText("添加项目经验");
        addView(inflate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The data must not be null, since every branch reads its project text. With editable true and
     * empty text, only the add prompt is visible. With text, the content and edit icon are
     * visible. With editable false, only the content shows, even when empty.
     */
    public void setData(KModelRecruit.KProject info) {
        this.project = info;
        if (editable) {
            mImageViewEdit.setVisibility(VISIBLE);
            if (StringUtils.isEmpty(this.project.getKProject())) {
                mLinearLayoutAddColumn.setVisibility(VISIBLE);
                mNTTextViewContent.setVisibility(GONE);
                mImageViewEdit.setVisibility(GONE);
                // The add prompt opens the editor with empty text, while the edit icon passes the
                // existing text.
                mLinearLayoutAddColumn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startEditActivity("");
                    }
                });
            } else {
                mLinearLayoutAddColumn.setVisibility(GONE);
                mNTTextViewContent.setVisibility(VISIBLE);
                mImageViewEdit.setVisibility(VISIBLE);
                mImageViewEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, so the editor opens with whatever the
                        // latest setData supplied.
                        startEditActivity(ProjectExperienceHeadView.this.project.getKProject());
                    }
                });
                mNTTextViewContent.setText(project.getKProject());
            }
        } else {
            mImageViewEdit.setVisibility(GONE);
            mLinearLayoutAddColumn.setVisibility(GONE);
            mNTTextViewContent.setVisibility(VISIBLE);
            mNTTextViewContent.setText(this.project.getKProject());
        }
    }

    /**
     * The extras match the skill header's except for the title, the prompt, and v5, which is 6
     * here instead of 8. Both keep show.id 4 and v4 2000.
     */
    private void startEditActivity(String content) {
        Intent intent = new Intent(getContext(), EditResumeColumnActivity.class);
        intent.putExtra("show.id", 4);
        intent.putExtra("v1", "项目经验");
        intent.putExtra("v2", content);
        intent.putExtra("v3", "可描述你负责或参加过的研究项目、商业项目、课题项目等");
        intent.putExtra("v4", 2000);
        intent.putExtra("v5", 6);
        ActivityUtil.startActivity(getContext(), intent);
    }

    /**
     * Only stores the flag. The displayed state changes on the next setData call.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
