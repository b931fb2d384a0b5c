/*
 * Adapter for an expandable list of accessory categories: each group row shows a category name,
 * and each child row shows an accessory's name and dose with a check box. The box is filled from
 * the bean's selected flag and writes back to it. Selections therefore live in the beans of the
 * list passed in, where other code can read them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnora.zyj.Bean.AccessoryBean;
import com.belnora.zyj.Bean.AccessoryCatograyBean;
import com.belnora.zyj.R;

import java.util.List;

/**
 * Accessory groups with one tickable row per accessory; ticking writes into the bean.
 */
public class AccessoryListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Stored as given; the adapter reads from it on each call.
     */
    private List<AccessoryCatograyBean> groups;

    public AccessoryListAdapter(Context context, List<AccessoryCatograyBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each category's data list must be non-null here.
        return groups.get(groupPosition).getDataList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDataList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and change when the data changes, which is what hasStableIds reports.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; reused rows keep their views and are only rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_group_item, null);
        }
        ((TextView) convertView.findViewById(R.id.parentGroupTV)).setText(groups.get(groupPosition).getCatogray());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_child_item, null);
        }
        // The row label is the name, two spaces, then the dose.
        final AccessoryBean bean = (AccessoryBean) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.childChildTV)).setText(bean.getName() + "  " + bean.getDose());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb);
        // The listener is cleared first so a recycled row does not write into the previous bean.
        checkBox.setOnCheckedChangeListener(null);
        // The box is set from the bean on every bind, so a recycled row shows its own bean's
        // state.
        checkBox.setChecked(bean.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // bean is the final local of this bind, and the listener is replaced each time the
                // row is rebound.
                bean.setSelected(isChecked);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
