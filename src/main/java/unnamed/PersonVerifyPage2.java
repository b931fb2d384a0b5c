/*
 * Shows the verification status of three certificate categories. init takes the certificate
 * results and a flag from the show-id intent, or from the launching intent when there is none,
 * then binds the rows and fills each row's label and icon from the matching result. An observer
 * registered in onCreate for events 10059 and 10117 replaces a changed result in the list and
 * refreshes the rows on the UI thread; onDestroy removes it. Tapping a category row opens identity
 * verification, the info-fill form or the status screen, depending on the result. Two further rows
 * start a phone call and open the assistant web page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;
import com.belnora.zyj.ui.activity.PersonVerifyStatusActivity;
import com.belnora.zyj.ui.activity.VerifyInfoFillActivity;

import java.util.ArrayList;

import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.frame.BaseActivity;

public class PersonVerifyPage2 extends BasePage implements View.OnClickListener {
	
	private ImageView icon1, icon2, icon3;
	private TextView status1, status2, status3;
	/**
	 * certResults is shared by refreshStatus, onClick and the observer. onClick and the observer
	 * use the first entry of a category, while refreshStatus applies every entry, so the last
	 * entry of a category decides its row.
	 */
	private ArrayList<KModelMy.KCertResult> certResults;
	/**
	 * When true, only the first row stays visible and the other two rows are hidden.
	 */
	private boolean showCertResult;
	
	// Updates the matching certificate entry when its status changes and refreshes the view
	private Observer certObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... arg) {
			// The first argument is cast to a result. The loop finds the first stored entry of the
			// same category and stops without refreshing if its status is unchanged. Otherwise
			// that entry is rebuilt with the new status, its files are replaced by the incoming
			// file list, and refreshStatus is posted to the UI thread. A null result, or a result
			// whose category is not in the list, changes nothing.
			if(id == 10059 || id == 10117) {
				KModelMy.KCertResult certResult = (KModelMy.KCertResult) arg[0];
				if(certResult != null) {
					for(int i = 0; i < certResults.size(); i++) {
						if(certResult.getCertCategory() == certResults.get(i).getCertCategory()) {
							if(certResults.get(i).getStatus() == certResult.getStatus()) {
								break;
							}
							// For example, a stored doctor entry in processing status meeting an
							// incoming doctor result with pass status becomes a copy of the stored
							// entry with pass status and the incoming files.
							KModelMy.KCertResult certResult2 = KModelMy.KCertResult.newBuilder(certResults.get(i))
																					.setStatus(certResult.getStatus())
																					.clearFiles()
																					.addAllFiles(certResult.getFilesList())
																					.build();
							certResults.set(i, certResult2);
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
								@Override
								public void run() {
									refreshStatus();
								}
							}));
							break;
						}
					}
				}
			}
		}
	};

	public PersonVerifyPage2(Context context) {
        super(context, R.layout.layout_person_un_verify);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar pTitle = new TitleBar(context, "认证", null, null, null, null, null, null, null, null);
        pTitle.setupTitle();
        return pTitle;
    }

    @Override
    protected void init(Intent intent) {
		// The launching intent is used only when no show-id intent exists. The flag defaults to
		// false when its extra is absent.
		if(getBaseActivity().getShowIdItent() != null) {
			certResults = (ArrayList<KModelMy.KCertResult>) getBaseActivity().getShowIdItent().getExtras().get("obj0");
			showCertResult = getBaseActivity().getShowIdItent().getExtras().getBoolean("set.cert.result", false);
		} else {
			certResults = (ArrayList<KModelMy.KCertResult>) getBaseActivity().getIntent().getExtras().get("obj0");
			showCertResult = getBaseActivity().getIntent().getExtras().getBoolean("set.cert.result", false);
		}
        super.init(intent);
        bindViews();
        refreshStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One observer is registered for both ids. The single remove in onDestroy is called with
        // that same observer.
        EventCenter.getInstance().addListener(10059, certObserver);
		EventCenter.getInstance().addListener(10117, certObserver);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(certObserver);
	}
	
	private void bindViews() {
		View layout1 = rootView.findViewById(R.id.rl_1);
		View layout2 = rootView.findViewById(R.id.rl_2);
		View layout3 = rootView.findViewById(R.id.rl_3);
		View callLay = rootView.findViewById(R.id.verify_call);
		View assitantLay = rootView.findViewById(R.id.verify_assitant);
		icon1 = (ImageView) rootView.findViewById(R.id.iv_1_status);
		icon2 = (ImageView) rootView.findViewById(R.id.iv_2_status);
		icon3 = (ImageView) rootView.findViewById(R.id.iv_3_status);
		status1 = (TextView) rootView.findViewById(R.id.tv_1_status);
		status2 = (TextView) rootView.findViewById(R.id.tv_2_status);
		status3 = (TextView) rootView.findViewById(R.id.tv_3_status);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		callLay.setOnClickListener(this);
		assitantLay.setOnClickListener(this);
		if(showCertResult) {
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		} else {
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshStatus() {
		// Without results, the rows keep their layout defaults. Each result sets the row of its
		// category, and only the pass status uses the active icon. Failure, processing and any
		// other status share the inactive icon and differ only in text. Results of other
		// categories are skipped.
		if(certResults == null) {
			return;
		}
		for(int i = 0; i < certResults.size(); i++) {
			if(certResults.get(i).getCertCategory() == KModelMy.ECertCategory.ECC_DOCTOR) {
				if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_PASS) {
					status1.setText("已认证");
					icon1.setBackgroundResource(R.drawable.icon_renzheng_small_v_active);
				} else if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_FAIL) {
					status1.setText("认证失败");
					icon1.setBackgroundResource(R.drawable.icon_renzheng_small_v);
				} else if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_PROCESSING) {
					status1.setText("认证中");
					icon1.setBackgroundResource(R.drawable.icon_renzheng_small_v);
				} else {
					status1.setText("未认证");
					icon1.setBackgroundResource(R.drawable.icon_renzheng_small_v);
				}
			} else if(certResults.get(i).getCertCategory() == KModelMy.ECertCategory.ECC_SCHOOL) {
				if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_PASS) {
					status2.setText("已认证");
					icon2.setBackgroundResource(R.drawable.icon_renzheng_small_ss_active);
				} else if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_FAIL) {
					status2.setText("认证失败");
					icon2.setBackgroundResource(R.drawable.icon_renzheng_small_ss);
				} else if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_PROCESSING) {
					status2.setText("认证中");
					icon2.setBackgroundResource(R.drawable.icon_renzheng_small_ss);
				} else {
					status2.setText("未认证");
					icon2.setBackgroundResource(R.drawable.icon_renzheng_small_ss);
				}
			} else if(certResults.get(i).getCertCategory() == KModelMy.ECertCategory.ECC_IDENTIFY) {
				if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_PASS) {
					status3.setText("已认证");
					icon3.setBackgroundResource(R.drawable.icon_renzheng_small_sm_active);
				} else if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_FAIL) {
					status3.setText("认证失败");
					icon3.setBackgroundResource(R.drawable.icon_renzheng_small_sm);
				} else if(certResults.get(i).getStatus() == KModelBase.ECertStatus.ECS_PROCESSING) {
					status3.setText("认证中");
					icon3.setBackgroundResource(R.drawable.icon_renzheng_small_sm);
				} else {
					status3.setText("未认证");
					icon3.setBackgroundResource(R.drawable.icon_renzheng_small_sm);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
				// Each row passes the first result of its category to onCertClicked. If the list
				// is null or has no such result, the tap does nothing.
				for(int i = 0; certResults != null && i < certResults.size(); i++) {
					if(certResults.get(i).getCertCategory() == KModelMy.ECertCategory.ECC_DOCTOR) {
						onCertClicked(certResults.get(i));
						break;
					}
				}
                break;
            case R.id.rl_2:
				for(int i = 0; certResults != null && i < certResults.size(); i++) {
					if(certResults.get(i).getCertCategory() == KModelMy.ECertCategory.ECC_SCHOOL) {
						onCertClicked(certResults.get(i));
						break;
					}
				}
                break;

            case R.id.rl_3:
				for(int i = 0; certResults != null && i < certResults.size(); i++) {
					if(certResults.get(i).getCertCategory() == KModelMy.ECertCategory.ECC_IDENTIFY) {
						onCertClicked(certResults.get(i));
						break;
					}
				}
                break;
            case R.id.verify_call:
                PhoneDialer.dial(context, "400-000-0000", true);
                break;
            case R.id.verify_assitant:
                ActivityUtil.openWebView(context, false, "示例小助手", IpPlot.getAssistantShareUrl());
                break;
            default:
                break;
        }
    }

	/**
	 * A result in wait status opens identity verification for the identify category, or the
	 * info-fill form for the result's certificate type otherwise. Any other status opens the
	 * status screen with the result passed as obj0.
	 */
	private void onCertClicked(KModelMy.KCertResult certRes) {
		if(certRes.getStatus() == KModelBase.ECertStatus.ECS_WAIT) {
			if(certRes.getCertCategory() == KModelMy.ECertCategory.ECC_IDENTIFY) {
				Intent intent = new Intent(context, PersonIdentityVerifyActivity.class);
				intent.putExtra("show.id", PersonIdentityVerifyActivity.IDENTIFY_VERIFY_MODE);
				ActivityUtil.startActivity2(context, intent);
			} else {
				openCertFill(certRes.getCertType());
			}
		} else {
			Intent intent = new Intent(context, PersonVerifyStatusActivity.class);
			intent.putExtra("show.id", PersonVerifyStatusActivity.MODE_TWO);
			intent.putExtra("obj0", certRes);
			ActivityUtil.startActivity2(context, intent);
		}
	}

	/**
	 * Starts the info-fill screen with the certificate type under extra v1.
	 */
	private void openCertFill(KModelMy.ECertType certType) {
		KModelMy.ECertType certType1 = certType;
		Intent intent = new Intent(context, VerifyInfoFillActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		intent.putExtra("v1", certType1);
		ActivityUtil.startActivity2(context, intent);
	}
	
	/**
	 * Results are dropped without calling the superclass. After init, the rows change only through
	 * the observer.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}
	
}
