/*
 * Implements a tools page whose five buttons do separate jobs. One shows device details in a
 * dialog, one switches the server environment, one opens a log window, one sets the guide-page
 * flag, and one opens a web view. All clicks reach onClick through the generated binder. An
 * environment switch shows a loading dialog and toggles the connect state between 2 and 3. It then
 * wipes every local DAO store and posts a UI-thread task that closes the dialog and refreshes the
 * button label. In init, the views must be bound before the label is set and the long-press
 * handler is attached.
 */
package com.belnora.zyj.ui.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.ChatDao;
import com.belnora.zyj.dao.DownloadedAudioDao;

import uilib.components.NTTextView;

import unnamed.ActivityUtil2;
import unnamed.BannerItemProvider;
import unnamed.BasePage;
import unnamed.CellListCacheDao;
import unnamed.CellUploadDao;
import unnamed.ChannelUtil;
import unnamed.ChatUserDao;
import unnamed.CommonDialog;
import unnamed.EduTypeDao;
import unnamed.FestSettingDao;
import unnamed.FileCacheDao;
import unnamed.FileUploadDao;
import unnamed.GoodRecipelHistoryDao;
import unnamed.HomePageTopicHeadInfoDao;
import unnamed.ImageCacheDao;
import unnamed.ItemStoreDao;
import unnamed.LoadingDialog;
import unnamed.LotsDao;
import unnamed.MainSearchHistoryDao;
import unnamed.NetworkEngine;
import unnamed.NoteAlbumDao;
import unnamed.NotificationItemDao;
import unnamed.BaseTitleBar;
import unnamed.PhoneDialer;
import unnamed.PrefsManager;
import unnamed.RecentStoreDao;
import unnamed.RecipelDraftDao;
import unnamed.RecipelHistoryDao;
import unnamed.ReplyDao;
import unnamed.ResourceListCacheDao;
import unnamed.RewardAmountDao;
import unnamed.ShowWinLogManager;
import unnamed.SignInfoDao;
import unnamed.StartImgDao;
import unnamed.StatPointStore;
import unnamed.StatisticsDao;
import unnamed.ToastUtil;
import unnamed.TitleBar;
import unnamed.TopicDraftDao;
import unnamed.TopicListCacheDao;

public class ResultPage extends BasePage {
    /**
     * A new dialog is created on each change_network click. dismissChangeNetDialog relies on it
     * having been set by that click.
     */
    private LoadingDialog changeNetDialog;
    /**
     * Replaced on each show_info click. The earlier dialog is dismissed first so it does not stay
     * on screen without a reference.
     */
    private CommonDialog infoDialog;

    @BindView(R.id.change_network)
    NTTextView mNTTextViewChangeNet;
    @BindView(R.id.review_guard)
    NTTextView mNTTextViewInstallBeta;
    /**
     * The install_beta id is bound to the ReviewGuard field and the review_guard id to the
     * InstallBeta field. onClick dispatches by id, so each id's action is what runs.
     */
    @BindView(R.id.install_beta)
    NTTextView mNTTextViewReviewGuard;
    @BindView(R.id.show_info)
    NTTextView mNTTextViewShowInfo;
    @BindView(R.id.show_win)
    NTTextView mNTTextViewShowWin;

    /**
     * Method description - 关闭网络切换Dialog
     */
    private void dismissChangeNetDialog() {
        // The isShowing check means a dialog that was already closed is not dismissed a second
        // time.
        if (this.changeNetDialog.isShowing()) {
            this.changeNetDialog.dismiss();
        }
    }

