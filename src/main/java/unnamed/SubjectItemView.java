/*
 * List item showing one subject through a SubjectNotificationElement in element slot 1, always on
 * the gray item background, backed by a SubjectModel.
 */
package unnamed;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

public class SubjectItemView extends ElementItemModel {
	private SubjectModel model;
	public SubjectItemView(KModelTopic.KSubject subject) {
		super((short) 13, 5);
		bindSubject(subject);
	}
	
	private void bindSubject(KModelTopic.KSubject subject) {
		setTag(subject);
		setPaddingLeft(0);
		setPaddingRight(0);		
		setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
		model = new SubjectModel(subject);
		SubjectNotificationElement element = new SubjectNotificationElement(model);
		elements[1] = element;
	}
	
	public KModelTopic.KSubject getSubject() {
		return model.getSubject();
	}
	
	/**
	 * Delegates to the model, where a different subject object or forceUpdate marks it dirty.
	 */
	public void updateSubject(KModelTopic.KSubject subject, boolean forceUpdate) {
		model.updateSubject(subject, forceUpdate);
	}
	
	
	public interface SubjectListener {
		public void onSubjectChanged();
	}
}
