package unnamed;

/**
 * Told when the activity it was added to (UIActivity.addOnActivityDestroyListener) is destroyed.
 */
public interface OnActivityDestroyListener {
	void onActivityDestroy();
}
