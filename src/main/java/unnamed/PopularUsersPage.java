/*
 * Lists popular users offered for adding as friends, loaded from the server 15 at a time. A
 * pull-to-refresh calls loadFirstPage, which resets pageIndex and replaces cardData; the list's
 * load listener calls loadNextPage, which requests pageIndex+1 and appends. Both decode the page's
 * list bytes into KListPopUser and rebuild cards for the whole of cardData. They then post the
 * view update to the UI thread, where the result type marks the list as empty, finished or having
 * more. pageIndex advances only after a successful response, so a failed load retries the same
 * page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import uilib.components.NTAddFriendsHeadView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.list.NTRefreshListView;

public class PopularUsersPage extends BasePage{

	public PopularUsersPage(Context context) {
		super(context, R.layout.layout_add_friends);
	}
	
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    private NTRefreshListView listView;
    private ItemListAdapter adapter; 
	
    /**
     * Every user loaded since the last first-page load; cards are always rebuilt from this whole
     * list.
     */
    private ZYJData.UserIdList cardData = new ZYJData.UserIdList();
    private int totalCount;
    /**
     * Zero-based index of the last page loaded successfully, set only inside the response
     * callbacks.
     */
    private int pageIndex;
    
    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar headerId = new TitleBar(context, "添加好友", null, null, null, null, null, null,
                null, null);
        headerId.init();
        return headerId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void init(Intent i) {
        super.init(i);
    }

    protected void initViews() {
    	LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.default_empty);
    	listView = (NTRefreshListView)view.findViewById(R.id.list_view);
    	setupListView();
    	setupRefresh();
    }
    
    private void setupRefresh() {
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				loadFirstPage();
			}
			
		});
		listView.setLoadListener(new NTRefreshListView.OnLoadListener(){
			@Override
			public void onLoad() {
				loadNextPage();
			}
		}, false);
	}
    
	private void setupListView() {
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources()
				.getColor(R.color.item_gray_color)));
		listView.setDividerHeight(1);
		listView.setHeaderDividersEnabled(false);
		// The adapter shares the items list that setItems clears and refills.
		adapter = new ItemListAdapter(getBaseActivity(), items, null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setEnableElasticityScroll(false);// 弹性滚动
		listView.setFocusable(false);
		listView.setIsEnablePerformanceModel(true);// 性能模型
		listView.setAdapter(adapter);
		NTAddFriendsHeadView headView = new NTAddFriendsHeadView(context);
		listView.addHeaderView(headView);
	}
	
	/**
	 * Requests page 0 with size 15. On success it resets pageIndex to 0 and replaces all cards, so
	 * a refresh drops pages loaded earlier.
	 */
	private void loadFirstPage(){
		KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
				.setPageIndex(0)
				.setPageSize(15)
				.build();
		
		KModelTopic.CSGetPopUsers req = KModelTopic.CSGetPopUsers.newBuilder()
				.setPageRequest(pageRequest)
				.setType(KModelTopic.EPopUserListType.EPUT_Add_Friend)
				.build();
		
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopUsers, req,
				true, new NetworkCallback() {
					@Override
					public void onFinish(int reqid, KCore.ECmd cmd, int cmd_ret,
							int result, String reason, GeneratedMessage message) {
						// Network failure: stamps the refresh time and sets result type 0, keeping
						// the rows already shown.
						if(cmd_ret!=0||result!=0||message == null){
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){

								@Override
								public void run() {
									listView.updateLastUpdateTime();
									listView.setResultType(0);
								}
								
							}));
							return;
						}
						KModelTopic.SCGetPopUsers response = (KModelTopic.SCGetPopUsers) message;
						KModelBase.KPage page = response.getPage();
						
						totalCount = page.getTotalCount();
						pageIndex = 0;
						
						// The page carries its users as serialized bytes. A parse failure is
						// handled like a network failure, before cardData is touched.
						ByteString list = page.getList();
						KModelTopic.KListPopUser data = null;
						try {
							data = KModelTopic.KListPopUser.parseFrom(list);
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
								@Override
								public void run() {
									listView.updateLastUpdateTime();
									listView.setResultType(0);
								}
							}));
							return;
						}
						
						// Cleared so a refresh replaces the list instead of appending to it.
						cardData.clear();
						cardData.addAllToTail(data.getPopUsersList());
						
						final int count = data.getPopUsersList().size();
						final ArrayList<CardInfoItemModel> cards = buildCards(
								cardData, new AddFriendClickHandler(), clickListener,
								9);
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
							@Override
							public void run() {
								setItems(cards);
								listView.updateLastUpdateTime();
								// 0 means nothing to show; fewer than 15 new users means this was
								// the last page (2); a full page of 15 means more may follow (1).
								// For example, 15 returned users give 1 and 7 give 2.
								if(items.size()==0){
									listView.setResultType(0);
								} else if(count==0||count<15){
									listView.setResultType(2);
								} else {
									listView.setResultType(1);
								}
							}
						}));
					}
				});
	}
	
	private void setItems(ArrayList<CardInfoItemModel> datas) {
		items.clear();
		if (datas != null) {
			items.addAll(datas);
		}
		adapter.notifyDataSetChanged();
	}
	
	private ArrayList<CardInfoItemModel> buildCards(ZYJData.UserIdList cardData, NTCardInfoItemView.UserClickListener aurcl, ItemClickListener aicl, int aViewType){
		final ArrayList<CardInfoItemModel> items = new ArrayList<CardInfoItemModel>();
		ArrayList<KRegist.KUserId> datas = cardData.getList2();
		for(int i=0, count=datas.size(); i<count; i++){
			KRegist.KUserId wu = datas.get(i);
			if(wu == null) continue;
			CardInfoItemModel card = new CardInfoItemModel(wu, aurcl, aViewType, false);
			card.setRenderer(aicl);
			items.add(card);
		}
		return items;
	}
	
	/**
	 * page_index is captured as final for the callback. pageIndex is written only in the success
	 * path, so the next attempt after a failure asks for the same page again.
	 */
	private void loadNextPage(){
		final int page_index = pageIndex+1;
		
		KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
				.setPageIndex(page_index)
				.setPageSize(15)
				.build();
		
		KModelTopic.CSGetPopUsers req = KModelTopic.CSGetPopUsers.newBuilder()
				.setPageRequest(pageRequest)
				.setType(KModelTopic.EPopUserListType.EPUT_Add_Friend)
				.build();
		
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopUsers, req,
				true, new NetworkCallback() {
					@Override
					public void onFinish(int reqid, KCore.ECmd cmd, int cmd_ret,
							int result, String reason, GeneratedMessage message) {
						// Failure on load-more ends the load state with finishLoad rather than
						// stamping the refresh time.
						if(cmd_ret!=0||result!=0||message == null){
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){

								@Override
								public void run() {
									listView.finishLoad();
									listView.setResultType(0);
								}
								
							}));
							return;
						}
						KModelTopic.SCGetPopUsers response = (KModelTopic.SCGetPopUsers) message;
						KModelBase.KPage page = response.getPage();
						
						totalCount = page.getTotalCount();
						pageIndex = page_index;
						
						ByteString list = page.getList();
						KModelTopic.KListPopUser data = null;
						try {
							data = KModelTopic.KListPopUser.parseFrom(list);
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
								@Override
								public void run() {
									listView.finishLoad();
									listView.setResultType(0);
								}
							}));
							return;
						}
						
						// Appended without clearing, then every card is rebuilt. With pages of 15,
						// 15 and 2, the third load shows 32 cards and, since 2 < 15, sets result
						// type 2.
						cardData.addAllToTail(data.getPopUsersList());
						
						final int count = data.getPopUsersList().size();
						final ArrayList<CardInfoItemModel> cards = buildCards(
								cardData, new AddFriendClickHandler(), clickListener,
								9);
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
							@Override
							public void run() {
								setItems(cards);
								listView.finishLoad();
								if(items.size()==0){
									listView.setResultType(0);
								} else if(count==0||count<15){
									listView.setResultType(2);
								} else {
									listView.setResultType(1);
								}
							}
						}));
					}
				});
	}
	
	/**
	 * Opens the profile of the user whose card area was clicked, through ActivityUtil2.
	 */
	class AddFriendClickHandler implements NTCardInfoItemView.UserClickListener{

		private AddFriendClickHandler() {}

		@Override
		public void onUserClick(KRegist.KUserId user) {
			ActivityUtil2.openUserInfo(context, user);
		}
		
	}
	
	
    /**
     * Row clicks read the user from the card's tag and open that profile; a card without a tagged
     * user is ignored.
     */
    private ItemClickListener clickListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int position) {
			CardInfoItemModel card = (CardInfoItemModel) item;
			KRegist.KUserId user = (KRegist.KUserId) card.getTag();
			if(user==null) return;
			ActivityUtil.openUserInfo(context, user);
		}
	};
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
