/*
 * Shows resume education entries with school, leave time and major. A head line is hidden on the
 * first row and a placeholder gap is removed on the last. When editable, each row's edit icon
 * opens EditResumeColumnActivity with "show.id" set to 2, the entry in "v1" and the entry count in
 * "v2".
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

public class EducationAdapter extends BaseListAdapter<KModelRecruit.KEducation> {

  private boolean editable = true;

  public EducationAdapter(Context context, List<KModelRecruit.KEducation> items, int itemResourceId) {
    super(context, items, itemResourceId);
  }

  @Override public void setItems(List<KModelRecruit.KEducation> items) {
    super.setItems(items);
    this.notifyDataSetChanged();
  }

  @Override public void convert2(ViewHolder holder, final KModelRecruit.KEducation item, final int position) {
    NTTextView certSchool = (NTTextView) holder.findView(R.id.tv_certSchool);
    NTTextView leaveTime = (NTTextView) holder.findView(R.id.tv_leaveTime);
    NTTextView major = (NTTextView) holder.findView(R.id.tv_major);
    ImageView editImg = (ImageView) holder.findView(R.id.iv_edit);
    View placeHolderView = holder.findView(R.id.placeholder_view);
    View viewHeadLine = holder.findView(R.id.view_head_line);

    // INVISIBLE keeps the line's space on the first row. Example with three rows: the head line
    // shows on rows 1 and 2, and the placeholder shows on rows 0 and 1.
    if (position == 0) {
      viewHeadLine.setVisibility(View.INVISIBLE);
    } else {
      viewHeadLine.setVisibility(View.VISIBLE);
    }

    if (position == getCount() - 1) {
      placeHolderView.setVisibility(View.GONE);
    } else {
      placeHolderView.setVisibility(View.VISIBLE);
    }

    certSchool.setText(item.getCertSchool());
    leaveTime.setText(item.getLeaveTime());
    major.setText(item.getMajor());

    if (editable) {
      editImg.setVisibility(View.VISIBLE);
      editImg.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Intent intent = new Intent(context, EditResumeColumnActivity.class);
          intent.putExtra("show.id", 2);
          intent.putExtra("v1", item);
          intent.putExtra("v2", getCount());
          ActivityUtil2.startActivity2(context, intent);
        }
      });
    }else{
      editImg.setVisibility(View.GONE);
    }
  }

  /**
   * No redraw happens here, so the new value applies as rows are next bound.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }
}
