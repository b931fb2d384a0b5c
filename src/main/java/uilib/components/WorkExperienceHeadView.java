/*
 * Shows a resume section for work experience: a title, a list of work entries, a divider and an
 * add row that opens the column editor. initView inflates the section layout and binds its views.
 * setData must be called next: it stores the list, creates the adapter, and sets the texts and
 * click listener, and updateWork relies on the list and adapter it creates. updateWork then
 * changes that list in place and hands it back to the adapter. The editable flag is read only in
 * setData and updateWork, so setEditable has to come before setData for the adapter and the row
 * visibility to follow it.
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
import unnamed.ViewInflater;
import unnamed.WorkExperienceAdapter;

public class WorkExperienceHeadView extends LinearLayout {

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

    /**
     * The list passed to setData. updateWork edits it in place and passes it to the adapter again.
     * It is null until setData runs.
     */
    private ArrayList<KModelRecruit.KWork> works;
    private WorkExperienceAdapter adapter;

    /**
     * Defaults to true. It is read when setData or updateWork runs, not when it changes.
     */
    private boolean editable = true;

    public WorkExperienceHeadView(Context context) {
        super(context);
        initView(context);
    }

    public WorkExperienceHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // AbsListView.LayoutParams are the type a ListView expects of its child views, so this
        // view can be placed in one.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);

        // No parent is passed, so the layout gets its size from the params given when it is added
        // below.
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_resume_column_head, null);
        // This fills the @BindView fields from the inflated layout. They stay null until it runs.
        ButterKnife.bind(this, layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(layout, layoutParams);
    }

    public void setData(ArrayList<KModelRecruit.KWork> works) {
        this.works = works;

        // A new adapter is made on every call, replacing any adapter from an earlier setData.
        adapter = new WorkExperienceAdapter(getContext(), this.works, R.layout.layout_view_work_experience);
        adapter.setEditable(editable);
        mListViewForScrollView.setAdapter(adapter);

        mNTTextViewColumn.setText("工作经历");
        mNTTextViewAddColumn.setText("添加工作／实习经历");
        mLinearLayoutAddColumn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditResumeColumnActivity.class);
                intent.putExtra("show.id", 1);
                ActivityUtil2.startActivity2(getContext(), intent);
            }
        });

        // In edit mode, visibility follows the entry count. In read-only mode the list is always
        // shown and the divider and add row are hidden, even when there are no entries.
        if (editable) {
            updateButtonsVisibility();
        } else {
            mListViewForScrollView.setVisibility(VISIBLE);
            mViewLine.setVisibility(GONE);
            mLinearLayoutAddColumn.setVisibility(GONE);
        }
    }

    /**
     * There are three cases by count. From 1 to 9 entries, the list, divider and add row are all
     * shown. With 0 entries, the list and divider are hidden but the add row stays. With 10 or
     * more, only the list is shown: going from 9 to 10 entries hides the add row.
     */
    private void updateButtonsVisibility() {
        if (works.size() > 0 && works.size() < 10) {
            mListViewForScrollView.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
            mLinearLayoutAddColumn.setVisibility(VISIBLE);
        } else if (works.size() == 0) {
            mListViewForScrollView.setVisibility(GONE);
            mViewLine.setVisibility(GONE);
            mLinearLayoutAddColumn.setVisibility(VISIBLE);
        } else {
            mListViewForScrollView.setVisibility(VISIBLE);
            mViewLine.setVisibility(GONE);
            mLinearLayoutAddColumn.setVisibility(GONE);
        }
    }

    // type: 233 adds, 234 replaces, 235 removes the work
    public void updateWork(KModelRecruit.KWork work, int type) {
        // 233 appends with no duplicate check. Any other unknown type changes nothing but still
        // refreshes the adapter and the visibility.
        if (type == 233) {
            works.add(work);
        } else if (type == 234) {
            // Replace and remove find the entry by id, so work must carry the id of an existing
            // entry. No match gives -1, and the bounds check then skips the change.
            int index = indexOfWork(works, work);
            if (index >= 0 && index < works.size()) {
                works.set(index, work);
            }
        } else if (type == 235) {
            int index = indexOfWork(works, work);
            if (index >= 0 && index < works.size()) {
                works.remove(index);
            }
        }
        // Runs after every type, so the adapter shows the edited list.
        adapter.setItems(works);
        if (editable) {
            updateButtonsVisibility();
        }
    }

    /**
     * A linear scan that returns the first index whose id equals the given work's id, or -1 if
     * none does.
     */
    private int indexOfWork(ArrayList<KModelRecruit.KWork> works, KModelRecruit.KWork work) {
        int result = -1;
        for (int i = 0; i < works.size(); i++) {
            if (works.get(i).getId().equals(work.getId())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Only stores the flag; it does not update the current adapter or the visibility, so call it
     * before setData.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
