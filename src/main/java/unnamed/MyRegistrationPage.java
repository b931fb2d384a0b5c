/*
 * Lists the activities the user has registered for, as a refreshable, pageable list. The title bar
 * links to the popular-activities list, and tapping a row opens that registration's detail. An
 * observer registered in onCreate and removed in onDestroy re-runs the base listener setup on the
 * UI thread when event 10049 arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.activity.RegistrationListActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

public class MyRegistrationPage extends BaseListPage {
    public MyRegistrationPage(Context context) {
        super(context, R.layout.layout_base_refreshlist);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The right text button opens RegistrationListActivity with page type 1.
        TitleBar titleBar = new TitleBar(context, "我的报名", "热门活动", null, null, null,
                null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegistrationListActivity.class);
                intent.putExtra("type.page", 1);
                ActivityUtil.startActivity(context, intent);
            }
        });
        titleBar.build();
        titleBar.setRightTextColor(R.color.blue_text);
        return titleBar;
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        // When the list is empty, the base list shows the empty text set here, which points the
        // user to the home screen's activity sign-up section.
        PageViewConfigBean bean = new PageViewConfigBean(1);
        bean.setDividerColorResId(R.color.item_gray_color);
        bean.setHeaderDividersEnabled(false);
        bean.setEmptyText("你还未参与过活动，快去首页“活动报名”进行参与吧");
        return bean;
    }

    @Override
    public void loadRefreshData() {
        // The refresh and load-more calls share the trailing 26 and 0. In loadRegistrations,
        // pageIndex comes before refreshCallback, so the argument order differs from the refresh
        // call.
        DataListLoader.refreshRegistrations(dataList, refreshCallback, clickListener, 26, 0);
    }

    @Override
    public void loadMoreData() {
        DataListLoader.loadRegistrations(dataList, pageIndex, refreshCallback, clickListener, 26, 0);
    }

    @Override
    public void onItemClick4(BaseItemModel model) {
        // A row without a tag is ignored. Otherwise, the tapped registration's join id goes in
        // "v1", its activity's id in "v2" and the activity's title in "v3".
        KModelTopic.GetMyJoinAction action = (KModelTopic.GetMyJoinAction)((UniversalElementView)model).getTag();
        if (action == null){
            return;
        }
        Intent intent = new Intent(context, RegistrationActivity.class);
        // The detail screen is asked to start in its loading state while it fetches data.
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("v1", action.getJoinActionId());
        intent.putExtra("v2", action.getAction().getId());
        intent.putExtra("v3", action.getAction().getTitle());
        ActivityUtil.startActivity(context, intent);
    }

    private com.base.common.Observer registrationObserver = new com.base.common.Observer() {
        @Override
        public void onNotify(Object observerable, int event, Object... args) {
            switch (event) {
                case 10049:
                    // initListeners is posted to the UI thread because the notification may arrive
                    // on another thread.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            initListeners();
                        }
                    }));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().addListener(10049, registrationObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(registrationObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
