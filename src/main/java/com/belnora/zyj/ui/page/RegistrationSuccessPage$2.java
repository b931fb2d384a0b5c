/*
 * Holds everything a share with a loaded image needs; shareWithImage builds it and posts it to the
 * UI thread. run() asks GlideImageLoader for the bitmap and passes a target that points back here,
 * so the loaded image is shared with these fields.
 */
package com.belnora.zyj.ui.page;

import cyviro.model.KModelCell;

import unnamed.GlideImageLoader;

class RegistrationSuccessPage$2 implements Runnable {
  final RegistrationSuccessPage page;
  final String imageUrl;
  final String title;
  final String shareLink;
  final String content;
  /**
   * The WeixinEngine scene from shareToWx, 0 or 1, passed on to share unchanged.
   */
  final int scene;
  final KModelCell.KTopic topic;

  RegistrationSuccessPage$2(RegistrationSuccessPage page,
      String imageUrl, String title, String shareLink, String content, int scene,
      KModelCell.KTopic topic) {

    this.page = page;
    this.imageUrl = imageUrl;
    this.title = title;
    this.shareLink = shareLink;
    this.content = content;
    this.scene = scene;
    this.topic = topic;
  }

  @Override
  public void run() {
    GlideImageLoader.getInstance().loadRelativeBitmap(page.context, this.imageUrl,
        4, new RegistrationSuccessPage$2$1(this));
  }
}
