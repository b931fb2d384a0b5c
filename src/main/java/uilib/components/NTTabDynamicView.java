/*
 * Turns a list view into a topic tab. Building the view inflates the layout, attaches the adapter,
 * asks TopicEngine for stored topics and registers pull-to-refresh and load-more handlers. Those
 * handlers run DataListLoader on ThreadPool workers, and the results come back through
 * loadListener. loadListener posts the view updates to the UI thread and, on request code 0, saves
 * the returned topic list through TopicEngine with 50 as the limit. The field topicList is the
 * model behind the displayed rows: insertTopic, removeTopic, reload and clearAndRefresh change it,
 * and refreshData uses its size to choose between the list and the empty layout.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.TopicForLundaoActivity;
import com.belnora.zyj.ui.activity.UserInfoActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import com.belnora.zyj.model.ZYJData;
import unnamed.ImageUtils2;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.DataListLoader;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.TopicItem;
import unnamed.TopicListAdapter;
import unnamed.SkinManager;
import unnamed.TopicEngine;
import unnamed.ViewInflater;

/**
 * Tab showing a refreshable list of topics: cached topics are shown first, then refresh and
 * load-more run through DataListLoader and report back through loadListener. The empty layout is
 * shown whenever topicList has no topics.
 */
public class NTTabDynamicView extends LinearLayout {

    private static final String TAG = "NTTabDynamicView";
    private LinearLayout emptyLayout;
    private LoadingView loadingView;
    private NTRefreshListView listView;
    /**
     * Backing list held by the adapter; it is always cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    private TopicListAdapter adapter;
    /**
     * Page index handed to loadMore: a successful refresh resets it to 0, and a successful
     * load-more sets it to the next page index the loader reports.
     */
    private int nextIndex = 0;
    /**
     * Passed to DataListLoader as the query model and changed locally by insert and remove; only
     * its getList3() size decides whether the empty layout shows.
     */
    private ZYJData.TopicList topicList = new ZYJData.TopicList();
    /**
     * Both codes are always passed together to TopicEngine for loading and saving, so they must
     * stay in step.
     */
    private int refreshRequestCode = 1001;
    private int loadRequestCode = 1002;
    private final boolean headerEnabled = false;
    private final boolean footerEnabled = false;
    private View tabView;
    /**
     * Stops a second refresh from starting while one is running. It is set under a lock on this
     * view and cleared at the top of onRefreshComplete.
     */
    private volatile boolean isRefreshing = false;

    public NTRefreshListView getListView(){
    	return listView;
    }
	/**
	* refresh the whole list
	* @param topic the topic to add
	 */
	public void addTopic(KModelCell.KTopic topic){
		// insertTopic ignores null and rebuilds every row rather than adding one.
		insertTopic(topic);
	}

    /**
     * redraw the list page
     */
    public void resetList(){
        // Scrolls to the top and forces the list visible before restarting, even if the empty
        // layout was showing.
        if(listView != null){
            listView.setSelection(0);
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // With no topics the header is set to show nothing; otherwise it is put in its
            // refreshing state before reset() and startRefresh().
            if(topicList.getList3().size() <= 0){
                listView.setHeaderViewNone();
            }else{
                listView.setHeaderViewRefrehing();
            }
            listView.reset();
            listView.startRefresh();
        }
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Starts the animation only when it is not already running.
        if (!loadingView.isLoading()) {
            loadingView.startLoading();
        }
    }

    private void hideLoading() {
        listView.setVisibility(View.VISIBLE);
        // The list becomes visible first; loadingView is stopped and hidden only when it exists.
        if (loadingView != null) {
            loadingView.stopLoading(null, null, null);
            loadingView.setVisibility(View.GONE);
        }
    }

    public NTTabDynamicView(Context context) {
        super(context);
        initView(context);
    }

