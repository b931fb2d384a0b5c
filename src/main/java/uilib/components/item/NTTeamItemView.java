/*
 * Renders a team as a list row with an avatar, name, intro and a follow control. bindTeam is the
 * entry point: it keeps the last bound team in the view's tag and skips work when that same object
 * is bound again. For a different team it resets the avatar first, then renderTeam fills the
 * texts, loads the logo through setAvatar and loadAvatar, and picks the follow control from the
 * creation mode. initView caches the child views once, and every later render reuses them.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.FollowEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class NTTeamItemView extends LinearLayout implements View.OnClickListener {

    public interface TeamClickListener {
        void onTeamClick(KModelTeam.KTeam team);
    }

    private TeamClickListener listener;

    private NTTextView degreeView;
    private NTTextView nameView;
    private NTTextView attentionView;
    private ImageView addButton;
    private NtBorderImageView avatarView;


    public NTTeamItemView(Context context) {
        super(context);
        initView(context);
    }


    public NTTeamItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", ret,
                PriceFormatter.actionName(event.getAction()));
        return ret;
    }

    private void initView(Context context) {

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        View mainLayout = ViewInflater.inflate(R.layout.layout_team_item, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        degreeView = (NTTextView) mainLayout.findViewById(R.id.tv_degree);
        nameView = (NTTextView) mainLayout.findViewById(R.id.tv_name_right);
        attentionView = (NTTextView) mainLayout.findViewById(R.id.tv_attention);
        addButton = (ImageView) mainLayout.findViewById(R.id.iv_add);
        avatarView = (NtBorderImageView) mainLayout.findViewById(R.id.iv_touxiang);
        // The border color is read through SkinManager's resources rather than from the context
        // passed to the constructor.
        avatarView.setCoverTyoe(3);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        avatarView.setOnClickListener(this);

        this.addView(mainLayout, params);
    }

    /**
     * The comparison is by reference: binding the same object again returns at once, while a
     * different object, even one with equal fields, is re-rendered. On a first bind the tag is
     * null, so rendering happens directly.
     */
    public void bindTeam(KModelTeam.KTeam team, TeamClickListener listener, int createWay) {

        Object preTeam = this.getTag();
        if (preTeam != null) {
            if (preTeam != team) {
                // Rendering null only swaps in the default avatar, so a new team without a usable
                // logo does not keep the previous team's picture. The texts are overwritten by the
                // render below.
                renderTeam(null, createWay);
            } else {
                return;
            }
        }
        this.listener = listener;

        // The tag is set before rendering so that the next bindTeam call compares against this
        // team.
        this.setTag(team);
        renderTeam(team, createWay);

    }

    private void loadAvatar(String url, NtBorderImageView imageView, int radius) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, url,
                4);
    }




    private void renderTeam(KModelTeam.KTeam team, int type) {
        if (team == null) {

            avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));

        } else {
            String name = team.getName();
            // An empty name clears the text shown for the previous team.
            if (!StringUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }

            setAvatar(team);


            String description = team.getIntro();
            // The same holds for the intro: when it is empty, the old text is cleared.
            if (!StringUtils.isEmpty(description)) {
                degreeView.setText(description);
            } else {
                degreeView.setText("");
            }

            // The follow state is bound to the text control first, in every mode; the switch below
            // may then hide it.
            FollowEngine.bindTeamFollow(team, team.getFollowed(), attentionView, 1);

            // createWay selects the follow control: 2 and 3 hide the text control, 4 binds the
            // follow state to the add icon instead and shows that icon, and any other value
            // changes no visibility.
            switch (type) {
                case 2:
                case 3:
                    attentionView.setVisibility(View.GONE);
                    break;
                case 4:
                    FollowEngine.bindTeamFollowIcon(team,team.getFollowed(),addButton);
                    attentionView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * A missing logo or a blank relative URL loads nothing. The avatar then keeps whatever it
     * already shows, which after a team change is the default set through bindTeam.
     */
    private void setAvatar(KModelTeam.KTeam team) {
        if (team.getLogo() != null) {
            String relativeUrl = team.getLogo().getRelativeUrl();
            if (StringUtils.isBlank(relativeUrl)) {
                return;
            }

            loadAvatar(relativeUrl, avatarView, 4);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_touxiang:
                if (null != listener) {
                }
                break;

            default:
                break;
        }

    }


}
