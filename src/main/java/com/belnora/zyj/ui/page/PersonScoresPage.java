/*
 * Shows the user's points screen. init takes a SCGetHomePoint and a flag from the launching
 * intent, and initView binds the grid, adds a header fed with that data and fills the grid with
 * its point products. onCreate registers one observer for three event ids, and onDestroy removes
 * it. Incoming events refresh the header's sign-in state, task info or coupon, each posting its
 * headView update to the UI thread. Sign-in state comes from a local SignInfoDao lookup keyed by
 * encoded user id and today's date, and the server is asked only when that lookup finds nothing.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCoupon;
import cyviro.model.KModelPoint;

import uilib.components.NTPersonScoresHeadView;
import uilib.components.list.NTLoadGridView;

import unnamed.ActivityUtil2;
import unnamed.Base64Codec;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.DateUtil;
import unnamed.TitleBar;
import unnamed.EventCenter;
import unnamed.IpPlot;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.ProductAdapter;
import unnamed.SignInfoDao;

/**
 * 我的积分
 */

public class PersonScoresPage extends BasePage {
    /**
     * Filled by PersonScoresPage$$ViewBinder when initView calls ButterKnife.bind, so it is null
     * until init has run.
     */
    @BindView(R.id.gridview)
    NTLoadGridView mNTGridView;
    /**
     * Created in initView; every observer path writes to it, so it must exist before any
     * registered event is delivered.
     */
    NTPersonScoresHeadView headView;
    /**
     * Taken from the intent's 'obj0' extra and cast without a type check; it feeds both the header
     * and the product grid.
     */
    KModelPoint.SCGetHomePoint homePoint;
    /**
     * Read from extra 'v0'; a missing value defaults to false on the show-id intent path and to
     * true on the plain intent path.
     */
    boolean startedFromShowId;
    ProductAdapter adapter;

