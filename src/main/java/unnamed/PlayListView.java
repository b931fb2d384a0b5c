/*
 * Shows the terms passed in the activity intent as a list and returns the one the user taps as the
 * activity result. onCreate subscribes dataObserver to four event ids and binds AudioPlayService;
 * the list gets its adapter only once the service connection calls back, and each connect or
 * disconnect rebuilds the items on the UI thread with the current service. The events only refresh
 * the existing adapter, and a term click rebuilds the items in place. onDestroy removes the
 * observer and unbinds the service.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.item.NTColumnContentItemView;
import uilib.components.list.NTRefreshListView;

public class PlayListView extends BasePage
{
    private NTRefreshListView listView;
    private ItemListAdapter adapter;

    /**
     * Holds the terms shown in the list; it is filled from termList once, and both item builders
     * read from it.
     */
    private ZYJData.TermList playData = new ZYJData.TermList();
    private List<KModelSubscribe.KTerm> termList;
    /**
     * One list instance backs every adapter; bindAdapter and termClickListener clear and refill it
     * in place.
     */
    private List<BaseItemModel> items = new ArrayList<>();

    /**
     * Null until the service connects and again after it disconnects; each item rebuild receives
     * its current value.
     */
    private AudioPlayService audioService = null;

    @Override
    public BaseTitleBar createTitleBar()
    {
        TitleBar titlebar = new TitleBar(context, "播放列表", "", null, null, null, null, null, null, null);
        titlebar.init();
        // The right item gets text and colour but stays hidden.
        titlebar.setRightVisible(false);
        titlebar.setRightText("关闭");
        titlebar.setRightTextColor(R.color.black);
        return titlebar;
    }


    public PlayListView(Context ctx)
    {
        super(ctx, R.layout.layout_play_list);
    }

    @Override
    protected void init(Intent intent)
    {
        // Read from the activity's own intent, before super.init. An intent without extras fails
        // here on getExtras().
        termList = (List<KModelSubscribe.KTerm>) getBaseActivity().getIntent().getExtras().get("KTermList");
        super.init(intent);
        initUi();
    }

    @Override
    public void onCreate(Bundle intent)
    {
        super.onCreate(intent);
        // These four ids must match the cases in dataObserver. onDestroy removes the observer.
        EventCenter.getInstance().addListener(10072, dataObserver);
        EventCenter.getInstance().addListener(10073, dataObserver);
        EventCenter.getInstance().addListener(10074, dataObserver);
        EventCenter.getInstance().addListener(10075, dataObserver);
        Intent svrIntent = new Intent(context, AudioPlayService.class);
        // BIND_AUTO_CREATE starts AudioPlayService if needed. The list has no adapter until
        // onServiceConnected runs bindAdapter, so it stays empty until then.
        context.bindService(svrIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initUi() {
        initListView();
    }

    private void initListView() {
        listView = (NTRefreshListView) rootView.findViewById(R.id.refresh_listview);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 1.0F));
        listView.setHeaderDividersEnabled(false);
        // The list is fixed, so pull-to-refresh and load-more are turned off.
        listView.setFreshEnable(false);
        listView.setLoadEnable(false);
    }

    /**
     * Appends termList to playData on the first call and rebuilds items on each call. It is called
     * on both connect and disconnect; on disconnect audioService is null.
     */
    private void bindAdapter() {
        if (adapter == null) {
            playData.addAllToTail(termList);
        }
        items.clear();
        // Items are built from playData, not termList, with whatever audioService holds at this
        // moment.
        items.addAll(DataListLoader.buildTermItems(playData,4,itemClickListener, termClickListener, audioService));
        // A new adapter is set on each call, over the same items list.
        adapter = new ItemListAdapter(context, items, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(dataObserver);
        // Pairs with bindService in onCreate.
        context.unbindService(serviceConnection);
    }

    private Observer dataObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, final Object... datas) {
            // playback state events refresh the list
            switch (id) {
                case 10072:
                case 10073:
                case 10074:
                case 10075:
                    // Events before the first bindAdapter find adapter null and are dropped;
                    // posting keeps notifyDataSetChanged on the UI thread.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }));
                    break;
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the in-process LocalBinder that AudioPlayService returns from
            // binding.
            AudioPlayService.LocalBinder binder = (AudioPlayService.LocalBinder) service;
            audioService = binder.getService();
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    bindAdapter();
                }
            }));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Rebuilding here replaces items that were built with the service that just went away.
            audioService = null;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    bindAdapter();
                }
            }));

        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel m, int pos) {
            // Rows with no tag are ignored; a term row returns its term to the caller as RESULT_OK
            // data under "KTerm" and closes the page.
            KModelSubscribe.KTerm term = (KModelSubscribe.KTerm)m.getTag();
            if(term==null){
                return;
            }
            Intent intent=new Intent();
            intent.putExtra("KTerm",term);
            getBaseActivity().setResult(Activity.RESULT_OK,intent);
            getBaseActivity().finish();
        }

    };

    private NTColumnContentItemView.TermClickListener termClickListener = new NTColumnContentItemView.TermClickListener() {
        @Override
        public void onClick(KModelSubscribe.KTerm term)
        {
            // Only items built by bindAdapter carry this listener, and bindAdapter sets adapter
            // right after building them, so adapter is non-null here; the existing adapter is
            // reused rather than replaced.
            items.clear();
            items.addAll(DataListLoader.buildTermItems(playData,4,itemClickListener, termClickListener, audioService));
            adapter.notifyDataSetChanged();
        }
    };

}