    public NTTabDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context c) {
        android.widget.LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with no parent, so its size and gravity come from lpx when it is added below.
        LinearLayout ll = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_dynamic, null);

        LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        lpx.gravity = Gravity.TOP;
        addView(ll, lpx);

        bindViews(ll);
    }

    private void bindViews(LinearLayout ll) {
        emptyLayout = (LinearLayout) ll.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) SkinManager.findView(ll, R.id.dynamic_list_view);
        // The adapter must exist before loadInitialData, because the cached rows are written into
        // items and announced through adapter.notifyDataSetChanged().
        adapter = new TopicListAdapter(getContext(), items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        loadInitialData();
        setListeners();
    }

    public void setListeners(){
        // reset() runs before the listeners are attached; reload() calls this again, replacing
        // both listeners.
        listView.reset();
        listView.setOnRefreshListener(new NTRefreshListView.RefreshListener() {

        	@Override
        	public void onRefresh() {
        		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
        			@Override
        			public void run() {
        				// The check and the set happen under one lock, so two refresh triggers
        				// racing on pool threads start only one DataListLoader.refresh.
        				synchronized (NTTabDynamicView.this) {
        					if(isRefreshing){
        						return;
        					}
        					isRefreshing= true;
        				}
        				DataListLoader.refresh(listView, topicList, null, null, loadListener, topicListener, itemClickListener, false, false);
        			}
        		}, "onRefresh topic"));
        	}
        });

        listView.setOnLoadListener(new NTRefreshListView.LoadListener() {

        	@Override
        	public void onLoad() {
        		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
        			@Override
        			public void run() {
        				// nextIndex is read when the task runs, not when onLoad fired. No refresh
        				// guard applies to load-more.
        				DataListLoader.loadMore(listView, topicList, null, null, nextIndex, loadListener, topicListener, itemClickListener, false, false);
        			}

        		}, "onLoad topic"));
        	}
        }, false);
    }


    /**
     * The empty or list decision uses topicList, not the items argument. A null items argument
     * keeps the current rows and only updates dividers, visibility and the result type.
     */
    private void refreshData(List<TopicItem> items,int pageInx,int pageTotal) {

        Logger.d(TAG, "refreshDataMode()");
        if (topicList != null && topicList.getList3().size() > 0) {
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
            // Separator between topic rows, 8 dp converted to pixels.
            listView.setDividerHeight(ImageUtils2.dpToPx(getContext(), 8));
            listView.setHeaderDividersEnabled(false);

            replaceItems(items);
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Result type 2 for the first page or any page before the last, else 1. For example,
            // pageInx 3 of 5 gives 2, and pageInx 5 of 5 gives 1.
            if (pageInx == 0 || (pageInx != 0 && pageInx < pageTotal)) {

                listView.setResultType(2);

            } else{

                listView.setResultType(1);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public void removeTopic(String id) {
        if (!StringUtils.isEmpty(id)) {
        	// Drops the topic from the engine's cache first, then from the visible rows and from
        	// topicList.
        	TopicEngine.getInstance().removeCachedTopics(id);
            String tid = "";
            for (int i = 0; i < items.size(); i++) {
                try {
                    tid = ((TopicItem) items.get(i)).getTopic().topic.getId();
                } catch (Exception e) {
                }
                if (tid.equals(id)) {
                    items.remove(i);
                    // The adapter is notified after each matching row is removed.
                    adapter.notifyDataSetChanged();
                }
            }
            for (int j = 0; j < topicList.getList3().size(); j++) {
                try {
                    if (topicList.getList3().get(j).getId().equals(id)) {
                        topicList.getList3().remove(j);
                    }
                } catch (Exception e) {
                }
            }
            // Once the model is empty, refreshData with null rows switches to the empty layout
            // without clearing items.
            if (topicList.getList3().size() <= 0) {
                refreshData(null, 0, 0);
            }
        }
    }

    private void replaceItems(List<TopicItem> listItems) {
        // Null keeps the existing rows untouched.
        if (listItems == null) {
            return;
        }
        items.clear();
        items.addAll(listItems);
        adapter.notifyDataSetChanged();
    }

    private NTTopicView.TopicViewListener topicListener = new NTTopicView.TopicViewListener() {

        @Override
        public void onClick(ZYJData.CellItem item, KModelCell.KResource res) {
            // resource clicks are not handled in this tab
        }

        @Override
        public void onAvatar(ZYJData.CellItem item) {
            // Opens the publisher's profile, passing the nickname and user id taken from the
            // topic's publisher id.
            KRegist.KUserId uid = item.topic.getPublisherId();
            Intent goIntent = new Intent(getContext(), UserInfoActivity.class);
            goIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            goIntent.putExtra("name", uid.getNickName());
            goIntent.putExtra("KUserId.id", uid.getUserId());
            ActivityUtil.startActivity2(getContext(), goIntent);
        }

		@Override
		public void onLike(ZYJData.CellItem item) {
			// Puts the liked item's topic at the head of the list and rebuilds all rows.
			insertTopic(item.topic);
		}
    };

    private void insertTopic(KModelCell.KTopic item){
    	if (item == null) {
            return;
        }
    	// The topic goes to the head of the model, and then every row is rebuilt from the whole
    	// model with the same builder flags as loadInitialData.
    	topicList.addToHead3(item);
    	replaceItems(DataListLoader.buildItems(topicList, topicListener,
    			itemClickListener, false, false, null, null, 1));
    }

   

    // Show Topic Item OnClickEvent
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(ListItem item, int position) {

            // A row with no data is logged and ignored.
            ZYJData.CellItem mItem = (ZYJData.CellItem) item.getData();
            if (mItem == null) {
                Logger.log(TAG, new Object[]{"onClick() IItemClickListener null"});
                return;
            } else {
                // Subject topics open TopicForLundaoActivity; every other topic type opens
                // ShowTopicActivity with the topic id.
                if (mItem.topic.getTopicType() == KModelCell.ETopicType.ETT_Subject) {
                    Logger.d(TAG,"onClick() IItemClickListener", mItem.topic.getId());
                    Intent topicIntent = null;

    				topicIntent = new Intent(getContext(), TopicForLundaoActivity.class);


                    topicIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    KModelTopic.KSubject subject;
                    try {
                        // The subject id is parsed from the topic's protobuf payload. If parsing
                        // fails, the activity still starts, just without KSubject_Id.
                        subject = KModelTopic.KSubject.parseFrom(mItem.topic.getData());
                        if(subject!=null){
                        	topicIntent.putExtra("KSubject_Id", subject.getSubjectId());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    ActivityUtil.startActivity2(getContext(), topicIntent);
                } else {
                    Logger.d(TAG, "onClick() IItemClickListener", mItem.topic.getId());
                    Intent topicIntent = new Intent(getContext(), ShowTopicActivity.class);
                    topicIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    topicIntent.putExtra("KTopic.id",
                    		mItem.topic.getId());
                    // "v1" carries whether the topic references another topic.
                    topicIntent.putExtra("v1", mItem.topic.hasRefTopic());
                    ActivityUtil.startActivity2(getContext(), topicIntent);
                }
            }
        }
    };

    /**
	 * Topic list callbacks
	 * */
	private DataListLoader.TopicListListener loadListener = new DataListLoader.TopicListListener() {
		@Override
		public void onCacheLoaded(final ArrayList<TopicItem> itemList) {
			// Posted to the UI thread because it touches the adapter and the list view. A null or
			// empty cache leaves the current rows in place.
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (itemList != null && itemList.size() > 0) {
						items.clear();
						items.addAll(itemList);
						adapter.notifyDataSetChanged();
						listView.onLoadComplete();
						listView.setResultType(2);
					}
				}
			}));
		}

		@Override
		public void onRefreshComplete(int requestCode, final ZYJData.TopicList query,
				final ArrayList<TopicItem> itemList, final int refreshPageIdx, final int pageCount) {

			// Cleared before the UI work is posted, so a new refresh can start as soon as this
			// callback runs.
			isRefreshing = false;
			ThreadPool.TPRunnable runnable = null;
			if(requestCode!=0){

				runnable = new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        refreshData(itemList, refreshPageIdx, pageCount);
                    }
                });
			}else{

				runnable = new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        refreshData(itemList, refreshPageIdx, pageCount);
                    }
                });
			}

			ThreadPool.getInstance().runInUiThread(runnable);

			// Request code 0 is handled as success: only then is paging reset and the returned
			// list saved with a limit of 50.
			if(requestCode==0){

				nextIndex = 0;
				TopicEngine.getInstance().saveUserTopics(refreshRequestCode, loadRequestCode, query, 50);
			}
		}

		@Override
		public void onLoadMoreComplete(int requestCode, final ZYJData.TopicList topicList,
				final ArrayList<TopicItem> appendList,final int loadPageIdx, final int nextPageIndx, final int pageCount) {


			// Non-zero means the load failed; the list only leaves its loading state and keeps its
			// rows.
			if (requestCode != 0) {
				// failed: only the local cache is available
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						Logger.d(TAG, "onCompelteLoad() 只有本地缓存");
						listView.onLoadComplete();
					}
				}));
			} else {
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							listView.onLoadComplete();
							refreshData(appendList, loadPageIdx, pageCount);
						}
				}));

				// The parameter topicList hides the field, so the save below stores the list the
				// loader returned, not this view's model.
				nextIndex = nextPageIndx;
				TopicEngine.getInstance().saveUserTopics(refreshRequestCode, loadRequestCode, topicList, 50);
			}
		}
	};

    private void loadInitialData() {
		// Both request codes key the stored topics. Stored topics are copied into the model,
		// turned into rows and routed through onCacheLoaded, which does the UI-thread posting.
		TopicEngine.getInstance().loadUserTopics(refreshRequestCode, loadRequestCode, new TopicEngine.TopicListCallback() {

			@Override
			public void onLoaded(ZYJData.TopicList query) {
				topicList.setTopics(query.getList3());
				ArrayList<TopicItem> items = DataListLoader.buildItems(query, topicListener,itemClickListener,
						false, false, null,null,1);
				loadListener.onCacheLoaded(items);
			}

		});
	}

    public void reload(){

    	  // Only the model is cleared here. The visible rows stay until the stored list arrives,
    	  // and onCacheLoaded keeps them if that list is empty.
    	  topicList.clear();
    	  loadInitialData();
    	  setListeners();

    }

    /**
     * Clears the topics and refreshes the list.
     */
    public void clearAndRefresh(){
    	topicList.clear();
		// With the model empty, refreshData shows the empty layout; items and the adapter are left
		// as they were, only hidden.
		refreshData(null, 0,0);
    }
}
