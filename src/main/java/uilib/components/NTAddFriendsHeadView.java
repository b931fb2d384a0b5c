/*
 * Header with four tappable rows for finding friends: search, phone contacts, and two invitation
 * shares. initView inflates the layout, looks up the four rows and registers this view as their
 * single click listener. onClick branches on the clicked id. The contacts row requests the
 * contacts permission and opens the contacts screen only once it is granted. The share rows hand
 * off to ShareUtil with numeric codes.
 */
package uilib.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddFriendsFromMobileActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.PermissionHelper;
import unnamed.ShareUtil;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTAddFriendsHeadView extends LinearLayout implements View.OnClickListener {
  public NTAddFriendsHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public NTAddFriendsHeadView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context ctx) {
    setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setOrientation(LinearLayout.VERTICAL);
    LinearLayout myView = (LinearLayout) ViewInflater.inflate(R.layout.layout_top_add_friends, null);
    // Each lookup must find its row; a null result would throw at the matching setOnClickListener
    // call below.
    LinearLayout search = (LinearLayout) SkinManager.getInstance().findView(myView, R.id.view_search);
    LinearLayout add_from_phone = (LinearLayout) SkinManager.getInstance().findView(myView, R.id.view_add_from_Mobile);
    LinearLayout add_from_wx = (LinearLayout) SkinManager.getInstance().findView(myView, R.id.view_add_from_wx);
    LinearLayout add_from_wb = (LinearLayout) SkinManager.getInstance().findView(myView, R.id.view_add_from_wb);
    search.setOnClickListener(this);
    add_from_phone.setOnClickListener(this);
    add_from_wx.setOnClickListener(this);
    add_from_wb.setOnClickListener(this);
    // Added without explicit params, so the child gets LinearLayout's default params.
    addView(myView);
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.view_search:
        intent = new Intent(getContext(), SearchActivity.class);
        // Starts SearchActivity with the extra show.id set to 1012.
        intent.putExtra("show.id", 1012);
        ActivityUtil.startActivity(getContext(), intent);
        break;
      case R.id.view_add_from_Mobile:
        // The cast requires this view's context to be an Activity; a non-Activity context, such as
        // the application context, throws ClassCastException here.
        PermissionHelper.requestPermission((Activity) getContext(), Manifest.permission.READ_CONTACTS,
            new PermissionHelper.PermissionGrantListener() {
              @Override
              public void onGetPermisson() {
                // Runs only from the grant callback, so the contacts screen never opens without
                // READ_CONTACTS.
                Intent intent = new Intent(getContext(), AddFriendsFromMobileActivity.class);
                ActivityUtil.startActivity(getContext(), intent);
              }

            });
        break;
      case R.id.view_add_from_wx:
        // The confirm callback receives the chosen label, which is matched against the same two
        // literals to pick share code 1 or 2; any other string does nothing.
        AlertDialogs.showRadioMenu(getContext(), "", new String[]{"微信好友", "微信朋友圈"},
            new AlertDialogs.SelectionListener() {
              @Override
              public void confirm(String msg) {
                if ("微信好友".equals(msg)) {
                  ShareUtil.shareAppInvitation(getContext(), 1);
                } else if ("微信朋友圈".equals(msg)) {
                  ShareUtil.shareAppInvitation(getContext(), 2);
                }
              }
            }, null);
        break;
      case R.id.view_add_from_wb:
        // This row shares directly with code 64, without a menu.
        ShareUtil.shareAppInvitation(getContext(), 64);
        break;
    }
  }
}
