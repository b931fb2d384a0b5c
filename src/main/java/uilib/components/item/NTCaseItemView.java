/*
 * Case list row that shows the patient's name, sex and birth line, a relative time, an optional
 * summary and a grid of attached images. initView inflates the row layout, looks up its four views
 * by id and adds the layout as the only child. refreshViews passes the inherited item to showCase,
 * which fills every view, and clearViews empties them and drops the grid adapter. Touch methods
 * defer to the superclass and log the result with the event's action name.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.pages.viewpager.PagerGridView;

import unnamed.PriceFormatter;
import unnamed.FileImageAdapter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.StringUtils;

public class NTCaseItemView extends BaseItemView<KModelCase.KCase> {

    private NTTextView caseNameView;

    private NTTextView caseTimeView;

    private NTTextView caseSumView;

    private PagerGridView imageGridView;

    public NTCaseItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTCaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTCaseItemView dispatchTouchEvent", result, PriceFormatter.getActionName(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCaseItemView onTouchEvent", result, PriceFormatter.getActionName(event.getAction()));
        return result;
    }

    private void initView(Context context){
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRoot.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lpRoot);
        setOrientation(VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_case_item, null);

        caseNameView = root.findViewById(R.id.case_name);
        caseTimeView = root.findViewById(R.id.case_time);
        caseSumView = root.findViewById(R.id.case_sum);

        // The grid is made non-clickable, unpressed and disabled, so it only displays images and
        // does not act as a click target of its own inside the row.
        imageGridView = root.findViewById(R.id.gridview);
        imageGridView.setClickable(false);
        imageGridView.setPressed(false);
        imageGridView.setEnabled(false);

        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpItem.gravity = Gravity.CENTER;
        addView(root, lpItem);
    }

    private void showCase(KModelCase.KCase theCase) {
        // The patient is reached through a chain of getters on the case's base and relation
        // records, and each step is dereferenced without a null check.
        KModelCell.KPatient patient = theCase.getBase().getRelationId().getPatient();
        // Builds one line from the name or a fixed placeholder, then a sex label, then the
        // formatted birth value. For a patient with an empty name who is male, the text is the
        // placeholder and a space, the male label and a space, then formatBirth's output. A sex
        // value other than male or female adds nothing.
        StringBuilder nameText = new StringBuilder();
        if (!StringUtils.isEmpty(patient.getName())) {
            nameText.append(patient.getName());
            nameText.append(" ");
        } else {
            nameText.append("无名氏 ");
        }

        nameText.append(KRegist.ESexType.EST_Male == patient.getSexType() ? "男 " :
                KRegist.ESexType.EST_Female == patient.getSexType() ? "女 " : "");

        nameText.append(PriceFormatter.formatBirth(patient.getBirth()));

        caseNameView.setText(nameText.toString());

        String timeText;

        // The relative time is worked out from the current clock and the case timestamp, so the
        // text only changes when the row is refreshed again.
        timeText = PriceFormatter.formatTimeAgo(System.currentTimeMillis(), theCase.getTimeStamp());

        caseTimeView.setText(timeText);

        // An empty summary hides the view but leaves its old text in place; only clearViews resets
        // that text.
        if (!StringUtils.isEmpty(theCase.getCaseSummary())) {
            caseSumView.setText(theCase.getCaseSummary());
            caseSumView.setVisibility(VISIBLE);
        } else {
            caseSumView.setVisibility(GONE);
        }

        List<KCore.KFileUrl> attachmentList = theCase.getBase().getImgsList();

        // Each refresh builds a new adapter from the case's image list.
        setImageGridAdapter(attachmentList);
    }

    private void setImageGridAdapter(List<KCore.KFileUrl> model) {
        FileImageAdapter adapter = new FileImageAdapter(getContext(), model, R.layout.layout_image_grid_item);
        imageGridView.setAdapter(adapter);
    }

    @Override
    public void clearViews() {
        caseNameView.setText("");
        caseTimeView.setText("");
        caseSumView.setText("");
        // Setting a null adapter removes the previous images; the summary's visibility stays as
        // the last refresh left it.
        imageGridView.setAdapter(null);
    }

    @Override
    public void refreshViews() {
        showCase(item);
    }
}
