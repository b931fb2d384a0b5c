/*
 * Lists the entries returned by EduTypeDao.getAll and, on a tap, opens
 * TeacherInfoLibraryContentActivity. It passes the entry's key as an int under "v0", its value
 * under "v1" and the send-mode flag under "is_from_send". Between onCreate and onDestroy it
 * listens for event 10101 and finishes its activity when that event arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TeacherInfoLibraryContentActivity;

import java.util.ArrayList;

public class TeacherLibraryPage extends BasePage implements View.OnClickListener
{
	private EduTypeAdapter libraryAdapter;
	private boolean isFromSend;

	public TeacherLibraryPage(Context context)
	{
		super(context, R.layout.layout_teacher_info_library);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		TitleBar titleBar = new TitleBar(context, " 患教资料库", null, null, null,
				null, null, null, null, null);
		titleBar.setTitleBarListener(new TitleBar.TitleBarListener()
		{
			@Override
			public boolean onBackClick()
			{
				return false;
			}
		});
		titleBar.applyStyle();
		return titleBar;
	}

	@Override
	protected void init(Intent intent)
	{
		// Read only from the activity's own intent, not from getShowIdItent. It must be set before
		// setupListView, whose click handler forwards it.
		isFromSend = this.getBaseActivity().getIntent().getExtras().getBoolean("is_from_send", false);
		super.init(intent);
		this.setupListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy. When a topic is picked in send mode, event 10101
		// also closes this page.
		EventCenter.getInstance().addListener(10101, observer);
	}

	private void setupListView()
	{
		ListView listView = (ListView) view.findViewById(R.id.lv);
		// The adapter starts empty; loadLibraries fills it on the calling thread at the end of
		// setupListView.
		libraryAdapter = new EduTypeAdapter(context, new ArrayList<EduTypeDao.EduTypeItem>(), R.layout.list_item_edu_type);
		listView.setAdapter(libraryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(TeacherLibraryPage.this.context, TeacherInfoLibraryContentActivity.class);
				// The key is stored as a string and parsed here, so a non-numeric key throws
				// NumberFormatException on tap.
				intent.putExtra("v0", Integer.parseInt(libraryAdapter.getItem(position).key));
				intent.putExtra("v1", libraryAdapter.getItem(position).value);
				intent.putExtra("is_from_send", isFromSend);
				ActivityUtil2.startActivity2(TeacherLibraryPage.this.context, intent);
			}
		});
		this.loadLibraries();
	}


	private void loadLibraries()
	{
		EduTypeDao dao = new EduTypeDao(context);
		ArrayList<EduTypeDao.EduTypeItem> data = dao.getAll();
		libraryAdapter.setItems(data);
	}

	// closes this page once a topic has been picked for sending
	private Observer observer = new Observer()
	{
		@Override
		public void onNotify(Object sender, int id, Object... args)
		{
			// Only event 10101 is acted on; any other id is ignored.
			if (id == 10101)
			{
				// finish is posted to the UI thread rather than run inside onNotify.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						getBaseActivity().finish();
					}
				}));
			}
		};
	};

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
	}
}
