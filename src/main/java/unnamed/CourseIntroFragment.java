/*
 * Shows four rich-text sections of a subscription detail, parsed from HTML: intro, author,
 * suitable audience and conditions. newInstance stores the detail as a serializable argument and
 * onCreate reads it back; views are bound in onCreateView, and loadRichText runs from
 * onActivityCreated. Parsing runs on a pool thread because the image getter downloads each
 * embedded image synchronously. The results are then posted back to the UI thread for setText.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.io.InputStream;
import java.net.URL;

import cyviro.model.KModelSubscribe;

import uilib.components.NTTextView;

/**
 * 课程-简介
 */
public class CourseIntroFragment extends BaseFragment implements ListFragmentHost.ListFragmentCallback {

    private KModelSubscribe.KSubscribeDetail detail;

    private NTTextView introView;
    private NTTextView authorView;
    private NTTextView suitableView;
    private NTTextView conditionView;

    private View rootView;

    /**
     * Use this factory: onCreate reads the detail from the same key, and loadRichText calls
     * methods on it.
     */
    public static CourseIntroFragment newInstance(KModelSubscribe.KSubscribeDetail entity) {
        CourseIntroFragment fragment = new CourseIntroFragment();
        Bundle args = new Bundle();
        args.putSerializable("KSubscribeDetail", entity);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            detail = (KModelSubscribe.KSubscribeDetail) bundle.getSerializable("KSubscribeDetail");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_intro, container, false);
        // Bound before returning, so the text views exist when loadRichText posts its results.
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRichText();
    }

    @Override
    public void onFirstShow() {
    }

    private void bindViews() {
        introView = (NTTextView) rootView.findViewById(R.id.tv_into);
        authorView = (NTTextView) rootView.findViewById(R.id.tv_about);
        suitableView = (NTTextView) rootView.findViewById(R.id.tv_appropriate);
        conditionView = (NTTextView) rootView.findViewById(R.id.tv_condition);
    }

    private void loadRichText() {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // Each getHtmlSpanned call may block on network image fetches through imageGetter,
                // which is why this runs off the UI thread.
                final Spanned intro = PageUtil.getHtmlSpanned(detail.getIntro(), imageGetter);
                final Spanned author = PageUtil.getHtmlSpanned(detail.getAuthorDetail(), imageGetter);
                final Spanned suitable = PageUtil.getHtmlSpanned(detail.getAppropriate(), imageGetter);
                final Spanned condition = PageUtil.getHtmlSpanned(detail.getCondition(), imageGetter);

                // Views may be touched only on the UI thread, so the four finished Spanned values
                // are handed over here.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        introView.setText(intro);
                        authorView.setText(author);
                        suitableView.setText(suitable);
                        conditionView.setText(condition);
                    }
                }));
            }
        }));
    }

    /**
     * Fetches an embedded image over the network, closing the stream on every path, and returns
     * null on any failure or once the fragment is detached. The image is scaled to the screen
     * width minus 30 dp, keeping its aspect ratio. For example, a 400x200 image on a 1080 px
     * screen, where 30 dp is 90 px, gets width 990 and height 495.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String url) {
            Drawable drawable = null;
            InputStream in = null;
            try {
                in = new URL(url).openStream();
                drawable = Drawable.createFromStream(in, "");
            } catch (Exception e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // getActivity returns null once the fragment is detached, and dpToPx needs a context,
            // so no image is sized then.
            Context context = getActivity();
            if (drawable == null || context == null) {
                return null;
            }
            double heightRatio = (double) drawable.getIntrinsicHeight() / (double) drawable.getIntrinsicWidth();
            int width = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(context, 30F);
            int height = (int) (width * heightRatio);
            drawable.setBounds(0, 0, width, height);
            return drawable;
        }
    };

    /**
     * Gives the host the inflated root, which stays null until onCreateView has run.
     */
    @Override
    public View getContentView() {
        return rootView;
    }
}
