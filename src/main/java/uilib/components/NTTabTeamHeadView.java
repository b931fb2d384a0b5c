/*
 * Header with two rows. The "my team" row opens PersonTeamActivity and the "more teams" row opens
 * TeamsActivity, both through the view's own onClick.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonTeamActivity;
import com.belnora.zyj.ui.activity.TeamsActivity;

import unnamed.ActivityUtil;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTTabTeamHeadView extends LinearLayout implements View.OnClickListener {


    public NTTabTeamHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTTabTeamHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        AbsListView.LayoutParams lparam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        setLayoutParams(lparam);
        setOrientation(VERTICAL);


        LinearLayout headView = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_tab_team_top_view, null);

        LinearLayout myteam = (LinearLayout) SkinManager.getInstance().findView(headView,R.id.ll_my_team);
        LinearLayout moreteam = (LinearLayout) SkinManager.getInstance().findView(headView,R.id.ll_more_team);

        // Both rows share this view as their listener, and onClick tells them apart by view id.
        myteam.setOnClickListener(this);
        moreteam.setOnClickListener(this);
        addView(headView);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids other than the two rows fall through the switch and start nothing.
        switch (v.getId()){
            case R.id.ll_more_team:
                intent = new Intent(getContext(), TeamsActivity.class);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_my_team:
                intent = new Intent(getContext(), PersonTeamActivity.class);
                ActivityUtil.startActivity(getContext(), intent);
                break;
        }
    }
}
