package unnamed;

/**
 * How an image is shown: placeholders while loading and on failure, memory and disk caching, and
 * the displayer that shapes the picture. Built with DisplayOptions.Builder.
 */
public class DisplayOptions {

	public final int loadingRes;
	public final int failRes;
	public final boolean cacheInMemory;
	public final boolean cacheOnDisk;
	public final RoundedBitmapDisplayer displayer;

	private DisplayOptions(Builder b) {
		loadingRes = b.loadingRes;
		failRes = b.failRes;
		cacheInMemory = b.cacheInMemory;
		cacheOnDisk = b.cacheOnDisk;
		displayer = b.displayer;
	}

	public static class Builder {
		private int loadingRes;
		private int failRes;
		private boolean cacheInMemory;
		private boolean cacheOnDisk;
		private RoundedBitmapDisplayer displayer;

		public Builder showImageOnLoading(int resId) {
			loadingRes = resId;
			return this;
		}

		public Builder showImageOnFail(int resId) {
			failRes = resId;
			return this;
		}

		public Builder cacheInMemory(boolean cache) {
			cacheInMemory = cache;
			return this;
		}

		public Builder cacheOnDisk(boolean cache) {
			cacheOnDisk = cache;
			return this;
		}

		public Builder displayer(RoundedBitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		public DisplayOptions build() {
			return new DisplayOptions(this);
		}
	}
}
