/*
 * Shows one request to join a team. The top half shows the team's name, logo, intro and follower
 * and visit counts; the lower half shows the applicant's avatar, nickname, phone and remark. init
 * takes the team, the application and its id from extras "obj0", "obj1" and "v1", then calls
 * bindViews before bindData. Accept and refuse act only while the application is
 * ETAS_WAIT_PROCESS. Either one shows a progress dialog and sends Cmd_CSCheckApplyJoinTeamV2, and
 * the status in the reply is copied into a rebuilt applyInfo so the buttons restyle. Tapping the
 * avatar or applicant row opens the applicant's profile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class TeamApplyDetailPage extends BasePage implements View.OnClickListener
{
	private LoadingDialog progressDialog;
	/**
	 * Creates the dialog on first use and reuses it afterwards.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
			progressDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}
		progressDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private NTTextView nameView;
	private KModelTeam.KTeam team;
	private NtBorderImageView logoView;
	private NTTextView summaryView;
	private NTTextView introView;
	/**
	 * A protobuf message, so it is replaced rather than changed: onStatusChanged stores a rebuilt
	 * copy.
	 */
	private KModelTeam.KTeamApply applyInfo;
	private NtBorderImageView avatarView;
	/**
	 * Id sent with the check request. When it is empty, both buttons ignore taps.
	 */
	private String applyId;
	private Button doneButton;
	private Button refuseButton;


	private NTTextView nicknameView;
	private NTTextView phoneView;
	private NTTextView remarkView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public TeamApplyDetailPage(Context context)
	{
		super(context, R.layout.layout_team_application);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		TitleBar titleBar = new TitleBar(context, "医家号加入申请", null, null, null, null, null, null, null, null);
		titleBar.applyStyle();
		titleBar.applyExtraStyle();
		return titleBar;
	}

	@Override
	protected void init(Intent intent)
	{
		super.init(intent);
		// Tries getShowIdItent first. If that gives no team, all three values are read again from
		// the activity's own intent, overwriting applyInfo and applyId as well.
		if (this.getBaseActivity().getShowIdItent() != null)
		{
			team = (KModelTeam.KTeam) this.getBaseActivity().getShowIdItent().getExtras().get("obj0");
			applyInfo = (KModelTeam.KTeamApply)this.getBaseActivity().getShowIdItent().getExtras().get("obj1");
			applyId = (String)this.getBaseActivity().getShowIdItent().getExtras().get("v1");
		}
		if (team == null)
		{
			team = (KModelTeam.KTeam) this.getBaseActivity().getIntent().getExtras().get("obj0");
			applyInfo = (KModelTeam.KTeamApply)this.getBaseActivity().getIntent().getExtras().get("obj1");
			applyId = (String)this.getBaseActivity().getIntent().getExtras().get("v1");
		}
		// bindViews must come first, since bindData writes into the views it finds.
		bindViews();
		bindData();
	}

	private void bindViews()
	{
		nameView = (NTTextView) view.findViewById(R.id.tv_name);
		logoView = (NtBorderImageView) view.findViewById(R.id.iv_logo);
		logoView.setCoverTyoe(3);
		introView = (NTTextView) view.findViewById(R.id.tv_intro);
		summaryView = (NTTextView) view.findViewById(R.id.tv_sum);

		nicknameView = (NTTextView) view.findViewById(R.id.tv_nickname);
		phoneView = (NTTextView) view.findViewById(R.id.tv_phone);
		remarkView = (NTTextView) view.findViewById(R.id.tv_des);

		doneButton = (Button) view.findViewById(R.id.bt_done);
		refuseButton = (Button) view.findViewById(R.id.bt_refuse);

		LinearLayout profileView = (LinearLayout)view.findViewById(R.id.ll_applicant);
		avatarView = (NtBorderImageView) view.findViewById(R.id.iv_touxiang);
		avatarView.setCoverTyoe(2);
		avatarView.setBorderColor(SkinManager.getInstance().getColor(R.color.circle_color));

		avatarView.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);

		profileView.setOnClickListener(this);
	}

	private void bindData()
	{
		// Without a team nothing is filled. Without applyInfo the team part is filled, but the
		// applicant fields and buttons stay as laid out.
		if(team == null)
			return;

		nameView.setText(team.getName());
		introView.setText(team.getIntro());
		loadAvatar(team.getLogo().getRelativeUrl(), logoView);
		nameView.setText(team.getName());
		// The two counts are joined with fixed labels; for example, 12 and 340 give "12关注 340访问".
		summaryView.setText(team.getTeamSum().getFollowCount()+"关注 "+team.getTeamSum().getPvCount()+"访问");

		if(applyInfo == null)
			return;
		loadAvatar(applyInfo.getAvatar().getRelativeUrl(), avatarView);

		updateStatusButtons();

		nicknameView.setText(applyInfo.getNickName());
		phoneView.setText(applyInfo.getPhone());
		remarkView.setText(applyInfo.getReamrk());
	}

	/**
	 * Pending shows both buttons. Passed or rejected hides refuse and turns done into a label on
	 * white, with blue text for passed and orange for rejected. Any other status leaves the
	 * buttons as they are.
	 */
	private void updateStatusButtons()
	{
		if(applyInfo.getStatus() == KModelTeam.ETeamApplyStatus.ETAS_WAIT_PROCESS)
		{
			doneButton.setVisibility(View.VISIBLE);
			refuseButton.setVisibility(View.VISIBLE);
		}
		else if(applyInfo.getStatus() == KModelTeam.ETeamApplyStatus.ETAS_PASSED)
		{
			refuseButton.setVisibility(View.GONE);
			doneButton.setBackgroundColor(ViewInflater.getColor(context, R.color.white));
			doneButton.setText("已同意加入");
			doneButton.setTextColor(ViewInflater.getColor(context, R.color.blue_text));

		}
		else if(applyInfo.getStatus() == KModelTeam.ETeamApplyStatus.ETAS_REJECTED)
		{
			refuseButton.setVisibility(View.GONE);
			doneButton.setBackgroundColor(ViewInflater.getColor(context, R.color.white));
			doneButton.setText("已拒绝加入");
			doneButton.setTextColor(ViewInflater.getColor(context, R.color.orange));
		}
	}

	private void loadAvatar(String relativeUrl, NtBorderImageView imageView)
	{
		GlideImageLoader.getInstance().loadRelativeImage(context, imageView, relativeUrl, 4);
	}

	@Override
	public void onClick(View v)
	{
		// No tap does anything until applyInfo is set.
		if(applyInfo == null)
			return;
		switch (v.getId())
		{
			case R.id.iv_touxiang:
			case R.id.ll_applicant:
				// Opening the profile needs a user name; an empty one makes the tap do nothing.
				if(StringUtils.isEmpty(applyInfo.getUserName()))
					return;
				ActivityUtil.openUserProfile(context, applyInfo.getUserName(), applyInfo.getNickName());
				break;
			case R.id.bt_done:
				// Once a reply has moved the status off ETAS_WAIT_PROCESS, further taps send
				// nothing.
				if(applyInfo.getStatus() != KModelTeam.ETeamApplyStatus.ETAS_WAIT_PROCESS)
					return;
				if(StringUtils.isEmpty(applyId))
					return;
				// The dialog is shown before the request and hidden from the callback.
				showProgress();
				submitApplyCheck(true);
				break;
			case R.id.bt_refuse:
				if(applyInfo.getStatus() != KModelTeam.ETeamApplyStatus.ETAS_WAIT_PROCESS)
					return;
				if(StringUtils.isEmpty(applyId))
					return;
				showProgress();
				submitApplyCheck(false);
				break;
		}
	}

	private void submitApplyCheck(boolean pass) {
		KModelTeam.CSCheckApplyJoinTeamV2 ask = KModelTeam.CSCheckApplyJoinTeamV2.newBuilder().setPass(pass).
				setApplyId(applyId).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCheckApplyJoinTeamV2, ask, false,
				new NetworkCallback()
				{
			@Override
			public void onFinish(int action, KCore.ECmd cmd, int resultCode, int errorCode,
								 String errorMsg, GeneratedMessage responseEntity)
			{
				// hideProgress is posted for success and failure alike, so the dialog comes down
				// on every reply.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						hideProgress();
					}
				}));
				if (resultCode == 0 && errorCode == 0 && responseEntity != null)
				{
					final KModelTeam.SCCheckApplyJoinTeamV2 entity = (KModelTeam.SCCheckApplyJoinTeamV2) responseEntity;
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							// Applies the status the server returned, rather than the one implied
							// by the button pressed.
							onStatusChanged(entity.getStatus());
						}
					}));
				}
				else
				{
					// On failure the server's errorMsg is shown and applyInfo is unchanged, so the
					// buttons stay active for another try.
					ToastUtil.show(context, errorMsg);
				}
			}
		});
	}

	private void onStatusChanged(KModelTeam.ETeamApplyStatus status)
	{
		// Rebuilding from the old message keeps every other field and changes only the status.
		applyInfo = KModelTeam.KTeamApply.newBuilder(applyInfo).setStatus(status).build();
		updateStatusButtons();
	}
}
