/*
 * WeixinEngine callback for the cover-image share: on a result it only logs the topic id and link,
 * read through the enclosing image callback's runnable; failure is ignored.
 */
package com.belnora.zyj.ui.page;

import unnamed.Logger;
import unnamed.WeixinEngine;

class RegistrationSuccessPage$2$1$1 implements WeixinEngine.Callback {
  final RegistrationSuccessPage$2$1 imageCallback;

  RegistrationSuccessPage$2$1$1(RegistrationSuccessPage$2$1 imageCallback) {
    this.imageCallback = imageCallback;
  }

  @Override
  public void onResult(boolean flag) {
    Logger.d("RegistrationSuccessPage", "shareToWx() 分享成功", imageCallback.runnable.topic
        .getId(), imageCallback.runnable.shareLink);
  }

  @Override
  public void onFailure() {
  }
}
