/*
 * Hosts two tabbed sub-pages, a timeline and a category view, and switches between them with a
 * custom tab bar. onCreate builds both tabs, tags each tab view with its TabItem and shows the
 * timeline first. A tab click goes through switchTab, which restyles the old tab, destroys its
 * page and calls showTab. showTab highlights the new tab, attaches the page's content view to its
 * container the first time it is shown and toggles which container is visible. The title bar's add
 * button launches TakeNoteActivity with the timeline's resources. Results and data events are
 * pushed back into the timeline view, and one event also reaches the category view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TakeNoteActivity;
import com.belnora.zyj.ui.main.NTTabCategoryView;
import com.belnora.zyj.ui.main.NTTabNoteView;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;

public class MaterialPage extends BasePage {
    /**
     * The tab currently highlighted and shown. It is null until onCreate's first showTab call.
     */
    private TabItem selectedTab;
    private TabNotePage timelinePage;
    private TabCategoryPage categoryPage;

    /**
     * Each container holds at most one child, the content view of its page. Switching tabs only
     * toggles visibility, so each page's view persists after it is first attached.
     */
    private LinearLayout timelineContainer;
    private LinearLayout categoryContainer;

    /**
     * These indices match the types set in onCreate: 0 is timeline and 1 is category. The tabs
     * are also added in that order.
     */
    private final int timelineIndex = 0;
    private final int categoryIndex = 1;
    /**
     * Starts at the timeline index, so onCreate opens the timeline tab first. switchTab updates it
     * before showTab reads it to pick a container.
     */
    private int currentTabIndex = 0;
    /**
     * Filled in onCreate in index order, so selectTab can only be used after onCreate.
     */
    private List<TabItem> tabs = new ArrayList<TabItem>();
    private LinearLayout tabBar;
    private View.OnClickListener tabClickListener = new TabClickListener();

    public MaterialPage(Context context) {
        super(context, R.layout.layout_note_page);
    }

    /**
     * Only 0 and 1 are valid indices; any other value makes tabs.get throw.
     */
    public void selectTab(int index){
        TabItem tab = tabs.get(index);
        switchTab(tab);
    }

    private void switchTab(TabItem tab) {
        // The index is set from the tab's type before the same-tab check, because showTab relies
        // on currentTabIndex to pick the container.
        if (tab.getType() == 0){
            currentTabIndex = timelineIndex;
        } else if (1 == tab.getType()){
            currentTabIndex = categoryIndex;
        }
        if (tab == selectedTab){
            return;
        }
        // Resets the previous tab to its normal look. selectedTab is non-null here once onCreate
        // has shown the first tab.
        RelativeLayout tabView = (RelativeLayout)tabBar.findViewWithTag(selectedTab);
        tabView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tabbar_bg_default));
        View icon = SkinManager.findView(tabView, R.id.tab_icon);
        icon.setBackgroundDrawable(selectedTab.getNormalDrawable());
        TextView title = (TextView)SkinManager.findView(tabView, R.id.tab_title);
        title.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
        tabView.setClickable(true);
        // The page of the tab being left is destroyed before the new one is shown.
        ListKeyHandler oldPage = selectedTab.getPage();
        if (oldPage != null) {
            oldPage.onDestroy();
        }
        showTab(tab);
    }

    private void showTab(TabItem tab) {
        if (tab == null || tab == selectedTab){
            return;
        }

        RelativeLayout tabView = (RelativeLayout)tabBar.findViewWithTag(tab);
        tabView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tabbar_bg_pressed));
        View icon = SkinManager.findView(tabView, R.id.tab_icon);
        icon.setBackgroundDrawable(tab.getSelectedDrawable());
        TextView title = (TextView)SkinManager.findView(tabView, R.id.tab_title);
        title.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
        ListKeyHandler page = tab.getPage();
        if(page != null) {
            // The isShown flag makes onShow run only on a tab's first display, even when the user
            // switches back and forth.
            if(!tab.isShown()) {
                page.onShow();
                tab.setShown(true);
            }
            page.onPause();

            View contentView = page.getContentView();

            // A page without a content view closes the whole host activity rather than leaving an
            // empty container.
            if(contentView == null) {
                this.getBaseActivity().finish();
                return;
            }

            LinearLayout.LayoutParams params;
            if (currentTabIndex == timelineIndex){
                timelineContainer.setVisibility(View.VISIBLE);
                categoryContainer.setVisibility(View.GONE);
                // The content view is added only when the container has no child yet. For example,
                // going timeline to category to timeline adds each view once and then reuses the
                // timeline's existing child.
                if (timelineContainer.getChildAt(0) == null){
                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.TOP;
                    timelineContainer.addView(contentView, params);
                }
            } else if (currentTabIndex == categoryIndex){
                timelineContainer.setVisibility(View.GONE);
                categoryContainer.setVisibility(View.VISIBLE);
                if (categoryContainer.getChildAt(0) == null){
                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.TOP;
                    categoryContainer.addView(contentView, params);
                }
            }
        }

        // selectedTab is updated only after the view work succeeds. An early return above leaves
        // the previous selection in place.
        selectedTab = tab;
        updateAddButton(selectedTab);
    }

    /**
     * The add button shows on the timeline tab (type 0) and is hidden on the category tab (type
     * 1). Any other type leaves it unchanged.
     */
    private void updateAddButton(TabItem tab){
        switch (tab.getType()){
            case 0:
                addButton.setRightVisible(true);
                break;

            case 1:
                addButton.setRightVisible(false);
                break;
        }
    }

    private TitleBar addButton;
    @Override
    public BaseTitleBar createTitleBar() {
        addButton = new TitleBar(context, "素材库", "新增", null,
                null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused once 200 or more resources are waiting to upload. For example,
                // a count of 199 still opens the editor, while 200 shows the toast.
                if (NoteEngine.getInstance().getRemainResourceCount() >= 200) {
                    ToastUtil.showToast(context, "未上传素材过多，请联网后重试！");
                    return;
                }
                Intent intent = new Intent(context, TakeNoteActivity.class);
                intent.putExtra("fs.vt", 1);

                // The note is filled with the timeline view's current resource list. It is wrapped
                // in a note-type cell whose id is the user name and whose data is the serialized
                // note, and the cell travels to the editor as an extra.
                KModelCell.KNote note = KModelCell.KNote.newBuilder()
                        .addAllResourceList(((NTTabNoteView) timelinePage.getContentView()).noteList.getList19()).build();
                KModelCell.KCell cell = KModelCell.KCell.newBuilder().setCellType(KModelCell.ECellType.EET_Note).
                        setId(NetworkEngine.getInstance().getUserInfo().getUserName()).
                        setData(note.toByteString()).build();
                intent.putExtra("KCell.KCell", cell);
                // Started for result with request code 124, which onActivityResult forwards to the
                // timeline view.
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 124);
            }
        });
        addButton.build();
        addButton.setRightTextColor(R.color.blue_text);
        return addButton;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registered before the views and tab pages exist. The handlers touch timelinePage only
        // when they run, so they rely on onCreate having finished by the time an event arrives.
        EventCenter.getInstance().addListener(10118, dataObserver);
        EventCenter.getInstance().addListener(10119, dataObserver);
        EventCenter.getInstance().addListener(10120, dataObserver);

        timelineContainer = (LinearLayout)SkinManager.findView(view, R.id.main_timeline);
        categoryContainer = (LinearLayout)SkinManager.findView(view, R.id.main_category);
        tabBar = (LinearLayout)SkinManager.findView(view, R.id.main_tab);

        timelinePage = new TabNotePage(context);
        TabItem tab = new TabItem("时光轴", R.drawable.icon_sjz, R.drawable.icon_sjz_check, timelinePage);
        tab.setType(0);
        RelativeLayout tabView = (RelativeLayout)SkinManager.findView(tabBar, R.id.tab_timeline);
        tabView.setTag(tab);
        tabView.setOnClickListener(tabClickListener);
        View icon = SkinManager.findView(tabView, R.id.tab_icon);
        icon.setBackgroundDrawable(tab.getNormalDrawable());
        tabs.add(tab);

        categoryPage = new TabCategoryPage(context);
        tab = new TabItem("种类", R.drawable.icon_fl, R.drawable.icon_fl_check, categoryPage);
        tab.setType(1);
        tabView = (RelativeLayout)SkinManager.findView(tabBar, R.id.tab_category);
        tabView.setTag(tab);
        tabView.setOnClickListener(tabClickListener);
        icon = SkinManager.findView(tabView, R.id.tab_icon);
        icon.setBackgroundDrawable(tab.getNormalDrawable());
        tabs.add(tab);

        // currentTabIndex is still 0 at this point, so the timeline tab is shown. selectedTab is
        // null, so showTab's same-tab check passes.
        showTab(tabs.get(currentTabIndex));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled. Cancellations and empty results
        // are dropped.
        if (Activity.RESULT_OK != resultCode || data == null){
            return;
        }
        switch (requestCode){
            // result of the TakeNoteActivity started from the title bar
            case 124:
                ((NTTabNoteView) timelinePage.getContentView()).handleAddResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(dataObserver);
    }

    /**
     * Each event's payload in args[0] is cast to the expected model type, and the view update is
     * posted to the UI thread. 10118 appends a list of resources, 10119 and 10120 update one
     * resource with a true or false flag, and only 10119 also reloads the category view's album
     * list.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void onNotify(Object observerable, int event, Object... args) {
            switch (event) {
                case 10118:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            List<KModelCell.KResource> resources = (List<KModelCell.KResource>)args[0];
                            ((NTTabNoteView) timelinePage.getContentView()).addResources(resources);
                        }
                    }));
                    break;

                case 10119:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            KModelCell.KResource resource = (KModelCell.KResource) args[0];
                            ((NTTabNoteView) timelinePage.getContentView()).updateResource(resource, true);
                            // The category view is touched only when its page has a content view.
                            if (categoryPage.getContentView() != null){
                                NTTabCategoryView view = (NTTabCategoryView) categoryPage.getContentView();
                                view.getNoteAlbumList();
                            }
                        }
                    }));
                    break;

                case 10120:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            KModelCell.KResource resource = (KModelCell.KResource) args[0];
                            ((NTTabNoteView) timelinePage.getContentView()).updateResource(resource, false);
                        }
                    }));
                    break;
            }
        }
    };

    /**
     * Recovers the TabItem from the tag set in onCreate. A click on the tab already selected is
     * ignored.
     */
    class TabClickListener implements View.OnClickListener {
        private TabClickListener() {}

        @Override
        public void onClick(View v) {
            TabItem tab = (TabItem)v.getTag();
            if(tab == selectedTab) {
                return;
            }
            switchTab(tab);
        }
    }
}
