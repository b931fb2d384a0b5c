/*
 * Shows the recipe hint layout as a full page that finishes its hosting activity when the root
 * view is tapped. It makes no requests and reads no extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

/**
 * Description : 显示处方提醒
 */
public class RecipelHintShadePage extends BasePage {

    public RecipelHintShadePage(Context context) {
        super(context, R.layout.layout_show_recipel_hint_shade);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar title = new TitleBar(context);
        return title;
    }

    @Override
    protected void init(Intent intent){
        super.init(intent);
        // A tap finishes the whole activity, not just this page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

}
