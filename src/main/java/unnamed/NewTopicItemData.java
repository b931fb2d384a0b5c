/*
 * Holds a subscribe entry and its listener for a topic row, and sets the inherited dirty flag when
 * the entry changes or a refresh is forced.
 */
package unnamed;

import cyviro.model.KModelSubscribe;

import uilib.components.item.NTNewTopicView;

public class NewTopicItemData extends BaseModel {
    KModelSubscribe.KSubscribe subscribe;
    private NTNewTopicView.ITopicViewListener callback;

    public NewTopicItemData(KModelSubscribe.KSubscribe topic, NTNewTopicView.ITopicViewListener callback) {
        this.subscribe = topic;
        this.callback = callback;
    }

    /**
     * When update is true, dirty is set even for the same object; a different object sets it
     * either way.
     */
    public void updateSubscribe(KModelSubscribe.KSubscribe topic, boolean update) {
        if (this.subscribe != topic) {
            this.subscribe = topic;
            this.dirty = true;
        }
        if (update) {
            this.dirty = true;
        }
    }

    public KModelSubscribe.KSubscribe getSubscribe() {
        return subscribe;
    }

    public NTNewTopicView.ITopicViewListener getCallback() {
        return callback;
    }
}
