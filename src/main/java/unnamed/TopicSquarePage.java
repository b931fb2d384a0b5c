/*
 * Fetches the popular subjects as soon as the page is created and forwards them to the subject
 * choice page. A loading view runs during the request and also guards against a second concurrent
 * request. The network callback posts back to the UI thread, stops the loading view and navigates
 * with the subjects under the extra obj0. Success and failure both navigate, so a failed request
 * shows the choice page with an empty list. The title bar is created with all of its views hidden.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SubjectListChoiceActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

public class TopicSquarePage extends BasePage {
    private LoadingView loadingView;

    public TopicSquarePage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar topBar = new TitleBar(context, "话题广场", null, null, null, null, null, null, null, null);
        topBar.hideAllViews();
        return topBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts from onCreate; init and onResume only call their super methods.
        loadPopSubjects();
    }

    private void loadPopSubjects() {
        // The loading view is looked up lazily and kept for later calls.
        if (loadingView == null)
            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        // A request already in flight makes further calls return at once, so only one fetch runs
        // at a time.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();

        // The request carries no fields; the command alone identifies it.
        KModelTopic.CSGetPopSubject request = KModelTopic.CSGetPopSubject.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopSubject, request, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int id, KCore.ECmd cmd, int result, int errType, String message, GeneratedMessage respone) {
                        // A response counts as success only when result and errType are both 0 and
                        // a message came back.
                        if (result == 0 && errType == 0 && respone != null) {
                            final KModelTopic.SCGetPopSubject response = (KModelTopic.SCGetPopSubject) respone;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.finishLoading(null, null, null);
                                    Intent intent = new Intent(context, SubjectListChoiceActivity.class);
                                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                    ArrayList subjectViews = new ArrayList();
                                    // Copies each subject into a plain ArrayList so that it can go
                                    // into the intent as a serializable extra.
                                    for (int i = 0;i < response.getSubjectsList().size();i++) {
                                        KModelTopic.KSubject subject = response.getSubjectsList().get(i);
                                        subjectViews.add(subject);
                                    }
                                    intent.putExtra("obj0", subjectViews);
                                    navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                                }
                            }));
                        } else {
                            // A failed request still opens the choice page, with an empty obj0
                            // list and the same show state as a success.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.finishLoading(null, null, null);
                                    Intent intent = new Intent(context, SubjectListChoiceActivity.class);
                                    intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                    ArrayList subjectViews = new ArrayList();
                                    intent.putExtra("obj0", subjectViews);
                                    navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                                }
                            }));
                        }
                    }
                });
    }

}
