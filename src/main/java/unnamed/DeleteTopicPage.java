/*
 * Shows a fixed page titled "详情" for a topic that has been deleted, using the layout_delete_topic
 * layout; apart from building a title bar with no buttons, its lifecycle methods only pass through
 * to BasePage.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnora.zyj.R;

/**
 * 某话题已被删除
 */
public class DeleteTopicPage extends BasePage {
	
	 

	public DeleteTopicPage(Context context) {
		super(context, R.layout.layout_delete_topic);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		
		TitleBar titleBar = new TitleBar(context,"详情", null, null,
				null, null, null, null, null, null);
		titleBar.init();
		return titleBar;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void init(Intent intent) {
		
		super.init(intent);
		getBaseActivity().getShowIdItent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

}
