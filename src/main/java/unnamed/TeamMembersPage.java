/*
 * Shows a team's leaders and members in one pull-to-refresh list. The list holds a title row, an
 * embedded non-scrolling list of leader cards, a second title row, and then member cards as the
 * main adapter's rows. The team comes from intent extras in init, and setListeners starts the
 * leader request and wires refresh and load-more to paged member requests of 15. Each network
 * reply rebuilds cards from the accumulated id lists leaderData and memberData and hands them to
 * the UI thread. An observer registered in onCreate and removed in onDestroy patches changed users
 * in both lists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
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
import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.list.NTRefreshListView;

public class TeamMembersPage extends BasePage implements View.OnClickListener {
	private static final String TAG = "TeamMembersPage";

	/**
	 * The main scrolling list. Its headers carry the leader section, and its adapter rows carry
	 * the members.
	 */
	private NTRefreshListView listView;
	/**
	 * Despite the name, this adapter and leaderList back the main list's rows, which
	 * refreshLeaderList fills with member cards.
	 */
	private ItemListAdapter leaderAdapter;
	private List<BaseItemModel> leaderList = new ArrayList<BaseItemModel>();
	/**
	 * Accumulates leader ids. The observer searches it by indexOf to patch a changed user.
	 */
	private ZYJData.UserIdList leaderData = new ZYJData.UserIdList();
	/**
	 * Taken from the last member page reply. The page stores it but reads it back only for
	 * logging.
	 */
	private int totalCount = 0;
	/**
	 * Index of the last member page loaded successfully. loadTeamMembers resets it to 0, and
	 * loadMoreMembers advances it only on success.
	 */
	private int pageIndex = 0;

	private KModelTeam.KTeamDetail teamDetail;
	/**
	 * An embedded list, added as a header of listView, that refreshMemberList fills with the
	 * leader cards.
	 */
	private NTRefreshListView memberListView;
	private ItemListAdapter memberAdapter;
	private List<BaseItemModel> memberList = new ArrayList<BaseItemModel>();
	/**
	 * Holds every member id loaded so far across pages. A refresh clears it, and load-more appends
	 * to it.
	 */
	private ZYJData.UserIdList memberData = new ZYJData.UserIdList();
	/**
	 * Read from the "type.page" extra. When true, the list scrolls after the leaders load.
	 */
	private boolean innerPage;

	public TeamMembersPage(Context context) {
		super(context, R.layout.layout_team_members);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The observer registered here is removed in onDestroy. Both sides must keep using the
		// same userChangeObserver instance.
		super.onCreate(savedInstanceState);
		// add listener
		EventCenter.getInstance().addListener(10054, userChangeObserver);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "医家号成员", null, null, null,
				null, null, null, null, null);
		titleBar.show();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		// Extras from getShowIdItent take priority. The activity's own intent is read only when no
		// team was found there. Both reads of "type.page" unbox a Boolean, so a missing extra
		// throws.
		if (getBaseActivity().getShowIdItent() != null) {
			// 内部activity页面跳转请求传值
			teamDetail = (KModelTeam.KTeamDetail) getBaseActivity().getShowIdItent().getExtras().get("KTeamDetail");
			innerPage = (boolean) getBaseActivity().getShowIdItent().getExtras().get("type.page");
			Logger.debug(TAG, "内部activity页面跳转");
		}
		if (teamDetail == null) {
			teamDetail = (KModelTeam.KTeamDetail) getBaseActivity().getIntent().getExtras().get("KTeamDetail");
			innerPage = (boolean) getBaseActivity().getIntent().getExtras().get("type.page");
			Logger.debug(TAG, "外部activity页面跳转");
		}
		// initViews must run before setListeners, because the listeners and the first load use
		// listView.
		initViews();
		setListeners();
	}

	private void initViews() {
		// make list view
		listView = (NTRefreshListView)view.findViewById(R.id.listview);
		// The divider is half a dp tall, converted to pixels for this context. The embedded list
		// below gets the same divider.
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color)));
		listView.setDividerHeight(ImageUtils2.dpToPx(context, 0.5f));

		leaderAdapter = new ItemListAdapter(getBaseActivity(), leaderList, null);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getColor(R.color.main_f8_color));
		listView.setVerticalScrollBarEnabled(false);
		listView.setEnableElasticityScroll(false);
		listView.setFocusable(false);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(leaderAdapter);
		
		// The first header is the "管理员" title row.
		View header = SkinManager.getInstance().inflate(context, R.layout.layout_members_list_header_item, null);
		NTTextView textView = (NTTextView)header.findViewById(R.id.tv_title);
		textView.setText("管理员");
		listView.addHeaderView(header);

		// make list view2
		memberListView = new NTRefreshListView(context);
		memberAdapter = new ItemListAdapter(context, memberList, null);
		// Refresh and load are switched off and scrolling is disabled, so this list lives inside
		// listView's headers. refreshMemberList sizes it to fit its children instead.
		memberListView.setFreshEnable(false);
		memberListView.setLoadEnable(false);
		memberListView.setHeaderDividersEnabled(false);
		memberListView.setFooterDividersEnabled(false);
		memberListView.setUnScroll(true);
		memberListView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color)));
		memberListView.setDividerHeight(ImageUtils2.dpToPx(context, 0.5f));
		
		memberListView.setIsEnablePerformanceModel(true);
		memberListView.setAdapter(memberAdapter);
		View header2 = SkinManager.getInstance().inflate(context, R.layout.layout_members_list_header_item, null);
		NTTextView textView2 = (NTTextView)header2.findViewById(R.id.tv_title);
		textView2.setText("成员");
		// The order of addHeaderView calls fixes the display order: leader title, leader list,
		// member title, then adapter rows. ListView positions count these three headers.
		listView.addHeaderView(memberListView);
		listView.addHeaderView(header2);
	}

	private void setListeners() {
		// With no team, the page stays empty: no refresh or load listeners are set and nothing is
		// requested.
		if (teamDetail == null) {
			return;
		}
		// A refresh reloads both sections. On start, only the leaders are requested, and members
		// arrive with the first refresh or load-more.
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 加载 管理员列表
				loadTeamLeaders(teamDetail.getTeamId());
				// 加载成员列表
				loadTeamMembers(teamDetail.getTeamId());
			}
		});
		
		// Load-more asks for the page after pageIndex and appends it to the members already shown.
		listView.setLoadListener(new NTRefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadMoreMembers(teamDetail.getTeamId());
			}
		}, false);
		// 加载管理员列表
		loadTeamLeaders(teamDetail.getTeamId());
	}
	
	/**
	 * 加载 管理员列表
	 * @param teamId
	 */
	private void loadTeamLeaders(String teamId) {
		KModelTeam.CSGetTeamLeaders leadersPb = KModelTeam.CSGetTeamLeaders.newBuilder().setTeamId(teamId).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTeamLeaders, leadersPb, true, new NetworkCallback(){
			
			@Override
			public void onFinish(int reqSeq, KCore.ECmd cmdId, int errorCode, int subErrorCode, String error, GeneratedMessage msg) {
				// On failure, the page returns without touching the UI, so the leader section
				// keeps whatever it showed.
				if (errorCode != 0 || subErrorCode != 0 || msg == null) {
					return;
				}
				KModelTeam.SCGetTeamLeaders leaders = (KModelTeam.SCGetTeamLeaders)msg;
				leaderData.addAllToTail(leaders.getLeadersList());
				// Cards are built from all of leaderData, not only this reply.
				final ArrayList<CardInfoItemModel> cards = buildCardItems(leaderData, new UserCardListener(), itemClickListener, 6);
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					
					@Override
					public void run() {
						// The leader cards go into the embedded header list.
						refreshMemberList(cards);
						if(innerPage){
							ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
								
								@Override
								public void run() {
									// Selection is delayed 500 ms until the rebuilt list has been
									// laid out. With 5 leader cards it selects list position 3;
									// with 2 or fewer, nothing is selected.
									if(cards.size()-2>0)
										listView.setSelection(cards.size()-2);
								}
							}), 500);
						}
					}
				}));
			}
		});
	}

	
	/**
	 * Replaces the embedded list's contents with the given cards and then recomputes its height.
	 * Without that step, the non-scrolling header would keep its old size and clip or leave a gap.
	 */
	private void refreshMemberList(ArrayList<CardInfoItemModel> cardInfos) {
		Logger.debug(TAG, "refreshDataModeLeaders()");
		memberList.clear();
		if (cardInfos != null) {
			Logger.debug(TAG, "refreshDataModeLeaders()", cardInfos.size());
			memberList.addAll(cardInfos);
		}
		memberAdapter.notifyDataSetChanged();
		NTRefreshListView.setListViewHeightBasedOnChildren(memberListView);
	}
	
	/**
	 * 加载成员列表
	 * @param teamId
	 */
	private void loadTeamMembers(String teamId) {
		Logger.debug(TAG, "doDataRefresh()");
		// A refresh always asks for page 0 with 15 entries. The 15 must match the full-page test
		// used when choosing the result type.
		KModelBase.KPageRequest pageReq = KModelBase.KPageRequest.newBuilder().setPageIndex(0)
				.setPageSize(15)
				.build();
		KModelTeam.CSGetTeamMembers members = KModelTeam.CSGetTeamMembers.newBuilder().setPageRequest(pageReq).setTeamId(teamId).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTeamMembers, members, true, new NetworkCallback() {

			@Override
			public void onFinish(int reqSeq, KCore.ECmd cmdId, int errorCode, int subErrorCode, String error, GeneratedMessage msg) {
				if (errorCode == 0 && subErrorCode == 0 && msg != null) {
					KModelTeam.SCGetTeamMembers teamMembers = (KModelTeam.SCGetTeamMembers) msg;
					final KModelBase.KPage page = teamMembers.getPage();
					totalCount = page.getTotalCount();
					// Resets paging, so the next load-more requests page 1.
					pageIndex = 0;
					KModelTeam.KListTeamMember listMember;
					ByteString datas = page.getList();
					try {
						// A body that fails to parse is treated as an empty page, so count becomes
						// 0.
						listMember = KModelTeam.KListTeamMember.parseFrom(datas);
					} catch (InvalidProtocolBufferException e) {
						Logger.error(TAG, "onFinish()", e.toString());
						e.printStackTrace();
						listMember = KModelTeam.KListTeamMember.getDefaultInstance();
					}
					// Clearing before appending makes a refresh replace the members rather than
					// add to them.
					memberData.clear();
					memberData.addAllToTail(listMember.getMembersList());
					final ArrayList<CardInfoItemModel> cards = buildCardItems(memberData, new UserCardListener(), itemClickListener, 6);
					// Counts only this page, not the accumulated list, so it shows whether the
					// page came back full.
					final int count = listMember.getMembersList().size();
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							refreshLeaderList(cards);
							listView.updateLastUpdateTime();
							// The result type is chosen by case. It is 0 when no members are held,
							// 2 when this page had fewer than 15, and 1 when it had a full 15. For
							// example, 12 members gives 2, and 15 gives 1.
							if(memberData.getList2().size() == 0){
								listView.setResultType(0);
							}else if(count==0||count<15){
								listView.setResultType(2);
							}else {
								listView.setResultType(1);
							}
						}
					}));
					return;
				}
				// On failure, the page stamps the update time and sets result type 0, but it
				// leaves the rows it already shows.
				Logger.error(TAG, "onFinish() failed", errorCode, subErrorCode, error);
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

					@Override
					public void run() {
						listView.updateLastUpdateTime();
						listView.setResultType(0);
					}
				}));
			}
		});
	}

	/**
	 * Replaces the main adapter's rows with the given cards. Callers pass member cards here.
	 */
	private void refreshLeaderList(ArrayList<CardInfoItemModel> cardInfos) {
		Logger.debug(TAG, "refreshDataMode()");
		leaderList.clear();
		if (cardInfos != null) {
			Logger.debug(TAG, "refreshDataMode()", cardInfos.size());
			leaderList.addAll(cardInfos);
		}
		leaderAdapter.notifyDataSetChanged();
	}

	/**
	 * Row click handler shared by every card, opening that user's profile.
	 */
	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void onClick(BaseItemModel model, int position) {
			Logger.debug(TAG, "onClick() mIItemClickListener");
			// The cast expects each model to be a CardInfoItemModel tagged with a KUserId;
			// anything else throws ClassCastException.
			KRegist.KUserId id = (KRegist.KUserId) ((CardInfoItemModel) model).getTag();
			Logger.debug(TAG, "onClick() mIItemClickListener", id);
			ActivityUtil.openUserInfo(getBaseActivity(), id);
		}
	};

	/**
	 * Builds cards for the whole id list on each call, skipping null ids. Every card gets the
	 * given user-click listener and row renderer, and callers always pass type 6. For example, 3
	 * ids with one null give 2 cards.
	 */
	private ArrayList<CardInfoItemModel> buildCardItems(ZYJData.UserIdList data,
			NTCardInfoItemView.UserClickListener listener, ItemClickListener itemListener, int type) {
		ArrayList<CardInfoItemModel> cardItems = new ArrayList<CardInfoItemModel>();
		ArrayList<KRegist.KUserId> items = data.getList2();
		int count = items.size();
		Logger.debug(TAG, "changeToCardInfoList()", count);
		for (int index = 0; index < count; ++index) {
			KRegist.KUserId id = items.get(index);
			if (id == null) {
				Logger.debug(TAG, "changeToCardInfoList() null");
				continue;
			}
			CardInfoItemModel cardInfoItemModel = new CardInfoItemModel(id,
					listener, type, false);
			cardInfoItemModel.setRenderer(itemListener);
			cardItems.add(cardInfoItemModel);
		}
		Logger.debug(TAG, "changeToCardInfoList() end", cardItems.size());
		return cardItems;
	}
	
	/**
	 * 加载更多成员
	 * @param teamId
	 */
	private void loadMoreMembers(String teamId) {
		Logger.debug(TAG, "doDataload()");
		// pageIndex is updated only on success (see below), so a failed load-more retries the same
		// page. From pageIndex 0, the request is for page 1.
		final int nextPage = pageIndex + 1;
		KModelBase.KPageRequest req = KModelBase.KPageRequest.newBuilder().setPageIndex(nextPage)
				.setPageSize(15)
				.build();
		KModelTeam.CSGetTeamMembers members = KModelTeam.CSGetTeamMembers.newBuilder().setPageRequest(req).setTeamId(teamId).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTeamMembers, members, true, new NetworkCallback() {

			@Override
			public void onFinish(int reqSeq, KCore.ECmd cmdId, int errorCode, int subErrorCode, String error, GeneratedMessage msg) {
				if (errorCode == 0 && subErrorCode == 0 && msg != null) {
					KModelTeam.SCGetTeamMembers teamMembers = (KModelTeam.SCGetTeamMembers) msg;
					final KModelBase.KPage page = teamMembers.getPage();
					totalCount = page.getTotalCount();
					Logger.info(TAG,"mTotal",totalCount);
					pageIndex = nextPage;
					KModelTeam.KListTeamMember listMember;
					ByteString datas = page.getList();
					try {
						listMember = KModelTeam.KListTeamMember.parseFrom(datas);
					} catch (InvalidProtocolBufferException e) {
						Logger.error(TAG, "onFinish()", e.toString());
						e.printStackTrace();
						listMember = KModelTeam.KListTeamMember.getDefaultInstance();
					}
					// The new page is appended, and cards are rebuilt from all pages. Two full
					// pages give 30 cards.
					memberData.addAllToTail(listMember.getMembersList());
					final ArrayList<CardInfoItemModel> cards = buildCardItems(
							memberData, new UserCardListener(), itemClickListener, 6);
					final int count = listMember.getMembersList().size();
					Logger.info(TAG, "onFinish()", memberData.getList2().size());
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							refreshLeaderList(cards);
							// finishLoad ends the list's loading state and must run on both the
							// success and the failure path.
							listView.finishLoad();
							Logger.debug(TAG, "onFinish()", count, 15);
							if(memberData.getList2().size() == 0){
								listView.setResultType(0);
							}else if(count==0||count<15){
								listView.setResultType(2);
							}else {
								listView.setResultType(1);
							}
						}
					}));
					return;
				}
				// A failed load-more leaves memberData and pageIndex unchanged and sets result
				// type 0.
				Logger.error(TAG, "onFinish() failed");
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

					@Override
					public void run() {
						listView.finishLoad();
						listView.setResultType(0);
					}
				}));
			}
		});
	}

	/**
	 * Opens the profile of a clicked user, and ignores a null id.
	 */
	class UserCardListener implements NTCardInfoItemView.UserClickListener {

		private UserCardListener() {}

		@Override
		public void onUserClick(KRegist.KUserId userId) {
			if (userId == null)
				return;
			ActivityUtil.openUserInfo(getBaseActivity(), userId);
		}
	}

	@Override
	public void onClick(View v) {
		// The click only reads the view id and takes no action.
		v.getId();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(userChangeObserver);
	}
	
	/**
	 * Reacts only to event id 10054, whose first data item must be a KUserId; otherwise the cast
	 * throws.
	 */
	private Observer userChangeObserver = new Observer() {
		
		@Override
		public void onNotify(Object sender, int id, Object... data) {
			// user data changed
			if (id == 10054){
				Logger.debug(TAG, "Observer()");
				KRegist.KUserId kUserId = (KRegist.KUserId)data[0];
				Logger.debug(TAG, "Observer()", kUserId.getUserId(), kUserId.getRelationType());
				for (int ii = 0; ii < memberData.getList2().size(); ++ii) {
				   Logger.debug(TAG, "Observer()", memberData.getList2().get(ii).getUserId());
				}
				// A match is replaced in place, and the whole member list is rebuilt into the main
				// rows.
				int index2 = memberData.indexOf(kUserId);
				if (index2 >= 0) {
					memberData.setAt(index2, kUserId);
					ArrayList<CardInfoItemModel> cardInfos = buildCardItems(memberData, new UserCardListener(), itemClickListener, 6);
					refreshLeaderList(cardInfos);
				}
				// A match in leaderData is likewise replaced, rebuilding the embedded leader list
				// and its height. One user can update both sections.
				int index = leaderData.indexOf(kUserId);
				if (index >= 0) {
					leaderData.setAt(index, kUserId);
					ArrayList<CardInfoItemModel> cardInfos = buildCardItems(leaderData, new UserCardListener(), itemClickListener, 6);
					refreshMemberList(cardInfos);
				}
			}
		}
	};
}
