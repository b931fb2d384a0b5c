/*
 * Shows a column's introduction: a header view describing the subscription, above a fixed list of
 * its latest terms. init reads the subscription detail from the activity's intent extras and then
 * builds the header and list. onCreate registers the event observer and binds the audio play
 * service. When the service connects or disconnects, the connection posts work to the UI thread
 * that redraws the play animations and rebuilds the term items with the current service. Playback
 * events 10072–10075 only redraw the animations, and onDestroy removes the observer and unbinds
 * the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.ColumPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.NTOrderColumnHeaderView;
import uilib.components.list.NTRefreshListView;

/** 专栏简介页 */
public class ColumnIntroPage extends BasePage implements View.OnClickListener {
	private ItemListAdapter adapter;
	private TitleBar titleBar;
	private NTOrderColumnHeaderView headerView;
	/**
	 * Read from the "KSubcrible" extra. When it is null, initListView and loadItems both return
	 * early, so the page shows no list.
	 */
	private KModelSubscribe.KSubscribeDetail subscribeDetail;
	private AudioPlayService playService;
	/**
	 * Backing list handed to the adapter in initListView. loadItems clears and refills this same
	 * object in place, so the adapter must keep this reference rather than a copy.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();

	public ColumnIntroPage(Context context) {
		super(context, R.layout.layout_order_column_intro);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		titleBar = new TitleBar(context, "专栏详情", "", null, null, null, null,
				null, null, null);
		titleBar.init();
		titleBar.setLeftIcon(R.drawable.playing_anim_b);
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void refreshPlayState() {
		// playService is null before the connection arrives and after a disconnect; both calls
		// still run in those states.
		PageUtil.bindPlayAnimation(titleBar.getPlayView(), playService, false);
		PageUtil.bindPlayAnimation((ImageView) headerView.getListenView(),
				playService, false);
	}

	@Override
	protected void init(Intent i) {
		// The show-id intent takes precedence over the activity's own intent; both carry the
		// detail under the same "KSubcrible" key.
		if (getBaseActivity().getShowIdItent() != null) {
			subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity()
					.getShowIdItent().getExtras().get("KSubcrible");
		} else {
			subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getIntent()
					.getExtras().get("KSubcrible");
		}
		// The detail is assigned before super.init and initViews because initHeader and
		// initListView both read it.
		super.init(i);

		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventCenter.getInstance().addListener(10053, observer);
		EventCenter.getInstance().addListener(10072, observer);
		EventCenter.getInstance().addListener(10073, observer);
		EventCenter.getInstance().addListener(10074, observer);
		EventCenter.getInstance().addListener(10075, observer);

		// Bind play service
		Intent intent = new Intent(context, AudioPlayService.class);
		// The binding result arrives later through serviceConnection; loadItems is first called
		// there, not here.
		context.bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
		context.unbindService(serviceConnection);
	}

	private void initViews() {
		// The header must be built first, because initListView adds headerView to the list.
		initHeader();
		initListView();
	}

	private void initHeader() {
		headerView = new NTOrderColumnHeaderView(context);

		headerView.setData(subscribeDetail);
		headerView.setViewType(3);
		headerView.getListenView().setOnClickListener(listenClickListener);
	}

	View.OnClickListener listenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * 监听播放事件，刷新播放状态
	 */
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int msgId, Object... data) {
			// Only the four playback events redraw; every other id, including 10053, falls to
			// default and does nothing.
			switch (msgId) {
			case 10072:
			case 10073:
			case 10074:
			case 10075:
				ThreadPool.getInstance().runInUiThread(
						new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								refreshPlayState();
							}
						}));
				break;
			default:
				break;
			}
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast assumes the service returns its in-process LocalBinder.
			playService = ((AudioPlayService.LocalBinder) service).getService();
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						public void run() {
							refreshPlayState();
							// The items are rebuilt on both connect and disconnect because
							// buildTermItems receives playService, so rows reflect whichever
							// service, or null, is current.
							loadItems();
						}
					}));
		}

		public void onServiceDisconnected(ComponentName arg0) {
			playService = null;
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						public void run() {
							refreshPlayState();
							loadItems();
						}
					}));
		}
	};

	private ItemClickListener itemListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int position) {
			KModelSubscribe.KTerm term = (KModelSubscribe.KTerm) (item.getTag());
			// A row whose tag is not a term is ignored; a term row currently triggers nothing
			// further.
			if (null == term) {
				return;
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Only the try-listen view is handled; it opens the preview screen with the same detail.
		if (view.getId() == R.id.tv_try_listen) {
			Intent intent = new Intent(context, ColumPreviewActivity.class);
			intent.putExtra("KSubcrible", subscribeDetail);
			ActivityUtil.startActivity2(context, intent);
		}
	}

	private void initListView() {
		if (null == subscribeDetail) {
			return;
		}

		NTRefreshListView lv = (NTRefreshListView) SkinManager
				.findViewById(view, R.id.list_view);
		lv.setFreshEnable(false);
		lv.setLoadEnable(false);
		lv.setHeaderVisibility(View.GONE);
		lv.setDivider(new ColorDrawable(SkinManager.getInstance()
				.getResources().getColor(R.color.item_line_color_low)));
		lv.setDividerHeight(1);

		adapter = new ItemListAdapter(context, items, null);
		lv.setAdapter(adapter);
		lv.addHeaderView(headerView);
		lv.setHeaderDividersEnabled(false);
	}

	private void loadItems() {
		if (null == subscribeDetail) {
			return;
		}

		// Each call replaces the whole list rather than appending, building rows in mode 1 with no
		// draft listener.
		items.clear();
		ZYJData.TermList termsData = new ZYJData.TermList();
		termsData.addAllToTail(subscribeDetail.getLatestTermsList());
		ArrayList<TermItemModel> itemTests = DataListLoader.buildTermItems(termsData,
				1, itemListener,
				null, playService);
		items.addAll(itemTests);
		adapter.notifyDataSetChanged();
	}

}
