/*
 * Shows a user's note resources in a pull-to-refresh list and turns activity results into new
 * notes. handleAddResult sends a result either straight to handleAddNote or through
 * importLocalImages, which decodes and saves picked images on a pool thread and then builds the
 * same extras that handleAddNote reads. The shared noteList holds the loaded resources. After each
 * change to it (addResources, updateResource, the refresh and load callbacks, the cache fallback),
 * NoteEngine turns it into ResourceItem rows, which are copied into resources for the adapter.
 * initData2 must be called after construction: it binds the refresh and load listeners and
 * registers UploadListener, whose calls drive the coloured upload banner on the UI thread.
 */
package com.belnora.zyj.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lqr.imagepicker.bean.ImageItem;
import com.belnora.zyj.Bean.ResourceBean;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData.ResourceList;
import com.belnora.zyj.ui.activity.ShowNoteActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import cyviro.model.KModelCell.ECellListType;
import cyviro.model.KModelCell.ECellType;
import cyviro.model.KModelCell.KCell;
import cyviro.model.KModelCell.KListResource;
import cyviro.model.KModelCell.KNote;
import cyviro.model.KModelCell.KResource;

import uilib.components.NTTextView;
import uilib.components.item.NTResourceView.CellClickListener;
import uilib.components.list.NTRefreshListView;
import uilib.components.list.NTRefreshListView.OnLoadListener;
import uilib.components.list.NTRefreshListView.OnRefreshListener;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.Base64Codec;
import unnamed.BaseItemModel;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager.GotBitmapListener;
import unnamed.DataListLoader.RListCallback;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ItemListAdapter;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.NoteEngine;
import unnamed.NoteEngine.UploadStateCallback;
import unnamed.ResourceItem;
import unnamed.ResourceListCacheDao;
import unnamed.ResourceListCacheDao.ResourceListItem;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

public class NTTabNoteView extends LinearLayout {
    private static final String TAG = "NTTabNoteView";
    private LinearLayout uploadingLayout;
    private NTTextView uploadingText;
    private ImageView loadingGif;
    private LinearLayout loadingCancelLayout;
    private NTRefreshListView listView;
    private NTTextView timeText;
    /**
     * Backing list handed to the adapter by reference in initListView. Every update clears and
     * refills this same object instead of assigning a new list, so the adapter keeps seeing the
     * current rows.
     */
    private List<BaseItemModel> resources = new ArrayList<>();

    /**
     * Accumulator shared by all bitmap callbacks of one importLocalImages call. types, timestamps
     * and filePaths are parallel lists: index i of each describes the same saved image.
     */
    static class ImportState {
        public int processedCount = 0;
        public ArrayList<Integer> types = new ArrayList();
        public ArrayList<Long> timestamps = new ArrayList();
        public ArrayList<String> filePaths = new ArrayList();

        private ImportState() {
        }
    }

    public NTTabNoteView(Context context) {
        super(context);
        initUI(context);
    }

