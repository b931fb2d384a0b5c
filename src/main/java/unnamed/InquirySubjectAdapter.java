/*
 * Presents inquiry subjects as a two-level list: each group is a category wrapper, and each child
 * row hosts its own nested expandable list that renders one subject through InquiryAdapter with a
 * running question number. getFlatPosition computes that number by summing the subject counts of
 * earlier groups. The mode decides whether each child shows a bottom operation view wired to
 * bottomViewListener, and taps inside a nested list are forwarded to subjectSelectListener with
 * the outer indexes.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelInquiry;

import uilib.components.NTCreateInquiryItemBottomView;
import uilib.components.list.BetterExpandableListView;

public class InquirySubjectAdapter extends BaseExpandableListAdapter {

    private List<KModelInquiry.KInquirySubjectWrapper> subjectWrappers;
    private Context context;
    /**
     * Stays 0 with the two-argument constructor, which matches neither mode constant and so
     * behaves like read-only: bottom views are hidden.
     */
    private int mode;
    private SubjectSelectListener subjectSelectListener;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSubject(groupPosition, childPosition);
    }

    /**
     * Values for mode; only MODE_SELECTABLE is checked, and every other value hides the bottom
     * view.
     */
    public static final int MODE_SELECTABLE = 1001;
    public static final int MODE_READONLY = 1002;

    public InquirySubjectAdapter(Context context, List<KModelInquiry.KInquirySubjectWrapper> subjectWrappers) {
        this.context = context;
        this.subjectWrappers = subjectWrappers;
    }

    public InquirySubjectAdapter(Context context, List<KModelInquiry.KInquirySubjectWrapper> subjectWrappers, int mode) {
        this.context = context;
        this.subjectWrappers = subjectWrappers;
        this.mode = mode;
    }

    public void setSubjectWrappers(List<KModelInquiry.KInquirySubjectWrapper> subjectWrappers) {
        this.subjectWrappers=subjectWrappers;
        notifyDataSetChanged();
    }

    /**
     * Both indexes must be in range and the group's subject list non-null; otherwise the lookup
     * throws.
     */
    public KModelInquiry.KInquirySubject getSubject(int groupPosition, int childPosition) {
        return subjectWrappers.get(groupPosition).getSubjectList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose subject list is null counts as having no children instead of throwing.
        return subjectWrappers.get(groupPosition).getSubjectList() != null ? subjectWrappers.get(groupPosition).getSubjectList().size() : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Flat position is question number
     * */
    public int getFlatPosition(int groupPosition, int childPosition){
        // Numbers run 1-based across all groups using each wrapper's getSubjectCount: with earlier
        // groups of 3 and 2 subjects, group 2 child 0 gives 3 + 2 + 0 + 1 = 6. If the list is null
        // or groupPosition is out of range, earlier groups are skipped and the result is just
        // childPosition + 1.
        int prevTotal = 0;
        if ( subjectWrappers != null
                && subjectWrappers.size()>groupPosition){
            for (int i=0; i<groupPosition; i++){
                prevTotal += subjectWrappers.get(i).getSubjectCount();
            }
        }

        return prevTotal + childPosition + 1;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;

        // The nested list and bottom view are looked up once per inflated row and then reused from
        // the tag on recycled rows.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.child_child_subject_item, null);
            childHolder.subjectListView = (BetterExpandableListView) convertView.findViewById(R.id.eList);
            childHolder.bottomView = (NTCreateInquiryItemBottomView) convertView.findViewById(R.id.view_bottom);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // The bottom view is given only the child index, not the group index, alongside the
        // listener.
        if(mode == MODE_SELECTABLE){
            childHolder.bottomView.setVisibility(View.VISIBLE);
            childHolder.bottomView.setListener(bottomViewListener, childPosition);
        }else{
            childHolder.bottomView.setVisibility(View.GONE);
        }

        // The nested list gets a fresh one-item adapter on every bind, so it always holds exactly
        // this subject with the matching question number.
        ArrayList<KModelInquiry.KInquirySubject> list = new ArrayList<KModelInquiry.KInquirySubject>();
        KModelInquiry.KInquirySubject subject = getSubject(groupPosition, childPosition);
        list.add(subject);

        InquiryAdapter adapter = new InquiryAdapter(context, list);
        adapter.setQuestionNumber(getFlatPosition(groupPosition, childPosition));
        childHolder.subjectListView.setAdapter(adapter);
        childHolder.subjectListView.setDivider(new ColorDrawable());
        childHolder.subjectListView.setDividerHeight(0);
        childHolder.subjectListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int gpPosition, int cdPosition, long id) {
                if (subjectSelectListener != null){
                    subjectSelectListener.onChildSelected(groupPosition,childPosition,cdPosition);
                }
                return false;

            }
        });

        LinearLayout.LayoutParams layoutParams = null;
        if (subject.getTypeValue() == 3) {//没有具体答案，只是一个填充问题
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_fill_height) + (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height));
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (subject.getOptionsList().size() + 1) * (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height));//设置以需要显示的行数
        }
        // Consuming every group click keeps the nested subject header from collapsing its rows.
        childHolder.subjectListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;//禁止点击事件
            }
        });
        // Expands every group of the new nested adapter, here just the one subject, on each bind
        // so its rows show without a tap.
        for (int i = 0; i < list.size(); i++) {
            childHolder.subjectListView.expandGroup(i);
        }
        return convertView;
    }

    /**
     * getChildView passes whatever value this holds at bind time, so a listener set later reaches
     * only rows bound afterwards.
     */
    private NTCreateInquiryItemBottomView.OperationListener bottomViewListener = null;
    public void setBottomViewListener(NTCreateInquiryItemBottomView.OperationListener list){
        bottomViewListener = list;
    }

    /**
     * Builds a bare nested list sized to one row of parent_expandable_list_height, with dividers
     * and the group indicator removed.
     */
    public ExpandableListView createExpandableListView() {
        ExpandableListView childExpandableListView = new ExpandableListView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height));//设置以需要显示的行数
        childExpandableListView.setLayoutParams(layoutParams);
        childExpandableListView.setDividerHeight(0);
        childExpandableListView.setChildDivider(null);
        childExpandableListView.setGroupIndicator(null);
        return childExpandableListView;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return subjectWrappers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return subjectWrappers != null ? subjectWrappers.size() : 0;
    }

    @Override
    public boolean hasStableIds() {
        // False because getGroupId and getChildId return positions, which change when the data is
        // replaced.
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_group_item, null);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.bind(subjectWrappers.get(groupPosition));
        return convertView;
    }

    class GroupHolder {
        private TextView categoryText;

        public GroupHolder(View rootView) {
            categoryText = (TextView) rootView.findViewById(R.id.parentGroupTV);
        }

        public void bind(final KModelInquiry.KInquirySubjectWrapper kInquirySubjectWrapper) {
            categoryText.setText(kInquirySubjectWrapper.getCategory());
        }
    }

    class ChildHolder {
        private BetterExpandableListView subjectListView;
        private NTCreateInquiryItemBottomView bottomView;
    }


    /**
     * Outer children are not selectable; taps are handled inside each nested list instead.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void setSubjectSelectListener(SubjectSelectListener subjectSelectListener) {
        this.subjectSelectListener = subjectSelectListener;
    }

    public interface SubjectSelectListener {
        void onChildSelected(int groupPosition, int childPosition, int cdPosition);
    }

}
