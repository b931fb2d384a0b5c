/*
 * Runs a screen for editing a working list of drug items that arrives in the launching intent and
 * goes back through setResult when the user confirms. Typed or spoken text is filtered in the text
 * watcher and queued as MSG_SEARCH on searchHandler. The handler calls searchMedicine, and its
 * network callback turns each result page into rows in the search list. Tapping a row, or getting
 * a result back from the more-results or own-recipe screens, runs addDrug or addDrugs. Those
 * rebuild drugListView from drugItems and scroll to the drug. drugItems, the originalItems
 * snapshot, searchedMedicines and pageIndex are shared across these paths, so init must fill
 * drugItems before any view is built.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GoodRecipelActivity;
import com.belnora.zyj.ui.activity.SearchDrugAndRecipelActivity;
import com.belnora.zyj.ui.activity.SearchDrugHintShadeActivity;
import com.belnora.zyj.ui.view.ClearEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.DrugAddDecView;
import uilib.components.EditDrugListView;
import uilib.components.NTTextView;
import uilib.components.PatentAddDecView;
import uilib.components.list.NTGridView;
import uilib.components.list.NTRefreshListView;

/**
 * A BasePage that is also the click listener for the more-results row, the own-recipe link and the
 * voice icon, which initViews wires to this.
 */
public class EditDrugsPage extends BasePage implements View.OnClickListener {
    private static final String TAG = "EditDrugsPage";

    /**
     * The text watcher records the text before the change, during the change and after the change;
     * only afterKey, which is trimmed, feeds filtering and search scheduling.
     */
    private String beforeKey = "";
    private String changedKey = "";
    private String afterKey = "";

    /**
     * The key of the most recent search the handler ran; load-more reuses it, and the more-results
     * screen receives it.
     */
    private String searchKey;

    /**
     * Backs drugAdapter; refreshSearchList replaces its whole content on each result, so it always
     * holds every page loaded so far.
     */
    private List<BaseItemModel> displayList = new ArrayList<>();
    private ItemListAdapter drugAdapter;

    /**
     * Read from extra "v1"; decides whether reference text is shown on normal drug rows and in the
     * header.
     */
    private boolean editable = false;

    private static final int MSG_SEARCH = 1;
    /**
     * Total reported by the server for the latest page; it is overwritten on every successful page
     * and forwarded to the more-results screen.
     */
    private int totalCount = 0;
    /**
     * Counts text changes in which filterKey removed characters; it wraps back to 0 at 3.
     */
    private int filterCount;

    /**
     * Bound to the main looper so the view changes in handleMessage run on the UI thread. Each
     * character typed posts another delayed MSG_SEARCH. The first message to fire removes the rest
     * and reads the live field text, so one search runs for the latest text. For example, typing
     * "a" queues a 1000 ms message, then "ab" queues a 50 ms one. At 50 ms "ab" is searched and
     * the "a" message is dropped.
     */
    private Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH: {
                    searchHandler.removeMessages(MSG_SEARCH);
                    // Reads the field at handling time instead of msg.obj, and cuts out the marked
                    // underline range before stripping disallowed characters.
                    searchKey = getTextWithoutSpan(searchEdit.getEditableText());
                    searchKey = stripInvalidChars(searchKey);
                    Logger.info(TAG, "MSG_SEARCH 搜索", searchKey);
                    // A key that becomes empty after stripping leaves the views exactly as they
                    // were.
                    if (StringUtils.isEmpty(searchKey)) {
                        Logger.debug(TAG, "MSG_SEARCH key empty");
                        break;
                    }

                    // Hides the drug list and the result list and shows the loading animation
                    // until the callback answers.
                    setViewState(false, false, true);

                    searchMedicine(searchKey, false);

                    break;
                }

