/*
 * Android page for searching recipels by keyword, by typing or by voice, with a local search
 * history shown while the box is empty. Each edit cancels and re-posts a 500 ms delayed
 * SearchRunnable on mHandler, so only the last key within that window reaches searchRecipel.
 * searchRecipel installs refresh and load listeners on the result list; their network replies are
 * posted to the UI thread, appended to mProtoList, rebuilt through buildItemList and pushed into
 * the adapter's list by refreshResults. mStrKey, mProtoList, mIntPageIndex and mIntTotalCount are
 * shared by the watcher, the search callbacks and the item handlers. Tapping an item records it in
 * the history, then either returns it to the caller in select mode or opens its detail page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.ShowRecipelActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.item.NTGoodRecipelItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * Page that also listens to layout changes of its root view, so it can tell when the soft keyboard
 * opens and closes.
 */
public class SearchGoodRecipelPage extends BasePage implements View.OnLayoutChangeListener {

    /**
     * Log tag passed to every Logger call in this page.
     */
    private static final String TAG = "SearchGoodRecipelPage";

    private SearchTitleBar mTbCustom;

    private NTRefreshListView mLvRecipelResult;
    private NTRefreshListView mLvRecipelHistory;

    private ItemListAdapter mAdapterRecipelResult;
    private ItemListAdapter mAdapterRecipelHistory;

    /**
     * Backing list for the result adapter; the adapter is built on this instance, so it is always
     * changed in place and never reassigned.
     */
    private List<BaseItemModel> mListItemRecipelResult = new ArrayList<>();
    /**
     * Backing list for the history adapter, refilled in place by refreshHistory.
     */
    private List<BaseItemModel> mListItemRecipelHistory = new ArrayList<>();

    private NTTextView mTvNoData;

    private LoadingDialog mLoadingDialog;
    private CommonDialog mCommonDialog;

    /**
     * Total hit count reported by the last successful page reply; compared with the number of
     * built items to decide whether more pages remain.
     */
    private int mIntTotalCount = 0;
    /**
     * Index of the last page loaded for the current key; a refresh resets it to 0 and each
     * successful load-more raises it by one.
     */
    private int mIntPageIndex = 0;

    /**
     * Key of the current search; replies whose captured query no longer equals it are dropped, and
     * SearchRunnable reads it when it finally runs.
     */
    private String mStrKey;

    private LinearLayout mLayoutClear;

    /**
     * Accumulates the recipels of every page received for the current key; it is cleared whenever
     * a new non-empty key is entered.
     */
    private ZYJData.RecipelList mProtoList = new ZYJData.RecipelList();

    /**
     * Minimum height change, in pixels, that onLayoutChange treats as the keyboard opening or
     * closing; set to a third of the screen height.
     */
    private int mIntKeyboardThreshold = 0;

    /**
     * True when the page was opened to pick a recipel for the caller rather than just browse; it
     * changes what the item click and edit handlers do.
     */
    private boolean mIsSelectMode = false;

    public SearchGoodRecipelPage(Context context) {
        super(context, R.layout.layout_search_good_recipel);
    }

