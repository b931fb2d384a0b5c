/*
 * Shows a shade layout under a plain TitleBar and finishes the host activity when the page's root
 * view is tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

public class RecipeHintFragment extends BasePage {

	public RecipeHintFragment(Context ctx) {
		super(ctx, R.layout.layout_appointment_hint_shade);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	protected void init(Intent in) {
		super.init(in);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBaseActivity().finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
