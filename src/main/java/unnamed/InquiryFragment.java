/*
 * Shows inquiry subjects passed in through fragment arguments as a fully expanded
 * ExpandableListView under a common header. newInstance stores the list in the arguments and
 * onCreate reads it back. onActivityCreated, after onCreateView has found the list view, builds
 * the header, adapter and group state. Groups stay open because group clicks are consumed.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belnora.zyj.R;

import java.io.Serializable;
import java.util.List;

import cyviro.model.KModelInquiry;

import uilib.components.NTInquiryCommonHeadView;

public class InquiryFragment extends Fragment {

    private List<KModelInquiry.KInquirySubjectWrapper> subjects;

    private ExpandableListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_inquiry, container, false);
        listView = view.findViewById(R.id.eList);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public static InquiryFragment newInstance(int pageType, List<KModelInquiry.KInquirySubjectWrapper> subjects) {
        InquiryFragment fragment = new InquiryFragment();
        Bundle args = new Bundle();
        args.putSerializable("type.page", pageType);
        // The list's runtime class must implement Serializable; otherwise this cast throws.
        args.putSerializable("obj0", (Serializable)subjects);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            subjects = (List<KModelInquiry.KInquirySubjectWrapper>)bundle.getSerializable("obj0");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupList();
    }

    private void setupList() {
        // Without subjects the list stays empty, with no header and no adapter.
        if (subjects == null) {
            return;
        }

        NTInquiryCommonHeadView headView = new NTInquiryCommonHeadView(getContext());
        // The header goes in before setAdapter, the order ListView requires on older Android
        // versions.
        listView.addHeaderView(headView);

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        InquirySubjectAdapter subjectAdapter = new InquirySubjectAdapter(getContext(), subjects);
        listView.setAdapter(subjectAdapter);
        subjectAdapter.setSubjectSelectListener(new InquirySubjectAdapter.SubjectSelectListener() {
            @Override
            public void onChildSelected(int groupPosition, int childPosition, int itemID) {

            }
        });

        // Each group index from 0 to subjects.size() - 1 is expanded after the adapter is set.
        for (int i = 0; i < subjects.size(); i ++) {
            listView.expandGroup(i);
        }

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so tapping a group cannot collapse it.
                return true;
            }
        });

        // An empty ColorDrawable with zero height removes the dividers.
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
    }
}
