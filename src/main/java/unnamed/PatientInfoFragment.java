package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cyviro.model.KModelCell;

import uilib.components.PatientDetailHeadView;

/**
 * The patient tab of a consultation: the patient's head (name, sex, age, avatar), which opens the
 * patient's records when tapped.
 */
public class PatientInfoFragment extends Fragment {
    private KModelCell.KPatient patient;

    public static PatientInfoFragment newInstance(KModelCell.KPatient patient) {
        PatientInfoFragment fragment = new PatientInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("KPatient", patient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patient = (KModelCell.KPatient) getArguments().getSerializable("KPatient");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(inflater.getContext());
        PatientDetailHeadView head = new PatientDetailHeadView(inflater.getContext());
        head.setData(patient);
        root.addView(head);
        return root;
    }
}
