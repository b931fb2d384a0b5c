/*
 * Edits the basic resume profile and saves it to the server. init takes the existing KBase from
 * the activity intent. onCreate binds the views, loads the option arrays, fills every field from
 * that KBase and builds the birthday, city and work-time pickers. Taps on rows open pickers or
 * menus that write display text into the fields; avatar changes come back through
 * onActivityResult, are uploaded off the UI thread, and end in avatarUrl on the UI thread. The
 * title bar's right action runs submitBaseInfo, which validates the fields, builds a new KBase and
 * hands it to SaveCallback, which closes the page on success.
 */
package com.belnora.zyj.ui.page;

import unnamed.GlideImageLoader;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelRecruit;

import uilib.components.NTEditText;
import uilib.components.NtBorderImageView;

import unnamed.AddressPickerDialog;
import unnamed.AlertDialogs;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.CommonEngine;
import unnamed.PageUtil;
import unnamed.DateUtil;
import unnamed.EventCenter;
import unnamed.FileUtils;
import unnamed.PriceFormatter;
import unnamed.ImagePickerIntents;
import unnamed.LoadingDialog;
import unnamed.NetworkEngine;
import unnamed.OptionsPicker;
import unnamed.PermissionHelper;
import unnamed.SkinManager;
import unnamed.ServerRequests;
import unnamed.StringUtils;
import unnamed.ViewInflater;
import unnamed.ToastUtil;
import unnamed.TitleBar;

public class CompleteBasicInfoPage extends BasePage {
	
	@BindView(R.id.ll_avatar_select)
	LinearLayout mLinearLayoutAvatarSelect;
    @BindView(R.id.iv_avatar)
    NtBorderImageView mNtBorderImageViewAvatar;
    @BindView(R.id.ll_title)
    LinearLayout mLinearLayoutTitle;
    @BindView(R.id.ll_title_select)
    LinearLayout mLinearLayoutTitleSelect;
    @BindView(R.id.view_title_line)
    View mViewTitleLine;
    @BindView(R.id.et_name)
    NTEditText mNTEditTextName;
    @BindView(R.id.ll_sex_select)
    LinearLayout mLinearLayoutSexSelect;
    @BindView(R.id.et_sex)
    NTEditText mNTEditTextSex;
    @BindView(R.id.ll_birthday_select)
    LinearLayout mLinearLayoutBirthdaySelect;
    @BindView(R.id.et_birthday)
    NTEditText mNTEditTextBirthday;
    @BindView(R.id.et_phone)
    NTEditText mNTEditTextPhone;
    @BindView(R.id.et_mail)
    NTEditText mNTEditTextMail;
    @BindView(R.id.ll_city_select)
    LinearLayout mLinearLayoutCitySelect;
    @BindView(R.id.et_city)
    NTEditText mNTEditTextCity;
    @BindView(R.id.ll_work_time_select)
    LinearLayout mLinearLayoutWorkTimeSelect;
    @BindView(R.id.et_work_time)
    NTEditText mNTEditTextWorkTime;
    @BindView(R.id.ll_train_select)
    LinearLayout mLinearLayoutTrainSelect;
    @BindView(R.id.et_train)
    NTEditText mNTEditTextWorkTrain;
    @BindView(R.id.ll_identity_select)
    LinearLayout mLinearLayoutIdentitySelect;
    @BindView(R.id.et_identity)
    NTEditText mNTEditTextIdentity;
    @BindView(R.id.ll_marriage_select)
    LinearLayout mLinearLayoutMarriageSelect;
    @BindView(R.id.et_marriage)
    NTEditText mNTEditTextMarriage;
    @BindView(R.id.et_title)
    NTEditText mNTEditTextTitle;
    
