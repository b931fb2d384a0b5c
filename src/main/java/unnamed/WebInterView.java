package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The page behind the app's external entry: it opens what the link that started the activity
 * points at, then closes.
 */
public class WebInterView extends BasePage {

    public WebInterView(Context context) {
        super(context);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        String link = intent == null ? null : intent.getDataString();
        if (!StringUtils.isEmpty(link)) {
            DeepLinkRouter.handleLink(context, link, false);
        }
        getBaseActivity().finish();
    }
}
