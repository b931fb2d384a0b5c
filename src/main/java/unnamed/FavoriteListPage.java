/*
 * Shows the user's saved favorites as a searchable list and opens the right screen when one is
 * tapped. The inherited search page supplies the list view, `dataList`, `dataCallback`,
 * `pageIndex` and `itemClickListener`. This class fills them through `DataListLoader`'s favorite
 * refresh and paging calls. On a tap, it turns the favorite's type and its key/value parameters
 * into a call to `ActivityUtil`.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

public class FavoriteListPage extends SearchBasePage {

    public FavoriteListPage(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void resetState() {
    }

    /**
     * Separates result rows with an 8dp gap painted in the skin's `main_f8_color`. The height is
     * converted from dp to pixels so the gap looks the same on every screen density.
     */
    @Override
    protected void initDividers() {
        resultListView.setDivider(SkinManager.getInstance()
                .getColorDrawable(R.color.main_f8_color));
        resultListView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
    }

    /**
     * Every item reaching here must be a `UniversalElementView` whose tag is a `KFavorite`, or the
     * casts throw. A null tag or an empty parameter list ends the tap with no effect.
     */
    @Override
    public void onItemClick(BaseItemModel item) {
        KModelMy.KFavorite favorite = (KModelMy.KFavorite) ((UniversalElementView) item).getTag();
        if (null == favorite) {
            return;
        }
        List<KModelBase.KPair> valueList = favorite.getParamsList();
        if (valueList.size() == 0) {
            return;
        }
        // Topic and card favorites need one parameter each. The drug, MACC and point favorites
        // need both `EXTRA_URL` (passed on as the type) and `EXTRA_REF_ID`, and each passes its
        // own code (229, 231 or 230) to `openFavoriteItem`. A missing or empty value, or any other
        // favorite type, opens nothing.
        switch (favorite.getType()) {
            case EFVT_TOPIC: {
                String extra_ref_id = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(extra_ref_id)) {
                    ActivityUtil.openTopic(context, extra_ref_id);
                }
                break;
            }
            case EFVT_CARD: {
                String extra_user_name = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_USER_NAME);
                if (!StringUtils.isEmpty(extra_user_name)) {
                    ActivityUtil.openCard(context, extra_user_name);
                }
                break;
            }
            case EFVT_DRUG: {
                String type = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_URL);
                String id = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(type) && !StringUtils.isEmpty(id)) {
                    ActivityUtil.openFavoriteItem(context, id, true, favorite.getName(), type, 229, favorite.getSummary());
                }
                break;
            }
            case EFVT_MACC: {
                String type = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_URL);
                String id = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(type) && !StringUtils.isEmpty(id)) {
                    ActivityUtil.openFavoriteItem(context, id, true, favorite.getName(), type, 231, favorite.getSummary());
                }
                break;
            }
            case EFVT_POINT: {
                String type = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_URL);
                String id = ShareEngine.findShareUrl(valueList, AppConfig.ExtraKeys.EXTRA_REF_ID);
                if (!StringUtils.isEmpty(type) && !StringUtils.isEmpty(id)) {
                    ActivityUtil.openFavoriteItem(context, id, true, favorite.getName(), type, 230, favorite.getSummary());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRefreshData(String keywords) {
        // Reloads from the first page for the given keywords into the shared `dataList`. The 58
        // and 0 arguments are the same on refresh and load-more, so both fetches ask the loader
        // for the same kind of list.
        DataListLoader.refreshFavorites(keywords, dataList, dataCallback, itemClickListener, 58, 0);
    }

    @Override
    protected void onLoadMore(String keywords) {
        // Unlike refresh, passes the inherited `pageIndex` so the loader fetches the page after
        // those already shown.
        DataListLoader.loadFavorites(keywords, dataList, dataCallback, pageIndex, itemClickListener, 58, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
