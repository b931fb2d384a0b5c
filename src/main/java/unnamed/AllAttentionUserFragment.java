/*
 * Shows a pull-to-refresh list of user cards filled from paged Cmd_CSGetPopUsers requests of 15
 * users each. refreshData fetches page 0 and replaces the accumulated userIdList, while
 * loadMoreData fetches the page after pageIndex and appends it. Both parse the page's byte payload
 * as KListPopUser, rebuild every card from the whole userIdList inside the network callback, and
 * post showItems to the UI thread. An event 10054 listener, registered in onCreate and removed in
 * onDestroy, replaces one user in userIdList and rebuilds the list the same way. The adapter
 * shares the items list, so every change goes through showItems and notifyDataSetChanged.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.list.NTRefreshListView;

/**
 * 所有关注的用户
 */
public class AllAttentionUserFragment extends Fragment {

    private final static String TAG = "AllAttentionUserFragment";

    private NTRefreshListView listView;
    private ItemListAdapter adapter;

    /**
     * Backing list handed to the adapter in initListView; it is cleared and refilled in place,
     * never replaced, so the adapter keeps seeing the current cards.
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    /**
     * Every user loaded so far, in page order; each card list is rebuilt from this, not from the
     * latest page alone.
     */
    private ZYJData.UserIdList userIdList = new ZYJData.UserIdList();
    /**
     * Index of the last page merged into userIdList: refresh sets it to 0, and load-more advances
     * it by one only after a successful parse, so a failed load asks for the same page again.
     */
    private int pageIndex = 0;

