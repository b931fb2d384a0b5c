package unnamed;

/**
 * One tab of a tabbed page: its title, its content page and the page's state flags.
 */
public class TabModel {

	private final String title;
	private final ListKeyHandler page;
	private int type;
	private boolean initialized = false;
	private boolean shown = false;
	private boolean loaded = false;

	public TabModel(String title, ListKeyHandler page) {
		this.title = title;
		this.page = page;
	}

	public String getTitle() {
		return title;
	}

	public ListKeyHandler getPage() {
		return page;
	}

	public ListKeyHandler getContent() {
		return page;
	}

	public ListKeyHandler getTabPage() {
		return page;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Whether the page has been built.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Whether the page has been shown once.
	 */
	public boolean isShown() {
		return shown;
	}

	public boolean hasShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	/**
	 * Whether the page's data has been loaded.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
