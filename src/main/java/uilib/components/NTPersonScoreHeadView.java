/*
 * Builds the header of a points screen: it inflates a layout, wires the back, record, icon and
 * action buttons to click handlers, and shows the user's point count. setData fills the count and,
 * for a non-empty action list, enlarges the header and shows exchange or gift buttons through
 * setActions. fetchUserSum, also reached through refresh, asks the server for the current sum and
 * writes it back on the UI thread. Several click paths cast getContext() to Activity, so the view
 * must be created with an Activity context.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.IntegralRecordActivity;
import com.belnora.zyj.ui.activity.WebViewActivity;

import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;

import unnamed.ActivityUtil;
import unnamed.ImageUtils2;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.ActivityUtil;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.IpPlot;
import unnamed.ViewInflater;

public class NTPersonScoreHeadView extends LinearLayout {
    private static final String TAG = "NTPersonScoreHeadView";
    TextView scoreRecordText;

    private NTTextView scoreNum;//积分数目
    private View scoreImage;//积分图标
    ImageView backView;//返回
    private NTTextView convertText;
    private NTTextView giftText;
    private View convertView;//积分兑换按钮

    private View giftView;//领取礼品按钮

    private LinearLayout headLayout;

    private LinearLayout actionLayout;

    public NTPersonScoreHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTPersonScoreHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_person_score_top, null);
        backView = (ImageView) SkinManager.findView(layout, R.id.left_top_return);
        scoreRecordText = (TextView) SkinManager.findView(layout, R.id.tv_score_record);
        scoreNum = (NTTextView) SkinManager.findView(layout, R.id.tv_scoresnum);
        scoreImage = SkinManager.findView(layout, R.id.score_iv);
        SkinManager.getInstance();
        convertView = SkinManager.findView(layout, R.id.view_convert);
        SkinManager.getInstance();
        giftView = SkinManager.findView(layout, R.id.view_gift);
        SkinManager.getInstance();
        actionLayout = (LinearLayout)SkinManager.findView(layout,R.id.view_action);
        SkinManager.getInstance();
        headLayout = (LinearLayout) SkinManager.findView(layout,R.id.score_head_view);
        convertText = (NTTextView) SkinManager.findView(layout, R.id.tv_convert);
        giftText = (NTTextView) SkinManager.findView(layout, R.id.tv_gift);
        // All five views share clickListener, which dispatches on view id; convertView and
        // giftView have no case there, so their taps reach the default branch and do nothing,
        // while the real actions are the listeners setActions puts on convertText and giftText.
        backView.setOnClickListener(clickListener);
        scoreRecordText.setOnClickListener(clickListener);
        convertView.setOnClickListener(clickListener);
        giftView.setOnClickListener(clickListener);
        scoreImage.setOnClickListener(clickListener);
        addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * With a null userInfo nothing on screen changes. The taller header and the action row appear
     * only for a non-empty action list, and nothing here shrinks or hides them again, so a later
     * call without actions leaves an earlier layout in place.
     */
    public void setData(KModelBase.KUserInfo userInfo, List<KModelBase.KBtnAction> actions) {
        if (userInfo != null) {
            scoreNum.setText(PriceFormatter.formatPoints(userInfo.getUserSum().getPointCount()));

            if(actions != null && actions.size() != 0){
                headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(getContext(), 220)));
                actionLayout.setVisibility(View.VISIBLE);
                setActions(actions);
            }
        }
    }

    /**
     * Going back finishes the hosting Activity, the record text opens IntegralRecordActivity, and
     * the score icon opens WebViewActivity on the IpPlot point mall address with request code
     * 1001, so its result returns to that Activity's onActivityResult.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_top_return:
                    ((Activity) getContext()).finish();
                    break;
                case R.id.tv_score_record:
                    openIntegralRecord();
                    break;
                case R.id.score_iv:
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("web.view.url", IpPlot.getPointMallUrl(""));
                    //启动新的activity
                    ((Activity) getContext()).startActivityForResult(intent,1001);
                default:
                    break;
            }
        }
    };

    /**
     * Opens the points record screen with show.id set to 0; the record text tap uses the same
     * method.
     */
    public void openIntegralRecord() {
        Intent intent = new Intent(getContext(), IntegralRecordActivity.class);
        intent.putExtra("show.id", 0);
        ActivityUtil.startActivity2(getContext(), intent);

    }

    public View getRecordView(){
        return scoreRecordText;
    }

    /**
     * Walks actions in order and stops at the first null entry, so entries after a null are
     * ignored. An exchange action shows the exchange button and a gift action the gift button,
     * each labeled with the action's name; other types are skipped. With two actions of one type
     * the later wins, since it overwrites text and listener. Buttons are only made visible here,
     * never hidden.
     */
    public void setActions(List<KModelBase.KBtnAction> actions){
        for(int i = 0; i < actions.size(); i++){
            final KModelBase.KBtnAction action = actions.get(i);
            if(action == null){
                break;
            }
            if(action.getBtnType() == KModelBase.EBtnType.EBT_Exchange){
                //兑换链接
                convertView.setVisibility(View.VISIBLE);
                convertText.setText(action.getBtnName());
                convertText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exchange link opens in WebViewActivity with an empty title extra and
                        // the action's URL, using request code 1001 like the score icon.
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("web.view.url.name","");
                        intent.putExtra("web.view.url", action.getBtnUrl());
                        //启动新的activity
                        ((Activity) getContext()).startActivityForResult(intent,1001);
                    }
                });
            }else if(action.getBtnType() == KModelBase.EBtnType.EBT_Gift){
                //礼品链接
                giftView.setVisibility(View.VISIBLE);
                giftText.setText(action.getBtnName());
                giftText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gift taps go through ActivityUtil.openPage with the button name and URL
                        // instead of starting WebViewActivity directly.
                        ActivityUtil.openPage(getContext(), action.getBtnName() , action.getBtnUrl());
                    }
                });
            }

        }

    }

    //刷新积分
    public void fetchUserSum() {
        KModelCard.CSGetUserSum.Builder cs = KModelCard.CSGetUserSum.newBuilder().setUserName(NetworkEngine.getInstance().getUser().getUserName());
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetUserSum, cs.build(), true, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, final GeneratedMessage message) {
                Logger.debug(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                // Any nonzero transport or data code, or a missing message, ends the callback
                // after logging and leaves the shown count unchanged.
                if (retCode != 0 || dataRetCode != 0 || message == null) {
                    Logger.error(TAG, "用户信息获取失败");
                    return;
                }
                Logger.info(TAG, "fetchUserSum() Succ");
                //获取服务器返回的数据，构造用户数据对象
                KModelCard.SCGetUserSum sc = (KModelCard.SCGetUserSum) message;
                final KRegist.KUserSum userSum = sc.getUserSum();

                // The count is written through ThreadPool.runInUiThread so the TextView is touched
                // on the UI thread whatever thread delivers onFinish; userSum is final so the
                // Runnable can capture it.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        scoreNum.setText(PriceFormatter.formatPoints(userSum.getPointCount()));
                    }
                }));

            }
        });
        Logger.debug(TAG, "fetchUserSum() done");
    }

    /**
     * Only reloads the point count; the action buttons are not touched.
     */
    public void refresh() {
        fetchUserSum();
    }
}
