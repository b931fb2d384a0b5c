/*
 * List adapter for picking image, text and audio resources, with an optional add-button row. The
 * selection is kept twice and in step: an ordered list gives each picked resource its on-screen
 * number, and a map keyed by client timestamp answers membership tests. Resources count as the
 * same only when their client timestamps match. convert draws each row from its SelectItem, wires
 * the select and row clicks, and redraws the mark from the selection; taps go through
 * updateSelection, which toggles and applies single mode and the maximum count. setItems points
 * selected entries at the fresh objects of a reloaded list.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;
import com.bumptech.glide.request.animation.GlideAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelCell.KResource;

import uilib.components.NTTextView;

public class ResourceSelectAdapter extends BaseListAdapter<ResourceSelectAdapter.SelectItem> {
    private static final String TAG = "ResourceSelectAdapter";

    /**
     * Picked resources in pick order; a resource's 1-based place here is the number drawn on its
     * mark. getSelectedResources returns this same list, so callers share it.
     */
    private ArrayList<KResource> selectedResources = new ArrayList<>();
    /**
     * Holds the same selection keyed by getClientTimeStamp, used for membership checks in convert
     * and updateSelection.
     */
    private HashMap<Long, KResource> selectedById = new HashMap<>();
    /**
     * When set, each select tap first clears the whole selection, so at most one resource stays
     * picked.
     */
    private boolean singleMode = false;
    private boolean showSelectMark = false;
    /**
     * Shows a plain checked background on the mark instead of the pick number.
     */
    private boolean gouMode = false;
    private OnResourceSelectListener listener;
    /**
     * Upper bound on picks made by tapping; 0 means no limit. addSelected and addAllSelected do
     * not check it.
     */
    private int selectMax = 0;

    public ResourceSelectAdapter(Context context, List<SelectItem> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void setItems(List<SelectItem> items) {
        super.setItems(items);

        // A selected entry whose client timestamp matches a row of the new list is swapped for
        // that row's object, in the same position. Add-button rows with a null resource find no
        // match and are skipped.
        for (SelectItem item : items) {
            int index = findInSelected(item.resource);
            if (index < 0) {
                continue;
            }
            replaceInSelected(index, item.resource);
        }
    }

    public void setSelectListener(OnResourceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs the flag; nothing is stored.
     */
    public void setUseMark2(boolean flag) {
        Logger.d(TAG, "setUseMark()", flag);
    }

    /**
     * Turning single mode on also turns on the checked-background mark and caps picks at 1;
     * turning it off leaves those two settings as they were.
     */
    public void setSingleMode(boolean flag) {
        Logger.d(TAG, "setSingleMode()", flag);
        singleMode = flag;
        if (singleMode) {
            setGouMode(true);
            setSelectMaxCount(1);
        }
    }

    /**
     * Decides whether non-add rows show their select tap area; it is read at each bind.
     */
    public void setShowSelectMark(boolean flag) {
        showSelectMark = flag;
    }

    public void setGouMode(boolean flag) {
        Logger.d(TAG, "setGouMode()", flag);
        gouMode = flag;
    }

    public void setSelectMaxCount(int num) {
        Logger.d(TAG, "setSelectMaxCount()", num);
        selectMax = num;
    }

    public ArrayList<KResource> getSelectedResources() {
        return selectedResources;
    }

    /**
     * Goes through the init path of updateSelection: no toggle and no max check, and a resource
     * whose client timestamp is already selected is ignored. The resource must be non-null. No
     * views are passed, so nothing is redrawn until rows are bound again.
     */
    public void addSelected(KResource resource) {
        updateSelection(null, null, resource, true, selectedResources.size() + 1);
    }

    /**
     * Appends every element, nulls included, to the ordered list but maps only the non-null ones.
     * Unlike addSelected, it does not skip resources that are already selected.
     */
    public void addAllSelected(ArrayList<KResource> resources) {
        if (resources == null || resources.size() <= 0) {
            return;
        }
        selectedResources.addAll(resources);
        for (KResource resource : resources) {
            if (resource == null) {
                continue;
            }
            selectedById.put(resource.getClientTimeStamp(), resource);
        }
    }

    /**
     * Shows one of the image, sound, text and add views per row. Add-button rows also hide the
     * select area. Other rows need a non-null resource, and a type outside the three cases leaves
     * the four views as the reused row had them.
     */
    private void bindItemView(final ViewHolder viewHolder, SelectItem item) {
        if (item.addButton) {
            viewHolder.setVisibility2(R.id.id_item_image, View.GONE);
            viewHolder.setVisibility2(R.id.id_item_sound, View.GONE);
            viewHolder.setVisibility2(R.id.id_item_text, View.GONE);
            viewHolder.setVisibility2(R.id.id_item_add, View.VISIBLE);
            viewHolder.setVisibility2(R.id.id_item_select_click, View.GONE);
        } else {
            switch (item.resource.getType()) {
                case EAT_Image:
                    viewHolder.setVisibility2(R.id.id_item_image, View.VISIBLE);
                    viewHolder.setVisibility2(R.id.id_item_sound, View.GONE);
                    viewHolder.setVisibility2(R.id.id_item_text, View.GONE);
                    viewHolder.setVisibility2(R.id.id_item_add, View.GONE);
                    bindImage(viewHolder, item.resource);
                    break;
                case EAT_Text:
                    viewHolder.setVisibility2(R.id.id_item_image, View.GONE);
                    viewHolder.setVisibility2(R.id.id_item_sound, View.GONE);
                    viewHolder.setVisibility2(R.id.id_item_text, View.VISIBLE);
                    viewHolder.setVisibility2(R.id.id_item_add, View.GONE);
                    bindText(viewHolder, item.resource);
                    // Drawable alpha runs from 0 to 255, so 20 gives only a faint tint behind the
                    // text.
                    viewHolder.findView(R.id.id_item_text).getBackground().setAlpha(20);
                    break;
                case EAT_Audio:
                    viewHolder.setVisibility2(R.id.id_item_image, View.GONE);
                    viewHolder.setVisibility2(R.id.id_item_sound, View.VISIBLE);
                    viewHolder.setVisibility2(R.id.id_item_text, View.GONE);
                    viewHolder.setVisibility2(R.id.id_item_add, View.GONE);
                    bindSoundText(viewHolder, item.resource);
                    viewHolder.findView(R.id.id_item_sound).getBackground().setAlpha(20);
                    break;
                default:
                    break;

            }

            if (showSelectMark) {
                viewHolder.setVisibility2(R.id.id_item_select_click, View.VISIBLE);
            } else {
                viewHolder.setVisibility2(R.id.id_item_select_click, View.GONE);
            }
        }
    }

    private void bindSoundText(ViewHolder viewHolder, KResource resource) {
        viewHolder.setText4(R.id.sucai_sound_text, resource.getFileShow());
    }

    private void bindText(ViewHolder viewHolder, KResource resource) {
        viewHolder.setText4(R.id.sucai_text, resource.getText());
    }

    /**
     * Starts from the default image and mark background, then loads the picture asynchronously. A
     * non-empty relative URL is made absolute by BitmapCacheManager; otherwise the absolute URL is
     * used as given.
     */
    private void bindImage(final ViewHolder viewHolder, KResource resource) {
        viewHolder.setImageResource(R.id.id_item_image, R.drawable.image_defalut_sc);
        viewHolder.setBackgroundRes(R.id.id_item_select, R.drawable.content_bigbox_default);
        KFileUrl fileUrl = PriceFormatter.getFileUrl(resource);
        final String url;
        if (StringUtils.isEmpty(fileUrl.getRelativeUrl())) {
            url = fileUrl.getAbsoluteUrl();
        } else {
            url = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
        }
        // Tags the image view with this load's URL string, so the callback can tell whether the
        // row was rebound meanwhile.
        viewHolder.findView(R.id.id_item_image).setTag(R.id.id_item_image, url);

        GlideImageLoader.getInstance().loadAbsoluteBitmap(context, url, new SimpleTarget() {

            @Override
            public void onResourceReady(Object obj, GlideAnimation transition) {
                applyBitmap((Bitmap) obj, transition);
            }

            public void applyBitmap(Bitmap bitmap, GlideAnimation transition) {
                if (bitmap == null) {
                    return;
                }
                // The row may have been bound to another resource since this load started.
                if (viewHolder.findView(R.id.id_item_image).getTag(R.id.id_item_image) != url) {
                    return;
                }

                viewHolder.setImageBitmapIfNotNull(R.id.id_item_image, bitmap);
            }

        }, 4);
    }

    /**
     * Runs on every row bind. The overlay is reset, click listeners replace any left on the reused
     * views, and the mark is redrawn from the selection last.
     */
    @Override
    public void convert(final ViewHolder viewHolder, final SelectItem item, int pos) {
        Logger.d(TAG, "convert()");
        bindItemView(viewHolder, item);
        final NTTextView selectView = (NTTextView) viewHolder.findView(R.id.id_item_select);
        final ImageView highlightView = (ImageView) viewHolder.findView(R.id.id_item_image_hight);
        // The overlay is a translucent black layer, made visible only on selected rows.
        highlightView.setBackgroundColor(Color.parseColor("#77000000"));
        highlightView.setVisibility(View.GONE);
        viewHolder.findView(R.id.id_item_select_click).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectClick();
                }
                // The last argument is not used on this path; the drawn number comes from the list
                // size after the add.
                updateSelection(highlightView, selectView, item.resource, false, selectedResources.size() + 1);
            }
        });
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.addButton) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onResourceClick(item.resource);
                    }
                }
            }
        });

        // Redraws from state: a selected row shows its 1-based place in the ordered list (with [A,
        // B] picked, B's row shows 2), or only the checked background in gou mode.
        if (item.resource != null && selectedById.containsKey(item.resource.getClientTimeStamp())) {
            int index = findInSelected(item.resource);
            if (index >= 0) {
                setSelectIndex(selectView, index + 1);
            }
            highlightView.setVisibility(View.VISIBLE);
        } else {
            selectView.setText("");
            selectView.setBackgroundResource(R.drawable.content_bigbox_default);
            highlightView.setVisibility(View.GONE);
        }
    }

    // init adds the resource without toggling and without the max-count check
    private void updateSelection(ImageView highlightView, NTTextView selectView, KResource resource, boolean init, int index) {
        // Init path: adds and marks the resource only if its timestamp is not yet selected; index
        // is the number to draw.
        if (init) {
            if (selectedById.containsKey(resource.getClientTimeStamp())) {
                return;
            }
            selectedResources.add(resource);
            selectedById.put(resource.getClientTimeStamp(), resource);
            setSelectIndex(selectView, index);
            if (highlightView != null) {
                highlightView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Because the selection is cleared first, the contains test below never matches in single
        // mode, so a tap always selects the tapped resource: tapping A, then B leaves [B], and
        // tapping A again keeps [A].
        if (singleMode) {
            selectedById.clear();
            selectedResources.clear();
        }

        // Tapping a selected resource removes it from both collections and blanks its mark. Only
        // this row's views change here; other rows show their new numbers when they are next
        // bound.
        if (selectedById.containsKey(resource.getClientTimeStamp())) {
            int i = findInSelected(resource);
            if (i >= 0) {
                selectedResources.remove(i);
            }
            selectedById.remove(resource.getClientTimeStamp());

            if (selectView != null) {
                selectView.setText("");
                selectView.setBackgroundResource(R.drawable.content_bigbox_default);
            }

            if (highlightView != null) {
                highlightView.setVisibility(View.GONE);
            }
        } else {
            // Checks the cap before adding: with selectMax 3 and 3 already picked, 3 + 1 > 3, so a
            // toast names the limit and nothing changes.
            if (selectMax != 0 && selectedResources.size() + 1 > selectMax) {
                ToastUtil.show(context, "您最多只能选择" + selectMax + "张");
                return;
            }

            selectedResources.add(resource);
            selectedById.put(resource.getClientTimeStamp(), resource);
            // New picks go to the end, so their number is the new list size.
            setSelectIndex(selectView, selectedResources.size());
            if (highlightView != null) {
                highlightView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * A null view means there is no row to draw, as on the addSelected path.
     */
    private void setSelectIndex(NTTextView selectView, int pos) {
        if (selectView == null) {
            return;
        }

        if (gouMode) {
            selectView.setBackgroundResource(R.drawable.content_bigbox_focused);
        } else {
            selectView.setText("" + pos);
            selectView.setBackgroundResource(R.drawable.content_bigbox_bg);
        }
    }

    /**
     * Linear search by client timestamp that skips null entries. It returns the first match's
     * index, or -1, which is also the result for a null resource.
     */
    private int findInSelected(KResource resource) {
        if (resource == null) {
            return -1;
        }
        Logger.d(TAG, "findInSeleted()", resource.getId());
        int size = selectedResources.size();
        for (int i = 0; i < size; i++) {
            KResource res = selectedResources.get(i);
            if (res == null) {
                continue;
            }

            if (res.getClientTimeStamp() == resource.getClientTimeStamp()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swaps the entry at index for resource in place, keeping its pick number, and points the map
     * key at the new object.
     */
    private void replaceInSelected(int index, KResource resource) {
        Logger.d(TAG, "replaceInSeleted()", index, resource.getId());
        selectedResources.remove(index);
        selectedResources.add(index, resource);
        selectedById.put(resource.getClientTimeStamp(), resource);
    }

    /**
     * One row: either a resource or, with addButton set, the add tile, whose resource may be left
     * null.
     */
    public static class SelectItem {
        public KResource resource;
        public boolean addButton = false;
    }

    /**
     * onSelectClick fires before the selection is toggled, so the listener still sees the old
     * selection.
     */
    public interface OnResourceSelectListener {
        public void onResourceClick(KResource res);

        public void onAddClick();

        public void onSelectClick();

    }

}
