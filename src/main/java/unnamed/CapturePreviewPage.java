/*
 * Shows the frames held by the CaptureEngine singleton as swipeable, zoomable images and lets the
 * user either delete frames or accept them, depending on a boolean "v1" extra. init reads that
 * flag, then setupViews wires three buttons and calls loadImages, which rebuilds every page from
 * the engine's frame list and runs again after each removal. currentIndex is shared between the
 * page-change listener and the remove button, so removal acts on the index last selected. Results
 * go back through setResult with a "v1" boolean: true when the frames are to be used, false when
 * preview mode is left and the frames are cleared.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.media.album.view.MatrixImageView;
import unnamed.CaptureEngine.CapturedFrame;
import com.belnora.zyj.R;

import java.util.ArrayList;

import uilib.components.NTTextView;
import uilib.pages.viewpager.HorizontalViewPager;

public class CapturePreviewPage extends BasePage{
    private static final String TAG = "ZYJCapturePreviewPage";
    private HorizontalViewPager viewPager;
    private NTTextView pageIndexText;
    /**
     * Index of the selected page; kept across loadImages calls and pulled back to the last page
     * when the list shrinks.
     */
    private int currentIndex = 0;
    /**
     * Number of views built by the last loadImages, used for the n/m label and to wrap positions
     * in onPageSelected.
     */
    private int pageCount = 0;
    /**
     * True when opened to confirm frames (use button shown, back and return clear the frames);
     * false for browse-and-delete mode.
     */
    private boolean previewMode = false;

    public CapturePreviewPage(Context context) {
        super(context, R.layout.layout_capture_preview);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        // The extras come from the in-activity show intent when one is set, else from the
        // activity's own launch intent. previewMode is read before super.init and setupViews so
        // the button layout can depend on it.
        if (getBaseActivity().getShowIdItent() != null) {
            previewMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1");
            Logger.d(TAG, "内部activity页面跳转");
        } else {
            previewMode = getBaseActivity().getIntent().getExtras().getBoolean("v1");
            Logger.d(TAG, "外部activity页面跳转");
        }
        super.init(intent);
        setupViews(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In preview mode back acts like the return button: frames are dropped and the caller gets
        // RESULT_OK with v1=false. In the other mode the key falls through to the base handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Logger.d(TAG, "onKeyDown()");
            if (previewMode) {
                CaptureEngine.getInstance().clearFrames();
                Intent intent = new Intent();
                intent.putExtra("v1", false);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setupViews(Intent intent) {
        rootView.setBackgroundColor(ViewInflater.getColor(context, R.color.black));
        FrameLayout containerLayout = SkinManager.findView(rootView, R.id.layout_view_pager_layout);
        containerLayout.setVisibility(View.VISIBLE);
        viewPager = SkinManager.findView(rootView, R.id.layout_view_pager);
        pageIndexText = SkinManager.findView(rootView, R.id.preview_index);

        ImageView returnButton = SkinManager.findView(rootView, R.id.btn_return);
        ImageView removeButton = SkinManager.findView(rootView, R.id.btn_remove);
        ImageView useButton = SkinManager.findView(rootView, R.id.btn_use_it);

        returnButton.setOnClickListener(clickListener);
        removeButton.setOnClickListener(clickListener);
        useButton.setOnClickListener(clickListener);

        // Images load before the mode check, so in preview mode the 预览 label set below replaces
        // the n/m text that loadImages wrote.
        loadImages();
        if (previewMode) {
            removeButton.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
            pageIndexText.setText("预览");
        } else {
            removeButton.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return:
                    // In preview mode return discards the captured frames and reports v1=false; in
                    // the other mode it only closes, with no result set here.
                    if (previewMode) {
                        CaptureEngine.getInstance().clearFrames();
                        Intent intent = new Intent();
                        intent.putExtra("v1", false);
                        getBaseActivity().setResult(Activity.RESULT_OK, intent);
                        getBaseActivity().finish();
                    } else {
                        getBaseActivity().finish();
                    }

                    break;
                case R.id.btn_remove:
                    // Removes the frame at the selected index and rebuilds the whole pager; if
                    // that was the last frame, loadImages finishes the activity.
                    CaptureEngine.getInstance().removeFrame(currentIndex);
                    ToastUtil.show(context, "删除成功");
                    loadImages();
                    break;
                case R.id.btn_use_it:
                    Intent intent = new Intent();
                    // Leaves the frames in the engine and reports v1=true, so the caller can use
                    // them.
                    intent.putExtra("v1", true);
                    getBaseActivity().setResult(Activity.RESULT_OK, intent);
                    getBaseActivity().finish();
                    break;
            }
        }
    };

    /**
     * Rebuilds all pager views from the engine's current list. Null entries are skipped, so
     * pageCount can be smaller than the list size. Example: with 3 frames and currentIndex 2,
     * removing the last leaves 2 pages, currentIndex is pulled back to 1 and the label reads 2/2.
     */
    private void loadImages() {
        ArrayList<CapturedFrame> capturedFrames = CaptureEngine.getInstance().getFrames();
        Logger.d(TAG, "initReviewImage()", capturedFrames.size());
        // With no frames left there is nothing to show, so the activity closes without a result
        // set here.
        if (capturedFrames.size() <= 0) {
            getBaseActivity().finish();
            return;
        }
        ArrayList<View> viewList = new ArrayList<View>();
        for (CapturedFrame capturedFrame : capturedFrames) {
            if (null == capturedFrame) continue;
            addPreviewView(viewList, capturedFrame);
        }
        viewPager.setViews(viewList);
        pageCount = viewList.size();
        Logger.log(TAG, "initReviewImage()", currentIndex, pageCount);
        // After a removal currentIndex can point past the end. If every entry was null, viewList
        // is empty, currentIndex becomes -1 and the next block leaves the pager and label alone.
        if (currentIndex >= viewList.size()) {
            currentIndex = viewList.size() - 1;
        }
        if (currentIndex >= 0) {
            viewPager.setCurrentItem(currentIndex);
            Logger.log(TAG, "initReviewImage()", (currentIndex + 1) + "/" + pageCount);
            pageIndexText.setText((currentIndex + 1) + "/" + pageCount);
        }
        // A new listener replaces the previous one on each rebuild.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log(TAG, "onItemSelected()", position, pageCount);
                if (pageCount != 0) {
                    // pageCount is checked first to avoid division by zero. The modulo keeps the
                    // index below pageCount; for example position 5 with 3 pages gives index 2 and
                    // the label 3/3.
                    currentIndex = position % pageCount;
                    pageIndexText.setText((currentIndex + 1) + "/" + pageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one full-size MatrixImageView per frame; its drag and tap listeners do nothing beyond
     * logging. A frame without a bitmap shows the skin's default image instead.
     */
    private void addPreviewView(ArrayList<View> viewList, CapturedFrame module) {
        MatrixImageView imageView = new MatrixImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageView.setOnMovingListener(new MatrixImageView.OnMovingListener() {
            @Override
            public void startDrag() {
            }

            @Override
            public void stopDrag() {
            }
        });
        imageView.setOnSingleTapListener(new MatrixImageView.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                Logger.d(TAG, "onSingleTapConfirmed");
            }
        });
        Logger.d(TAG, "addToViewList2()", "saved", module.enabled, module.path, module.bitmap);
        if (null != module.bitmap) {
            imageView.setImageBitmap(module.bitmap);
        } else {
            imageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.image_defalut));
        }
        viewList.add(imageView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult()");
    }
}
