/*
 * Shows a scrollable list of the user's notes, keeps it filled from the sync manager, and turns
 * picked local images or captured items into new notes. Construction inflates the layout and binds
 * the adapter to the shared items list. initData2 must then be called to attach the refresh,
 * load-more and scroll handlers and to start uploading. Refresh and load-more run on the thread
 * pool and report back through syncCallback, which posts showResult to the UI thread; an empty
 * result falls back to the cached list on disk. Upload progress arrives through UploadListener and
 * drives a coloured banner via updateUploadStatus, while activity results pass through
 * handleAddResult2 to handleAddNote2, sometimes by way of importLocalImages.
 */
package com.belnora.zyj.ui.main;

import unnamed.GlideImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ShowNoteActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.item.NTResourceView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

import unnamed.ResourceGroupInfo;
import unnamed.ResourceCache;
import unnamed.StorageUtil;
import unnamed.ResourceModel;
import unnamed.CellSyncManager;
import unnamed.NetworkEngine;
import unnamed.ByteHelper;
import unnamed.ActivityUtil;
import unnamed.ToastUtil;
import unnamed.ItemListAdapter;
import unnamed.ListItem;
import unnamed.NoteItem;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.FileUtils;
import unnamed.StringUtils;
import unnamed.MediaItem;

/**
 * 我的笔记功能(包含导入本地图片功能)
 */
public class NTTabNoteView2 extends LinearLayout {
    private static final String TAG = "NTTabNoteView";

    private NTTextView timeHeaderText;
    private LinearLayout rootView;
    private LinearLayout uploadLayout;
    private NTTextView uploadingText;
    private ImageView loadingGif;
    private LinearLayout loadingCancelLayout;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    /**
     * Backing list handed to the adapter in initListView2. Every update clears it and refills it
     * with NoteItem rows before notifyDataSetChanged, and onScroll casts its entries to NoteItem.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Resources behind the current rows. It is passed to refreshList and loadList and changed in
     * place by addResources, updateResource and the cache fallback before rows are rebuilt from
     * it.
     */
    public ResourceModel.ResourceSet resourceList = new ResourceModel.ResourceSet();
    private String listKey;
    /**
     * Page index handed to loadList. It is reset to 0 after a refresh result and set to the
     * reported pageIndex after each load-more result.
     */
    private int pageOffset = 0;
    /**
     * When true, taps on a note do not open the note viewer.
     */
    private boolean selectMode = false;
    private boolean readOnly = false;
    private boolean allowImport = false;
    private int listType = 0;

    private BaseActivity resultActivity;

    /**
     * Registered with the sync manager in initData2; it holds only a weak reference back to this
     * view.
     */
    private UploadListener uploadCallback = new UploadListener(this);

