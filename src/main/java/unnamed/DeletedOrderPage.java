/*
 * Shows a fixed notice page: it inflates the delete-topic layout, sets a fixed title, and in init
 * writes a fixed message into one text view, with no network request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class DeletedOrderPage extends BasePage {


    public DeletedOrderPage(Context context ) {
        super(context ,  R.layout.layout_delete_topic);

    }

    @Override
    public BaseTitleBar createTitleBar() {

        return new TitleBar( context , "购药订单", null , null ,
                null, null, null, null, null, null );
    }


    @Override
    public void onResume() {
        super.onResume() ;
    }

    @Override
    protected void init( Intent ii  ) {
        super.init( ii );
        // layout_delete_topic must contain layout_text_delete; the view is looked up after
        // super.init runs.
        NTTextView textView = (NTTextView)view.findViewById(R.id.layout_text_delete);
        textView.setText("订单已被删除");
    }

    @Override
    public void onCreate( Bundle b) {
        super.onCreate( b);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
