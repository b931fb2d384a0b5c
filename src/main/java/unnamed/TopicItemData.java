/*
 * Holds one topic. setTopic sets dirty when the reference changes or isFaved is true, and
 * otherwise leaves dirty as it was.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

public class TopicItemData extends BaseModel {
   private ZYJData.CellItem topic;

    public TopicItemData(ZYJData.CellItem topic) {
        this.topic= topic;
    }

    public void setTopic(ZYJData.CellItem topic, boolean isFaved) {
        if (this.topic != topic) {
            this.topic= topic;
            dirty = true;
        }

        if (isFaved) {
            dirty = true;
        }
    }

    public ZYJData.CellItem getTopic() {
        return topic;
    }

}
