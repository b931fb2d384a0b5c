/*
 * Shows a panel of note sources, starts the matching capture, picker, recorder or text screen for
 * a result, and passes that result back to the hosting activity. init reads the note type extra,
 * and dispatchNoteType builds the panel only for the tongue and face types. Building the panel
 * stores the cell from the launching intent, which the sound, text and request-112 results carry
 * back to the caller. onActivityResult sends each request code to a handler: those handlers set
 * this activity's result and finish, while an ACTION_LOCAL_SYS image is recompressed to a JPEG by
 * saveBitmapToFile2 on a worker thread and passed to handlePictureResult.
 */
package unnamed;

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
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SoundRecordActivity;
import com.belnora.zyj.ui.activity.TakeTextActivity;
import com.belnora.zyj.ui.activity.ZYJCaptureActivity;
import com.belnora.zyj.ui.view.ImagePicker.ImagePickerLoader;
import com.lqr.imagepicker.ImagePicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import cyviro.model.KModelCell;

import uilib.components.NTStatView;
import uilib.components.NTTextView;

public class TakeNotePage extends BasePage {
    private static final String TAG = "TakeNotePage";

    /**
     * Extra read in init. Only TYPE_TONGUE and TYPE_FACE build the note panel. Any other value,
     * including the -1 used when the key is absent, leaves the panel unbuilt.
     */
    public static final String EXTRA_NOTE_TYPE = "fs.vt";
    public static final int TYPE_TONGUE = 1; // 舌诊
    public static final int TYPE_FACE = 2; // 面诊


    /**
     * Request codes given to startActivityResult and matched in onActivityResult; the three camera
     * codes are also sent as the "take.note.type" extra to the capture screen, and
     * saveBitmapToFile2 stores ACTION_OTHER as the type of a re-saved local image.
     */
    public static final int ACTION_TONGUE = 1;
    public static final int ACTION_FACE = 2;
    public static final int ACTION_PICTURE = 3;
    public static final int ACTION_OTHER = 4;
    public static final int ACTION_LOCAL_SYS = 5; // 系统相册
    public static final int ACTION_VIDEO = 6;
    public static final int ACTION_SOUND = 7; // 录音
    public static final int ACTION_TEXT = 8; // 文字

    /**
     * Read from the "KCell.KCell" extra in initNoteUI2 and put back into the result intent by
     * handleLocalZyjResult, handleTextResult and handleSoundResult; it stays null if the panel was
     * never built.
     */
    private KModelCell.KCell cell;

    public TakeNotePage(Context activity) {
        super(activity, R.layout.layout_take_note);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // getExtras() is dereferenced directly, so the launching intent must carry at least one
        // extra; a missing key yields -1, which matches neither note type.
        int typeAction = intent.getExtras().getInt(EXTRA_NOTE_TYPE, -1);
        Logger.debug(TAG, typeAction);
        dispatchNoteType(intent, typeAction);
    }

