/*
 * Two-level expandable list of drug categories. Each group is a DrugCatograyOneBean whose row
 * shows its category name. Each group has exactly one child row holding a four-column
 * WrapHeightGridView of that group's second-level items. The grid's DrugCategoryTwoAdapter
 * receives the same groups list and the group index, so selection toggles made in the grid are
 * written into the beans this adapter holds. setGroups swaps the whole list and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;

import com.belnora.zyj.Bean.DrugCatograyOneBean;
import com.belnora.zyj.Bean.DrugCatograyTwoBean;
import com.belnora.zyj.R;

import java.util.List;

import uilib.citypicker.view.WrapHeightGridView;
import uilib.components.NTTextView;

public class DrugCategoryExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DrugCatograyOneBean> groups;

    public DrugCategoryExpandableAdapter(Context context, List<DrugCatograyOneBean> groups) {

        this.context = context;
        this.groups = groups;

    }

    public void setGroups(List<DrugCatograyOneBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    public DrugCatograyTwoBean getChildBean(int groupPosition, int childPosition) {

        // Reads the second-level bean straight from the group's data list, so both indexes must be
        // in range.
        return groups.get(groupPosition).getDataList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        // The grid view is cached in a ChildHolder tag so reused child rows skip inflation and
        // lookup.
        if (convertView == null) {

            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kownlegde_drug_sort_child_item, null);
            holder.gridView = (WrapHeightGridView) convertView.findViewById(R.id.gridView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.gridView.setNumColumns(4);
        // A new inner adapter is built on every call, even for a reused row, so the grid always
        // shows the data of the group now being drawn.
        DrugCategoryTwoAdapter mAdapter = new DrugCategoryTwoAdapter(context, groups, groupPosition, R.layout.layout_popuwindow_item);
        holder.gridView.setAdapter(mAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        return convertView;
    }

    class ChildHolder {

        private WrapHeightGridView gridView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, because that single child row is the grid holding all of the
        // group's items.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_drug_sort_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.bind(groups.get(groupPosition));
        return convertView;
    }

    class GroupHolder {

        private NTTextView categoryText;

        public GroupHolder(View itemView) {

            categoryText = (NTTextView) itemView.findViewById(R.id.tv_catogray);
        }

        public void bind(DrugCatograyOneBean drugCatograyOneBean) {

            categoryText.setText(drugCatograyOneBean.getCatogray());
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable here; taps are handled by the grid's own cells.
        return false;
    }
}
