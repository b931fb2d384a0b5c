/*
 * Lists the invitations of one share sale under a header that shows the sale itself. The sale
 * arrives as extra v0, which the loading page sets. Its id drives both the refresh request and the
 * paged load-more requests, and showItems replaces the list contents with each result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.List;

import cyviro.model.KModelWallet.KShareSell;

import uilib.components.IncomeDetailHeadView;

public class IncomeDetailPage extends BaseListPage{
    /**
     * Sale shown in the header; init sets it, and createHeaderView and both loaders read it.
     */
    private KShareSell shareSell;

    public IncomeDetailPage(Context context) {
        super(context, R.layout.layout_base_refreshlist);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "收益详情", null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        // Unlike the edit pages, the activity intent is read only when there is no show-id intent.
        // shareSell is set before super.init. The header and both loaders dereference it, so it
        // must not be null.
        if (getBaseActivity().getShowIdItent() != null){
            shareSell=(KShareSell) getBaseActivity().getShowIdItent().getExtras().get("v0");
        }else {
            shareSell=(KShareSell) getBaseActivity().getIntent().getExtras().get("v0");
        }
        super.init(intent);
    }

    /**
     * Item clicks are ignored.
     */
    @Override
    public void onItemClick4(BaseItemModel baseItemModel) {

    }

    @Override
    public PageViewConfigBean createViewConfig() {
        PageViewConfigBean defaultViewConfig = new PageViewConfigBean(0.5f);
        defaultViewConfig.setDividerColorResId(R.color.item_line_color);
        defaultViewConfig.setHeaderAndFooterColorResId(R.color.main_f8_color);
        return defaultViewConfig;
    }

    @Override
    public void initListView() {
        // The page background and 15 dp left and right list margins are set on the existing layout
        // params before the base list setup runs.
        view.setBackgroundResource(R.color.main_f8_color);
        FrameLayout.LayoutParams fp= (FrameLayout.LayoutParams) mListview.getLayoutParams();
        fp.setMargins(ImageUtils2.dpToPx(context,15.0F),0, ImageUtils2.dpToPx(context,15.0F),0);
        super.initListView();
    }

    @Override
    public View createHeaderView() {
        IncomeDetailHeadView headView=new IncomeDetailHeadView(context);
        headView.bindShareSell(shareSell);
        return headView;
    }

    @Override
    public void loadRefreshData() {
        // Refresh starts over, while load-more passes the current pageIndex. Both pass the same
        // trailing arguments 73 and 0 and the same callback and click listener.
        DataListLoader.refreshShareInvited(shareSell.getShareSellId(),dataList,refreshCallback,clickListener, 73,0);
    }

    @Override
    public void loadMoreData() {
        DataListLoader.loadShareInvited(shareSell.getShareSellId(), dataList, refreshCallback, pageIndex,clickListener, 73,0);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the whole list with the given views; null or empty clears it, and in both cases the
     * adapter is told to redraw.
     */
    @Override
    public void showItems(List<UniversalElementView> tags) {
        if (tags != null && tags.size() > 0) {
            items.clear();
            items.addAll(tags);
            listAdapter.notifyDataSetChanged();
        } else {
            items.clear();
            listAdapter.notifyDataSetChanged();
        }
    }
}
