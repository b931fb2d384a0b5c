/*
 * Shows the current user's profile as a ten-row list and lets the user edit it. Each edit replaces
 * the working copy `userInfo`, while `originalUserInfo` keeps the state the page opened with, so
 * the two can be compared when leaving. Some edits queue key/value pairs in `pendingPairs`, and
 * the save button sends them in one request. The avatar upload and the location lookup each send
 * their own request at once. `init` must read the intent extras before `initViews` builds the
 * list, and the adapter only exists once the label array has loaded on a pool thread.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.lqr.imagepicker.bean.ImageItem;
import com.belnora.zyj.R;
import com.belnora.zyj.clipImage.ClipImageActivity;
import com.belnora.zyj.ui.activity.EditAInfoActivity;
import com.belnora.zyj.ui.activity.EditBInfoActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class UserInfoPage extends BasePage {

	private static final String LOG_TAG = "MyInfoPage";
	public static final int MODE_PRIMARY = 1;
	public static final int MODE_SECONDARY = 2;
	/**
	 * Working copy that every edit rebuilds through its protobuf builder; it is what a
	 * user-initiated save returns through `finishWithResult`.
	 */
	private KModelBase.KUserInfo userInfo;
	/**
	 * Snapshot taken in `init`, compared field by field in `hasUnsavedChanges` and returned when
	 * the user leaves without saving; only a successful avatar upload changes it later.
	 */
	private KModelBase.KUserInfo originalUserInfo;
	/**
	 * Read from the intent extras; only its size reaches the adapter, and it is handed back
	 * unchanged, or as replaced by request code 2, in `finishWithResult`.
	 */
	private ArrayList<KModelBase.KOutpatient> outpatients;
	private CommonDialog discardDialog;
	private ListView listView;
	private UserInfoAdapter adapter;
	private String[] myInfoLabels;
	private String userId;
	private String[] techTitles;
	private String[] degrees;
	private String[] drugDegrees;
    private LoadingDialog uploadDialog;
    /**
     * Output file for the camera, set just before the camera starts and checked for existence when
     * request code 113 returns.
     */
    private String photoPath;
	private LoadingDialog saveDialog;
	/**
	 * Edits waiting for the next save, in the order they were made, so a field edited twice is
	 * sent twice with the later value last. The list is cleared only after a successful save.
	 */
	private ArrayList<KModelBase.KPair> pendingPairs = new ArrayList<>();
	/**
	 * Runs the adapter refresh on the UI thread, and only when the shown user's name matches the
	 * engine's current user. The page's own `userInfo` field is not replaced, so saving and change
	 * detection keep working on the local copy.
	 */
	private Observer userInfoObserver = new Observer() {
		@Override
		public void onNotify(Object fromObj, int what, Object... args) {
			// 10096: the current user's info was updated
			if (what == 10096) {
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						if (userInfo.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName())) {
							adapter.updateData(NetworkEngine.getInstance().getUserInfo());
						}
					}
				}));
			}
		}
	};
	/**
	 * Built once per page and passed to `LocationManager`; the callback only holds the page
	 * weakly.
	 */
	private LocationCallback locationCallback = new LocationCallback(this);


	public UserInfoPage(Context context) {
		super(context, R.layout.layout_my_info);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The right-hand save action runs only when `checkRequiredFields` passes, which here means
		// a non-empty nickname; otherwise a toast is shown and nothing is sent.
		TitleBar titleBar = new TitleBar(context, "个人资料", "保存", null, null, null, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkRequiredFields()) {
					saveUserInfo(true);
				} else {
					ToastUtil.show(context, "必填项不能为空");
				}
			}
		});
		// Returning true consumes the back click, so the title bar does nothing further whether
		// the discard dialog opens or the page finishes.
		titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onBackClicked() {
				if (hasUnsavedChanges()) {
					showDiscardDialog();
				} else {
					finishWithResult(originalUserInfo);
				}
				return true;
			}
		});
		titleBar.showRightText();
		titleBar.setRightTextColor(R.color.blue_text);
		return titleBar;
	}

	/**
	 * Sends `pendingPairs` plus the current tech title and degree, which are added on every call
	 * because their menu handlers set the fields without queuing pairs. With `showProgress` false
	 * the request runs silently and the page stays open. A failed save keeps the queued pairs, so
	 * a retry sends them again with another tech title and degree pair appended.
	 */
	private void saveUserInfo(final boolean showProgress) {
		Logger.debug(LOG_TAG, "toSaveUserInfo()");
		if (showProgress) {
			saveDialog = new LoadingDialog(context);
			saveDialog.setMessage("正在保存...");
			saveDialog.show();
		}
		addPair("KUserInfo.newTechTitle", userInfo.getNewTechTitle());
		addPair("KUserInfo.degree", userInfo.getDegree());
		ServerRequests.updateUserInfo(pendingPairs, new ServerRequests.ResponseCallback() {
			@Override
			public void onResponse(final int seq, final KCore.ECmd cmd, final int retCode, final int dataRetCode, final String dataRetString, final GeneratedMessage dataRet) {
				if (showProgress) {
					dismissSaveDialog();
				}
				// Success needs a zero transport code, a zero data code and a response body. The
				// body's own success flag is then checked after casting it to the update response
				// type.
				if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
					if (!((KModelBase.SCUpdateUserInfoV2) dataRet).getSucc()) {
						Logger.error(LOG_TAG, "toSaveUserInfo() succ is failed");
						if (showProgress) {
							ToastUtil.show(context, "保存失败，请重试");
						}
						return;
					}
					Logger.info(LOG_TAG, "toSaveUserInfo() succeed");
					pendingPairs.clear();
					if (showProgress) {
						ToastUtil.show(context, "保存成功");
					}
					// After a successful save the page fires event 10022 with no arguments and
					// asks the engine to reload the user, which in turn can deliver the update to
					// `userInfoObserver`.
					EventCenter.getInstance().notify(null, 10022, new Object[]{});
					NetworkEngine.getInstance().refreshUserInfo();
					if (showProgress) {
						finishWithResult(userInfo);
					}
				} else {
					Logger.error(LOG_TAG, "toSaveUserInfo() failed");
					if (showProgress) {
						ToastUtil.show(context, "保存失败，请重试" + "(" + retCode + "," + dataRetCode + "," + dataRetString + ")");
					}
				}
			}
		});
	}

	/**
	 * `saveDialog` is created only when `showProgress` is true, and this method is likewise only
	 * called in that case.
	 */
	private void dismissSaveDialog() {
		if (saveDialog.isShowing()) {
			saveDialog.dismiss();
		}
	}

	@Override
	protected void init(Intent intent) {
		// Extras from the show-id intent take precedence. The activity's own intent is read only
		// when no user id was found there, and it then overwrites all three fields.
		if (getBaseActivity().getShowIdItent() != null) {
			Logger.debug(LOG_TAG, "内部activity页面跳转");
			userId = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.id");
			userInfo = (KModelBase.KUserInfo) getBaseActivity().getShowIdItent().getExtras().get("KUserInfo");
			originalUserInfo = userInfo;
			outpatients = (ArrayList<KModelBase.KOutpatient>) getBaseActivity().getShowIdItent().getExtras().get("KOutpatientItemtList");
		}
		if (userId == null) {
			Logger.debug(LOG_TAG, "外部activity页面跳转");
			userId = getBaseActivity().getIntent().getExtras().getString("KUserId.id");
			userInfo = (KModelBase.KUserInfo) getBaseActivity().getIntent().getExtras().get("KUserInfo");
			originalUserInfo = userInfo;
			outpatients = (ArrayList<KModelBase.KOutpatient>) getBaseActivity().getIntent().getExtras().get("KOutpatientItemtList");
		}
		// The fields must be set before `super.init` and `initViews`, because building the list
		// reads `userInfo` and `outpatients`.
		super.init(intent);
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer is registered here and removed in onDestroy. Location updates are stopped
		// there too, so no callbacks reach a destroyed page.
		EventCenter.getInstance().addListener(10096, userInfoObserver);
	}

	@Override
	public void onDestroy() {
		EventCenter.getInstance().remove(userInfoObserver);
		LocationManager.getInstance().stopLocation();
		super.onDestroy();
	}

	private void initViews() {
		// The list gets an 8 dp top margin, converted to pixels for the current density, and no
		// dividers.
		listView = (ListView) view.findViewById(R.id.lv_my_info);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		params.topMargin = ImageUtils2.dpToPx(context, 8.0F);
		listView.setLayoutParams(params);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		view.findViewById(R.id.card_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openUserCard(context, userInfo.getUserName());
			}
		});
		// `loadStringArrays` must run before any click or bind that indexes `techTitles` or
		// `myInfoLabels`. Location starts only once fine-location permission is granted.
		loadStringArrays();
		bindItemClick();
        PermissionHelper.requestPermission(getBaseActivity(), "android.permission.ACCESS_FINE_LOCATION", new PermissionHelper.PermissionGrantListener() {
            @Override
            public void onGetPermisson() {
                LocationManager.getInstance().startLocation(locationCallback);
            }
        });
	}


	/**
	 * Static nested class with a weak reference, so a pending location result neither holds nor
	 * revives the page. Each use re-reads the reference, and a cleared reference skips the update.
	 */
	static class LocationCallback implements LocationManager.LocationListener {
		private final WeakReference<UserInfoPage> activityRef;

		private LocationCallback(UserInfoPage activity) {
			activityRef = new WeakReference<UserInfoPage>(activity);
		}

		@Override
		public void onLocationResult(ReverseGeoCodeResult result) {
			if (result == null || result.getAddressDetail() == null) {
				return;
			}
			Logger.debug(LOG_TAG, "handleLocationComplete()", result.getAddressDetail().province, result.getAddressDetail().city, result.getAddressDetail().district);
			// A result without both a province and a city is ignored; the district may be empty
			// and is not used for the update.
			if (StringUtils.isEmpty(result.getAddressDetail().province) || StringUtils.isEmpty(result.getAddressDetail().city)) {
				return;
			}
			String province = result.getAddressDetail().province;
			// One trailing province or city suffix character is dropped, so "广东省" becomes "广东" and
			// "深圳市" becomes "深圳", while a name without the suffix is kept whole.
			if (province.endsWith("省")) {
				province = province.substring(0, province.length() - 1);
			}
			String city = result.getAddressDetail().city;
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			String district = result.getAddressDetail().district;
			// only fill in the location when the user has not set a province yet
			if (activityRef.get() != null && StringUtils.isEmpty(activityRef.get().userInfo.getProvince())) {
				// The location fills in only an empty province, so a location the user chose is
				// never overwritten. The pairs are sent on their own, so edits queued so far stay
				// pending until the user saves or discards them.
				activityRef.get().userInfo = KModelBase.KUserInfo.newBuilder(activityRef.get().userInfo).setProvince(province).setCity(city).build();
				// Only `userInfo` changes here and `originalUserInfo` does not, so
				// `hasUnsavedChanges` then reports the filled-in location as a change.
				activityRef.get().adapter.updateData(activityRef.get().userInfo);
				ArrayList<KModelBase.KPair> pairs = new ArrayList<>();
				pairs.add(KModelBase.KPair.newBuilder().setKey("KUserInfo.province").setValue(province).build());
				pairs.add(KModelBase.KPair.newBuilder().setKey("KUserInfo.city").setValue(city).build());
				// This is a background save: no progress dialog and no toasts, and the page stays
				// open. Only a user-initiated save finishes the page.
				ServerRequests.updateUserInfo(pairs, new ServerRequests.ResponseCallback() {
					@Override
					public void onResponse(int seq, KCore.ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataRet) {
						Logger.debug(LOG_TAG, "handleLocationComplete()", retCode, dataRetCode);
					}
				});
			}
		}
	}

	/**
	 * Each row reads the text of its own value view, so edit screens start from the value shown on
	 * screen rather than from the model.
	 */
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NTTextView valueTextView = (NTTextView) view.findViewById(R.id.tv_value);
				handleItemClick(view, valueTextView, position);
			}
		});
	}

	/**
	 * The position selects the action and must stay aligned with the label order in
	 * `my_info_list`. Rows 1, 2, 5 and 6 open text editors whose results come back as request code
	 * 1. Rows 0, 3, 4, 7 and 8 use in-page menus or dialogs, and row 9 opens the card screen.
	 */
	private void handleItemClick(View itemView, final NTTextView valueTextView, int position) {
		String currentValue = valueTextView.getText().toString();
		Logger.debug(LOG_TAG, "nextStep()", currentValue, position);
		switch (position) {
			case 0:
				// Both choices request permissions first. The camera writes to a new timestamped
				// file in the upload directory (request 113), and the album pick returns as
				// request 112; both then lead to the crop step.
				AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"拍照", "从本地相册"}, new AlertDialogs.SelectionListener() {
					@Override
					public void confirm(String selection) {
						if (selection.equals("拍照")) {
							PermissionHelper.requestPermissions(getBaseActivity(), new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionGrantListener() {
                                @Override
                                public void onGetPermisson() {
                                    photoPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
                                    ImagePickerIntents.startCamera(getBaseActivity(), photoPath, 113);
                                }
                            });
						} else if (selection.equals("从本地相册")) {
							PermissionHelper.requestPermission(getBaseActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionHelper.PermissionGrantListener() {
                                @Override
                                public void onGetPermisson() {
                                    ImagePickerIntents.pickImage(getBaseActivity(), 112);
                                }
                            });
						}
					}
				}, null);
				break;
			case 1:
				// Extra "v1" carries the row label; `confirmUserInfo` later compares the returned
				// "v1" against the same labels to decide which field the returned "v2" value
				// updates.
				Intent nickNameIntent = new Intent(context, EditAInfoActivity.class);
				nickNameIntent.putExtra("v2", currentValue);
				nickNameIntent.putExtra("v3", "请在此处添加名字");
				nickNameIntent.putExtra("type.person.info.edit", 0);
				nickNameIntent.putExtra("KUserInfo", userInfo);
				nickNameIntent.putExtra("v1", myInfoLabels[1]);
				nickNameIntent.putExtra("v4", 203);
				nickNameIntent.putExtra("v5", 16);
				ActivityUtil.startActivityResult(getBaseActivity(), nickNameIntent, 1);
				break;
			case 2:
				Intent intent = new Intent(context, EditBInfoActivity.class);
				intent.putExtra("v2", currentValue);
				intent.putExtra("type.person.info.edit", 0);
				intent.putExtra("KUserInfo", userInfo);
				intent.putExtra("v1", myInfoLabels[2]);
				intent.putExtra("v4", 1);
				intent.putExtra("v3", "请在此添加个性签名");
				intent.putExtra("v5", 30);
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 1);
				break;
			case 3:
				AlertDialogs.showRadioMenu(getBaseActivity(), "", techTitles, new AlertDialogs.SelectionListener() {
					@Override
					public void confirm(String selection) {
						// Picking a tech title clears the degree, because the degree lists depend
						// on the title; neither value is queued here and both are added at save
						// time.
						userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setNewTechTitle(selection).setDegree("").build();
						adapter.updateData(userInfo);
					}
				}, null);
				break;
			case 4:
				// Only the first two tech titles have a degree list. Any other title leaves the
				// click without effect, matching the placeholder that `bindData` shows for them.
				if (userInfo.getNewTechTitle().equals(techTitles[0])) {
					AlertDialogs.showRadioMenu(getBaseActivity(), "", degrees, new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String selection) {
							// The text view is set directly instead of calling `updateData`; the
							// model change is sent at the next save through the degree pair that
							// `saveUserInfo` adds.
							valueTextView.setText(selection);
							userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setDegree(selection).build();
						}
					}, null);
				} else if (userInfo.getNewTechTitle().equals(techTitles[1])) {
					AlertDialogs.showRadioMenu(getBaseActivity(), "", drugDegrees, new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String selection) {
							valueTextView.setText(selection);
							userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setDegree(selection).build();
						}
					}, null);

				}
				break;
			case 5:
				Intent teacherIntent = new Intent(context, EditBInfoActivity.class);
				teacherIntent.putExtra("v2", currentValue);
				teacherIntent.putExtra("type.person.info.edit", 0);
				teacherIntent.putExtra("v1", myInfoLabels[5]);
				teacherIntent.putExtra("KUserInfo", userInfo);
				teacherIntent.putExtra("v3", "请在此处添加师承");
				teacherIntent.putExtra("v5", 500);
				ActivityUtil.startActivityResult(getBaseActivity(), teacherIntent, 1);
				break;
			case 6:
				Intent schoolIntent = new Intent(context, EditAInfoActivity.class);
				schoolIntent.putExtra("v2", currentValue);
				schoolIntent.putExtra("type.person.info.edit", 0);
				schoolIntent.putExtra("v1", myInfoLabels[6]);
				schoolIntent.putExtra("KUserInfo", userInfo);
				schoolIntent.putExtra("v3", "请在此处添加院校");
				schoolIntent.putExtra("v5", 100);
				ActivityUtil.startActivityResult(getBaseActivity(), schoolIntent, 1);
				break;
			case 7:
				AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"男", "女", "保密"}, new AlertDialogs.SelectionListener() {
					@Override
					public void confirm(String selection) {
						valueTextView.setText(selection);
						// Each of the three menu labels maps to one enum value, and the queued
						// pair carries the enum's wire number as a decimal string.
						KRegist.ESexType sexType;
						switch (selection) {
							case "男":
								sexType = KRegist.ESexType.EST_Male;
								break;
							case "女":
								sexType = KRegist.ESexType.EST_Female;
								break;
							case "保密":
								sexType = KRegist.ESexType.EST_OTHER;
								break;
							default:
								sexType = null;
						}
						userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setSexType(sexType).build();
						addPair("KUserInfo.sexType", sexType.getNumber() + "");
					}
				}, null);
				break;
			case 8:
				// The picker opens preselected with the current province and city. The chosen
				// district is ignored, and the row shows "province city" joined by one space.
				AddressPickerDialog dialog = new AddressPickerDialog(context);
				dialog.setSelection(userInfo.getProvince(), userInfo.getCity());
				dialog.show();
				dialog.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {
					@Override
					public void onClick(String province, String city, String district) {
						valueTextView.setText(province + " " + city);
						userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setProvince(province).setCity(city).build();
						addPair("KUserInfo.province", province);
						addPair("KUserInfo.city", city);
					}
				});
				break;
			case 9:
				ActivityUtil2.openMyCard(context, userInfo.getUserName());
				break;
			default:
		}
	}

	/**
	 * Wraps one edit as a key/value pair for the next save; keys use the "KUserInfo.field" form
	 * that the server update expects.
	 */
	private void addPair(String key, String value) {
		pendingPairs.add(KModelBase.KPair.newBuilder().setKey(key).setValue(value).build());
	}

	/**
	 * The three menu arrays load synchronously on the calling thread. The row labels load on a
	 * pool thread, and the adapter is created back on the UI thread, so `adapter` stays null until
	 * that posted task runs.
	 */
	private void loadStringArrays() {
		techTitles = ViewInflater.getResources(context).getStringArray(R.array.tech_title_list);
		degrees = ViewInflater.getResources(context).getStringArray(R.array.degree_list);
		drugDegrees = ViewInflater.getResources(context).getStringArray(R.array.drug_degree_list);
		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				myInfoLabels = ViewInflater.getResources(context).getStringArray(R.array.my_info_list);
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						// `outpatients` must be non-null at this point, since only its size is
						// taken.
						adapter = new UserInfoAdapter(myInfoLabels, userInfo, outpatients.size());
						listView.setAdapter(adapter);
					}
				}));
			}
		}));
	}

	/**
	 * The last argument passes 4 to the loader for every avatar shown on this page.
	 */
	private void loadAvatar(String relativeUrl, NtBorderImageView avatarIv) {
		GlideImageLoader.getInstance().loadRelativeImage(context, avatarIv, relativeUrl, 4);
	}

	/**
	 * Ten-row adapter whose row count comes from the label array, not from the user data. It keeps
	 * its own reference to the user, replaced through `updateData`.
	 */
	class UserInfoAdapter extends BaseAdapter {
		private String[] labels;
		private KModelBase.KUserInfo userInfo;
		private int outpatientCount;

		public UserInfoAdapter(String[] labels, KModelBase.KUserInfo userInfo, int outpatientCount) {
			this.labels = labels;
			this.userInfo = userInfo;
			this.outpatientCount = outpatientCount;
		}

		@Override
		public int getCount() {
			return labels != null ? labels.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return labels != null ? labels[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is passed in, and its child views
			// are cached in a holder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = SkinManager.getInstance().inflate(context, R.layout.layout_list_item_my_info, null);
				holder.nameView = (NTTextView) convertView.findViewById(R.id.tv_name);
				holder.avatarView = (NtBorderImageView) convertView.findViewById(R.id.iv_avatar);
				holder.valueView = (NTTextView) convertView.findViewById(R.id.tv_value);
				holder.asteriskView = (ImageView) convertView.findViewById(R.id.iv_asterisk_character);
				holder.numView = (NTTextView) convertView.findViewById(R.id.tv_num);
				holder.lineView = convertView.findViewById(R.id.line);
				holder.cardView = convertView.findViewById(R.id.card_ly);
				holder.editView = convertView.findViewById(R.id.edit_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(labels[position]);
			bindData(position, holder);
			return convertView;
		}

		/**
		 * Positions 0 to 9 follow the order of R.array.my_info_list, and must match the cases in
		 * handleItemClick and the label indexes used in confirmUserInfo. A null userInfo leaves
		 * only the label bound.
		 */
		public void bindData(int position, ViewHolder holder) {
			Logger.debug(LOG_TAG, "setData()");
			if (userInfo != null) {
				// The avatar row shows the image view and hides the text value, keeping its space
				// with INVISIBLE.
				if (position == 0) {
					holder.avatarView.setVisibility(View.VISIBLE);
					holder.avatarView.setCoverTyoe(2);
					holder.avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
					holder.valueView.setVisibility(View.INVISIBLE);
					if (userInfo.getAvatar() != null) {
						String relativeUrl = userInfo.getAvatar().getRelativeUrl();
						loadAvatar(relativeUrl, holder.avatarView);
					}
				}
				if (position == 1) {
					String nickName = userInfo.getNickName();
					if (!StringUtils.isEmpty(nickName)) {
						holder.valueView.setText(nickName);
					} else {
						holder.valueView.setText("");
					}
				}
				if (position == 2) {
					String shortIntro = userInfo.getShortIntro();
					if (!StringUtils.isEmpty(shortIntro)) {
						holder.valueView.setText(shortIntro);
					} else {
						holder.valueView.setText("");
					}
					holder.lineView.setVisibility(View.VISIBLE);
				}
				if (position == 3) {
					String newTechTitle = userInfo.getNewTechTitle();
					if (!StringUtils.isEmpty(newTechTitle)) {
						holder.valueView.setText(newTechTitle);
					} else {
						holder.valueView.setText("");
					}
				}
				if (position == 4) {
					String degree = userInfo.getDegree();
					// A degree is shown only for the first two tech titles; for any other title
					// the row shows "－－" as its value.
					if (userInfo.getNewTechTitle().equals(techTitles[0]) || userInfo.getNewTechTitle().equals(techTitles[1])) {
						if (!StringUtils.isNullOrEmpty(degree)) {
							holder.valueView.setText(degree);
						} else {
							holder.valueView.setText("");
						}
					} else {
						holder.valueView.setText("－－");
					}

				}
				if (position == 5) {
					String myTeacher = userInfo.getMyTeacher();
					if (!StringUtils.isEmpty(myTeacher)) {
						holder.valueView.setText(myTeacher);
					} else {
						holder.valueView.setText("");
					}

				}
				if (position == 6) {
					String mySchool = userInfo.getMySchool();
					if (!StringUtils.isEmpty(mySchool)) {
						holder.valueView.setText(mySchool);
					} else {
						holder.valueView.setText("");
					}
					holder.lineView.setVisibility(View.VISIBLE);
				}
				if (position == 7) {
					KRegist.ESexType sexType = userInfo.getSexType();
					if (sexType == KRegist.ESexType.EST_Male) {
						holder.valueView.setText("男");
					} else if (sexType == KRegist.ESexType.EST_Female) {
						holder.valueView.setText("女");
					} else if (sexType == KRegist.ESexType.EST_OTHER) {
						holder.valueView.setText("保密");
					}
				}
				if (position == 8) {
					// An empty province and city still produce a single space.
					holder.valueView.setText(userInfo.getProvince() + " " + userInfo.getCity());
				}
				// The last row hides the edit view and shows the divider and the card view
				// instead.
				if (position == 9) {
					holder.editView.setVisibility(View.GONE);
					holder.lineView.setVisibility(View.VISIBLE);
					holder.cardView.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Replaces the shown user and redraws every visible row; this is the single refresh path
		 * for all edits.
		 */
		public void updateData(KModelBase.KUserInfo userInfo) {
			Logger.debug(LOG_TAG, "updateData()");
			this.userInfo = userInfo;
			notifyDataSetChanged();
		}

		public void setOutpatientCount(int outpatientCount) {
			this.outpatientCount = outpatientCount;
			notifyDataSetChanged();
		}

		class ViewHolder {
			public NTTextView nameView;
			public NtBorderImageView avatarView;
			public NTTextView valueView;
			public ImageView asteriskView;
			public NTTextView numView;
			public View lineView;
			public View cardView;
			public View editView;
		}


	}

	/**
	 * Maps a returned label to one of four text fields by comparing it with `myInfoLabels` entries
	 * 1, 2, 5 and 6, updates the working copy, queues the matching pair and refreshes the list.
	 */
	private void confirmUserInfo(final String label, final String value) {
		Logger.debug(LOG_TAG, "confirmUserInfo()", label, value);
		if (label.equals(myInfoLabels[1])) {
			Logger.debug(LOG_TAG, "confirmUserInfo()", myInfoLabels[1]);
			userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setNickName(value).build();
			addPair("KUserInfo.nickName", value);
		} else if (label.equals(myInfoLabels[2])) {
			Logger.debug(LOG_TAG, "confirmUserInfo()", myInfoLabels[2]);
			userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setShortIntro(value).build();
			addPair("KUserInfo.shortIntro", value);
		} else if (label.equals(myInfoLabels[5])) {
			Logger.debug(LOG_TAG, "confirmUserInfo()", myInfoLabels[5]);
			userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setMyTeacher(value).build();
			addPair("KUserInfo.myTeacher", value);
		} else if (label.equals(myInfoLabels[6])) {
			Logger.debug(LOG_TAG, "confirmUserInfo()", myInfoLabels[6]);
			userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setMySchool(value).build();
			addPair("KUserInfo.mySchool", value);
		} else {
			userInfo = null;
		}
		adapter.updateData(userInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(LOG_TAG, "onActivityResult()");
		// -1 is the platform's `RESULT_OK`; any other result, including a cancel, is handled only
		// in the 1004 branch below.
		if (-1 == resultCode) {
			switch (requestCode) {
				// result of the text edit activities
				case 1:
					if (data == null) return;
					Logger.debug(LOG_TAG, "onActivityResult()", 1);
					confirmUserInfo((String) data.getExtras().get("v1"),
							(String) data.getExtras().get("v2"));
					break;
				case 2:
					if (data == null) return;
					Logger.debug(LOG_TAG, "onActivityResult()", 2);
					// The returned list replaces the page's list, and only its size is passed on
					// to the adapter.
					outpatients = (ArrayList<KModelBase.KOutpatient>) data.getExtras().get("KOutpatientItemtList");
					adapter.setOutpatientCount(outpatients.size());
					break;
				// result of cropping the avatar
				case 14:
					if (data != null) {
						uploadDialog = new LoadingDialog(context);
						uploadDialog.setMessage("正在导入图片");
						uploadDialog.show();
						String path = (String) data.getExtras().get("v1");
						Logger.debug(LOG_TAG, "uploadCoverImage()", path);
						// The cropped file is uploaded with `deleteSource` true, so it is deleted
						// after a successful upload.
						uploadCoverImage(path, true);
					}
					break;
				// image picked from the album
				case 112:
					if (data == null) return;
					Logger.info(LOG_TAG, "onActivityResult()", "REQUEST_CODE_CAPTURE_CAMEIA");
					handleSystemImage(data);
					break;
				// photo taken with the camera
				case 113:
					Logger.info(LOG_TAG, "onActivityResult()", "REQUEST_CODE_CAPTURE_CAMEIA");
					if (!FileUtils.exists(photoPath)) {
						Logger.warn(LOG_TAG, "handleSYSCamera()");
						return;
					}
					// The camera file is cropped with `deleteSource` false, so the crop screen is
					// told to keep the original.
					cropImage(photoPath, false);
					break;
				default:
					break;
			}
		} else if (1004 == resultCode) {
            // The first selected item is uploaded as it is, without the crop step, and with
            // `deleteSource` true that file is deleted after a successful upload.
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getExtras().get("extra_result_items");
                if (images != null && images.size() > 0) {
                    uploadDialog = new LoadingDialog(context);
                    uploadDialog.setMessage("正在导入图片");
                    uploadDialog.show();
                    String path = images.get(0).path;
                    Logger.debug(LOG_TAG, "uploadCoverImage()", path);
                    uploadCoverImage(path, true);
                }
            }
        }
	}

	@Override
	public boolean onBackPressed() {
		// The result of `super.onBackPressed()` is ignored; the page always consumes the press and
		// either asks to discard or finishes with the original data.
		super.onBackPressed();
		Logger.debug(LOG_TAG, "onBackPressed()");
		if (hasUnsavedChanges()) {
			showDiscardDialog();
		} else {
			finishWithResult(originalUserInfo);
		}
		return true;
	}


	/**
	 * Only the nickname decides the result; the other getters are called but their values are not
	 * used.
	 */
	private boolean checkRequiredFields() {
		Logger.debug(LOG_TAG, "requiredNotNull()");
		userInfo.getAvatar().getRelativeUrl();
		String nickName = userInfo.getNickName();
		userInfo.getNewTechTitle();
		userInfo.getGoodAt();
		if (!StringUtils.isEmpty(nickName)) {
			Logger.debug(LOG_TAG, "requiredNotNull()", true);
			return true;
		}
		Logger.debug(LOG_TAG, "requiredNotNull()", false);
		return false;
	}

	private boolean hasUnsavedChanges() {
		String nickName1 = originalUserInfo.getNickName();
		String shortIntro1 = originalUserInfo.getShortIntro();
		String newTechTitle1 = originalUserInfo.getNewTechTitle();
		String degree1 = originalUserInfo.getDegree();
		String myTeacher1 = originalUserInfo.getMyTeacher();
		String mySchool1 = originalUserInfo.getMySchool();
		int sexType1 = originalUserInfo.getSexTypeValue();
		String province1 = originalUserInfo.getProvince();
		String city1 = originalUserInfo.getCity();
		String nickName2 = userInfo.getNickName();
		String shortIntro2 = userInfo.getShortIntro();
		String newTechTitle2 = userInfo.getNewTechTitle();
		String degree2 = userInfo.getDegree();
		String myTeacher2 = userInfo.getMyTeacher();
		String mySchool2 = userInfo.getMySchool();
		int sexType2 = userInfo.getSexTypeValue();
		String province2 = userInfo.getProvince();
		String city2 = userInfo.getCity();
		// Nine fields are compared, with the sex type compared by its wire value. The avatar is
		// not among them.
		if (!nickName1.equals(nickName2) ||
				!shortIntro1.equals(shortIntro2) ||
				!newTechTitle1.equals(newTechTitle2) ||
				!degree1.equals(degree2) ||
				!myTeacher1.equals(myTeacher2) ||
				!mySchool1.equals(mySchool2) ||
				sexType2 != sexType1 ||
				!province1.equals(province2) ||
				!city1.equals(city2)) {
			return true;
		}
		return false;
	}

	/**
	 * One dialog instance is reused, and its message and both button handlers are set again on
	 * every show.
	 */
	private void showDiscardDialog() {
		Logger.debug(LOG_TAG, "showDeleteTipsDialog()");
		if (discardDialog == null) {
			discardDialog = new CommonDialog(context);
		}
		discardDialog.setTitleIcon(-1);
		discardDialog.setMessage("放弃本次修改？");
		// Discarding returns `originalUserInfo`, so the caller gets the state before this visit's
		// unsaved edits; edits already sent, such as the avatar or the location, are not undone on
		// the server.
		discardDialog.setButtonTwo("放弃", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDiscardDialog();
				finishWithResult(originalUserInfo);
			}
		});
		discardDialog.setButtonOne("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDiscardDialog();
			}
		});
		discardDialog.show();
	}

	private void dismissDiscardDialog() {
		if (discardDialog != null) {
			if (discardDialog.isShowing()) {
				discardDialog.dismiss();
			}
		}
	}

	/**
	 * Returns the given user and the current outpatient list with `RESULT_OK` (-1), then finishes
	 * the host activity; both the save path and the back paths end here.
	 */
	private void finishWithResult(KModelBase.KUserInfo userInfo) {
		Intent i = new Intent();
		i.putExtra("KUserInfo", userInfo);
		i.putExtra("KOutpatientItemtList", outpatients);
		getBaseActivity().setResult(-1, i);
		getBaseActivity().finish();
	}

	private void dismissUploadDialog() {
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	/**
	 * Runs on a pool thread because it queries the content resolver and may decode a bitmap; any
	 * result is handed to `cropImage`, which posts back to the UI thread.
	 */
	private void handleSystemImage(final Intent intent) {
		ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				Uri originalUri = intent.getData();
				String[] proj = {"_data"};
				ContentResolver resolver = getBaseActivity().getContentResolver();
				// Asks for the "_data" column, which gives a file path on providers that offer
				// one; a null cursor switches to the stream fallback.
				Cursor cursor = resolver.query(originalUri, proj, null, null, null);
				String imagePath = null;
				if (cursor == null) {
					// no media path available: decode the stream and save it to a local file
					originalUri = intent.getData();
					Bitmap bm = null;
					try (InputStream in = resolver.openInputStream(originalUri)) {
						bm = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
						Logger.error(LOG_TAG, "handleSystemImage()", e.toString());
					}
					if (bm != null) {
						Logger.debug(LOG_TAG, "handleSystemImage()", bm.getWidth(), bm.getHeight());
						// The decoded bitmap is written to the upload directory under a
						// millisecond timestamp name, and the in-memory bitmap is recycled once
						// written.
						imagePath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bm, System.currentTimeMillis() + ".jpg");
						Logger.debug(LOG_TAG, "handleSystemImage()", imagePath);
						bm.recycle();
					}
				} else {
					try {
						// An empty cursor or a missing column yields a -1 index and thus a null
						// path, which fails the check below.
						int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(proj[0]) : -1;
						imagePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					} finally {
						cursor.close();
					}
					Logger.debug(LOG_TAG, "handleSystemImage()", imagePath);
				}
				// `showSafely` is used because this runs off the UI thread; the upload dialog is
				// dismissed in case one is open.
				if (StringUtils.isNullOrEmpty(imagePath)) {
					ToastUtil.showSafely(context, "获取图片失败");
					dismissUploadDialog();
					return;
				}
				cropImage(imagePath, false);
			}
		}));
	}

	/**
	 * This posts to the UI thread because handleSystemImage calls it from a pool thread. Request
	 * code 14 routes the crop result back to onActivityResult.
	 */
	private void cropImage(final String path, final boolean deleteSource) {
		Logger.debug(LOG_TAG, "cropImage()", path, deleteSource);
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, ClipImageActivity.class);
				intent.putExtra("v1", path);
				intent.putExtra("v2", deleteSource);
				intent.putExtra("v3", 1.0);
				intent.putExtra("v4", "裁剪头像");
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 14);
			}
		}));
	}
	/**
	 * Uploads the file first and then sends only the avatar's relative URL as a separate update.
	 * Each failure path shows a toast and closes the upload dialog, while success closes it only
	 * after the new image has loaded.
	 */
	private void uploadCoverImage(final String path, final boolean deleteSource) {
		BitmapCacheManager.uploadBitmapPath2(0L, path, new CommonEngine.UploadCallback() {
			@Override
			public void onUploaded(final long uploadId, final int retCode, final int dataRetCode, final String dataRetString, final String id, final String relativeUrl, final String absoluteUrl, final KCore.KFileUrl dataRet) {
				// The source file is deleted only after an upload that succeeded, and only when
				// the caller asked for it.
				if (retCode == 0 && dataRetCode == 0) {
					if (deleteSource) {
						FileUtils.delete(path);
					}
					Logger.debug(LOG_TAG, "handleSystemImage()", "id", id, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);
					KCore.KFileUrl avatarUrl = KCore.KFileUrl.newBuilder().setRelativeUrl(relativeUrl).build();
					ArrayList<KModelBase.KPair> pairs = new ArrayList<>();
					pairs.add(KModelBase.KPair.newBuilder().setKey("KUserInfo.avatar.relativeUrl").setValue(relativeUrl).build());
					ServerRequests.updateUserInfo(pairs, new ServerRequests.ResponseCallback() {
						@Override
						public void onResponse(int seq, KCore.ECmd cmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataRet) {
							if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
								if (!((KModelBase.SCUpdateUserInfoV2) dataRet).getSucc()) {
									Logger.error(LOG_TAG, "toSaveUserInfo() succ is failed");
									ToastUtil.show(context, "个人资料保存失败" + dataRetString);
									dismissUploadDialog();
									return;
								}
								Logger.info(LOG_TAG, "toSaveUserInfo() succeed");
								EventCenter.getInstance().notify(null,
										10022,
										new Object[]{});
								NetworkEngine.getInstance().refreshUserInfo();
								// The avatar is saved to the server on its own request, so the new
								// avatar is set on both copies and other edits stay pending.
								// hasUnsavedChanges does not compare avatars, and this keeps the
								// back button from treating an uploaded avatar as a pending edit.
								originalUserInfo = KModelBase.KUserInfo.newBuilder(originalUserInfo).setAvatar(avatarUrl).build();
								userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setAvatar(avatarUrl).build();
								// The image is loaded on the UI thread, and the list refreshes
								// only when the loader returns a bitmap; a null result leaves the
								// dialog open.
								ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
									@Override
									public void run() {
										GlideImageLoader.getInstance().loadRelativeBitmap(context, relativeUrl, 4, new SimpleTarget() {
											@Override
											public void onResourceReady(Object resource, GlideAnimation transition) {
												// Forwards the raw target callback to a typed
												// method, casting the loaded resource to `Bitmap`.
												onBitmapReady((Bitmap) resource, transition);
											}

											public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
												if (resource == null) return;
												dismissUploadDialog();
												adapter.updateData(userInfo);
											}
										});

									}
								}));
							} else {
								Logger.error(LOG_TAG, "toSaveUserInfo() failed");
								ToastUtil.show(context, "个人资料保存失败" + dataRetString);
								dismissUploadDialog();
							}
						}
					});
				} else {
					Logger.error(LOG_TAG, "handleSystemImage()",
							"retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
					ToastUtil.show(context, "导入图片失败");
					dismissUploadDialog();
				}
			}
		});
	}
}
