/*
 * Shows the "attended meetings" section of a resume as a list header built from an inflated head
 * layout, with a title, an add row, an edit icon and a content text. setData chooses which of
 * these to show from the meeting text and the editable flag. The add row or the edit icon opens
 * EditResumeColumnActivity with the current text. setEditable has to come before setData, because
 * setData reads the flag when it runs.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditResumeColumnActivity;

import cyviro.model.KModelRecruit;

import unnamed.ActivityUtil;
import unnamed.ViewInflater;
import unnamed.StringUtils;

public class AttendedMeetingsHeadView extends LinearLayout {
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

    private KModelRecruit.KMeeting meeting;
    /**
     * Defaults to editable, so the add and edit controls appear unless setEditable(false) is
     * called first.
     */
    private boolean editable = true;

    public AttendedMeetingsHeadView(Context context) {
        super(context);
        initView(context);
    }

    public AttendedMeetingsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // AbsListView.LayoutParams lets this view be placed directly in a list, for example as a
        // ListView header.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_resume_column_head, null);
        // Assigns the annotated fields from views found in layout; this must run before the
        // setText calls below, which use those fields.
        ButterKnife.bind(this, layout);

        mNTTextViewColumn.setText("参加过的会议");
        mNTTextViewAddColumn.setText("添加参加过的会议");

        addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * meeting must be non-null, since each branch reads its meeting text.
     */
    public void setData(KModelRecruit.KMeeting meeting) {
        this.meeting = meeting;
        if (editable) {
            mImageViewEdit.setVisibility(VISIBLE);
            // An empty meeting text shows only the add row; non-empty text shows the content and
            // the edit icon.
            if (StringUtils.isEmpty(this.meeting.getMeeting())) {//显示添加栏  隐藏已存在数据
                mLinearLayoutAddColumn.setVisibility(VISIBLE);
                mNTTextViewContent.setVisibility(GONE);
                mImageViewEdit.setVisibility(GONE);
                // Each setData call sets a new click listener, replacing the previous one.
                mLinearLayoutAddColumn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditActivity("");
                    }
                });
            } else {
                mLinearLayoutAddColumn.setVisibility(GONE);
                mNTTextViewContent.setVisibility(VISIBLE);
                mImageViewEdit.setVisibility(VISIBLE);
                mImageViewEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field at click time, so the text of the latest setData call is
                        // what gets edited.
                        openEditActivity(AttendedMeetingsHeadView.this.meeting.getMeeting());
                    }
                });
                mNTTextViewContent.setText(meeting.getMeeting());
            }
        } else {//不可编辑
            mImageViewEdit.setVisibility(GONE);
            mLinearLayoutAddColumn.setVisibility(GONE);
            mNTTextViewContent.setVisibility(VISIBLE);
            mNTTextViewContent.setText(meeting.getMeeting());
        }
    }

    private void openEditActivity(String content) {
        Intent intent = new Intent(getContext(), EditResumeColumnActivity.class);
        // v1 carries the section title, v2 the current text (empty when adding) and v3 a prompt
        // text; the numeric extras are passed through as given.
        intent.putExtra("show.id", 4);
        intent.putExtra("v1", "参加过的会议");
        intent.putExtra("v2", content);
        intent.putExtra("v3", "可介绍你组织或参加过的行业会议、沙龙等");
        intent.putExtra("v4", 2000);
        intent.putExtra("v5", 9);
        ActivityUtil.startActivity(getContext(), intent);
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