    @Override
    protected void init(Intent intent) {
        // Reads the caller's select.mode flag before super.init, so the flag is already set when
        // the base class sets the page up.
        final Bundle data = getBaseActivity().getIntent().getExtras();
        mIsSelectMode = data.getBoolean("select.mode");
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {

        // Example: on a 1920 pixel tall display the threshold becomes 640, so only a layout shrink
        // or growth of more than 640 pixels counts as a keyboard change.
        final int screenHeight = getBaseActivity().getWindowManager().getDefaultDisplay().getHeight();
        mIntKeyboardThreshold = screenHeight / 3;

        final View root = view.findViewById(R.id.root_layout);
        root.addOnLayoutChangeListener(this);

        mTvNoData = (NTTextView) root.findViewById(R.id.tv_no_data);

        // 清除搜索历史
        mLayoutClear = (LinearLayout) ViewInflater.inflate(R.layout.search_recipel_history_footer, null);
        mLayoutClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        initLists();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {

        Logger.i(TAG, "onLayoutChange()", oldBottom, bottom, mIntKeyboardThreshold);
        // Zero bottoms are skipped so the first layout pass is not read as a keyboard change.
        // Example with a threshold of 640: bottom going from 1800 to 1000 is a drop of 800, so it
        // counts as the keyboard opening.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > mIntKeyboardThreshold) {

            Logger.d(TAG, "onLayoutChange()", "\u76d1\u542c\u5230\u8f6f\u952e\u76d8\u5f39\u8d77...");
            // The history is shown only when the search box is empty; with text in the box, the
            // current results stay on screen.
            final String content = mTbCustom.getSearchText();
            if (StringUtils.isEmpty(content)) {
                hideResultList();
                RecipelEngine.getInstance().loadGoodRecipelHistory(mListenerHistory);
            }
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > mIntKeyboardThreshold) {
            // Only logged; nothing changes when the keyboard closes.
            Logger.d(TAG, "onLayoutChange()", "\u76d1\u542c\u5230\u8f6f\u4ef6\u76d8\u5173\u95ed...");
        }
    }

    private void initLists() {
        initResultList();
        initHistoryList();
    }

    /**
     * Sets up the result list without its refresh or load listeners; searchRecipel installs those
     * for each new key.
     */
    private void initResultList() {

        Logger.d(TAG, "initListView()", "\u5904\u65b9\u641c\u7d22\u4fe1\u606f\u5217\u8868");

        mLvRecipelResult = (NTRefreshListView) view.findViewById(R.id.lv_recipel_info);

        // The adapter gets the backing list itself, so refreshResults' clear-and-add followed by
        // notifyDataSetChanged is what updates the screen.
        mAdapterRecipelResult = new ItemListAdapter(context, mListItemRecipelResult, null);

        mLvRecipelResult.setVerticalScrollBarEnabled(false);
        mLvRecipelResult.setEnableElasticityScroll(false);
        mLvRecipelResult.setFocusable(false);
        mLvRecipelResult.setDivider(SkinManager.getInstance().getDrawable(R.color.main_f8_color));
        mLvRecipelResult.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        mLvRecipelResult.setIsEnablePerformanceModel(true);
        mLvRecipelResult.setAdapter(mAdapterRecipelResult);

        // 点击键盘以外区域，键盘隐藏
        mLvRecipelResult.setOnTouchListener(new HideKeyboardOnTouch());
    }

    /**
     * Sets up the history list with pull-to-refresh and load-more turned off, since the history
     * comes entirely from RecipelEngine.
     */
    private void initHistoryList() {

        Logger.d(TAG, "initHitstortyListView()", "\u5904\u65b9\u641c\u7d22\u5386\u53f2\u4fe1\u606f\u5217\u8868");

        mLvRecipelHistory = (NTRefreshListView) view.findViewById(R.id.lv_history_recipel_info);

        mAdapterRecipelHistory = new ItemListAdapter(context, mListItemRecipelHistory, null);

        mLvRecipelHistory.setFreshEnable(false);
        mLvRecipelHistory.setLoadEnable(false);
        mLvRecipelHistory.setVerticalScrollBarEnabled(false);
        mLvRecipelHistory.setEnableElasticityScroll(false);
        mLvRecipelHistory.setFocusable(false);
        mLvRecipelHistory.setDivider(SkinManager.getInstance().getDrawable(R.color.main_f8_color));
        mLvRecipelHistory.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        mLvRecipelHistory.setIsEnablePerformanceModel(true);
        mLvRecipelHistory.setAdapter(mAdapterRecipelHistory);
        // The clear-history footer scrolls with the history rows and is hidden along with the list
        // by updateClearVisibility.
        mLvRecipelHistory.addFooterView(mLayoutClear);

        // 点击键盘以外区域，键盘隐藏
        mLvRecipelHistory.setOnTouchListener(new HideKeyboardOnTouch());
    }

    /**
     * Hides the whole history list, footer included, when there are no entries, so the clear
     * button never shows over an empty history.
     */
    private void updateClearVisibility(int listSize) {

        Logger.d(TAG, "showClear()", listSize);
        if (0 == listSize) {
            mLvRecipelHistory.setVisibility(View.GONE);
        } else {
            mLvRecipelHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the empty-state text and both lists, leaving the area blank while a new search is
     * pending.
     */
    private void hideResults() {
        mTvNoData.setVisibility(View.GONE);
        mLvRecipelResult.setVisibility(View.GONE);
        mLvRecipelHistory.setVisibility(View.GONE);
    }

    /**
     * Hides the empty-state text and the result list but leaves the history list as it is, for
     * when the history is about to be shown.
     */
    private void hideResultList() {
        mTvNoData.setVisibility(View.GONE);
        mLvRecipelResult.setVisibility(View.GONE);
    }

    // --------------------------------------------------------------------------------
    // 常规方法调用

    @Override
    public BaseTitleBar createTitleBar() {

        mTbCustom = new SearchTitleBar(context, "\u8f93\u5165\u81ea\u5907\u65b9", "\u641c\u7d22");
        mTbCustom.setLeftTopBackground(R.drawable.icon_search_back);

        // Typed text goes through SearchTextWatcher, which already runs a debounced search for any
        // non-empty text.
        mTbCustom.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        // The explicit search action repeats the watcher's steps for a non-empty key: it empties
        // the accumulated recipels, hides the lists, stores the key and restarts the 500 ms delay.
        // An empty key does nothing.
        mTbCustom.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(final String content) {

                Logger.d(TAG, "onSearchClick()", content);
                if (StringUtils.isEmpty(content)) {
                    return;
                }

                mProtoList.clear();
                hideResults();
                mStrKey = content;
                mHandler.removeCallbacks(mRunnableSearch);
                mHandler.postDelayed(mRunnableSearch, 500);
            }
        });
        mTbCustom.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        mTbCustom.setRightTextStyle(R.color.black, 16);
        mTbCustom.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));

