/*
 * Builds a vertical tab page that holds a grid of book covers, topped by a clickable header line
 * showing how many prescriptions a search would cover. Construction inflates the grid layout and
 * the header, attaches the header to the grid, and creates an empty BookCoverAdapter, so
 * setBookData and setIOnClick work as soon as the view exists. Callers supply items through
 * setBookData and the count through setRecipelCounts. Tapping the header passes the stored count
 * and the select-mode flag to the OnSearchClickListener.
 */
package com.belnora.zyj.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.ArrayList;

import uilib.components.list.NTLoadGridView;
import uilib.frame.BaseActivity;

import unnamed.BookCoverAdapter;
import unnamed.ViewInflater;
import unnamed.Logger;

/**
 * 处方书 Tab页
 */
public class NTTabBookView extends LinearLayout {
    private static final String TAG = "NTTabBookView";

    private LinearLayout gridContainer;
    private BaseActivity resultActivity;

    private NTLoadGridView gridView;

    private TextView recipelCountText;// 处方总数
    private View headerView;// 头view

    /**
     * Stays 0 until setRecipelCounts is first called. It is kept separate from the header text so
     * the click callback gets a number rather than parsing the label.
     */
    private int recipelCounts;// 处方总数
    /**
     * Read only when the header is tapped, so a change made through setSelectMode applies to the
     * next tap without rebuilding anything.
     */
    private boolean selectMode = false;// 是否选择模式
    private BookCoverAdapter adapter;
    private OnSearchClickListener onSearchClickListener;

    public NTTabBookView(Context context) {
        super(context);
        initUI(context);
    }

    public NTTabBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public NTLoadGridView getGridView() {
        return gridView;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * 初始化UI
     * 
     * @param context
     */
    private void initUI(Context context) {
        Logger.d(TAG, "initUI()");

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.VERTICAL);
        gridContainer = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_book_view, null);
        gridView = (NTLoadGridView) gridContainer.findViewById(R.id.gridview);
        headerView = ViewInflater.inflate(R.layout.search_recipel_header, null);
        recipelCountText = (TextView) headerView.findViewById(R.id.tv_recipel_counts);

        headerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads recipelCounts and selectMode at tap time, so the listener gets the latest
                // values set through the setters.
                onSearchClickListener.onSearchClick(recipelCounts, selectMode);
            }
        });

        gridView.addHeaderView(headerView);
        // Must run before any setBookData or setIOnClick call, because those dereference the
        // adapter created here.
        initGrid();
        addView(gridContainer);
    }

    public void setBookData(ArrayList<BookCoverAdapter.BookItem> data) {
        Logger.d(TAG, "setBookData()", data.size());
        // Replaces the adapter's items with the given list. The notify call that follows makes the
        // grid redraw, and without it the old covers would stay on screen.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    public void setRecipelCounts(int counts) {
        Logger.d(TAG, "setRecipelCounts()", counts);
        // 设置处方总数
        recipelCounts = counts;
        // Updates the field and the visible label together, so the label and the value passed to
        // the search callback match. For example, 12 yields "在12个处方里搜索".
        recipelCountText.setText("在" + counts + "个处方里搜索");
    }

    public void setIOnClick(BookCoverAdapter.OnBookClickListener listener) {
        adapter.setListener(listener);
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    /**
     * 设置父Activity
     * 
     * @param activity
     */
    public void setResultActivity(BaseActivity activity) {
        resultActivity = activity;
    }

    /**
     * 初始化处方书九宫格
     */
    private void initGrid() {
        Logger.d(TAG, "initGrid()");

        // 初始化数据适配器
        adapter = new BookCoverAdapter(getContext(), new ArrayList<BookCoverAdapter.BookItem>(), R.layout.grid_item_book);
        // The adapter starts with an empty list, so the grid shows only the header until
        // setBookData supplies items.
        gridView.setAdapter(adapter);
    }

    /**
     * 回调接口 OnClick事件回调
     */
    public interface OnSearchClickListener {
        public void onSearchClick(int counts, boolean selectMode);
    }
}
