/*
 * Team section of a topic page: it inflates its layout, binds the annotated fields through
 * ButterKnife, and setTeam fills them from a team. bindTeam shows the name and intro, hands the
 * follow button to FollowEngine with the team's followed state, and loads the logo. It also makes
 * the homepage text open that team's detail screen.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelTeam;

import unnamed.ActivityUtil2;
import unnamed.FollowEngine;
import unnamed.GlideImageLoader;
import unnamed.ViewInflater;

public class NTTopicBodyTeamView extends LinearLayout {
    @BindView(R.id.iv_logo)
    NtBorderImageView mNtBorderImageViewLogo;
    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;
    @BindView(R.id.tv_des)
    NTTextView mNTTextViewDes;
    @BindView(R.id.iv_host)
    ImageView mImageViewHost;
    @BindView(R.id.tv_attention)
    NTTextView mNTTextViewAttention;
    @BindView(R.id.tv_homepage)
    NTTextView mNTTextViewHomepage;

    public NTTopicBodyTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public NTTopicBodyTeamView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout content = (LinearLayout) ViewInflater.inflate(R.layout.layout_topic_body_team, null);
        // Fields are looked up inside content before it is attached; each must exist in that
        // layout or binding fails.
        ButterKnife.bind(this, content);
        addView(content);
    }
    /**
     * 绑定团队信息
     */
    private void bindTeam(final KModelTeam.KTeam team) {
        // team and its logo must be non-null; both are dereferenced without checks.
        mNTTextViewName.setText(team.getName());
        mNTTextViewDes.setText(team.getIntro());
        FollowEngine.bindTeamFollow(team, team.getFollowed(), mNTTextViewAttention, 2);
        loadLogo(team.getLogo().getRelativeUrl(), mNtBorderImageViewLogo);

        // The listener captures this team, so a later setTeam replaces it with one for the new
        // team id.
        mNTTextViewHomepage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil2.openTeamDetail(getContext(), team.getTeamId(), null);
            }
        });
    }

    private void loadLogo(String logoUrl, NtBorderImageView imageView) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, logoUrl, 2);
    }

    /**
     * Every call rebinds all fields and the click listener.
     */
    public void setTeam(KModelTeam.KTeam team){
        bindTeam(team);
    }
}
