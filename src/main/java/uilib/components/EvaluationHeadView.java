/*
 * Shows the self-evaluation section of a resume: a title, then either an add row or the evaluation
 * text with an edit icon, bound from the shared column layout. setData chooses what is visible
 * from the editable flag and from whether the text is empty. The add row and the edit icon both
 * open the same editing screen through startEdit, with either empty text or the current text.
 * setEditable must be called before setData to take effect.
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

public class EvaluationHeadView extends LinearLayout {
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

	private boolean editable = true;
	private KModelRecruit.KEvaluation evaluation;

	public EvaluationHeadView(Context context) {
		super(context);
		initView(context);
	}

	public EvaluationHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_resume_column_head, null);
		ButterKnife.bind(this, root);
		// The titles are set once here, whereas the education view sets its titles in setData.
		mNTTextViewColumn.setText("自我评价");
		mNTTextViewAddColumn.setText("添加自我评价");

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(root, layoutParams);
	}

	public void setData(KModelRecruit.KEvaluation value) {
		this.evaluation = value;

		if (editable) {
			mImageViewEdit.setVisibility(View.VISIBLE);

			// Empty text shows only the add row. value must not be null, since getEvaluation is
			// called on it immediately.
			if (StringUtils.isEmpty(evaluation.getEvaluation())) {
				mLinearLayoutAddColumn.setVisibility(View.VISIBLE);
				mNTTextViewContent.setVisibility(View.GONE);
				mImageViewEdit.setVisibility(View.GONE);

				mLinearLayoutAddColumn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startEdit("");
					}
				});
			} else {
				mLinearLayoutAddColumn.setVisibility(View.GONE);
				mNTTextViewContent.setVisibility(View.VISIBLE);
				mImageViewEdit.setVisibility(View.VISIBLE);
				
				mImageViewEdit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Reads the field when the icon is tapped, so a later setData changes the
						// text passed to the editor.
						startEdit(evaluation.getEvaluation());
					}
				});
				mNTTextViewContent.setText(value.getEvaluation());
			}
		} else {
			mImageViewEdit.setVisibility(View.GONE);
			mLinearLayoutAddColumn.setVisibility(View.GONE);
			mNTTextViewContent.setVisibility(View.VISIBLE);
			mNTTextViewContent.setText(this.evaluation.getEvaluation());
		}
	}

	private void startEdit(String content) {
		// Everything travels as extras: v1 to v3 carry the title, the starting text and the prompt
		// text, and v4 and v5 are fixed numbers.
		Intent intent = new Intent(getContext(), EditResumeColumnActivity.class);
		intent.putExtra("show.id", 4);
		intent.putExtra("v1", "自我评价");
		intent.putExtra("v2", content);
		intent.putExtra("v3", "输入自我评价");
		intent.putExtra("v4", 2000);
		intent.putExtra("v5", 5);
		ActivityUtil.startActivity(getContext(), intent);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
