/*
 * Feeds an expandable list in which each group is one KKbMpdEntity with exactly one child row: a
 * three-column grid of that entity's points, filled by an AcupointPointAdapter. Group rows show
 * the entity name and, unless displayMode equals DEFAULT_STYLE, a description area. Rows are
 * recycled through holders stored as view tags, and every lookup indexes into the shared groups
 * list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.citypicker.view.WrapHeightGridView;
import uilib.components.NTTextView;

public class AcupointAdapter extends BaseExpandableListAdapter {

    private Context context;
    public static final int DEFAULT_STYLE = 1;
    /**
     * Compared against DEFAULT_STYLE on every group bind; any other value, including the initial
     * 0, shows the description area.
     */
    private int displayMode = 0;

    private List<KModelRecipel.KKbMpdEntity> groups;


    public AcupointAdapter(Context context, List<KModelRecipel.KKbMpdEntity> groups) {
        this.context = context;
        this.groups = groups;

    }

    /**
     * Only stores the mode, so rows already on screen keep their old look until the list rebinds
     * them, for example after setGroups or notifyDataSetChanged.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void setGroups(List<KModelRecipel.KKbMpdEntity> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Tolerates a null list so that the list shows zero groups before data arrives; the other
        // group lookups assume a non-null list.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group has one child because all of its points go into a single grid row rather than
        // one row per point.
        return 1;

    }


    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }


    @Override
    public Object getChild(int i, int i1) {
        return getPoint(i, i1);
    }

    /**
     * Returns point i1 of group i; because each group reports one child, the list itself only asks
     * for index 0, which is the first point.
     */
    public KModelRecipel.KKbPoint getPoint(int i, int i1) {
        return groups.get(i).getPointsList().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, so they shift whenever the groups list changes, which is why
        // hasStableIds reports false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {

        GroupHolder holder;
        KModelRecipel.KKbMpdEntity entity = groups.get(i);
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.parent_acupoint_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);


        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Binding runs for both fresh and recycled views, so a reused row never keeps another
        // group's name or description visibility.
        holder.bind(entity);
        return convertView;
    }

    class GroupHolder {
        private NTTextView categoryView, describeView;
        private View describeLayout;

        public GroupHolder(View view) {
            categoryView = view.findViewById(R.id.tv_catogray);
            describeView = view.findViewById(R.id.tv_describle);
            describeLayout = view.findViewById(R.id.ll_describle);
        }

        public void bind(KModelRecipel.KKbMpdEntity entity) {
            categoryView.setText(entity.getName());
            if (displayMode == DEFAULT_STYLE) {
                describeLayout.setVisibility(View.GONE);
            } else {
                describeLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_acupoint_child_item, null);
            holder.gridView = convertView.findViewById(R.id.eList);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.gridView.setNumColumns(3);
        // A new point adapter is built on every bind, and the column count is reapplied, so a
        // recycled grid always shows the points of group i.
        AcupointPointAdapter adapter = new AcupointPointAdapter(context, groups.get(i).getPointsList(), R.layout.list_item_acupoint);
        holder.gridView.setAdapter(adapter);
        return convertView;
    }

    class ChildHolder {
        private WrapHeightGridView gridView;


    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows report themselves as not selectable, so the list does not treat the grid row
        // as a selectable child.
        return false;
    }
}
