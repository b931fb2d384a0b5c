package unnamed;

import android.content.Context;

public class SkinManager extends BaseManager {

	private static SkinManager instance;

	/**
	 * Created on the first call. reset() drops it so that the next call builds a new one.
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
}
