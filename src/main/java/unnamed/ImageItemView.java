package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * One cell of an album grid: a square picture of a local file with a check box over its corner,
 * shown while the grid is editable. The picture sits two levels down (this, a frame, the image),
 * and clicks are taken on it; the check box's tag is the item.
 */
public class ImageItemView extends FrameLayout {

	private final DisplayOptions options;
	private final ImageView imageView;
	private final CheckBox checkBox;
	private int position;

	public ImageItemView(Context context, GlideImageLoader imageLoader, DisplayOptions options) {
		super(context);
		this.options = options;
		int size = context.getResources().getDisplayMetrics().widthPixels / 4;
		FrameLayout frame = new FrameLayout(context);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, size));
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frame.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		checkBox = new CheckBox(context);
		addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		imageView.setOnClickListener(listener);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}

	public int getPosition() {
		return position;
	}

	public void bind(String path, int position, boolean editable, boolean checked) {
		this.position = position;
		checkBox.setTag(path);
		checkBox.setChecked(checked);
		checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
		DrawableRequestBuilder<File> request = Glide.with(getContext()).load(new File(path))
				.skipMemoryCache(!options.cacheInMemory)
				.diskCacheStrategy(options.cacheOnDisk ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE);
		if (options.loadingRes != 0) {
			request = request.placeholder(options.loadingRes);
		}
		if (options.failRes != 0) {
			request = request.error(options.failRes);
		}
		if (options.displayer != null) {
			request = request.bitmapTransform(options.displayer.transformation(getContext()));
		}
		request.into(imageView);
	}
}
