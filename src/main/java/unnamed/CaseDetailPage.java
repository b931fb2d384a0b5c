/*
 * Fetches one case by id over the network while a loading view is shown, then opens the edit-case
 * screen with the received case. init picks caseId and isNewCase from the intents, onCreate
 * registers the event-3 listener and starts loadCase, and onDestroy unregisters it. A failed
 * request shows an error on the loading view whose retry calls loadCase again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditCaseActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelCase;

import uilib.frame.BaseActivity;

public class CaseDetailPage extends BasePage {
  private LoadingView loadingView;
  /**
   * Taken from the boolean extra "v1" of whichever intent supplied caseId; it chooses the title
   * text.
   */
  private boolean isNewCase;
  private String caseId;

  public CaseDetailPage(Context context) {
    super(context, R.layout.layout_loading_page);
  }

  @Override
  public BaseTitleBar createTitleBar() {
    // isNewCase is read here, so the title matches the intent only if init has already run.
    String title = "";
    if(isNewCase) {
      title = "新增医案";
    } else {
      title = "详情";
    }
    TitleBar titleBar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
    titleBar.init();
    return titleBar;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  // Reads the case id from the show-id intent first, falling back to the activity's own intent.
  @Override
  protected void init(Intent intent) {
    if(getBaseActivity().getShowIdItent() != null) {
      caseId = getBaseActivity().getShowIdItent().getExtras().getString("KCase.id");
      isNewCase = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1");
    }
    // If the show-id intent is null or has no "KCase.id", caseId is still empty and both fields
    // are overwritten from the activity's intent, so the two values always come from the same
    // intent.
    if(StringUtils.isEmpty(caseId)) {
      caseId = getBaseActivity().getIntent().getExtras().getString("KCase.id");
      isNewCase = getBaseActivity().getIntent().getExtras().getBoolean("v1");
    }
    super.init(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventCenter.getInstance().addListener(3, notifyListener);
    loadCase();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventCenter.getInstance().remove(notifyListener);
  }
  
  private Observer notifyListener = new Observer() {
    @Override
    public void onNotify(Object sender, int id, Object... args) {
      switch (id) {
        case 3: {
          ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
            }
          }));
          break;
        }
      }
    }
  };

  /**
   * Sends CSGetCase for caseId and reacts to the reply on the UI thread.
   */
  private void loadCase() {
    if (loadingView == null) {
      loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
    }
    // An active loading state means a request is already pending, so a second call sends nothing.
    if (loadingView.isLoading()) {
      return;
    }
    loadingView.showLoading();
    // Loading is shown before this check, so an empty id leaves the spinner visible with no
    // request sent.
    if(StringUtils.isEmpty(caseId)) {
      return;
    }
    KModelCase.CSGetCase req = KModelCase.CSGetCase.newBuilder()
        .setCaseId(caseId)
        .build();
    NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCase, req, false, new NetworkCallback() {
      @Override
      public void onFinish(int cmd, KCore.ECmd result, int source, int extra, String info, GeneratedMessage gmsg) {
        // Success needs source and extra both 0 and a reply message; the reply is then cast to
        // SCGetCase.
        if (source == 0 && extra == 0 && gmsg != null) {
          final KModelCase.KCase kcase = ((KModelCase.SCGetCase) gmsg).getCase(); 
          ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
              loadingView.hide(null, null, null);
              Intent i = new Intent(context, EditCaseActivity.class);
              // The received case and the SHOW_SUCC marker travel in the intent to
              // EditCaseActivity.
              i.putExtra("show.id", BaseActivity.SHOW_SUCC);
              i.putExtra("KCase", kcase);
              navigator.gotoBasePage(i, BaseActivity.SHOW_SUCC);
              // Event 3 is no longer handled once the case has been passed on; onDestroy removes
              // the listener again.
              EventCenter.getInstance().remove(notifyListener);
            }
          }));
        } else {
          // Any non-zero source or extra, or a null reply, lands here; retry re-enters loadCase
          // with the same caseId.
          LoadingDialogHelper.showError(loadingView, source, extra, info, new LoadingDialogHelper.RetryCallback() {
            @Override
            public void onRetry() {
              loadCase();
            }
          });
        }
      }
    });
  }
}
