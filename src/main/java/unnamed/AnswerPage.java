/*
 * Shows a question-and-answer screen. The page inflates layout_answer, builds a title bar reading
 * 问答 with every other argument null, and on init places a HomeTabFragment set to tab type 20 in
 * the container view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnora.zyj.R;

public class AnswerPage extends BasePage{

    TitleBar titleBar;

    public AnswerPage(Context context) {
        super(context, R.layout.layout_answer);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The bar is kept in a field as well as returned, and init runs on it before the base page
        // receives it.
        titleBar = new TitleBar(context, "问答",
                null, null, null, null,
                null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        showAnswerFragment();
    }

    private void showAnswerFragment() {
        HomeTabFragment answerFragment = new HomeTabFragment();
        answerFragment.setTabType(20);
        // replace removes any fragment already in the container, so a repeated call leaves one;
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state.
        getBaseActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container,answerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
