/*
 * Shows a picker of two label groups and returns the chosen labels to the calling activity. init
 * binds the views and fills both TagFlowLayouts from fixed lists, and tapping a tag toggles its
 * label in selectedTimes or selectedDiets. Confirm packs both lists into a result Intent under
 * "v0" and "v1" and finishes the activity. Cancel finishes with no result set, and so does a tap
 * on the page root outside the input box.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTextView;

import unnamed.BaseTitleBar;
import unnamed.BasePage;
import unnamed.TitleBar;
import com.zhy.view.flowlayout.TagAdapter;

/**
 * 快速输入框
 */
public class FastInputPage extends BasePage {

    @BindView(R.id.ll_fast_input)
    LinearLayout mLinearLayoutFastInput;
    @BindView(R.id.tv_cancel)
    NTTextView mNTTextViewCancel;
    @BindView(R.id.tv_confirm)
    NTTextView mNTTextViewConfirm;
    @BindView(R.id.tagFlowLayout_select_time)
    TagFlowLayout mTagFlowLayoutSelectTime;
    @BindView(R.id.tagFlowLayout_select_diet)
    TagFlowLayout mTagFlowLayoutSelectDiet;

    /**
     * Labels in tap order. Each appears at most once, because a label is added only when absent
     * and removed when present.
     */
    private ArrayList<String>selectedTimes = new ArrayList<>();
    private ArrayList<String>selectedDiets = new ArrayList<>();

    public FastInputPage(Context context) {
        super(context, R.layout.layout_fast_input);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    public void init(Intent show) {
        super.init(show);
        getBaseActivity().getShowIdItent();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        // Fills the @BindView fields and the click wiring from the layout view; the tag layouts
        // used below stay null until this runs.
        ButterKnife.bind(this, view);

        // 服药时间
        List<String> times = new ArrayList<>();
        times.add("饭前一小时");
        times.add("饭后一小时服");
        times.add("空腹服");
        times.add("晨起服");
        bindTimeTags(times);

        // 禁忌事项
        List<String> diets = new ArrayList<>();
        diets.add("无禁忌");
        diets.add("备孕禁用");
        diets.add("怀孕禁用");
        diets.add("经期停用");
        diets.add("感冒停用");
        diets.add("忌与西药同用");
        diets.add("忌生冷");
        diets.add("忌油腻");
        diets.add("忌辛辣");
        diets.add("忌荤腥");
        diets.add("忌烟酒");
        diets.add("忌发物");
        diets.add("忌酸涩");
        diets.add("忌刺激性食物");
        diets.add("忌光敏性食");
        diets.add("忌难消化食物");
        bindDietTags(diets);

        // Taps on the root that no child consumes close the activity without a result.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }

    private void bindTimeTags(List<String> times) {
        // Each label is inflated from view_label_item as its own TextView; the cast relies on that
        // layout's root being a TextView.
        mTagFlowLayoutSelectTime.setAdapter(new TagAdapter<String>(times) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_label_item, parent, false);
                tv.setText(s);
                return tv;
            }
        });
        mTagFlowLayoutSelectTime.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes the same times list that was given to the adapter, so it maps
                // back to the tapped label. Example: tapping position 2 twice adds that label and
                // then removes it, leaving the list as before.
                String time = times.get(position);
                if (indexOf(selectedTimes, time)!=-1)
                    selectedTimes.remove(time);
                else
                    selectedTimes.add(time);
                return true;
            }
        });
    }

    /**
     * Linear scan by equals that returns the first match or -1. Elements must be non-null, which
     * holds because they come from the fixed label lists.
     */
    private int indexOf(List<String>list, String one){
        for (int i=0; i<list.size(); i++){
            if (list.get(i).equals(one))
                return i;
        }
        return -1;
    }

    private void bindDietTags(List<String> diets) {
        mTagFlowLayoutSelectDiet.setAdapter(new TagAdapter<String>(diets) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_label_item, parent, false);
                tv.setText(s);
                return tv;
            }
        });
        mTagFlowLayoutSelectDiet.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String diet = diets.get(position);
                // Same toggle as the time tags, applied to the restriction list.
                if (indexOf(selectedDiets, diet)!=-1)
                    selectedDiets.remove(diet);
                else
                    selectedDiets.add(diet);
                return true;
            }
        });
    }

    @OnClick({R.id.ll_fast_input, R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            // Having a listener makes the box consume taps inside it, so they never reach the
            // root's finishing listener.
            case R.id.ll_fast_input:
                break;
            case R.id.tv_cancel:
                getBaseActivity().finish();
                break;
            case R.id.tv_confirm:
                Intent intent = new Intent();
                // The ArrayList goes in as a Serializable extra; an empty list is sent when
                // nothing was chosen.
                intent.putExtra("v0", selectedTimes);
                intent.putExtra("v1", selectedDiets);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;
        }
    }
}