                default:
                    break;
            }
        }
    };

    /***
     * 加载药品
     */
    int pageIndex = 0;
    /**
     * With isLoad false this starts a new search at page 0 whose results replace earlier ones.
     * With isLoad true it asks for the next page and appends to searchedMedicines. The request
     * carries recipelType, so results depend on the recipe type this page was opened with.
     */
    private void searchMedicine(String key, final boolean isLoad) {
        if (!isLoad) {
            pageIndex = 0;
        }
        // Keeps the requested index so the later increment counts from the page actually asked
        // for, not from whatever pageIndex holds when the callback runs.
        final int oldPageIndex = pageIndex;
        // The same 20 is passed literally to refreshSearchList. If the two differ, the
        // end-of-results decision there goes wrong.
        int pageSize = 20;
        KModelBase.KPageRequest pr = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(pageIndex)
                .setPageSize(pageSize)
                .build();
        KModelRecipel.CSSearchMedicine cs = KModelRecipel.CSSearchMedicine.newBuilder()
                .setRecipelTypeValue(recipelType)
                .setPageRequest(pr)
                .setSearchKey(key)
                .build();

        NetworkEngine.getInstance().sendItem(KCore.ECmd.Cmd_CSSearchMedicine, cs, true, new NetworkCallback() {
            @Override public void onFinish(int seqId, KCore.ECmd cmd, int errCode, int subType, String msg, GeneratedMessage response) {
                // A nonzero error code, a nonzero subtype or a missing response all count as
                // failure. The toast shows all three values and pageIndex is left as it was, so a
                // retried load-more asks for the same page again.
                if (errCode != 0 || subType != 0 || response == null) {
                    Logger.error(TAG, "onFinish() failed", errCode, subType, msg);
                    ToastUtil.showToast(context, "搜索失败，请重试(" + errCode + "," + subType + "," + msg + ")");
                    // 搜索失败还原
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                            new Runnable() {
                                @Override public void run() {
                                    // Brings back the result list and hides the loading animation,
                                    // keeping whatever rows were shown before the failed request.
                                    setViewState(false, true, false);
                                }
                            }));
                    return;
                }

                // The response for Cmd_CSSearchMedicine is cast to SCSearchMedicine without a type
                // check.
                KModelRecipel.SCSearchMedicine scs = (KModelRecipel.SCSearchMedicine) response;
                KModelBase.KPage kpage = scs.getMedicinePage();
                totalCount = kpage.getTotalCount();
                // The page's medicines come as serialized KListMedicine bytes inside the KPage and
                // are parsed as a second step.
                ByteString page = kpage.getList();
                KModelRecipel.KListMedicine listMedicine = null;
                try {
                    listMedicine = KModelRecipel.KListMedicine.parseFrom(page);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                // Holds only this page's medicines; its size is the loadCount that decides whether
                // more pages exist.
                final List<KModelRecipel.KMedicine> medicineList = listMedicine.getMedicinesList();
                if (searchedMedicines == null) {
                    searchedMedicines = new ArrayList<>();
                }
                // The whole accumulated list is rebuilt into rows each time. For example, a first
                // page of 20 and a second of 7 show 27 rows, and since 7 < 20 the list is marked
                // as complete.
                if (!isLoad) {
                    searchedMedicines.clear();
                }
                searchedMedicines.addAll(medicineList);
                medicineItems = buildMedicineItems(searchedMedicines);
                // View updates go through ThreadPool.runInUiThread so they touch views on the UI
                // thread.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override public void run() {
                                setViewState(false, true, false);
                                refreshSearchList(medicineItems, medicineList.size(), 20);
                            }
                        }));

                // Moved forward only here, after a successful parse, so a failed request does not
                // skip a page.
                pageIndex = oldPageIndex+1;
            }
        });
    }

    /**
     * The rows last handed to the search list; afterTextChanged also resets it to an empty list
     * when the field is cleared.
     */
    private ArrayList<DrugSearchItemModel> medicineItems;
    /***
     * 搜索记录数据模型
     */
    private ArrayList<DrugSearchItemModel> buildMedicineItems(final ArrayList<KModelRecipel.KMedicine> medicines) {
        // Wraps each non-null medicine in a DrugSearchItemModel that carries recipelType and
        // shares itemClickListener. A null or empty input gives an empty list, never null.
        ArrayList<DrugSearchItemModel> infos = new ArrayList<>();
        if (medicines != null && medicines.size() > 0) {
            for (KModelRecipel.KMedicine medicine : medicines) {
                if (medicine == null) {
                    continue;
                }
                DrugSearchItemModel d = new DrugSearchItemModel(medicine, null, recipelType, false);
                d.setMedicine(medicine);
                d.setRenderer(itemClickListener);
                infos.add(d);
            }
        }
        return infos;
    }

    /**
     * Decodes the tapped medicine's payload bytes according to its EMedicineType. A single drug
     * goes through addDrug as a new KDrugItem. A recipe book or a recipe adds all of its drug
     * items through addDrugs. A parse failure or any other type leaves all three locals null, so
     * the tap adds nothing.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override public void onClick(BaseItemModel itemModel, int inx) {
            DrugSearchItemModel gim = (DrugSearchItemModel) itemModel;
            KModelRecipel.KMedicine medicine = (KModelRecipel.KMedicine) itemModel.getTag();
            if (medicine == null) {
                Logger.error(TAG, "onClick() mIDrugItemClickListener null");
                return;
            }
            KModelRecipel.KDrug drug = null;
            KModelRecipel.KRecipelBook book = null;
            KModelRecipel.KRecipel recipel = null;
            if (medicine.getType() == KModelRecipel.EMedicineType.EMCT_DRUG) {
                try {
                    drug = KModelRecipel.KDrug.parseFrom(medicine.getMedicine());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (medicine.getType() == KModelRecipel.EMedicineType.EMCT_RECIPELBOOK) {
                try {
                    book = KModelRecipel.KRecipelBook.parseFrom(medicine.getMedicine());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (medicine.getType() == KModelRecipel.EMedicineType.EMCT_RECIPEL) {
                try {
                    recipel = KModelRecipel.KRecipel.parseFrom(medicine.getMedicine());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            List<KModelRecipel.KDrugItem> drugList = new ArrayList<>();
            if (drug != null) {
                KModelRecipel.KDrugItem newDrug = KModelRecipel.KDrugItem.newBuilder().setDrug(drug).build();
                addDrug(newDrug);
            } else if (book != null) {
                // The toast only informs. addDrugs still runs, and with an empty list it just
                // redraws the drug rows and refreshes the count.
                if (book.getDrugItemsList().size() == 0) {
                    ToastUtil.showToast(context, "当前处方没有包含任何药物");
                }
                drugList.addAll(book.getDrugItemsList());
                addDrugs(drugList);
            } else if (recipel != null) {
                if (recipel.getDrugItemsList().size() == 0) {
                    ToastUtil.showToast(context, "当前自备良方没有包含任何药物");
                }
                drugList.addAll(recipel.getDrugItemsList());
                addDrugs(drugList);
            }
        }
    };


    /**
     * Holds the most recent usage-picker dialog opened from a drug name.
     */
    private Dialog searchDialog;
    /**
     * Read from extra "recipel_type", defaulting to 1. Type 1 shows the tips text and allows the
     * usage picker on drug names, and type 3 uses patent-drug rows. Some branches compare with 3
     * directly, while others call RecipelUtils.isTypeThree.
     */
    int recipelType;
    /**
     * The title bar; besides the confirm action it shows the drug count through setCountText.
     */
    private TitleBar drugDialog;
    private LinearLayout titleLayout;
    private EditDrugListView drugListView;
    private LinearLayout tipsAddLayout;
    private NTTextView tipsAddView;
    private NTTextView refrenceView;
    private ScrollView scrollView;

    private NTRefreshListView refreshListView;
    private LinearLayout searchListLayout;
    private ImageView loadingGif;
    private ClearEditText searchEdit;
    private NTTextView noDrugView;

    private CommonDialog saveDialog;

    /**
     * Copy of the incoming items taken once in initRecipelType; isDataChanged compares drugItems
     * against it on back.
     */
    private ArrayList<KModelRecipel.KDrugItem> originalItems;
    /**
     * Every medicine loaded for the current key across all pages; the more-results screen gets the
     * drug entries from it.
     */
    private ArrayList<KModelRecipel.KMedicine> searchedMedicines;
    private ImageView listenIcon;
    private View dividerLine;
    private NTTextView selfRecipelView;
    private NTTextView tipsView;
    /**
     * The working list read from extra "KDrugItemList" and changed in place. Because the items are
     * immutable protobuf messages, every count, remark or dosage edit replaces the entry at its
     * index with a rebuilt copy.
     */
    private ArrayList<KModelRecipel.KDrugItem> drugItems;

    public EditDrugsPage(Context context) {
        // Inflates R.layout.layout_edit_drugs through BasePage; views are looked up later in
        // initViews.
        super(context, R.layout.layout_edit_drugs);
    }



    /***
     *  过滤掉数字以及特殊字符关键字
     * @param key
     * @return
     */
    private String filterKey(String key) {
        // Inside a character class, "(" and ")" are literal, so parentheses are kept along with
        // ASCII letters and the CJK range; digits, spaces and other punctuation are removed. For
        // example, "ab1c" becomes "abc" and counts one filtering event. Every third such event
        // opens the search hint screen and resets the counter. Text that loses nothing does not
        // touch the counter.
        int oldLength = key.length();
        String newKey = key.replaceAll("[^(a-zA-Z\\u4e00-\\u9fa5)]", "");
        int newLength = newKey.length();
        Logger.debug(TAG, "filter()", oldLength, newLength);

        // 每第三次过滤掉字符时显示搜索提示页
        if (oldLength - newLength > 0) {
            filterCount++;
            if (filterCount == 3) {
                filterCount = 0;
                Intent intent = new Intent(context, SearchDrugHintShadeActivity.class);
                ActivityUtil.startActivity(context, intent);
            }
        }
        return newKey;
    }

    private String stripInvalidChars(String key) {
        // Applies the same pattern as filterKey but without counting or opening the hint screen,
        // so the handler can clean the key quietly.
        return key.replaceAll("[^(a-zA-Z\\u4e00-\\u9fa5)]", "");
    }

    /**
     * Returns the text with the marked range removed. Only that range is cut out, so other
     * occurrences of the same substring stay. With no matching span, start is -1 and the
     * text comes back whole.
     */
    private String getTextWithoutSpan(Editable editable) {
        String editableText = editable.toString();
        // "Marked" means the last UnderlineSpan that getLastSpan picks by its flags, not just any
        // underline in the text.
        UnderlineSpan last = (UnderlineSpan) getLastSpan(editable, UnderlineSpan.class);
        int start = editable.getSpanStart(last);
        int end = editable.getSpanEnd(last);
        if (start > -1 && end <= editableText.length()) {
            String newText = editableText.substring(0, start) + editableText.substring(end);
            return newText;
        }
        return editableText;
    }

    private boolean hasUnderlineSpan(Editable editable) {
        // Uses the same span test as getTextWithoutSpan. afterTextChanged queues no search while
        // such a span is present.
        String editableText = editable.toString();
        UnderlineSpan last = (UnderlineSpan) getLastSpan(editable, UnderlineSpan.class);
        int start = editable.getSpanStart(last);
        int end = editable.getSpanEnd(last);
        if (start > -1 && end <= editableText.length()) {
            return true;
        }
        return false;
    }



    private Object getLastSpan(Editable editable, Class spanType) {
        Logger.debug(TAG, "getLast()");
        // Collects every span of the requested type over the whole text.
        Object[] spans = editable.getSpans(0, editable.length(), spanType);
        Logger.info(TAG, "getLast()", spans.length);
        if (spans.length == 0) {
            return null;
        }

        // Walks from the last span down to the first (index i - 1) and returns the first one whose
        // flags share any bit with SPAN_EXCLUSIVE_EXCLUSIVE, which is not only an exact match. It
        // returns null when no span qualifies.
        for (int i = spans.length; i > 0; i--) {
            Logger.info(TAG, "getLast()", editable.getSpanFlags(spans[i - 1]));
            if ((editable.getSpanFlags(spans[i - 1]) & Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) > 0) {
                return spans[i - 1];
            }
        }
        return null;
    }

    private void initListView() {
        // Created lazily by the first refreshSearchList. Pull-to-refresh is off and load-more is
        // on. Each load-more calls searchMedicine with the stored searchKey and isLoad true to
        // append the next page.
        Logger.debug(TAG, "initListView()");
        drugAdapter = new ItemListAdapter(context, displayList, null);
        refreshListView = (NTRefreshListView) view.findViewById(R.id.search_drugs_list_view);
        refreshListView.setFreshEnable(false);
        refreshListView.setLoadEnable(true);
        refreshListView.setUnScroll(true);
        refreshListView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding));
        refreshListView.setDividerHeight(1);
        refreshListView.setVerticalScrollBarEnabled(false);
        refreshListView.setEnableElasticityScroll(false);
        refreshListView.setFocusable(false);
        refreshListView.setIsEnablePerformanceModel(true);
        refreshListView.setAdapter(drugAdapter);
        refreshListView.setLoadListener(new NTRefreshListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    searchMedicine(searchKey, true);
                }
            }, false);
    }

    /***
     * 刷新
     * @param data
     * @param loadCount
     * @param pageSize
     */
    private void refreshSearchList(List<DrugSearchItemModel> data, int loadCount, int pageSize) {
        // data is the full accumulated row list, while loadCount is only the size of the latest
        // page. finishLoad runs first so a load-more spinner always stops, even when there are no
        // rows.
        Logger.debug(TAG, "refreshDataMode()");
        if (refreshListView == null) {
            initListView();
        }
        refreshListView.finishLoad();
        if (data != null && data.size() > 0) {
            displayList.clear();
            displayList.addAll(data);
            drugAdapter.notifyDataSetChanged();
            refreshListView.setFooterVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
            noDrugView.setVisibility(View.GONE);

            // 设置加载更多标记
            if (loadCount == 0 || loadCount < pageSize) {
                refreshListView.setResultType(2);
            } else {
                refreshListView.setResultType(1);
            }
        } else {
            // With no rows the list and its footer are hidden and the no-drug text takes their
            // place.
            noDrugView.setVisibility(View.VISIBLE);
            refreshListView.setFooterVisibility(View.GONE);
            refreshListView.setFooterDividersEnabled(false);
            refreshListView.setVisibility(View.GONE);
        }
    }



    private void scrollToItem(final KModelRecipel.KDrugItem drugItem) {
        // A null target, such as the first item of an empty list, skips the row reset, the scroll
        // and the clearing of the search field.
        if (drugItem == null) {
            return;
        }
        Logger.debug(TAG, "setSelectedDosage()", drugItems.indexOf(drugItem));
        // Resets the row of the target drug, found by drug id through indexOfDrug. Patent rows
        // call reset and normal rows call resetCount.
        if (RecipelUtils.isTypeThree(recipelType)) {
            ((PatentAddDecView) drugListView.getChildAt(indexOfDrug(drugItems, drugItem))).reset();
        } else {
            ((DrugAddDecView) drugListView.getChildAt(indexOfDrug(drugItems, drugItem))).resetCount();
        }
        // The offset treats rows as equal in height: title height + (list height / row count) ×
        // index, with integer division. For example, a 120 px title, a 900 px list, 3 items and
        // index 2 give 120 + 300 × 2 = 720. Both heights are read now, before the post.
        final int scrollY = titleLayout.getHeight();
        final int listHeight = drugListView.getHeight();
        scrollView.post(new Runnable() {
            @Override public void run() {
                Logger.info(TAG, "onClick()", listHeight, scrollY, drugItems.size(), drugItems.indexOf(drugItem));
                scrollView.scrollTo(0, scrollY + listHeight / drugItems.size() * (indexOfDrug(drugItems, drugItem)));
            }
        });
        // Clearing the field runs afterTextChanged with empty text, which switches the page back
        // from search results to the drug list.
        searchEdit.setText("");
        searchEdit.clearFocus();
    }

    private void addDrugs(List<KModelRecipel.KDrugItem> newDrugs) {
        // Matching is by drug id, so drugs already present are skipped. The first element of
        // newDrugs is still the scroll target even when it was already in the list, in which case
        // the existing row is scrolled to.
        KModelRecipel.KDrugItem willScrollTo = null;
        for (KModelRecipel.KDrugItem drugItem : newDrugs) {
            if (newDrugs.indexOf(drugItem) == 0) {
                willScrollTo = drugItem;
            }

            if (containsDrug(drugItems, drugItem)) {
                // 已存在不添加
            } else {
                drugItems.add(drugItem);
            }
        }
        // The list is redrawn once, after all additions, rather than for each drug.
        if (recipelType == 3) {
            refreshPatentDrugList();
        } else {
            refreshNormalDrugList();
        }
        scrollToItem(willScrollTo);
        showDrugCount(drugItems.size());
    }

    private void addDrug(KModelRecipel.KDrugItem drugItem) {
        // For a duplicate the count is left unchanged. The list is redrawn and scrolled to the
        // existing row, which also clears the search field.
        if (containsDrug(drugItems, drugItem)) {
            // 已存在不添加
            if (recipelType == 3) {
                refreshPatentDrugList();
            } else {
                refreshNormalDrugList();
            }
            scrollToItem(drugItem);
            return;
        }
        drugItems.add(drugItem);
        if (RecipelUtils.isTypeThree(recipelType)) {
            refreshPatentDrugList();
        } else {
            refreshNormalDrugList();
        }
        scrollToItem(drugItem);
        showDrugCount(drugItems.size());
    }

    private void showDrugCount(int count) {
        // A count of zero shows empty text instead of "0".
        String mCount = "";
        if (count > 0) {
            mCount = ""+count;
        }
        drugDialog.setCountText(mCount);
    }

    /**
     * Shared by every drug row. onCountChanged finds the row's item by value equality, rebuilds it
     * with the new num and stores it in both drugItems and the row's tag. Without the tag update,
     * the next change would carry the old value, indexOf would return -1, and the change would be
     * lost.
     */
    private DrugAddDecView.AddDecListener addDecListener = new DrugAddDecView.AddDecListener() {
        @Override
        public void onCountChanged(View drugView, Object tag, int count) {
            KModelRecipel.KDrugItem drugItem = (KModelRecipel.KDrugItem) tag;
            Logger.debug(TAG, "onResult()", drugItem.getDrug().getId(), drugItem.getDrug().getName(), count);
            int position = drugItems.indexOf(drugItem);
            if (position >= 0) {
                Logger.info(TAG, "onResult()", position, drugItem.getDrug().getId(), drugItem.getDrug().getName(), count);
                KModelRecipel.KDrugItem modifyedItem = KModelRecipel.KDrugItem.newBuilder(drugItems.get(position))
                                                                               .setNum(count)
                                                                               .build();
                drugView.setTag(modifyedItem);
                drugItems.set(position, modifyedItem);
            }
        }

        @Override
        public void onCancel(Object tag) {
            // Removes by equality with the row's tag, which the update pattern above keeps in
            // step. Once the list is empty, the refresh methods only hide drugListView and do not
            // remove its old rows.
            drugItems.remove(tag);
            if (RecipelUtils.isTypeThree(recipelType)) {
                refreshPatentDrugList();
            } else {
                refreshNormalDrugList();
            }
            showDrugCount(drugItems.size());
        }
    };

    private void refreshPatentDrugList() {
        // Rebuilds every row from drugItems. Each row is tagged with its item and wired to the
        // count and usage listeners, with 10 dp margins above and below. setViewState then shows
        // the drug list and hides the search list.
        if (drugItems != null && drugItems.size() > 0) {
            drugListView.removeAllViews();
            for (final KModelRecipel.KDrugItem drugItem : drugItems) {
                final PatentAddDecView addView = new PatentAddDecView(context);
                addView.setTag(drugItem);
                addView.setIOnAddDecCancel(addDecListener);
                addView.setName(drugItem.getDrug().getName());
                addView.setType(PriceFormatter.formatCategory(drugItem.getDrug().getDrugCategory()));
                addView.setMethod(drugItem.getDrug().getDosage());
                addView.setDosage(drugItem.getDrug().getGoodsNorms());
                addView.setPharmacy(drugItem.getDrug().getGoodsOrgin());
                addView.setValue(drugItem.getNum());
                addView.setIOnModifyMethod(modifyListener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                 LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ImageUtils2.dpToPx(context, 10.0F);
                params.bottomMargin = ImageUtils2.dpToPx(context, 10.0F);
                addView.setLayoutParams(params);
                drugListView.addItem(addView);
            }
            setViewState(true, false, false);
        } else {
            drugListView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a patent row's usage text changes. It rebuilds the KDrug with the new dosage and
     * then the KDrugItem around it. The view tag and the list entry are both updated so they stay
     * equal for the next lookup.
     */
    private PatentAddDecView.ModifyMethodListener modifyListener = new PatentAddDecView.ModifyMethodListener() {
        @Override public void onModified(View drugView, Object tag, String method) {
            KModelRecipel.KDrugItem drugItem = (KModelRecipel.KDrugItem) tag;
            Logger.debug(TAG, "onResult()", drugItem.getDrug().getId(), drugItem.getDrug().getName(), method);
            int position = drugItems.indexOf(drugItem);
            if (position >= 0) {
                Logger.info(TAG, "onResult()", position, drugItem.getDrug().getId(), drugItem.getDrug().getName(), method);
                // 用法保存在Drug的dosage里面
                KModelRecipel.KDrug drug = KModelRecipel.KDrug.newBuilder(drugItem.getDrug()).setDosage(method).build();
                KModelRecipel.KDrugItem modifyedItem = KModelRecipel.KDrugItem.newBuilder(drugItems.get(position))
                                                                               .setDrug(drug)
                                                                               .build();
                drugView.setTag(modifyedItem);
                drugItems.set(position, modifyedItem);
            }
        }
    };

    private void refreshNormalDrugList() {
        // Builds rows the same way as refreshPatentDrugList, adding reference text, buy status,
        // the remark as usage and the unit from RecipelUtils. It also adds a name-click action
        // that opens the usage picker.
        if (drugItems != null && drugItems.size() > 0) {
            drugListView.removeAllViews();
            for (final KModelRecipel.KDrugItem drugItem : drugItems) {
                final DrugAddDecView addView = new DrugAddDecView(context);
                addView.setTag(drugItem);
                addView.setIOnAddDecCancel(addDecListener);
                addView.setName(drugItem.getDrug().getName());
                addView.setValue(drugItem.getNum());
                addView.setRefrence(drugItem.getDrug().getDiscript());
                addView.setBuyStatus(drugItem.getDrug().getDrugBuyStatus(), recipelType);
                addView.setMethod(drugItem.getRemark());

                if (editable) {
                    addView.setRefrenceVisible(true);
                } else {
                    addView.setRefrenceVisible(false);
                }
                addView.setUnit(RecipelUtils.getUnitName(drugItem));
                addView.setOnDrugNameClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Only recipe type 1 lets the usage be changed from the drug name.
                        if (recipelType != 1) {
                            // 中成药以及其他不修改
                            return;
                        }
                        String[] tags = new String[] { "先煎", "后下", "烊化", "包煎", "另煎", "冲服", "打碎", "无" };
                        searchDialog = showMethodDialog(context, drugItem.getDrug().getName(), tags, new AlertDialogs.SelectionListener() {
                            @Override public void confirm(String result) {
                                addView.setMethod(result);
                                // Looks the item up through the row's current tag at confirm time
                                // rather than the drugItem captured at build time, because a count
                                // change may have replaced the item since the row was built.
                                int k = drugItems.indexOf((KModelRecipel.KDrugItem) (addView.getTag()));
                                if (k >= 0) {
                                    KModelRecipel.KDrugItem modifyedItem = KModelRecipel.KDrugItem.newBuilder(drugItems.get(k))
                                                                                                   .setRemark(result)
                                                                                                   .build();
                                    addView.setTag(modifyedItem);
                                    drugItems.set(k, modifyedItem);
                                }
                            }
                        }, null);
                        searchDialog.show();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                 LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ImageUtils2.dpToPx(context, 10.0F);
                params.bottomMargin = ImageUtils2.dpToPx(context, 10.0F);
                addView.setLayoutParams(params);
                drugListView.addItem(addView);
            }
            setViewState(true, false, false);
        } else {
            drugListView.setVisibility(View.GONE);
        }
    }

    private boolean checkNumNotZero() {
        // Stops at the first item with a count of 0: it shows an alert and returns true, which
        // cancels the confirm. An empty list passes.
        for (KModelRecipel.KDrugItem drugItem : drugItems) {
            if (drugItem.getNum() == 0) {
                AlertDialogs.showButtonAlert(context, 0, "提醒", "药物剂量不能为0", "知道了", null, new AlertDialogs.ConfirmListener() {
                    @Override public void cancel() {

                    }

                    @Override public void confirm(String result) {

                    }
                });
                return true;
            }
        }
        return false;
    }

    private boolean checkDoseLimit() {
        for (KModelRecipel.KDrugItem drugItem : drugItems) {
            // A maxDose of 0 or less means no limit. For example, with maxDose 30 a count of 45
            // blocks confirm and names the drug and its limit with unit.
            if (drugItem.getDrug().getMaxDose() > 0 && drugItem.getNum() > drugItem.getDrug().getMaxDose()) {
                String tips = drugItem.getDrug().getName() + "可用最大剂量为" + RecipelUtils.getMaxDoseWithUnit(drugItem) + "，请修改后再进行下一步";
                AlertDialogs.showButtonAlert(context, 0, "", tips, "知道了", null, new AlertDialogs.ConfirmListener() {
                    @Override public void cancel() {

                    }

                    @Override public void confirm(String result) {

                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        drugDialog =
                new TitleBar(context, "药物", "确定", null, null, null, null, null, null, new View.OnClickListener() {
                    @Override public void onClick(View v) {

                        if (checkNumNotZero()) return;

                        if (checkDoseLimit()) return;

                        ImageUtils2.hideSoftInput(context, searchEdit);
                        Intent intent = new Intent();
                        intent.putExtra("KDrugItemList", drugItems);
                        getBaseActivity().setResult(Activity.RESULT_OK, intent);
                        getBaseActivity().finish();
                    }
                });
        drugDialog.setListener(new TitleBar.TitleBarListener() {
            @Override public boolean onBack() {
                if (isDataChanged()) {
                    showSaveDialog();
                    return true;
                } else {
                    ImageUtils2.hideSoftInput(context, searchEdit);
                    return false;
                }
            }
        });
        drugDialog.setRightTextColor(R.color.blue_text);
        drugDialog.show();
        return drugDialog;
    }

    @Override
    protected void init(Intent intent) {
        // Reads the launch extras before initViews runs, because building rows and the snapshot
        // needs drugItems, editable and recipelType. The cast assumes "KDrugItemList" holds an
        // ArrayList of KDrugItem.
        editable = getBaseActivity().getIntent().getExtras().getBoolean("v1");
        drugItems = (ArrayList<KModelRecipel.KDrugItem>) getBaseActivity().getIntent().getExtras().get("KDrugItemList");
        recipelType = getBaseActivity().getIntent().getExtras().getInt("recipel_type", 1);
        super.init(intent);
        initViews();

        // The hint screen is shown only until the "is_first_search_drug" flag in the "shade"
        // preferences has been written false, which happens right after the first showing.
        boolean isFirstSearchDrug = PrefsManager.getInstance().getPrefs("shade").getBoolean("is_first_search_drug", true);
        if (isFirstSearchDrug) {
            Intent shadeIntent = new Intent(context, SearchDrugHintShadeActivity.class);
            ActivityUtil.startActivity(context, shadeIntent);
            PrefsManager.getInstance().getPrefs("shade").putBoolean("is_first_search_drug", false, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /***
     * 重写后退键监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only logged here; the unsaved-changes check runs through the title bar's onBack.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Logger.debug(TAG, "onKeyDown()");
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isDataChanged() {
        // Compares item by item in order, checking only count and drug id. A different size, a
        // different order, or a changed count or drug counts as a change. Usage or remark edits
        // alone do not. For example, removing a drug and adding it back moves it to the end, which
        // reports a change.
        if (originalItems.size() == drugItems.size()) {
            for (int i = 0, size = originalItems.size(); i < size; i++) {
                KModelRecipel.KDrugItem a = originalItems.get(i);
                KModelRecipel.KDrugItem b = drugItems.get(i);
                if (a.getNum() != b.getNum()) {
                    return true;
                } else {
                    if (!a.getDrug().getId().equals(b.getDrug().getId())) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /***
     * 放弃编辑对话框
     */
    private void showSaveDialog() {
        // Reuses one CommonDialog and reassigns its texts and buttons on each show. "放弃" closes
        // the page without setting a result, and "取消" just dismisses the dialog.
        Logger.debug(TAG, "showSaveDialog()");
        if (saveDialog == null) {
            saveDialog = new CommonDialog(context);
        }
        saveDialog.setTitleIcon(-1);
        saveDialog.setMessage("放弃本次修改？");
        saveDialog.setButtonTwo("放弃", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissSaveDialog();
                getBaseActivity().finish();
            }
        });
        saveDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissSaveDialog();
            }
        });
        saveDialog.show();
    }

    /***
     * 关闭dialog
     */
    private void dismissSaveDialog() {
        // Dismisses only a dialog that exists and is showing, so it is harmless to call at any
        // time.
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request codes 105 and 106 are matched in onActivityResult. The more-results screen
            // gets the current drug results as drug items, the total and the key.
            case R.id.rl_see_more_drug:
                // This local list shadows the drugItems field. Only drug-type medicines from every
                // loaded page go in, so recipe entries are left out, and entries that fail to
                // parse are skipped.
                ArrayList<KModelRecipel.KDrugItem> drugItems = new ArrayList<>();
                for (KModelRecipel.KMedicine medicine : searchedMedicines) {
                    if (medicine.getType() == KModelRecipel.EMedicineType.EMCT_DRUG) {
                        try {
                            drugItems.add(KModelRecipel.KDrugItem.newBuilder().setDrug(KModelRecipel.KDrug.parseFrom(medicine.getMedicine())).build());
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Intent intent = new Intent(context, SearchDrugAndRecipelActivity.class);
                intent.putExtra("v1", 205);
                intent.putExtra("v2", drugItems);
                intent.putExtra("v3", totalCount);
                intent.putExtra("v4", searchKey);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 105);
                break;
            case R.id.tv_selfrecipel:
                Intent intentDrug = new Intent(context, GoodRecipelActivity.class);
                intentDrug.putExtra("select.mode", true);
                ActivityUtil.startActivityResult(getBaseActivity(), intentDrug, 106);
                break;
            case R.id.right_listen:
                // Starts voice input; a recognized phrase comes back through searchCallback into
                // setSearchText.
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
                break;
            default:
                break;
        }
    }

    public void setSearchText(String result) {
        // Setting the text fires the text watcher, so a picked phrase is filtered and searched
        // like typed input. The cursor is then moved to the end.
        searchEdit.setText(result);
        searchEdit.setSelection(searchEdit.getText().length());
    }

    /**
     * Three combinations are used: (false, false, true) while a search runs, (false, true, false)
     * to show results, and (true, false, false) to show the drug list. isLoading only matters when
     * isDrugShow is false. In drug mode the title stays hidden for type 3.
     */
    private void setViewState(boolean isDrugShow, boolean isLoadSuccess, boolean isLoading) {

        if (isDrugShow) {
            // 显示药物列表
            if (recipelType == 3) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            drugListView.setVisibility(View.VISIBLE);
            tipsAddLayout.setVisibility(View.GONE);
            setSearchListVisible(isLoadSuccess);
            loadingGif.setVisibility(View.GONE);
        } else {
            // 显示药物搜索
            if (isLoading) {
                loadingGif.setVisibility(View.VISIBLE);
            } else {
                loadingGif.setVisibility(View.GONE);
            }
            drugListView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            tipsAddLayout.setVisibility(View.GONE);
            setSearchListVisible(isLoadSuccess);
        }
    }

    /***
     * 显示或隐藏搜索列表
     * @param isVisible
     */
    private void setSearchListVisible(boolean isVisible) {
        // Shows or hides the result-list block as a whole, which includes the no-drug text and the
        // more-results row.
        if (isVisible) {
            searchListLayout.setVisibility(View.VISIBLE);
        } else {
            searchListLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Looks up every view the page changes and makes this page the click listener for the
        // more-results row, voice icon and own-recipe link. initRecipelType runs last because it
        // needs these views and drugItems.
        scrollView = (ScrollView) SkinManager.findView(view, R.id.layout_scroll);

        titleLayout = (LinearLayout) view.findViewById(R.id.layout_drug_title);
        drugListView = (EditDrugListView) SkinManager.findView(view, R.id.edit_drug_list_view);
        tipsAddLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_drug_tips_add);
        tipsAddView = (NTTextView) SkinManager.findView(view, R.id.tv_drug_tips_add);
        refrenceView = (NTTextView) SkinManager.findView(view, R.id.drug_tips_refrence);
        searchListLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_search_list);
        noDrugView = (NTTextView) SkinManager.findView(view, R.id.tv_no_drug);
        RelativeLayout seeMoreRl = (RelativeLayout) SkinManager.findView(view, R.id.rl_see_more_drug);
        seeMoreRl.setOnClickListener(this);
        listenIcon = (ImageView) SkinManager.findView(view, R.id.right_listen);
        listenIcon.setOnClickListener(this);
        dividerLine = SkinManager.findView(view, R.id.line);
        selfRecipelView = (NTTextView) SkinManager.findView(view, R.id.tv_selfrecipel);
        selfRecipelView.setOnClickListener(this);
        tipsView = (NTTextView) SkinManager.findView(view, R.id.tv_tips);

        loadingGif = (ImageView) SkinManager.findView(view, R.id.info_loading_gif);
        GlideImageLoader.getInstance().loadGifRes(context, loadingGif, R.drawable.gif_loading);

        searchEdit = (ClearEditText) view.findViewById(R.id.edit_earch_drugs);
        Drawable drawable = SkinManager.getInstance().getResources().getDrawable(R.drawable.icon_search);
        // Gives the search icon explicit 16 dp bounds, since setCompoundDrawables draws a drawable
        // at the bounds it already has.
        drawable.setBounds(0, 0, ImageUtils2.dpToPx(context, 16.0F), ImageUtils2.dpToPx(context, 16.0F));
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        searchEdit.requestFocus();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                changedKey = s.toString();
                Logger.debug(TAG, "onTextChanged", "changedKey", changedKey, start, before, count);
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeKey = s.toString();
                Logger.debug(TAG, "beforeTextChanged", "beforeKey", beforeKey, start, count, after);
            }

            @Override public void afterTextChanged(Editable s) {
                // Trimmed, so surrounding spaces never start a search.
                afterKey = s.toString().trim();

                Logger.debug(TAG, "afterTextChanged", "afterKey", afterKey);
                String toUseKey = filterKey(afterKey);
                Logger.info(TAG, "afterTextChanged", "toUseKey", toUseKey);
                // Writing back the cleaned text re-enters afterTextChanged with text that already
                // matches. The outer call then continues with the same key, so two messages may be
                // queued, and the handler's removeMessages collapses them into one search.
                if (!toUseKey.equals(afterKey)) {
                    searchEdit.setText(toUseKey);
                    searchEdit.setSelection(toUseKey.length());
                }

                // The voice icon is shown only while the cleaned field is empty.
                if (StringUtils.isEmpty(toUseKey)) {
                    listenIcon.setVisibility(View.VISIBLE);
                } else {
                    listenIcon.setVisibility(View.GONE);
                }

                // Clearing the field returns to the drug list and shows the add tip when no drugs
                // are chosen. A message still queued from earlier typing finds the field empty and
                // does nothing.
                if (StringUtils.isEmpty(toUseKey)) {
                    ArrayList<KModelRecipel.KMedicine> medicines = new ArrayList<>();
                    medicineItems = buildMedicineItems(medicines);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                            new Runnable() {
                                @Override public void run() {
                                    Logger.debug(TAG, "afterTextChanged() mKDrugItems.size()", drugItems.size());
                                    setViewState(true, false, false);
                                    if (drugItems.size() <= 0) {
                                        tipsAddLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }));
                } else {
                    // No search is queued while a qualifying underline span is in the text.
                    if (hasUnderlineSpan(s)) {
                        return;
                    }

                    // A single character waits 1000 ms and longer text waits 50 ms. Typing a
                    // second character within a second therefore searches the two-character key
                    // instead of the one-character key.
                    if (toUseKey.length() <= 1) {
                        Message msg = searchHandler.obtainMessage(MSG_SEARCH, toUseKey);
                        searchHandler.sendMessageDelayed(msg, 1000);
                    } else {
                        Message msg = searchHandler.obtainMessage(MSG_SEARCH, toUseKey);
                        searchHandler.sendMessageDelayed(msg, 50);
                    }
                }
            }
        });

        initRecipelType();
    }

    private void initRecipelType() {
        // Type 1 shows the tips text. Type 3 changes the hint and hides the divider, own-recipe
        // link, tips and add tip text. Every other type only hides the tips text.
        if (recipelType == 1) {
            tipsView.setVisibility(View.VISIBLE);
        } else if (recipelType == 3) {
            searchEdit.setHint("输入中成药名字");
            dividerLine.setVisibility(View.GONE);
            selfRecipelView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            tipsAddView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // Rebuilds each item into a new list so the snapshot is separate from drugItems, which is
        // changed in place later.
        originalItems = new ArrayList<>();
        for (KModelRecipel.KDrugItem orgItem : drugItems) {
            KModelRecipel.KDrugItem item = KModelRecipel.KDrugItem.newBuilder(orgItem).build();
            originalItems.add(item);
        }

        // INVISIBLE keeps the reference header's space in the layout, while GONE would remove it.
        if (editable) {
            refrenceView.setVisibility(View.VISIBLE);
        } else {
            refrenceView.setVisibility(View.INVISIBLE);
        }
        if (RecipelUtils.isTypeThree(recipelType)) {
            refreshPatentDrugList();
        } else {
            refreshNormalDrugList();
        }

        showDrugCount(drugItems.size());

        // The add tip is shown when the page opened with no drugs.
        if (originalItems.size() <= 0) {
            tipsAddLayout.setVisibility(View.VISIBLE);
        }
    }

    private int indexOfDrug(List<KModelRecipel.KDrugItem> drugItems, KModelRecipel.KDrugItem item) {
        // Returns the position of the first item with the same drug id. It returns 0 when the item
        // is absent or the list is empty, so callers then work on the first row.
        if (drugItems != null && drugItems.size() > 0) {
            for (KModelRecipel.KDrugItem drug : drugItems) {
                Logger.info(TAG, "isExist()", item.getDrug().getId(), drug.getDrug().getId());
                if (item.getDrug().getId().equals(drug.getDrug().getId())) {
                    return drugItems.indexOf(drug);
                }
            }
        }
        return 0;
    }

    private boolean containsDrug(List<KModelRecipel.KDrugItem> drugItems, KModelRecipel.KDrugItem item) {
        // Compares drug ids only, so two items for the same drug with different counts or usage
        // count as the same drug.
        if (drugItems != null && drugItems.size() > 0) {
            for (KModelRecipel.KDrugItem drug : drugItems) {
                Logger.info(TAG, "isExist()", item.getDrug().getId(), drug.getDrug().getId());
                if (item.getDrug().getId().equals(drug.getDrug().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with data is handled. Request 105 brings a single KDrugItem
        // under "v1" and is added like a tapped drug. Request 106 brings a whole KRecipel, and all
        // of its drug items are added.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult()");

        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 105: {
                    KModelRecipel.KDrugItem tmpDrugItem = (KModelRecipel.KDrugItem) data.getExtras().get("v1");
                    addDrug(tmpDrugItem);
                    break;
                }

                case 106: {
                    KModelRecipel.KRecipel recipel = (KModelRecipel.KRecipel) data.getExtras().get("KRecipel");
                    ArrayList<KModelRecipel.KDrugItem> items = new ArrayList<>();
                    items.addAll(recipel.getDrugItemsList());
                    addDrugs(items);
                    break;
                }

                default:
                    break;
            }
        }
    }

    public Dialog showMethodDialog(Context context, String title, final String[] tags, final AlertDialogs.SelectionListener selectionListener, Boolean[] isExtra) {
        // Builds a full-width usage picker anchored to the bottom of the screen. Tapping a preset
        // tag confirms that tag at once. The confirm button confirms the trimmed custom text and
        // refuses blank input with a toast. The return button only dismisses. Every confirm path
        // dismisses the dialog. The dialog is shown here and also returned to the caller.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_recipel, null);
        dialog.setContentView(view);
        // An empty title hides both the title view and its divider.
        if (title.equals("")) {
            view.findViewById(R.id.title).setVisibility(View.GONE);
            view.findViewById(R.id.title_divider).setVisibility(View.GONE);
        } else {
            ((TextView) (view.findViewById(R.id.title))).setText(title);
        }

        final EditText editText = (EditText) view.findViewById(R.id.et_method);
        editText.clearFocus();
        //确定
        Button btnSure = (Button) view.findViewById(R.id.bt_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (StringUtils.isBlank(editText.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请填写内容哦");
                } else {
                    selectionListener.confirm(editText.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });

        NTGridView methodGv = (NTGridView) view.findViewById(R.id.method_gv);
        MethodAdapter adapter = new MethodAdapter(context, tags);
        methodGv.setVerticalScrollBarEnabled(false);
        methodGv.setEnableElasticityScroll(false);
        methodGv.setFocusable(false);
        methodGv.setIsEnablePerformanceModel(true);
        methodGv.setAdapter(adapter);

        methodGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(final AdapterView<?> adapterView, View view, int position, long wtf) {
                // Tags are taken by position from the array, not through the adapter's getItem,
                // which always returns null.
                selectionListener.confirm(tags[position]);
                dialog.dismiss();
            }
        });

        //返回
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);
        dialog.show();

        return dialog;
    }

    /**
     * Grid adapter for the preset usage tags. It reports one cell per tag and uses no item objects
     * or ids; positions alone identify the tags.
     */
    public class MethodAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private String[] tags;

        public MethodAdapter(Context context, String[] tags) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled cells reuse the ViewHolder kept in the view's tag, and every cell gets its
            // text, color and background set again on each bind.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_recipel_dialog_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(tags[i]);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.item_text_97));
            holder.titleView.setBackgroundResource(R.drawable.bt_search_tag_bc);
            return view;
        }

        public final class ViewHolder {
            public TextView titleView;
        }
    }


    /**
     * Passed to SearchManager.start when the voice icon is tapped.
     */
    private SearchCallback searchCallback = new SearchCallback(this);

    /**
     * Static, and it holds the page only weakly, so a voice callback that arrives after the page
     * is gone does nothing. An empty recognized text is ignored, and errors are shown as a toast
     * while the page still exists.
     */
    static class SearchCallback implements SearchManager.PickListener {

        private final WeakReference<EditDrugsPage> activityRef;

        private SearchCallback(EditDrugsPage activity) {
            this.activityRef = new WeakReference<EditDrugsPage>(activity);
        }

        @Override public void onPick(String text) {
            if (activityRef.get() != null && !StringUtils.isEmpty(text)) {
                activityRef.get().setSearchText(text);
            }
        }

        @Override public void onError(String msg) {
            if (activityRef.get() != null) {
                ToastUtil.showToast(activityRef.get().context, msg);
            }
        }
    }
}
