/*
 * Builds a view-type-56 topic list row that fills its parent with zero side padding, and wraps its
 * data in a TopicListData bound by RedBagTopicBinder. The divider and gray-background flags are
 * read only inside init. The constructor calls init before any setter can run, so during
 * construction both flags are false. init is public, so a caller can set the flags and then call
 * init again to rebuild the holder and binder with them.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.belnora.zyj.model.ZYJData;

import cyviro.model.KModelCell;

import uilib.components.item.NTNewTopicView;

public class TopicListItem extends ElementItemModel {

    private TopicListData holder;

    public interface TopicListCallback {

        void onClick();

    }

    private boolean showDividerLine = false;

    public void setShowDivider(boolean value) {
        showDividerLine = value;
    }

    private boolean isGrayBackground = false;

    public void setUseGrayBackground(boolean enable) {
        isGrayBackground = enable;
    }

    public TopicListItem(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback, boolean isZYJ, boolean isRedBag, KModelCell.ETopicListType listType, int pos) {
        super((short) 56, 5);
        init(topic, callback, isZYJ, isRedBag, listType, pos);
    }

    public void init(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback, boolean isZYJ, boolean isRedBag, KModelCell.ETopicListType listType, int pos) {
        setTag(topic);

        setPaddingLeft(0);
        setPaddingRight(0);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (isGrayBackground) {
            setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
        }

        holder = new TopicListData(topic, callback, isZYJ, isRedBag, listType, pos);
        // The divider flag is passed into the holder as its selected flag.
        holder.setSelected(showDividerLine);
        RedBagTopicBinder componentBinder = new RedBagTopicBinder(holder);
        R[1] = componentBinder;

    }

    public ZYJData.CellItem getTopic() {
        return holder.getTopic();
    }

    public void setTopic(ZYJData.CellItem topic, boolean isChange) {
        holder.setTopic(topic, isChange);
    }

    /**
     * Same as getTopic; both read the holder.
     */
    public ZYJData.CellItem getCellItem() {
        return holder.getTopic();
    }

    public int getPosition3() {return  holder.getPosition();}

}
