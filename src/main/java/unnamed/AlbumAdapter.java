/*
 * Renders note albums as cells whose cover is chosen by albumCategory: an image loaded through
 * GlideImageLoader, a dimmed text or audio icon, or a default folder icon. For each recognised
 * category, one of the four cover views is made visible and the other three are hidden. The name
 * and count labels are set for every album. setItems redraws the cells right after it replaces the
 * list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class AlbumAdapter extends BaseListAdapter<KModelCell.KNoteAlbum> {

    public AlbumAdapter(Context context, List<KModelCell.KNoteAlbum> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<KModelCell.KNoteAlbum> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void convert2(ViewHolder holder, KModelCell.KNoteAlbum item, int position) {
        NtBorderImageView folderImage = (NtBorderImageView) holder.findView(R.id.iv_folder);
        ImageView textFolder = (ImageView) holder.findView(R.id.iv_folder_text);
        ImageView audioFolder = (ImageView) holder.findView(R.id.iv_folder_audio);
        ImageView defaultFolder = (ImageView) holder.findView(R.id.iv_folder_default);
        NTTextView nameTV = (NTTextView) holder.findView(R.id.tv_folder_type);
        NTTextView numTV = (NTTextView) holder.findView(R.id.tv_res_num);

        KModelCell.KResource kResource = item.getKResource();
        // Category "0" picks the cover from the album's KResource type, while "1" to "3" force an
        // image, text or audio cover regardless of that type. Any other category leaves all four
        // cover views as the reused cell already had them.
        if (item.getAlbumCategory().equals("" + 0)) {
            switch (kResource.getType()) {
                case EAT_Image:
                    // The cover is loaded from the resource's relative file URL, and the other
                    // three views are hidden so that only the picture shows.
                    KCore.KFileUrl kFileUrl = PriceFormatter.getFileUrl(kResource);
                    String imagePathTemp = kFileUrl.getRelativeUrl();
                    GlideImageLoader.getInstance().loadRelativeImage(context, folderImage,
                            imagePathTemp, 2);
                    folderImage.setVisibility(View.VISIBLE);
                    textFolder.setVisibility(View.GONE);
                    audioFolder.setVisibility(View.GONE);
                    defaultFolder.setVisibility(View.GONE);
                    break;
                case EAT_Text:
                    folderImage.setVisibility(View.GONE);
                    textFolder.setVisibility(View.VISIBLE);
                    // mutate() gives this view its own drawable state, so the alpha of 20 out of
                    // 255 dims only this background and not other views that load the same
                    // resource.
                    textFolder.getBackground().mutate().setAlpha(20);
                    audioFolder.setVisibility(View.GONE);
                    defaultFolder.setVisibility(View.GONE);
                    break;
                case EAT_Audio:
                    folderImage.setVisibility(View.GONE);
                    textFolder.setVisibility(View.GONE);
                    audioFolder.getBackground().mutate().setAlpha(20);
                    audioFolder.setVisibility(View.VISIBLE);
                    defaultFolder.setVisibility(View.GONE);
                    break;
                default:
                    folderImage.setVisibility(View.GONE);
                    textFolder.setVisibility(View.GONE);
                    audioFolder.setVisibility(View.GONE);
                    defaultFolder.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (item.getAlbumCategory().equals("" + 1)) {
            // Category "1" loads the resource's image without checking the resource type first.
            String imagePathTemp = PriceFormatter.getFileUrl(kResource).getRelativeUrl();
            GlideImageLoader.getInstance().loadRelativeImage(context, folderImage,
                    imagePathTemp, 2);
            folderImage.setVisibility(View.VISIBLE);
            textFolder.setVisibility(View.GONE);
            audioFolder.setVisibility(View.GONE);
            defaultFolder.setVisibility(View.GONE);
        } else if (item.getAlbumCategory().equals("" + 2)) {
            folderImage.setVisibility(View.GONE);
            textFolder.setVisibility(View.VISIBLE);
            textFolder.getBackground().mutate().setAlpha(20);
            audioFolder.setVisibility(View.GONE);
            defaultFolder.setVisibility(View.GONE);
        } else if (item.getAlbumCategory().equals("" + 3)) {
            folderImage.setVisibility(View.GONE);
            textFolder.setVisibility(View.GONE);
            audioFolder.getBackground().mutate().setAlpha(20);
            audioFolder.setVisibility(View.VISIBLE);
            defaultFolder.setVisibility(View.GONE);
        }
        // The switch has only a default branch, so every album type gets the same name and count
        // labels.
        switch (item.getType()) {
            default:
                nameTV.setText(item.getName());
                numTV.setText(item.getNum());
                break;
        }
    }
}
