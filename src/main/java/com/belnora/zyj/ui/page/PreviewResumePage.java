/*
 * Shows a read-only preview of a resume passed in through the "v1" extra. init stores the resume
 * before the base setup runs. onCreate binds the views, fills the header (avatar, name, info line)
 * and wires the return and avatar actions. It then appends one section view per resume part to the
 * main container. Each section is built only when its part carries data, is set non-editable, and
 * is added in call order, so the order of the init calls in onCreate is the order on screen.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;

import cyviro.model.KModelRecruit;

import uilib.components.AttendedMeetingsHeadView;
import uilib.components.BasicInfoHeadView;
import uilib.components.EducationExperienceHeadView;
import uilib.components.EvaluationHeadView;
import uilib.components.IntentionJobHeadView;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.ProfessionalSkillHeadView;
import uilib.components.ProjectExperienceHeadView;
import uilib.components.PublishPaperHeadView;
import uilib.components.WorkExperienceHeadView;

import unnamed.BitmapCacheManager;
import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * @ClassName: PreviewResumePage
 * @Description: 简历预览
 */
public class PreviewResumePage extends BasePage {
	@BindView(R.id.scroll_view)
	ScrollView mScrollView;
	@BindView(R.id.left_top_return)
	ImageView mImageViewReturn;
	@BindView(R.id.tv_export_resume)
	NTTextView mNTTextViewExportResume;
	@BindView(R.id.iv_avatar)
	NtBorderImageView mNtBorderImageViewAvatar;
	@BindView(R.id.tv_name)
	NTTextView mNTTextViewName;
	@BindView(R.id.tv_info)
	NTTextView mNTTextViewInfo;
	@BindView(R.id.ll_main)
	LinearLayout mLinearLayoutMain;
	
	/**
	 * Each section view is created only in its matching init method and stays null when that part
	 * of the resume is empty.
	 */
	BasicInfoHeadView basicInfoView;
	WorkExperienceHeadView workExperienceView;
	EducationExperienceHeadView educationExperienceView;
	IntentionJobHeadView intentionJobView;
	EvaluationHeadView evaluationView;
	ProjectExperienceHeadView projectExperienceView;
	PublishPaperHeadView publishPaperView;
	ProfessionalSkillHeadView professionalSkillView;
	AttendedMeetingsHeadView attendedMeetingsView;
	/**
	 * The resume to show, read from the "v1" extra in init. It and its sub-messages are
	 * dereferenced below with no null check, so it must be set before onCreate runs.
	 */
	private KModelRecruit.KResume resume;

