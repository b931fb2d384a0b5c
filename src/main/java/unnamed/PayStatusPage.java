/*
 * Shows the result screen after a payment. init reads the page type, title, pay status,
 * subscription detail, red package and an extra string from the activity's show-id intent, falling
 * back to the launching intent. It then sends an event or closes activities according to the page
 * type before building the views. updateStatusView picks the icon, message and button labels from
 * the pay status, and the two button listeners branch on the same status and page type. A result
 * under request code 108 arrives through onActivityResult, which loads a cover image and passes it
 * to the share utility.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.MyQuestionActivity;
import com.belnora.zyj.ui.activity.RedBagSquareActivity;
import com.belnora.zyj.ui.activity.SendBagActivity;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cyviro.model.KModelOrder;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTopic;

import uilib.components.NTButton;

public class PayStatusPage extends BasePage {

    /**
     * These fields are filled only in init, from intent extras.
     */
    private KModelTopic.KRedPackage redPackage;
    private KModelOrder.EPayStatus payStatus;
    private KModelSubscribe.KSubscribeDetail subscribeDetail;
    /**
     * pageType selects both the side effect in init and the behaviour of the buttons. Values other
     * than 0 to 6 trigger no side effect in init.
     */
    private int pageType;
    /**
     * titleText feeds both the title bar and the topic editor opened after a share.
     */
    private String titleText;
    /**
     * Read with an empty default. In handleCloseAction for page type 4, a blank value opens the
     * question list, and a non-blank one sends an event instead.
     */
    private String extraValue;

    private NTButton primaryButton;
    private Button secondaryButton;

    private ImageView statusIcon;
    private TextView statusText;

    public PayStatusPage(Context context) {
        super(context, R.layout.layout_pay_status);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The back control is hidden, leaving the buttons to close the screen.
        TitleBar pTitle = new TitleBar(context, titleText, null, null, null, null, null, null, null, null);
        pTitle.setupTitle();
        pTitle.setBackVisible(false);
        return pTitle;
    }

    /**
     * All extras are read before super.init runs. Until then titleText, which the title bar uses,
     * is null.
     */
    @Override
    protected void init(Intent intent) {
        // The show-id intent is read first. If it is absent or carries no pay status, every field
        // is read again from the launching intent, overwriting what the first read set.
        if (getBaseActivity().getShowIdItent() != null) {
            pageType = (int) getBaseActivity().getShowIdItent().getExtras().get("type.page");
            titleText = (String) getBaseActivity().getShowIdItent().getExtras().get("type.title.txt");
            payStatus = (KModelOrder.EPayStatus) getBaseActivity().getShowIdItent().getExtras().get("obj0");
            subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getShowIdItent().getExtras().get("KSubscribeDetail");
            redPackage = (KModelTopic.KRedPackage) getBaseActivity().getShowIdItent().getExtras().get("obj1");
            extraValue = getBaseActivity().getShowIdItent().getExtras().getString("v4", "");
        }
        if (payStatus == null) {
            pageType = (int) getBaseActivity().getIntent().getExtras().get("type.page");
            titleText = (String) getBaseActivity().getIntent().getExtras().get("type.title.txt");
            payStatus = (KModelOrder.EPayStatus) getBaseActivity().getIntent().getExtras().get("obj0");
            subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getIntent().getExtras().get("KSubscribeDetail");
            redPackage = (KModelTopic.KRedPackage) getBaseActivity().getIntent().getExtras().get("obj1");
            extraValue = getBaseActivity().getIntent().getExtras().getString("v4", "");
        }
    	// Each page type from 0 to 6 triggers one side effect before the views are built. Type 1
    	// closes activities through ActivityUtil and sends nothing; the other types send an event
    	// with a single null argument.
    	if(pageType == 0) {
			EventCenter.getInstance().notify(null, 10080, new Object[]{null});
		} else if(pageType == 1) {
    		ActivityUtil.closeActivities(9);
		} else if(pageType == 2) {
			EventCenter.getInstance().notify(null, 10082, new Object[]{null});
		} else if(pageType == 3) {
			EventCenter.getInstance().notify(null, 10112, new Object[]{null});
		} else if(pageType == 4) {
			EventCenter.getInstance().notify(null, 10121, new Object[]{null});
		} else if(pageType == 5) {
            EventCenter.getInstance().notify(null, 10125, new Object[]{null});
        } else if(pageType == 6) {
            EventCenter.getInstance().notify(null, 10128, new Object[]{null});
        }
        super.init(intent);
        // bindViews must run before updateStatusView, which writes to the views that bindViews
        // looks up.
        bindViews();
        updateStatusView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        primaryButton = (NTButton) rootView.findViewById(R.id.btn_1);
        secondaryButton = (Button) rootView.findViewById(R.id.btn_2);
        // Only success does more than finish: it delegates to handleCloseAction, which may open
        // another screen first. Failure, processing and any other status all just finish the
        // activity.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payStatus == KModelOrder.EPayStatus.EPS_SUCCESS) {
                    handleCloseAction();
                } else if(payStatus == KModelOrder.EPayStatus.EPS_FAIL) {
                    getBaseActivity().finish();
                } else if(payStatus == KModelOrder.EPayStatus.EPS_PROCESSING) {
                    getBaseActivity().finish();
                } else {
                    getBaseActivity().finish();
                }
            }
        });
        // The secondary button acts in only two cases. On success with page type 1 and a
        // subscription detail, it opens the full-screen view for a result. On failure, it finishes
        // the activity. In every other case it does nothing, matching the states where
        // updateStatusView hides it.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payStatus == KModelOrder.EPayStatus.EPS_SUCCESS) {
                	if(pageType == 1) {
						if(subscribeDetail != null) {
							ActivityUtil.openFullScreenForResult(getBaseActivity(), subscribeDetail);
						}
					}
                } else if(payStatus == KModelOrder.EPayStatus.EPS_FAIL) {
                    getBaseActivity().finish();
                }
            }
        });

        statusIcon = (ImageView) rootView.findViewById(R.id.iv_status);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
    }

    private void updateStatusView() {
        // A null status leaves the layout's default icon, text and buttons untouched.
        if(payStatus == null) {
            return;
        }
        // Success on page type 1 keeps the second button visible with its own label, while success
        // on any other type hides it. Failure relabels both buttons and keeps them visible.
        // Processing and any other status hide the second button.
        if(payStatus == KModelOrder.EPayStatus.EPS_SUCCESS) {
            statusIcon.setImageResource(R.drawable.icon_success_large);
            if(pageType == 1) {
                statusText.setText("订阅成功");
                primaryButton.setText("确定");
                secondaryButton.setText("告诉朋友们");
            } else {
                statusText.setText("支付成功");
                primaryButton.setText("确定");
                secondaryButton.setVisibility(View.GONE);
            }
        } else if(payStatus == KModelOrder.EPayStatus.EPS_FAIL) {
            statusIcon.setImageResource(R.drawable.icon_defult_large);
            statusText.setText("支付失败");
            primaryButton.setText("重新支付");
            secondaryButton.setText("取消");
        } else if(payStatus == KModelOrder.EPayStatus.EPS_PROCESSING) {
            statusIcon.setImageResource(R.drawable.icon_defult_large);
            statusText.setText("订单处理中，请勿重新支付\n " + "支付结果请留意钱包通知");
            primaryButton.setText("确定");
            secondaryButton.setVisibility(View.GONE);
        } else {
            statusIcon.setImageResource(R.drawable.icon_defult_large);
            statusText.setText("订单无效");
            primaryButton.setText("确定");
            secondaryButton.setVisibility(View.GONE);
        }

    }

    /**
     * Page type 3 opens a screen chosen by the red package's type, passes the package on for the
     * out-of-app type, and then finishes. Page type 4 either opens the question list with v0 set
     * to 0 when extraValue is blank or sends event 10012 otherwise, and finishes in both cases.
     * All other types just finish.
     */
    private void handleCloseAction() {
        if(pageType == 3) {
            if(redPackage.getRedPackageType() == KModelTopic.ERedPackageType.ERPTE_APP) {
                ActivityUtil.startActivity3(context, RedBagSquareActivity.class);
            } else if(redPackage.getRedPackageType() == KModelTopic.ERedPackageType.ERPTE_OUT_APP) {
                Intent intent = new Intent(context, SendBagActivity.class);
                intent.putExtra("obj0", redPackage);
                intent.putExtra("show.id", SendBagActivity.SEND_BAG_PAGE_3);
                ActivityUtil.startActivity2(context, intent);
            }
            getBaseActivity().finish();
        } else if(pageType == 4) {
            if(StringUtils.isBlank(extraValue)) {
				Intent intent = new Intent(context, MyQuestionActivity.class);
				intent.putExtra("v0", 0);
				ActivityUtil.startActivity2(context, intent);
				getBaseActivity().finish();
			} else {
				EventCenter.getInstance().notify(null, 10012, new Object[]{null});
				getBaseActivity().finish();
			}
        } else {
            getBaseActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 108 is handled; other codes are ignored after the superclass has seen
        // them.
        switch (requestCode) {
            case 108:
                onShareResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Continues only for resultCode -1 (Activity.RESULT_OK) with non-null data. The share target
     * comes from extra fs.v3, defaulting to 7, and the subscription detail comes from KSubcrible.
     */
    private void onShareResult(int resultCode, Intent data) {
        if (-1 != resultCode) {
            return;
        }
        if (null == data) {
            return;
        }
        final int toType = data.getExtras().getInt("fs.v3", 7);
        final KModelSubscribe.KSubscribeDetail mProfileColumn = (KModelSubscribe.KSubscribeDetail) data.getExtras().get("KSubcrible");
        // The toast is shown before the possibly asynchronous cover load, so it appears while the
        // share is being prepared.
        ToastUtil.showLong(context, "正在准备分享...");
        final String urlRet = mProfileColumn.getCoverMax().getRelativeUrl();
        // A blank cover URL goes straight to doShare with the R.drawable.icon bitmap and a null
        // URL. Otherwise the cover is loaded through Glide. A successful load shares the loaded
        // bitmap with its URL, and a failed load falls back to the icon bitmap with a null URL.
        if(StringUtils.isBlank(urlRet)) {
            Bitmap bit = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
            doShare(toType, mProfileColumn, bit, null);
        } else {
            GlideImageLoader.getInstance().loadRelativeBitmap(context, urlRet, 4, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    doShare(toType, mProfileColumn, resource, urlRet);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    Bitmap bit = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                    doShare(toType, mProfileColumn, bit, null);
                }
            });
        }
    }

    /**
     * Passes the author, title, subscription id, cover and URL to ShareUtil. When the share
     * callback returns an id, the topic editor opens with titleText, the subscription detail and
     * that id.
     */
    private void doShare(final int toType, final KModelSubscribe.KSubscribeDetail mProfileColumn, Bitmap cover, String urlRet) {
        ShareUtil.shareSubscribeNotice(toType, mProfileColumn.getAuthor(), mProfileColumn.getTitle(), mProfileColumn.getSubscribeId(), cover, urlRet,
                new ShareUtil.ShareCallback() {
                    @Override
                    public void onCallback(final String id) {
                        ShareTextBuilder.startEditTopic(context, titleText, mProfileColumn, true, id);
                    }
                });
    }

}
