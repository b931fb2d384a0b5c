/*
 * Binds an ExpandImageModel to an NtBorderImageView in a list row, under view type 3. bindView
 * repaints only while the model is dirty and clears the flag when done; refresh sets the flag
 * again, so the next bindView repeats the work. The model's padding value acts as a visibility
 * code: 0 shows the view and pushes enabled state, click handling, cover type and an image; 4
 * hides it; 8 removes it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import uilib.components.NtBorderImageView;

public class ExpandImageBinder extends ItemBinder {

	private ExpandImageModel model;
	private boolean externalModel;

	public ExpandImageBinder(ExpandImageModel item) {
		super();
		this.viewType = 3;
		this.model =  item;
		this.itemModel = item;
	}
	
	@Override
	public boolean bindView(View view) {

		// Unlike the other binders here, a clean model makes bindView return false, so callers can
		// tell that nothing was bound.
		if (!model.isDirty()) {
			return false;
		}
		Logger.d("expand", "updateUI 1");

		if (!(view instanceof ImageView)) {
		    return false;
		}
		Logger.d("expand", "updateUI 2");

		final int paddingSize = this.model.getPadding();
		final NtBorderImageView curView = (NtBorderImageView) view;
		switch (paddingSize) {
		case 0:
            curView.setVisibility(View.VISIBLE);

            curView.setEnabled(this.model.isEnabled());
            // A disabled model leaves clickable and the listener as an earlier bind set them; only
            // setEnabled reflects the change.
            if (model.isEnabled()) {
            	if (isClickAllowed()) {
                	curView.setClickable(true);
                	curView.setOnClickListener(model.getClickListener());
                	if (model.getTag() != null) {
                    	curView.setTag(model.getTag());
                	}
            	} else {
            		curView.setClickable(false);
            	}
            }
            Logger.d("expand", "updateUI 3");
            curView.setCoverTyoe(model.getType());
            // The model keeps a reference back to the view it was last bound to.
            model.setImageView(curView);
            
            // The image source is picked in order: a cached drawable that has not been collected,
            // then the model's drawable, then its bitmap, then the default. If all are null, the
            // view keeps whatever image it already shows.
            SoftReference<Drawable> ref = model.getCachedDrawable();
            if (ref != null && ref.get() != null) {
                curView.setImageDrawable(ref.get());
            } else if (model.getImageDrawable() != null) {
            	curView.setImageDrawable(model.getImageDrawable());
            } else if (model.getImageBitmap() != null) {
                curView.setImageBitmap(model.getImageBitmap());
            } else if (model.getDefaultDrawable() != null) {
                curView.setImageDrawable(model.getDefaultDrawable());
            }
            curView.invalidate();
            break;
		case 4:
			curView.setVisibility(View.INVISIBLE);
			break;
		case 8:
			curView.setVisibility(View.GONE);
			break;
		}
		
		// A padding value other than 0, 4 or 8 matches no case, so the view is left as is, yet the
		// flag is still cleared and true returned.
		model.setDirty(false);
		Logger.d("testclick", "iamge");
		return true;
	}
	
	public ExpandImageModel getModel() {
		return model;
	}

	public void setModel(ExpandImageModel model) {
		this.model = model;
	}

	/**
	 * Set when the image sits inside another item's row, whose clicks it must not swallow.
	 */
	public void setExternalModel(boolean externalModel) {
		this.externalModel = externalModel;
	}

	/**
	 * A standalone image takes clicks; one inside a row only when it has its own listener.
	 */
	private boolean isClickAllowed() {
		return !externalModel || model.getClickListener() != null;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}