    /**
     * Created on first use and reused for every save; SaveCallback hides it on both success and
     * failure.
     */
    private LoadingDialog loadingDialog;
    private OptionsPicker workTimePicker;
    /**
     * Replaced with a new dialog at the start of each avatar import, so hideImportDialog acts on
     * the most recent one.
     */
    private LoadingDialog importDialog;
    private AddressPickerDialog cityPicker;
    private OptionsPicker birthdayPicker;
    /**
     * Identity options. Entries 0 and 1 are the two identities that reveal the title row, and they
     * select degreeOptions and drugDegreeOptions respectively as its choices.
     */
    private String[] techTitleOptions;
    private String[] degreeOptions;
    private String[] drugDegreeOptions;
    
    /**
     * Set only by the birthday picker's confirm callback.
     */
    private Date birthday;
    /**
     * The profile loaded in init. It seeds the form and the birthday picker's start position, and
     * submit does not overwrite it.
     */
    private KModelRecruit.KBase baseInfo;
    
    /**
     * Server URL of the current avatar. It is seeded from baseInfo, replaced after each successful
     * upload, and must be non-empty for submit to proceed.
     */
    private String avatarUrl;
    
	public CompleteBasicInfoPage(Context context) {
        super(context, R.layout.layout_complete_basic_info);
    }
    
