/*
 * Hosts a ContentFragment inside the page's placeholder container and wires it to a title bar. The
 * fragment reports titles that replace the loading text, and the share icon forwards clicks to the
 * fragment. Both the title-bar back action and the system back press finish the activity only when
 * the fragment cannot go back.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

/**
 * 内容占位符页面
 */
public class PlaceholderPage extends BasePage {
	private TitleBar titleBar;
	private ContentFragment contentFragment;

	public PlaceholderPage(Context context) {
		super(context, R.layout.activity_placeholder);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		titleBar = new TitleBar(context, "页面加载中...", //
				null, null, null, //
				null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contentFragment.onShareClick();
					}
				}, null, null);
		titleBar.setRightIcon(R.drawable.icon_menu_share_grey);
		titleBar.show();
		titleBar.setListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onBack() {
				finishIfNoContent();
				return true;
			}
		});
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);

		contentFragment = new ContentFragment();
		// The fragment's arguments come from the hosting activity's intent extras, not from the
		// intent passed to init.
		contentFragment.setArguments(getBaseActivity().getIntent().getExtras());
		contentFragment.setTitleListener(new ContentFragment.TitleListener() {
			@Override
			public void onTitle(String title) {
				titleBar.setTitle(title);
			}
		});

		getBaseActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.placeholder, contentFragment).commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savinstate) {
		super.onCreate(savinstate);
	}

	private void finishIfNoContent() {
		// Both back paths return true, so the press is always consumed; when the fragment can
		// still go back, nothing happens here.
		if (contentFragment == null || !contentFragment.canGoBack()) {
			getBaseActivity().finish();
		}
	}

	@Override
	public boolean onBackPressed() {
		finishIfNoContent();
		return true;
	}
}
