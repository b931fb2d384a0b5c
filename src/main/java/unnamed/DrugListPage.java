/*
 * Drives a refreshable, paged list of knowledge-base drug entries that a popup of fixed tags,
 * grouped in three categories, can narrow down. The title bar's right icon toggles the popup. A
 * click reported by the popup turns the selected tags into key/value pairs in selectedPairs and
 * then toggles the popup. loadRefreshData and loadMoreData pass selectedPairs to DataListLoader. A
 * search header opens SearchActivity, and tapping an item opens its web page. An observer for
 * event 10019, registered in onCreate and removed in onDestroy, updates the favorite flag of a
 * loaded item and rebuilds the cards.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.DrugCatograyOneBean;
import com.belnora.zyj.Bean.DrugCatograyTwoBean;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

public class DrugListPage extends BaseListPage {
    /**
     * Created on first use by getFilterPopup and kept afterwards, so every opening shows the same
     * category beans.
     */
    private FilterPopup filterPopup;

    /**
     * Reads the selection before toggling, so the pairs match what was ticked when the popup
     * reported the click.
     */
    private FilterPopup.FilterListener popupListener = new FilterPopup.FilterListener() {
        public void onClick() {
            collectSelectedPairs();
            toggleFilterPopup();
        }
    };

    /**
     * Starts empty, so the first load sends no pairs. Each popup click clears it and rebuilds it
     * from scratch, so pairs never accumulate.
     */
    List<KModelBase.KPair> selectedPairs = new ArrayList<KModelBase.KPair>();
    /**
     * The same list the popup was built with. collectSelectedPairs reads the selection flags from
     * it, so it must exist before any popup click. getFilterPopup builds it before it attaches the
     * listener.
     */
    List<DrugCatograyOneBean> categories;
    TitleBar titleBar;

    public DrugListPage(Context context) {
        super(context, R.layout.layout_base_refreshlist);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        titleBar = new TitleBar(context, "药",
                null, null, null, null, null,
                null, new View.OnClickListener() {
            public void onClick(View v) {
                toggleFilterPopup();
            }
        }, null);
        titleBar.init();
        titleBar.setRightIcon(R.drawable.icon_top_title_sx_black);
        return titleBar;
    }

    /**
     * Goes through getFilterPopup, so the first toggle creates the popup. The popup is anchored to
     * the title view.
     */
    private void toggleFilterPopup() {
        if (!getFilterPopup().isShowing()) {
            getFilterPopup().show(titleBar.getTitleView());
        } else {
            getFilterPopup().dismiss();
        }
    }

    public FilterPopup getFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new FilterPopup(context, buildCategories());
            filterPopup.setFilterListener(popupListener);
        }
        return filterPopup;
    }

    /**
     * Each call replaces categories with fresh, unselected beans. If it were called again after
     * the popup exists, collectSelectedPairs would read the new beans rather than the ones the
     * popup shows. The category types 2, 3 and 4 given here become the pair keys.
     */
    public List<DrugCatograyOneBean> buildCategories() {

        categories = new ArrayList<DrugCatograyOneBean>();

        List<DrugCatograyTwoBean> natureTags = new ArrayList<DrugCatograyTwoBean>();
        natureTags.add(new DrugCatograyTwoBean("寒",false,1));
        natureTags.add(new DrugCatograyTwoBean("热",false,1));
        natureTags.add(new DrugCatograyTwoBean("温",false,1));
        natureTags.add(new DrugCatograyTwoBean("凉",false,1));
        natureTags.add(new DrugCatograyTwoBean("平",false,1));
        DrugCatograyOneBean natureCategory = new DrugCatograyOneBean(2,"性",false,natureTags);

        List<DrugCatograyTwoBean> flavorTags = new ArrayList<DrugCatograyTwoBean>();
        flavorTags.add(new DrugCatograyTwoBean("辛",false,1));
        flavorTags.add(new DrugCatograyTwoBean("甘",false,1));
        flavorTags.add(new DrugCatograyTwoBean("苦",false,1));
        flavorTags.add(new DrugCatograyTwoBean("酸",false,1));
        flavorTags.add(new DrugCatograyTwoBean("咸",false,1));
        flavorTags.add(new DrugCatograyTwoBean("涩",false,1));
        flavorTags.add(new DrugCatograyTwoBean("淡",false,1));
        DrugCatograyOneBean flavorCategory = new DrugCatograyOneBean(3,"味",false,flavorTags);

        List<DrugCatograyTwoBean> efficacyTags = new ArrayList<DrugCatograyTwoBean>();
        efficacyTags.add(new DrugCatograyTwoBean("解表",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("清热",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("泄下",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("祛湿",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("解毒",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("凉血",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("利水",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("温里",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("理气",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("消食",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("止血",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("驱虫",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("祛瘀",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("安神",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("开窍",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("补虚",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("收涩",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("涌吐",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("化痰",false,1));
        efficacyTags.add(new DrugCatograyTwoBean("止咳",false,1));
        // Only this group passes true as the third argument; the other two pass false.
        DrugCatograyOneBean efficacyCategory = new DrugCatograyOneBean(4,"功效",true,efficacyTags);

        categories.add(natureCategory);
        categories.add(flavorCategory);
        categories.add(efficacyCategory);

        return categories;
    }

    /**
     * Walks every tag of every category and emits one pair per selected tag, keyed by the category
     * type as a string and valued by the tag name. Example: with 辛 and 苦 selected in the second
     * group, the result is two pairs, both keyed "3", with values 辛 and 苦.
     */
    private void collectSelectedPairs() {
        selectedPairs.clear();
        for(int i=0;i<categories.size();i++){
            for(int j=0;j<categories.get(i).getDataList().size();j++){
                 if(categories.get(i).getDataList().get(j).isSelected()){
                     KModelBase.KPair pair = KModelBase.KPair.newBuilder()
                     .setKey(String.valueOf(categories.get(i).getType()))
                     .setValue(categories.get(i).getDataList().get(j).getName())
                     .build();
                     selectedPairs.add(pair);
                 }
            }
        }
        initListeners();
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        return new PageViewConfigBean(1.0f);
    }

    @Override
    public View createHeaderView() {
        View headView = LayoutInflater.from(context).inflate(R.layout.layout_head_search,null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1022);
                ActivityUtil.startActivity2(context, intent);
            }
        });
        return headView;
    }

    @Override
    public void loadRefreshData() {
        // Reads selectedPairs at call time, so the filter used is whatever the last popup click
        // collected.
        DataListLoader.loadFirstPage(2, selectedPairs, dataList, refreshCallback, clickListener, 52, 0);
    }

    @Override
    public void loadMoreData() {
        // Same arguments as the first page plus pageIndex. If no popup click came in between, the
        // next page uses the same filter as the refresh.
        DataListLoader.loadNextPage(2, selectedPairs, dataList, refreshCallback, pageIndex, clickListener,
                52, 0);
    }

    @Override
    public void onItemClick4(final BaseItemModel listItem) {
        // The item's tag carries the drug message. Items without one are ignored.
        KModelRecipel.KKbDrug info = (KModelRecipel.KKbDrug) listItem.getTag();
        if (info == null) return;
        ActivityUtil.openWebView(context, info.getId(), info.getFavorite(), info.getName(), info.getUrl(), 229, info.getFunc());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the observer does not outlive the page.
        EventCenter.getInstance().addListener(10019, favoriteObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(favoriteObserver);
    }

    /**
     * Expects params to be an id String followed by a Boolean favorite flag; other types make the
     * casts fail. Only items already in dataList are updated, so unknown ids are ignored.
     */
    private Observer favoriteObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int eventId, Object... params) {
            if (eventId == 10019) {
                String id = (String) params[0];
                boolean favorite = (Boolean) params[1];
                BaseBean data = dataList.getContent(id);
                if (data != null) {
                    // Protobuf messages are immutable, so a copy with the new favorite flag
                    // replaces the stored message.
                    data.setData(KModelRecipel.KKbDrug.newBuilder((KModelRecipel.KKbDrug) data.getData()).setFavorite(favorite).build());
                    dataList.updateContent(data);
                    // The whole card list is rebuilt from dataList and shown on the UI thread, not
                    // just the changed card.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.
                            TPRunnable(new Runnable() {
                        public void run() {
                            ArrayList<UniversalElementView> allItems = DataListLoader.buildCardItems(dataList,
                                    null, clickListener, 52, 0, 0);
                            showItems(allItems);
                        }
                    }));
                }
            }
        }
    };
}
