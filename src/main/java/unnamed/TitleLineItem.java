package unnamed;

/**
 * A list row that shows a section title.
 */
public class TitleLineItem extends ListItem {

	private final String title;

	public TitleLineItem(short type, String title) {
		super(type);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