    public PersonScoresPage(Context context) {
        super(context, R.layout.layout_person_scores2);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context);
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        // Prefers the activity's show-id intent and falls back to its own intent; either one must
        // carry extras. homePoint is set before super.init and initView because initView reads it.
        if (getBaseActivity().getShowIdItent() != null) {
            homePoint = (KModelPoint.SCGetHomePoint) getBaseActivity().getShowIdItent().getExtras().get("obj0");
            startedFromShowId = getBaseActivity().getShowIdItent().getExtras().getBoolean("v0", false);
        } else {
            homePoint = (KModelPoint.SCGetHomePoint) getBaseActivity().getIntent().getExtras().get("obj0");
            startedFromShowId = getBaseActivity().getIntent().getExtras().getBoolean("v0", true);
        }
        super.init(intent);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binding happens here rather than in onCreate, so the grid is usable only after init.
        ButterKnife.bind(this, view);
        // Paging loads are switched off because the whole product list comes from homePoint at
        // once.
        mNTGridView.setLoadEnable(false);
        headView = new NTPersonScoresHeadView(context);
        headView.bindHomeData(homePoint, startedFromShowId);
        mNTGridView.addHeadView(headView);
        showProductList(homePoint);
    }

    //显示商品 适配器
    public void showProductList(final KModelPoint.SCGetHomePoint point) {
        // Replaces any earlier adapter with one built from this message's product list.
        adapter = new ProductAdapter(context, point.getListPointProduct().getPointProductList(), R.layout.layout_person_scores_list_item);
        mNTGridView.setAdapter(adapter);
        mNTGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the clicked product by position in the same list the adapter was built
                // from, then opens its point mall page in a web view titled 积分商城.
                String pid = point.getListPointProduct().getPointProductList().get(position).getId();
                ActivityUtil2.openWebView(context, false, "积分商城", IpPlot.getPointMallUrl(pid));
            }
        });

    }

    //签到、积分任务及优惠券事件
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            // Runs on whatever thread EventCenter notifies from. The 10062 and 10060 cases post
            // their work to the UI thread, while 10138 calls loadPointInfo directly because that
            // method's network callback does the posting.
            switch (id) {
                case 10062:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            refreshSignInfo();
                        }
                    }));
                    break;
                case 10138:
                    loadPointInfo();
                    break;
                case 10060:
                    // Expects args[0] to be an Integer and args[1] a KCoupon; any other argument
                    // shape throws here.
                    int count = (int) args[0];
                    final KModelCoupon.KCoupon coupon = (KModelCoupon.KCoupon) args[1];
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            headView.bindCoupon(coupon);
                        }
                    }));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three registrations pair with the single remove(observer) call in onDestroy.
        EventCenter.getInstance().addListener(10062, observer);
        EventCenter.getInstance().addListener(10138, observer);
        EventCenter.getInstance().addListener(10060, observer);

    }


    /**
     * 刷新签到状态
     */
    public void refreshSignInfo() {
        // The database lookup and Base64 work run on a pool thread; only the header update is
        // posted back to the UI thread.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                SignInfoDao dao = new SignInfoDao(context);
                // The lookup key is the user id's bytes in Base64, paired with the device's
                // current date formatted as yyyy-MM-dd.
                String u = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
                String date = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");

                // 已经签到过，不必再发送请求
                final SignInfoDao.SignInfo item = dao.getItem(u, date);
                // A miss sends CSGetSignInfo to the server; a hit updates the header straight from
                // the stored signed flag and day count.
                if (item == null) {
                    KModelBase.CSGetSignInfo req = KModelBase.CSGetSignInfo.newBuilder().build();                               //签到状态请求
                    NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetSignInfo, req, true, new NetworkCallback() {
                        @Override
                        public void onFinish(int seq, KCore.ECmd cmd, int cmdErr, int ackErr, String errMsg, final GeneratedMessage result) {
                            // Only a reply with both error codes zero and a non-null body is
                            // stored and shown; any failure leaves the header and the dao
                            // untouched.
                            if (cmdErr == 0 && ackErr == 0 && result != null) {
                                KModelBase.SCGetSignInfo rsp = (KModelBase.SCGetSignInfo) result;
                                // delByUdbs(u) is called before addItem, so the fresh reply is
                                // written after whatever is stored under this key is cleared.
                                dao.delByUdbs(u);
                                SignInfoDao.SignInfo info = new SignInfoDao.SignInfo();
                                info.udbs = u;
                                info.signed = rsp.getSigned();
                                info.timeStamp = rsp.getTimeStamp();
                                // Uses the same yyyy-MM-dd pattern as the lookup date, so the
                                // lookup above can match this row by its day.
                                info.time = DateUtil.formatTime(rsp.getTimeStamp(), "yyyy-MM-dd");
                                info.dayNum = rsp.getDayNum();
                                info.pointInc = rsp.getPointInc();

                                dao.addItem(info);

                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        headView.updateSignState(rsp.getSigned(), rsp.getDayNum());
                                    }
                                }));
                            }
                        }
                    });
                } else {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            headView.updateSignState(item.signed, item.dayNum);
                        }
                    }));
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the three addListener calls in onCreate.
        EventCenter.getInstance().remove(observer);
    }

    /**
     * 刷新积分任务信息
     */

    private void loadPointInfo() {
        // Requests the home points message again but passes only its task info to the header; the
        // product grid keeps the data it got in init.
        KModelPoint.CSGetHomePoint request = KModelPoint.CSGetHomePoint.newBuilder().build();        //首页积分信息请求
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetHomePoint, request, true, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int cmdErr, int ackErr, String errMsg, final GeneratedMessage result) {
                if (cmdErr == 0 && ackErr == 0 && result != null) {
                    final KModelPoint.SCGetHomePoint response = (KModelPoint.SCGetHomePoint) result;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            headView.bindTaskInfo(response.getPointTaskInfo());
                        }
                    }));
                }
            }
        });
    }
}