    public NTTabNoteView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors build the same view tree, so the list and adapter exist before
        // initData2 is called.
        initUI2(context);
    }

    public NTTabNoteView2(Context context) {
        super(context);
        initUI2(context);
    }

    private void initUI2(Context context) {
        Logger.debug(TAG, "initUI()");
        // The view fills its parent in both directions and stacks its children vertically; the
        // inflated layout becomes its only child.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);
        this.rootView = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_note_view2, null);
        this.uploadLayout = (LinearLayout) rootView.findViewById(R.id.layout_uploading);
        this.uploadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner's state is read from which child is visible. A visible spinner means
                // the syncing state, so a tap restarts the upload. A hidden cancel area means the
                // red waiting warning, so a tap opens system settings. In the finished state this
                // listener does nothing.
                if (NTTabNoteView2.this.loadingGif.getVisibility() == View.VISIBLE) {
                    CellSyncManager.getInstance().startUpload();
                } else if (NTTabNoteView2.this.loadingCancelLayout.getVisibility() != View.VISIBLE) {
                    ActivityUtil.openSystemSettings(getContext());
                }
            }
        });
        this.uploadingText = (NTTextView) rootView.findViewById(R.id.uploading_text);
        this.loadingGif = (ImageView) rootView.findViewById(R.id.loading_gif);
        this.loadingCancelLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_loading_cancel);
        this.loadingCancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the green completion banner before its three-second delay runs out.
                NTTabNoteView2.this.uploadLayout.setVisibility(View.GONE);
            }
        });
        this.listView = (NTRefreshListView) rootView.findViewById(R.id.ntlistview);
        this.timeHeaderText = (NTTextView) this.rootView.findViewById(R.id.tv_time);

        this.addView(rootView);

        // Must run after listView has been found, since it attaches the adapter to it.
        initListView2();
    }

    public void setResultActivity(BaseActivity a) {
        this.resultActivity = a;
    }

    public void setSelectNoteMode(boolean isFormatPainter) {
    }

    public void initData2(boolean selectMode, boolean readOnly, boolean allowImport, int listType, String listKey) {
        Logger.debug(TAG, "initData()", selectMode, readOnly, listType);
        this.selectMode = selectMode;
        this.readOnly = readOnly;
        this.allowImport = allowImport;
        this.listType = listType;
        this.listKey = listKey;

        // Handlers are attached here rather than at construction because the refresh and load
        // tasks read listKey, which is only known once this method runs.
        bindListeners();

        // The listener is set before startUpload so that counts reported by the first upload pass
        // reach the banner.
        CellSyncManager.getInstance().setSyncStatusListener(uploadCallback);
        CellSyncManager.getInstance().startUpload();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs off the UI thread, and its result comes back through
                // syncCallback. Pending items are synced after the list request is issued.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CellSyncManager.getInstance().refreshList(listKey, KModelCell.ECellListType.ECLT_Cell_Note, NetworkEngine.getInstance().getAccountInfo().getUserName(), resourceList, syncCallback, itemClickListener);
                        CellSyncManager.getInstance().syncPending();
                    }
                }, "onRefresh"));
            }
        });
        listView.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        }, false);
        listView.setScrollListener(scrollListener);
    }

    /**
     * Requests the page at pageOffset on the thread pool; the result arrives in onLoadMoreResult,
     * which advances pageOffset. This is also started right after a refresh whose count equals its
     * total.
     */
    private void loadMore() {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                CellSyncManager.getInstance().loadList(listKey, KModelCell.ECellListType.ECLT_Cell_Note, NetworkEngine.getInstance().getAccountInfo().getUserName(), pageOffset,
                        resourceList, syncCallback, itemClickListener);
            }
        }, "onLoad"));
    }

    /**
     * Shared tally for one import run. pendingCount counts items that are finished, whether they
     * were skipped or decoded. The three lists grow in step, with one entry per saved image, and
     * all access is guarded by the instance's own monitor.
     */
    static class ImportState {
        public int pendingCount = 0;
        public ArrayList<Integer> typeList = new ArrayList<>();
        public ArrayList<Long> timestampList = new ArrayList<>();
        public ArrayList<String> filePathList = new ArrayList<>();

        private ImportState() {
        }
    }

    /**
     * Runs on the import thread. Items that are null, have an empty path or point to a missing
     * file are counted as done at once; the rest are decoded asynchronously, and each callback
     * counts itself. The callback that brings pendingCount up to the item total builds the result.
     * Example: with three items, one null and one of two bitmaps coming back null, the loop counts
     * 1 and the callbacks bring the count to 2 and 3. One file is saved, and the toast reports 2
     * failures.
     */
    private void importLocalImages(final int noteType, final KModelCell.KCell cell, final ArrayList<MediaItem> mediaItems) {
        Logger.debug(TAG, "handleImportLocal()", noteType);
        ToastUtil.showToast(getContext(), "正在导入图片，请稍候...");
        // 统计+异步执行
        final ImportState state = new ImportState();
        // Holding the lock across the loop makes a callback delivered on another thread wait until
        // every skipped item has been counted, so the completion check never sees a partial count.
        synchronized (state) {
            Logger.debug(TAG, "handleImportLocal() start");
            state.pendingCount = 0;
            state.filePathList.clear();
            for (MediaItem media : mediaItems) {
                if (media == null) {
                    state.pendingCount++;
                    continue;
                }
                if (StringUtils.isEmpty(media.path)) {
                    state.pendingCount++;
                    continue;
                }
                Logger.trace(TAG, "handleImportLocal()", media.path);
                if (!FileUtils.exists(media.path)) {
                    state.pendingCount++;
                    continue;
                }
                BitmapCacheManager.getInstance().getBitmap2(0L, media.path, false, null, 1, 0, true, new BitmapCacheManager.GotBitmapListener() {
                    @Override
                    public void onGotBitmapOnThread(long seq, boolean isLife, int sourceType, String oriPath, String strId, Bitmap bitmap) {
                        synchronized (state) {
                            state.pendingCount++;
                            if (bitmap != null) {
                                // Adding the running count to the clock keeps file names apart
                                // when several bitmaps finish in the same millisecond; a clock of
                                // 1000 with count 2 gives 1002.jpg. The same value is stored as
                                // the note timestamp.
                                long timestamp = System.currentTimeMillis() + state.pendingCount;
                                String newPath = BitmapCacheManager.saveToFile2(StorageUtil.getImageDir(), bitmap, timestamp + ".jpg");
                                // Every imported image is tagged as type 4, so handleAddNote2
                                // files it as an image note with an empty tag list.
                                state.typeList.add(4);
                                state.timestampList.add(timestamp);
                                state.filePathList.add(newPath);
                            }
                                // 所有图片处理完毕
                                if (state.pendingCount >= mediaItems.size()) {
                                    Logger.debug(TAG, "handleImportLocal() end");
                                    for (String filePath : state.filePathList) {
                                        Logger.trace(TAG, "handleImportLocal()", filePath);
                                    }
                                    // Skipped items and bitmaps that came back null both count as
                                    // failures here, since neither adds a path.
                                    if (mediaItems.size() != state.filePathList.size()) {
                                        int failCount = mediaItems.size() - state.filePathList.size();
                                        ToastUtil.showToast(NTTabNoteView2.this.getContext(), failCount + "张图片导入失败，请重新导入");
                                    }
                                    // Carries the cell and the three lists under the same keys
                                    // that handleAddNote2 reads. The intent is only passed to that
                                    // method and is not started.
                                    Intent intent = new Intent();
                                    intent.putExtra("KCell.KCell", cell);
                                    intent.putExtra("take.note.type.list", state.typeList);
                                    intent.putExtra("take.note.timestamp.list", state.timestampList);
                                    intent.putExtra("take.note.filepath.list", state.filePathList);

                                    // Only note type 4 turns the saved images into notes; with any
                                    // other type, the files stay saved but no notes are added.
                                    switch (noteType) {
                                        case 4:
                                            NTTabNoteView2.this.handleAddNote2(intent);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    Logger.debug(TAG, "handleImportLocal() doing", state.pendingCount);
                                }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reverses the caller's list in place before appending it to resourceList. It then rebuilds
     * all rows from the whole set on the UI thread.
     */
    public void addResources(final List<KModelCell.KResource> resources) {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Collections.reverse(resources);

                resourceList.addResources(resources);
                ArrayList<NoteItem> noteItemList = CellSyncManager.getInstance().buildNoteItems(resourceList, itemClickListener, null);
                refreshFromCache(resourceList, noteItemList);
            }
        }));
    }

    /**
     * Adds or removes one resource on the UI thread, then rebuilds every row from the full set.
     */
    public void updateResource(final KModelCell.KResource resource, final boolean add) {
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (add) {
                    resourceList.addResource(resource);
                } else {
                    resourceList.removeResource(resource);
                }
                ArrayList<NoteItem> noteItemList = CellSyncManager.getInstance().buildNoteItems(resourceList, itemClickListener, null);
                refreshFromCache(resourceList, noteItemList);
            }
        }));
    }

    /**
     * Acts only on RESULT_OK with a non-null intent. A true v1 extra marks a local image pick,
     * which goes to the import thread with the request code used as the note type. Otherwise,
     * request code 4 goes straight to handleAddNote2, and any other code is ignored.
     */
    public void handleAddResult2(final int requestCode, int resultCode, final Intent data) {
        Logger.debug(TAG, "handleAddResult()", requestCode, resultCode);
        // 成功才处理数据
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                boolean localImport = data.getExtras().getBoolean("v1");
                final KModelCell.KCell c = (KModelCell.KCell) data.getExtras().get("KCell.KCell");

                // 有此参数代表导入图片
                if (localImport) {
                    ThreadPool.getInstance().runImport(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // 已经筛选的图片信息列表
                            ArrayList<MediaItem> mediaItems;
                            mediaItems = (ArrayList<MediaItem>) data.getExtras().get("extra_result_items");
                            importLocalImages(requestCode, c, mediaItems);
                        }
                    }));
                } else {
                    switch (requestCode) {
                        case 4:
                            handleAddNote2(data);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns a fixed tag label for types 1 to 3 and null for any other type, which handleAddNote2
     * turns into an empty tag list.
     */
    private String getNoteTypeName(int noteType) {
        String result;
        switch (noteType) {
            case 1:
                result = "舌象";
                break;
            case 2:
                result = "面相";
                break;
            case 3:
                result = "处方";
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Only the first entry of typeList picks the kind of note. Types 1 to 5 give image notes, 6
     * gives file notes and 7 gives text notes, while any other value or an empty list adds
     * nothing. The lists are passed on as given, so entries at the same index describe one item.
     */
    private void handleAddNote2(Intent data) {
        ArrayList<Integer> typeList = (ArrayList<Integer>) data.getExtras().getSerializable("take.note.type.list");
        ArrayList<Long> timestampList = (ArrayList<Long>) data.getExtras().getSerializable("take.note.timestamp.list");
        ArrayList<String> filePathList = (ArrayList<String>) data.getExtras().getSerializable("take.note.filepath.list");
        ArrayList<String> content = (ArrayList<String>) data.getExtras().getSerializable("take.note.text");
        KModelCell.KCell c = (KModelCell.KCell) data.getExtras().get("KCell.KCell");
        Logger.debug(TAG, "handleAddNote()", typeList.size(), timestampList.size(), c.getId());
        if (typeList.size() > 0) {
            int noteType = typeList.get(0);
            if (1 == noteType
                    || 2 == noteType
                    || 3 == noteType
                    || 4 == noteType
                    || 5 == noteType) {
                // One tag list is built per type entry so it stays index-aligned with the file and
                // timestamp lists. For types [1, 4] the result is [[label for 1], []].
                ArrayList<ArrayList<String>> tagList = new ArrayList<>();
                ArrayList<String> temp = null;
                for (int type : typeList) {
                    temp = new ArrayList<>();
                    String name = getNoteTypeName(type);
                    if (!StringUtils.isEmpty(name)) {
                        temp.add(name);
                    }
                    tagList.add(temp);
                }
                CellSyncManager.getInstance().addImageNotes(c, filePathList, timestampList, tagList);
            } else if (6 == noteType) {
                CellSyncManager.getInstance().addFileNotes(c, filePathList, timestampList, null);
            } else if (7 == noteType) {
                CellSyncManager.getInstance().addTextNotes(c, content, timestampList, null);
            }
        }
    }

    /**
     * Replaces all rows with noteItemList only when the set is non-null and non-empty; otherwise
     * the current rows stay as they are.
     */
    private void refreshFromCache(ResourceModel.ResourceSet resourceList, List<NoteItem> noteItemList) {
        if (null != resourceList && resourceList.getResources().size() > 0) {
            items.clear();
            items.addAll(noteItemList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the list last stored for this user and listKey, where the user part is the encoded
     * bytes of the user id, and shows it. A missing entry, missing data or a parse failure leaves
     * the list unchanged.
     */
    private void getResourceListCache() {
        ResourceCache cache = new ResourceCache(this.getContext());
        ResourceCache.Entry entry = cache.getEntry(ByteHelper.encode(NetworkEngine.getInstance().getUserInfo().getUserId().getBytes()), listKey);
        if (null != entry) {
            if (null != entry.data) {
                String cacheKey = entry.key;
                KModelCell.KListResource listResource = null;
                try {
                    listResource = KModelCell.KListResource.parseFrom(entry.data);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    return;
                }
                // The parsed resources replace the contents of resourceList before rows are
                // rebuilt, so later updates start from the cached set.
                resourceList.setResources(listResource.getListList());
                ArrayList<NoteItem> noteItemList = CellSyncManager.getInstance().buildNoteItems(resourceList, itemClickListener, null);
                refreshFromCache(resourceList, noteItemList);
            }
        }
    }

    private void initListView2() {
        Logger.debug(TAG, "initListView()");
        // The adapter keeps the items list itself, which is why updates mutate items and notify it
        // rather than create a new adapter.
        adapter = new ItemListAdapter(this.getContext(), items, null);
        // 将列表的分隔线给取消掉
        this.listView.setDivider(new ColorDrawable());
        this.listView.setDividerHeight(0);
        this.listView.setIsEnablePerformanceModel(true);
        this.listView.setAdapter(adapter);
    }

    /**
     * Outside select mode, a tap wraps every resource of the tapped group in a note and packs it
     * into a note-type cell whose id is the account user name. It then opens ShowNoteActivity with
     * that cell and the tapped resource.
     */
    private NTResourceView.OnItemClickListener itemClickListener = new NTResourceView.OnItemClickListener() {
        @Override
        public void onItemClick(ResourceGroupInfo groupInfo, KModelCell.KResource resource) {
            if (!selectMode) {
                KModelCell.KNote n = KModelCell.KNote.newBuilder()
                        .addAllResourceList(groupInfo.getResources())
                        .build();
                KModelCell.KCell c = KModelCell.KCell.newBuilder()
                        .setCellType(KModelCell.ECellType.EET_Note)
                        .setId(NetworkEngine.getInstance().getAccountInfo().getUserName())
                        .setData(n.toByteString())
                        .build();
                Logger.debug(TAG, "cell onClick()", c.getId());
                Intent intent = new Intent(getContext(), ShowNoteActivity.class);
                intent.putExtra("show.id", 1);
                intent.putExtra("KCell.KCell", c);
                intent.putExtra("KResource", resource);
                ActivityUtil.startActivity2(getContext(), intent);
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Logger.debug(TAG, "onScroll()", firstVisibleItem, visibleItemCount, totalItemCount);
            // 顶部时间日期的控制
            if (firstVisibleItem > 0) {
                NTTabNoteView2.this.timeHeaderText.setVisibility(VISIBLE);
                // Items are read one position back from the list position, so position 1 shows the
                // title of items[0]; while position 0 is first, the header is hidden.
                ListItem item = items.get(firstVisibleItem - 1);
                ResourceGroupInfo info = ((NoteItem) item).getGroupInfo();
                timeHeaderText.setText(info.getTitle());
            } else {
                NTTabNoteView2.this.timeHeaderText.setVisibility(GONE);
            }
        }
    };

    /**
     * Static with a weak reference, so the sync manager's hold on this listener does not keep the
     * view alive. Every UI update is posted to the UI thread and dropped if the view has been
     * collected.
     */
    static class UploadListener implements CellSyncManager.SyncStatusListener {
        private final WeakReference<NTTabNoteView2> viewRef;

        private UploadListener(NTTabNoteView2 view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onUploadCount(final int remain) {
            // A pending count shows the red waiting banner, and a count of zero hides the banner.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    NTTabNoteView2 view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.updateUploadStatus(true, false, false, remain);
                }
            }));
        }

        @Override
        public void onUploadStart() {
            Logger.debug(TAG, "onUploadStart()");
        }

        @Override
        public void onUploadRemain(final int remain) {
            Logger.debug(TAG, "onUploadRemain()", remain);
            // Posted to the UI thread like onUploadCount; the count chooses between the finished
            // and syncing states.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    NTTabNoteView2 view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    if (remain == 0) { // 同步完成
                        view.updateUploadStatus(false, false, true, remain);
                    } else { // 同步中...
                        view.updateUploadStatus(false, true, false, remain);
                    }
                }
            }));
        }
    }

    /**
     * At most one state is applied, checked in the order wait, upload, finish. Wait shows a red
     * warning with the count or hides the banner at zero, upload shows a yellow banner with the
     * spinner, and finish shows a green banner.
     */
    private void updateUploadStatus(boolean wait, boolean upload, boolean finish, int count) {
        if (wait) {
            if (count == 0) {
                uploadLayout.setVisibility(GONE);
            } else {
                uploadLayout.setVisibility(VISIBLE);
                uploadLayout.setBackgroundColor(ViewInflater.getColor(getContext(), R.color.red_bg));
                uploadingText.setText("你有" + count + "个素材未同步，请检查网络连接！");
                loadingGif.setVisibility(GONE);
                loadingCancelLayout.setVisibility(GONE);
            }
        } else if (upload) {
            uploadLayout.setVisibility(VISIBLE);
            uploadLayout.setBackgroundColor(ViewInflater.getColor(getContext(), R.color.yellow_bg));
            uploadingText.setText(count + "个素材同步中...");
            loadingGif.setVisibility(VISIBLE);
            loadingCancelLayout.setVisibility(GONE);
            GlideImageLoader.getInstance().loadGifRes2(this.getContext(), loadingGif, R.drawable.gif_loading);
        } else if (finish) {
            // The finished banner appears only while a wait or syncing banner is still showing, so
            // a sync that completes while the banner is hidden shows nothing.
            if (View.GONE != uploadLayout.getVisibility()) {
                uploadLayout.setVisibility(VISIBLE);
                uploadLayout.setBackgroundColor(ViewInflater.getColor(getContext(), R.color.green_bg));
                uploadingText.setText("素材同步已完成");
                loadingGif.setVisibility(GONE);
                loadingCancelLayout.setVisibility(VISIBLE);
                // After 3000 ms the banner is hidden only if the cancel area is still visible,
                // which means no later wait or syncing state has replaced it.
                ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingCancelLayout.getVisibility() == View.VISIBLE) {
                            uploadLayout.setVisibility(View.GONE);
                        }
                    }
                }), 3000L);
            }
        }
    }

    /**
     * Both callbacks hand the result to showResult on the UI thread, but they update pageOffset on
     * the calling thread.
     */
    private CellSyncManager.SyncEventListener syncCallback = new CellSyncManager.SyncEventListener() {
        @Override
        public void onRefreshResult(final int op, final ResourceModel.ResourceSet resourceList, final ArrayList<NoteItem> items, final int pageIndex, final int cnt, final int total) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showResult(true, resourceList, items, cnt, total);
                    listView.onRefreshComplete();
                    // When a refresh returns as many items as its total, a load-more is started at
                    // once.
                    if (cnt == total) {
                        loadMore();
                    }
                }
            }));
            pageOffset = 0;
        }

        @Override
        public void onLoadMoreResult(final int op, final ResourceModel.ResourceSet resourceList, final ArrayList<NoteItem> items, final int pageIndex, final int cnt, final int total) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showResult(false, resourceList, items, cnt, total);
                    listView.onLoadMoreComplete();
                }
            }));
            pageOffset = pageIndex;
        }
    };

    /**
     * A null or empty set hides the footer and falls back to the cached list. Otherwise the rows
     * are replaced and the footer is chosen: result type 1 when cnt is nonzero and at least total,
     * as with 20 of 20. With 5 of 20, a refresh hides the footer and a load-more sets result type
     * 2.
     */
    private void showResult(boolean finished, ResourceModel.ResourceSet resourceList, final List<NoteItem> noteItemList, int cnt, int total) {
        if (null != resourceList && resourceList.getResources().size() > 0) {
            items.clear();
            items.addAll(noteItemList);
            adapter.notifyDataSetChanged();

            if ((0 != cnt) && (0 == cnt || (cnt >= total))) {
                listView.setResultType(1);
            } else {
                if (finished) {
                    listView.setFooterVisibility(View.GONE);
                } else {
                    listView.setResultType(2);
                }
            }
        } else {
            listView.setFooterVisibility(View.GONE);
            getResourceListCache();
        }
    }
}
