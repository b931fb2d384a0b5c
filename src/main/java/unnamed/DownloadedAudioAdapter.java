/*
 * Shows downloaded audio entries. Each DownloadItem pairs a DownloadedAudioItem with a checked
 * flag and a checkVisible flag. Each bind shows or hides the check box, writes the title and a
 * size, author and date line, and picks a status icon. Tapping the check box hands the whole item
 * list and the row position to OnItemSelectListener, so the listener flips flags and refreshes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;

import java.util.List;

import uilib.components.NTTextView;

public class DownloadedAudioAdapter extends BaseListAdapter<DownloadedAudioAdapter.DownloadItem> {

    private OnItemSelectListener listener;

    public DownloadedAudioAdapter(Context context, List<DownloadItem> items, int itemResourceId) {
        super(context, items, itemResourceId);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void setItems(List<DownloadItem> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(final ViewHolder holder, DownloadItem ds, final int position) {

        NTTextView tvTitle = (NTTextView) holder.findView(R.id.tv_title);
        NTTextView tvName = (NTTextView) holder.findView(R.id.tv_name);
        ImageView ivTick = (ImageView) holder.findView(R.id.iv_tick);
        ImageView ivDownloadStatus = (ImageView) holder.findView(R.id.iv_download_status);

        // Rows without an audio item return before any view is written or any click listener is
        // set, so they keep whatever a previous bind left.
        if (ds.item == null) {

            return;
        }
        if (ds.checkVisible) {

            ivTick.setVisibility(View.VISIBLE);

            if (ds.checked) {

                ivTick.setBackgroundResource(R.drawable.icon_player_list_checkon);
            } else {

                ivTick.setBackgroundResource(R.drawable.icon_player_list_check);

            }

        } else {

            ivTick.setVisibility(View.GONE);

        }

        // An empty title clears the text so a reused row shows nothing from its previous item.
        if (!StringUtils.isEmpty(ds.item.title)) {
            tvTitle.setText(ds.item.title);
        } else {
            tvTitle.setText("");
        }
        // Joins the formatted size, two spaces, the author, one space and the timestamp as
        // "MM-dd", e.g. "<size>  <author> 03-15".
        tvName.setText((FileUtils.formatSize(ds.item.size) + "  " + ds.item.subscribeAuthor + " " + DateUtil.formatTime(ds.item.timeStamp, "MM-dd")));

        // status 3 hides the status icon. Any other value shows the download icon.
        if (ds.item.status == 3) {

            ivDownloadStatus.setVisibility(View.GONE);
        } else {

            ivDownloadStatus.setVisibility(View.VISIBLE);
            ivDownloadStatus.setImageResource(R.drawable.icon_dy_type_download);
        }

        // Checked after the status test, so a finished item shows the done icon even when status
        // is 3.
        if (ds.item.finished) {
            ivDownloadStatus.setVisibility(View.VISIBLE);
            ivDownloadStatus.setImageResource(R.drawable.icon_dy_type_done);
        }

        ivTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is not null-checked, so setListener must be called before any check
                // box can be tapped.
                listener.onItemSelect(getItems(), holder.getPosition());
            }
        });
    }

    public static class DownloadItem {

        public DownloadedAudioDao.DownloadedAudioItem item;
        public boolean checked;
        public boolean checkVisible;

        public DownloadItem(boolean checked, DownloadedAudioDao.DownloadedAudioItem item, boolean checkVisible) {
            this.item = item;
            this.checked = checked;
            this.checkVisible = checkVisible;
        }
    }

    public interface OnItemSelectListener {

        void onItemSelect(List<DownloadItem> items, int position);

    }

}
