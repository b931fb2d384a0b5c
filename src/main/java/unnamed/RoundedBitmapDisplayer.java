package unnamed;

import android.content.Context;

import com.base.utils.GlideRoundCornersTransUtils;

/**
 * Shows pictures with all four corners rounded by the given radius in pixels.
 */
public class RoundedBitmapDisplayer {

	private final int cornerRadius;

	public RoundedBitmapDisplayer(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public GlideRoundCornersTransUtils transformation(Context context) {
		return new GlideRoundCornersTransUtils(context, cornerRadius, GlideRoundCornersTransUtils.CornerType.ALL);
	}
}
