/*
 * Holds one subject; updateSubject marks the inherited dirty flag when given a different object by
 * reference, or whenever forceUpdate is true.
 */
package unnamed;

import cyviro.model.KModelTopic;

public class SubjectModel extends BaseModel {
	private KModelTopic.KSubject subject;

	public SubjectModel(KModelTopic.KSubject subject) {
		this.subject = subject;
	}

	public void updateSubject(KModelTopic.KSubject subject, boolean forceUpdate) {
		if (this.subject != subject) {
			this.subject = subject;
			dirty = true;
		}
		
		if (forceUpdate) {
			dirty = true;
		}
	}

	public KModelTopic.KSubject getSubject() {
		return subject;
	}
}
