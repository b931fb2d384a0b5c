package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.components.PatientDetailHeadView;

/**
 * The patient tab of a consultation: the patient's head (name, sex, age, avatar), which opens the
 * patient's records when tapped. Without a patient given, the chat's "userId" (the patient's chat
 * account) is looked up.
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
        final PatientDetailHeadView head = new PatientDetailHeadView(inflater.getContext());
        head.setData(patient);
        root.addView(head);
        // a chat opened from the conversations knows the patient's chat account only
        String userName = getActivity().getIntent().getStringExtra("userId");
        if (patient == null && !StringUtils.isEmpty(userName)) {
            KModelRecipel.CSGetPatient req = KModelRecipel.CSGetPatient.newBuilder().setUserName(userName).build();
            NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPatient, req, false, new NetworkCallback() {
                @Override
                public void onFinish(int seq, KCore.ECmd cmd, int retCode, int dataRetCode, String msg, GeneratedMessage data) {
                    if (retCode == 0 && dataRetCode == 0 && data != null) {
                        final KModelCell.KPatient found = ((KModelRecipel.SCGetPatient) data).getPatient();
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                patient = found;
                                head.setData(found);
                            }
                        }));
                    }
                }
            });
        }
        return root;
    }
}
