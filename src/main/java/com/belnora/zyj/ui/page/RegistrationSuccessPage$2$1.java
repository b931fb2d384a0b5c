/*
 * Glide target that receives the bitmap loaded by RegistrationSuccessPage$2 and hands it straight
 * to WeixinEngine.share with the title, link, content and scene stored in that runnable;
 * RegistrationSuccessPage$2$1$1 gets the result.
 */
package com.belnora.zyj.ui.page;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import unnamed.WeixinEngine;

class RegistrationSuccessPage$2$1 extends SimpleTarget {
  final RegistrationSuccessPage$2 runnable;

  RegistrationSuccessPage$2$1(RegistrationSuccessPage$2 runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onResourceReady(Object resource, GlideAnimation transition) {
    // The cast assumes the loader was asked for a Bitmap.
    shareBitmap((Bitmap) resource, transition);
  }

  public void shareBitmap(Bitmap bitmap, GlideAnimation transition) {
    WeixinEngine.getInstance2().share(1, runnable.title, runnable.shareLink, runnable.content, bitmap, null, null,
        runnable.scene, new RegistrationSuccessPage$2$1$1(this));
  }
}