    public NTTabNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    /**
     * On an OK result the extras must be present, since "v1" and "KCell.KCell" are read from them.
     * A non-OK result or null data does nothing. Only requestCode 124 leads to a note, either
     * directly or once a local import finishes.
     */
    public void handleAddResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "handleAddResult()", requestCode, Integer.valueOf(resultCode));
        if (Activity.RESULT_OK == resultCode && data != null) {
            final boolean isLocalImport = data.getExtras().getBoolean("v1");
            final Intent intent = data;
            final KCell cell = (KCell) data.getExtras().get("KCell.KCell");
            if (isLocalImport) {
                // Decoding and saving many images is heavy, so it runs on the import pool.
                // requestCode and cell are carried along so the finished import can still reach
                // handleAddNote.
                ThreadPool.getInstance().runImport(new TPRunnable(new Runnable() {
                    public void run() {
                        importLocalImages(requestCode, cell, (ArrayList) intent.getExtras().get("extra_result_items"));
                    }
                }));
            } else if (requestCode == 124) {
                handleAddNote(data);
            }
        }
    }

    /**
     * Every item adds one to processedCount. Null items, empty paths and missing files are counted
     * at once; decodable files are counted later in their bitmap callback. Completion is checked
     * only inside that callback. Example: three items, one with a missing file, give a count of 1
     * during the loop. Two callbacks then raise it to 2 and 3, and at 3 the import finishes with
     * at most two saved paths.
     */
    private void importLocalImages(int requestCode, final KCell cell, ArrayList<ImageItem> items) {
        Logger.d(TAG, "handleImportLocal()", Integer.valueOf(requestCode));
        ToastUtil.show(getContext(), "正在导入图片，请稍候...");


        final ImportState state = new ImportState();
        // Callbacks lock on the same state. One that arrives while the loop is still running
        // therefore waits until every skipped item has been counted, so its completion check sees
        // the full count.
        synchronized (state) {
            Logger.d(TAG, "handleImportLocal() start");
            state.processedCount = 0;
            state.filePaths.clear();

            final ArrayList<ImageItem> myitems = items;
            for (ImageItem item : myitems) {
                if (item == null) {
                    state.processedCount++;
                } else if (StringUtils.isEmpty(item.path)) {
                    state.processedCount++;
                } else {
                    Logger.i(TAG, "handleImportLocal()", item.path);
                    if (!FileUtils.exists(item.path)) {
                        state.processedCount++;
                    } else {
                        BitmapCacheManager.getInstance().getBitmap2(0L, item.path, false, (String) null, 1, Integer.MAX_VALUE, true, new GotBitmapListener() {
                            public void onGotBitmapOnThread(long requestId, boolean success, int errorCode, String key, String path, Bitmap bitmap) {
                                // Callbacks may arrive on several threads. This lock keeps the
                                // count exact and the three lists in ImportState the same length
                                // and in matching order.
                                synchronized (state) {
                                    state.processedCount++;
                                    // An image that failed to decode is counted but not saved; the
                                    // last one to come back still finishes the import.
                                    if (bitmap != null) {
                                        // Adding processedCount to the clock keeps timestamps, and
                                        // so file names, apart when callbacks finish in the same
                                        // millisecond. At time T the second and third callbacks
                                        // get T+2 and T+3.
                                        long timestamp = System.currentTimeMillis() + ((long) state.processedCount);
                                        // The file is named after the timestamp stored with it, so
                                        // each entry in timestamps matches the name of its entry
                                        // in filePaths.
                                        String filePath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, timestamp + ".jpg");
                                        // imported images are stored as note type 4
                                        state.types.add(Integer.valueOf(4));
                                        state.timestamps.add(timestamp);
                                        state.filePaths.add(filePath);
                                    }
                                    if (state.processedCount >= myitems.size()) {
                                        Logger.d(NTTabNoteView.TAG, "handleImportLocal() end");
                                        Iterator it = state.filePaths.iterator();
                                        while (it.hasNext()) {
                                            Logger.i(NTTabNoteView.TAG, "handleImportLocal()", (String) it.next());
                                        }
                                        // The shortfall counts both skipped items and failed
                                        // decodes. Five picked and three saved gives 2 in the
                                        // toast.
                                        if (myitems.size() != state.filePaths.size()) {
                                            ToastUtil.show(NTTabNoteView.this.getContext(), (myitems.size() - state.filePaths.size()) + "张图片导入失败，请重新导入");
                                        }
                                        // Uses the same extras keys that handleAddNote reads, so
                                        // imported images take the same path as a capture result.
                                        // No text list is set; type 4 goes to the image branch,
                                        // which does not read it.
                                        Intent intent = new Intent();
                                        intent.putExtra("KCell.KCell", cell);
                                        intent.putExtra("take.note.type.list", state.types);
                                        intent.putExtra("take.note.timestamp.list", state.timestamps);
                                        intent.putExtra("take.note.filepath.list", state.filePaths);
                                        if (requestCode == 124) {
                                            NTTabNoteView.this.handleAddNote(intent);
                                        }
                                    } else {
                                        Logger.d(NTTabNoteView.TAG, "handleImportLocal() doing", Integer.valueOf(state.processedCount));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Collections.reverse works in place, so the caller's list is reversed too before it is added
     * at the head of noteList. All rows are then rebuilt from the whole noteList, on the UI thread
     * because the adapter is touched.
     */
    public void addResources(final List<KResource> resources) {
        ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
            public void run() {
                Collections.reverse(resources);
                NTTabNoteView.this.noteList.addAllToHead(resources);
                ArrayList<ResourceItem> items = NoteEngine.getInstance().changeToResourceModels(NTTabNoteView.this.noteList, NTTabNoteView.this.clickListener, null);
                NTTabNoteView.this.updateAdapterList(NTTabNoteView.this.noteList, items);
            }
        }));
    }

    /**
     * The resource is either removed from noteList or replaced in it, then every row is rebuilt
     * from noteList on the UI thread.
     */
    public void updateResource(final KResource resource, final boolean isDelete) {
        ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
            public void run() {
                if (isDelete) {
                    NTTabNoteView.this.noteList.remove(resource);
                } else {
                    NTTabNoteView.this.noteList.replace(resource);
                }
                ArrayList<ResourceItem> items = NoteEngine.getInstance().changeToResourceModels(NTTabNoteView.this.noteList, NTTabNoteView.this.clickListener, null);
                NTTabNoteView.this.updateAdapterList(NTTabNoteView.this.noteList, items);
            }
        }));
    }

    /**
     * The first entry of types picks the branch for the whole batch; the other entries only give
     * image tags. An empty types list adds nothing, and so does a first type outside 1 to 7.
     * Example: types [4, 4] go to the image branch with tag lists [[], []], because getTypeName(4)
     * is null.
     */
    private void handleAddNote(Intent data) {
        ArrayList<Integer> types = (ArrayList) data.getExtras().getSerializable("take.note.type.list");
        ArrayList<Long> timestamps = (ArrayList) data.getExtras().getSerializable("take.note.timestamp.list");
        String str = "take.note.filepath.list";
        ArrayList<String> paths = (ArrayList) data.getExtras().getSerializable(str);
        str = "take.note.text";
        ArrayList<String> texts = (ArrayList) data.getExtras().getSerializable(str);
        KCell cell = (KCell) data.getExtras().get("KCell.KCell");
        Logger.d(TAG, "handleAddNote()", Integer.valueOf(types.size()), Integer.valueOf(timestamps.size()), cell.getId());
        if (types.size() > 0) {
            int type = types.get(0).intValue();
            // types 1-5 are image notes, 6 audio, 7 text
            if (1 != type && 2 != type && 3 != type && 4 != type && 5 != type) {
                if (6 == type) {
                    NoteEngine.getInstance().addNoteWithAudio(cell, paths, timestamps, null);
                } else if (7 == type) {
                    NoteEngine.getInstance().addNoteWithText(cell, texts, timestamps, null);
                }
            } else {
                // One tag list per type entry, in the same order as paths, so each image keeps its
                // position. Types without a name get an empty list rather than being skipped.
                ArrayList<ArrayList<String>> tagsList = new ArrayList();
                Iterator it = types.iterator();
                while (it.hasNext()) {
                    ArrayList<String> list = new ArrayList();
                    String tag = getTypeName(((Integer) it.next()).intValue());
                    if (!StringUtils.isEmpty(tag)) {
                        list.add(tag);
                    }
                    tagsList.add(list);
                }
                NoteEngine.getInstance().addNoteWithImageFiles(cell, paths, timestamps, tagsList);
            }
        }
    }


    private void updateAdapterList(ResourceList list, List<ResourceItem> items) {
        // A null list leaves the displayed rows unchanged; an empty one clears them.
        if (list != null) {
            this.resources.clear();
            this.resources.addAll(items);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the view from layout_tab_note_view. A tap on the banner depends on its state. While
     * the loading gif shows (upload in progress) it calls checkUpload again. In the failed state,
     * where gif and cancel area are both hidden, it opens system settings. In the finished state,
     * where the cancel area shows, it does nothing.
     */
    private void initUI(Context context) {
        Logger.d(TAG, "initUI()");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
        setOrientation(VERTICAL);
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_note_view, null);
        this.uploadingLayout = (LinearLayout) layout.findViewById(R.id.layout_uploading);
        this.uploadingLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (NTTabNoteView.this.loadingGif.getVisibility() == View.VISIBLE) {
                    NoteEngine.getInstance().checkUpload();
                } else if (NTTabNoteView.this.loadingCancelLayout.getVisibility() != View.VISIBLE) {
                    ActivityUtil.openSystemSettings(NTTabNoteView.this.getContext());
                }
            }
        });
        this.uploadingText = (NTTextView) layout.findViewById(R.id.uploading_text);
        this.loadingGif = (ImageView) layout.findViewById(R.id.loading_gif);
        this.loadingCancelLayout = (LinearLayout) layout.findViewById(R.id.layout_loading_cancel);
        // Tapping the cancel area hides the whole banner at once. This also stops the delayed hide
        // in updateUploadStatus from mattering.
        this.loadingCancelLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                NTTabNoteView.this.uploadingLayout.setVisibility(View.GONE);
            }
        });
        this.listView = (NTRefreshListView) layout.findViewById(R.id.ntlistview);
        this.timeText = (NTTextView) layout.findViewById(R.id.tv_time);
        addView(layout);
        initListView();
    }

    /**
     * Failure wins over progress, and progress over completion. Example: failed with 3 remaining
     * shows the red banner with the count 3; failed with 0 remaining hides the banner. Progress
     * shows the yellow banner with the remaining count and the loading gif.
     */
    private void updateUploadStatus(boolean isUploadFailed, boolean isUploadOnDoing, boolean isUploadEnd, int remainUploadCount) {
        if (isUploadFailed) {
            if (remainUploadCount == 0) {
                this.uploadingLayout.setVisibility(View.GONE);
            } else {
                this.uploadingLayout.setVisibility(View.VISIBLE);
                this.uploadingLayout.setBackgroundColor(ViewInflater.getColor(getContext(), R.color.red_bg));
                StringBuilder sb = new StringBuilder();
                sb.append("你有");
                sb.append(remainUploadCount);
                sb.append("个素材未同步，请检查网络连接！");
                this.uploadingText.setText(sb.toString());
                this.loadingGif.setVisibility(View.GONE);
                this.loadingCancelLayout.setVisibility(View.GONE);
            }
        } else if (isUploadOnDoing) {
            this.uploadingLayout.setVisibility(View.VISIBLE);
            this.uploadingLayout.setBackgroundColor(ViewInflater.getColor(getContext(), R.color.yellow_bg));
            StringBuilder sb2 = new StringBuilder();
            sb2.append(remainUploadCount);
            sb2.append("个素材同步中...");
            this.uploadingText.setText(sb2.toString());
            this.loadingGif.setVisibility(View.VISIBLE);
            this.loadingCancelLayout.setVisibility(View.GONE);
            GlideImageLoader.getInstance().loadGifRes2(getContext(), this.loadingGif, R.drawable.gif_loading);
        } else if (isUploadEnd) {
            // 8 equals View.GONE. The green completion message only replaces a banner that is
            // already showing, so a check that finds nothing to upload never opens it.
            if (8 != this.uploadingLayout.getVisibility()) {
                this.uploadingLayout.setVisibility(View.VISIBLE);
                this.uploadingLayout.setBackgroundColor(ViewInflater.getColor(getContext(), R.color.green_bg));
                this.uploadingText.setText("素材同步已完成");
                this.loadingGif.setVisibility(View.GONE);
                this.loadingCancelLayout.setVisibility(View.VISIBLE);
                // The banner is hidden after 3000 ms only if the cancel area is still visible. If
                // a later failure or progress update has replaced the completed state in the
                // meantime, it stays.
                ThreadPool.getInstance().runInUiThreadDelay(new TPRunnable(new Runnable() {
                    public void run() {
                        if (NTTabNoteView.this.loadingCancelLayout.getVisibility() == View.VISIBLE) {
                            NTTabNoteView.this.uploadingLayout.setVisibility(View.GONE);
                        }
                    }
                }), 3000);
            }
        }
    }

    public void setResultActivity(BaseActivity activity) {
    }

    public void setSelectNoteMode(boolean isSelectNoteMode) {
    }

    private ItemListAdapter adapter;
    private String listId;


    /**
     * Sets readOnly and listId before any refresh or load can use them. Listeners are bound here
     * rather than in initUI, so pulling to refresh has no effect until this runs. checkUpload
     * starts a first status report through uploadListener.
     */
    public void initData2(boolean isReadonly, boolean isScrollToBottom, boolean finishAfterSelect, int cellType, String listId) {
        Logger.d(TAG, "initData()", Boolean.valueOf(isReadonly), Boolean.valueOf(isScrollToBottom), cellType);
        this.readOnly = isReadonly;
        this.listId = listId;
        bindListeners();
        NoteEngine.getInstance().setUploadCallback(this.uploadListener);
        NoteEngine.getInstance().checkUpload();
    }

    /**
     * Holds the view through a WeakReference, so the callback registered with NoteEngine does not
     * keep the view alive. Every banner change is posted to the UI thread.
     */
    static class UploadListener implements UploadStateCallback {
        private final WeakReference<NTTabNoteView> viewRef;

        private UploadListener(NTTabNoteView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void onRemainCountChanged(int remainCount) {
            // A remaining-count report is shown as the failed state. With a count of zero that
            // hides the banner.
            if (viewRef.get() != null) {
                final int remaining = remainCount;
                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        viewRef.get().updateUploadStatus(true, false, false, remaining);
                    }
                }));
            }
        }

        @Override
        public void onCheckStart() {
            Logger.d(TAG, "onUploadStart()");
        }

        @Override
        public void onUploadProgress(int remainCount) {
            Logger.d(TAG, "onUploadRemain()", Integer.valueOf(remainCount));
            if (viewRef.get() != null) {
                final int remaining = remainCount;
                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Zero remaining is shown as finished; any other count is shown as in
                        // progress.
                        if (remaining == 0) {
                            viewRef.get().updateUploadStatus(false, false, true, remaining);
                        } else {
                            viewRef.get().updateUploadStatus(false, true, false, remaining);
                        }
                    }
                }));
            }
        }
    }

    /**
     * Created in a field initializer with this, so the listener exists before initData2 registers
     * it.
     */
    private UploadListener uploadListener = new UploadListener(this);


    /**
     * The adapter wraps resources directly. A plain ColorDrawable with height 0 removes the row
     * dividers.
     */
    private void initListView() {
        Logger.d(TAG, "initListView()");
        this.adapter = new ItemListAdapter(getContext(), this.resources, null);
        this.listView.setDivider(new ColorDrawable());
        this.listView.setDividerHeight(0);
        this.listView.setIsEnablePerformanceModel(true);
        this.listView.setAdapter(this.adapter);
    }


    /**
     * A refresh runs on a pool thread and asks NoteEngine for the list of listId for the current
     * user name. Results come back through loadCallback, and note stats are updated afterwards.
     */
    private void bindListeners() {
        this.listView.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
                    public void run() {
                        NoteEngine.getInstance().refreshResourceList(NTTabNoteView.this.listId, ECellListType.ECLT_Cell_Note, NetworkEngine.getInstance().getUserInfo().getUserName(),
                                NTTabNoteView.this.noteList, NTTabNoteView.this.loadCallback, NTTabNoteView.this.clickListener);
                        NoteEngine.getInstance().updateNoteStats();
                    }
                }, "onRefresh"));
            }
        });
        // Reaching the end of the list calls loadMore.
        this.listView.setLoadListener(new OnLoadListener() {
            public void onLoad() {
                NTTabNoteView.this.loadMore();
            }
        }, false);
        this.listView.setScrollListener(this.scrollListener);
    }

    /**
     * Continues from pageOffset, which onLoad14 sets to the index of the last page and onRefresh
     * sets to 0. Results come back through loadCallback.onLoad14.
     */
    private void loadMore() {
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {
            public void run() {
                NoteEngine.getInstance().loadMoreResources(NTTabNoteView.this.listId, ECellListType.ECLT_Cell_Note, NetworkEngine.getInstance().getUserInfo().getUserName(), NTTabNoteView.this.pageOffset,
                        NTTabNoteView.this.noteList, NTTabNoteView.this.loadCallback, NTTabNoteView.this.clickListener);
            }
        }, "onLoad"));
    }

    private OnScrollListener scrollListener = new OnScrollListener() {
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        // With a header at position 0, position n is read as row n-1 of resources. The time label
        // then shows the timestamp of the topmost visible resource.
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Logger.d(NTTabNoteView.TAG, "onScroll()", Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount));
            // Position firstVisibleItem is read as row firstVisibleItem-1 of resources. At position 0 the time label is hidden.
            if (firstVisibleItem > 0) {
                NTTabNoteView.this.timeText.setVisibility(View.VISIBLE);
                ResourceBean bean = ((ResourceItem) NTTabNoteView.this.resources.get(firstVisibleItem - 1)).getResource();
                NTTabNoteView.this.timeText.setText(bean.getTimestamp());
                return;
            }
            NTTabNoteView.this.timeText.setVisibility(View.GONE);
        }
    };

    /**
     * Only types 1, 2 and 3 have a tag name. Every other type returns null, which handleAddNote
     * turns into an empty tag list.
     */
    private String getTypeName(final int type) {
        switch (type) {
            case 1:
                return "舌象";
            case 2:
                return "面相";
            case 3:
                return "处方";
            default:
                return null;
        }
    }

    /**
     * Receives the results of refreshResourceList and loadMoreResources, usually on a worker
     * thread. Each callback posts its view updates to the UI thread but writes pageOffset
     * directly.
     */
    private RListCallback loadCallback = new RListCallback() {
        public void onRefresh(int code, final ResourceList list, final ArrayList<ResourceItem> items, final int index, final int workingCount, final int totalCount) {

            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                public void run() {
                    NTTabNoteView.this.showListResult(true, list, items, workingCount, totalCount);
                    NTTabNoteView.this.listView.updateLastUpdateTime();
                    // When workingCount equals totalCount after a refresh, the next page is
                    // requested straight away. Example: 20 of 20 loads more at once.
                    if (workingCount == totalCount) {
                        NTTabNoteView.this.loadMore();
                    }
                }
            }));
            // After a refresh, the next load-more starts again from offset 0.
            NTTabNoteView.this.pageOffset = 0;
        }

        public void onLoad14(int code, final ResourceList list, final ArrayList<ResourceItem> items, final int index, final int workingCount, final int totalCount) {
            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                public void run() {
                    NTTabNoteView.this.showListResult(false, list, items, workingCount, totalCount);
                    NTTabNoteView.this.listView.finishLoad();
                }
            }));
            // The index reported by the engine becomes the offset for the next loadMore.
            NTTabNoteView.this.pageOffset = index;
        }
    };

    /**
     * A null or empty list hides the footer (8 is View.GONE) and falls back to the cached list
     * instead of clearing the rows. Otherwise the rows are replaced by models. The footer state
     * follows the counts: workingCount 0 or below totalCount hides the footer after a refresh and
     * sets result type 2 after a load; equal, non-zero counts set result type 1.
     */
    private void showListResult(boolean isRefresh, ResourceList list, List<ResourceItem> models, int workingCount, int totalCount) {
        if (list == null || list.getList19().size() <= 0) {
            this.listView.setFooterVisibility(8);
            getResourceListCache();
            return;
        }
        this.resources.clear();
        this.resources.addAll(models);
        this.adapter.notifyDataSetChanged();
        if (workingCount == 0 || workingCount < totalCount) {
            if (isRefresh) {
                this.listView.setFooterVisibility(8);
            } else {
                this.listView.setResultType(2);
            }
        } else {
            this.listView.setResultType(1);
        }
    }

    /**
     * The cache entry is keyed by the Base64 of the user id's bytes together with listId. Missing
     * data or a protobuf parse failure leaves the rows as they are. Otherwise the cached resources
     * are added at the tail of noteList and all rows are rebuilt.
     */
    private void getResourceListCache() {
        ResourceListItem resourceList = new ResourceListCacheDao(getContext()).getItem(Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes()), this.listId);
        if (resourceList != null) {
            if (resourceList.data != null) {
                String s = resourceList.category;
                KListResource listResource = null;
                try {
                    listResource = KListResource.parseFrom(resourceList.data);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (listResource == null) {
                    return;
                }
                this.noteList.addAllToTail(listResource.getListList());
                ArrayList<ResourceItem> items = NoteEngine.getInstance().changeToResourceModels(this.noteList, this.clickListener, null);
                updateAdapterList(this.noteList, items);
            }
        }
    }

    /**
     * Written by loadCallback and read by loadMore on a pool thread.
     */
    private int pageOffset = 0;
    /**
     * Shared model that every list update changes before the rows are rebuilt from it.
     */
    public ResourceList noteList = new ResourceList();
    private boolean readOnly = false;
    /**
     * Does nothing in read-only mode. Otherwise it wraps the bean's resources in a KNote, packs
     * that as the data of an EET_Note KCell whose id is the user name, and opens ShowNoteActivity
     * with that cell and the raw resource.
     */
    private CellClickListener clickListener = new CellClickListener() {
        public void onClick(ResourceBean resource, KResource rawResource) {
            if (!NTTabNoteView.this.readOnly) {
                KNote note = KNote.newBuilder().addAllResourceList(resource.getResources()).build();
                KCell cell = KCell.newBuilder().setCellType(ECellType.EET_Note).setId(NetworkEngine.getInstance().getUserInfo().getUserName()).setData(note.toByteString()).build();
                Logger.d(NTTabNoteView.TAG, "cell onClick()", cell.getId());
                Intent intent = new Intent(NTTabNoteView.this.getContext(), ShowNoteActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                intent.putExtra("KCell.KCell", cell);
                intent.putExtra("KResource", rawResource);
                ActivityUtil.startActivity(NTTabNoteView.this.getContext(), intent);
            }
        }
    };
}