    @OnClick({R.id.show_info, R.id.show_win, R.id.install_beta, R.id.review_guard, R.id.change_network})
    public void onClick(View v) {
        // i stays 0 when the connect state is neither 2 nor 3. In that case switchEnvironment(0)
        // runs.
        int i = 0;
        switch (v.getId()) {
            case R.id.show_info:
                if (this.infoDialog != null && this.infoDialog.isShowing()) {
                    this.infoDialog.dismiss();
                }
                this.infoDialog = new CommonDialog(this.context);
                this.infoDialog.setTitleIcon(-1);
                this.infoDialog.setTitle("");
                this.infoDialog.setMessage(buildDeviceInfo());
                // Both buttons and the cancel listener read the infoDialog field when they fire,
                // so they close whichever dialog is current at that moment.
                this.infoDialog.setButtonTwo("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResultPage.this.infoDialog.dismiss();
                    }
                });
                this.infoDialog.setButtonOne("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResultPage.this.infoDialog.dismiss();
                    }
                });
                this.infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ResultPage.this.infoDialog.dismiss();
                    }
                });
                this.infoDialog.show();
                break;
            case R.id.change_network:
                this.changeNetDialog = new LoadingDialog(this.context);
                this.changeNetDialog.setMessage("正在切换环境");
                this.changeNetDialog.show();

                // Toggles the environment. State 2 becomes 3, state 3 becomes 2, and any other
                // state (for example 1) becomes 0.
                switch (NetworkEngine.getInstance().getConnectState()) {
                    case 2:
                        i = 3;
                        break;
                    case 3:
                        i = 2;
                        break;
                }
                // switchEnvironment runs on the click's thread, including every database delete,
                // before onClick returns.
                switchEnvironment(i);
                break;
            case R.id.show_win:
                ShowWinLogManager.getInstance().showLogWindow();
                break;
            case R.id.review_guard:
                // Sets the "ifapp" flag in the "conf" preferences. The toast that follows reports
                // that the guide page will be shown again.
                PrefsManager.getInstance().getPrefs("conf").putBoolean("ifapp", true, true);
                ToastUtil.show(this.context, "重看引导页设置成功");
                break;
            case R.id.install_beta:
                ActivityUtil2.openWebView(this.context, false, "中医家灰度版", "");
                break;
        }
    }

    private void switchEnvironment(final int i) {
        String network = "";
        // The new server state is applied first. The local data left from the previous environment
        // is wiped afterwards.
        NetworkEngine.getInstance().setServerState(i, true);
        switch (i) {
            case 2:
                network = "";
                break;
            case 3:
                network = "";
                break;
        }
        // network is reassigned in the switch, so the anonymous Runnable below needs this final
        // copy.
        final String finalNetwork = network;
        // One DAO is created for each local store on the page context. Each one is used only for
        // its delete call below.
        TopicListCacheDao topicListCacheDao = new TopicListCacheDao(this.context);
        TopicDraftDao topicDraftDao = new TopicDraftDao(this.context);
        RecipelDraftDao recipelDraftDao = new RecipelDraftDao(this.context);
        CellListCacheDao cellListCacheDao = new CellListCacheDao(this.context);
        ResourceListCacheDao resourceListCacheDao = new ResourceListCacheDao(this.context);
        ImageCacheDao imageCacheDao = new ImageCacheDao(this.context);
        FileCacheDao fileCacheDao = new FileCacheDao(this.context);
        StatisticsDao statisticsDao = new StatisticsDao(this.context);
        FileUploadDao fileUploadDao = new FileUploadDao(this.context);
        CellUploadDao cellUploadDao = new CellUploadDao(this.context);
        RecipelHistoryDao recipelHistoryDao = new RecipelHistoryDao(this.context);
        GoodRecipelHistoryDao goodRecipelHistoryDao = new GoodRecipelHistoryDao(this.context);
        BannerItemProvider bannerItemProvider = new BannerItemProvider(this.context);
        ReplyDao replyDao = new ReplyDao(this.context);
        StatPointStore statPointStore = new StatPointStore(this.context);
        SignInfoDao signInfoDao = new SignInfoDao(this.context);
        ItemStoreDao itemStoreDao = new ItemStoreDao(this.context);
        RewardAmountDao rewardAmountDao = new RewardAmountDao(this.context);
        HomePageTopicHeadInfoDao homePageTopicHeadInfoDao = new HomePageTopicHeadInfoDao(this.context);
        MainSearchHistoryDao mainSearchHistoryDao = new MainSearchHistoryDao(this.context);
        NotificationItemDao notificationItemDao = new NotificationItemDao(this.context);
        LotsDao lotsDao = new LotsDao(this.context);
        StartImgDao startImgDao = new StartImgDao(this.context);
        RecentStoreDao recentStoreDao = new RecentStoreDao(this.context);
        DownloadedAudioDao downloadedAudioDao = new DownloadedAudioDao(this.context);
        EduTypeDao eduTypeDao = new EduTypeDao(this.context);
        ChatUserDao chatUserDao = new ChatUserDao(this.context);
        ChatDao chatDao = new ChatDao(this.context);
        FestSettingDao festSettingDao = new FestSettingDao(this.context);
        NoteAlbumDao noteAlbumDao = new NoteAlbumDao(this.context);
        // Deletes run one after another on the calling thread. Some DAOs expose delAll and others
        // deleteAll.
        topicListCacheDao.deleteAll();
        topicDraftDao.delAll();
        recipelDraftDao.deleteAll();
        cellListCacheDao.deleteAll();
        resourceListCacheDao.deleteAll();
        imageCacheDao.deleteAll();
        fileCacheDao.deleteAll();
        statisticsDao.delAll();
        fileUploadDao.deleteAll();
        cellUploadDao.deleteAll();
        recipelHistoryDao.deleteAll();
        goodRecipelHistoryDao.deleteAll();
        bannerItemProvider.deleteAll();
        replyDao.deleteAll();
        statPointStore.deleteAll();
        signInfoDao.delAll();
        itemStoreDao.deleteAll();
        rewardAmountDao.delAll();
        homePageTopicHeadInfoDao.deleteAll();
        mainSearchHistoryDao.deleteAll();
        notificationItemDao.deleteAll();
        lotsDao.deleteAll();
        startImgDao.delAll();
        recentStoreDao.deleteAll();
        downloadedAudioDao.deleteAll();
        eduTypeDao.deleteAll();
        chatUserDao.deleteAll();
        chatDao.deleteAll();
        festSettingDao.deleteAll();
        noteAlbumDao.deleteAll();
        ToastUtil.show(this.context, "清除数据库成功");
        ToastUtil.show(this.context, "" + finalNetwork + "");
        // Closing the loading dialog and updating the label are posted to the UI thread through
        // ThreadPool.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                ResultPage.this.dismissChangeNetDialog();
                ResultPage.this.mNTTextViewChangeNet.setText("切换环境（当前：" + finalNetwork + "");
            }
        }));
    }

    public ResultPage(Context context) {
        // Inflates layout_result through the BasePage constructor.
        super(context, R.layout.layout_result);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(this.context, "", null, null, null, null, null, null, null, null);
    }

    @Override
    public void init(Intent param) {
        // The parent's init runs first. initViews then binds against this.view.
        super.init(param);
        initViews();
    }

    private void initViews() {
        // Binding must come first, because updateChangeNetText and the long-press setup both use
        // bound fields that are null until now.
        ButterKnife.bind(this, this.view);
        updateChangeNetText();
        // A long press copies the same text the show_info dialog displays into the system
        // clipboard. It returns true so the long press is consumed.
        this.mNTTextViewShowInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ClipboardManager) ResultPage.this.context.getSystemService("clipboard"))
                        .setPrimaryClip(ClipData.newPlainText("Label", ResultPage.this.buildDeviceInfo()));
                ToastUtil.show(ResultPage.this.context, "信息已复制到剪切板");
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void updateChangeNetText() {
        String network = "";
        // Picks the label for the current connect state 1, 2 or 3. Any other state keeps the empty
        // default.
        switch (NetworkEngine.getInstance().getConnectState()) {
            case 1:
                network = "";
                break;
            case 2:
                network = "";
                break;
            case 3:
                network = "";
                break;
        }
        this.mNTTextViewChangeNet.setText("切换环境（当前：" + network + "");
    }

    private String buildDeviceInfo() {
        int channelId = new ChannelUtil().getChannelId2(this.context);
        // Builds newline-separated lines: IMEI, GUID, a fixed version and build number, and the
        // channel id read from ChannelUtil.
        return "imei: " + PhoneDialer.getImei(this.context) + "\nguid: " + NetworkEngine.getInstance().getGuid2()
                + "\nversion:3.8.4\nbuildNo:124\n" + "channelId: " + channelId + "\n";
    }
}
