/*
 * A header for the published-papers part of a resume that either shows the paper text or offers to
 * add it, and opens an editor screen for it. The constructors inflate the resume column layout,
 * bind its views and set the fixed title and add-prompt texts in code. setData picks which views
 * are visible from the paper text and the editable flag. It also wires click listeners that launch
 * EditResumeColumnActivity through openEditor. setEditable only stores the flag, so it must be
 * called before setData to take effect.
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
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class PublishPaperHeadView extends LinearLayout {
	@BindView(R.id.tv_column)
	NTTextView mNTTextViewColumn; // 发表论文
	@BindView(R.id.ll_add_column)
	LinearLayout mLinearLayoutAddColumn; // 添加发表论文
	@BindView(R.id.tv_add_column)
	NTTextView mNTTextViewAddColumn;
    @BindView(R.id.iv_edit)
    ImageView mImageViewEdit; // 编辑
    @BindView(R.id.tv_content)
    NTTextView mNTTextViewContent;
	/**
	 * This holds the last paper passed to setData. The edit click reads its text at click time, so
	 * a later setData changes what the editor opens with.
	 */
	private KModelRecruit.KPaper paper;
	/**
	 * It starts as true, so the add and edit controls appear unless setEditable(false) is called
	 * first.
	 */
	private boolean editable = true;
	
	public PublishPaperHeadView(Context context) {
		super(context);
		initView(context);
	}
	
	public PublishPaperHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_resume_column_head, null);
		ButterKnife.bind(PublishPaperHeadView.this, view);
		// The title and add prompt come from code, not from the inflated layout.
		mNTTextViewColumn.setText("发表论文");
		mNTTextViewAddColumn.setText("添加发表论文");
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * paper must be non-null. If editable with empty text, only the add row shows and tapping it
	 * opens a blank editor. If editable with text, the text and the edit icon show, and the icon
	 * opens the editor prefilled. If not editable, only the text shows, even when it is empty.
	 */
	public void setData(KModelRecruit.KPaper paper) {
		this.paper = paper;
		if(editable){
            mImageViewEdit.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(paper.getPaper())) {
                mLinearLayoutAddColumn.setVisibility(View.VISIBLE);
                mNTTextViewContent.setVisibility(View.GONE);
                mImageViewEdit.setVisibility(View.GONE);
                // Each setData call replaces any listener set earlier on this row.
                mLinearLayoutAddColumn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        openEditor("");
                    }
                });
            } else {
                mLinearLayoutAddColumn.setVisibility(View.GONE);
                mNTTextViewContent.setVisibility(View.VISIBLE);
                mImageViewEdit.setVisibility(View.VISIBLE);
                mImageViewEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditor(PublishPaperHeadView.this.paper.getPaper());
                    }
                });
                mNTTextViewContent.setText(paper.getPaper());
            }
        }else{
            mImageViewEdit.setVisibility(View.GONE);
            mLinearLayoutAddColumn.setVisibility(View.GONE);
            mNTTextViewContent.setVisibility(View.VISIBLE);
            mNTTextViewContent.setText(this.paper.getPaper());
        }
	};
	
	/**
	 * The extras give the editor a show.id of 4, the title, the current text, a hint and the
	 * numbers 2000 and 7 under v4 and v5. What they mean is up to EditResumeColumnActivity.
	 */
	private void openEditor(String currentText) {
		Intent intent = new Intent(getContext(), EditResumeColumnActivity.class);
		intent.putExtra("show.id", 4);
		intent.putExtra("v1", "发表论文");
		intent.putExtra("v2", currentText);
		intent.putExtra("v3", "可介绍你发表过的论文、文章、出版的书籍等");
		intent.putExtra("v4", 2000);
		intent.putExtra("v5", 7);
		ActivityUtil.startActivity2(getContext(), intent);
	}
	
	/**
	 * This affects only later setData calls and does not refresh views already shown.
	 */
	public void setEditable(boolean editable){
	    this.editable = editable;
	}
}
