/*
 * Displays a fixed example layout under a title bar that has no listener. init runs the base setup
 * first, then marks the layout buttons btn1 and btn2 as not clickable, so they serve only as
 * display.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnora.zyj.R;

public class PhotoExampleView extends BasePage
{
    public PhotoExampleView(Context ctx)
    {
        super(ctx, R.layout.layout_photo_example);
    }

    @Override
    public BaseTitleBar createTitleBar()
    {
        TitleBar titlebar = new TitleBar(context, "拍方样例", null, null, null, null, null, null, null, null);
        titlebar.init();
        return titlebar;
    }


    @Override
    protected void init(Intent intent)
    {
        super.init(intent);
        rootView.findViewById(R.id.btn1).setClickable(false);
        rootView.findViewById(R.id.btn2).setClickable(false);
    }

    @Override
    public void onCreate(Bundle intent)
    {
        super.onCreate(intent);
    }

}
