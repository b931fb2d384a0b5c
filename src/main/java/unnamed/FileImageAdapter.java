/*
 * Shows one bordered image per KFileUrl by loading its relative URL through GlideImageLoader.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.core.KCore;

import uilib.components.NtBorderImageView;

public class FileImageAdapter extends BaseListAdapter<KCore.KFileUrl> {


  public FileImageAdapter(Context context, List<KCore.KFileUrl> items, int itemResourceId) {
    super(context, items, itemResourceId);
  }

  @Override public void setItems(List<KCore.KFileUrl> items) {
    super.setItems(items);
  }

  @Override public void convert2(ViewHolder holder, KCore.KFileUrl item, int poisition) {
    NtBorderImageView iv = (NtBorderImageView)holder.findView(R.id.iv);
    // Passes this adapter's context and a size argument of 2 with the relative URL.
    GlideImageLoader.getInstance().loadRelativeImage(this.context, iv, item.getRelativeUrl(), 2);
  }
}
