/*
 * Shows resource thumbnails four to a row. Each image view is sized square from the screen width,
 * then loaded from the resource file's relative URL through GlideImageLoader.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelCell;

public class ResourceAdapter extends BaseListAdapter<KModelCell.KResource> {
    Context context3;

    public ResourceAdapter(Context context, List<KModelCell.KResource> items, int itemResourceId) {
        super(context, items, itemResourceId);
        this.context3 = context;
    }

    @Override
    public void setItems(List<KModelCell.KResource> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder holder, final KModelCell.KResource item, int position) {
        ImageView iv = (ImageView) holder.findView(R.id.iv_res);
        // Example: with SCREEN_WIDTH 1080 and dpToPx(75) returning 225, the width is (1080 - 225)
        // / 4 = 213, since integer division drops the .75.
        int width = (AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(context3, 75.0F)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        iv.setLayoutParams(params);
        // Each resource must have a file URL; it is not null-checked.
        String iconUrl = item.getFileUrl().getRelativeUrl();
        loadImage(iconUrl, iv, 2);
    }

    private void loadImage(String url, ImageView imageView, int size) {

        GlideImageLoader.getInstance().loadRelativeImage(context3, imageView, url, size);
    }

    public void setOnResourceClickListener(OnResourceClickListener listener) {
    }


    public interface OnResourceClickListener {
        void onResourceClick(KModelCell.KResource item, int position);
    }

}