        // The voice icon starts out visible because the box starts out empty; SearchTextWatcher
        // hides it while there is text.
        mTbCustom.getRightListenIcon().setVisibility(View.VISIBLE);
        mTbCustom.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts voice input; the recognised text comes back through mListener.onPick.
                SearchManager.getInstance().start(mListener, getBaseActivity());
            }
        });

        return mTbCustom;
    }

    /**
     * 语音识别CallBack对象
     */
    private VoiceSearchListener mListener = new VoiceSearchListener(this);

    /**
     * Voice search callback that holds the page only through a WeakReference, so a pending
     * recognition does not keep the page reachable, and each callback does nothing once the page
     * has been collected.
     */
    static class VoiceSearchListener implements SearchManager.PickListener {

        private final WeakReference<SearchGoodRecipelPage> mpRef;

        private VoiceSearchListener(SearchGoodRecipelPage page) {
            mpRef = new WeakReference<>(page);
        }

        @Override
        public void onPick(String text) {
            if (mpRef.get() != null) {
                if (!StringUtils.isEmpty(text)) {
                    // Putting the text in the box fires SearchTextWatcher, which posts the search;
                    // the loading dialog shown next is dismissed by the refresh reply handler.
                    mpRef.get().setSearchText(text);
                    mpRef.get().showLoading();
                }
            }
        }

        /**
         * Recognition errors are reported to the user as a toast with the given message.
         */
        @Override
        public void onError(String msg) {
            if (mpRef.get() != null) {
                ToastUtil.show(mpRef.get().context, msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes a pending delayed search so searchRecipel does not run after the page is
        // destroyed.
        mHandler.removeCallbacks(mRunnableSearch);
        super.onDestroy();
    }

    // --------------------------------------------------------------------------------
    // 其他逻辑方法

    private ItemClickListener mIItemClickListenerGoodRecipel = new ItemClickListener() {

        @Override
        public void onClick(BaseItemModel data, int position) {
            // Each result and history row carries its KRecipel as the model's tag; a row without
            // one is logged and ignored.
            KModelRecipel.KRecipel recipel = (KModelRecipel.KRecipel) ((RecipelItemModel) data).getTag();
            if (null == recipel) {
                Logger.e(TAG, "onClick() mIItemClickListenerGoodRecipel null");
                return;
            }
            // The tapped recipel is added to the history before either branch, so it is recorded
            // in both modes.
            RecipelEngine.getInstance().addGoodRecipelHistory(recipel, null);
            if (mIsSelectMode) {
                final Intent resultIntent = new Intent();
                // In select mode the recipel goes back to the caller with select.recipel.type set
                // to 2, and the page's activity finishes.
                resultIntent.putExtra("select.recipel.type", 2);
                resultIntent.putExtra("KRecipel", recipel);
                getBaseActivity().setResult(Activity.RESULT_OK, resultIntent);
                getBaseActivity().finish();
            } else {
                // Outside select mode the detail page is opened with request code 2; the
                // select.mode extra passed is false here.
                final Intent intent = new Intent(context, ShowRecipelActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KRecipelId", recipel.getId());
                intent.putExtra("select.mode", mIsSelectMode);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
            }
        }
    };

    /**
     * Listener given to each row model for its secondary actions; its item callback does nothing,
     * so plain taps are handled only by mIItemClickListenerGoodRecipel.
     */
    private NTGoodRecipelItemView.ItemClickListener mIItemClickListenerGoodRecipelB = new NTGoodRecipelItemView.ItemClickListener() {

        @Override
        public void onItemClick(KModelRecipel.KRecipel goodRecipel) {
        }

        @Override
        public void onEditClick(KModelRecipel.KRecipel goodRecipel) {
            // In select mode, edit opens the detail page with request code 2 instead of the
            // editor, passing select.mode as true.
            if (mIsSelectMode) {
                final Intent intent = new Intent(context, ShowRecipelActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KRecipelId", goodRecipel.getId());
                intent.putExtra("select.mode", mIsSelectMode);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
            } else {
                // Otherwise it opens the record editor with the recipel id and type.page 1,
                // without waiting for a result.
                final Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KRecipelRecordId", goodRecipel.getId());
                intent.putExtra("type.page", 1);
                ActivityUtil.startActivity(context, intent);
            }
        }
    };

    /**
     * Used by the voice callback; setting the text triggers SearchTextWatcher, and the cursor is
     * then moved to the end of the new text.
     */
    public void setSearchText(String content) {
        mTbCustom.getSearchEdit().setText(content);
        mTbCustom.getSearchEdit().setSelection(content.length());
    }

    private void searchRecipel(final String query) {

        // Each search installs new refresh and load listeners that capture this query, so later
        // pull-to-refresh or load-more calls repeat the same key until the next search. A refresh
        // or load still out for an earlier key is ended first, so this key's refresh is sent.
        mLvRecipelResult.reset();
        mLvRecipelResult.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always asks for page 0 with 15 items per page, for the key captured in
                // query.
                KModelBase.KPageRequest pr = KModelBase.KPageRequest.newBuilder().setPageIndex(0)
                        .setPageSize(15).build();
                KModelRecipel.CSSearchRecipelAndDrugs req = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder()
                        .setSearchType(KModelRecipel.ESearchType.ESRT_RECIPEL).setSearchKey(query)
                        .setPageRequest(pr).build();
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelAndDrugs, req, true,
                        new NetworkCallback() {

                            @Override
                            public void onFinish(int socketType, KCore.ECmd eCmd, int errorCode, int errorId,
                                    String message, GeneratedMessage item) {
                                // A reply counts as success only when both error codes are 0 and a
                                // message is present; anything else goes to the failure branch.
                                if (0 == errorCode && 0 == errorId && null != item) {
                                    KModelRecipel.SCSearchRecipelAndDrugs resp = (KModelRecipel.SCSearchRecipelAndDrugs) item;
                                    KModelBase.KPage page = resp.getRecipelPage();
                                    // Total and page index are stored on the callback's thread
                                    // before the UI work is posted.
                                    mIntTotalCount = page.getTotalCount();
                                    mIntPageIndex = 0;
                                    ByteString list = page.getList();
                                    KModelRecipel.KListRecipel listRecipel = null;
                                    try {
                                        // The page carries its recipels as a serialized
                                        // KListRecipel, parsed here from the page's ByteString.
                                        listRecipel = KModelRecipel.KListRecipel.parseFrom(list);
                                    } catch (InvalidProtocolBufferException e) {
                                        Logger.e(TAG, "handleRecipelContentData() refresh", e.toString());
                                        e.printStackTrace();
                                    }
                                    final List<KModelRecipel.KRecipel> recipels = listRecipel.getListList();
                                    // The list is changed on the UI thread, where a new key empties
                                    // it, and a reply for a key no longer searched is dropped there.
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (!query.equals(mStrKey)) {
                                                return;
                                            }
                                            // Appends to whatever mProtoList already holds; a new
                                            // key has emptied it beforehand.
                                            mProtoList.addAllToTail(recipels);
                                            final ArrayList<RecipelItemModel> itemModels = buildItemList(mProtoList,
                                                    mIsSelectMode, mIItemClickListenerGoodRecipel,
                                                    mIItemClickListenerGoodRecipelB);
                                            Logger.i(TAG, "handleRecipelContentData() refresh", itemModels.size(), mIntTotalCount);
                                            // Dismisses the dialog shown by a voice search; with
                                            // no dialog showing, hideLoading does nothing.
                                            hideLoading();
                                            refreshResults(itemModels);
                                            updateEmptyState();
                                            mLvRecipelResult.updateLastUpdateTime();
                                            // Example: with 40 hits in total and 15 items built,
                                            // the list is set to result type 1; once all 40 are
                                            // built, to type 2.
                                            if (itemModels.size() < mIntTotalCount) {
                                                mLvRecipelResult.setResultType(1);
                                            } else {
                                                mLvRecipelResult.setResultType(2);
                                            }
                                            mLvRecipelResult.resetLoadState();
                                        }
                                    }));

                                } else {
                                    // On failure a toast shows both error codes and the message,
                                    // and on the UI thread the dialog is closed and the list's
                                    // loading state reset.
                                    Logger.e(TAG, "handleRecipelContentData() refresh failed");
                                    ToastUtil.show(context, "\u5237\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5(" + errorCode + "," + errorId + ","
                                            + message + ")");
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            hideLoading();
                                            mLvRecipelResult.resetLoadState();
                                        }
                                    }));
                                }
                            }
                        });
            }
        }, true);

        mLvRecipelResult.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Asks for the page after the last one loaded. Example: after a refresh the index
                // is 0, so this requests page 1 and a successful reply sets the index to 1.
                final int nextPage = mIntPageIndex + 1;
                KModelBase.KPageRequest pr = KModelBase.KPageRequest.newBuilder().setPageIndex(nextPage)
                        .setPageSize(15).build();
                KModelRecipel.CSSearchRecipelAndDrugs req = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder()
                        .setSearchType(KModelRecipel.ESearchType.ESRT_RECIPEL).setSearchKey(query)
                        .setPageRequest(pr).build();
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelAndDrugs, req, true,
                        new NetworkCallback() {

                            @Override
                            public void onFinish(int socketType, KCore.ECmd eCmd, int errorCode, int errorId,
                                    String message, GeneratedMessage item) {
                                if (0 == errorCode && 0 == errorId && null != item) {
                                    KModelRecipel.SCSearchRecipelAndDrugs resp = (KModelRecipel.SCSearchRecipelAndDrugs) item;
                                    KModelBase.KPage page = resp.getRecipelPage();
                                    mIntTotalCount = page.getTotalCount();
                                    // The index advances only on success, so a failed load asks
                                    // for the same page again next time.
                                    mIntPageIndex = nextPage;
                                    ByteString list = page.getList();
                                    KModelRecipel.KListRecipel listRecipel = null;
                                    try {
                                        listRecipel = KModelRecipel.KListRecipel.parseFrom(list);
                                    } catch (InvalidProtocolBufferException e) {
                                        Logger.e(TAG, "handleRecipelContentData() load", e.toString());
                                        e.printStackTrace();
                                    }
                                    final List<KModelRecipel.KRecipel> recipels = listRecipel.getListList();
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Same rule as the refresh reply: pages for a key that
                                            // is no longer current are dropped.
                                            if (!query.equals(mStrKey)) {
                                                return;
                                            }
                                            // The new page goes after the pages already received,
                                            // and the full list is rebuilt into row models.
                                            mProtoList.addAllToTail(recipels);
                                            Logger.i(TAG, "handleRecipelContentData() load", "changeToModeRecipeContentList()");
                                            final ArrayList<RecipelItemModel> itemModels = buildItemList(mProtoList,
                                                    mIsSelectMode, mIItemClickListenerGoodRecipel,
                                                    mIItemClickListenerGoodRecipelB);
                                            Logger.i(TAG, "handleRecipelContentData() load", itemModels.size(), mIntTotalCount);
                                            refreshResults(itemModels);
                                            // Ends the load-more state before setting the result
                                            // type, using the same more-remaining rule as the
                                            // refresh reply.
                                            mLvRecipelResult.finishLoad();
                                            if (itemModels.size() < mIntTotalCount) {
                                                mLvRecipelResult.setResultType(1);
                                            } else {
                                                mLvRecipelResult.setResultType(2);
                                            }
                                        }
                                    }));
                                } else {
                                    Logger.e(TAG, "handleRecipelContentData() load failed");
                                    // A failed load updates the list's time stamp and sets result
                                    // type 2 without changing the shown items.
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            mLvRecipelResult.updateLastUpdateTime();
                                            mLvRecipelResult.setResultType(2);
                                        }
                                    }));
                                }
                            }
                        });
            }
        }, false);
    }

    /**
     * 构造实际用于列表Adapter的数据Model
     */
    private ArrayList<RecipelItemModel> buildItemList(final ZYJData.RecipelList listRecipel,
            boolean selectMode, ItemClickListener clickListener, NTGoodRecipelItemView.ItemClickListener listenerB) {

        // Turns a RecipelList into adapter row models. Each row gets the select flag and the
        // secondary listener, and the click listener is attached through setRenderer.
        final ArrayList<RecipelItemModel> itemModels = new ArrayList<RecipelItemModel>();
        ArrayList<KModelRecipel.KRecipel> list = listRecipel.getList10();
        final int size = list.size();
        Logger.d(TAG, "changeToModeGoodRecipelList()", size);
        RecipelItemModel model = null;
        for (int i = 0; i < size; i++) {
            final KModelRecipel.KRecipel recipel = list.get(i);
            // Null entries are skipped. Example: three entries with one null give two row models.
            if (null == recipel) {
                Logger.d(TAG, "changeToModeGoodRecipelList() null");
                continue;
            }
            model = new RecipelItemModel(recipel, selectMode, listenerB);
            model.setRenderer(clickListener);
            itemModels.add(model);
        }
        Logger.d(TAG, "changeToModeGoodRecipelList() end", itemModels.size());
        return itemModels;
    }

    /**
     * 数据列表内容更新
     */
    public void refreshResults(List<RecipelItemModel> itemModels) {
        Logger.d(TAG, "refreshDataMode()");
        // Replaces the result rows in place; a null argument leaves the list empty, which is how
        // SearchTextWatcher clears results.
        mListItemRecipelResult.clear();
        if (null != itemModels) {
            Logger.d(TAG, "refreshDataMode()", itemModels.size());
            mListItemRecipelResult.addAll(itemModels);
        }
        mAdapterRecipelResult.notifyDataSetChanged();
    }

    private void refreshHistory(List<RecipelItemModel> itemModels) {
        // Same in-place replace as refreshResults, for the history list.
        mListItemRecipelHistory.clear();
        if (null != itemModels) {
            Logger.i(TAG, "refreshHistoryDataMode()", itemModels.size());
            mListItemRecipelHistory.addAll(itemModels);
        }
        mAdapterRecipelHistory.notifyDataSetChanged();
    }

    /**
     * 根据数据列表是否为空，更新控件显示与隐藏
     */
    private void updateEmptyState() {
        // Shows the no-data text when the result list is empty and the result list otherwise; the
        // history list is hidden in both cases.
        if (0 == mListItemRecipelResult.size()) {
            mTvNoData.setVisibility(View.VISIBLE);
            mLvRecipelResult.setVisibility(View.GONE);
            mLvRecipelHistory.setVisibility(View.GONE);
        } else {
            mTvNoData.setVisibility(View.GONE);
            mLvRecipelResult.setVisibility(View.VISIBLE);
            mLvRecipelHistory.setVisibility(View.GONE);
        }
    };

    private void showLoading() {
        // The loading dialog is created on first use and reused afterwards.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        mLoadingDialog.show();
    }

    private void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so it can be called when none was
        // opened.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showDeleteDialog() {

        Logger.d(TAG, "showDeleteTipsDialog()");

        // The confirm dialog is created once; its message and both buttons are set again on every
        // call.
        if (null == mCommonDialog) {
            mCommonDialog = new CommonDialog(context);
        }

        mCommonDialog.setTitleIcon(-1);
        mCommonDialog.setMessage("\u5220\u9664\u641c\u7d22\u5386\u53f2\uff1f");
        mCommonDialog.setButtonTwo("\u5220\u9664", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDeleteDialog();
                // Clearing reports back through mListenerHistory, which rebuilds the history list
                // and hides it when the list is empty.
                RecipelEngine.getInstance().clearGoodRecipelHistory(mListenerHistory);
            }
        });
        mCommonDialog.setButtonOne("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDeleteDialog();
            }
        });
        mCommonDialog.show();
    }

    private void hideDeleteDialog() {
        if (null != mCommonDialog && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
        }
    }

    /**
     * Receives the history from RecipelEngine after loading or clearing. Row models are built
     * where the callback runs; only the adapter update and the visibility change are posted to the
     * UI thread.
     */
    private RecipelEngine.RecipelCallback mListenerHistory = new RecipelEngine.RecipelCallback() {

        @Override
        public void onResult(ArrayList<KModelRecipel.KRecipel> list) {
            // Every history entry is logged with its id and name before being wrapped.
            Logger.d(TAG, "onLoadedGoodRecipelHistory()", list.size());
            for (KModelRecipel.KRecipel recipel : list) {
                Logger.i(TAG, "onLoadedGoodRecipelHistory()", recipel.getId(), recipel.getName());
            }
            // The history entries are wrapped in a fresh RecipelList, so mProtoList and the search
            // results are left untouched.
            ZYJData.RecipelList zyjlist = new ZYJData.RecipelList();
            zyjlist.addAllToTail(list);
            final List<RecipelItemModel> listRecipel = buildItemList(zyjlist, mIsSelectMode,
                    mIItemClickListenerGoodRecipel, mIItemClickListenerGoodRecipelB);
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    refreshHistory(listRecipel);
                    // Visibility is based on the adapter's backing list after it has been
                    // refilled.
                    updateClearVisibility(mListItemRecipelHistory.size());
                }
            }));
        }
    };

    /**
     * Delayed search task; it reads mStrKey when it runs, so only the latest key is searched even
     * if the key changed while it waited.
     */
    class SearchRunnable implements Runnable {

        private SearchRunnable() {
        }

        @Override
        public void run() {
            searchRecipel(mStrKey);
        }
    }

    /**
     * Drives the search from every edit of the search box.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            Logger.d(TAG, "key", key);

            // 清空编辑内容时，显示搜索历史
            if (StringUtils.isEmpty(key)) {
                // Emptying the box cancels any pending search and sets mStrKey to the empty
                // string, so replies still out for the old key fail the key check and are dropped.
                mHandler.removeCallbacks(mRunnableSearch);
                mStrKey = key;
                mTbCustom.getRightListenIcon().setVisibility(View.VISIBLE);
                // Clears the results, hides the result list, shows the voice icon again and
                // reloads the history in their place.
                refreshResults(null);
                hideResultList();
                RecipelEngine.getInstance().loadGoodRecipelHistory(mListenerHistory);
            } else {
                // Non-empty text hides the voice icon, empties the accumulated recipels and hides
                // the lists before the debounced search.
                mTbCustom.getRightListenIcon().setVisibility(View.GONE);
                mProtoList.clear();
                hideResults();
                mStrKey = key;
                mHandler.removeCallbacks(mRunnableSearch);
                // Each keystroke restarts the 500 ms delay, so typing several characters quickly
                // sends a single search for the final text.
                mHandler.postDelayed(mRunnableSearch, 500);
            }
        }
    }

    /**
     * Handler for the delayed search; it is created on the thread that constructs the page.
     */
    private Handler mHandler = new Handler();
    /**
     * Single shared task instance, so removeCallbacks can always cancel the pending search.
     */
    private SearchRunnable mRunnableSearch = new SearchRunnable();

    /**
     * Touch listener for both lists that hides the soft keyboard as soon as a list is touched.
     */
    class HideKeyboardOnTouch implements View.OnTouchListener {

        private HideKeyboardOnTouch() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageUtils2.hideSoftInput(context, mTbCustom.getSearchEdit());
            // Returning false leaves the touch unconsumed, so the list still scrolls and handles
            // item taps.
            return false;
        }
    }
}
