/*
 * A single shared instance that serves colors, drawables and strings from the app's own Resources,
 * with generic view lookup and layout inflation helpers. The instance comes from getInstance, and
 * reset() drops it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SkinManager extends BaseManager {

	private static SkinManager instance;

	/**
	 * Created on the first call; reset() clears it so the next call builds a new one.
	 */
	public static SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}

	private SkinManager() {
	}
	
	@Override
	public void init(Context context) {
		super.init(context);
	}
	
	public static void reset() {
		instance = null;
	}

	/** The child of parent with the given id, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parent, int id) {
		// The cast is unchecked: a wrong T fails with ClassCastException where the caller assigns
		// the result.
		return (T) parent.findViewById(id);
	}

	public static <T extends View> T findViewById(View parent, int id) {
		return findView(parent, id);
	}

	/** The app's own resources: there is no other skin to load. */
	public Resources getResources() {
		// Uses the context kept by BaseManager, and the app context if that is null.
		return (context != null ? context : AppConfig.APP_CONTEXT).getResources();
	}

	public Resources getSkinResources() {
		return getResources();
	}

	public int getColor(int colorId) {
		return getResources().getColor(colorId);
	}

	/**
	 * Builds a new drawable on each call.
	 */
	public ColorDrawable getColorDrawable(int colorId) {
		return new ColorDrawable(getColor(colorId));
	}

	public Drawable getDrawable(int drawableId) {
		return getResources().getDrawable(drawableId);
	}

	public String getString(int stringId) {
		return getResources().getString(stringId);
	}

	private int shareIcon;

	/** The icon that the next share of a resource shows. */
	public void setShareIcon(int drawableId) {
		shareIcon = drawableId;
	}

	public View inflate(Context context, int layoutId, ViewGroup root) {
		// Passing a non-null root attaches the new view to it and returns root; passing null
		// returns the new view.
		return LayoutInflater.from(context).inflate(layoutId, root);
	}
}
