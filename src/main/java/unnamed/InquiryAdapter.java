/*
 * Drives an expandable questionnaire. Each group is a subject whose header shows questionNumber,
 * the question and a required marker, and each child is one of the subject's options. Subjects
 * with type value 1 or 2 get a row whose check indicator is drawn from the option's answer; every
 * other type gets a plain text row. The two child row kinds are reported as separate view types,
 * so a recycled view always carries the holder class its type expects.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.model.KModelInquiry;

public class InquiryAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * The backing data may be null, which getGroupCount and getGroup treat as empty.
     */
    private ArrayList<KModelInquiry.KInquirySubject> subjects;

    /**
     * The prefix number shown in every group header; it is set from outside and not taken from the
     * group position.
     */
    private int questionNumber;
    private int selectedIndex;

    public InquiryAdapter(Context context, ArrayList<KModelInquiry.KInquirySubject> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A subject with no option list has no children.
        return subjects.get(groupPosition).getOptionsList() != null ? subjects.get(groupPosition).getOptionsList().size() : 0;
    }

    public KModelInquiry.KInquirySubjectOption getOption(int groupPosition, int childPosition) {
        // Returns null when the option list is null or empty; otherwise childPosition must be in
        // range.
        if (subjects.get(groupPosition).getOptionsList() != null && subjects.get(groupPosition).getOptionsList().size() > 0) {
            return subjects.get(groupPosition).getOptionsList().get(childPosition);
        }
        return null;
    }

    public KModelInquiry.KInquirySubject getSubject(int groupPosition) {
        // Returns null for a null element; the get runs before the size test, so an out-of-range
        // index throws instead.
        if (subjects.get(groupPosition) != null && subjects.size() > 0) {
            return subjects.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getOption(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        // There are two child row kinds: 0 for the indicator row and 1 for the plain text row.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int typeValue = subjects.get(groupPosition).getTypeValue();
        // Must agree with the branch choice in getChildView: type values 1 and 2 map to 0, and all
        // others, 3 included, map to 1, so a recycled view handed back for a type always has the
        // matching holder tag.
        return (typeValue == 2 || typeValue == 1) ? 0 : 1;
    }

    class ChildHolder {
        private TextView tvContent;
        private CheckBox checkBox;

        public ChildHolder(View itemView) {
            tvContent = (TextView) itemView.findViewById(R.id.childChildTV);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
        }

        public void bind(KModelInquiry.KInquirySubjectOption kInquirySubjectOption, KModelInquiry.ESubjectType type) {
            tvContent.setText(kInquirySubjectOption.getContent());
            // The subject type picks the icon pair and getAnswer picks the suffix: ESJT_SGQ uses
            // icon_wzd_radius_a or _n, and ESJT_MCQ uses icon_wzd_checkbox_a or _n.
            if (type == KModelInquiry.ESubjectType.ESJT_SGQ) {
                if (kInquirySubjectOption.getAnswer()) {
                    checkBox.setBackgroundResource(R.drawable.icon_wzd_radius_a);
                } else {
                    checkBox.setBackgroundResource(R.drawable.icon_wzd_radius_n);
                }
            } else if (type == KModelInquiry.ESubjectType.ESJT_MCQ) {
                if (kInquirySubjectOption.getAnswer()) {
                    checkBox.setBackgroundResource(R.drawable.icon_wzd_checkbox_a);
                } else {
                    checkBox.setBackgroundResource(R.drawable.icon_wzd_checkbox_n);
                }
            } else if (type == KModelInquiry.ESubjectType.ESJT_BLANK) {
                // blank questions show no check indicator
            }
        }
    }

    class OptionHolder {
        private TextView tvContent;

        public OptionHolder(View itemView) {
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }

        public void bind(KModelInquiry.KInquirySubjectOption kInquirySubjectOption) {
            tvContent.setText(kInquirySubjectOption.getContent());
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Exactly one of holder and optionHolder ends up non-null; the two bind calls below use
        // whichever one was set.
        ChildHolder holder = null;
        OptionHolder optionHolder = null;
        KModelInquiry.KInquirySubject subject = getSubject(groupPosition);
        if (null == convertView) {
            // Type value 3 and every other value inflate the same fill layout with an
            // OptionHolder; only values 1 and 2 use the indicator layout.
            if (subject.getTypeValue() == 2 ||
                    subject.getTypeValue() == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.child_child_item, null);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else if (subject.getTypeValue() == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.child_child_item_fill, null);
                optionHolder = new OptionHolder(convertView);
                convertView.setTag(optionHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.child_child_item_fill, null);
                optionHolder = new OptionHolder(convertView);
                convertView.setTag(optionHolder);
            }
        } else {
            // The cast relies on the view type matching getChildType; a mismatch would throw
            // ClassCastException.
            if (subject.getTypeValue() == 2 ||
                    subject.getTypeValue() == 1) {
                holder = (ChildHolder) convertView.getTag();
            } else if (subject.getTypeValue() == 3) {
                optionHolder = (OptionHolder) convertView.getTag();
            } else {
                optionHolder = (OptionHolder) convertView.getTag();
            }
        }

        if (holder != null) {
            // Binding uses the subject's type enum, while the layout was chosen by its numeric
            // type value.
            holder.bind(getOption(groupPosition, childPosition), subject.getType());
        }

        if (optionHolder != null) {
            optionHolder.bind(getOption(groupPosition, childPosition));
        }

        return convertView;
    }

    public void setQuestionNumber(int questionNumber) {
        // Only stored; headers pick up the new number when they are next bound.
        this.questionNumber = questionNumber;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for a null or empty list.
        if (subjects != null && subjects.size() > 0) {
            return subjects.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return subjects != null ? subjects.size() : 0;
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
        private TextView tvQuestion;
        private TextView tvMust;

        public GroupHolder(View itemView) {
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_qustion);
            tvMust = (TextView) itemView.findViewById(R.id.tv_must);
        }

        public void bind(KModelInquiry.KInquirySubject subject, int position) {
            // The header reads like 4、question text when questionNumber is 4, and every group
            // bound at that time shows the same number.
            tvQuestion.setText(questionNumber + "、" + subject.getQuestion());
            // Required subjects show the tv_must marker; visibility is set both ways for recycled
            // headers.
            if (subject.getRequire()) {
                tvMust.setVisibility(View.VISIBLE);
            } else {
                tvMust.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.bind(subjects.get(groupPosition), groupPosition);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the list's child click callback fires for option rows.
        return true;
    }
}
