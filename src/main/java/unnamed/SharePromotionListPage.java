/*
 * Shows promotion earnings: a summary header on top and a paged list of share-sell records below
 * it, each opening its income details when tapped. A refresh both asks the server for the summary
 * through dismissLoading and reloads the list through DataListLoader, while loadMoreData fetches
 * further pages by pageIndex.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelWallet;

import uilib.components.PromotionEarnsHeadView;

public class SharePromotionListPage extends BaseListPage {
    private PromotionEarnsHeadView headView;

    public SharePromotionListPage(Context baseActivity) {
        super(baseActivity, R.layout.layout_base_refreshlist);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "推广收益",null,null,null,null,null,null,null,null);
        titleBar.build();
        return titleBar;
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        // Divider and header/footer colors use main_f8_color, the same color initListView sets as
        // the page background.
        PageViewConfigBean config = new PageViewConfigBean(8f);
        config.setDividerColorResId(R.color.main_f8_color);
        config.setHeaderAndFooterColorResId(R.color.main_f8_color);
        config.setHeaderDividersEnabled(true);
        return config;
    }

    @Override
    public void initListView() {
        // The background is set before the base list setup runs.
        view.setBackgroundResource(R.color.main_f8_color);
        super.initListView();
    }

    @Override
    public View createHeaderView() {
        // The header is kept in a field so the summary callback can fill it later.
        headView = new PromotionEarnsHeadView(context);
        return headView;
    }

    private void dismissLoading() {
        // The request carries no fields; the reply fills the header.
        KModelWallet.CSShareSellSum shareSellSum = KModelWallet.CSShareSellSum.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSShareSellSum, shareSellSum, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd ecmd, int resultCode, int errorCode, String errorString, final GeneratedMessage obj) {
                // Only a zero result code, zero error code and a non-null reply update the header;
                // anything else goes to PageUtil.getNetworkErrorMessage.
                if (resultCode == 0 && errorCode == 0 && obj != null) {
                    final KModelWallet.SCShareSellSum result = (KModelWallet.SCShareSellSum) obj;
                    // The header is updated through ThreadPool.runInUiThread, as view changes
                    // belong on the UI thread.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            headView.setData(result);
                        }
                    }));

                } else {
                    PageUtil.getNetworkErrorMessage(resultCode, errorCode, errorString);
                }
            }
        });
    }

    @Override
    public void loadRefreshData() {
        // The summary request is sent on every refresh next to the list reload, so the header
        // updates each time the list does.
        dismissLoading();

        DataListLoader.refreshShareSells(dataList, refreshCallback, clickListener, 72, 0);
    }

    @Override
    public void loadMoreData() {
        // pageIndex from the base list picks which page to fetch.
        DataListLoader.loadShareSells(dataList, refreshCallback, pageIndex, clickListener, 72, 0);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onItemClick4(BaseItemModel item) {
        // Items are expected to be UniversalElementView carrying a KShareSell. An item with no payload
        // opens nothing.
        KModelWallet.KShareSell kShareSell = (KModelWallet.KShareSell) ((UniversalElementView) item).getData();
        if (kShareSell == null) {
            return;
        }
        ActivityUtil.openIncomeDetails(context, kShareSell.getShareSellId());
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

    @Override
    public void showItems(List<UniversalElementView> datas) {
        // A non-empty list replaces all items; null or empty clears them, and both paths notify
        // the adapter so the list redraws.
        if (datas != null && datas.size() > 0) {
            items.clear();
            items.addAll(datas);
            listAdapter.notifyDataSetChanged();
        } else {
            items.clear();
            listAdapter.notifyDataSetChanged();
        }
    }

}
