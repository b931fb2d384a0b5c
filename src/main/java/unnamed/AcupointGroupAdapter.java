/*
 * Drives an expandable list of acupoint groups. Each group row shows the group's header and
 * optional time and, unless compact mode is set, a tappable description that opens the group's
 * item. Each group has exactly one child row: a three-column grid that lists all of that group's
 * points through AcupointPointAdapter. Every getter reads the items list; setItems swaps it and
 * refreshes, while setMode only stores the mode, so a change shows on the next row bind. Group and
 * child rows reuse recycled views through holders kept in the view tag.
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

public class AcupointGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<KModelRecipel.KKbMacc> items;
    /**
     * Display mode, 0 by default; MODE_COMPACT hides the description part of each group header.
     */
    private int mode;
    public static final int MODE_COMPACT = 1;

    public AcupointGroupAdapter(Context context, List<KModelRecipel.KKbMacc> items) {
        mode = 0;
        this.context = context;
        this.items = items;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItems(List<KModelRecipel.KKbMacc> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Indexes into the group's own point list, so both positions must be in range or List.get
     * throws IndexOutOfBoundsException.
     */
    public KModelRecipel.KKbPoint getPoint(int groupPosition, int childPosition) {
        return items.get(groupPosition).getPointsList().get(childPosition);
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: that single child row holds the grid of all the group's points, so
        // the count does not depend on how many points a group has.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child index 0, the only one in use, maps to the group's first point, not to the whole
        // grid.
        return getPoint(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    class ChildHolder {
        private WrapHeightGridView gridView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        if (null == convertView) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_acupoint_child_item, null);
            holder.gridView = (WrapHeightGridView) convertView.findViewById(R.id.eList);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // A new grid adapter is built on every bind, so a recycled child row shows the points of
        // the group it is now bound to, not the group it showed before.
        holder.gridView.setNumColumns(3);
        AcupointPointAdapter adapter = new AcupointPointAdapter(context, items.get(groupPosition).getPointsList(), R.layout.list_item_acupoint);
        holder.gridView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return null != items ? items.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class GroupHolder {
        private NTTextView tvCategory;
        private View llDescribe;
        private NTTextView tvDescribe;

        public GroupHolder(View itemView) {
            tvCategory = (NTTextView) itemView.findViewById(R.id.tv_catogray);
            tvDescribe = (NTTextView) itemView.findViewById(R.id.tv_describle);
            llDescribe = itemView.findViewById(R.id.ll_describle);
        }

        public void bind(final KModelRecipel.KKbMacc macc) {
            StringBuilder contentBuffer = new StringBuilder();
            // The header text is the group header followed by the time in parentheses when a time
            // is set; for example, header A and time B give A(B).
            contentBuffer.append(macc.getHeader());
            if (!StringUtils.isEmpty(macc.getTime())) {
                contentBuffer.append("(").append(macc.getTime()).append(")");
            }
            tvCategory.setText(contentBuffer.toString());

            //紧凑模式下不显示描述
            if (MODE_COMPACT == mode) {
                // Visibility is set in both branches because a recycled header may last have been
                // bound in the other mode.
                llDescribe.setVisibility(View.GONE);
            } else {
                llDescribe.setVisibility(View.VISIBLE);
                tvDescribe.setText(macc.getName());
                // A new listener on each bind captures the current group, so a reused header opens
                // the group it now shows; the fixed 231 and the disease text are passed along with
                // the group's fields.
                llDescribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.openNtItem(context, macc.getId(), macc.getFavorite(), macc.getName(), macc.getUrl(),
                                231, macc.getDisease());
                    }
                });
            }

        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The holder is built once per inflated view and cached in its tag; bind runs on every
        // call, recycled or not.
        GroupHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_acupoint_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.bind(items.get(groupPosition));
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the grid cells' own click listeners.
        return false;
    }
}
