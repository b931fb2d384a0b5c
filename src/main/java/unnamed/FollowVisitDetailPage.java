/*
 * Displays one follow-up visit and lets the user start a prescription from it. init takes the
 * KVisit and is_from_send from the show-id intent when present, falling back to the activity's
 * launching intent. initViews then looks up every view, and bindVisit fills them. It sets the
 * patient name, avatar, nickname and relation, the time, and a profile line built from sex, age,
 * height and weight. It also sets the phone, the two remarks, and a grid of the visit's image
 * attachments that opens a full-screen viewer. The prescribe button builds a KRecipelRecord from
 * the visit's id and patient. In the is_from_send flow it starts the editor for result with code
 * 16, and this page finishes once the editor returns RESULT_OK with data.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;

import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.pages.viewpager.PagerGridView;
import uilib.frame.BaseActivity;

public class FollowVisitDetailPage extends BasePage {
    /**
     * Set once in init and read by bindVisit and by the prescribe click handler. It stays null if
     * neither intent carries a "KVisit" extra; bindVisit then returns early and the views keep
     * their layout defaults.
     */
    private KModelAdvisory.KVisit visit;

    private NTTextView nameView;
    private NTTextView patientNameView;
    private NtBorderImageView avatarView;
    private NTTextView infoView;
    private NTTextView timeView;
    private NTTextView relationView;
    private NTTextView statusView;
    private NTTextView symptomView;
    private NTTextView mainComplaintView;
    private NTTextView historyView;
    private PagerGridView resourceGrid;
    private NTTextView noPhotoView;
    private NTButton prescribeButton;
    /**
     * Chooses between the for-result prescription flow, with request code 16, and a plain start of
     * the editor that leaves this page open.
     */
    private boolean fromSend;

    public FollowVisitDetailPage(Context context) {
        super(context, R.layout.layout_follow_visit_detail);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "详情", null, null, null, null,
                null, null, null, null);
        titleBar.setOnBackListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBack() {

                return false;
            }
        });
        titleBar.initStyle();
        return titleBar;
    }

    @Override
    protected void init(Intent data) {
        // The show-id intent is checked first and wins when it carries a visit. The activity
        // intent is read only when visit is still null afterwards, and fromSend is re-read
        // together with it, so both come from the same intent.
        if (getBaseActivity().getShowIdItent() != null) {
            visit = (KModelAdvisory.KVisit) getBaseActivity().getShowIdItent().getExtras().get("KVisit");
            fromSend = getBaseActivity().getShowIdItent().getBooleanExtra("is_from_send", false);
        }

        if (visit == null) {
            visit = (KModelAdvisory.KVisit) getBaseActivity().getIntent().getExtras().get("KVisit");
            fromSend = getBaseActivity().getIntent().getBooleanExtra("is_from_send", false);
        }
        super.init(data);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initViews() {
        nameView = (NTTextView) view.findViewById(R.id.tv_name);
        patientNameView = (NTTextView) view.findViewById(R.id.tv_patient);
        avatarView = (NtBorderImageView) view.findViewById(R.id.iv_avatar);
        avatarView.setCoverTyoe(2);

        infoView = (NTTextView) view.findViewById(R.id.tv_info);
        timeView = (NTTextView) view.findViewById(R.id.tv_time);
        relationView = (NTTextView) view.findViewById(R.id.tv_releation);
        statusView = (NTTextView) view.findViewById(R.id.tv_status);

        symptomView = (NTTextView) view.findViewById(R.id.tv_symptom);

        mainComplaintView = (NTTextView) SkinManager.findView(view, R.id.et_main);
        historyView = (NTTextView) SkinManager.findView(view, R.id.et_history);
        resourceGrid = (PagerGridView) SkinManager.findView(view, R.id.gridview);
        resourceGrid.setNoScroll(true);
        noPhotoView = (NTTextView) SkinManager.findView(view, R.id.tv_no_photo);

        prescribeButton = (NTButton) SkinManager.findView(view, R.id.btn_prescribe);
        // Binding runs only after every lookup above, since bindVisit writes to all of these
        // fields.
        refreshVisit();
    }

    private void refreshVisit() {
        bindVisit(visit);
    }

    /**
     * The parameter shadows the field. The remarks, image list and prescribe handler read
     * this.visit instead, which is the same object because refreshVisit passes the field in.
     */
    private void bindVisit(KModelAdvisory.KVisit visit) {
        if (visit == null) {
            return;
        }
        KModelCell.KPatient patient = visit.getPatient();
        nameView.setText(PriceFormatter.getPatientName(patient));
        loadAvatar(patient.getUserId().getAvatar().getRelativeUrl());
        // The nickname row is hidden rather than left empty when the nickname is blank.
        if (StringUtils.isBlank(patient.getUserId().getWxNickName())) {
            patientNameView.setVisibility(View.GONE);
        } else {
            patientNameView.setVisibility(View.VISIBLE);
            patientNameView.setText(patient.getUserId().getWxNickName());
        }
        relationView.setText(PriceFormatter.getRelationName(patient.getRelateType()));
        timeView.setText(DateUtil.formatTime(visit.getTimestamp(), "MM-dd kk:mm"));
        statusView.setVisibility(View.GONE);

        // Each present part is followed by two spaces. Example: a male patient with age "30" and
        // height and weight both 0 gives "资料：男  30岁  "; height and weight are appended only when
        // above zero. A sex type other than the three checked adds no label, but the separator
        // after it is still appended.
        StringBuilder builder = new StringBuilder();
        builder.append("资料：");
        if (KRegist.ESexType.EST_Male == patient.getSexType()) {
            builder.append("男");
        } else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
            builder.append("女");
        } else if (KRegist.ESexType.EST_NONE == patient.getSexType()) {
            builder.append("无");
        }
        builder.append("  ");
        String age = patient.getAge();
        if (!StringUtils.isEmpty(age)) {
            builder.append(age).append("岁");
            builder.append("  ");
        }
        if (patient.getHeight() > 0) {
            builder.append(patient.getHeight()).append("cm");
            builder.append("  ");
        }
        if (patient.getWeight() > 0) {
            builder.append(patient.getWeight()).append("kg");
            builder.append("  ");
        }
        infoView.setText(builder.toString());

        // The phone number goes into the view named for symptoms without an empty check, so an
        // empty phone shows only the label.
        symptomView.setText("手机：" + patient.getPhone());
        // An empty remark is replaced with a fixed placeholder, so neither remark view is ever
        // left blank.
        mainComplaintView.setText(StringUtils.isEmpty(this.visit.getRemark()) ? "无" : this.visit.getRemark());
        historyView.setText(StringUtils.isEmpty(this.visit.getNewRemark()) ? "无" : this.visit.getNewRemark());

        // Visibility is decided by the count of image-type entries from getImageResources, which
        // is what the grid holds.
        // The list is final so the click handler indexes the same list the adapter shows, and
        // the grid position maps straight to it.
        final ArrayList<KModelCell.KResource> resources = getImageResources(this.visit);
        if (resources.isEmpty()) {
            noPhotoView.setVisibility(View.VISIBLE);
            resourceGrid.setVisibility(View.GONE);
        } else {
            noPhotoView.setVisibility(View.GONE);
            resourceGrid.setVisibility(View.VISIBLE);
            // The adapter gets the filtered list rather than visit.getResListList(), so grid
            // positions line up with indices in resources.
            ResourceAdapter resourceAdapter = new ResourceAdapter(context, resources, R.layout.list_item_inquiry_info_head_res);
            resourceGrid.setAdapter(resourceAdapter);
            resourceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    openFullScreen(resources, position);
                }
            });
        }

        prescribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The for-result path tags the editor with ERF_RECIPEL_ADVISORY and an EFromType
                // extra. The other path uses ERF_RECIPEL_VISIT, sends no EFromType and waits for
                // no result.
                if (fromSend) {
                    Intent intent = new Intent(getBaseActivity(), EditRecipelRecordActivity.class);
                    intent.putExtra("show.id",BaseActivity.SHOW_SUCC);
                    intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_ADVISORY);
                    intent.putExtra("EFromType", "erf_reciple_chat");
                    intent.putExtra("KRecipelRecord", KModelRecipel.KRecipelRecord.newBuilder()
                            .setVisitId(FollowVisitDetailPage.this.visit.getVisitId())
                            .setPatient(FollowVisitDetailPage.this.visit.getPatient())
                            .build());
                    // Request code 16 must match the check in onActivityResult, which finishes
                    // this page when the editor returns RESULT_OK with data.
                    ActivityUtil.startActivityResult(getBaseActivity(), intent, 16);
                } else {
                    Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                    intent.putExtra("show.id",BaseActivity.SHOW_SUCC);
                    intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_VISIT);
                    intent.putExtra("KRecipelRecord", KModelRecipel.KRecipelRecord.newBuilder()
                            .setVisitId(FollowVisitDetailPage.this.visit.getVisitId())
                            .setPatient(FollowVisitDetailPage.this.visit.getPatient())
                            .build());
                    ActivityUtil.startActivity2(context, intent);
                }
            }
        });
    }

    private void loadAvatar(String url) {
        GlideImageLoader.getInstance().loadRelativeImage(context, avatarView, url, 4);
    }

    /**
     * Walks resList by index and keeps only non-null entries whose type is EAT_Image. For example,
     * [image, other type, image] yields two entries, and grid positions 0 and 1 map to the first
     * and third originals. The result is a new list and is never null; when it is empty, bindVisit
     * shows noPhotoView.
     */
    private ArrayList<KModelCell.KResource> getImageResources(KModelAdvisory.KVisit visit) {
        ArrayList<KModelCell.KResource> resourceList = new ArrayList<KModelCell.KResource>();
        for (int i = 0; i < visit.getResListCount(); i++) {
            KModelCell.KResource resource = visit.getResListList().get(i);
            if (resource != null && resource.getType() == KModelCell.EAttachType.EAT_Image) {
                resourceList.add(resource);
            }
        }
        return resourceList;
    }

    /**
     * Sends both the full image list and the tapped entry. index comes straight from the grid
     * position, which is valid because the adapter shows this same list.
     */
    private void openFullScreen(ArrayList<KModelCell.KResource> resources, int index) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 2);
        intent.putExtra("KResourceList", resources);
        intent.putExtra("imagetype", 1);
        intent.putExtra("KResource", resources.get(index));
        ActivityUtil.startActivity2(context, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 is acted on; any other code, a cancel or a missing data intent
        // leaves the page open.
        if (Activity.RESULT_OK == resultCode && null != data && requestCode == 16) {
            getBaseActivity().finish();
        }
    }
}
