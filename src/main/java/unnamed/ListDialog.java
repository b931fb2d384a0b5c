/*
 * Fills the CommonDialog content area with a list of item models. By default it stacks one view
 * per item, built by ItemViewFactory; after setUseLinearLayout(false) it uses an NTListView backed
 * by ItemListAdapter instead. The setItems2 to setItems4 variants mark the first item as chosen
 * and clear the rest before showing. In stacked mode the parent's content background is switched
 * off, and configContentBackground rounds the first item's top when there is no title and the last
 * item's bottom when there are no buttons.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTListView;

public class ListDialog extends CommonDialog {

    private NTListView listView;

    private ItemListAdapter adapter;

    /**
     * Shared by both display modes; the wildcard type lets each setItems variant store its own
     * model list.
     */
    private List<? extends BaseItemModel> items;

    /**
     * Read only when items are set, so it must be chosen before setItems to take effect.
     */
    private boolean useLinearLayout = true;

    /**
     * Stays null until stacked mode has run; configContentBackground uses that to tell the two
     * modes apart.
     */
    private ArrayList<View> itemViews;

    public ListDialog(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setUseLinearLayout(boolean useLinearLayout) {
        this.useLinearLayout = useLinearLayout;
    }

    public void setEmptyHint(boolean hasEmpty) {
    }

    public void setItems(List<ImageTextItemModel> items) {
        this.items = items;
        if (useLinearLayout) {
            showItemViews();
        } else {
            showListView();
        }

    }

    public void setItems2(List<RecipelListItem> items) {
        // Changes the caller's own objects: for three items, the first ends up checked and the
        // other two unchecked. A null or empty list skips this step.
        if (items!=null && items.size()>0) {
            for (int i=0;i<items.size();i++) {
                if (i==0) {
                    items.get(0).setChecked(true);
                } else {
                    items.get(i).setChecked(false);
                }
            }
        }
        this.items = items;
        if (useLinearLayout) {
            showItemViews();
        } else {
            showListView();
        }

    }

    /**
     * Same first-item selection as setItems2, applied to OptionItem models.
     */
    public void setItems3(List<OptionItem> items) {
        if (items!=null && items.size()>0) {
            for (int i=0;i<items.size();i++) {
                if (i==0) {
                    items.get(0).setChecked(true);
                } else {
                    items.get(i).setChecked(false);
                }
            }
        }
        this.items = items;
        if (useLinearLayout) {
            showItemViews();
        } else {
            showListView();
        }

    }
    public void setItems4(List<SwitchTextItem> items) {
        // Uses the extra flag as the selection marker: true for the first item, false for every
        // other.
        if (items!=null && items.size()>0) {
            for (int i=0;i<items.size();i++) {
                if (i==0) {
                    items.get(0).setExtra(true);
                } else {
                    items.get(i).setExtra(false);
                }
            }
        }
        this.items = items;
        if (useLinearLayout) {
            showItemViews();
        } else {
            showListView();
        }

    }


    public int indexOfItem(ListItem item) {
        // Uses equals-based lookup on the current list and returns -1 when the item is absent.
        return items.indexOf(item);
    }

    private void showListView() {
        // The first call builds the list view and its adapter and installs them; later calls only
        // swap the adapter's data and refresh it.
        if (listView == null) {
            listView = new NTListView(context);
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
            // A one-pixel divider in the skin's item gray.
            listView.setDividerHeight(1);
            if (adapter == null) {
                adapter = new ItemListAdapter(context, null, null);
            }
            adapter.setItems((List) items);
            listView.setAdapter(adapter);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 15 dp margin on the left and right only.
            int space = ImageUtils2.dpToPx(context, 15.0f);
            lp.leftMargin = space;
            lp.rightMargin = space;
            replaceContent(listView, lp);
        } else {
            adapter.setItems((List) items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The list view exists only after list mode has shown items.
        listView.setOnItemClickListener(listener);
    }

    @Override
    protected void configContentBackground(boolean hasTitle, boolean hasButton) {
        // A non-null itemViews means stacked mode has run, so the parent's background choice is
        // skipped and only the item corners change.
        if (itemViews != null) {
            //给itemview的背景，添加圆角
            int size = itemViews.size();
            // 只处理有显示选择项的情况
            if (itemViews != null) {
                // With no title, the first item gets the rounded-top background; a list with zero
                // items is left alone.
                if (!hasTitle && size > 0) {//对于没有title的弹窗，添加top圆角
                    Drawable cd = ViewInflater.getDrawable(context, R.drawable.rounded_item_bg_top);
                    itemViews.get(0).setBackgroundDrawable(cd);
                }
                // With no buttons, the last item gets the rounded-bottom background; for a single
                // item this replaces the top rounding just applied.
                if (!hasButton && size > 0) {//对于没有button的弹窗，添加bottom圆角
                    Drawable cd = ViewInflater.getDrawable(context, R.drawable.rounded_item_bg_bottom);
                    itemViews.get(size - 1).setBackgroundDrawable(cd);
                }
            }
        } else {
            super.configContentBackground(hasTitle, hasButton);
        }

    }


    private void showItemViews() {
        // Clears the content area's background and padding so the item views sit flush with the
        // edges.
        setBackgroundEnabled(false);
        if (itemViews == null) {
            itemViews = new ArrayList<>();
        } else {
            itemViews.clear();
        }
        // A new container is built on every call, and replaceContent drops the old one.
        LinearLayout itemViewRoot = new LinearLayout(context);
        itemViewRoot.setOrientation(LinearLayout.VERTICAL);
        // A null list leaves the container empty.
        for (int i = 0; items != null && i < items.size(); i++) {
            View view = ItemViewFactory.createAndBindView(context, items.get(i));
            itemViews.add(view);
            itemViewRoot.addView(view);
        }
        replaceContent(itemViewRoot, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }



}
