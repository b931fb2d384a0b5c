/*
 * Header that shows how many phone contacts can be invited, with a list of them. initView inflates
 * the layout and finds the list and the count text. It then sets up the list with an adapter over
 * the friends list. showFriends refills that list and the count. onMeasure lets the header grow to
 * the list's full height rather than the parent's limit.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;

import unnamed.CardInfoItemModel;
import unnamed.BaseItemModel;
import unnamed.ItemListAdapter;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTAddMobileFriendsHeadView extends LinearLayout {

  private NTTextView numText;
  private NTRefreshListView listView;
  private ItemListAdapter adapter;
  /**
   * The list object given to the adapter; it is cleared and refilled in place, never reassigned.
   */
  private List<BaseItemModel> friends = new ArrayList<>();

  public NTAddMobileFriendsHeadView(Context context) {
    super(context);
    initView(context);
  }

  public NTAddMobileFriendsHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context ctx) {
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setOrientation(LinearLayout.VERTICAL);
    LinearLayout myView = (LinearLayout) ViewInflater.inflate(R.layout.layout_top_add_mobilefriends, null);

    listView = (NTRefreshListView) myView.findViewById(R.id.list_view);
    numText = (NTTextView) myView.findViewById(R.id.tv_num);

    setupListView();
    addView(myView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  private void setupListView() {
    listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
    listView.setDividerHeight(1);
    listView.setHeaderDividersEnabled(false);
    // Loading more is off; rows come only from showFriends.
    listView.setLoadEnable(false);

    adapter = new ItemListAdapter(getContext(), friends, null);

    listView.setVerticalScrollBarEnabled(false);
    listView.setEnableElasticityScroll(false);
    listView.setFocusable(false);
    listView.setIsEnablePerformanceModel(true);
    listView.setAdapter(adapter);

  }

  public void showFriends(ArrayList<CardInfoItemModel> users, int nums) {
    // The count is shown as passed and need not match the size of users.
    numText.setText(nums + "个好友可邀请");
    // A null users list simply empties the rows before the refresh.
    if (users == null) {
      friends.clear();
    } else {
      friends.clear();
      friends.addAll(users);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measure with an unbounded height so the embedded list shows all of its rows
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    // A MeasureSpec keeps its size in the low 30 bits, so Integer.MAX_VALUE >> 2 (536870911) fits
    // without spilling into the mode bits.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
