/*
 * Searches the topic action list with a fixed set of filters and opens the topic behind a clicked
 * row. Refresh and load-more pass the same filter fields in the same order to DataListLoader, so
 * appended pages match the first one.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

public class RecipelTopicPage extends SearchBasePage{




    public RecipelTopicPage(Context context) {
        super(context);
    }

    /**
     * No code in this class changes these filter fields after they are initialized. Every query
     * therefore sends these defaults, with each enum set to its NONE value.
     */
    private boolean includeAll = true;
    private boolean onlyOwn = false;
    private String cityFilter = "";
    private String tagFilter = "";
    private boolean onlyRecommended = false;
    private String extraFilter = "";
    private KModelTopic.EActionType actionType = KModelTopic.EActionType.EATP_NONE;
    private KModelTopic.EOnLineType onLineType = KModelTopic.EOnLineType.EOLT_NONE;
    private KModelTopic.EActionPeriodType actionPeriodType = KModelTopic.EActionPeriodType.EAPD_NONE;
    private KModelTopic.EActionStatus actionStatus = KModelTopic.EActionStatus.EACS_NONE;
    private KModelTopic.EPriceType priceType = KModelTopic.EPriceType.EPRT_NONE;


    @Override
    protected void resetState() {

    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initDividers() {
        resultListView.setDivider(SkinManager.getInstance().getDrawable(
                R.color.main_f8_color));
        // The value 1 is in raw pixels, not dp, so the line is one pixel thick on every screen.
        resultListView.setDividerHeight(1);
    }

    @Override
    public void onItemClick(BaseItemModel item) {
        KModelTopic.KActionTopic action = (KModelTopic.KActionTopic) ((UniversalElementView) item).getData();
        // A row is skipped when it has no action or when the action has no topic, because
        // openTopic needs the topic.
        if (action == null || action.getKtopic() == null) {
            return;
        }
        ActivityUtil.openTopic(context, action.getKtopic());
    }

    @Override
    protected void onRefreshData(String keyword) {
        // The numeric arguments go to DataListLoader unchanged and must match those passed by
        // onLoadMore.
        DataListLoader.refreshActionList(keyword, includeAll, onlyOwn, cityFilter, actionType, onLineType, actionPeriodType, actionStatus, priceType, tagFilter, onlyRecommended, extraFilter, dataList, dataCallback, itemClickListener,
                29, 0);
    }

    @Override
    protected void onLoadMore(String keyword) {
        DataListLoader.loadActionList(keyword, includeAll, onlyOwn, cityFilter, actionType, onLineType, actionPeriodType, actionStatus, priceType, tagFilter, onlyRecommended, extraFilter, dataList, dataCallback, pageIndex,
                itemClickListener, 29, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
