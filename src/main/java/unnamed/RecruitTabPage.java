package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

public class RecruitTabPage extends BaseTabListPage {
    private RecommendJobSearchTab recommendPage;
    private RecruitLatestTab latestPage;
    
    /**
     * Events 10133 and 10135 both refresh both tabs. This requires initTab to have created them
     * already.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object arg0, int arg1, Object... arg2) {
            switch (arg1) {
                case 10133:
                case 10135: {
                    recommendPage.reload();
                    latestPage.reload();
                    break;
                }
            }
        };
    };

    public RecruitTabPage(Context context) {
        super(context, R.layout.layout_tab_list_base_page);
    }

    public BaseTitleBar createTitleBar() {
        TitleBar tBar = new TitleBar(this.context, "求职广场", null, null, null, null, null, null, null, null);
        tBar.build();
        return tBar;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer is registered once per create and removed in onDestroy, so it does not
        // outlive the page.
        EventCenter.getInstance().addListener(10135, observer);
        EventCenter.getInstance().addListener(10133, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    protected void init(Intent intent) {
        // Set before super.init. Position 0 is the "推荐" tab in the list built below.
        defaultTabIndex = 0;
        super.init(intent);

        initTab();
    }

    private void initTab() {
        recommendPage = new RecommendJobSearchTab(context, "", false);
        latestPage = new RecruitLatestTab(context, "", false);
        
        // The order of this list sets each tab's index.
        List<TabModel> datas = new ArrayList<TabModel>();
        datas.add(new TabModel("推荐", recommendPage));
        datas.add(new TabModel("最新", latestPage));
        
        setTabModels(datas);
    }

}
