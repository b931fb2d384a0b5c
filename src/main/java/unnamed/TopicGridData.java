/*
 * Holds a topic cell and its listener for a grid row. setTopic sets dirty when the reference
 * differs. isChange=true forces dirty even for the same object, which lets a caller mark an
 * unchanged reference dirty.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTNewTopicView;

public class TopicGridData extends BaseModel {
   private NTNewTopicView.ITopicViewListener callback;

    public TopicGridData(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback) {
        this.topic = topic;
        this.callback = callback;
    }

    public void setTopic(ZYJData.CellItem topic, boolean isChange) {

        if (this.topic != topic) {
            this.topic= topic;
            dirty = true;
        }

        if (isChange) {
            dirty = true;
        }
    }



    public ZYJData.CellItem getTopic() {
        return topic;
    }
    private ZYJData.CellItem topic;

    public NTNewTopicView.ITopicViewListener getCallback() {
        return  callback;
    }

}
