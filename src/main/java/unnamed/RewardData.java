/*
 * Holds one rewarder entry, a bottom-gap flag and a listener for a reward-record row. Only the
 * rewarder can change: setRewarder sets dirty when the reference differs. showBottomGap and the
 * listener are fixed at construction.
 */
package unnamed;

import cyviro.model.KModelTopic;

import uilib.components.item.NTRewardRecordItemView;

public class RewardData extends BaseModel {
   private KModelTopic.KRewarder rewarder;
   private boolean showBottomGap;
   private NTRewardRecordItemView.RewardRecordListener callback;

    public RewardData(KModelTopic.KRewarder rewarder, boolean showBottomGap, NTRewardRecordItemView.RewardRecordListener callback) {
        this.rewarder= rewarder;
        this.showBottomGap= showBottomGap;
        this.callback= callback;
    }

    public void setRewarder(KModelTopic.KRewarder rewarder) {
        if(this.rewarder != rewarder) {
            this.rewarder= rewarder;
            dirty= true;
        }
    }

    public KModelTopic.KRewarder getRewarder() {
        return rewarder;
    }

    public boolean isShowBottomGap() {
        return showBottomGap;
    }

    public NTRewardRecordItemView.RewardRecordListener getCallback() {
        return callback;
    }
}
