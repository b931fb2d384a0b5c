/*
 * Drives an expandable list in which each group is a match-point entry shown by its name and each
 * child is one of that entry's diseases. Tapping a child starts AdjunctAcupointActivity with
 * show.id set to 3 and the tapped disease under obj0. The items list backs every getter; setItems
 * replaces it and refreshes the list. Both row kinds cache their view lookups in holders stored on
 * the recycled view's tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AdjunctAcupointActivity;

import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

public class AdjunctAcupointAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<KModelRecipel.KKbMatchPoint> items;

    public AdjunctAcupointAdapter(Context context, List<KModelRecipel.KKbMatchPoint> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<KModelRecipel.KKbMatchPoint> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public KModelRecipel.KKbMpDisease getDisease(int groupPosition, int childPosition) {
        // Reads from the group's disease list, while the child count comes from
        // getKbMpDiseaseCount, so the two must agree or this get goes out of range.
        return items.get(groupPosition).getKbMpDiseaseList().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups.
        return null != items ? items.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's count field rather than from the size of its
        // list.
        return items.get(groupPosition).getKbMpDiseaseCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getDisease(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id holds only until the data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class GroupHolder {
        private NTTextView tvCategory;

        public GroupHolder(View itemView) {
            tvCategory = (NTTextView) itemView.findViewById(R.id.tv_catogray);
        }

        public void bind(KModelRecipel.KKbMatchPoint point) {
            tvCategory.setText(point.getName());
        }
    }

    class ChildHolder {
        private NTTextView tvName;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_adjunct_acupoint_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // bind runs for both new and recycled views, so a reused header always shows its current
        // group's name.
        holder.bind(items.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (null == convertView) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_adjunct_acupoint, null);
            holder.tvName = (NTTextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The disease is looked up again on each bind, so a recycled row shows its current child.
        holder.tvName.setText(getDisease(groupPosition, childPosition).getName());
        // A new listener is made on each bind; the final positions it captures are resolved
        // against items only when the row is tapped, so a tap after setItems reads the list as it
        // is at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdjunctAcupointActivity.class);
                intent.putExtra("show.id", 3);
                intent.putExtra("obj0", getDisease(groupPosition, childPosition));
                ActivityUtil.startActivity(context, intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable in the list sense; taps reach the row's own click listener
        // set above.
        return false;
    }
}
