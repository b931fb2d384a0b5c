/*
 * Shows a resume as a vertical stack of section views and keeps it in step with section events.
 * init reads the resume and its completeness percentage from an intent's extras. onCreate binds
 * the layout fields, adds one view per section in a fixed order and folds six optional sections.
 * While registered, the page handles event 10131: each recognised type either replaces one section
 * of the stored resume or hands an item change to a list view, and writes the new percentage into
 * the title. The preview action and the privacy link pass the current resume, or its privacy part,
 * to other activities.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GetResumeActivity;
import com.belnora.zyj.ui.activity.JobMarketActivity;
import com.belnora.zyj.ui.activity.MySendActivity;
import com.belnora.zyj.ui.activity.PrivacySettingActivity;

import java.util.ArrayList;

import cyviro.model.KModelRecruit.KBase;
import cyviro.model.KModelRecruit.KEducation;
import cyviro.model.KModelRecruit.KEvaluation;
import cyviro.model.KModelRecruit.KIntent;
import cyviro.model.KModelRecruit.KMeeting;
import cyviro.model.KModelRecruit.KPaper;
import cyviro.model.KModelRecruit.KPrivacy;
import cyviro.model.KModelRecruit.KProject;
import cyviro.model.KModelRecruit.KResume;
import cyviro.model.KModelRecruit.KSkill;
import cyviro.model.KModelRecruit.KWork;

import uilib.components.AttendedMeetingsHeadView;
import uilib.components.BasicInfoHeadView;
import uilib.components.EducationExperienceHeadView;
import uilib.components.EvaluationHeadView;
import uilib.components.IntentionJobHeadView;
import uilib.components.NTTextView;
import uilib.components.ProfessionalSkillHeadView;
import uilib.components.ProjectExperienceHeadView;
import uilib.components.PublishPaperHeadView;
import uilib.components.WorkExperienceHeadView;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.EventCenter;
import unnamed.ImageUtils2;
import unnamed.TitleBar;

public class GetResumePage extends BasePage {
	@BindView(R.id.btn_job_market)
	Button mButtonJobMarket;
	@BindView(R.id.btn_my_send)
	Button mButtonMySend;
	@BindView(R.id.ll_main)
	LinearLayout mLinearLayoutMain;
	@BindView(R.id.ll_fold)
	LinearLayout mLinearLayoutFold;
	@BindView(R.id.tv_fold)
	NTTextView mNTTextViewFold;
	@BindView(R.id.iv_fold_arrow)
	ImageView mImageViewFoldArrow;
	@BindView(R.id.tv_privacy_settings)
	NTTextView mNTTextViewPrivacySettings;

	/**
	 * One view per section, created in onCreate; resumeObserver and setFoldState dereference
	 * these, so they must exist before either runs.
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
	 * Kept so updateCompleteness can rewrite the title after the bar is built.
	 */
	TitleBar titleBar;

	/**
	 * Replaced by a rebuilt copy for most section events; the preview and privacy actions read
	 * whatever value it holds when tapped.
	 */
	private KResume resume;
	/**
	 * Used only for the first title; later percentages go straight to the title bar and are not
	 * stored here.
	 */
	private int completeness;

	/**
	 * Registered for event 10131 in onCreate and removed in onDestroy.
	 */
	private Observer resumeObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int id, final Object... args) {
			// Other ids, and types outside 1 to 10, fall through and do nothing.
			if (id == 10131) {
				// args[0] tells which resume section changed
				int type = (Integer) args[0];
				// For types 1 and 4 to 10, args[1] is the new section value and args[2] the new
				// percentage. For types 2 and 3, args[2] is an operation code passed to the list
				// view and args[3] is the percentage. Example: type 5 with args {5, text, 70}
				// stores a new evaluation and retitles to 70%.
				if (type == 1) {
					// 基本信息
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							KBase base = (KBase) args[1];
							// The builder copies the current resume, clears the base part and sets
							// the new one, so every other section keeps its value.
							resume = KResume.newBuilder(resume).clearBase().setBase(base).build();
							basicInfoView.setData(base);
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				} else if (type == 2) {
					// 工作经历
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							KWork work = (KWork) args[1];
							int oper = (Integer) args[2];
							// Work items go to the view together with oper; this branch leaves the
							// resume field as it was.
							workExperienceView.updateWork(work, oper);
							int com = (Integer) args[3];
							updateCompleteness(com);
						}
					}));
				} else if (type == 3) {
					// 教育经历
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							KEducation education = (KEducation) args[1];
							int oper = (Integer) args[2];
							educationExperienceView.updateEducation(education, oper);
							int com = (Integer) args[3];
							updateCompleteness(com);
						}
					}));
				} else if (type == 4) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							KIntent intent = (KIntent) args[1];
							resume = KResume.newBuilder(resume).clearIntent().setIntent(intent).build();
							intentionJobView.setData(intent);
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				} else if (type == 5) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							String evaluation = (String) args[1];
							// The event carries plain text, so it is wrapped in a new KEvaluation
							// before being stored and shown; types 6 to 9 follow the same pattern
							// with their own models.
							KEvaluation evaluationModel = KEvaluation.newBuilder().setEvaluation(evaluation).build();
							resume = KResume.newBuilder(resume).clearEvaluation().setEvaluation(evaluationModel)
									.build();
							evaluationView.setData(evaluationModel);
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				} else if (type == 6) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							String project = (String) args[1];
							KProject projectModel = KProject.newBuilder().setKProject(project).build();
							resume = KResume.newBuilder(resume).clearProject().setProject(projectModel).build();
							projectExperienceView.setData(projectModel);
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				} else if (type == 7) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							String paper = (String) args[1];
							KPaper paperModel = KPaper.newBuilder().setPaper(paper).build();
							resume = KResume.newBuilder(resume).clearPaper().setPaper(paperModel).build();
							publishPaperView.setData(paperModel);
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				} else if (type == 8) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							String skill = (String) args[1];
							KSkill skillModel = KSkill.newBuilder().setSkill(skill).build();
							resume = KResume.newBuilder(resume).clearSkill().setSkill(skillModel).build();
							professionalSkillView.setData(skillModel);
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				} else if (type == 9) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							String meeting = (String) args[1];
							KMeeting meetingModel = KMeeting.newBuilder().setMeeting(meeting).build();
							resume = KResume.newBuilder(resume).clearMeeting().setMeeting(meetingModel).build();
							attendedMeetingsView.setData(meetingModel);
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				} else if (type == 10) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							// Privacy has no section view here, so only the stored resume and the
							// title change; the next privacy-settings tap sends this value.
							KPrivacy privacy = (KPrivacy) args[1];
							resume = KResume.newBuilder(resume).clearPrivacy().setPrivacy(privacy).build();
							int com = (Integer) args[2];
							updateCompleteness(com);
						}
					}));
				}
			}
		}
	};

	public GetResumePage(Context context) {
		super(context, R.layout.layout_perfect_resume);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// completeness still holds its default of 0 unless init has set it before the bar is
		// built, in which case the title shows that percentage.
		String title = "简历完整度:" + completeness + "%";
		titleBar = new TitleBar(context, title, "预览", null, null, null, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Preview opens GetResumeActivity in preview mode with the resume as it stands at
				// tap time, including sections replaced by earlier events.
				Intent intent = new Intent(context, GetResumeActivity.class);
				intent.putExtra("show.id", GetResumeActivity.TYPE_PREVIEW);
				intent.putExtra("v1", resume);
				ActivityUtil2.startActivity2(context, intent);
			}
		});
		titleBar.applyDefaultStyle();
		titleBar.setRightTextColor(R.color.blue_text);
		return titleBar;
	}

	/**
	 * Only the observer's runnables call this, and it uses the bar from createTitleBar, so the bar
	 * must exist before any event is handled. Example: com 85 puts 85% into the title.
	 */
	private void updateCompleteness(int com) {
		titleBar.setTitle("简历完整度:" + com + "%");
	}

	@Override
	public void init(Intent intent) {
		// The extras from getShowIdItent take precedence over the activity's own intent. Either
		// one must carry an int "v0" and a KResume "v1"; if there are no extras, getExtras()
		// returns null and this throws. Both fields are set before super.init, and the add*View
		// methods dereference resume.
		if (getBaseActivity().getShowIdItent() != null) {
			completeness = getBaseActivity().getShowIdItent().getExtras().getInt("v0");
			resume = (KResume) getBaseActivity().getShowIdItent().getExtras().get("v1");
		} else {
			completeness = getBaseActivity().getIntent().getExtras().getInt("v0");
			resume = (KResume) getBaseActivity().getIntent().getExtras().get("v1");
		}
		super.init(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is paired with the remove in onDestroy. Without the remove, the event
		// center would keep a reference to this page.
		EventCenter.getInstance().addListener(10131, resumeObserver);
		// Binding must come before the add calls and setFoldState, which use mLinearLayoutMain and
		// the fold views.
		ButterKnife.bind(this, view);
		// The call order fixes the on-screen order of sections in mLinearLayoutMain, and all
		// sections must exist before setFoldState changes their visibility.
		addBasicInfoView();
		addWorkExperienceView();
		addEducationView();
		addIntentionJobView();
		addEvaluationView();
		addProjectView();
		addPaperView();
		addSkillView();
		addMeetingView();
		// the optional modules start folded
		this.mImageViewFoldArrow.setTag(true);
		// The arrow's tag holds the fold state: true means folded, and onClick reads and flips it.
		setFoldState((boolean) this.mImageViewFoldArrow.getTag());
	}

	/**
	 * true hides the six optional sections and shows the down arrow with the expand label; false
	 * shows them again with the up arrow. Basic info, work and education are never hidden here.
	 */
	private void setFoldState(boolean state) {
		if (state) {
			this.mNTTextViewFold.setText("展开更多模块");
			this.mImageViewFoldArrow.setBackgroundResource(R.drawable.icon_jl_arrydown);
			this.evaluationView.setVisibility(View.GONE);
			this.intentionJobView.setVisibility(View.GONE);
			this.projectExperienceView.setVisibility(View.GONE);
			this.publishPaperView.setVisibility(View.GONE);
			this.professionalSkillView.setVisibility(View.GONE);
			this.attendedMeetingsView.setVisibility(View.GONE);

		} else {
			this.mNTTextViewFold.setText("收起更多模块");
			this.mImageViewFoldArrow.setBackgroundResource(R.drawable.icon_jl_arryup);
			this.evaluationView.setVisibility(View.VISIBLE);
			this.intentionJobView.setVisibility(View.VISIBLE);
			this.projectExperienceView.setVisibility(View.VISIBLE);
			this.publishPaperView.setVisibility(View.VISIBLE);
			this.professionalSkillView.setVisibility(View.VISIBLE);
			this.attendedMeetingsView.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({R.id.btn_job_market, R.id.btn_my_send, R.id.ll_fold, R.id.tv_privacy_settings})
	public void onClick(View view) {
		// One handler serves all four bound views, told apart by id; any other id does nothing.
		switch (view.getId()) {
			case R.id.btn_job_market:
				ActivityUtil.startActivity(this.context, JobMarketActivity.class);
				break;
			case R.id.btn_my_send:
				ActivityUtil2.startActivity3(context, MySendActivity.class);
				break;
			case R.id.ll_fold:
				// The tag is flipped and then reapplied, so a tap on the folded state unfolds and
				// a tap on the unfolded state folds.
				if ((boolean) this.mImageViewFoldArrow.getTag()) {
					this.mImageViewFoldArrow.setTag(false);
					setFoldState((boolean) this.mImageViewFoldArrow.getTag());
				} else {
					this.mImageViewFoldArrow.setTag(true);
					setFoldState((boolean) this.mImageViewFoldArrow.getTag());
				}
				break;
			case R.id.tv_privacy_settings:
				Intent intent = new Intent(context, PrivacySettingActivity.class);
				// Reads the current resume, so the privacy part sent reflects any earlier type 10
				// event.
				intent.putExtra("v1", resume.getPrivacy());
				ActivityUtil2.startActivity2(context, intent);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(resumeObserver);
	}

	/**
	 * Basic info is added first and without layout params, so unlike the sections after it, it
	 * gets no top margin.
	 */
	private void addBasicInfoView() {
		basicInfoView = new BasicInfoHeadView(context);
		basicInfoView.setData(resume.getBase());
		this.mLinearLayoutMain.addView(basicInfoView);
	}

	private void addWorkExperienceView() {
		workExperienceView = new WorkExperienceHeadView(context);
		// The list is copied into a new ArrayList, so the view holds its own list rather than the
		// resume's.
		workExperienceView.setData(new ArrayList<>(resume.getWorkList()));
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the 9 dp top margin is
		// converted to pixels for the device and spaces this section from the one above.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(workExperienceView, layoutParams);
	}

	private void addEducationView() {
		educationExperienceView = new EducationExperienceHeadView(context);
		// Same copy and layout as the work section.
		educationExperienceView.setData(new ArrayList<>(resume.getEducationList()));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(educationExperienceView, layoutParams);
	}

	private void addIntentionJobView() {
		// From here on each section gets the same layout, and all of them start hidden because
		// onCreate folds them.
		intentionJobView = new IntentionJobHeadView(context);
		intentionJobView.setData(resume.getIntent());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(intentionJobView, layoutParams);
	}

	private void addEvaluationView() {
		evaluationView = new EvaluationHeadView(context);
		evaluationView.setData(resume.getEvaluation());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(evaluationView, layoutParams);
	}

	private void addProjectView() {
		projectExperienceView = new ProjectExperienceHeadView(context);
		projectExperienceView.setData(resume.getProject());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(projectExperienceView, layoutParams);
	}

	private void addPaperView() {
		publishPaperView = new PublishPaperHeadView(context);
		publishPaperView.setData(resume.getPaper());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(publishPaperView, layoutParams);
	}

	private void addSkillView() {
		professionalSkillView = new ProfessionalSkillHeadView(context);
		professionalSkillView.setData(resume.getSkill());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(professionalSkillView, layoutParams);
	}

	private void addMeetingView() {
		attendedMeetingsView = new AttendedMeetingsHeadView(context);
		attendedMeetingsView.setData(resume.getMeeting());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = ImageUtils2.dpToPx(this.context, 9f);
		this.mLinearLayoutMain.addView(attendedMeetingsView, layoutParams);
	}

}
