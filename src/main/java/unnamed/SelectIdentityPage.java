/*
 * Collects a user's profile details on a setup screen: avatar, nickname, identity (tech title)
 * and, for the first two identities, a degree. The avatar comes from the camera (request 113) or
 * gallery (112) and goes through ClipImageActivity (14). It is then uploaded, recorded as a
 * key/value pair and displayed, which sets avatarView's tag. The enter button checks that tag and
 * the form fields, rebuilds the pairs list and sends it with updateUserInfoRaw. On success,
 * SaveUserInfoCallback calls saveUserInfo, which fetches the full user record, stores it, posts an
 * event and closes the activity.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.clipImage.ClipImageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class SelectIdentityPage extends BasePage {

    /**
     * Created on first use by showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    private NtBorderImageView avatarView;
    private NTEditText nicknameEdit;
    private NTTextView identityText;
    private NTTextView degreeText;
    private View degreeView;
    /**
     * Filled from the launch intent in init and replaced by a rebuilt copy on every title or
     * degree choice. Only its userId is read after submission.
     */
    private KModelBase.KUserInfo userInfo;
    /**
     * Fields to send to the server, keyed by dotted KUserInfo paths. Avatar entries persist across
     * presses of the enter button; the rest are rebuilt on each press.
     */
    private ArrayList<KModelBase.KPair> pairs = new ArrayList<>();
    /**
     * Target file for the camera, set just before the camera starts and checked when request 113
     * returns.
     */
    private String photoPath;

    public SelectIdentityPage(Context context) {
        super(context, R.layout.layout_select_identity);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "欢迎来到中医家", null, null, null, null, null, null, null, null);
        titleBar.setBackVisible(false);
        titleBar.setup();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // userInfo must be set before initViews runs, because initViews reads its avatar,
        // nickname, title and degree to fill the form.
        userInfo = (KModelBase.KUserInfo) getActivity().getIntent().getExtras().get("KUserInfo");
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Entries 0 and 1 of techTitles are the only identities that need a degree. Title 0 picks
        // from degrees and title 1 from drugDegrees.
        final String[] techTitles = ViewInflater.getResources(context).getStringArray(R.array.tech_title_list);
        final String[] degrees = ViewInflater.getResources(context).getStringArray(R.array.degree_list);
        final String[] drugDegrees = ViewInflater.getResources(context).getStringArray(R.array.drug_degree_list);

        nicknameEdit = (NTEditText) SkinManager.findView(view, R.id.et_nickname);
        nicknameEdit.setBackgroundResource(R.color.bg_edit_card_info);
        identityText = (NTTextView) SkinManager.findView(view, R.id.tv_select_identity);
        degreeText = (NTTextView) SkinManager.findView(view, R.id.tv_select_degree);
        TextView uploadText = (TextView) SkinManager.findView(view, R.id.tv_upload);
        NTButton enterButton = (NTButton) SkinManager.findView(view, R.id.bt_enter_into_zyj);
        avatarView = (NtBorderImageView) SkinManager.findView(view, R.id.user_avatar);
        avatarView.setCoverTyoe(2);
        avatarView.setOnClickListener(avatarClickListener);
        uploadText.setOnClickListener(avatarClickListener);
        degreeView = SkinManager.findView(view, R.id.degree_view);
        enterButton.setText("进入中医家");

        identityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogs.showRadioMenu(getActivity(), "", techTitles, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String position) {
                        // The confirm argument is the chosen text, not an index. It is shown and
                        // also written into userInfo as the new tech title.
                        identityText.setText(position);
                        userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setNewTechTitle(position).build();
                        if (position.equals(techTitles[0]) || position.equals(techTitles[1])) {
                            degreeView.setVisibility(View.VISIBLE);
                        } else {
                            // Choosing any other identity hides the degree row and clears the
                            // degree on screen and in userInfo. A stale degree therefore cannot be
                            // sent with the new title.
                            degreeView.setVisibility(View.GONE);
                            degreeText.setText("");
                            userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setDegree("").build();
                        }
                    }
                }, null);
            }
        });

        degreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu offered depends on the title currently shown. For any title other than
                // the first two, tapping the degree field opens nothing.
                String titleText = identityText.getText().toString();
                if (titleText.equals(techTitles[0])) {
                    AlertDialogs.showRadioMenu(getActivity(), "", degrees, new AlertDialogs.SelectionListener() {
                        @Override
                        public void confirm(String position) {
                            degreeText.setText(position);
                            userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setDegree(position).build();
                        }
                    }, null);
                } else if (titleText.equals(techTitles[1])) {
                    AlertDialogs.showRadioMenu(getActivity(), "", drugDegrees, new AlertDialogs.SelectionListener() {
                        @Override
                        public void confirm(String position) {
                            degreeText.setText(position);
                            userInfo = KModelBase.KUserInfo.newBuilder(userInfo).setDegree(position).build();
                        }
                    }, null);
                }
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only by loadAvatar, so an avatar already on the profile also
                // passes this check. Example: a user whose stored avatar URL is empty has a null
                // tag and must upload one first.
                if (avatarView.getTag() == null) {
                    ToastUtil.show(context, "请上传自己的头像");
                    return;
                }

                String nickname = nicknameEdit.getText().toString().trim();
                String identity = identityText.getText().toString();
                String degree = degreeText.getText().toString();

                if (StringUtils.isEmpty(nickname)) {
                    ToastUtil.show(context, "请填写自己的昵称");
                    return;
                } else if (StringUtils.containsIllegalText(context, nickname)) {
                    return;
                }
                // Keys are dotted KUserInfo field paths. The avatar entry is added separately by
                // uploadAvatar; the entries of an earlier press are dropped.
                for (int i = pairs.size() - 1; i >= 0; i--) {
                    if (!"KUserInfo.avatar.relativeUrl".equals(pairs.get(i).getKey())) {
                        pairs.remove(i);
                    }
                }
                // The nickname pair is added before the identity and degree checks. If a later
                // check fails and returns, the partly filled list is cleared again on the next
                // press.
                addPair("KUserInfo.nickName", nickname);
                if (StringUtils.isEmpty(identity)) {
                    ToastUtil.show(context, "请选择自己的身份");
                    return;
                }
                addPair("KUserInfo.newTechTitle", identity);

                // The degree is required and sent only for the first two titles, the same rule
                // that controls the degree row's visibility.
                if (identity.equals(techTitles[0]) || identity.equals(techTitles[1])) {
                    if(StringUtils.isEmpty(degree)) {
                        ToastUtil.show(context,"请选择自己的职称");
                        return;
                    }
                    addPair("KUserInfo.degree", degree);
                }

                //修改用户信息
                ServerRequests.updateUserInfoRaw(pairs, new SaveUserInfoCallback(SelectIdentityPage.this, userInfo));
            }
        });
        // Shows the avatar already on the profile, which also sets the tag that lets the user
        // submit without uploading a new one.
        loadAvatar(userInfo.getAvatar().getRelativeUrl(), avatarView, 4);//显示自己原来的头像

        if (!StringUtils.isNullOrEmpty(userInfo.getNickName())) {
            nicknameEdit.setText(userInfo.getNickName());
        }
        identityText.setText(userInfo.getNewTechTitle());
        // Restores the degree row with the same first-two-titles rule used when an identity is
        // picked.
        if (userInfo.getNewTechTitle().equals(techTitles[0]) || userInfo.getNewTechTitle().equals(techTitles[1])) {
            degreeView.setVisibility(View.VISIBLE);
            degreeText.setText(userInfo.getDegree());
        } else {
            degreeView.setVisibility(View.GONE);
        }
    }

    /**
     * Being static and holding the page weakly, this callback does not keep the page reachable
     * while the request is pending; once the page is collected the reply is ignored. The reply
     * leads to saveUserInfo when the server accepts it, a toast when it refuses, and an alert when
     * the request itself fails.
     */
    static class SaveUserInfoCallback implements NetworkCallback {
        private final WeakReference<SelectIdentityPage> pageRef;
        private final WeakReference<KModelBase.KUserInfo> userInfoRef;

        private SaveUserInfoCallback(SelectIdentityPage page, KModelBase.KUserInfo userInfo) {
            this.pageRef = new WeakReference<>(page);
            this.userInfoRef = new WeakReference<>(userInfo);
        }

        @Override
        public void onFinish(int requestId, KCore.ECmd cmd, final int code, final int subCode, final String msg, GeneratedMessage message) {
            if (this.pageRef.get() == null) {
                return;
            }
            // A transport-level success can still carry getSucc() false, which is treated as the
            // server rejecting the update.
            if (code == 0 && subCode == 0 && message != null) {
                KModelBase.SCUpdateUserInfoV2 response = (KModelBase.SCUpdateUserInfoV2) message;
                if (response.getSucc()) {
                    this.pageRef.get().saveUserInfo(this.userInfoRef.get().getUserId());
                } else {
                    ToastUtil.show(this.pageRef.get().context, "保存失败，请重试");
                }
            } else {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Both dialog callbacks are empty, so the alert only tells the user what
                        // went wrong and leaves the page as it is.
                        AlertDialogs.showGravityAlert(SaveUserInfoCallback.this.pageRef.get().context, 0, "提醒", PageUtil.getNetworkErrorMessage(code, subCode, msg), 17, "知道了", null, new AlertDialogs.ConfirmListener() {
                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void confirm(String data) {
                            }
                        }, true, R.color.blue_text);
                    }
                }));
            }
        }
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu's two entries lead to the camera and the gallery. The camera path asks for
            // camera and storage permission; the gallery path asks only for storage.
            AlertDialogs.showRadioMenu(getActivity(), "", new String[]{"拍照", "从本地相册"}, new AlertDialogs.SelectionListener() {
                @Override
                public void confirm(String data) {
                    if (data.equals("拍照")) {
                        PermissionHelper.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionGrantListener() {
                            @Override
                            public void onGetPermisson() {
                                // A timestamped name in the upload directory keeps each capture in
                                // its own file. photoPath carries that name to the request 113
                                // result.
                                photoPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
                                ImagePickerIntents.startCamera(getActivity(), photoPath, 113);
                            }
                        });
                    } else if (data.equals("从本地相册")) {
                        PermissionHelper.requestPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionHelper.PermissionGrantListener() {
                            @Override
                            public void onGetPermisson() {
                                ImagePickerIntents.pickImage(getActivity(), 112);
                            }
                        });
                    }
                }
            }, null);
        }
    };

    /**
     * Appends without replacing an entry with the same key, so every successful upload adds
     * another avatar pair.
     */
    private void addPair(String key, String value) {
        pairs.add(KModelBase.KPair.newBuilder().setKey(key).setValue(value).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers fall through with no action. The three
        // codes form one chain: the camera (113) and gallery (112) results lead to the clip
        // screen, and its result (14) leads to the upload.
        if (-1 == resultCode) {
            String clippedPath;
            switch (requestCode) {
                case 14:
                    if (data != null) {
                        showLoading();
                        // The clipped file's path is returned under "v1". It is uploaded with
                        // isTemp true, so it is deleted once the upload succeeds.
                        clippedPath = (String) data.getExtras().get("v1");
                        uploadAvatar(clippedPath, true);
                    }
                    break;
                case 112:
                    if (data == null) {
                        return;
                    }
                    handleImageResult(data);
                    break;
                case 113:
                    // An OK result is not enough on its own; the photo file must exist at
                    // photoPath before it is sent for clipping. The photo is passed with the temp
                    // flag false.
                    if (!FileUtils.exists(photoPath)) {
                        return;
                    }
                    openClipImage(photoPath, false);
                    break;
            }
        }
    }

    /**
     * Resolves the picked content into a file path on a worker thread. First it tries the "_data"
     * column of the URI. If the query returns no cursor, it decodes the stream into a bitmap and
     * saves a timestamped copy in the upload directory. That copy is marked temporary
     * (shouldDelete true); a path from the cursor is the original file and is not. No rows or no
     * such column gives a null path, which ends with a toast and dismissLoading.
     */
    private void handleImageResult(final Intent data) {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                boolean shouldDelete = true;
                String path = null;
                Uri originalUri = data.getData();
                String[] proj = {"_data"};
                ContentResolver resolver = getActivity().getContentResolver();
                Cursor cursor = resolver.query(originalUri, proj, null, null, null);
                if (cursor == null) {
                    Bitmap bm = null;
                    originalUri = data.getData();
                    try (InputStream in = resolver.openInputStream(originalUri)) {
                        bm = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bm != null) {
                        String fileName = System.currentTimeMillis() + ".jpg";
                        path = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bm, fileName);
                        bm.recycle();
                    }
                } else {
                    shouldDelete = false;
                    try {
                        int column_index = cursor.moveToFirst() ? cursor.getColumnIndex(proj[0]) : -1;
                        path = column_index >= 0 ? cursor.getString(column_index) : null;
                    } finally {
                        cursor.close();
                    }
                }

                if (StringUtils.isBlank(path)) {
                    ToastUtil.showLong(context, "获取图片失败");
                    dismissLoading();
                } else {
                    openClipImage(path, shouldDelete);
                }
            }
        }));
    }

    /**
     * Called from onActivityResult when the clip result arrives, before the upload starts.
     * dismissLoading closes it once the upload callback reports.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("正在导入图片");
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Posted to the UI thread because callers include the worker thread in handleImageResult
        // and the upload callback.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }));
    }

    private void openClipImage(final String path, final boolean isTemp) {
        // Posted to the UI thread because handleImageResult calls this from a worker thread. The
        // clip screen returns its result under request 14, which uploadAvatar then handles.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ClipImageActivity.class);
                intent.putExtra("v1", path);
                intent.putExtra("v2", isTemp);
                intent.putExtra("v3", 1.0d);
                intent.putExtra("v4", "裁剪头像");
                ActivityUtil.startActivityResult(getActivity(), intent, 14);
            }
        }));
    }

    /**
     * On success the temporary file is removed, an avatar pair is added for the next submission,
     * and the new image is shown, which sets avatarView's tag. On failure no pair is added and the
     * tag keeps its earlier value.
     */
    private void uploadAvatar(final String path, final boolean isTemp) {
        BitmapCacheManager.uploadBitmapPath2(0L, path, new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long id, int code, int subCode, String msg,
                                   String filePath, String relativePath, String namespace, KCore.KFileUrl fileUrl) {
                if (code == 0 && subCode == 0) {
                    // 删除临时图片
                    if (isTemp) {
                        FileUtils.delete(path);
                    }
                    dismissLoading();
                    addPair("KUserInfo.avatar.relativeUrl", relativePath);
                    loadAvatar(relativePath, avatarView, 4);
                } else {
                    dismissLoading();
                    ToastUtil.show(context, "导入图片失败！" + msg);
                }
            }
        });
    }

    private void loadAvatar(final String avatarUrl, final NtBorderImageView view, final int sizeType) {
        // An empty URL leaves both the image and the tag unchanged, so a user with no avatar still
        // fails the enter button's check.
        if (StringUtils.isEmpty(avatarUrl)) {
            return;
        }
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                GlideImageLoader.getInstance().loadImage(context, view, avatarUrl, sizeType);
                // The tag goes on avatarView, not the view parameter; both callers pass
                // avatarView, so they are the same object.
                avatarView.setTag(avatarUrl);
            }
        }));
    }

    /**
     * Despite the name, this fetches the user's full record from the server by id. Success stores
     * it with NetworkEngine.saveUserInfo, notifies event 10003 with the record and false, hides
     * the keyboard and finishes the activity. Only code is checked, not subCode. On failure it
     * shows the error and notifies 10004 with code, subCode and msg, but still finishes, so the
     * screen closes either way.
     */
    private void saveUserInfo(String userId) {
        KModelBase.CSGetUserInfo csGetUserInfo = KModelBase.CSGetUserInfo.newBuilder().setUserId(userId).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetUserInfo, csGetUserInfo, 8, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, int code, int subCode, String msg, GeneratedMessage message) {
                if (code == 0 && message != null) {
                    KModelBase.SCGetUserInfo response = (KModelBase.SCGetUserInfo) message;
                    KModelBase.KUserInfo kUserInfo = response.getUserInfo();
                    NetworkEngine.getInstance().saveUserInfo(kUserInfo, true);
                    EventCenter.getInstance().notify(null, 10003, new Object[]{kUserInfo, false});
                    ImageUtils2.hideSoftInput(context, nicknameEdit);
                    getActivity().finish();
                } else {
                    PageUtil.showNetworkError(code, subCode, msg, true);
                    EventCenter.getInstance().notify(null, 10004, new Object[]{code, subCode, msg});
                    ImageUtils2.hideSoftInput(context, nicknameEdit);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        return true;
    }
}