	public PreviewResumePage(Context context) {
		super(context, R.layout.layout_preview_resume);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	public void init(Intent intent) {
		if (getBaseActivity().getShowIdItent() != null) {
			resume = (KModelRecruit.KResume) getBaseActivity().getShowIdItent().getExtras().get("v1");
		} else {
			resume = (KModelRecruit.KResume) getBaseActivity().getIntent().getExtras().get("v1");
		}
		// The resume is stored before the base class's init runs.
		super.init(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must come before setupListeners and the section builders, which all use the
		// bound fields.
		ButterKnife.bind(this, view);
		setupListeners();
		
		// Each call appends to mLinearLayoutMain, so reordering these calls reorders the sections
		// on the page.
		initBasicInfo();
		initWorkList();
		initEducationList();
		initIntention();
		initEvaluation();
		initProject();
		initPaper();
		initSkill();
		initMeeting();
	}
	
	@OnClick({R.id.iv_avatar})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			// An empty avatar path gives the tap no effect, so the full-screen viewer never opens
			// without an image.
			if (StringUtils.isEmpty(resume.getBase().getAvatar())) {
				return;
			}
			Intent intent = new Intent(context, FullScreenActivity.class);
			// The viewer gets the avatar path as stored in the resume under "obj1" and the result
			// of BitmapCacheManager.toAbsolutePath for that path under "obj2".
			intent.putExtra("fs.vt", 4);
			intent.putExtra("obj1", resume.getBase().getAvatar());
			intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(resume.getBase().getAvatar()));
			ActivityUtil.startActivity(context, intent);
			break;
		}
	}

	/**
	 * Besides the two click handlers, this fills the header from the resume's base info, so it
	 * needs resume set by init and the fields bound.
	 */
	private void setupListeners() {
		mImageViewReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Return closes the whole hosting activity.
				getBaseActivity().finish();
			}
		});
		mNTTextViewExportResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastUtil.show(context, "敬请期待");
			}
		});
		// 隐藏导出简历控件
		mNTTextViewExportResume.setVisibility(View.GONE);
		mNtBorderImageViewAvatar.setCoverTyoe(2);
		GlideImageLoader.getInstance().loadRelativeImage(context, mNtBorderImageViewAvatar, resume.getBase().getAvatar(), 4);
		mNTTextViewName.setText(resume.getBase().getNickName());
		// The info line shows whatever PriceFormatter.format builds from the whole base info
		// message.
		mNTTextViewInfo.setText(PriceFormatter.format(resume.getBase()));
	}
	
	private void initBasicInfo() {
		// A base message whose required fields are not all set adds no basic-info section.
		if (!resume.getBase().isInitialized()) {
			return;
		}

		basicInfoView = new BasicInfoHeadView(context);
		basicInfoView.setEditable(false);
		basicInfoView.setPreviewMode(true);
		basicInfoView.setData(resume.getBase());
		
		// Added with the container's default layout params and no top margin, as the first
		// section.
		mLinearLayoutMain.addView(basicInfoView);
	}
	
	private void initWorkList() {
		// An empty work list adds no section. A resume with two work entries gets one section that
		// lists both.
		if (resume.getWorkList().size() == 0) {
			return;
		}
		
		workExperienceView = new WorkExperienceHeadView(context);
		workExperienceView.setEditable(false);
		// The view gets a new ArrayList holding the entries, never the message's own list.
		workExperienceView.setData(new ArrayList<>(resume.getWorkList()));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every section after basic info gets this same top margin from
		// ImageUtils2.dpToPx(context, 9.0F), which spaces it from the section above.
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(workExperienceView, params);
	}
	
	private void initEducationList() {
		if (resume.getEducationList().size() == 0) {
			return;
		}
		
		educationExperienceView = new EducationExperienceHeadView(context);
		educationExperienceView.setEditable(false);
		educationExperienceView.setData(new ArrayList<>(resume.getEducationList()));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(educationExperienceView, params);
	}
	
	private void initIntention() {
		// Like basic info, the job intention is shown only when its message is initialized.
		if (!resume.getIntent().isInitialized()) {
			return;
		}
		
		intentionJobView = new IntentionJobHeadView(context);
		intentionJobView.setEditable(false);
		intentionJobView.setData(resume.getIntent());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(intentionJobView, params);
	}
	
	private void initEvaluation() {
		// The evaluation, project, paper, skill and meeting sections each depend on one text
		// field. Text that StringUtils.isEmpty reports as empty skips the section, even if other
		// fields of that message are set.
		if (StringUtils.isEmpty(resume.getEvaluation().getEvaluation())) {
			return;
		}
		
		evaluationView = new EvaluationHeadView(context);
		evaluationView.setEditable(false);
		evaluationView.setData(resume.getEvaluation());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(evaluationView, params);
	}
	
	private void initProject() {
		// Only getKProject is checked, and the whole project message is then passed to the view.
		if (StringUtils.isEmpty(resume.getProject().getKProject())) {
			return;
		}
		
		projectExperienceView = new ProjectExperienceHeadView(context);
		projectExperienceView.setEditable(false);
		projectExperienceView.setData(resume.getProject());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(projectExperienceView, params);
	}
	
	private void initPaper() {
		if (StringUtils.isEmpty(resume.getPaper().getPaper())) {
			return;
		}
		
		publishPaperView = new PublishPaperHeadView(context);
		publishPaperView.setEditable(false);
		publishPaperView.setData(resume.getPaper());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(publishPaperView, params);
	}
	
	private void initSkill() {
		if (StringUtils.isEmpty(resume.getSkill().getSkill())) {
			return;
		}
		
		professionalSkillView = new ProfessionalSkillHeadView(context);
		professionalSkillView.setEditable(false);
		professionalSkillView.setData(resume.getSkill());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(professionalSkillView, params);
	}
	
	private void initMeeting() {
		// The last section built, so its view ends up at the bottom of the container.
		if (StringUtils.isEmpty(resume.getMeeting().getMeeting())) {
			return;
		}

		attendedMeetingsView = new AttendedMeetingsHeadView(context);
		attendedMeetingsView.setEditable(false);
		attendedMeetingsView.setData(resume.getMeeting());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ImageUtils2.dpToPx(context, 9.0F);
		
		mLinearLayoutMain.addView(attendedMeetingsView, params);
	}
}
