/*
 * Shows a recipe book entry's reference, drug content, method and treatment, and offers actions
 * from its title bar. init takes the book and the select-mode flag from the show-id intent when it
 * carries the book, and otherwise from the activity intent. Both fields are set before super.init,
 * and createTitleBar reads both. In select mode the title bar action returns the book as the
 * activity result. Otherwise it opens a menu with a share entry and, for structured books only,
 * entries to add the book to one's own recipes or to prescribe quickly, each launching an activity
 * with data copied from the book. A share result returns through onActivityResult under request
 * code 108 and goes to ShareUtil.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditRecipelActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecipel.KMethod;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelRecipel.KRecipelRecord;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

public class RecipelBookDetailPage extends BasePage {
	
	//数据
	private KRecipelBook recipelBook;
	//控件
	private NTTextView fromText;            //出自
	private NTTextView drugsText;           //用药信息
	private NTTextView methodText;          //使用方法
	private NTTextView treatmentText;		//主治
	//对话框
	private Dialog shareDialog;

    //模式判断 选择模式为true
    private boolean selectMode = false;
	
	public RecipelBookDetailPage(Context context) {
		super(context, R.layout.layout_recipe_content_detail);
	}

	@Override
	public BaseTitleBar createTitleBar() {
        // Select mode: the listener in this constructor slot puts the book in extra "KRecipelBook"
        // with RESULT_OK and finishes, so the caller gets the chosen book back.
        if (selectMode) {
            TitleBar bar = new TitleBar(context, recipelBook.getName(),
                    "选择", null,null, null, null,
                    null, null, new View.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.putExtra("KRecipelBook", recipelBook);
                    RecipelBookDetailPage.this.getBaseActivity().setResult(Activity.RESULT_OK, it);
                    RecipelBookDetailPage.this.getBaseActivity().finish();
                }
            });
            return bar;
        }else {
            TitleBar bar = new TitleBar(context, recipelBook.getName(),
                    null, null,null, null, null,
                    null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Structured books get three menu entries; any other book gets the share entry
                    // alone.
                    String[] strings = null;
                    if (recipelBook.getStructured()) {   //结构化
                        strings = new String[]{"分享","添加到自备良方","快速开方"};
                    }else {
                        strings = new String[]{"分享"};
                    }

                    // confirm matches the chosen item by its label text, so each string compared
                    // below must equal an entry in this array exactly.
                    shareDialog = AlertDialogs.showRadioMenu(RecipelBookDetailPage.this.getBaseActivity(),
                            "", strings,
                            new AlertDialogs.SelectionListener() {
                                @Override
                                public void confirm(String item) {
                                    if("分享".equals(item)){
                                        // Share starts FullScreenActivity for a result under code
                                        // 108, which onActivityResult routes to handleShareResult;
                                        // the book travels in "fs.v10".
                                        Intent it = new Intent(context, FullScreenActivity.class);
                                        it.putExtra("fs.vt", 1);
                                        it.putExtra("fs.v5", 99);
                                        it.putExtra("fs.v10",recipelBook);
                                        it.putExtra("fs.v8", "");
                                        ActivityUtil.startActivityResult(RecipelBookDetailPage.this.getBaseActivity(), it, 108);

                                    }else if ("快速开方".equals(item)) {

                                        // When the method content is empty, a default KMethod is
                                        // built with count 3, one-day frequency, after-lunch
                                        // timing and fixed content text. Otherwise the book's own
                                        // method is kept, the same value this line already
                                        // assigned.
                                        KMethod kMethod = recipelBook.getUseMethod();
                                        //方法为空时 提供默认方法
                                        if (StringUtils.isEmpty(recipelBook.getUseMethod().getContent())) {
                                            kMethod = KMethod.newBuilder()
                                                    .setCount(3)
                                                    .setFrequence(KModelRecipel.EFrequnceType.EFT_ONE_DAY)
                                                    .setTimeing(KModelRecipel.ETimeType.ETTM_AFTER_LUNCH)
                                                    .setContent("水煎服，每日1剂，1剂分两次服用。")
                                                    .build();
                                        }else {
                                            kMethod = recipelBook.getUseMethod();
                                        }

                                        //数据装备
                                        KRecipelRecord quickPrescriptionRecord = KRecipelRecord.newBuilder()
                                                .addAllDrugItems(recipelBook.getDrugItemsList())
                                                .setMethod(kMethod)
                                                .build();
                                        //点击处方详情的快速开方 直接跳转到处方开方模块 快速开方
                                        Intent intent = new Intent(RecipelBookDetailPage.this.context, EditRecipelRecordActivity.class);
                                        // The record carries only the book's drug items and the
                                        // chosen method; the source ERF_RECIPEL_BOOK and SHOW_SUCC
                                        // tell EditRecipelRecordActivity how it was opened.
                                        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                                        intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_BOOK);
                                        intent.putExtra("KRecipelRecord", quickPrescriptionRecord);
                                        ActivityUtil.startActivity(RecipelBookDetailPage.this.context,intent);

                                    }else if ("添加到自备良方".equals(item)) {
                                        //数据装备
                                        KModelRecipel.KRecipel recipel = KModelRecipel.KRecipel.newBuilder()
                                                .setName(recipelBook.getName()) //名称
                                                .addAllDrugItems(recipelBook.getDrugItemsList())
                                                .setMethod(recipelBook.getUseMethod())
                                                .build();
                                        // Advice comes from the "recipel" prefs: "set_advice" if
                                        // non-empty, else "service_advice", else an empty string.
                                        // For example, an empty set_advice with service_advice "A"
                                        // gives advice "A".
                                        String adc = PrefsManager.getInstance().getPrefs("recipel").getString("set_advice", "");
                                        String AD = StringUtils.isEmpty(adc) ? PrefsManager.getInstance().getPrefs("recipel").getString("service_advice","") : adc;
                                        // A new builder is seeded from the first recipel, so name,
                                        // drug items and method carry over and only the advice is
                                        // added.
                                        KRecipel recipel1 = KRecipel.newBuilder(recipel)
                                                .setAdvice(AD) //医嘱
                                                .build();
                                        Intent intent = new Intent(RecipelBookDetailPage.this.context, EditRecipelActivity.class);
                                        intent.putExtra("show.id", 1);
                                        intent.putExtra("KRecipel", recipel1);
                                        ActivityUtil.startActivity(RecipelBookDetailPage.this.context,intent);
                                    }
                                }
                            }, null);
                }
            }, null);
            bar.setListener(new TitleBar.TitleBarListener() {
                @Override
                public boolean onBackPressed() {
                    return false;
                }
            });
            return bar;
        }

	}
	
	@Override
	protected void init(Intent intent) {
		// The show-id intent is preferred. The activity intent is read only when the book is still
		// null, and then it also overrides selectMode.
		if (this.getBaseActivity().getShowIdItent() != null) {
			recipelBook = (KRecipelBook) this.getBaseActivity().getShowIdItent().getExtras().get("recipe.book.content.info");
            selectMode = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
        }

        if (recipelBook == null) {
            // This fallback requires the activity intent to carry extras; the book may still be
            // null afterwards, and fillViews and the title bar read it without a check.
            recipelBook = (KRecipelBook) this.getBaseActivity().getIntent().getExtras().get("recipe.book.content.info");
            selectMode = this.getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
        }

		// Runs after both fields are set, because the title bar built from them uses
		// recipelBook.getName and selectMode.
		super.init(intent);
		
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Views are looked up after super.init and filled immediately, so their text reflects the book
	 * resolved in init.
	 */
	private void initViews() {
		fromText = (NTTextView) view.findViewById(R.id.text_recipel_from);
        drugsText = (NTTextView) view.findViewById(R.id.text_recipel_drugs);
        methodText = (NTTextView) view.findViewById(R.id.text_recipel_method);
        treatmentText = (NTTextView) view.findViewById(R.id.text_recipel_treament);

		fillViews();
	}
	
	private void fillViews() {

        fromText.setText(recipelBook.getReference());   //出自
        drugsText.setText(recipelBook.getContent());   //用药信息
        methodText.setText(recipelBook.getMethod());   //使用方法
        treatmentText.setText(recipelBook.getTreatment());   //主治

	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK with a non-null intent and request code 108 reaches the share handler;
		// every other result is ignored.
		if (Activity.RESULT_OK == resultCode && intent != null) {
			if (requestCode == 108) {
				handleShareResult(requestCode, resultCode, intent);
			}else {
                return;
            }

		}
	}

	private void handleShareResult(int requestCode, int resultCode, Intent intent) {
		if (Activity.RESULT_OK == resultCode && intent != null) {
            ToastUtil.show(context, "正在准备分享...");
			// Share channel defaults to 7 when "fs.v3" is absent. The book shared is the one
			// returned by FullScreenActivity, not the recipelBook field.
			int way = intent.getExtras().getInt("fs.v3", 7);
            KRecipelBook sharedBook = (KRecipelBook) intent.getExtras().get("fs.v10");
            ShareUtil.shareRecipelBook2(way, sharedBook);
		}
	}

}
