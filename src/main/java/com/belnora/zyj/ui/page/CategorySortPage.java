/*
 * Lets the user reorder a channel list received through the activity's intent, or pick a channel
 * and return it. init binds the views and fills the drag grid from the "obj0" extra, keeping a
 * snapshot of the starting order. The title bar's right button switches the adapter between mode 2
 * (drag to sort) and mode 1 (tap to switch). A tap in mode 1 returns the updated channels and
 * finishes the activity. The left button returns the adapter's channels only if their order
 * differs from the snapshot, and finishes either way.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.Bean.ChannelItem;
import com.belnora.zyj.Bean.ChannelManage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.DragGrid;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelSortAdapter;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;

public class CategorySortPage extends BasePage {

    TitleBar titleBar;

    @BindView(R.id.hintTextView)
    TextView hintTextView;

    @BindView(R.id.userGridView)
    DragGrid userGridView;

    ChannelSortAdapter gridAdapter;

    /**
     * Replaced in initGrid by the list from the intent extra.
     */
    ArrayList<ChannelItem> userChannels = new ArrayList<>();

    /**
     * A separate list holding the starting order, so reordering the working list does not change
     * it.
     */
    ArrayList<ChannelItem> originalChannels = new ArrayList<>();

    public CategorySortPage(Context context) {
        super(context, R.layout.layout_category_sort);
    }

    @Override
    public BaseTitleBar createTitleBar() {

        // The right button first enters sort mode. After that, each mode switch installs a new
        // right-button listener.
        titleBar = new TitleBar(context, "所有频道", "排序", null, null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterSortMode();
            }
        });
        titleBar.setDefaultStyle();

        // The left button is hidden, though its text and listener are still set.
        titleBar.setLeftVisible(false);
        titleBar.setLeftText("关闭");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOrderChanged()) {
                    Intent intent = new Intent();
                    intent.putExtra("obj0", (Serializable) gridAdapter.getChannels());
                    getBaseActivity().setResult(Activity.RESULT_OK, intent);
                }
                getBaseActivity().finish();
            }
        });

        titleBar.setRightTextColor(R.color.item_text_33);

        titleBar.setTitleColor(R.color.blue_text);
        return titleBar;
    }

    //顺序是否改变
    private boolean isOrderChanged() {
        // The lists are compared first by size, then by category at each index. For example,
        // original [A,B,C] against [B,A,C] differs at index 0 and returns true.
        if (gridAdapter.getChannels().size() != originalChannels.size()) {
            return true;
        } else {
            for (int i = 0; i < gridAdapter.getChannels().size(); i++) {
                if (gridAdapter.getChannels().get(i).getCategory() != originalChannels.get(i).getCategory()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void enterSwitchMode() {
        hintTextView.setText("切换频道");
        titleBar.setRightText("排序");
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Long clicks on the grid are turned off each time sort mode is entered from
                // switch mode.
                userGridView.setLongClickable(false);
                enterSortMode();
            }
        });
        gridAdapter.setMode(1);
    }

    private void enterSortMode() {
        hintTextView.setText("拖拽进行排序");
        titleBar.setRightText("完成");
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterSwitchMode();
            }
        });
        gridAdapter.setMode(2);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Views are bound in init, before initGrid uses them.
        ButterKnife.bind(this, view);
        initGrid();
    }

    //初始化分类
    private void initGrid() {
        Intent intent = getBaseActivity().getIntent();
        // The extra "obj0" must be present and hold a serializable ChannelItem list.
        userChannels = (ArrayList<ChannelItem>) intent.getExtras().getSerializable("obj0");
        originalChannels.addAll(userChannels);

        gridAdapter = new ChannelSortAdapter(context, userChannels);
        userGridView.setAdapter(gridAdapter);
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Taps act only in mode 1. In mode 2, taps are ignored while channels are dragged.
                if (gridAdapter.getMode() == 1) {
                    boolean update = ChannelManage.getInstance().upDataUserChannel(userChannels, position, true);

                    Intent intent = new Intent();
                    intent.putExtra("obj0", userChannels);
                    // obj1 carries the boolean that ChannelManage returns for the update,
                    // alongside the channel list in obj0.
                    intent.putExtra("obj1", update);
                    getBaseActivity().setResult(Activity.RESULT_OK, intent);
                    getBaseActivity().finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
