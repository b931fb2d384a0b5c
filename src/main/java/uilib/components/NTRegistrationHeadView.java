/*
 * Header for a share-registration list, showing a grid of action topics plus city, type and select
 * filter rows. initView makes the view vertical with AbsListView params and binds the inflated
 * layout before adding it. It then calls initGrid, which builds the adapter over an empty list and
 * sets up two click routes. A tap on a grid item opens that topic, and a tap on the "more" row
 * opens ShareRegistrationListActivity. Callers then supply topics through setGridData and attach
 * their own labels and click handlers to the filter rows.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ShareRegistrationListActivity;
import com.belnora.zyj.ui.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTopic;

import unnamed.ActionTopicAdapter;
import unnamed.ActivityUtil;
import unnamed.ViewInflater;

/**
 * 分享注册头部
 *
 */
public class NTRegistrationHeadView extends LinearLayout {

    @BindView(R.id.ll_more)LinearLayout mLinearLayoutMore;//更多
    @BindView(R.id.gridview)
    NoScrollGridView registrationGridView;

    @BindView(R.id.ll_city)
    LinearLayout mLinearLayoutCity;
    @BindView(R.id.tv_city)TextView mTextViewCity;
    @BindView(R.id.iv_city)  ImageView mImageViewCity;
    @BindView(R.id.ll_type)LinearLayout mLinearLayoutType;
    @BindView(R.id.tv_type)TextView mTextViewType;
    @BindView(R.id.iv_type)ImageView mImageViewType;
    @BindView(R.id.ll_selcet)LinearLayout mLinearLayoutSelect;
    @BindView(R.id.tv_selcet)TextView mTextViewSelect;
    @BindView(R.id.iv_selcet) ImageView mImageViewSelect;
    /**
     * Created in initGrid and shared by the item-click listener and setGridData, so both work on
     * the same item set.
     */
    ActionTopicAdapter adapter;
    public NTRegistrationHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTRegistrationHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){

        // AbsListView.LayoutParams, with full width and wrapped height, are the type a list view
        // expects from its children.
        AbsListView.LayoutParams LayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutParams);
        // Inflated without a parent. Binding must happen before initGrid, because initGrid reads
        // registrationGridView and mLinearLayoutMore.
        LinearLayout vLinearLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_registration_head_view,null);
        ButterKnife.bind(this,vLinearLayout);
        addView(vLinearLayout);
        initGrid();
    }

    private void initGrid(){
        // The grid starts with no topics until setGridData supplies them.
        List<KModelTopic.KActionTopic>  topicList =new ArrayList<>();
        adapter = new ActionTopicAdapter(getContext(), topicList, R.layout.layout_registration_grid_item);
        registrationGridView.setAdapter(adapter);
        registrationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current items, which were set by the latest
                // non-empty setGridData call.
                KModelTopic.KActionTopic topic = adapter.getItem(position);
                //展示这条热点的内容
                ActivityUtil.openTopic(getContext(),topic.getKtopic());
            }
        });


        mLinearLayoutMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the full list through ActivityUtil.startActivity2, passing boolean extras
                // under the keys "v0" (true) and "v1" (false).
                Intent intent = new Intent(getContext(),ShareRegistrationListActivity.class);
                intent.putExtra("v0",true);
                intent.putExtra("v1",false);

                ActivityUtil.startActivity2(getContext(),intent);
            }
        });
    }

    public void setGridData(List<KModelTopic.KActionTopic> topicList){

        // An empty list hides the grid but leaves the adapter's earlier items in place. A null
        // list throws at size().
        if(topicList.size() > 0) {
            registrationGridView.setVisibility(VISIBLE);
            adapter.setItems(topicList);
        }else{
            registrationGridView.setVisibility(GONE);
        }
    }

    /**
     * The city row takes a plain listener, while the type and select rows wrap the callback so
     * that it receives that row's ImageView.
     */
    public void setCityItemClick(OnClickListener onClickListener){
        mLinearLayoutCity.setOnClickListener(onClickListener);
    }

    /**
     * Each call replaces any listener set earlier on the type row. The callback gets
     * mImageViewType, not the clicked row.
     */
    public void setTypeItemClick(final ImageClickListener listener){
        mLinearLayoutType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mImageViewType);
            }
        });

    }

    /**
     * Works the same way as the type row, but hands the callback mImageViewSelect.
     */
    public void setSelcetItemClick(final ImageClickListener listener){
        mLinearLayoutSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mImageViewSelect);
            }
        });

    }
    public void setCityItemText(String cityItemText){
        mTextViewCity.setText(cityItemText);
    }

    public void setTypeItemText(String typeItemText){
        mTextViewType.setText(typeItemText);
    }

    /**
     * Callback for the type and select rows. Its argument is the row's ImageView, so the caller
     * can change that image on tap.
     */
    public interface ImageClickListener{
        void onClick(ImageView mImageViewState);
    }
}