    /**
     * Reacts only to event 10054 and expects a KRegist.KUserId in arg[0].
     */
    private Observer userObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int eventID, Object... arg) {
            if (eventID == 10054) {
                Logger.d(TAG, "Observer()");
                KRegist.KUserId data = (KRegist.KUserId) arg[0];
                Logger.d(TAG, "Observer()", data.getUserId(), data.getRelationType());
                for (int i = 0; i < userIdList.getList2().size(); i++) {
                    Logger.d(TAG, "Observer()", userIdList.getList2().get(i).getUserId());
                }
                // After replace updates userIdList, the whole card list is rebuilt from it rather
                // than one card being patched.
                userIdList.replace(data);
                final ArrayList<CardInfoItemModel> items = buildCardInfoList(userIdList,
                        new ItemIconClickListener(), itemClickListener, 6);
                // Cards are built on the notifying thread; only showItems, which touches the
                // adapter's list, is posted to the UI thread.
                ThreadPool.getInstance().runInUiThread(
                        new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                showItems(items);
                            }
                        }));
            }
        }
    };

    /**
     * Row click handler shared by every card: each card's tag holds its KRegist.KUserId, and a
     * card without one is logged and ignored.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel baseItem, int index) {
            Logger.d(TAG, "onClick() mIItemClickListener");
            CardInfoItemModel cardItem = (CardInfoItemModel) baseItem;
            KRegist.KUserId user = (KRegist.KUserId) cardItem.getTag();
            Logger.d(TAG, "onClick() mIItemClickListener", user);
            if (user == null) {
                Logger.e(TAG, "onClick() IItemClickListener null");
                return;
            }

            ActivityUtil.openUserInfo(getContext(), user);
        }
    };

    public AllAttentionUserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //inflater是用来实例化fragment的xml文件
    //container是view的parent
    //savedInstanceState Fragment
//	可以通过实现 onSaveInstanceState()这个方法在销毁fragment的同时，将fragment中对象数据保存在这个bundle参数里，可以用来恢复UI状态
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewContent =
                inflater.inflate(R.layout.layout_base_refreshlist, container, false);
        listView = (NTRefreshListView) viewContent.findViewById(R.id.listview);
        return viewContent;
    }

    public static AllAttentionUserFragment newInstance() {
        return new AllAttentionUserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the observer stays registered from creation
        // until destruction.
        EventCenter.getInstance().addListener(10054, userObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //	当activity自己的oncreate执行完成后调用，即保证activity的结构已经创建成功后再操作Fragment的UI
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must be set on the list before refresh or load callbacks can
        // reach showItems.
        initListView();
        initListeners();
    }

    private void initListeners() {
        // Pulling down reloads from page 0; reaching the end requests the next page.
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreData();
            }
        }, false);
    }

    private void initListView() {
        Logger.d(TAG, "initListView()");
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        listView.setDividerHeight(1);
        //去掉头部的分割线
        listView.setHeaderDividersEnabled(false);
        // The adapter receives the items field itself, which showItems later mutates.
        adapter = new ItemListAdapter(getActivity(), items, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void refreshData() {
        Logger.d(TAG, "doDataRefresh()");
        // Always page 0 with size 15; the same 15 is the threshold used below to judge a short
        // page.
        KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
        KModelTopic.CSGetPopUsers cs =
                KModelTopic.CSGetPopUsers.newBuilder().setPageRequest(page).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopUsers, cs, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int fd, KCore.ECmd cmd, int err, int data, String msg, GeneratedMessage stc) {
                        // Success needs both codes to be zero and a response message; anything
                        // else ends the refresh with result type 0 and leaves the data untouched.
                        if (err == 0 && data == 0 && stc != null) {
                            KModelBase.KPage page = ((KModelTopic.SCGetPopUsers) stc).getPage();
                            ByteString list_content = page.getList();
                            KModelTopic.KListPopUser list = null;
                            try {
                                // The page carries its list as raw bytes that need a second parse;
                                // if that fails, userIdList and pageIndex stay as they were.
                                list = KModelTopic.KListPopUser.parseFrom(list_content);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.e(TAG, "onFinish()", e.toString());
                                e.printStackTrace();
                                ThreadPool.getInstance().runInUiThread(
                                        new ThreadPool.TPRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.updateLastUpdateTime();
                                                listView.setResultType(0);
                                            }
                                        }));
                                return;
                            }
                            // Old data is dropped only after a successful parse: pageIndex returns
                            // to 0 and userIdList is emptied before this page's users are added.
                            pageIndex = 0;
                            userIdList.clear();
                            userIdList.addAllToTail(list.getPopUsersList());
                            // Counts this page only, not the accumulated list.
                            final int count = list.getPopUsersList().size();
                            final ArrayList<CardInfoItemModel> items = buildCardInfoList(userIdList,
                                    new ItemIconClickListener(), itemClickListener, 6);
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            showItems(items);
                                            listView.updateLastUpdateTime();
                                            // AllAttentionUserFragment.this.items names the field,
                                            // because a local also called items shadows it here;
                                            // showItems has just filled it. An empty list gives
                                            // type 0. Otherwise 7 users gives type 2 because 7 is
                                            // under 15, and 15 users gives type 1.
                                            if (AllAttentionUserFragment.this.items.size() == 0) {
                                                listView.setResultType(0);
                                            } else if (count == 0 || count < 15) {
                                                listView.setResultType(2);
                                            } else {
                                                listView.setResultType(1);
                                            }
                                        }
                                    }));
                        } else {
                            Logger.e(TAG, "onFinish() failed", err, data, msg);
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.updateLastUpdateTime();
                                            listView.setResultType(0);
                                        }
                                    }));
                        }
                    }
                });
    }

    /**
     * Replaces the adapter's content wholesale, and null input empties it. It must run on the UI
     * thread because it notifies the adapter.
     */
    private void showItems(ArrayList<CardInfoItemModel> datas) {
        Logger.d(TAG, "refreshDataMode()");
        items.clear();
        if (datas != null) {
            Logger.d(TAG, "refreshDataMode()", datas.size());
            items.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns every non-null user into a card carrying the icon listener l, the row listener as
     * renderer, and headIconMaxSize. Null entries are skipped, so the result can be shorter than
     * the list. Every caller here passes 6.
     */
    private ArrayList<CardInfoItemModel> buildCardInfoList(ZYJData.UserIdList list, NTCardInfoItemView.UserClickListener l,
                                                           ItemClickListener clickListener, int headIconMaxSize) {
        ArrayList<CardInfoItemModel> datas = new ArrayList<CardInfoItemModel>();
        ArrayList<KRegist.KUserId> users = list.getList2();

        int len = users.size();
        Logger.d(TAG, "changeToCardInfoList()", len);
        for (int i = 0; i < len; i++) {
            KRegist.KUserId item = users.get(i);
            if (item == null) {
                Logger.d(TAG, "changeToCardInfoList() null");
                continue;
            }
            CardInfoItemModel card = new CardInfoItemModel(item, l, headIconMaxSize, false);
            card.setRenderer(clickListener);
            datas.add(card);
        }
        Logger.d(TAG, "changeToCardInfoList() end", datas.size());
        return datas;
    }

    private void loadMoreData() {
        Logger.d(TAG, "doDataload()");
        // The next page is computed but not stored yet. With pageIndex 2 this asks for page 3;
        // pageIndex becomes 3 only when the response parses, otherwise the next attempt asks for 3
        // again.
        final int pageIndexTmp = pageIndex + 1;
        KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder().setPageIndex(pageIndexTmp).setPageSize(15).build();
        KModelTopic.CSGetPopUsers cs =
                KModelTopic.CSGetPopUsers.newBuilder().setPageRequest(page).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopUsers, cs, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int fd, KCore.ECmd cmd, int err, int data, String msg, GeneratedMessage stc) {
                        if (err == 0 && data == 0 && stc != null) {
                            KModelBase.KPage page = ((KModelTopic.SCGetPopUsers) stc).getPage();
                            ByteString list_content = page.getList();
                            KModelTopic.KListPopUser list = null;
                            try {
                                list = KModelTopic.KListPopUser.parseFrom(list_content);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.e(TAG, "onFinish()", e.toString());
                                e.printStackTrace();
                                ThreadPool.getInstance().runInUiThread(
                                        new ThreadPool.TPRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.finishLoad();
                                                listView.setResultType(0);
                                            }
                                        }));
                                return;
                            }
                            pageIndex = pageIndexTmp;
                            // Appends to what is already loaded, and cards are rebuilt for the
                            // whole list, so showItems always receives all users, not just the new
                            // page.
                            userIdList.addAllToTail(list.getPopUsersList());
                            final int count = list.getPopUsersList().size();
                            Logger.i(TAG, "onFinish()", userIdList.getList2().size());
                            final ArrayList<CardInfoItemModel> items = buildCardInfoList(userIdList,
                                    new ItemIconClickListener(), itemClickListener, 6);
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            showItems(items);
                                            listView.finishLoad();

                                            Logger.d(TAG, "onFinish()", count, 15);

                                            // Same thresholds as refresh, but here the loading
                                            // footer is closed with finishLoad instead of updating
                                            // the refresh time.
                                            if (AllAttentionUserFragment.this.items.size() == 0) {
                                                listView.setResultType(0);
                                            } else if (count == 0 || count < 15) {
                                                listView.setResultType(2);
                                            } else {
                                                listView.setResultType(1);
                                            }
                                        }
                                    }));
                        } else {
                            Logger.e(TAG, "onFinish() failed");
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.finishLoad();
                                            listView.setResultType(0);
                                        }
                                    }));
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate; without this, EventCenter would keep calling
        // into a destroyed fragment.
        EventCenter.getInstance().remove(userObserver);
    }


    //点击用户头像
    class ItemIconClickListener implements NTCardInfoItemView.UserClickListener {
        private ItemIconClickListener() {
        }

        /**
         * Avatar tap: row clicks pass the whole KUserId to ActivityUtil.openUserInfo, but this
         * opens UserInfoActivity with only the user name and the SHOW_LOADING flag as extras.
         */
        @Override
        public void onUserClick(KRegist.KUserId user) {
            Logger.d(TAG, "itemIconClick() ListItemIconClickListener");
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("KUserId.username", user.getUserName());
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            ActivityUtil.startActivity(getActivity(), intent);
        }
    }

}
