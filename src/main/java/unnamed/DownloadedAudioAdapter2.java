/*
 * Binds downloaded-audio rows, showing title, author and a status text whose wording and colour
 * follow the item's status and progress. Its update methods change items in the list by id and
 * then redraw.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao.DownloadedAudioItem;

import java.util.List;

import uilib.components.NTTextView;

public class DownloadedAudioAdapter2 extends BaseListAdapter<DownloadedAudioItem> {

    public DownloadedAudioAdapter2(Context context, List<DownloadedAudioItem> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }

    @Override
    public void setItems(List<DownloadedAudioItem> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder vh, DownloadedAudioItem item, int position) {
        // The row layout must hold tv_title, tv_name and tv_progress, each one an NTTextView.
        NTTextView tvTitle = (NTTextView) vh.findView(R.id.tv_title);
        NTTextView tvAuthor = (NTTextView) vh.findView(R.id.tv_name);
        NTTextView tvSize = (NTTextView) vh.findView(R.id.tv_progress);
        tvTitle.setText(item.title);
        tvAuthor.setText(item.subscribeAuthor);
        // Status 0 pending, 1 downloading, 2 paused. For 1 or 2 with progress 0, and for any other
        // status, the text is cleared.
        if (item.status == 0) {
            //待下载
            tvSize.setText("待下载");
            tvSize.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
        } else if (item.status == 1) {
            //下载中
            if (item.progress == 0) {
                //未开始
                tvSize.setText("");
            } else {
                tvSize.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                // Example: progress 45 shows "45%" in the blue text colour.
                tvSize.setText(item.progress + "%");
            }
        } else if (item.status == 2) {
            //暂停
            if (item.progress == 0) {
                //未开始
                tvSize.setText("");
            } else {
                // Example: paused at 45 shows "45%暂停中"; when progress is 0, the text is cleared
                // and the colour is left as it was.
                tvSize.setText(item.progress + "%暂停中");
                tvSize.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
            }
        } else {
            tvSize.setText("");
            tvSize.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
        }
    }
    /**
     * Only items in status 1 take the new value, so a paused or pending item keeps its shown
     * progress. Every item with the id is updated, and each match triggers a redraw.
     */
    public void updateProgress(int id, int progress) {
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).id == id) {
                if (getItems().get(i).status == 1) {
                    getItems().get(i).progress = progress;
                    notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Sets the status on every matching item without checking its value; an unknown status shows
     * empty grey text.
     */
    public void updateStatus(int id, int status) {
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).id == id) {
                getItems().get(i).status = status;
                notifyDataSetChanged();
            }
        }
    }


}
