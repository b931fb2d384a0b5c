/*
 * Shows the registration details of a shared activity resource. setResource tags the view and
 * passes the resource to setData, which parses its extra data as a MyJoinAction and fills in the
 * time, deadline, address, fee, sponsor team, hotline, remarks, trust badges and collage strip.
 * Call setTopic and setOnSignUpTopic before setResource, because the collage uses the topic and
 * the listener is notified at the end of every successful bind. The hotline and map pickers are
 * dialogs built on the first tap and reused after that. An EventCenter observer stops the collage
 * auto-scroll when event 10044 arrives.
 */
package uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelTeam.KTeam;
import cyviro.model.KModelTopic.KAction;
import cyviro.model.KModelTopic.MyJoinAction;

import unnamed.AlertDialogs;
import unnamed.AlertDialogs.ConfirmListener;
import unnamed.AlertDialogs.SelectionListener;
import unnamed.EventCenter;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.PhoneDialer;
import unnamed.StringUtils;
import unnamed.ViewInflater;
import unnamed.ToastUtil;

/**
 * @Description: 报名状态
 */
public class SuCaiShareSignUpView extends LinearLayout {
	private static final String TAG = "SuCaiShareSignUpView";
	/**
	 * Map choice codes passed from the picker dialog to MapNavigateListener.navigate; each one
	 * selects a package name and an intent format.
	 */
	protected static final int MAP_TYPE_AMAP = 1;
	protected static final int MAP_TYPE_BAIDU = 2;
	private Context context;
	private KTopic topic;

	private LinearLayout explainLayout;
	private LinearLayout hotlineLayout; // 点击拨打热线
	private FrameLayout registrationFrame;
	private NTTextView timeText, deadlineText, addressText, feeText, explainText;
	private NTTextView hotlineText;
	private View tipsView, verifyView, baozhangView, addressLayout;
	private NTTopicBodyTeamView teamView;
	private NTSignUpCollageView collageView;

    /**
     * Each dialog is built on the first tap and kept for the life of the view, so later taps only
     * call show().
     */
    private Dialog hotlineDialog, mapDialog;
    /**
     * Holds the address listener clicked most recently. The shared map dialog's selection callback
     * goes through this field, so a reused dialog navigates to the newest address rather than to
     * the address it was first built for.
     */
    private MapNavigateListener currentMapListener;

	/**
	 * Notified with the parsed action after each successful bind. It is used without a null check,
	 * so it must be set before setResource.
	 */
	private SignUpListener signUpListener;
	
	public SuCaiShareSignUpView(Context context) {
		super(context);
		initView(context);
	}

	public SuCaiShareSignUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setTopic(KTopic topic) {
		this.topic = topic;
	}
	
	public void setResource(final KResource res) {
		// A null resource leaves the view unchanged, including its tag.
		if (res == null)
			return;
		setTag(res);
		setData(res);
	}

	/**
	 * The frame is made visible before parsing and hidden again when the extra data fails to
	 * parse.
	 */
	private void setData(KResource res) {
		registrationFrame.setVisibility(View.VISIBLE);
		
		// Registered on every call to setData. The observer removes itself once it has handled
		// event 10044.
		EventCenter.getInstance().addListener(10044, observer);
		try {
			// A malformed payload throws InvalidProtocolBufferException; the catch then hides the
			// frame and leaves the text fields as they were.
			setRegistrationByRes(MyJoinAction.parseFrom((res).getExtraData()));
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			registrationFrame.setVisibility(View.GONE);
		}
	}

