/*
 * Lets the user pick a consultation fee from a preset list or type a custom amount, and sends each
 * choice to the server. init reads the current fee and the preset list from the launching intent.
 * bindViews then wires the views, creates the empty list adapter and paints the starting state
 * through showCurrentFee. A preset tap or a returned custom amount redraws the list with
 * buildFeeItems and calls updateFeePrice. Its reply either records the fee in currentFee and
 * broadcasts it, or repaints from the unchanged currentFee.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditAInfoActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelAdvisory.KAdvisoryFee;
import cyviro.model.KModelAdvisory.SCUpdateMyAdvisoryPrice;

import uilib.components.NTTextView;

public class ConsultingFeeFragment extends BasePage implements View.OnClickListener {
    /**
     * Sentinel indexes for buildFeeItems, both negative so they cannot match a list position:
     * FEE_FREE marks no row, and FEE_UNSET copies each row's own selected flag from the server
     * data.
     */
    private static final int FEE_FREE = -2;
    private static final int FEE_UNSET = -1;
    private NTTextView priceText;
    private NTTextView inputFeeText;
    private ConsultFeeAdapter feeAdapter;
    private ArrayList<KAdvisoryFee> feeList;
    /**
     * Last fee the server accepted, or a negative value when none is set; only a successful
     * updateFeePrice reply changes it, and showCurrentFee reads it to choose what to display.
     */
    private int currentFee;

    public ConsultingFeeFragment(Context context) {
        super(context, R.layout.layout_set_consulting_fee);
    }


    @Override
    protected void init(Intent intent) {
        // The show-id intent is read first; the activity's own intent is the fallback when it is
        // absent or carried no list under "v1".
        if (getBaseActivity().getShowIdItent() != null) {
            currentFee = (int) getBaseActivity().getShowIdItent().getExtras().get("v0");
            feeList = (ArrayList) getBaseActivity().getShowIdItent().getExtras().get("v1");
        }
        if (feeList == null) {
            currentFee = (int) getBaseActivity().getIntent().getExtras().get("v0");
            feeList = (ArrayList) getBaseActivity().getIntent().getExtras().get("v1");
        }
        super.init(intent);

        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        RelativeLayout layout_set_fee = (RelativeLayout) view.findViewById(R.id.rl_set_fee);
        priceText = (NTTextView) view.findViewById(R.id.tv_cur_fee);
        inputFeeText = (NTTextView) view.findViewById(R.id.tv_input_fee);
        NTTextView feNTextView = (NTTextView) view.findViewById(R.id.tv_fee_about);

        layout_set_fee.setOnClickListener(this);
        feNTextView.setOnClickListener(this);
        // setupFeeList must run before showCurrentFee, because showCurrentFee pushes rows into
        // feeAdapter and writes priceText.
        setupFeeList();

        showCurrentFee();

    }

    private void showCurrentFee() {
        // A fee of zero or more is a custom amount: it is shown, with zero as the free label, and
        // no preset row is marked. A negative fee leaves the choice to the server data, so
        // buildFeeItems marks the flagged rows and writes their price.
        if (currentFee >= 0) {
            if (currentFee > 0) {
                priceText.setText(PriceFormatter.format(true, currentFee) + "元/次");
            } else {
                priceText.setText("免费");
            }
            updateFeeList(buildFeeItems(feeList, FEE_FREE));
        } else {
            updateFeeList(buildFeeItems(feeList, FEE_UNSET));
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(this.context, "设置咨询费用", null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        titleBar.setActionText("关闭");
        titleBar.setActionTextColor(R.color.black);
        titleBar.setActionEnabled(false);
        return titleBar;
    }

    /**
     * Builds one row per KAdvisoryFee in list order, with only the chosen row selected; each row
     * it selects also rewrites priceText and clears inputFeeText. Example: fees 0, 500 and 1000
     * with selectedIndex 1 mark only the 500 row and show it through PriceFormatter, while
     * selectedIndex 0 shows the free label. Under FEE_UNSET with several flagged rows, the last
     * one sets priceText.
     */
    private List<ConsultFeeAdapter.ConsultFeeItem> buildFeeItems(ArrayList<KAdvisoryFee> list, int selectedIndex) {
        List<ConsultFeeAdapter.ConsultFeeItem> tmp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ConsultFeeAdapter.ConsultFeeItem tmpItem = new ConsultFeeAdapter.ConsultFeeItem();
            tmpItem.fee = list.get(i).getFee();
            if (selectedIndex == FEE_FREE) {
                tmpItem.selected = false;
            } else if (selectedIndex == FEE_UNSET) {
                if (list.get(i).getSelected()) {
                    tmpItem.selected = true;
                    if (tmpItem.fee > 0) {
                        priceText.setText(PriceFormatter.format(true, list.get(i).getFee()) + "元/次");
                    } else {
                        priceText.setText("免费");
                    }
                    inputFeeText.setText("");
                } else {
                    tmpItem.selected = false;
                }
            } else if (i == selectedIndex) {
                tmpItem.selected = true;
                if (tmpItem.fee > 0) {
                    priceText.setText(PriceFormatter.format(true, list.get(i).getFee()) + "元/次");
                } else {
                    priceText.setText("免费");
                }
                inputFeeText.setText("");
            } else {
                tmpItem.selected = false;
            }
            tmp.add(tmpItem);
        }
        return tmp;
    }

    private void setupFeeList() {
        ListView list = (ListView) view.findViewById(R.id.lv_consult_fee);
        list.setDivider(SkinManager.getInstance().getDrawable(R.drawable.list_divider_padding));
        list.setDividerHeight(1);
        feeAdapter = new ConsultFeeAdapter(context, new ArrayList(), R.layout.list_item_consult_fee);
        list.setAdapter(feeAdapter);
        feeAdapter.setListener(feeSelectListener);
    }

    private ConsultFeeAdapter.OnFeeClickListener feeSelectListener = new ConsultFeeAdapter.OnFeeClickListener() {
        @Override
        public void onFeeClick(ConsultFeeAdapter.ConsultFeeItem item, int position) {
            // The list is rebuilt from feeList by position, not by toggling the tapped item, so
            // the previous selection is cleared in the same pass.
            updateFeeList(buildFeeItems(feeList, position));
            updateFeePrice(item.fee);
        }
    };

    public void updateFeeList(List<ConsultFeeAdapter.ConsultFeeItem> list) {
        // Replaces the adapter's rows wholesale; every caller passes a freshly built list from
        // buildFeeItems.
        feeAdapter.setItems(list);
        feeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_set_fee:
                // Opens the editor screen for a custom amount; the entered value comes back under
                // request code 107 in onActivityResult.
                Intent intent = new Intent(context, EditAInfoActivity.class);
                intent.putExtra("v1", "设置咨询费用");
                intent.putExtra("v3", "输入单次咨询费用（1~2000元之间）");
                intent.putExtra("v4", 204);
                intent.putExtra("v5", 10);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 107);
                break;

            case R.id.tv_fee_about:
                ActivityUtil2.openWebView(context,false, "费用说明", IpPlot.getManPageUrl("advisory"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (requestCode == 107) {
                // The editor returns the amount as text in "v2", which must parse as a float.
                // Example: "150" shows ¥150元/次 in both labels, clears every preset mark and sends
                // PriceFormatter.toFee(150.0f).
                String fee = (String) data.getExtras().get("v2");
                inputFeeText.setText("¥" + fee + "元/次");
                priceText.setText("¥" + fee + "元/次");
                updateFeeList(buildFeeItems(feeList, FEE_FREE));
                updateFeePrice(PriceFormatter.toFee(Float.valueOf(fee)));
            }
        }
    }

    /**
     * An error from the network call shows the network error. A reply with succ false restores the
     * last accepted fee without any message.
     */
    private void updateFeePrice(final int fee) {
        // Callers already show the new price before the request goes out, so the reply handling
        // below has to repaint on refusal.
        KModelAdvisory.CSUpdateMyAdvisoryPrice body = KModelAdvisory.CSUpdateMyAdvisoryPrice.newBuilder()
                .setFee(fee)
                .build();
        NetworkEngine.getInstance().send(ECmd.Cmd_CSUpdateMyAdvisoryPrice, body, false, new NetworkCallback() {
            @Override
            public void onFinish(int responseItemId, ECmd eCmd, int errorCode, int arg2, String id, GeneratedMessage message) {
                if (errorCode == 0 && arg2 == 0 && message != null) {
                    SCUpdateMyAdvisoryPrice result = (SCUpdateMyAdvisoryPrice) message;
                    if (!result.getSucc()) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                inputFeeText.setText("");
                                showCurrentFee();
                            }
                        }));
                        return;
                    } else {
                        // Only an accepted fee lands in currentFee, which is what a later refusal
                        // restores. Event 10091 carries the fee and the label text as shown at
                        // this moment.
                        currentFee = fee;
                        EventCenter.getInstance().notify(null, 10091, new Object[]{fee, priceText.getText().toString()});
                    }
                } else {
                    // An error code leaves the new price on screen while currentFee keeps the old
                    // value.
                    PageUtil.showNetworkError(errorCode, arg2, id, true);
                }
            }
        });
    }
}
