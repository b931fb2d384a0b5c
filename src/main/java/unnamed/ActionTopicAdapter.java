/*
 * Binds each activity topic to a list row: the cover comes from the topic, while title, start
 * date, address, earnings and category icon come from its action. BaseListAdapter supplies the
 * ViewHolder and calls convert for each position, and setItems replaces the data and redraws at
 * once. Optional fields are set to GONE when empty, so the row collapses instead of showing
 * blanks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.utils.GlideRoundCornersTransUtils;
import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class ActionTopicAdapter extends BaseListAdapter<KModelTopic.KActionTopic> {

    public ActionTopicAdapter(Context context, List<KModelTopic.KActionTopic> items, int item_layout_id) {
        super(context, items, item_layout_id);
    }

    /**
     * Refreshes right after replacing the items, so callers need no separate notifyDataSetChanged.
     */
    @Override
    public void setItems(List<KModelTopic.KActionTopic> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, KModelTopic.KActionTopic sourceItem, int position) {
        NtBorderImageView cover = (NtBorderImageView)holder.findView(R.id.iv_cover);
        ImageView category = (ImageView)holder.findView(R.id.iv_category);
        NTTextView title = (NTTextView)holder.findView(R.id.tv_title);
        NTTextView time = (NTTextView)holder.findView(R.id.tv_time);
        NTTextView location = (NTTextView)holder.findView(R.id.tv_city);
        NTTextView fee = (NTTextView)holder.findView(R.id.tv_earn);

        KModelCell.KTopic sourceTopic = sourceItem.getKtopic();
        KModelTopic.KAction action = sourceItem.getAction();

        // A blank relative URL clears the drawable rather than leaving it untouched, because a
        // recycled row would otherwise keep the previous item's cover; only the top corners are
        // rounded, with a 10 dp radius.
        String relUrl = sourceTopic.getCover().getRelativeUrl();
        if (!StringUtils.isBlank(relUrl)) {
            GlideImageLoader.getInstance().loadRoundRelativeImage(context, cover, relUrl, 2, ImageUtils2.dpToPx(context, 10.0F), GlideRoundCornersTransUtils.CornerType.TOP);
        } else {
            cover.setImageDrawable(null);
        }

        if(!StringUtils.isBlank(action.getTitle())){
            title.setVisibility(View.VISIBLE);
            title.setText(action.getTitle());
        }else{
            title.setVisibility(View.GONE);
        }

        // A start time of 0 means there is no date; any other value is shown as yyyy-MM-dd
        // followed by a start suffix.
        if(action.getStartTime() != 0){
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtil.formatTime(action.getStartTime(), "yyyy-MM-dd") + "开始");
        }else{
            time.setVisibility(View.GONE);
        }

        if(!StringUtils.isBlank(action.getAddress())){
            location.setVisibility(View.VISIBLE);
            location.setText(action.getAddress());
        }else{
            location.setVisibility(View.GONE);
        }

        // The earnings text is always set and never hidden, unlike the optional fields above.
        fee.setText(PriceFormatter.formatPrice(true, action.getEarnMoney(), 2, null));

        setCategoryIcon(action.getType(), category);
    }

    /**
     * Maps each of the five listed action types to its icon; any other type, including null,
     * yields a null drawable, which also clears an icon left over from a recycled row.
     */
    private void setCategoryIcon(KModelTopic.EActionType type, ImageView category){
        category.setImageDrawable(type==KModelTopic.EActionType.EATP_MEETING ? SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_hy_opa)
                                    :type==KModelTopic.EActionType.EATP_TRAIN ? SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_px_opa)
                                    :type==KModelTopic.EActionType.EATP_ACADEMIC ? SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_xs_opa)
                                    :type==KModelTopic.EActionType.EATP_ACU ? SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_zt_opa)
                                    :type==KModelTopic.EActionType.EATP_DIAGNOSE ? SkinManager.getInstance().getDrawable(R.drawable.icon_hd_sub_zf_opa)
                                    :null);
    }
}
