/*
 * Header for a case list: builds its content from layout_case_list_head and offers three
 * shortcuts. initView inflates the layout, binds the three rows from the inflated root, and adds
 * that root to fill this view. Every row click reaches onClick, which picks the activity to open
 * from the clicked view's id.
 */
package uilib.components.model;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.CaseClipActivity;
import com.belnora.zyj.ui.activity.EditPatientItemActivity;
import com.belnora.zyj.ui.activity.NoteActivity;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ViewInflater;

public class NTCaseListHeadView extends LinearLayout implements View.OnClickListener
{

	@BindView(R.id.ll_create_case)
	LinearLayout mLinearLayoutCreateCase;

	@BindView(R.id.ll_case_clip)
	LinearLayout mLinearLayoutCaseClip;

	@BindView(R.id.ll_note)
	LinearLayout mLinearLayoutNote;

	public NTCaseListHeadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public NTCaseListHeadView(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		// The layout is inflated without a parent, so ButterKnife is given rootView as the place
		// to look up the ids.
		LinearLayout rootView = (LinearLayout) ViewInflater.inflate(R.layout.layout_case_list_head, null);
		ButterKnife.bind(this, rootView);

		// The inflated root is sized to fill this view in both directions.
		LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		this.addView(rootView, lpRoot);
	}

	@Override
	@OnClick({ R.id.ll_create_case, R.id.ll_case_clip, R.id.ll_note})
	public void onClick(View v)
	{
		// Any id outside the three cases is ignored.
		switch (v.getId())
		{
			case R.id.ll_case_clip:
				ActivityUtil.startActivity(getContext(), CaseClipActivity.class);
				break;
			case R.id.ll_note:
				ActivityUtil.startActivity(getContext(), NoteActivity.class);
				break;
			// Create case opens the editor for a result with request code 1, passing a page type
			// and a title. The cast means the host context must be a BaseActivity, or this throws
			// ClassCastException.
			case R.id.ll_create_case:
				Intent intentAddRecord = new Intent(getContext(), EditPatientItemActivity.class);
				intentAddRecord.putExtra("type.page", 1);
				intentAddRecord.putExtra("v1", "新增医案");
				ActivityUtil.startActivityResult((BaseActivity) getContext(), intentAddRecord, 1);
				break;
		}
	}
}
