/*
 * Shows a full-screen hint shade under a title bar with no text, and finishes the hosting activity
 * when the shade's root view is tapped. It loads no data and keeps no state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

public class HintShadePage extends BasePage {

	public HintShadePage(Context context) {
		super(context, R.layout.layout_show_recipel_record_detail_hint_shade);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context);
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		// Tapping anywhere on the shade closes it
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getBaseActivity().finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


}
