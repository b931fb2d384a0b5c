/*
 * Runs the page for sending an inquiry form: it fetches and opens a demo link, and shares a new
 * inquiry through WeixinEngine. init calls setupDemoClick, which wires the demo row and then calls
 * setupShareButtons. That method wires the share image and finally calls requestDemoShare, so the
 * demo link is fetched as soon as the page opens. Sharing chains three asynchronous steps, each
 * started from the previous callback: create the inquiry, request a share link for its id, then
 * hand the link to WeixinEngine.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase;
import cyviro.model.KModelBase.KPair;
import cyviro.model.KModelInquiry;

import uilib.components.NTTextView;

public class SendInquiryFragment extends BasePage {
    /**
     * Demo link stored by requestDemoShare; it stays empty until a reply with a URL under the
     * expected key arrives.
     */
    private String shareUrl;


    public SendInquiryFragment(Context context) {
        super(context, R.layout.layout_send_inquiry);
    }


    @Override
    protected void init(Intent intent) {
        super.init(intent);
        setupDemoClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(this.context, "发送问诊单", null, null, null, null, null, null, null, null);
    }

    private void setupDemoClick() {
        LinearLayout layout_demo = (LinearLayout) SkinManager.findView(view, R.id.layout_show_inquiry_demo);
        layout_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a link has arrived, each tap sends another request and shows a waiting
                // toast. Once the link is stored, a later tap opens it.
                if (StringUtils.isEmpty(shareUrl)) {
                    requestDemoShare();
                    ToastUtil.show(context, "正在获取问诊单链接...");
                } else {
                    ActivityUtil2.openWebView(context,
                            true, "问诊单", shareUrl);
                }
            }
        });
        NTTextView tv_demo = (NTTextView) SkinManager.findView(view, R.id.tv_show_inquiry_demo);

        setupShareButtons();
    }

    private void requestDemoShare() {
        // Asks for a demo-type share with target 8 for the current user id; the reply's URL under
        // key "8" becomes shareUrl.
        List<KPair> params = new ArrayList();
        String userId = NetworkEngine.getInstance().getAccount().getUserId();
        params.add(KPair.newBuilder().setKey("KUserId.userId").setValue(userId).build());
        KModelBase.CSShare body = KModelBase.CSShare.newBuilder()
                .setShareType(KModelBase.EShareType.EST_INQUIRY_DEMO)
                .setTarget(8)
                .addAllParams(params).build();
        NetworkEngine.getInstance().send(ECmd.Cmd_CSShare, body, false, new NetworkCallback() {
            @Override
            public void onFinish(int responseItemId, ECmd eCmd, final int errorCode, final int arg2, final String id, GeneratedMessage message) {
                if (errorCode == 0 && arg2 == 0 && message != null) {
                    List<KPair> urlList = ((KModelBase.SCShare) message).getShareUrlListList();
                    if (urlList == null || urlList.size() <= 0) {
                        ToastUtil.show(context, "分享失败,请重试");
                    } else {
                        String url = ShareEngine.findShareUrl(urlList, "8");
                        // A reply with no URL for that key leaves shareUrl as it was, so the next
                        // demo tap asks again.
                        if (url != null) {
                            shareUrl = url;
                        }
                    }
                } else {
                    ToastUtil.show(context, "分享失败,请重试(" + errorCode + "," + arg2 + "," + id + ")");
                }
            }
        });
    }

    private void setupShareButtons() {
        //对weixin事件进行拦截所有事件不向下传递到下一层
        LinearLayout layout_share_weixin = (LinearLayout) view.findViewById(R.id.layout_share_weixin);
        // The listener consumes every touch the container itself receives. Android offers a touch
        // to a child view such as the share image before the parent's listener, so the image click
        // still fires.
        layout_share_weixin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ImageView iv_share_weixin = (ImageView) view.findViewById(R.id.image_share_weixin);
        iv_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show(context, "正在获取分享链接...");
                // Step one creates an empty inquiry, whose returned id is needed for the share
                // request.
                KModelInquiry.CSCreateInquiry body = KModelInquiry.CSCreateInquiry.newBuilder()
                        .build();
                NetworkEngine.getInstance().send(ECmd.Cmd_CSCreateInquiry, body, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int responseItemId, ECmd eCmd, final int errorCode, final int arg2, final String id, GeneratedMessage message) {
                        if (errorCode == 0 && arg2 == 0 && message != null) {
                            KModelInquiry.SCCreateInquiry result = (KModelInquiry.SCCreateInquiry) message;
                            // Step two requests an inquiry-type share with target 1, carrying the
                            // user id and the new inquiry id.
                            List<KPair> params = new ArrayList();
                            String userId = NetworkEngine.getInstance().getAccount().getUserId();
                            KModelBase.KPair p0 = KModelBase.KPair.newBuilder().setKey("KUserId.userId").setValue(userId).build();
                            KModelBase.KPair p1 = KModelBase.KPair.newBuilder().setKey("KInquiry.id").setValue(result.getInquiry().getId()).build();
                            params.add(p0);
                            params.add(p1);

                            KModelBase.CSShare body = KModelBase.CSShare.newBuilder()
                                    .setShareType(KModelBase.EShareType.EST_INQUIRY)
                                    .setTarget(1)
                                    .addAllParams(params).build();
                            NetworkEngine.getInstance().send(ECmd.Cmd_CSShare, body, false, new NetworkCallback() {
                                @Override
                                public void onFinish(int responseItemId, ECmd eCmd, final int errorCode, final int arg2, final String id, GeneratedMessage message) {
                                    if (errorCode == 0 && arg2 == 0 && message != null) {
                                        List<KPair> urlList = ((KModelBase.SCShare) message).getShareUrlListList();
                                        if (urlList == null || urlList.size() <= 0) {
                                            ToastUtil.show(context, "分享失败");
                                        } else {
                                            // The link is the URL stored under key "1"; an empty
                                            // one ends the flow with a toast.
                                            String url = ShareEngine.findShareUrl(urlList, "1");
                                            if (StringUtils.isEmpty(url)) {
                                                ToastUtil.show(context, "获取分享链接失败");
                                                return;
                                            }
                                            // Step three shares with a title built from the user's
                                            // nickname and the app icon as the thumbnail.
                                            String titleString = "来自" + NetworkEngine.getInstance().getUserInfo().getNickName() + "的问诊单";
                                            Bitmap thumb = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                                            WeixinEngine.getInstance2().share(1, titleString, url, "为了让医生更准确地了解你的情况，请如实，详尽地填写此问诊单", thumb, null, null, 0, new WeixinEngine.Callback() {
                                                @Override
                                                public void onResult(boolean result) {
                                                    // The activity finishes on any onResult, whether
                                                    // result is true or false, while onFailure leaves
                                                    // the page open.
                                                    getBaseActivity().finish();
                                                }

                                                @Override
                                                public void onFailure() {

                                                }
                                            });
                                        }
                                    } else {
                                        ToastUtil.show(context, "分享失败(" + errorCode + "," + arg2 + "," + id + ")");
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show(context, "创建问诊单失败，请重试(" + errorCode + "," + arg2 + "," + id + ")");
                        }
                    }
                });
            }
        });


        // Prefetches the demo link while the page opens, so the first demo tap can usually open it
        // directly.
        requestDemoShare();
    }

}