	private void setRegistrationByRes(MyJoinAction action) {
		KAction kact = action.getAction();
		
		Logger.debug(TAG, "setRegistrationByRes()");
		// Both ends use the pattern yyyy-MM-dd HH:mm and are joined by the separator text.
		timeText.setText(DateUtil.formatTime(kact.getStartTime(), "yyyy-MM-dd HH:mm") + " 至 " + DateUtil.formatTime(kact.getEndTime(), "yyyy-MM-dd HH:mm"));
		deadlineText.setText("报名截止于" + DateUtil.formatTime(kact.getDeadline(), "yyyy-MM-dd HH:mm"));
		addressText.setText(kact.getAddress());
		// A new navigation listener is attached on every bind, so a tap carries this action's
		// address.
		addressLayout.setOnClickListener(new MapNavigateListener(kact.getAddress()));
		feeText.setText(kact.getPriceRemark());

		setBodyTeamData(kact.getSponsor());

		hotlineText.setText(kact.getHotline());
		hotlineLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The dialog is created on the first tap only. Its callback reads hotlineText when
                // it runs, so after a rebind it dials the current hotline even though the dialog
                // is reused.
                if(hotlineDialog == null) {
					String[] strings = new String[]{"拨打咨询电话"};

					hotlineDialog = AlertDialogs.createItemDialog(context, "", strings, new SelectionListener() {
						@Override
						public void confirm(String str) {
							PhoneDialer.call(context, hotlineText.getText().toString(), true);
						}
					}, null);
				}
				hotlineDialog.show();
			}
		});

		// A blank remark hides the block, so a rebind without a remark also clears one shown
		// earlier.
		if (StringUtils.isBlank(kact.getOtherRemark())) {
			explainLayout.setVisibility(View.GONE);
		} else {
			explainText.setText(kact.getOtherRemark());
			explainLayout.setVisibility(View.VISIBLE);
		}
		updateSafeTags(kact);
		// Reads the topic field, so setTopic must run before setResource for the collage to
		// receive it.
		updateCollage(topic, action);
        signUpListener.onNotification(action);
    }

	private void updateCollage(KTopic topic, MyJoinAction action) {
        // The action's collage flag decides visibility, and bindData runs only when the flag is
        // set.
        if (action.getAction().getCollage()) {
        	collageView.setVisibility(View.VISIBLE);
        	collageView.bindData(context, topic, action);
        } else {
        	collageView.setVisibility(View.GONE);
        }
    }

	private void updateSafeTags(KAction kact) {
		// The container shows when either flag is set, and each badge then follows its own flag.
		// For example, officeAuth true and safe false shows the container with only the verify
		// badge.
		if (kact.getOfficeAuth() || kact.getSafe()) {
            tipsView.setVisibility(View.VISIBLE);
            if (kact.getOfficeAuth()) {
                verifyView.setVisibility(View.VISIBLE);
            } else {
                verifyView.setVisibility(View.GONE);
            }
            if (kact.getSafe()) {
                baozhangView.setVisibility(View.VISIBLE);
            } else {
                baozhangView.setVisibility(View.GONE);
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }
        // Both click handlers are attached whether or not the badges are visible and are replaced
        // on each bind. Each one opens a one-button message dialog whose callbacks do nothing.
        verifyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogs.showMessageDialog(context, 0, "权威认证", context.getResources().getString(R.string.verify_tips), "确定", null, new ConfirmListener() {
                    @Override
                    public void confirm(String str) {}
                    @Override
                    public void cancel() {}
                });
            }
        });
        baozhangView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogs.showMessageDialog(context, 0, "交易保障", context.getResources().getString(R.string.baozhang_tips), "确定", null, new ConfirmListener() {
                    @Override
                    public void confirm(String str) {}
                    @Override
                    public void cancel() {}
                });
            }
        });
	}

	public void setBodyTeamData(KTeam team) {
        // A missing team or an empty team id hides the sponsor block instead of showing empty
        // data.
        if(team == null || StringUtils.isEmpty(team.getTeamId())) {
            teamView.setVisibility(View.GONE);
        } else {
            teamView.setVisibility(View.VISIBLE);
            teamView.setTeam(team);
		}
    }

    /**
     * On event 10044 this stops the collage auto-scroll on the UI thread and then unregisters
     * itself, so it acts once per registration.
     */
    private Observer observer = new Observer() {

		@Override
		public void onNotify(Object sender, int eventId, Object... args) {
			switch (eventId) {
			case 10044:
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						if (collageView != null)
							collageView.stopAutoScroll();
						EventCenter.getInstance().remove(observer);
					}
				}));
				break;
			}
		}
	};
	
	private void initView(Context context) {
		this.context = context;
		
		// The same params object sizes this view (full width, wrapped height, centred) and the
		// inflated root that is added to it.
		LinearLayout.LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		setOrientation(LinearLayout.VERTICAL);
		// Inflated without a parent, so addView applies lp as the root's layout params.
		LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_sucai_share_sign_up, null);
		LinearLayout registrationInfo = (LinearLayout) root.findViewById(R.id.ll_registration_info);
		collageView = (NTSignUpCollageView) root.findViewById(R.id.collage_view);
		
		tipsView = root.findViewById(R.id.view_tips);
		verifyView = root.findViewById(R.id.view_verify);
		baozhangView = root.findViewById(R.id.view_baozhang);
		
		registrationFrame = (FrameLayout) root.findViewById(R.id.sucai_registration_frame);
		timeText = (NTTextView) root.findViewById(R.id.tv_registration_time);
		deadlineText = (NTTextView) root.findViewById(R.id.tv_registration_deadline);
		addressText = (NTTextView) root.findViewById(R.id.tv_registration_address);
		feeText = (NTTextView) root.findViewById(R.id.tv_registration_fee);

		explainLayout = (LinearLayout) root.findViewById(R.id.ll_registration_explain);
		explainText = (NTTextView) root.findViewById(R.id.tv_registration_explain);
		hotlineLayout = (LinearLayout) root.findViewById(R.id.ll_hotline);
		hotlineText = (NTTextView) root.findViewById(R.id.tv_hotline);
		addressLayout = root.findViewById(R.id.ly_address);
		teamView = (NTTopicBodyTeamView) root.findViewById(R.id.view_team);
		
		addView(root, lp);
	}

	/**
	 * Inner listener that uses the enclosing view's context and shares mapDialog and
	 * currentMapListener with it.
	 */
	public class MapNavigateListener implements OnClickListener {

		private String address;
		
		public MapNavigateListener(String address) {
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			Logger.debug(TAG, "onGotBitmapOnThread()");

			String[] strings = new String[] { "使用高德地图导航", "使用百度地图导航" };

			// Set before the dialog check, so a dialog created by an earlier listener still
			// navigates with this listener's address.
			currentMapListener = this;
			if(mapDialog == null) {
				mapDialog = AlertDialogs.createItemDialog(context, "",
						strings, new SelectionListener() {
							@Override
							public void confirm(String str) {
								if ("使用高德地图导航".equals(str)) {
									currentMapListener.navigate(MAP_TYPE_AMAP);
								} else if ("使用百度地图导航".equals(str)) {
									currentMapListener.navigate(MAP_TYPE_BAIDU);
								}
							}

						}, null);
			}
			mapDialog.show();

		}

		/**
		 * Maps the type to a package, checks that the package is installed, then starts that app
		 * with the URL-encoded address. Any other type leaves pkgName null, which no installed
		 * package name equals, so the toast branch runs.
		 */
		protected void navigate(int mapType) {
			String pkgName = null;

			switch (mapType) {
			case MAP_TYPE_AMAP:
				pkgName = "com.autonavi.minimap";
				break;
			case MAP_TYPE_BAIDU:
				pkgName = "com.baidu.BaiduMap";
				break;
			}
			
			if (isAppInstalled(context, pkgName)) {
				Intent intent = null;
				try {
					switch (mapType) {
					case MAP_TYPE_AMAP:
						// Amap receives the address as the encoded addr query parameter, and the
						// intent is limited to the Amap package.
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewGeo?sourceApplication=softname&addr="+Uri.encode(address)));
						intent.setPackage("com.autonavi.minimap");
						break;
					
					case MAP_TYPE_BAIDU:
						 // The Baidu intent is parsed from an intent: URI whose fragment names the
						 // bdapp scheme and the package. A malformed URI throws
						 // URISyntaxException, which is logged, and nothing is launched.
						 intent = Intent.getIntent("intent://map/geocoder?address=" + Uri.encode(address) + "&src=yourCompanyName|yourAppName" +
						 		"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						break;
					}
					context.startActivity(intent);
				} catch (URISyntaxException e) {
					Logger.error("intent", e.getMessage());
				}
			} else {
				// The toast names Baidu only for MAP_TYPE_BAIDU; any other type names Amap.
				ToastUtil.show(context, "请先安装" + (mapType == MAP_TYPE_BAIDU ? "百度地图" : "高德地图"));
			}
		}

		/**
		 * Lists every installed package and looks for an exact name match. A null list counts as
		 * nothing installed.
		 */
		private boolean isAppInstalled(final Context context, String pkgName) {
			PackageManager pm = context.getPackageManager();

			List<PackageInfo> pinfo = pm
					.getInstalledPackages(0);
			List<String> pName = new ArrayList<String>();
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					pName.add(pinfo.get(i).packageName);
				}
			}
			return pName.contains(pkgName);
		}
	}
	
	public interface SignUpListener {
		public void onNotification(MyJoinAction action);
	}
	public void setOnSignUpTopic(SignUpListener callback) {
		this.signUpListener = callback;
	}
}
