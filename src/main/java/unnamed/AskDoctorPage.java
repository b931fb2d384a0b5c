/*
 * Search page for picking a doctor to put a question to. It reads a boolean mode flag from an
 * intent and passes it, with the search key, to DataListLoader for both refresh and paging.
 * Tapping a doctor opens QuestionActivity unless that doctor is the logged-in user. While the page
 * lives, it listens on EventCenter for event 10121 and finishes its activity when that event
 * arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.base.common.Observer;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.QuestionActivity;

import cyviro.model.KModelCell;

public class AskDoctorPage extends SearchBasePage {

    private boolean isShowIdMode;
    /**
     * Registered in initData and removed in onDestroy. The two calls must stay paired.
     */
    private Observer finishObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            // Only id 10121 triggers an action; any other id that reaches this observer falls
            // through the switch and is ignored.
            switch (id) {
                case 10121:
                    getBaseActivity().finish();
                    break;
            }
        }
    };

    public AskDoctorPage(Context context) {
        super(context);
    }

    @Override
    protected void resetState() {
        // The intent from getShowIdItent takes precedence over the activity's own intent when it
        // is present. In both cases the extra "v0" defaults to false when absent, and the
        // resulting flag is passed to every refresh and load-more call.
        if (getBaseActivity().getShowIdItent() != null) {
            isShowIdMode = getBaseActivity().getShowIdItent().getExtras().getBoolean("v0", false);
        } else {
            isShowIdMode = getBaseActivity().getIntent().getExtras().getBoolean("v0", false);
        }
    }

    @Override
    protected void initData() {
        EventCenter.getInstance().addListener(10121, finishObserver);
    }

    @Override
    protected void initDividers() {
        resultListView.setDivider(SkinManager.getInstance().getDrawable(R.color.main_f8_color));
        resultListView.setDividerHeight(ImageUtils2.dpToPx(context, 8));
    }

    @Override
    public void onItemClick(BaseItemModel item) {
        // The clicked item must be a UniversalElementView whose tag holds the doctor. A null tag
        // ends the click without any action.
        KModelCell.KQaDoctor doctor = (KModelCell.KQaDoctor) ((UniversalElementView) item).getTag();
        if (doctor == null)
            return;

        // The two user names are compared as strings. A match shows a toast and nothing else;
        // otherwise the doctor's uid is sent to QuestionActivity under the extra "id".
        if (NetworkEngine.getInstance().getUserId2().getUserName().equals(doctor.getDoctor().getUserName())) {
            ToastUtil.show(context, "不能向自己提问");
        } else {
            Intent intent = new Intent(context, QuestionActivity.class);
            intent.putExtra("id", doctor.getUid());
            ActivityUtil.startActivity2(context, intent);
        }
    }

    @Override
    protected void onRefreshData(String key) {
        int tag = 0;
        DataListLoader.refreshQuestionList(isShowIdMode, key, dataList, dataCallback, itemClickListener, 64, tag);
    }

    @Override
    protected void onLoadMore(String key) {
        int tag = 0;
        // Takes the same arguments as onRefreshData plus pageIndex, so the next page is fetched
        // with the same mode flag and key as the first.
        DataListLoader.loadMoreQuestionList(isShowIdMode, key, dataList, dataCallback, pageIndex, itemClickListener, 64, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(finishObserver);
    }

}
