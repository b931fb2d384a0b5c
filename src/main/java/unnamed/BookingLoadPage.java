/*
 * Shows a loading view while fetching per-day reservation counts, then moves on to the booking
 * management screen. init calls loadBookingNumbers after super.init. That method sends today's
 * date as yyyyMMdd, turns each day in the reply into a BookingNumberBean, keeps one bean per day
 * and saves the list to BookingCache. On either outcome the UI thread then stops the loading view
 * and navigates to BookingManagementActivity with the success show id; only the success path
 * writes the cache.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.necer.ncalendar.bean.BookingNumberBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BookingManagementActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelInquiry;

import uilib.frame.BaseActivity;

public class BookingLoadPage extends BasePage {
	private LoadingView loadingView;

	public BookingLoadPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar tb = new TitleBar(this.context, "预约管理", null, null, null, null, null, null, null, null);
		tb.hideRightButtons();
		return tb;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		getBaseActivity().getShowIdItent();
		super.init(intent);
		loadBookingNumbers();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadBookingNumbers() {
		// The loading view is looked up once, on the first call, and kept afterwards.
		if (loadingView == null) {
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}
		// A load that is already in progress is not started a second time.
		if (loadingView.isLoading()) {
			return;
		}
		loadingView.startLoading();
		// Formatting gives a dashed yyyy-MM-dd string; removing the dashes leaves eight digits in
		// year, month, day order.
		String today = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd").replaceAll("-", "");
		KModelInquiry.CSGetReservationNoByPeriod req = KModelInquiry.CSGetReservationNoByPeriod.newBuilder().setToday(today).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetReservationNoByPeriod, req, true, new NetworkCallback() {
			@Override
			public void onFinish(int sn, KCore.ECmd cmd, int ret, int specificRet, String errMsg, GeneratedMessage rsp) {
				// Success needs both return codes to be zero and a response to be present;
				// anything else takes the else branch.
				if (ret == 0 && specificRet == 0 && rsp != null) {
					final List<KModelInquiry.KDayReserNum> dayReserNums = ((KModelInquiry.SCGetReservationNoByPeriod) rsp).getReserNumList();
					final ArrayList<BookingNumberBean> bookingNumbers = new ArrayList<>();
					for (int i = 0; i < dayReserNums.size(); i++) {
						KModelInquiry.KReservationNum reservationNum = dayReserNums.get(i).getNum();
						BookingNumberBean bookingNumber = new BookingNumberBean(dayReserNums.get(i).getDay(), reservationNum.getAmSum(), reservationNum.getAmNum(),
								reservationNum.getSum(), reservationNum.getNum(), reservationNum.getPmNum(), reservationNum.getPmSum());
						// Only the first entry for each day is kept, so a day that appears twice
						// in the reply is counted once.
						addBookingNumber(bookingNumbers, bookingNumber);
					}
					// The cache is written before the UI runnable is posted.
					BookingCache.getInstance().saveBookingNumbers(bookingNumbers);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							loadingView.finishLoading(null, null, null);
							Intent i = new Intent(context, BookingManagementActivity.class);
							i.putExtra("show.id", BaseActivity.SHOW_SUCC);
							navigator.gotoBasePage(i, BaseActivity.SHOW_SUCC);
						}
					}));
				} else {
					// The failure path navigates the same way, but leaves the cache as it was.
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							loadingView.finishLoading(null, null, null);
							Intent i = new Intent(context, BookingManagementActivity.class);
							i.putExtra("show.id", BaseActivity.SHOW_SUCC);
							navigator.gotoBasePage(i, BaseActivity.SHOW_SUCC);
						}
					}));
				}
			}
		});
	}

	/**
	 * Does a linear scan by day-string equality, so each insert costs up to n comparisons when n
	 * days are already kept. For example, days A, B, A in the reply keep A and B only, and A keeps
	 * the counts from its first entry.
	 */
	private void addBookingNumber(List<BookingNumberBean> bookingNumbers, BookingNumberBean bookingNumber) {
		boolean shouldAdd = true;
		for (int i = 0; i < bookingNumbers.size(); i++) {
			if (bookingNumbers.get(i).getDay().equals(bookingNumber.getDay())) {
				shouldAdd = false;
				break;
			}
		}
		if (shouldAdd) {
			bookingNumbers.add(bookingNumber);
		}
	}

}
