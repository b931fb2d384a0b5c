/*
 * A three-tab list page built on BaseTabListPage, with every tab created for a targetId read from
 * the activity's intent. init reads that id before calling super.init and then builds the tabs, so
 * the tab fields are set only after init. The page listens on EventCenter for three event ids and
 * reloads the tabs each id concerns. A post button opens PostJobActivity with the same targetId.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PostJobActivity;

import java.util.ArrayList;
import java.util.List;

import uilib.components.NTButton;

public class RecruitmentSquarePage extends BaseTabListPage{
	private String targetId;
	private OfferingJobSearchTab secondPart;
	private ReceivedResumeSearchTab firstPart;
	private RecruitOffLineTab thirdPart;

	public RecruitmentSquarePage(Context context) {
		super(context, R.layout.layout_recruitment_square);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 先执行父类中的方案
		super.onCreate(savedInstanceState);
		// All three ids share one observer, which switches on the id it receives.
		EventCenter.getInstance().addListener(10133, observer);
		EventCenter.getInstance().addListener(10134, observer);
		EventCenter.getInstance().addListener(10135, observer);
	}

	@Override
	public void onDestroy() {
		// Unregisters the shared observer from EventCenter.
		EventCenter.getInstance().remove(observer);
	}

	@Override
	protected void init(Intent intent) {
		// Prefers the intent from getShowIdItent when the activity has one, otherwise its launch
		// intent. Either way getExtras must not be null here.
		if (getBaseActivity().getShowIdItent() != null) {
			targetId = getBaseActivity().getShowIdItent().getExtras().getString("", "");
		} else {
			targetId = getBaseActivity().getIntent().getExtras().getString("", "");
		}
		// Set before super.init so the value is in place while the base class initializes. 0 is
		// the first tab.
		super.defaultTabIndex = 0;
		super.init(intent);

		initTab();
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titlebar = new TitleBar(context, "", null, null, null, null, null, null, null, null);
		titlebar.setup();
		return titlebar;
	}
	
	private void initTab() {
		List<TabModel> tabModels = new ArrayList<>();
		// Each tab receives the targetId read in init.
		firstPart = new ReceivedResumeSearchTab(context, targetId);
		secondPart = new OfferingJobSearchTab(context, targetId);
		thirdPart = new RecruitOffLineTab(context, targetId);
		// 1
		tabModels.add(new TabModel("", firstPart));
		// 2
		tabModels.add(new TabModel("", secondPart));

		// 3
		tabModels.add(new TabModel("", thirdPart));
		// List order is tab order: received resumes first, offering jobs second, offline
		// recruitment third.
		super.setTabModels(tabModels);

		// 发布
		NTButton btnPost = (NTButton) view.findViewById(R.id.btn_post);
		btnPost.setText("");
		btnPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PostJobActivity.class);
				// Forwards the same targetId to the posting screen.
				intent.putExtra("", targetId);
				ActivityUtil2.startActivity2(context, intent);
			}
		});
	}

	// 事件处理
	private Observer observer = new Observer() {

		@Override
		public void onNotify(Object sender, int id, Object... args) {
			// Id 10133 reloads the second and third tabs, 10134 only the third, and 10135 only the
			// first. Any other id is ignored.
			switch (id) {
			case 10133:
				secondPart.reload();
				thirdPart.reload();
				break;
			case 10134:
				thirdPart.reload();
				break;
			case 10135:
				firstPart.reload();
				break;
			}
		}
	};

}
