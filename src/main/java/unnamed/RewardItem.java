/*
 * Builds a view-type-13 reward-record row with zero side padding. The rewarder becomes the tag and
 * goes, together with the gap flag and the listener, into a RewardData bound by a
 * RewardRecordBinder. The holder is kept only in a local, so the rewarder cannot be replaced
 * through this item.
 */
package unnamed;

import cyviro.model.KModelTopic;

import uilib.components.item.NTRewardRecordItemView;

public class RewardItem extends ElementItemModel {
    public interface RewardCallback {

        void onClick();

    }

    public RewardItem(KModelTopic.KRewarder rewarder, boolean showBottomGap, NTRewardRecordItemView.RewardRecordListener callback) {
        super((short) 13, 5);
        init(rewarder, showBottomGap, callback);
    }

    private void init(KModelTopic.KRewarder rewarder, boolean showBottomGap, NTRewardRecordItemView.RewardRecordListener callback) {
        setTag(rewarder);
        setPaddingLeft(0);
        setPaddingRight(0);

        RewardData holder = new RewardData(rewarder, showBottomGap, callback);
        RewardRecordBinder componentBinder = new RewardRecordBinder(holder);
        binders[1] = componentBinder;
    }


}
