/*
 * Adapter for work-experience rows. It shows the institution, the dates with the job, and the
 * description, draws connector lines by row position, and when editable opens
 * EditResumeColumnActivity for the tapped entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditResumeColumnActivity;

import java.util.List;

import cyviro.model.KModelRecruit;

import uilib.components.NTTextView;

public class WorkExperienceAdapter extends BaseListAdapter<KModelRecruit.KWork>{

    private boolean editable = true;

    public WorkExperienceAdapter(Context context, List<KModelRecruit.KWork> works, int layoutId) {
        super(context, works, layoutId);
    }

    @Override
    public void setItems(List<KModelRecruit.KWork> items) {
        // setItems refreshes the list itself, so callers need not call notifyDataSetChanged.
        super.setItems(items);
        notifyDataSetChanged();

    }

    @Override
    public void convert2(ViewHolder viewHolder, final KModelRecruit.KWork work, int i) {
        NTTextView certSchoolText = viewHolder.findView(R.id.tv_certSchool);
        NTTextView leaveLTimeText = viewHolder.findView(R.id.tv_leaveTime);
        NTTextView majorText = viewHolder.findView(R.id.tv_major);
        ImageView editImage = viewHolder.findView(R.id.iv_edit);
        View placeholder = viewHolder.findView(R.id.placeholder_view);
        View headLine = viewHolder.findView(R.id.view_head_line);
        // The head line is hidden but keeps its space on the first row, and the placeholder is
        // removed on the last row. With three rows, row 0 has no head line and row 2 no
        // placeholder.
        if(i == 0){
            headLine.setVisibility(View.INVISIBLE);
        }else{
            headLine.setVisibility(View.VISIBLE);
        }

        if(i == getCount() - 1){
            placeholder.setVisibility(View.GONE);
        }else{
            placeholder.setVisibility(View.VISIBLE);
        }

        certSchoolText.setText(work.getInstitution());

        leaveLTimeText.setText(work.getEntryTime() + "-"+work.getLeaveTime() + " "+work.getJob());
        majorText.setText(work.getDescribe());
        // When not editable the icon is only hidden; a listener set on an earlier bind stays
        // attached to the hidden view.
        if(editable){
            editImage.setVisibility(View.VISIBLE);
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EditResumeColumnActivity.class);
                    intent.putExtra("show.id", 1);
                    // The work object travels as an intent extra, so KWork must be a type putExtra
                    // accepts, such as Serializable or Parcelable.
                    intent.putExtra("v1", work);
                    ActivityUtil2.startActivity2(context, intent);
                }
            });
        }else{
            editImage.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect at the next bind, because nothing is refreshed here.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