    private void dispatchNoteType(Intent intent, int type) {
        // Any tap that reaches the root view finishes the hosting activity, for every note type,
        // including values that build no panel.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "cancle");
                ((Activity) context).finish();
            }
        });
        switch (type) {
            // 舌诊
            case TYPE_TONGUE: {
                initNoteUI2(intent, true);
                break;
            }
            // 面诊
            case TYPE_FACE: {
                initNoteUI2(intent, false);
                break;
            }
            default:
                break;
        }

    }

    private void initNoteUI2(final Intent intent, final boolean tongue) {
        BitmapCacheManager.BitmapMemoryCache.getInstance().cleanCache2();
        // The extra is cast directly, so it must be absent (giving null) or a KModelCell.KCell,
        // otherwise a ClassCastException is thrown.
        cell = (KModelCell.KCell) intent.getExtras().get("KCell.KCell");
        ((NTTextView) SkinManager.findView(view, R.id.add_note_title_tips)).setText("创建新素材");
        final LinearLayout llAddNote = (LinearLayout) SkinManager.findView(view, R.id.add_note);
        llAddNote.setVisibility(View.VISIBLE);

        Logger.debug(TAG, "initNoteUI()", llAddNote.getHeight());
        // The empty listener makes the panel clickable, so taps on its blank areas are consumed
        // here instead of reaching the root view's listener that finishes the activity.
        llAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        LinearLayout llTongue = (LinearLayout) SkinManager.findView(view, R.id.add_note_tongue);
        // Each tile first checks login and returns silently when it fails. The camera tiles then
        // request camera and storage permission and start ZYJCaptureActivity only from the grant
        // callback, using the same ACTION value as both the "take.note.type" extra and the request
        // code, so onActivityResult can send the result to handlePictureResult.
        llTongue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataListLoader.checkLogin(getBaseActivity())) {
                    return;
                }
                PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionGrantListener() {
                    @Override
                    public void onGetPermisson() {
                        Intent intent = new Intent(context, ZYJCaptureActivity.class);
                        intent.putExtra("take.note.type", ACTION_TONGUE);
                        intent.putExtra("v1", false);
                        ActivityUtil.startActivityResult(getBaseActivity(), intent, ACTION_TONGUE);
                    }
                });
            }
        });
        LinearLayout llFace = (LinearLayout) SkinManager.findView(view, R.id.add_note_face);
        // Same flow as the tongue tile, with ACTION_FACE as both the type extra and the request
        // code.
        llFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataListLoader.checkLogin(getBaseActivity())) {
                    return;
                }
                PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionGrantListener() {
                    @Override
                    public void onGetPermisson() {
                        Intent intent = new Intent(context, ZYJCaptureActivity.class);
                        intent.putExtra("take.note.type", ACTION_FACE);
                        intent.putExtra("v1", false);
                        ActivityUtil.startActivityResult(getBaseActivity(), intent, ACTION_FACE);
                    }
                });
            }
        });
        LinearLayout llLocal = (LinearLayout) SkinManager.findView(view, R.id.add_note_local);
        llLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataListLoader.checkLogin(getBaseActivity())) {
                    return;
                }
                // 图片选择器
                Intent intentLocalImages = new Intent(context, ImageGridActivity.class);
                // The gallery picker starts without a permission request under request code 112,
                // which onActivityResult sends to handleLocalZyjResult; its selection limit comes
                // from the ImagePicker setup in onCreate.
                ActivityUtil.startActivityResult(getBaseActivity(), intentLocalImages, 112);
            }
        });
        LinearLayout llOther = (LinearLayout) SkinManager.findView(view, R.id.add_note_other);
        // Same camera flow with ACTION_OTHER.
        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataListLoader.checkLogin(getBaseActivity())) {
                    return;
                }
                PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionGrantListener() {
                    @Override
                    public void onGetPermisson() {
                        Intent intent = new Intent(context, ZYJCaptureActivity.class);
                        intent.putExtra("take.note.type", ACTION_OTHER);
                        intent.putExtra("v1", false);
                        ActivityUtil.startActivityResult(getBaseActivity(), intent, ACTION_OTHER);
                    }
                });
            }
        });
        LinearLayout llAudio = (LinearLayout) SkinManager.findView(view, R.id.add_note_audio);
        // The recorder and text screens start without a permission request; their results go to
        // handleSoundResult and handleTextResult, which both finish this page.
        llAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataListLoader.checkLogin(getBaseActivity())) {
                    return;
                }
                Intent intent = new Intent(context, SoundRecordActivity.class);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, ACTION_SOUND);
            }
        });
        LinearLayout llText = (LinearLayout) SkinManager.findView(view, R.id.add_note_text);
        llText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataListLoader.checkLogin(getBaseActivity())) {
                    return;
                }
                Intent intent = new Intent(context, TakeTextActivity.class);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, ACTION_TEXT);
            }
        });

        // These four views are looked up only here, so updateStatView depends on the panel having
        // been built first.
        statView = ((NTStatView) SkinManager.findView(view, R.id.note_stat));
        countText = ((NTTextView) SkinManager.findView(view, R.id.note_stat_tips_count_value));
        sizeText = ((NTTextView) SkinManager.findView(view, R.id.note_stat_tips_size_value));
        amountTips = ((NTTextView) SkinManager.findView(view, R.id.note_stat_tips_amind));

        updateStatView();

        llAddNote.setAnimation(AnimationUtil.createSlideUpAnimation());
    }

    private NTStatView statView;
    private NTTextView countText;
    private NTTextView sizeText;
    private NTTextView amountTips;

    /**
     * Reads usage totals and per-category sizes from the "note" preferences, each defaulting to 0
     * when its key is absent. The four category sizes are paired with skin colors and given to the
     * stat view in the order tongue, face, recipel, other; the per-category counts are not drawn.
     */
    private void updateStatView() {
        int usedCount = PrefsManager.getInstance().getPrefs("note").getInt("nt_usd_ct", 0);
        long usedSize = PrefsManager.getInstance().getPrefs("note").getLong("nt_usd_sz", 0l);

        int tongueCount = PrefsManager.getInstance().getPrefs("note").getInt("img_tg_ct", 0);
        long tongueSize = PrefsManager.getInstance().getPrefs("note").getLong("img_tg_sz", 0l);
        int faceCount = PrefsManager.getInstance().getPrefs("note").getInt("img_fc_ct", 0);
        long faceSize = PrefsManager.getInstance().getPrefs("note").getLong("img_fc_sz", 0l);

        int recipelCount = PrefsManager.getInstance().getPrefs("note").getInt("img_re_ct", 0);
        long recipelSize = PrefsManager.getInstance().getPrefs("note").getLong("img_re_sz", 0l);

        int otherCount = PrefsManager.getInstance().getPrefs("note").getInt("img_ot_ct", 0);
        long otherSize = PrefsManager.getInstance().getPrefs("note").getLong("img_ot_sz", 0l);

        Logger.info(TAG, "setStatData()", tongueCount, tongueSize, faceCount, faceSize, otherCount, otherSize);
        ArrayList<Pair<Long, Integer>> datas = new ArrayList<Pair<Long, Integer>>();
        datas.add(new Pair<Long, Integer>(Long.valueOf(tongueSize), Integer.valueOf(SkinManager.getInstance().getColor(R.color.res_color_tongue))));
        datas.add(new Pair<Long, Integer>(Long.valueOf(faceSize), Integer.valueOf(SkinManager.getInstance().getColor(R.color.res_color_face))));
        datas.add(new Pair<Long, Integer>(Long.valueOf(recipelSize), Integer.valueOf(SkinManager.getInstance().getColor(R.color.res_color_recipel))));
        datas.add(new Pair<Long, Integer>(Long.valueOf(otherSize), Integer.valueOf(SkinManager.getInstance().getColor(R.color.res_color_other))));

        statView.setPairs(datas);

        // Bytes to megabytes: 3670016 bytes / 1024 / 1024 = 3.5, which is then formatted to two
        // decimal places.
        float size = usedSize / 1024f / 1024f;
        String useSizeStr = PriceFormatter.format(size, 2);
        // A stored count of 0 or less is displayed as 1, so the count label never shows 0.
        if (usedCount <= 0) {
            usedCount = 1;
        }
        countText.setText(usedCount + "条");
        sizeText.setText(useSizeStr + "M");
        amountTips.setText("素材内容永不丢失，不占用手机内存！");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the shared ImagePicker instance used by the gallery tile and limits one
        // selection to 9 images.
        ImagePicker.getInstance().init(new ImagePickerLoader(), false, false, true);
        ImagePicker.getInstance().setSelectLimit(9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("TakeNotePage", "onActivityResult()");
        // A null result intent is dropped for every request code, so the handlers below can assume
        // data is non-null.
        if (null == data) {
            return;
        }

        // ACTION_VIDEO is matched and ignored, and an unknown request code matches no case, so
        // nothing happens.
        switch (requestCode) {
            case ACTION_TONGUE:
            case ACTION_FACE:
                handlePictureResult(requestCode, resultCode, data);
                break;
            case ACTION_PICTURE:
                handlePictureResult(requestCode, resultCode, data);
                break;
            case ACTION_OTHER:
                handlePictureResult(requestCode, resultCode, data);
                break;
            case ACTION_LOCAL_SYS: {
                handleLocalSysResult(requestCode, resultCode, data);
                break;
            }
            case ACTION_VIDEO:
                break;
            case ACTION_SOUND:
                handleSoundResult(requestCode, resultCode, data);
                break;
            case ACTION_TEXT:
                handleTextResult(requestCode, resultCode, data);
                break;
            case 112: {
                handleLocalZyjResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * 处理本地资料结果
     */
    private void handleLocalZyjResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "handleActivityResultTakeLocalZYJ()", requestCode, resultCode);
        // Only result code 1004 is forwarded. The picker's own data becomes this activity's
        // RESULT_OK result, with "v1" set to true and the stored cell added, and the activity
        // finishes; any other code leaves the page open.
        if (1004 == resultCode) {
            if (null != data) {
                data.putExtra("v1", true);
                data.putExtra("KCell.KCell", cell);
                getBaseActivity().setResult(Activity.RESULT_OK, data);
                getBaseActivity().finish();
            }
        }
    }


    /**
     * Turns an image URI into a JPEG in the upload folder and passes it to handlePictureResult,
     * but only for RESULT_OK with data present. When the resolver returns no cursor, the image is
     * decoded from the URI stream on a ThreadPool worker. Otherwise the file path is read from the
     * MediaStore DATA column, the file is loaded through Glide, and the resulting bitmap is saved
     * on a worker.
     */
    private void handleLocalSysResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.debug(TAG, "handleActivityResultTakeLocalSys()", requestCode, resultCode);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (null == data) {
            return;
        }
        Uri uri = data.getData();// 得到uri，后面就是将uri转化成file的过程。
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        final ContentResolver resolver = getBaseActivity().getContentResolver();
        Cursor cursor = resolver.query(uri, proj, null, null, null);
        if (null == cursor) {
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    Uri uri = data.getData();
                    // try-with-resources closes the stream even if decoding throws; an undecodable
                    // stream leaves bmp null, and the runnable stops without saving anything.
                    try (InputStream is = resolver.openInputStream(uri)) {
                        bmp = BitmapFactory.decodeStream(is);
                        if (null != bmp) {
                            Logger.debug(TAG, "handleActivityResultTakeLocalSys()", bmp.getWidth(), bmp.getHeight());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error(TAG, "handleActivityResultTakeLocalSys()", e.toString());
                    }
                    if (null == bmp) {
                        return;
                    }
                    // The bitmap can be recycled right away because saveBitmapToFile2 has already
                    // compressed it to bytes; retIntent is null when the write failed, and
                    // handlePictureResult returns at once in that case.
                    final Intent retIntent = saveBitmapToFile2(ACTION_OTHER, bmp);
                    bmp.recycle();
                    handlePictureResult(requestCode, resultCode, retIntent);
                }
            }));
        } else {
            String retPath;
            try {
                // An empty cursor makes moveToFirst() false, and a missing column makes
                // getColumnIndex return -1; either case gives a null path, and the finally block
                // closes the cursor on every path.
                int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(proj[0]) : -1;
                retPath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            } finally {
                cursor.close();
            }
            // Without a path the user gets a failure toast and the page finishes with no result
            // set.
            if (null == retPath) {
                ToastUtil.show(context, "保存图片失败，请重试");
                getBaseActivity().finish();
                return;
            }
            final File f = new File(retPath);
            // Glide decodes the file as a Bitmap and delivers it in onResourceReady, which
            // forwards it to handleBitmap.
            Glide.with(context).load(f).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    handleBitmap(resource, glideAnimation);
                }

                public void handleBitmap(final Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    // A null bitmap ends the page with a failure toast; otherwise compression and
                    // writing move to a ThreadPool worker, and the same request and result codes
                    // are passed on.
                    if (null == bitmap) {
                        Logger.error(TAG, "handleActivityResultTakeLocalSys() null == bitmap");
                        ToastUtil.show(context, "保存图片失败，请重试");
                        getBaseActivity().finish();
                        return;
                    }
                    ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bmp = bitmap;
                            final Intent retIntent = saveBitmapToFile2(ACTION_OTHER, bmp);
                            handlePictureResult(requestCode, resultCode, retIntent);
                        }
                    }));
                }
            });
        }
    }

    /**
     * Forwards the text screen's timestamp and text lists to the caller with the stored cell and a
     * one-element type list, sets RESULT_OK and finishes. The text list must be present because
     * its size is logged before anything else.
     */
    private void handleTextResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Long> times = (ArrayList<Long>) data.getExtras().getSerializable("take.note.timestamp.list");
        ArrayList<String> texts = (ArrayList<String>) data.getExtras().getSerializable("take.note.text");
        Logger.debug(TAG, "handleActivityResultTakeText()", texts.size());
        for (String filePath : texts) {
            Logger.info(TAG, "handleActivityResultTakeText()", filePath);
        }

        ArrayList filePaths = new ArrayList<>();
        filePaths.add(7);

        final Intent intent = new Intent();
        intent.putExtra("KCell.KCell", cell);
        intent.putExtra("take.note.type.list", filePaths);
        intent.putExtra("take.note.timestamp.list", times);
        intent.putExtra("take.note.text", texts);

        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    /**
     * Forwards the recorder's timestamp and file-path lists with the stored cell and a one-element
     * type list as RESULT_OK, then finishes; both lists must be present because their sizes are
     * logged first.
     */
    private void handleSoundResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Long> times = (ArrayList<Long>) data.getExtras().getSerializable("take.note.timestamp.list");
        ArrayList<String> filePaths = (ArrayList<String>) data.getExtras().getSerializable("take.note.filepath.list");
        Logger.debug(TAG, "handleActivityResultTakeSound()", times.size(), filePaths.size());
        for (String filePath : filePaths) {
            Logger.info(TAG, "handleActivityResultTakeSound()", filePath);
        }

        ArrayList types = new ArrayList<>();
        types.add(ACTION_VIDEO);

        final Intent intent = new Intent();
        intent.putExtra("KCell.KCell", cell);
        intent.putExtra("take.note.type.list", types);
        intent.putExtra("take.note.timestamp.list", times);
        intent.putExtra("take.note.filepath.list", filePaths);

        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    private void handlePictureResult(int requestCode, int resultCode, Intent data) {
        // A null intent arrives here when saveBitmapToFile2 failed to write; otherwise the three
        // parallel lists are read and the type count and each path are logged.
        if (null == data) {
            return;
        }
        ArrayList<Integer> types = (ArrayList<Integer>) data.getExtras().getSerializable("take.note.type.list");
        ArrayList<Long> times = (ArrayList<Long>) data.getExtras().getSerializable("take.note.timestamp.list");
        ArrayList<String> filePaths = (ArrayList<String>) data.getExtras().getSerializable("take.note.filepath.list");
        Logger.debug(TAG, "handleActivityResultTakePicture()", types.size());
        for (String filePath : filePaths) {
            Logger.info(TAG, "handleActivityResultTakePicture()", filePath);
        }
    }

    /**
     * Compresses the bitmap through BitmapCacheManager.compressToBytes and writes the bytes to the
     * upload image directory, named by the current millisecond: now = 1234 gives "1234.jpg". On
     * success it returns the action type, timestamp and path as three one-element lists under the
     * keys handlePictureResult reads. On failure it shows a toast and returns null.
     */
    private Intent saveBitmapToFile2(int actionType, Bitmap bitmap) {
        long now = System.currentTimeMillis();
        Logger.info(TAG, "saveBitmapToFile()", bitmap.getWidth(), bitmap.getHeight());
        byte[] bytes = BitmapCacheManager.compressToBytes(bitmap, 2048, "ZYJCapturePageCompress");
        String fileName = now + ".jpg";
        String newPath = AppConfig.getToUploadImageDir() + fileName;
        Logger.debug(TAG, "saveBitmapToFile()", newPath);
        boolean ret = false;
        try {
            // An existing file with the same millisecond name is deleted first, so two saves in
            // the same millisecond keep only the later image.
            if (FileUtils.exists(newPath)) {
                FileUtils.delete(newPath);
            }
            ret = FileUtils.writeBytes(new File(newPath), bytes);
        } catch (IOException e) {
            Logger.error(TAG, "saveBitmapToFile() use it", e.toString());
            ret = false;
        }
        // Both a thrown IOException and a false result from writeBytes end here with a toast and a
        // null intent.
        if (!ret) {
            ToastUtil.show(context, "保存图片失败");
            return null;
        }

        Logger.info(TAG, "saveBitmapToFile()", actionType, now, newPath);

        ArrayList<Integer> types = new ArrayList<Integer>();
        ArrayList<Long> times = new ArrayList<Long>();
        ArrayList<String> filePaths = new ArrayList<String>();
        types.add(Integer.valueOf(actionType));
        times.add(Long.valueOf(now));
        filePaths.add(newPath);

        final Intent intent = new Intent();
        intent.putExtra("take.note.type.list", types);
        intent.putExtra("take.note.timestamp.list", times);
        intent.putExtra("take.note.filepath.list", filePaths);
        return intent;
    }
}
