/*
 * Renders KResource items as grid cells that show an image, an audio block or a text block, plus
 * an add-cell layout that only setLayoutType can show. convert looks up the cell's views into
 * adapter fields; setKResource then picks the layout from the resource type, and useRes fills that
 * layout in. Because the views are held in fields, setKResource, setLayoutType and resetImage act
 * on the most recently converted cell and need convert to have run first.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;

public class NotesGridAdapter extends BaseListAdapter<KModelCell.KResource> {

    private static final String TAG = "NotesGridAdapter";
    /**
     * Layout types accepted by setLayoutType; setKResource only ever chooses the first three.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_ADD = 4;

    private int layoutType = TYPE_IMAGE;

    /**
     * These fields point at the views of the last converted cell and are overwritten on each
     * convert.
     */
    private FrameLayout imageLayout;
    private ImageView imageView;
    private NTTextView imageCountView;
    private ImageView typeIconView;
    private ImageView uploadedIconView;
    private LinearLayout soundLayout;
    private NTTextView soundTextView;
    private LinearLayout textLayout;
    private NTTextView textView;
    private LinearLayout addLayout;
    private FrameLayout imageBorderLayout;

    public NotesGridAdapter(Context context, List<KModelCell.KResource> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<KModelCell.KResource> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, KModelCell.KResource item, int position) {
        Logger.d(TAG, "convert()");
        imageLayout = (FrameLayout) holder.findView(R.id.sucai_image_layout);
        imageView = (ImageView) holder.findView(R.id.sucai_image);
        imageCountView = (NTTextView) holder.findView(R.id.sucai_image_count);
        imageCountView.dimBackground();
        typeIconView = (ImageView) holder.findView(R.id.sucai_image_type);
        uploadedIconView = (ImageView) holder.findView(R.id.sucai_image_uploaded);
        soundLayout = (LinearLayout) holder.findView(R.id.sucai_sound);
        soundTextView = (NTTextView) holder.findView(R.id.sucai_sound_text);
        textLayout = (LinearLayout) holder.findView(R.id.sucai_text_layout);
        textView = (NTTextView) holder.findView(R.id.sucai_text);
        addLayout = (LinearLayout) holder.findView(R.id.sucai_add_layout);
        ImageView imageAdd = (ImageView) holder.findView(R.id.sucai_add);
        // Binds with an image count of 0 and select mode off, so the stacked-folder sizing is
        // skipped and the tag icon can show.
        setKResource(item, 0, false);
    }

    /**
     * Puts the placeholder back on the image of the last converted cell.
     */
    public void resetImage() {
        imageView.setImageResource(R.drawable.image_defalut_sc);
    }

    /**
     * An imageCount above 0 switches the cell to a stacked look labelled with that count, and
     * selectMode is passed to useRes, where true hides the tag icon.
     */
    public void setKResource(KModelCell.KResource kResource, int imageCount, boolean selectMode) {
        Logger.d(TAG, "setKResource()", kResource.getType());
        // Types other than the three handled here keep the previous layoutType and visibility, and
        // useRes then changes nothing for them.
        switch (kResource.getType()) {
            case EAT_Image:
                setLayoutType(TYPE_IMAGE);
                break;
            case EAT_Audio:
                setLayoutType(TYPE_AUDIO);
                break;
            case EAT_Text:
                setLayoutType(TYPE_TEXT);
                break;
            default:
                break;
        }
        useRes(kResource, imageCount, selectMode);
    }

    private void useRes(KModelCell.KResource kResource, int imageCount, boolean isAdd) {
        Logger.d(TAG, "useRes()");
        switch (kResource.getType()) {
            case EAT_Image: {
                // The placeholder is set before the load starts, so a reused cell does not show
                // the previous resource's picture in the meantime.
                imageView.setImageResource(R.drawable.image_defalut_sc);
                KCore.KFileUrl fileUrl = PriceFormatter.getFileUrl(kResource);

                String imageUrlTemp;
                // A relative URL wins when present and is made absolute through
                // BitmapCacheManager; otherwise the resource's absolute URL is loaded as it is.
                if (StringUtils.isEmpty(fileUrl.getRelativeUrl())) {
                    imageUrlTemp = fileUrl.getAbsoluteUrl();
                } else {
                    imageUrlTemp = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());

                }

                GlideImageLoader.getInstance().loadAbsoluteImage(context, imageUrlTemp, imageView, 4);


                // With a count, the inner image shrinks to 65 by 75 dp and is centred in an 80 by
                // 100 dp border that gets the folder background; the count label is shown as well,
                // for example with 3 for imageCount 3.
                if (imageCount > 0) {
                    imageCountView.setVisibility(View.VISIBLE);
                    imageCountView.setText("共" + imageCount + "张");
                    FrameLayout.LayoutParams imageCountLayoutParams = new FrameLayout.LayoutParams(ImageUtils2.dpToPx(context, 65f), ImageUtils2.dpToPx(context, 75f));
                    imageCountLayoutParams.gravity = Gravity.CENTER;
                    imageLayout.setLayoutParams(imageCountLayoutParams);
                    LinearLayout.LayoutParams imageCountBorderLayoutParams = new LinearLayout.LayoutParams
                            (ImageUtils2.dpToPx(context, 80f), ImageUtils2.dpToPx(context, 100f));
                    imageCountBorderLayoutParams.gravity = Gravity.CENTER;
                    imageBorderLayout.setLayoutParams(imageCountBorderLayoutParams);
                    imageBorderLayout.setBackgroundResource(R.drawable.pic_dir);
                }

                uploadedIconView.setVisibility(View.GONE);
                // block_other is the fallback, so a resource with no tags, or with only null tags,
                // still gets an icon.
                Drawable type = SkinManager.getInstance().getDrawable(R.drawable.block_other);

                List<String> tags = kResource.getTagsList();
                Logger.d(TAG, "useRes()", tags.size());
                // the last non-null tag decides the type icon
                for (String tag : tags) {
                    if (tag == null) continue;
                    Logger.d(TAG, "useRes()", tag);
                    if ("舌象".equals(tag)) {
                        type = SkinManager.getInstance().getDrawable(R.drawable.block_tongue);
                    } else if ("面相".equals(tag)) {
                        type = SkinManager.getInstance().getDrawable(R.drawable.block_face);
                    } else if ("处方".equals(tag)) {
                        type = SkinManager.getInstance().getDrawable(R.drawable.block_recipel);
                    } else {
                        type = SkinManager.getInstance().getDrawable(R.drawable.block_other);
                    }
                }

                // The icon is hidden when the drawable came back null or when isAdd is true.
                if (type != null && !isAdd) {
                    typeIconView.setVisibility(View.VISIBLE);
                    typeIconView.setImageDrawable(type);
                } else {
                    typeIconView.setVisibility(View.GONE);
                }
            }
            break;
            case EAT_Audio:
                // mutate() keeps the alpha of 20 out of 255 on this cell's background only, not on
                // other views that use the same drawable.
                soundLayout.getBackground().mutate().setAlpha(20);
                if (imageCount > 0) {
                    imageCountView.setVisibility(View.VISIBLE);
                    imageCountView.setText("共" + imageCount + "张");
                    FrameLayout.LayoutParams imageCountLayoutParams = new FrameLayout.LayoutParams(ImageUtils2.dpToPx(context, 65f), ImageUtils2.dpToPx(context, 75f));
                    imageCountLayoutParams.gravity = Gravity.CENTER;
                    // Same stacked sizing as in the image case, applied to the audio block.
                    soundLayout.setLayoutParams(imageCountLayoutParams);
                    LinearLayout.LayoutParams imageCountBorderLayoutParams = new LinearLayout.LayoutParams
                            (ImageUtils2.dpToPx(context, 80f), ImageUtils2.dpToPx(context, 100f));
                    imageCountBorderLayoutParams.gravity = Gravity.CENTER;
                    imageBorderLayout.setLayoutParams(imageCountBorderLayoutParams);
                    imageBorderLayout.setBackgroundResource(R.drawable.pic_dir);
                }
                // An empty fileShow leaves the label with whatever text it already had; the text
                // case below clears its label instead.
                if (!StringUtils.isEmpty(kResource.getFileShow())) {
                    soundTextView.setText(kResource.getFileShow());
                }

                break;
            case EAT_Text:
                textLayout.getBackground().mutate().setAlpha(20);
                if (imageCount > 0) {
                    imageCountView.setVisibility(View.VISIBLE);
                    imageCountView.setText("共" + imageCount + "张");
                    FrameLayout.LayoutParams imageCountLayoutParams = new FrameLayout.LayoutParams(ImageUtils2.dpToPx(context, 65f), ImageUtils2.dpToPx(context, 75f));
                    imageCountLayoutParams.gravity = Gravity.CENTER;
                    textLayout.setLayoutParams(imageCountLayoutParams);
                    LinearLayout.LayoutParams imageCountBorderLayoutParams = new LinearLayout.LayoutParams
                            (ImageUtils2.dpToPx(context, 80f), ImageUtils2.dpToPx(context, 100f));
                    imageCountBorderLayoutParams.gravity = Gravity.CENTER;
                    imageBorderLayout.setLayoutParams(imageCountBorderLayoutParams);
                    imageBorderLayout.setBackgroundResource(R.drawable.pic_dir);
                }
                // The text is cleared when empty, so a reused cell never keeps another resource's
                // text.
                if (!StringUtils.isEmpty(kResource.getText())) {
                    textView.setText(kResource.getText());
                } else {
                    textView.setText("");
                }

                break;
            default:
                break;
        }
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * Stores the type and shows exactly one of the four containers; an unknown value is stored but
     * changes no visibility.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;

        switch (this.layoutType) {
            case TYPE_IMAGE:
                imageLayout.setVisibility(View.VISIBLE);
                soundLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                break;
            case TYPE_AUDIO:
                imageLayout.setVisibility(View.GONE);
                soundLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                break;
            case TYPE_TEXT:
                imageLayout.setVisibility(View.GONE);
                soundLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                break;
            case TYPE_ADD:
                imageLayout.setVisibility(View.GONE);
                soundLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnResourceClickListener(OnResourceClickListener listener) {

    }

    public interface OnResourceClickListener {
        void onClick(KModelCell.KResource res);
    }
}
