/*
 * Shows the hint-shade layout under a standard title bar, and a click on the page's root view
 * finishes the hosting activity so that the shade closes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

public class DrugHintShadePage extends BasePage
{

	public DrugHintShadePage(Context context)
	{
		super(context, R.layout.layout_search_drug_hint_shade);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		return new TitleBar(context);
	}
	
	@Override
	protected void init(Intent arg0)
	{
		super.init(arg0);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getBaseActivity().finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}
	
}
