/*
 * Builds a view-type-13 grid row for one topic with zero side padding. The topic becomes the tag
 * and is held in a TopicGridData bound by RecTopicItemBinder. setTopic forwards to that holder,
 * but the tag keeps the topic given at construction, so after a replacement getTopic and the tag
 * can differ.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTNewTopicView;

public class TopicGridItem extends ElementItemModel {

    private TopicGridData holder;

    public interface TopicGridCallback {

        void onClick();

    }

    public TopicGridItem(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback) {
        super((short) 13, 5);
        init(topic,callback );
    }

    private void init(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback) {
        setTag(topic);
        setPaddingLeft(0);
        setPaddingRight(0);

        holder = new TopicGridData(topic, callback);
        RecTopicItemBinder componentBinder = new RecTopicItemBinder(holder);
        R[1] = componentBinder;

    }

    public ZYJData.CellItem getTopic() {
       return holder.getTopic();
    }

    public void setTopic(ZYJData.CellItem topic, boolean isChange){
        holder.setTopic(topic,isChange);
    }

}
