/*
 * Builds a view-type-67 row for one topic that fills its parent. The one-argument setTopic
 * rebuilds the tag, padding, layout params, a new TopicItemData and a new QaAskBinder. The
 * two-argument setTopic only updates the existing data and marks it dirty when the topic differs
 * or isFaved is true.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.belnora.zyj.model.ZYJData;

public class TopicItem extends ElementItemModel {
    private TopicItemData data;
    public TopicItem(ZYJData.CellItem topic) {
        super((short) 67, 5);
        setTopic(topic);
    }

    public void setTopic(ZYJData.CellItem topic) {
        setTag(topic);
        setPaddingLeft(0);
        setPaddingRight(0);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        data = new TopicItemData(topic);
        QaAskBinder binder = new QaAskBinder(data);
        R[1] = binder;
    }

    public void setTopic(ZYJData.CellItem topic,boolean isFaved) {
        data.setTopic(topic,isFaved);
    }

    public ZYJData.CellItem getTopic() {
       return data.getTopic();
    }
}
