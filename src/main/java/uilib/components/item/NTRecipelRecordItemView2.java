/*
 * Renders one prescription record as a card with a patient title, a drug summary, a buy-status
 * label, a price or fee line, up to three prescription images and up to three action buttons.
 * setRecord stores the record as the tag, resets the buttons and image row with a null bind, and
 * then calls bindRecord. bindRecord fills the card in three ordered passes: buy status sets the
 * label and default buttons, the buyer overrides the price and buttons, and listType settles the
 * time line and what is hidden. Button handlers are rebuilt on every bind and capture that record.
 * The handlers report taps through RecordActionListener.
 */
package uilib.components.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import cyviro.core.KCore;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.ActivityUtil;
import unnamed.BitmapCacheManager;
import unnamed.GlideImageLoader;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.RecipelUtils;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTRecipelRecordItemView2 extends RelativeLayout {

    private NTTextView patientInfoText;
    private NTTextView buyStatusText;
    private NTTextView sendTimeText;
    private NTTextView recipelText;
    private NTTextView drugPriceText;
    private LinearLayout bottomLayout;
    private NTTextView firstButton;
    private NTTextView secondButton;
    private NTTextView thirdButton;
    private LinearLayout orderLayout;
    private NtBorderImageView imageView1;
    private NtBorderImageView imageView2;
    private NtBorderImageView imageView3;

    /**
     * Read when a button is clicked, not when the handlers are created. Setting it after setRecord
     * therefore still reaches every handler.
     */
    private RecordActionListener listener;

    /**
     * Written by bindRecord before showPrice or the patient fee switch run; both read it instead
     * of taking the record as a parameter.
     */
    private KModelRecipel.KRecipelRecord currentRecord;

    public NTRecipelRecordItemView2(Context context) {
        super(context);
        initView(context);
    }

    public NTRecipelRecordItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setIRecipelRecordViewOnClick(RecordActionListener listener) {
        this.listener = listener;
    }


    // The real button actions are set per record in bindRecord
    private OnClickListener placeholderClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Only logs the consumed flag and the action name under CheckClick; super's result is returned
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRet = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTRecipelRecordItemView dispatchTouchEvent", bRet, PriceFormatter.getActionName(ev.getAction()));
        return bRet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTRecipelRecordItemView onTouchEvent", bRet, PriceFormatter.getActionName(event.getAction()));
        return bRet;
    }

    /**
     * All children are found through SkinManager.findView on the inflated layout before it becomes
     * this view's only child. Each button starts with the shared listener until bindRecord
     * replaces it.
     */
    private void initView(Context context) {

        RelativeLayout layout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_recipelrecord_item2, null);

        patientInfoText = (NTTextView) SkinManager.findView(layout, R.id.tv_patient_info);
        buyStatusText = (NTTextView) SkinManager.findView(layout, R.id.tv_buy_status);
        sendTimeText = (NTTextView) SkinManager.findView(layout, R.id.tv_send_time);
        recipelText = (NTTextView) SkinManager.findView(layout, R.id.tv_recipel);
        drugPriceText = (NTTextView) SkinManager.findView(layout, R.id.tv_drug_price);
        bottomLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_bottom);
        firstButton = (NTTextView) SkinManager.findView(layout, R.id.tv1);
        secondButton = (NTTextView) SkinManager.findView(layout, R.id.tv2);
        thirdButton = (NTTextView) SkinManager.findView(layout, R.id.tv3);

        LinearLayout purchaseLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_purchase);
        orderLayout = (LinearLayout) SkinManager.findView(layout, R.id.ll_order);

        imageView1 = (NtBorderImageView) SkinManager.findView(layout,R.id.iv_recipel1);
        imageView2 = (NtBorderImageView) SkinManager.findView(layout,R.id.iv_recipel2);
        imageView3 = (NtBorderImageView) SkinManager.findView(layout,R.id.iv_recipel3);

        firstButton.setOnClickListener(placeholderClickListener);
        secondButton.setOnClickListener(placeholderClickListener);
        thirdButton.setOnClickListener(placeholderClickListener);


        addView(layout);
    }


    /**
     * Loads the relative url into one of the three image slots through the shared GlideImageLoader
     * instance, using this view's context.
     */
    private void loadImage(String url, NtBorderImageView view) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), view, url, 2);
    }

    /**
     * Opens FullScreenActivity for one image. It passes both the relative url and the absolute
     * path that BitmapCacheManager maps it to.
     */
    private void openFullScreen(String url) {
        Intent intent = new Intent(getContext(), FullScreenActivity.class);
        intent.putExtra("fs.vt", 4);
        intent.putExtra("obj1", url);
        intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(url));
        ActivityUtil.startActivity(getContext(), intent);
    }


    /**
     * The buyer pass runs after the status pass and overwrites its buttons. For example, a patient
     * purchase in EBS_CANCEL ends with view recipel and quick prescribe rather than delete and
     * quick prescribe.
     */
    private void bindRecord(final KModelRecipel.KRecipelRecord record, boolean isInfo, int listType) {

        // The null bind from setRecord hides only the three buttons and the image row, and each
        // status then shows the ones it uses. Texts, handlers and other visibilities are not
        // reset; they remain until a later branch writes them.
        if (record == null) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            thirdButton.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            return;
        }

        // Stored before any branch, so showPrice and the fee switch see this record.
        currentRecord = record;

        patientInfoText.setText(PriceFormatter.formatRecipelTitle(record));
        // Example for a non-patent recipel with item A (remark r) and item B (no remark): the text
        // is "处方：", then A(r) with its amount and unit and two spaces, then B with its amount and
        // unit and two spaces. The prefix is added only for a non-empty list, so an empty list
        // gives an empty line.
        StringBuilder builder = new StringBuilder();
        if (record.getDrugItemsList().size()>0) {
            builder.append("处方：");
        }
        for (int i=0; i<record.getDrugItemsList().size(); i++) {
            KModelRecipel.KDrugItem item = record.getDrugItemsList().get(i);
            builder.append(item.getDrug().getName());
            if (!StringUtils.isEmpty(item.getRemark())) {
                builder.append("(" + item.getRemark() + ")");
            }
            // Patent-type recipels show a quantity label per item; other recipels show the amount
            // with its unit.
            if(RecipelUtils.isPatentType(record.getRecipelType())) {
                builder.append(RecipelUtils.getQuantityLabel(item));
                builder.append("  ");
            } else {
                builder.append(RecipelUtils.getNumWithUnit(item));
                builder.append("  ");
            }

        }
        recipelText.setText(builder.toString());

        // Sets the status label and the buttons that apply whoever the buyer is. EBS_NONE touches
        // nothing, so the label and visibilities stay as the previous bind left them.
        switch (record.getBuyStatus()) {
            case EBS_NONE:
                break;
            // No buttons are set up here. For a doctor purchase the buyer pass adds quick
            // prescribe and pay; otherwise the buttons stay as the reset left them.
            case EBS_NOT_BUY:
                buyStatusText.setText("未购药");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);
                break;
            case EBS_RECIPEL_CHECKING:
                buyStatusText.setText("药师审核中");
                bottomLayout.setVisibility(GONE);
                recipelText.setVisibility(GONE);

                firstButton.setVisibility(GONE);
                secondButton.setVisibility(VISIBLE);
                thirdButton.setVisibility(VISIBLE);

                // Sending and buying wait for the pharmacist, as on the record's own page, so the
                // buttons keep no handler of an earlier record.
                secondButton.setText("发给患者");
                secondButton.setOnClickListener(null);
                thirdButton.setText("代拍购药");
                thirdButton.setOnClickListener(null);

                // All three recipel states call this, which shows the image row, hides the price
                // line and writes the creation time.
                showImages(record);
                break;
            // A refused recipel shows its images but not the drug list. Its buttons let the doctor
            // delete the record or retake it through onRetake.
            case EBS_RECIPEL_CHECK_REFUSE:
                buyStatusText.setText("生成电子方失败");
                bottomLayout.setVisibility(VISIBLE);
                recipelText.setVisibility(GONE);

                firstButton.setVisibility(GONE);
                secondButton.setVisibility(VISIBLE);
                thirdButton.setVisibility(VISIBLE);

                secondButton.setText("删除");
                secondButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(record);
                    }
                });
                thirdButton.setText("重新拍方");
                thirdButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRetake(record);
                    }
                });
                showImages(record);
                break;
            // A created electronic prescription can be sent to the patient or bought on the
            // patient's behalf.
            case EBS_RECIPEL_CREATED:
                buyStatusText.setText("已生成电子处方");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                firstButton.setVisibility(GONE);
                secondButton.setVisibility(VISIBLE);
                thirdButton.setVisibility(VISIBLE);

                secondButton.setText("发给患者");
                secondButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSendToPatient(record);
                    }
                });
                thirdButton.setText("代拍购药");
                thirdButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBuyOnBehalf(record);
                    }
                });
                showImages(record);
                break;
            // From here through EBS_RETURN, only the label and visibility change; the buyer pass
            // supplies the price line and buttons.
            case EBS_PAY_FAIL:
                buyStatusText.setText("支付失败");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            case EBS_PAY_PROCESSING:
                buyStatusText.setText("支付结果处理中");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            case EBS_DRUG_CHECKING:
                buyStatusText.setText("配药审核中");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            case EBS_DRUG_CHECK_REFUSE:
                buyStatusText.setText("配药审核不通过");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            case EBS_DISPENSING:
                buyStatusText.setText("配药中");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            case EBS_DELIVERY:
                buyStatusText.setText("配送中");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            case EBS_CONFIRMATION:
                buyStatusText.setText("已签收");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            case EBS_RETURN:
                buyStatusText.setText("已退款");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                break;
            // Cancelled and closed records offer delete and quick prescribe, with the third button
            // hidden. For EBU_PATIENT the buyer pass later replaces both.
            case EBS_CANCEL:
                buyStatusText.setText("已取消");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                firstButton.setVisibility(VISIBLE);
                secondButton.setVisibility(VISIBLE);
                thirdButton.setVisibility(GONE);

                firstButton.setText("删除订单");
                firstButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(record);
                    }
                });
                secondButton.setText("快速开方");
                secondButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onQuickPrescribe(record);
                    }
                });
                break;
            case EBS_CLOSE:
                buyStatusText.setText("交易关闭");
                recipelText.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);

                firstButton.setVisibility(VISIBLE);
                secondButton.setVisibility(VISIBLE);
                thirdButton.setVisibility(GONE);

                firstButton.setText("删除订单");
                firstButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(record);
                    }
                });
                secondButton.setText("快速开方");
                secondButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onQuickPrescribe(record);
                    }
                });
                break;
        }

        // Buyer pass. EBU_NONE and any unlisted buyer keep the status pass's buttons and leave the
        // price line as it was.
        switch (record.getBuyUser()) {
            case EBU_NONE:
                break;
            case EBU_DOCTOR:
                // For a doctor purchase, EBS_NONE and EBS_NOT_BUY hide the price. The payment and
                // delivery states show the medicine price through showPrice. Recipel states,
                // cancel and close fall to default, which only hides the price.
                switch (record.getBuyStatus()) {
                    case EBS_NONE:
                        drugPriceText.setVisibility(View.GONE);
                        break;
                    // firstButton is not touched here, so it stays hidden after a reset.
                    case EBS_NOT_BUY:
                        drugPriceText.setVisibility(View.GONE);

                        secondButton.setVisibility(VISIBLE);
                        thirdButton.setVisibility(VISIBLE);

                        secondButton.setText("快速开方");
                        thirdButton.setText("支付");
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        thirdButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onPay(record);
                            }
                        });
                        break;
                    // Failed or finished payments offer delete and quick prescribe. The
                    // in-progress states offer only quick prescribe, and delivery adds confirm
                    // receipt.
                    case EBS_PAY_FAIL:
                        showPrice();

                        firstButton.setVisibility(VISIBLE);
                        secondButton.setVisibility(VISIBLE);

                        firstButton.setText("删除订单");
                        secondButton.setText("快速开方");
                        firstButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onDelete(record);
                            }
                        });
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                    case EBS_PAY_PROCESSING:
                        showPrice();

                        secondButton.setVisibility(VISIBLE);
                        secondButton.setText("快速开方");
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                    case EBS_DRUG_CHECKING:
                        showPrice();

                        secondButton.setVisibility(VISIBLE);
                        secondButton.setText("快速开方");
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                    case EBS_DRUG_CHECK_REFUSE:
                        showPrice();

                        firstButton.setVisibility(VISIBLE);
                        secondButton.setVisibility(VISIBLE);

                        firstButton.setText("删除订单");
                        secondButton.setText("快速开方");
                        firstButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onDelete(record);
                            }
                        });
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                    case EBS_DISPENSING:
                        showPrice();

                        secondButton.setVisibility(VISIBLE);
                        secondButton.setText("快速开方");
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                    // Delivery turns the third button into confirm receipt, the only branch that
                    // wires onConfirmReceipt.
                    case EBS_DELIVERY:
                        showPrice();

                        secondButton.setVisibility(VISIBLE);
                        thirdButton.setVisibility(VISIBLE);

                        secondButton.setText("快速开方");
                        thirdButton.setText("确认收货");
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        thirdButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onConfirmReceipt(record);
                            }
                        });
                        break;
                    case EBS_CONFIRMATION:
                        showPrice();

                        firstButton.setVisibility(VISIBLE);
                        secondButton.setVisibility(VISIBLE);

                        firstButton.setText("删除订单");
                        secondButton.setText("快速开方");
                        firstButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onDelete(record);
                            }
                        });
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                    case EBS_RETURN:
                        showPrice();

                        firstButton.setVisibility(VISIBLE);
                        secondButton.setVisibility(VISIBLE);

                        firstButton.setText("删除订单");
                        secondButton.setText("快速开方");
                        firstButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onDelete(record);
                            }
                        });
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                    // Covers the recipel states, cancel and close; their buttons from the status
                    // pass stay as they are.
                    default:
                        drugPriceText.setVisibility(View.GONE);
                        break;
                }
                break;
            // For a patient purchase, the three recipel states only hide the price. Every other
            // status shows the consultation fee and replaces the buttons with view recipel and
            // quick prescribe.
            case EBU_PATIENT:
                switch (record.getBuyStatus()) {
                    case EBS_RECIPEL_CHECKING:
                    case EBS_RECIPEL_CHECK_REFUSE:
                    case EBS_RECIPEL_CREATED:
                        drugPriceText.setVisibility(View.GONE);
                        break;
                    default:
                        drugPriceText.setVisibility(View.VISIBLE);
                        // EPMT_FIXED shows the balance formatted by
                        // PriceFormatter.formatPrice(true, ...). EPMT_NONE and any unlisted type
                        // hide the line again right after it was made visible.
                        switch (currentRecord.getPaymentType()) {
                            case EPMT_NONE:
                                drugPriceText.setVisibility(View.GONE);
                                break;
                            case EPMT_FREE:
                                drugPriceText.setText("诊金：免费");
                                break;
                            case EPMT_FIXED:
                                drugPriceText.setText("诊金：" + PriceFormatter.formatPrice(true, currentRecord.getBalance()));
                                break;
                            case EPMT_REWARD:
                                drugPriceText.setText("诊金：随机打赏");
                                break;
                            default:
                                drugPriceText.setVisibility(View.GONE);
                                break;
                        }

                        firstButton.setVisibility(VISIBLE);
                        secondButton.setVisibility(VISIBLE);
                        thirdButton.setVisibility(GONE);

                        firstButton.setText("查看处方");
                        secondButton.setText("快速开方");
                        firstButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onViewRecipel(record);
                            }
                        });
                        secondButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onQuickPrescribe(record);
                            }
                        });
                        break;
                }
                break;
            default:
                break;
        }

        // Types 1, 3 and 4 write the send time, overwriting any creation time from showImages;
        // type 4 also hides the bottom row and the status label. For type 2 and any other value,
        // the time line keeps what showImages or an earlier bind wrote.
        if (listType == 1) {
            showSendTime(record);
        } else if (listType == 2) {
            // nothing extra for this list type
        } else if (listType == 3) {
            showSendTime(record);
        } else if (listType == 4) {
            showSendTime(record);
            bottomLayout.setVisibility(GONE);
            buyStatusText.setVisibility(GONE);
        }

    }

    /**
     * A medicine price of exactly 0 hides the line; any other value is shown after the actual-paid
     * prefix.
     */
    private void showPrice() {
        if(currentRecord.getMedicinePrice()==0L){
            drugPriceText.setVisibility(View.GONE);
        }else {
            drugPriceText.setVisibility(View.VISIBLE);
            drugPriceText.setText("实际支付：" + PriceFormatter.formatPrice(true, currentRecord.getMedicinePrice()));
        }
    }

    /**
     * Uses the same timestamp that showImages shows as the creation time; only the prefix differs.
     */
    private void showSendTime(KModelRecipel.KRecipelRecord record) {
        sendTimeText.setText("发送时间：" + DateUtil.formatTime(record.getTimestamp(), "yyyy-MM-dd kk:mm"));
    }

    /**
     * Shows the image row and hides the price line, so the recipel states that call this never
     * show a price.
     */
    private void showImages(KModelRecipel.KRecipelRecord record) {
        orderLayout.setVisibility(VISIBLE);
        drugPriceText.setVisibility(GONE);
        sendTimeText.setText("创建时间：" + DateUtil.formatTime(record.getTimestamp(), "yyyy-MM-dd kk:mm"));

        // Visible slots follow the file count, capped at three: 0 or 1 files show the first slot,
        // 2 files show two and 3 or more show all three. With no files the first slot is shown,
        // but nothing is loaded into it.
        if (record.getImgFilesList().size() == 0) {
            imageView1.setVisibility(VISIBLE);
            imageView2.setVisibility(GONE);
            imageView3.setVisibility(GONE);
        } else if (record.getImgFilesList().size() == 1) {
            imageView1.setVisibility(VISIBLE);
            imageView2.setVisibility(GONE);
            imageView3.setVisibility(GONE);
        } else if (record.getImgFilesList().size() == 2) {
            imageView1.setVisibility(VISIBLE);
            imageView2.setVisibility(VISIBLE);
            imageView3.setVisibility(GONE);
        } else if (record.getImgFilesList().size() >= 3) {
            imageView1.setVisibility(VISIBLE);
            imageView2.setVisibility(VISIBLE);
            imageView3.setVisibility(VISIBLE);
        }

        // Only indices 0 to 2 are loaded. For example, five files fill the three slots with the
        // first three and ignore the rest.
        for (int i = 0; i < record.getImgFilesList().size(); i++) {
            KCore.KFileUrl url = record.getImgFilesList().get(i);
            if (i == 0) {
                loadImage(url.getRelativeUrl(), imageView1);
            } else if (i == 1) {
                loadImage(url.getRelativeUrl(), imageView2);
            } else if (i == 2) {
                loadImage(url.getRelativeUrl(), imageView3);
            }
        }
    }

    /**
     * The reset runs only when a record was bound before (tag non-null), so the first bind starts
     * from the layout's own visibilities. The tag is set before binding, as in
     * NTRecipelRecordItemView.
     */
    public void setRecord(KModelRecipel.KRecipelRecord record, boolean isInfo, int listType) {
        if (getTag() != null) {
            bindRecord(null, isInfo, listType);
        }
        setTag(record);
        bindRecord(record, isInfo, listType);
    }

    /**
     * Each callback receives the record captured when its handler was created.
     * NTRecipelRecordItemView calls onItemClick from its icon. This view's buttons call onPay,
     * onConfirmReceipt, onDelete, onViewRecipel, onQuickPrescribe, onRetake, onSendToPatient and
     * onBuyOnBehalf, depending on status and buyer.
     */
    public interface RecordActionListener {
        void onItemClick(KModelRecipel.KRecipelRecord record);

        void onPay(KModelRecipel.KRecipelRecord record);

        void onConfirmReceipt(KModelRecipel.KRecipelRecord record);

        void onDelete(KModelRecipel.KRecipelRecord record);

        void onViewRecipel(KModelRecipel.KRecipelRecord record);

        void onQuickPrescribe(KModelRecipel.KRecipelRecord record);

        void onRetake(KModelRecipel.KRecipelRecord record);

        void onSendToPatient(KModelRecipel.KRecipelRecord record);

        void onBuyOnBehalf(KModelRecipel.KRecipelRecord record);

        void onOther(KModelRecipel.KRecipelRecord record);
    }

}
