/*
 * Search tab listing resumes of the Received type for one job. Refresh and load-more both pass
 * jobId to DataListLoader with the inherited data list, callbacks and page offset. Tapping a row
 * opens GetResumeActivity for that resume's send id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.ui.activity.GetResumeActivity;

import cyviro.model.KModelRecruit;

import uilib.frame.BaseActivity;

public class ReceivedResumeSearchTab extends SearchBaseTab {

    public ReceivedResumeSearchTab(Context context, String jobId) {
        super(context, "", false);
        // Set after the super constructor returns; every later loader call from this class reads
        // it.
        this.jobId = jobId;
    }

    private String jobId;

    @Override
    public void refreshData(String keyword) {
        DataListLoader.refreshRecruitList(KModelRecruit.EOJListType.EOJLT_Received, jobId, data, refreshCallback, clickCallback, 70, 0);
    }

    @Override
    public void loadMore(String keyword) {
        DataListLoader.loadRecruitList(KModelRecruit.EOJListType.EOJLT_Received, jobId, data, refreshCallback, pageOffset, clickCallback, 70, 0);
    }

    @Override
    protected void onItemClick(BaseItemModel model) {
        UniversalElementView universalElementView = (UniversalElementView) model;
        KModelRecruit.KResumeInfo resumeInfo = (KModelRecruit.KResumeInfo) universalElementView.getTag();
        // A row with no tag is logged and ignored, so no screen opens for it.
        if (resumeInfo == null) {
            Logger.warn("SearchBaseTab", "onItemClick() null");
            return;
        }
        Intent intent = new Intent(context, GetResumeActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        // The resume is identified by its send id taken from the tapped row, and obj0 is always
        // sent as true.
        intent.putExtra("id", resumeInfo.getResumeSendId());
        intent.putExtra("obj0",true);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Refreshes with an empty keyword; refreshData does not read its keyword in any case.
     */
    public void reload() {
        refreshData("");
    }
}
