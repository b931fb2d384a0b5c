/*
 * Lists question targets, with a search header, and opens a question form for the chosen answerer.
 * init reads the page type and a pass-through value "v4" from the intent. createTitleBar then
 * turns the page type into the title and the isHotAnswerer flag. The refresh and load-more
 * loaders, the search screen and the question screen all receive that flag or the pass-through
 * value. Event 10121 closes the hosting activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.QuestionActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import cyviro.model.KModelCell;

import uilib.components.SearchHeadView;

public class QuestionListPage extends BaseListPage {

    /**
     * Taken from "v4" with "" as the default. It is forwarded unchanged to the search and question
     * activities.
     */
    private String extraValue;

    /**
     * 1 means the ask-a-question list and 2 means the hot-answerers list. Other values give an
     * empty title.
     */
    private int pageType;

    /**
     * Passed to both loaders. No code in this class changes it, so it stays empty.
     */
    private String keyword = "";

    /**
     * Set in createTitleBar, not in init, so anything reading it before the title bar is built
     * sees false.
     */
    private boolean isHotAnswerer = false;

    /**
     * Event 10121 finishes the hosting activity. It is registered in onCreate and removed in
     * onDestroy.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object target, int eventId, Object... eventArgs) {
            if (eventId == 10121) {
                QuestionListPage.this.getBaseActivity().finish();
            }
        }
    };

    @Override
    public BaseTitleBar createTitleBar() {
        String title = "";
        // Chooses both the title and the loader flag from pageType. For values other than 1 and 2
        // the title stays "" and the flag stays false.
        if (this.pageType == 1) {
            title = "提问";
            this.isHotAnswerer = false;
        } else if (this.pageType == 2) {
            title = "热门答主";
            this.isHotAnswerer = true;
        }
        TitleBar titleBar = new TitleBar(this.context, title, null, null, null, null, null, null, null, null);
        // Right-side text replaces the back button, which is hidden.
        titleBar.setRightText("取消");
        titleBar.setBackVisible(false);
        titleBar.setupViews();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            this.pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page");
            this.extraValue = getBaseActivity().getShowIdItent().getExtras().getString("v4", "");
        } else {
            this.pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");
            this.extraValue = getBaseActivity().getIntent().getExtras().getString("v4", "");
        }
        super.init(intent);
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        // The 8.0f value is the config's constructor argument. The divider, header and footer all
        // use the same colour resource.
        PageViewConfigBean viewConnfig = new PageViewConfigBean(8.0f);
        viewConnfig.setDividerColorResId(R.color.main_f8_color);
        viewConnfig.setHeaderAndFooterColorResId(R.color.main_f8_color);
        viewConnfig.setHeaderDividersEnabled(true);
        return viewConnfig;
    }

    @Override
    public void initListView() {
        // Sets the page background before the base list setup runs.
        this.view.setBackgroundResource(R.color.main_f8_color);
        super.initListView();
    }

    @Override
    public View createHeaderView() {
        SearchHeadView searchHeadView = new SearchHeadView(this.context);
        // Tapping the header opens the search screen with the same flag and pass-through value
        // this list uses.
        searchHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionListPage.this.context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1025);
                intent.putExtra("v0", QuestionListPage.this.isHotAnswerer);
                intent.putExtra("v4", QuestionListPage.this.extraValue);
                ActivityUtil.startActivity(QuestionListPage.this.context, intent);
            }
        });
        return searchHeadView;
    }

    @Override
    public void loadRefreshData() {
        // Reloads from the start with the current flag and keyword. The trailing 64 and 0 are
        // passed through unchanged.
        DataListLoader.refreshQuestionList(this.isHotAnswerer, this.keyword, this.dataList, this.refreshCallback, this.clickListener, 64, 0);
    }

    @Override
    public void loadMoreData() {
        // Same request as refresh, plus the base class's pageIndex to fetch the next page.
        DataListLoader.loadMoreQuestionList(this.isHotAnswerer, this.keyword, this.dataList, this.refreshCallback, this.pageIndex, this.clickListener, 64, 0);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onItemClick4(BaseItemModel itemModel) {
        // Each item carries its KQaDoctor as a tag. Items without one are ignored.
        KModelCell.KQaDoctor qaDoctor = (KModelCell.KQaDoctor) ((UniversalElementView) itemModel).getTag();
        if (qaDoctor == null) {
            return;
        }
        // Compares the signed-in user's name with the doctor's user name. A match shows a toast
        // and opens nothing.
        if (NetworkEngine.getInstance().getUserId2().getUserName().equals(qaDoctor.getDoctor().getUserName())) {
            ToastUtil.show(this.context, "不能向自己提问");
            return;
        }
        Intent intent = new Intent(this.context, QuestionActivity.class);
        // The question screen gets the doctor's uid and the same pass-through value.
        intent.putExtra("id", qaDoctor.getUid());
        intent.putExtra("v4", this.extraValue);
        ActivityUtil.startActivity(this.context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, so the observer stays registered only for the page's
        // lifetime.
        EventCenter.getInstance().addListener(10121, this.observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(this.observer);
    }

    public QuestionListPage(Context context) {
        super(context, R.layout.layout_base_refreshlist);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
