/*
 * Lists the jobs the user has applied to, as a refreshable, pageable list, and opens a job's
 * detail screen when a row is tapped. Loading goes through DataListLoader and rows carry
 * KMySendJob tags.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.BaseListPage;

import cyviro.model.KModelRecruit;

public class MyDeliveryPage extends BaseListPage{
    public MyDeliveryPage(Context context) {
        super(context, R.layout.layout_base_refreshlist);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "我的投递", null, null, null, null,
                null, null, null, null);
        titleBar.build();
        return titleBar;
    }

    @Override
    public PageViewConfigBean createViewConfig(){
        PageViewConfigBean bean = new PageViewConfigBean(0.5f);
        return bean;
    }

    @Override
    public void initListView(){
        super.initListView();
    }

    @Override
    public void loadRefreshData() {
        // The load-more call below differs only by adding the base class's pageIndex. The 68 and 0
        // must stay the same in both calls.
        DataListLoader.refreshSendJobs(dataList, refreshCallback, clickListener, 68, 0);
    }

    @Override
    public void loadMoreData() {
        DataListLoader.loadSendJobs(dataList, refreshCallback, pageIndex, clickListener, 68, 0);
    }

    @Override
    public void onItemClick4(BaseItemModel model) {
        // A row without a tag is ignored. Otherwise, the tapped entry's offer job id opens that
        // job.
        KModelRecruit.KMySendJob item = (KModelRecruit.KMySendJob)((UniversalElementView)model).getTag();
        if (item == null){
            return;
        }
        ActivityUtil2.openGetOfferJob(context, item.getOfferJobId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
