/*
 * Shows one album's note resources in a grid, either to preview and pick them or to open them
 * inside a note. init takes its flags and album from the launching intent, and setupViews builds
 * the adapter and starts the first load. Pages then arrive through pageListener: onRefresh
 * restarts paging and may fall back to the on-disk cache, and onLoad appends further pages while
 * hasMore holds. Every shown page is appended to noteResources, and buildAdapterItems turns that
 * whole list into grid items each time. Events 10119 and 10120 rebuild the grid from
 * selectedResources, and the confirm button hands the adapter's selection to the caller or to the
 * topic editor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.ShowAudioActivity;
import com.belnora.zyj.ui.activity.ShowNoteActivity;
import com.belnora.zyj.ui.activity.ShowTextActivity;

import java.util.ArrayList;

import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.ECellListType;
import cyviro.model.KModelCell.KCell;
import cyviro.model.KModelCell.KListResource;
import cyviro.model.KModelCell.KNote;
import cyviro.model.KModelCell.KNoteAlbum;
import cyviro.model.KModelCell.KResource;

import uilib.components.NTButton;
import uilib.frame.BaseActivity;

public class SelectResourceFragment extends BasePage {
    private GridView gridView;
    private boolean topicMode = false;
    private boolean selectMode = false;
    private boolean hideAudio = false;
    private boolean allowMulti = false;
    private int displayMode = 0;
    private ResourceSelectAdapter resourceAdapter;
    private KNoteAlbum album;
    private String albumCategory;
    /**
     * Everything shown so far, in load order; updateList appends to it and buildAdapterItems reads
     * it, so it must be cleared before a full rebuild.
     */
    private ZYJData.ResourceList noteResources = new ZYJData.ResourceList();
    /**
     * Handed to NoteEngine on every load and filled from the cache by loadCachedResources;
     * updateResource edits it and redraws the grid from it.
     */
    public ZYJData.ResourceList selectedResources = new ZYJData.ResourceList();

    /**
     * Paging position for loadMoreResources: onRefresh resets it to 0 and each onLoad reply sets
     * it to that reply's batchIndex.
     */
    private int pageOffset = 0;
    /**
     * Checked by the scroll listener before another page is requested; each reply sets it from its
     * total and count.
     */
    private boolean hasMore = true;



    public SelectResourceFragment(Context context) {
        super(context, R.layout.layout_select_resource);
    }


    @Override
    protected void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            selectMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("v0", false);
            topicMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("obj0");
            hideAudio = getBaseActivity().getShowIdItent().getExtras().getBoolean("obj1");
            allowMulti = getBaseActivity().getShowIdItent().getExtras().getBoolean("obj2");
            displayMode = getBaseActivity().getShowIdItent().getExtras().getInt("obj3");
            album = (KNoteAlbum) getBaseActivity().getShowIdItent().getExtras().get("v1");
            albumCategory = album.getAlbumCategory();
        }
        // When there was no show-id intent, or its album gave no category, every flag and the
        // album are read again from the activity's own intent under the same keys.
        if (albumCategory == null){
            selectMode = getBaseActivity().getIntent().getExtras().getBoolean("v0", false);
            topicMode = getBaseActivity().getIntent().getExtras().getBoolean("obj0");
            hideAudio = getBaseActivity().getIntent().getExtras().getBoolean("obj1");
            allowMulti = getBaseActivity().getIntent().getExtras().getBoolean("obj2");
            displayMode = getBaseActivity().getIntent().getExtras().getInt("obj3");
            album = (KNoteAlbum) getBaseActivity().getIntent().getExtras().get("v1");
            albumCategory = album.getAlbumCategory();
        }
        super.init(intent);

        setupViews();
    }

    /**
     * Maps the intent flags onto the adapter: selectMode to the select mark, hideAudio to single
     * mode, allowMulti to gou mode and displayMode to the selection limit.
     */
    private void setupAdapter() {
        // noteResources is still empty at this point, so buildAdapterItems returns null here.
        resourceAdapter = new ResourceSelectAdapter(this.context, buildAdapterItems(), R.layout.grid_item);
        resourceAdapter.setShowSelectMark(selectMode);
        resourceAdapter.setSingleMode(hideAudio);
        resourceAdapter.setGouMode(allowMulti);
        resourceAdapter.setSelectMaxCount(displayMode);
        resourceAdapter.setSelectListener(new ResourceSelectAdapter.OnResourceSelectListener() {
            @Override
            public void onResourceClick(KResource resource) {
                // In select mode a tap previews the resource by type, as an image full-screen, as
                // text or as audio; any other type does nothing.
                if (selectMode) {
                    if (EAttachType.EAT_Image == resource.getType()) {
                        Intent intent = new Intent(context, FullScreenActivity.class);
                        intent.putExtra("fs.vt", 3);
                        intent.putExtra(KResource.class.getSimpleName(), resource);
                        ActivityUtil.startActivity(context, intent);

                    } else if (EAttachType.EAT_Text == resource.getType()) {
                        Intent intent = new Intent(context, ShowTextActivity.class);
                        intent.putExtra("text", resource.getText());
                        ActivityUtil.startActivity(context, intent);

                    } else if (EAttachType.EAT_Audio == resource.getType()) {
                        Intent intent = new Intent(context, ShowAudioActivity.class);
                        intent.putExtra(KResource.class.getSimpleName(), resource);
                        ActivityUtil.startActivity(context, intent);

                    }
                } else {
                    // Outside select mode a note is assembled on the spot from every loaded
                    // resource, wrapped in a note-type KCell keyed by the current user name, and
                    // opened together with the tapped resource.
                    KNote note = KNote.newBuilder()
                            .addAllResourceList(noteResources.getList19()).build();
                    KCell selectedCell = KCell.newBuilder()
                            .setCellType(cyviro.model.KModelCell.ECellType.EET_Note)
                            .setId(NetworkEngine.getInstance().getUserInfo().getUserName())
                            .setData(note.toByteString()).build();

                    //跳转到note详情页
                    Intent intent = new Intent(context, ShowNoteActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                    intent.putExtra("KCell.KCell", selectedCell);
                    intent.putExtra(KResource.class.getSimpleName(), resource);
                    ActivityUtil.startActivity(context, intent);
                }
            }

            @Override
            public void onSelectClick() {

            }

            @Override
            public void onAddClick() {

            }
        });
        gridView.setAdapter(resourceAdapter);

        // The load-more listener wraps scrollListener, which fetches only while hasMore is true.
        LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(scrollListener);
        gridView.setOnScrollListener(loadMoreListener);
    }

    LoadMoreScrollListener.OnLoadMoreListener scrollListener = new LoadMoreScrollListener.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (hasMore)
                loadNextPage();
        }
    };


    @Override
    public BaseTitleBar createTitleBar() {
        String title = (StringUtils.isEmpty(album.getName())) ? "选择素材" : album.getName();
        TitleBar titleBar = new TitleBar(this.context, title, "", null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both events go to one observer that switches on the event id; onDestroy removes it.
        EventCenter.getInstance().addListener(10119, resourceListener);
        EventCenter.getInstance().addListener(10120, resourceListener);
    }

    private Observer resourceListener = new Observer() {
        @Override
        public void onNotify(Object sender, final int event, final Object... args) {
            switch (event) {

                case 10119:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // args[0] must be a KResource. Event 10119 passes add as true and
                            // 10120 passes false, and updateResource posts to the UI thread once
                            // more.
                            KResource resource = (KResource) args[0];
                            updateResource(resource, true);
                        }
                    }));
                    break;
                case 10120:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            KResource resource = (KResource) args[0];
                            updateResource(resource, false);
                        }
                    }));
                    break;


            }
        }
    };


    /**
     * When add is true the resource is removed from selectedResources; when false it is replaced
     * there. The grid is then rebuilt from selectedResources alone, and is empty if
     * selectedResources is.
     */
    public void updateResource(KResource resource, boolean add) {
        final boolean add0 = add;
        final KResource resource0 = resource;
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            public void run() {
                if (add0) {
                    SelectResourceFragment.this.selectedResources.remove(resource0);
                } else {
                    SelectResourceFragment.this.selectedResources.replace(resource0);
                }
                // updateList appends, so noteResources and the adapter are emptied first, or the
                // rebuild would repeat the old items. Passing false keeps an empty
                // selectedResources from triggering the cache load.
                noteResources.clear();
                resourceAdapter.setItems(new ArrayList<ResourceSelectAdapter.SelectItem>());
                resourceAdapter.notifyDataSetChanged();
                updateList(SelectResourceFragment.this.selectedResources, false);
            }
        }));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate, so events no longer reach this page once it
        // is destroyed.
        EventCenter.getInstance().remove(resourceListener);
    }

    private void setupViews() {
        gridView = (GridView) SkinManager.findView(view, R.id.gridview);

        LinearLayout ll_bottom = (LinearLayout) SkinManager.findView(view, R.id.ll_bottom);
        NTButton confirmBtn = (NTButton) SkinManager.findView(view, R.id.share_make_some_to_one);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelection();
            }
        });

        // The bottom bar holding the confirm button appears only in select mode.
        if (selectMode) {
            ll_bottom.setVisibility(View.VISIBLE);

        } else {
            ll_bottom.setVisibility(View.GONE);

        }
        // The adapter must exist before loadNotes, because replies go straight into
        // resourceAdapter through updateList.
        setupAdapter();

        loadNotes();
    }

    private void loadNotes() {
        // Requests the first page for the album category, the note list type and the current user;
        // the reply comes back through pageListener.onRefresh.
        NoteEngine.getInstance().refreshResourceList(
                albumCategory, ECellListType.ECLT_Cell_Note,
                NetworkEngine.getInstance().getUserInfo().getUserName(), selectedResources,
                pageListener, null);
    }

    private DataListLoader.RListCallback pageListener = new DataListLoader.RListCallback() {
        @Override
        public void onRefresh(int listCategory, final ZYJData.ResourceList resources, ArrayList<ResourceItem> items, int batchIndex, final int total, final int count) {
            // A refresh restarts paging from offset 0. An empty page makes updateList(resources,
            // true) fall back to the cache. When total is at least count, the next page is fetched
            // at once: total 20 with count 20 keeps paging, while total 7 with count 20 stops it.
            pageOffset = 0;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    SelectResourceFragment.this.updateList(resources, true);
                    if (total >= count) {
                        hasMore = true;
                        loadNextPage();
                    } else {
                        hasMore = false;
                    }
                }
            }));
        }

        @Override
        public void onLoad(int listCategory, final ZYJData.ResourceList resources, ArrayList<ResourceItem> items, int batchIndex, final int total, final int count) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    SelectResourceFragment.this.updateList(resources, false);
                    hasMore = total >= count;
                }
            }));
            // The next loadNextPage sends this batchIndex as its offset.
            pageOffset = batchIndex;
        }
    };

    private void loadNextPage() {
        // The request runs on a ThreadPool worker named "onLoad" rather than on the UI thread, and
        // its reply arrives in pageListener.onLoad.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                NoteEngine.getInstance().loadMoreResources(
                        albumCategory, ECellListType.ECLT_Cell_Note,
                        NetworkEngine.getInstance().getUserInfo().getUserName(), pageOffset,
                        selectedResources,
                        pageListener, null);
            }
        }, "onLoad"));
    }

    private void loadCachedResources() {
        ResourceListCacheDao dao = new ResourceListCacheDao(context);
        // The cache is keyed by the Base64 of the account's user id bytes plus the album category.
        // A record whose data fails to parse is skipped with a stack trace, and the grid is left
        // as it is.
        ResourceListCacheDao.ResourceListItem resourceItem = dao.getItem(Base64Codec.encode(NetworkEngine.getInstance().getAccount().getUserId().getBytes()), albumCategory);
        if (resourceItem != null && resourceItem.data != null) {
            String albumId = resourceItem.category;
            KListResource resources = null;
            try {
                resources = KListResource.parseFrom(resourceItem.data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                return;
            }
            // Cached resources are appended to selectedResources. The false flag stops updateList
            // from calling back here if the parsed list is empty.
            selectedResources.addAllToTail(resources.getListList());
            updateList(selectedResources,false);
        }
    }

    private void updateList(ZYJData.ResourceList resources, boolean loadCache) {
        // A null or empty page leaves the grid untouched; only the refresh path asks for the
        // cache.
        if (resources == null || resources.getList19().size() <= 0) {
            if (loadCache) {
                loadCachedResources();
            }
            return;
        }
        // Pages accumulate in noteResources, and the grid is rebuilt from all of it rather than
        // from the new page alone.
        noteResources.addAllToTail(resources.getList19());
        resourceAdapter.setItems(buildAdapterItems());
        resourceAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is loaded, and an empty list when every resource is filtered out.
     * It drops null entries, video, audio while hideAudio is set, and any resource with a
     * timestamp of zero or less. Example: with hideAudio set, an image stamped 5, a video, an
     * audio stamped 3 and a text stamped 0 yield one item, the image.
     */
    private ArrayList<ResourceSelectAdapter.SelectItem> buildAdapterItems() {
        int size = this.noteResources.getList19().size();
        if (size <= 0) {
            return null;
        }
        ArrayList<ResourceSelectAdapter.SelectItem> list = new ArrayList();
        for (int i = 0; i < size; i++) {
            ResourceSelectAdapter.SelectItem item = new ResourceSelectAdapter.SelectItem();
            KResource resource = this.noteResources.getList19().get(i);
            if (resource != null && EAttachType.EAT_Vidio != resource.getType()) {
                if (!(this.hideAudio && EAttachType.EAT_Audio == resource.getType())) {
                    if (resource.getTimeStamp() <= 0) {
                    } else {
                        item.resource = resource;
                        list.add(item);
                    }
                }
            }
        }

        return list;
    }

    private void submitSelection() {
        // The selection state lives in the adapter, so the result is read from it and not from
        // selectedResources.
        ArrayList<KResource> list = resourceAdapter.getSelectedResources();
        // In topic mode the selection opens the topic editor and this screen stays open. Otherwise
        // the selection is returned as RESULT_OK with "mark" set, and this activity finishes.
        if (topicMode) {
            Intent intent = new Intent(this.context, EditTopicActivity.class);
            intent.putExtra("KResourceList", list);
            ActivityUtil.startActivity(this.context, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("mark", true);
            intent.putExtra("KResourceList", list);
            this.getBaseActivity().setResult(Activity.RESULT_OK, intent);
            this.getBaseActivity().finish();
        }
    }

}
