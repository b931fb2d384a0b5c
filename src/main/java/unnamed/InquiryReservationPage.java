/*
 * Lists reservations in a search page and keeps each row current while the page is alive. Refresh
 * and load-more hand the keyword, the shared dataList, dataCallback and the click listener to
 * DataListLoader. A dispatcher message of type 10115 carries one KReservation, which is merged
 * into dataList on the UI thread before every row is rebuilt. A row click opens the booking detail
 * with the search page as its origin.
 */
package unnamed;

import android.content.Context;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.model.KModelInquiry;

public class InquiryReservationPage extends SearchBasePage{
    public InquiryReservationPage(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // Registered here and removed in onDestroy.
        MessageDispatcher.getInstance().addListener(10115,reservationObserver);
    }

    /**
     * Dispatcher callbacks may arrive off the UI thread, so the work that touches the adapter is
     * posted to the UI thread.
     */
    private Observer reservationObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int msgType, Object... datas) {
            switch (msgType){
                case 10115:
                    // Declared final so the posted runnable can capture it; only datas[0] is read.
                    final KModelInquiry.KReservation reservation = (KModelInquiry.KReservation) datas[0];
                    ThreadPool.getInstance().runInUiThread(
                            new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    updateReservation(reservation);
                                }
                            }));
                    break;
            }
        }
    };

    private void updateReservation(KModelInquiry.KReservation reservation){
        if(reservation == null){
            return;
        }
        // The reservation is wrapped together with its id before being merged into dataList.
        dataList.updateContent(new BaseBean<>(reservation,
                reservation.getId()));
        // The whole row list is rebuilt from dataList instead of patching one row. items is
        // cleared before the refill so rows are not duplicated, and notifyDataSetChanged redraws
        // the list.
        ArrayList<UniversalElementView> reservationItems = DataListLoader.buildReservationItems(dataList,
                null, itemClickListener,
                62, 0, 0);
        items.clear();
        items.addAll(reservationItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initDividers() {
        resultListView.setDivider(SkinManager.getInstance().getDrawable(
                R.color.main_f8_color));
        // 8 dp is converted to pixels, so the gap keeps the same physical size across screen
        // densities.
        resultListView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
    }

    @Override
    public void onItemClick(BaseItemModel item) {
        // Every row is a UniversalElementView; a row with no data is ignored.
        KModelInquiry.KReservation reservation = (KModelInquiry.KReservation) ((UniversalElementView) item)
                .getData();
        if (reservation == null) {
            return;
        }
        ActivityUtil.openBookingDetail(context, reservation.getId(),
                KModelInquiry.EConfirmFrom.ERVS_SEARCH);
    }

    @Override
    protected void onRefreshData(String keyword) {
        DataListLoader.refreshReservations(keyword, dataList,
                dataCallback, itemClickListener,
                62, 0);

    }

    @Override
    protected void onLoadMore(String keyword) {
        // pageIndex comes from the base page and selects which page of results to append.
        DataListLoader.loadReservations(keyword, dataList, dataCallback,
                pageIndex, itemClickListener, 62, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().remove(reservationObserver);
    }
    @Override
    protected void resetState() {

    }
}