    @Override
    public BaseTitleBar createTitleBar() {
    	// The right-hand text action runs submitBaseInfo.
    	TitleBar titleBar = new TitleBar(context, "基本资料", "完成", null, null, null, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBaseInfo();
			}
		});
    	titleBar.enableRightText();
    	titleBar.setRightTextColorRes(R.color.blue_text);
    	return titleBar;
    }
    
    /**
     * Reads every field as text, checks them in a fixed order and stops at the first empty one
     * with a toast naming it. Choice fields hold display labels, and PriceFormatter turns them
     * back into model values only when the KBase is built. Example: with an avatar set but an
     * empty name and an empty phone, only the name toast shows and nothing is sent.
     */
    private void submitBaseInfo() {
    	String name = mNTEditTextName.getText().toString();
    	KRegist.ESexType sex = PriceFormatter.parseSexType(mNTEditTextSex.getText().toString());
    	
    	// No local baseInfo exists yet at this point, so this reads the field loaded in init. If
    	// the birthday picker was never confirmed, the previously saved birth time is sent
    	// unchanged.
    	long birth = birthday!=null?birthday.getTime():baseInfo.getBirth();
    	String phone = mNTEditTextPhone.getText().toString();
    	String email = mNTEditTextMail.getText().toString();
    	String city = mNTEditTextCity.getText().toString();
    	String year = mNTEditTextWorkTime.getText().toString();
    	String cultural = mNTEditTextWorkTrain.getText().toString();
    	String title = mNTEditTextTitle.getText().toString();
    	String newTitle = mNTEditTextIdentity.getText().toString();
    	String marriage = mNTEditTextMarriage.getText().toString();
    	
    	if (StringUtils.isEmpty(avatarUrl)){
    		ToastUtil.show(context, "请选择头像");
    		return;
    	}
    	if (StringUtils.isEmpty(name)){
    		ToastUtil.show(context, "请输入真实姓名");
    		return;
    	}
    	if (StringUtils.isEmpty(mNTEditTextSex.getText().toString())){
    		ToastUtil.show(context, "请选择性別");
    		return;
    	}
    	if (StringUtils.isEmpty(mNTEditTextBirthday.getText().toString())){
    		ToastUtil.show(context, "请选择生日");
    		return;
    	}
    	if (StringUtils.isEmpty(phone)){
    		ToastUtil.show(context, "请填写手机");
    		return;
    	}
    	if (StringUtils.isEmpty(email)){
    		ToastUtil.show(context, "请填写邮箱");
    		return;
		}
    	if (StringUtils.isEmpty(city)){
    		ToastUtil.show(context, "请选择所在城市");
    		return;
		}
    	if (StringUtils.isEmpty(year)){
    		ToastUtil.show(context, "请选择工作年限");
    		return;
		}
    	if (StringUtils.isEmpty(cultural)){
    		ToastUtil.show(context, "请选择是否规培");
    		return;
		}
    	if (StringUtils.isEmpty(newTitle)){
    		ToastUtil.show(context, "请选择身份");
    		return;
		}
    	// The title is required only while its row is visible. If the identity is any option other
    	// than the first two, the row is hidden, title holds the empty string set by fillBaseInfo
    	// or the identity menu, and the KBase is sent with an empty degree.
    	if (mLinearLayoutTitle.getVisibility()==View.VISIBLE && StringUtils.isEmpty(title)){
    		ToastUtil.show(context, "请选择职称");
    		return;
		}
    	if (StringUtils.isEmpty(marriage)){
    		ToastUtil.show(context, "请选择婚姻状况");
    		return;
		}
    	
    	// This local KBase shadows the field, so the loaded profile keeps its values; only the
    	// request and the callback see the new ones.
    	KModelRecruit.KBase baseInfo = KModelRecruit.KBase.newBuilder()
    			.setAvatar(avatarUrl)
    			.setNickName(name)
    			.setSexType(sex)
    			.setBirth(birth)
    			.setPhone(phone)
    			.setEmail(email)
    			.setCity(city)
    			.setWorkYear(PriceFormatter.parseWorkYear(year))
    			.setCulture(PriceFormatter.parseCulture(cultural))
    			.setNewTechTitle(newTitle)
    			.setDegree(title)
    			.setMarriage(PriceFormatter.parseMarriage(marriage))
    			.build();
    	
    	// 保存基本信息
    	showLoadingDialog();
		// SaveCallback hides the loading dialog on both outcomes and keeps the page only weakly,
		// so a request still running after the page is gone does not touch it.
		ServerRequests.updateResume(KModelRecruit.EMethod.EMD_Add, KModelRecruit.EResumeModel.ERM_Base, baseInfo.toByteString(), new SaveCallback(this, baseInfo));
    }
    
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so both callbacks can
     * call it unconditionally.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
	@Override
    public void init(Intent intentFromActivity) {
    	// The intent from getShowIdItent takes precedence over the activity's own intent.
    	// onCreate and submitBaseInfo dereference baseInfo without a null check, so "v1" must
    	// hold a KBase.
    	if (getBaseActivity().getShowIdItent() != null) {
    		baseInfo = (KModelRecruit.KBase) (getBaseActivity().getShowIdItent().getExtras().get("v1"));
    	}
    	else 
    		baseInfo = (KModelRecruit.KBase) getBaseActivity().getIntent().getExtras().get("v1");
    	super.init(intentFromActivity);
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onCreate(Bundle savedState) {
    	// Order matters here. The views must be bound before anything touches them, and the three
    	// option arrays must be loaded before fillBaseInfo, which compares the saved identity
    	// against techTitleOptions[0] and [1]; that array therefore needs at least two entries.
    	super.onCreate(savedState);
    	ButterKnife.bind(this, view);
    	
    	mNtBorderImageViewAvatar.setCoverTyoe(2);
    	
    	techTitleOptions = ViewInflater.getResources(context).getStringArray(R.array.tech_title_list);
    	degreeOptions = ViewInflater.getResources(context).getStringArray(R.array.degree_list);
    	drugDegreeOptions = ViewInflater.getResources(context).getStringArray(R.array.drug_degree_list);
    	
    	// The pickers are built after the form is filled, and the birthday picker starts at the
    	// saved birth time.
    	fillBaseInfo(baseInfo);
    	// 初始化生日时间选择控件
    	showBirthdayPicker(baseInfo.getBirth());
    	// 初始化城市控件
    	setupCityPicker();
    	// 初始化工作时间控件
    	setupWorkTimePicker();
    }

	/**
	 * Copies each KBase value into its field, turning enum values into labels with PriceFormatter
	 * so that submit can parse them back. avatarUrl is seeded here, which lets an unchanged avatar
	 * pass submit's check.
	 */
	private void fillBaseInfo(KModelRecruit.KBase baseInfo) {
		GlideImageLoader.getInstance().loadRelativeImage(context, mNtBorderImageViewAvatar, baseInfo.getAvatar(), 4);
    	avatarUrl = baseInfo.getAvatar();
    	mNTEditTextName.setText(baseInfo.getNickName());
    	mNTEditTextSex.setText(PriceFormatter.sexTypeText(baseInfo.getSexType()));
    	mNTEditTextBirthday.setText(DateUtil.formatTime(baseInfo.getBirth(), "yyyy-MM-dd"));
    	mNTEditTextPhone.setText(baseInfo.getPhone());
    	mNTEditTextMail.setText(baseInfo.getEmail());
    	mNTEditTextCity.setText(baseInfo.getCity());
    	mNTEditTextWorkTime.setText(PriceFormatter.workYearText(baseInfo.getWorkYear()));
    	mNTEditTextWorkTrain.setText(PriceFormatter.cultureText(baseInfo.getCulture()));
    	mNTEditTextIdentity.setText(baseInfo.getNewTechTitle());
    	// Example: a saved identity equal to techTitleOptions[1] shows the row with the saved
    	// degree. Any other value hides the row and blanks the title, so submit skips the title
    	// check.
    	if (baseInfo.getNewTechTitle().equals(techTitleOptions[0]) || baseInfo.getNewTechTitle().equals(techTitleOptions[1])) {
    		mNTEditTextTitle.setText(baseInfo.getDegree());
    		mLinearLayoutTitle.setVisibility(View.VISIBLE);
    		mViewTitleLine.setVisibility(View.VISIBLE);
    	}
    	else {
    		mNTEditTextTitle.setText("");
    		mLinearLayoutTitle.setVisibility(View.GONE);
    		mViewTitleLine.setVisibility(View.GONE);
    	}
    	mNTEditTextMarriage.setText(PriceFormatter.marriageText(baseInfo.getMarriage()));
	}

	/**
	 * The picker opens preselected on the province and city from NetworkEngine's user info, not on
	 * the saved profile city. The confirmed district is ignored: picking province P and city C
	 * writes "P-C", and that text is what submit sends as the city.
	 */
	private void setupCityPicker() {
		cityPicker = new AddressPickerDialog(context);
		String defaultProvince = NetworkEngine.getInstance().getUserInfo().getProvince();
		String defaultCity = NetworkEngine.getInstance().getUserInfo().getCity();
		cityPicker.setSelection(defaultProvince, defaultCity);
		cityPicker.setDistrictInitialized(true);
		cityPicker.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {
			@Override
			public void onClick(String province, String city,String district) {
				// 填充文字
				mNTEditTextCity.setText(province+"-"+city);
			}
		});
	}
    
    /**
     * Each field is registered twice, once as its row and once as its text field, and both ids
     * share one case, so a tap on either opens the same chooser. Chosen labels go straight into
     * the text fields, and nothing is parsed until submit.
     */
    @OnClick({R.id.ll_avatar_select, R.id.iv_avatar, R.id.ll_sex_select, R.id.et_sex,
    		R.id.ll_birthday_select, R.id.et_birthday, R.id.ll_city_select, R.id.et_city,
    		R.id.ll_work_time_select, R.id.et_work_time, R.id.ll_train_select, R.id.et_train,
    		R.id.ll_identity_select, R.id.et_identity, R.id.ll_title_select, R.id.et_title,
    		R.id.ll_marriage_select, R.id.et_marriage})
    public void onClick(View view) {
    	switch (view.getId()) {
    	case R.id.iv_avatar:
    	case R.id.ll_avatar_select: {
    		// The menu has an empty title and two options. The first asks for camera and storage
    		// permission and starts the camera; the second asks only for storage and opens the
    		// gallery. Both results return through onActivityResult.
    		AlertDialogs.showRadioMenu(getBaseActivity(),"",new String[]{"拍照", "从本地相册"},
					new AlertDialogs.SelectionListener() {

			@Override
			public void confirm(String big) {
				if (big.equals("拍照")) {
					PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionGrantListener() {
						@Override
						public void onGetPermisson() {
							// The output path is kept in a field because the result for request
							// 113 is handled by reading this path rather than the returned intent.
							// The timestamp name keeps successive captures apart.
							capturedPhotoPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
                    		ImagePickerIntents.startCamera(getBaseActivity(), capturedPhotoPath, 113);
						}
					});
				}
				else if (big.equals("从本地相册")) {
					PermissionHelper.requestPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionGrantListener() {
						@Override
						public void onGetPermisson() {

							// Request code 112 routes the gallery result to handlePickedImage in
							// onActivityResult.
							ImagePickerIntents.pickImage(getBaseActivity(), 112);
						}
					});
				}

			}
		}, null);
    		break;
    	}
    	case R.id.ll_sex_select:
    	case R.id.et_sex:
    		AlertDialogs.showRadioMenu(context,"请选择性别",new String[]{"男", "女"},
					new AlertDialogs.SelectionListener() {
    			@Override
    			public void confirm(String big) {
    				mNTEditTextSex.setText(big);
    			}
    		}, null);
    		break;
    	case R.id.ll_work_time_select:
    	case R.id.et_work_time:
    		// Both pickers are built in onCreate, so the null check only covers clicks that
    		// arrive before that.
    		if (workTimePicker != null){
    			workTimePicker.show(mLinearLayoutWorkTimeSelect);
    		}
    		break;
    	case R.id.ll_train_select:
    	case R.id.et_train:
    		AlertDialogs.showRadioMenu(context,"",new String[]{"已规培", "未规培"},
    				new AlertDialogs.SelectionListener() {
    			@Override
				public void confirm(String big) {
    				mNTEditTextWorkTrain.setText(big);
				}
			},null);
    		break;
    	case R.id.ll_identity_select:
    	case R.id.et_identity:
    		// Choosing any identity clears the title, so a title picked for one identity never
    		// carries over to another. The row is shown only for the first two options.
    		AlertDialogs.showRadioMenu(getBaseActivity(),"",techTitleOptions,
    				new AlertDialogs.SelectionListener() {
    			@Override
    			public void confirm(String big) {
    				mNTEditTextIdentity.setText(big);
    				if (big.equals(techTitleOptions[0]) || big.equals(techTitleOptions[1])) {
    					mNTEditTextTitle.setText("");
						mLinearLayoutTitle.setVisibility(View.VISIBLE);
						mViewTitleLine.setVisibility(View.VISIBLE);
					} else {
						mNTEditTextTitle.setText("");
						mLinearLayoutTitle.setVisibility(View.GONE);
						mViewTitleLine.setVisibility(View.GONE);
					}
    			}
			},null);
    		break;
    	case R.id.ll_title_select:
    	case R.id.et_title:
    		// The title choices depend on the current identity: the first option offers
    		// degreeOptions, the second offers drugDegreeOptions, and any other identity shows no
    		// menu, which matches the row being hidden.
    		String techTitle = mNTEditTextIdentity.getText().toString();
    		final String[] titleOptions;
    		if (techTitle.equals(techTitleOptions[0])) {
    			titleOptions = degreeOptions;
    			AlertDialogs.showRadioMenu(getBaseActivity(),"",titleOptions,
        				new AlertDialogs.SelectionListener() {
        			@Override
        			public void confirm(String big) {
        				mNTEditTextTitle.setText(big);
        			}
    			},null);
    		}
    		else if (techTitle.equals(techTitleOptions[1])) {
    			titleOptions = drugDegreeOptions;
    			AlertDialogs.showRadioMenu(getBaseActivity(),"",titleOptions,
        				new AlertDialogs.SelectionListener() {
        			@Override
        			public void confirm(String big) {
        				mNTEditTextTitle.setText(big);
        			}
    			},null);
    		}
    		break;
    	case R.id.ll_city_select:
    	case R.id.et_city:
    		cityPicker.show();
    		break;
    	case R.id.ll_birthday_select:
    	case R.id.et_birthday:
    		/**
    		 * 时间选择器
    		 */
    		if (birthdayPicker != null){
    			birthdayPicker.show(mLinearLayoutBirthdaySelect);
    		}
    		break;
    	case R.id.ll_marriage_select:
    	case R.id.et_marriage:
    		AlertDialogs.showRadioMenu(context,"",
    				new String[]{"已婚", "未婚", "保密"},
					new AlertDialogs.SelectionListener() {
    			@Override
				public void confirm(String big) {
    				mNTEditTextMarriage.setText(big);
				}
			},null);
    		break;
    	}
    }
    
    
    /**
     * Camera output path. It is set before the camera starts, read by uploadCapturedPhoto, and
     * reset to empty after a gallery upload succeeds.
     */
    private String capturedPhotoPath;
    
    private void hideImportDialog() {
        if (importDialog != null && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }
    
    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery returns with no dialog and no
     * upload. Gallery results need the returned intent for the image URI, while camera results
     * rely on capturedPhotoPath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);

        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 112: {
                        if (dataIntent == null) {
                            return;
                        }
                        handlePickedImage(dataIntent);
                        break;
                    }

                    case 113: {
                        uploadCapturedPhoto();
                        break;
                    }
                }
                break;
        }
    }

    private void uploadCapturedPhoto() {
        // Returns quietly if no file exists at the stored camera path.
        if (!FileUtils.exists(capturedPhotoPath)) {
            return;
        }
        importAndUploadImage(capturedPhotoPath);
    }

    /**
     * Decodes the camera photo, deletes the original, saves the decoded bitmap as a new file in
     * the upload directory and uploads that copy. On a null bitmap or an upload error it hides the
     * dialog and shows a toast; on success it deletes the copy and, on the UI thread, shows the
     * new image and stores its URL in avatarUrl.
     */
    private void importAndUploadImage(final String srcFilePath) {
        importDialog = new LoadingDialog(context);
        importDialog.setMessage("正在导入图片");
        importDialog.show();
        BitmapCacheManager.getInstance().getBitmap2(0L, srcFilePath, false, srcFilePath, 0, Integer.MAX_VALUE, false, new BitmapCacheManager.GotBitmapListener() {
        	@Override
			public void onGotBitmapOnThread(long requestId,
					boolean isForceDisk, int photoItemHashCode, String photoID,
					String photoUrl, final Bitmap bitmap) {
		        if (bitmap == null) {
		            hideImportDialog();
		        	ToastUtil.show(context, "导入图片失败");
		            return;
		        }
		        // 删除原文件
				FileUtils.delete(srcFilePath);
		        // 保存待上传的图片文件
		        final String bitmapFilePath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
		        BitmapCacheManager.uploadBitmapPath2(0L, bitmapFilePath, new CommonEngine.UploadCallback() {
					@Override
					public void onUploaded(long requestId, int type, int subType,
							String filePath, String fileName, final String fileUrl,
							String fileIdForUrl, KCore.KFileUrl kFileUrl) {
						// Both codes must be zero for success; any other pair leaves avatarUrl
						// unchanged.
						if (type!=0 || subType!=0){
							hideImportDialog();
							ToastUtil.show(context, "导入图片失败");
						}
						else {
							// 删除已上传的图片文件
							FileUtils.delete(bitmapFilePath);
							// 回到UI线程更新显示
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
								@Override
								public void run() {
									hideImportDialog();
							    	GlideImageLoader.getInstance().loadRelativeImage(context, mNtBorderImageViewAvatar, fileUrl,4);
							    	avatarUrl = fileUrl;
								}
							}));
						}
					}
				});
		    }
        });
    }
    
    /**
     * Resolves the picked image to a local file on a pool thread, then uploads it. When the query
     * returns a cursor, the DATA column gives the gallery file's own path. When it returns null,
     * the image is read from the URI stream, saved into the upload directory and flagged for
     * deletion. needToRemovePhoto is true only in that second branch, so the user's gallery file
     * is never deleted.
     */
    private void handlePickedImage(final Intent pickedPhotoIntent) {
        importDialog = new LoadingDialog(context);
        importDialog.setMessage("正在导入图片");
        importDialog.show();

        // 在后台线程获取所选图片的本地路径
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;

                ContentResolver cr = getBaseActivity().getContentResolver();
                Uri uri = pickedPhotoIntent.getData();
                String[] projection = new String[]{
                        MediaStore.Images.ImageColumns.DATA
                };
                Cursor cursor = cr.query(uri, projection, null, null, null);
                String localFilePath;
                boolean needToRemovePhoto = false;
                if (cursor == null) {
                    Uri photoUri = pickedPhotoIntent.getData();
                    InputStream input = null;
                    try {
                        input = cr.openInputStream(photoUri);
                        bitmap = BitmapFactory.decodeStream(input);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        bitmap = null;
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The bitmap is saved before recycle because recycle releases the pixel data
                    // the save needs; a failed decode leaves the path null.
                    localFilePath = bitmap != null ? BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg") : null;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    needToRemovePhoto = true;
                } else {
                    int column = cursor.getColumnIndex(projection[0]);
                    // An empty result makes moveToFirst false and a missing DATA column gives -1;
                    // both give a null path and lead to the failure toast below.
                    localFilePath = (cursor.moveToFirst() && column >= 0) ? cursor.getString(column) : null;
                    cursor.close();
                }

                if (StringUtils.isEmpty(localFilePath)) {
                	ToastUtil.showLong(context, "获取图片失败");
                	hideImportDialog();
                    return;
                }

                uploadImageFile(localFilePath, needToRemovePhoto);
            }
        }));
    }
    
    /**
     * Success needs both codes at zero and a non-empty download URL; otherwise it shows a toast
     * and hides the dialog. On success it deletes the local file only when this code created it,
     * clears capturedPhotoPath, and updates the avatar and avatarUrl on the UI thread.
     */
    private void uploadImageFile(final String localFilePath, final boolean needToRemovePhoto) {
        BitmapCacheManager.uploadBitmapPath2(0L, localFilePath, new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long taskID, int errcode, int errdesc, String localPath, String serverPath, final String downloadUrl, String downloadKey,KCore.KFileUrl kFileUrl) {
                if(errcode!=0 || errdesc!=0){
                    ToastUtil.show(context, "导入图片失败");
                    hideImportDialog();
                } else{
                    if (StringUtils.isNullOrEmpty(downloadUrl)) {
                    	ToastUtil.show(context, "导入图片失败");
                        hideImportDialog();
                        return;
                    }

                    // 删除原图缓存文件
                    if (needToRemovePhoto) {
                    	FileUtils.delete(localFilePath);
                    }
                    capturedPhotoPath = "";
                    // 回到UI线程更新显示
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    	@Override
                    	public void run() {
                    		hideImportDialog();
                    		GlideImageLoader.getInstance().loadRelativeImage(context, mNtBorderImageViewAvatar, downloadUrl,4);
                    		avatarUrl = downloadUrl;
                    	}
                    }));
                }
            }
        });
    }
	   
    /**
     * Builds the birthday picker preselected at the saved birth time, or at a fixed default when
     * date is 0 (Calendar months count from 0). The range runs from a fixed earliest year up to
     * today, and the type flags show only year, month and day. Confirming stores the Date in
     * birthday and writes the formatted day into the field.
     */
    private void showBirthdayPicker(long date) {
    	Calendar selectedDate = Calendar.getInstance();
    	if (date!=0)
    		selectedDate.setTime(new Date(date));
    	else
    		selectedDate.set(1986, 11, 8);// 设置初始时间

        Calendar startDate = Calendar.getInstance();
        startDate.set(1900,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR),endDate.get(Calendar.MONTH),endDate.get(Calendar.DAY_OF_MONTH));

        birthdayPicker = new OptionsPicker.Builder(context, new OptionsPicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
            	birthday = date;
            	mNTEditTextBirthday.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd"));
            }
        }, null)
        		.setType(new boolean[]{true, true, true, false, false, false})
        		.setLabel("","","","","","")
                .setCyclic(false)
                .setTextColor(0xFF444444)
                .setTextSize(21)
                .setDate(selectedDate)
                .setRangeDate(startDate,endDate)
                .setDecorView((ViewGroup)null)
                .setMode(1)
                .build();
	}

	/**
	 * The items come from the work_time_list array. The callback's first index picks the label
	 * written into the work-time field, and submit later converts it with parseWorkYear. The items
	 * are set right after build, before any click can show the picker.
	 */
	private void setupWorkTimePicker() {
		String[] timeSelects = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.work_time_list);
		final ArrayList<String> workTimeItems = new ArrayList<String>();
		Collections.addAll(workTimeItems, timeSelects);
		workTimePicker = new OptionsPicker.Builder(context, null, new OptionsPicker.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				mNTEditTextWorkTime.setText(workTimeItems.get(options1));
			}
		}).setMode(2).build();
		workTimePicker.setPicker(workTimeItems);
	}
	
	/**
	 * Holds the page only weakly, so a pending request does not keep a closed page alive. The
	 * submitted KBase, which nothing else holds, is held strongly: a collection while the request
	 * is out would drop the answer.
	 */
	static class SaveCallback implements ServerRequests.ResumeCallback {
    	
    	private WeakReference<CompleteBasicInfoPage> pageRef;
    	private AtomicReference<KModelRecruit.KBase> baseRef;
    	
    	private SaveCallback(CompleteBasicInfoPage page, KModelRecruit.KBase baseInfo) {
    		pageRef = new WeakReference<CompleteBasicInfoPage>(page);
    		baseRef = new AtomicReference<KModelRecruit.KBase>(baseInfo);
    	}

		@Override
		public void onUpdated(final int resumeId, String extra) {
			// A callback arriving after the page has been collected is dropped without a UI
			// update.
			if (pageRef.get()==null || baseRef.get()==null){
				return;
			}
			// Runs on the UI thread and checks the page again, because it may be collected between
			// posting and running. It hides the dialog, shows a toast, finishes the activity, and
			// then posts event 10131 carrying 1, the saved KBase and resumeId, so listeners get
			// the values that were sent rather than the page's loaded profile.
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (pageRef.get()==null){
						return;
					}
					pageRef.get().hideLoadingDialog();
					ToastUtil.show(pageRef.get().context, "保存成功");
					pageRef.get().getBaseActivity().finish();
					EventCenter.getInstance().notify(null, 10131, new Object[]{Integer.valueOf(1), baseRef.get(), Integer.valueOf(resumeId)});
				}
			}));
		}

		@Override
		public void onFailure(final int errorCode, final int errorDesc, final String errorMsg) {
			if (pageRef.get()==null){
				return;
			}
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (pageRef.get()==null){
						return;
					}
                    PageUtil.showNetworkErrorWithContext(pageRef.get().context, errorCode, errorDesc, errorMsg, true);
                    pageRef.get().hideLoadingDialog();
				}
			}));
		}
    }
}
