/*
 * Shows four HTML text sections of a subscription detail passed in through newInstance's
 * arguments. onCreate restores the detail, and onCreateView inflates the layout and binds the four
 * text views. onActivityCreated then starts loadDetails, which converts each HTML field to a
 * Spanned on a ThreadPool worker and posts the setText calls to the UI thread. The imageGetter
 * downloads each embedded image with URL.openStream during that conversion, so the network reads
 * happen on the worker thread.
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cyviro.model.KModelSubscribe;

import uilib.components.NTTextView;

public class IntroFragment extends BaseFragment {
    private KModelSubscribe.KSubscribeDetail detail;
    private NTTextView introText;
    private NTTextView aboutText;
    private NTTextView appropriateText;
    private NTTextView conditionText;


    private View rootView;

    /**
     * The detail travels as a Serializable argument under "KSubscribeDetail", and onCreate reads
     * it back from there.
     */
    public static IntroFragment newInstance(KModelSubscribe.KSubscribeDetail detail) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putSerializable("KSubscribeDetail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews() {
        introText = (NTTextView) rootView.findViewById(R.id.tv_into);
        aboutText = (NTTextView) rootView.findViewById(R.id.tv_about);
        appropriateText = (NTTextView) rootView.findViewById(R.id.tv_appropriate);
        conditionText = (NTTextView) rootView.findViewById(R.id.tv_condition);
    }

    private void loadDetails() {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // The imageGetter is passed in here, so images are fetched during the conversion
                // on this background thread.
                final Spanned introSpanned = PageUtil.getHtmlSpanned(detail.getIntro(), imageGetter);
                final Spanned aboutSpanned = PageUtil.getHtmlSpanned(detail.getAuthorDetail(), imageGetter);
                final Spanned appropriateSpanned = PageUtil.getHtmlSpanned(detail.getAppropriate(), imageGetter);
                final Spanned conditionSpanned = PageUtil.getHtmlSpanned(detail.getCondition(), imageGetter);

                // The converted text is applied on the UI thread, because Android views may only
                // be changed there.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        introText.setText(introSpanned);
                        aboutText.setText(aboutSpanned);
                        appropriateText.setText(appropriateSpanned);
                        conditionText.setText(conditionSpanned);
                    }
                }));


            }
        }));
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            detail = (KModelSubscribe.KSubscribeDetail) data.getSerializable("KSubscribeDetail");
        }
    }


    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {

            URL url;
            Drawable drawable = null;
            InputStream in = null;
            // Any failure, such as a malformed URL or a read error, returns null so the image is
            // simply left out. The finally block still closes the stream.
            try {
                url = new URL(source);

                in = url.openStream();
                drawable = Drawable.createFromStream(in, "");


            } catch (Exception e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (drawable == null) {
                return null;
            }

            int srcWidth = drawable.getIntrinsicWidth();
            int srcHeight = drawable.getIntrinsicHeight();
            // scale the image to the screen width minus the side margins
            int screenWidth = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getActivity(), 30.0F);

            int destWidth = screenWidth;
            // Dividing as double keeps fractional ratios that integer division would truncate to 0
            // for wide images.
            double ratio = (double) srcHeight / srcWidth;
            int destHeight = (int) (destWidth * ratio);

            drawable.setBounds(0, 0, destWidth, destHeight);

            return drawable;
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_open_class_intro, container, false);
        // bindViews needs rootView, so it runs right after inflation.
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The text is loaded here, after onCreateView has bound the views that the UI-thread step
        // writes to.
        loadDetails();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
