/*
 * Shows the education section of a resume: a title, a list of education entries and an add-entry
 * row, bound by ButterKnife from the shared column layout. setData supplies the list and must run
 * before updateEducation, which edits that same list in place and refreshes the adapter.
 * setEditable affects only later calls, so it has to come before setData. In read-only mode the
 * list is always shown, while the add row and the divider are hidden.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditResumeColumnActivity;

import java.util.ArrayList;

import cyviro.model.KModelRecruit;

import uilib.components.list.ListViewForScrollView;

import unnamed.ActivityUtil2;
import unnamed.EducationAdapter;
import unnamed.ViewInflater;

public class EducationExperienceHeadView extends LinearLayout {
	@BindView(R.id.tv_column)
	NTTextView mNTTextViewColumn;
	@BindView(R.id.ll_add_column)
	LinearLayout mLinearLayoutAddColumn;
	@BindView(R.id.tv_add_column)
	NTTextView mNTTextViewAddColumn;
	@BindView(R.id.lv)
	ListViewForScrollView mListViewForScrollView;
	@BindView(R.id.view_lv_line)
	View mViewLine;
	
	private EducationAdapter adapter;
	private ArrayList<KModelRecruit.KEducation> educations;
	private boolean editable = true;

	public EducationExperienceHeadView(Context context) {
		super(context);
		initView(context);
	}

	public EducationExperienceHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// AbsListView params let this view be placed directly into a list, for example as a
		// header.
		this.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);

		LinearLayout root = (LinearLayout) ViewInflater.inflate(
				R.layout.layout_resume_column_head, null);
		// Fields are bound against root because root is not yet attached to this view when the
		// lookups run.
		ButterKnife.bind(this, root);

		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(root, layoutParams);
	}

	public void setData(ArrayList<KModelRecruit.KEducation> education) {
		// The caller's list is kept by reference and later changed by updateEducation, so the
		// caller sees those changes too.
		this.educations = education;

		adapter = new EducationAdapter(getContext(), educations,
				R.layout.layout_view_education_experience);
		// Editability is copied into the adapter at this point; a later setEditable does not reach
		// this adapter.
		adapter.setEditable(editable);
		mListViewForScrollView.setAdapter(adapter);

		mNTTextViewColumn.setText("教育经历");
		mNTTextViewAddColumn.setText("添加教育经历");

		mLinearLayoutAddColumn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getContext(),
						EditResumeColumnActivity.class);
				intent.putExtra("show.id", 2);
				ActivityUtil2.startActivity2(getContext(), intent);
			}
		});

		if (editable) {
			updateColumnVisibility();
		} else {
			mListViewForScrollView.setVisibility(View.VISIBLE);
			mViewLine.setVisibility(View.GONE);
			mLinearLayoutAddColumn.setVisibility(View.GONE);
		}
	}

	private void updateColumnVisibility() {
		// With 1 to 9 entries the list, divider and add row all show. With 0, only the add row
		// shows. With 10 or more, the list shows but the divider and add row are hidden, so the
		// add row disappears once the count reaches 10.
		if (educations.size() > 0 && educations.size() < 10) {
			mListViewForScrollView.setVisibility(View.VISIBLE);
			mViewLine.setVisibility(View.VISIBLE);
			mLinearLayoutAddColumn.setVisibility(View.VISIBLE);
		} else if (educations.size() == 0) {
			mListViewForScrollView.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
			mLinearLayoutAddColumn.setVisibility(View.VISIBLE);
		} else {
			mListViewForScrollView.setVisibility(View.VISIBLE);
			mViewLine.setVisibility(View.GONE);
			mLinearLayoutAddColumn.setVisibility(View.GONE);
		}
	}

	public void updateEducation(KModelRecruit.KEducation education, int action) {
		// 233 appends, 234 replaces the entry with the same id, and 235 removes it. Any other code
		// changes nothing but still refreshes the adapter and visibility.
		if (action == 233) {
			educations.add(education);
		} else if (action == 234) {
			int index = indexOfEducation(educations, education);
			// indexOfEducation returns -1 when no id matches, so an unknown entry is neither
			// replaced nor removed.
			if (index >= 0 && index < educations.size()) {
				educations.set(index, education);
			}
		} else if (action == 235) {
			int index = indexOfEducation(educations, education);
			if (index >= 0 && index < educations.size()) {
				educations.remove(index);
			}
		}

		this.adapter.setItems(educations);
		if (editable) {
			updateColumnVisibility();
		}
	}

	private int indexOfEducation(ArrayList<KModelRecruit.KEducation> items,
			KModelRecruit.KEducation value) {
		for (int i = 0; i < items.size(); ++i) {
			// Matches on id equality rather than object identity, so an edited copy finds its
			// original.
			if (items.get(i).getId().equals(value.getId())) {
				return i;
			}
		}
		return -1;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
