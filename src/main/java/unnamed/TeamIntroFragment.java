/*
 * Shows one team's short intro and its HTML content, whose inline images are fetched over the
 * network. The team detail travels in the fragment arguments from newInstance and is read back in
 * onCreate. onCreateView inflates the layout and binds the two text views, and then
 * onActivityCreated calls loadContent. That method sets the intro right away, converts the HTML on
 * a pool thread with imageGetter, and posts the finished text back to the UI thread. setTeamDetail
 * can swap the detail later, but it refreshes only the intro text.
 */
package unnamed;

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

import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import unnamed.ListFragmentHost.ListFragmentCallback;

// 功能：团队 - 团队简介
public class TeamIntroFragment extends BaseFragment implements ListFragmentCallback
{
    private View rootView;
    private KModelTeam.KTeamDetail teamDetail;
    private NTTextView introView;   // 简介
    private NTTextView contentView;   // html 内容

    // 功能：异步加载图片
    Html.ImageGetter imageGetter = new Html.ImageGetter()
    {
        @Override
        public Drawable getDrawable(String source)
        {
            Drawable drawable;
            try
            {
                URL url = new URL(source);
                InputStream stream = url.openStream();
                try
                {
                    drawable = Drawable.createFromStream(stream, "");
                }
                finally
                {
                    stream.close();
                }
            }
            catch (Exception ex)
            {
                // Any failure here, such as a bad URL, a network error or a stream error, returns
                // null, which is the same result as an image that cannot be decoded.
                return null;
            }

            // 无法解码的图片
            if (drawable == null)
            {
                return null;
            }

            double w = (double) drawable.getIntrinsicWidth();
            double h = (double) drawable.getIntrinsicHeight();
            // The scale is height over width, so the aspect ratio is kept. For example, a 400x200
            // image gives 0.5, and a drawn width of 990 px then gives a height of 495 px.
            double scale = h / w;

            // Every image is stretched or shrunk to the screen width minus a 30 dp margin,
            // whatever its own width. For example, 1080 px minus 90 px (30 dp at density 3) gives
            // 990 px.
            int screenW = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getActivity(), 30.0F);
            drawable.setBounds(0, 0, screenW, (int) (scale * screenW));

            return drawable;
        }   // end getDrawable()
    };

    public static TeamIntroFragment newInstance(KModelTeam.KTeamDetail teamDetail)
    {   // 自定义方法，传入必要的初始化参数
        TeamIntroFragment fragment = new TeamIntroFragment();
        Bundle args = new Bundle();
        // The key must match the one that onCreate reads.
        args.putSerializable("KTeamDetail", teamDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // If there are no arguments, teamDetail stays null, and loadContent dereferences it.
            // Create the fragment through newInstance.
            this.teamDetail = (KModelTeam.KTeamDetail) args.getSerializable("KTeamDetail");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_team_intro, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The content loads here because the views were bound in onCreateView, which runs before
        // this callback.
        loadContent();
    }

    // 功能：绑定 View
    private void bindViews()
    {
        this.introView = (NTTextView) rootView.findViewById(R.id.tv_intro);
        this.contentView = (NTTextView) rootView.findViewById(R.id.tv_content);
    }

    // 功能：加载 content 并格式化
    private void loadContent()
    {
        // The intro is plain text and is set at once; only the HTML content goes to the
        // background.
        this.introView.setText(this.teamDetail.getIntro());

        // 异步处理
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                final Spanned content = PageUtil.getHtmlSpanned(teamDetail.getContent(), imageGetter);

                // The text view may only be touched on the UI thread, so the converted Spanned is
                // posted back there.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        contentView.setText(content);
                    }
                }));  // end runInUiThread()
            }
        }));
    }   // end loadContent()

    @Override
    public View getContentView()
    {
        return rootView;
    }

    /**
     * This does nothing; the content loads once, from onActivityCreated.
     */
    @Override
    public void loadData()
    {

    }   // end loadData()

    /**
     * Call this only after onCreateView has bound introView. The HTML content is not rendered
     * again for the new detail.
     */
    public void setTeamDetail(KModelTeam.KTeamDetail teamDetail)
    {
        this.teamDetail = teamDetail;
        this.introView.setText(this.teamDetail.getIntro());
    }   // end setTeamDetail()
}   // end class TeamIntroFragment
