/*
 * Displays a recipe book entry passed through newInstance as a Serializable under "RK". onCreate
 * restores the entry, and onCreateView inflates the layout while bindViews finds seven text views
 * and five label views. onActivityCreated then runs fillContent, which writes each field's text or
 * hides the views when the field is empty.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

public class RecipelDetailFragment extends BaseFragment {
    private View rootView;
    private NTTextView fromText;
    private NTTextView drugsText;
    private NTTextView methodText;
    private NTTextView treatmentText;
    private NTTextView originalText;
    private NTTextView fangeText;
    private NTTextView discussText;
    /**
     * Stays null when the fragment has no arguments, and fillContent then leaves the layout as
     * inflated.
     */
    private KModelRecipel.KRecipelBook recipel;
    private NTTextView treatmentName;
    private NTTextView methodName;
    private NTTextView originalName;
    private NTTextView fangeName;
    private NTTextView discussName;

    /**
     * The entry is stored in the arguments bundle, which onCreate reads back under the same "RK"
     * key.
     */
    public static RecipelDetailFragment newInstance(KModelRecipel.KRecipelBook bk) {
        RecipelDetailFragment fragment = new RecipelDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("RK", bk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            recipel = (KModelRecipel.KRecipelBook) data.getSerializable("RK");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recipel_fragment_detail, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so bindViews has already found every view fillContent touches.
        fillContent();
    }

    private void bindViews() {
        fromText = (NTTextView) rootView.findViewById(R.id.text_recipel_from);
        drugsText = (NTTextView) rootView.findViewById(R.id.text_recipel_drugs);
        methodText = (NTTextView) rootView.findViewById(R.id.text_recipel_method);
        treatmentText = (NTTextView) rootView.findViewById(R.id.text_recipel_treament);
        originalText = (NTTextView) rootView.findViewById(R.id.text_original);
        fangeText = (NTTextView) rootView.findViewById(R.id.text_fangge);
        discussText = (NTTextView) rootView.findViewById(R.id.text_discuss);
        treatmentName = (NTTextView) rootView.findViewById(R.id.name_treament);
        methodName = (NTTextView) rootView.findViewById(R.id.name_method);
        originalName = (NTTextView) rootView.findViewById(R.id.name_original);
        fangeName = (NTTextView) rootView.findViewById(R.id.name_fangge);
        discussName = (NTTextView) rootView.findViewById(R.id.name_discuss);
    }

    /**
     * Each field is checked with StringUtils.isEmpty; a non-empty value fills its text view, and
     * an empty one hides the view with GONE so it takes no space. The source and drug sections
     * have no label view, so only their text is hidden. The other five sections also hide their
     * label. For example, an empty method field hides both methodText and methodName.
     */
    private void fillContent() {
        if (recipel == null) return;

        if (!StringUtils.isEmpty(recipel.getReference())) {
            fromText.setText(recipel.getReference());
        } else {
            fromText.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(recipel.getContent())) {
            drugsText.setText(recipel.getContent());
        } else {
            drugsText.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(recipel.getMethod())) {
            methodText.setText(recipel.getMethod());
        } else {
            methodText.setVisibility(View.GONE);
            methodName.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(recipel.getTreatment())) {
            treatmentText.setText(recipel.getTreatment());
        } else {
            treatmentText.setVisibility(View.GONE);
            treatmentName.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(recipel.getSrcText())) {
            originalText.setText(recipel.getSrcText());
        } else {
            originalText.setVisibility(View.GONE);
            originalName.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(recipel.getSong())) {
            fangeText.setText(recipel.getSong());
        } else {
            fangeText.setVisibility(View.GONE);
            fangeName.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(recipel.getDiscuss())) {
            discussText.setText(recipel.getDiscuss());
        } else {
            discussText.setVisibility(View.GONE);
            discussName.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the inflated root, which is null until onCreateView has run.
     */
    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void refresh() {

    }
}
