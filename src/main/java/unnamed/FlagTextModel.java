/*
 * Row model holding a flag and a text; update marks the inherited dirty flag only when either
 * value actually changes, comparing texts with Objects.equals so that two null texts match.
 */
package unnamed;

import java.util.Objects;

public class FlagTextModel extends BaseModel {
	private boolean flagged = false;
	private String text;
	
	public FlagTextModel(boolean flagged, String text) {
		this.flagged = flagged;
		this.text = text;
	}
	
	public boolean isFlagged() {
		return flagged;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void update(boolean flagged, String text) {
		if (this.flagged != flagged || !Objects.equals(this.text, text)) {
			this.flagged = flagged;
			this.text = text;
			dirty = true;
		}
	}
}
