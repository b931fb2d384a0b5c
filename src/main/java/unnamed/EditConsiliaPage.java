/*
 * Edits one patient visit record as an ordered list of resources (HTML text blocks, images, audio,
 * prescriptions and links) held in two parallel structures: sucaiData keeps the resources and
 * sucaiListView keeps one item view per resource at the same index, so inserts and removals go
 * through both. Toolbar buttons and grid entries launch other activities with request codes, and
 * onActivityResult routes each result to a handler that usually splits the focused text block at
 * its caret and inserts the new resources after it. Saving encodes the list into a content string
 * and a patient item, then sends a create-case, add-item or update-item request chosen by pageType
 * 1, 2 or 3. Back navigation compares the list and date against the snapshot taken at load time
 * and asks before discarding changes. init must run first, because it reads the extras that
 * pageType, caseId and patientItem come from.
 */
package unnamed;

import android.text.Html;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.lqr.imagepicker.bean.ImageItem;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;
import com.belnora.zyj.ui.activity.RecipelMainActivity;
import com.belnora.zyj.ui.activity.RecordActivity;
import com.belnora.zyj.ui.activity.SelectNoteActivity;
import com.belnora.zyj.ui.activity.ZYJCaptureActivity;
import com.belnora.zyj.ui.view.ImagePicker.ImagePickerLoader;
import com.lqr.imagepicker.ImagePicker;
import com.belnora.zyj.ui.view.knifeText.KnifeText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

import cyviro.core.KCore;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

import uilib.components.CaseHeadView2;
import uilib.components.NTTextView;
import uilib.components.SuCaiEditShareItemView;
import uilib.components.SuCaiShareListView;
import uilib.components.UploadingInfoView;
import uilib.pages.viewpager.PagerGridView;
import uilib.frame.BaseActivity;

/**
 * Implements View.OnClickListener so bindListeners can register this page itself for the time row
 * and the bottom toolbar buttons; onClick then dispatches on the view id.
 */
public class EditConsiliaPage extends BasePage implements View.OnClickListener {

    private static final String TAG = "EditDiagnosePage";

    private ScrollView scrollView;
    private CaseHeadView2 caseHeadView;
    private LinearLayout timeLayout;
    private NTTextView timeTextView;
    /**
     * Holds the item views in the same order as sucaiData's list, so getChildAt(i) is the view for
     * getList19().get(i); code that walks one by the other's size relies on this pairing.
     */
    private SuCaiShareListView sucaiListView;

    /**
     * Bottom toolbar row; the layout-change listener shows it when the keyboard opens and hides it
     * when it closes, and switchInputMode(3) hides it explicitly.
     */
    private RelativeLayout addOtherLayout;
    private ImageButton keyboardDownButton;
    private PagerGridView gridView;
    private ImageButton photoButton;
    private ImageButton takePhotoButton;
    private ImageButton recordButton;
    private CheckBox moreCheckBox;
    private CheckBox boldCheckBox;
    private View rootLayout;

    /**
     * Built at the end of initViews, after initContent has set selectedDate; onClick checks it for
     * null before showing it.
     */
    private OptionsPicker timePickerView;

    private LoadingDialog loadingDialog;

    /**
     * Read from the "type.page" extra in init. 1 creates a new case and shows the case header, 2
     * adds an item to the case named by caseId, 3 updates the existing patientItem; only pages
     * other than 1 and 2 get the delete button on the left of the title bar.
     */
    private int pageType;

    /**
     * Live resource list the editor works on; every text change, bold toggle and insert writes
     * into it, and save builds the request from it.
     */
    private ZYJData.ResourceList sucaiData = new ZYJData.ResourceList();
    /**
     * Snapshot of sucaiData taken once at the end of initContent; isModified compares against it,
     * so a freshly loaded page counts as unchanged.
     */
    private ZYJData.ResourceList originalData = new ZYJData.ResourceList();
    /**
     * Patient time in milliseconds at load: now for pages 1 and 2, the stored patient time for
     * page 3. Compared with selectedDate in isModified.
     */
    private long originalTime;

    /**
     * Last text editor that got focus or was created by addSucai; switchInputMode uses it as the
     * view for showing or hiding the soft keyboard.
     */
    private KnifeText currentKnifeText;
    /**
     * Item view and resource captured by imageClickListener when the image editor is launched;
     * uploadAndAddImage rebinds this same view after the edited image has uploaded.
     */
    private SuCaiEditShareItemView editingItemView;
    private KModelCell.KResource editingResource;
    /**
     * Target file the image editor writes to; onActivityResult with request 19 reads its path, so
     * it must be set before that request is started.
     */
    private File editImageFile;

    /**
     * Recreated by every showUploadingDialog call. Upload callbacks check whether it is still
     * showing and drop their results once it has been dismissed, which is how "cancel upload"
     * takes effect.
     */
    private CommonDialog uploadDialog;
    private UploadingInfoView uploadingInfoView;
    /**
     * Shared by the record-delete, resource-delete and abandon dialogs; each show call overwrites
     * the message and both buttons, so only the latest set of handlers is active.
     */
    private CommonDialog deleteDialog;

    private String pageTitle;
    private String caseId;
    private KModelCase.KPatientItem patientItem;
    private String folderId;

    /**
     * The date shown in the time row and saved as patient time; initContent sets it for pages 1 to
     * 3 and the picker replaces it on selection.
     */
    private Date selectedDate;

    /**
     * Template relation with the phone relation type and no patient; caseInfo starts from it and
     * request 109 later fills in the chosen patient.
     */
    private KModelCell.KRelationId relationId =
            KModelCell.KRelationId.newBuilder()
            .setRelationType(KModelCell.ERelationType.ERT_Phone)
                    .build();

    /**
     * Case shown in the header on the new-case page; starts with only a base holding relationId
     * and is rebuilt when a patient is picked.
     */
    private KModelCase.KCase caseInfo =
            KModelCase.KCase.newBuilder()
            .setBase(KModelCase.KCaseBase.newBuilder()
                    .setRelationId(relationId)).build();

    public EditConsiliaPage(Context context) {
        super(context, R.layout.layout_edit_consilia);
    }

    /**
     * Builds the date picker seeded with selectedDate and limited to the range from the first day
     * of 1900 up to today. Only year, month and day columns are enabled by the type array, and a
     * selection stores the date and rewrites the time row as yyyy-MM-dd.
     */
    private void initTimePicker() {
        final Calendar selectedDate = Calendar.getInstance();

        if (this.selectedDate != null) {
            selectedDate.setTime(this.selectedDate);
        } else {
            // Fixed fallback used only when selectedDate is still null; Calendar months are
            // zero-based, so the month argument here is the twelfth month.
            selectedDate.set(1986,11,8);
        }

        Calendar startDate = Calendar.getInstance();
        // Month 0 is January in Calendar, so the range starts on the first day of 1900.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Sets today's year, month and day on a calendar that already holds the current time of
        // day, so the upper bound is the current moment today.
        endDate.set(endDate.get(Calendar.YEAR)
                , endDate.get(Calendar.MONTH)
                , endDate.get(Calendar.DAY_OF_MONTH));

        timePickerView = new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                EditConsiliaPage.this.selectedDate = date;
                timeTextView.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd"));
            }
        }, null)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabels("", "", "", "", "", "")
                .setCyclic(false)
                .setDividerColor(Color.DKGRAY)
                .setTextSize(21)
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .setDecorView((ViewGroup) null)
                .setSelectedIndex(1)
                .build();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        View.OnClickListener leftListener = null;
        // The delete button on the left is only wired for pages that edit an existing item; for
        // pages 1 and 2 there is nothing stored to delete yet.
        if (pageType != 1 && pageType != 2) {
            leftListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            };
        }

        TitleBar titleBar = new TitleBar(context, pageTitle, "保存"
                , null
                , leftListener
                , null
                , null
                , null
                , null
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base carries only the patient time taken from selectedDate; setBase below
                // replaces the item's base with this one.
                KModelCase.KPatientItemBase patientItemBase = KModelCase.KPatientItemBase.newBuilder()
                        .setPatientTime(selectedDate.getTime())
                        .build();

                // Copy of the current list taken before any text is rewritten, so the content
                // string and the saved resources keep the HTML texts.
                ZYJData.ResourceList originList = new ZYJData.ResourceList();
                originList.addAllToTail(sucaiData.getList19());

                // The content string is the HTML encoding of every resource in order, with
                // "&nbsp;" turned into a space and "<br>" into a newline. initContent relies on
                // this order when it decodes content by index.
                String content = PriceFormatter.encodeResources(originList.getList19())
                        .replace("&nbsp;", " ")
                        .replace("<br>","\n");

                for (int i = 0; i< originList.getList19().size(); i++) {
                    KModelCell.KResource item = originList.getList19().get(i);
                    if (item.getType() == KModelCell.EAttachType.EAT_Text) {
                        String text = Html.fromHtml(item.getText()).toString();
                        sucaiData.replace(KModelCell.KResource.newBuilder(item)
                        .setText(text)
                        .build());
                    }
                }
                // The editor's list goes back to the HTML texts, so a later save still has them.
                sucaiData.getList19().clear();
                sucaiData.addAllToTail(originList.getList19());

                // The saved item starts from patientItem (an empty item for new records, so its id
                // and other fields come along) and replaces all resources with the copy. The
                // summary is derived from the first resource's text, so this step expects the list
                // to hold at least one resource.
                KModelCase.KPatientItem casePatientItem = KModelCase.KPatientItem.newBuilder(patientItem)
                        .setBase(patientItemBase)
                        .clearAll()
                        .addAllAll(originList.getList19())
                        .setContent(content)
                        .setPItemSummary(PriceFormatter.summarize(originList.getList19().get(0).getText()))
                        .build();

                // Page 1 creates a whole case around the item, page 2 appends it to caseId, page 3
                // updates it in place; any other pageType saves nothing.
                if (pageType == 1) {
                    createCase(casePatientItem);
                } else if (pageType == 2) {
                    addItemToCase(casePatientItem);
                } else if (pageType == 3) {
                    updateCaseItem(casePatientItem);
                }
            }
        });
        titleBar.showBackButton();
        titleBar.setRightIcon(R.drawable.icon_delete_grey);
        titleBar.setRightTextColor(R.color.blue_text);
        // Returning true tells the title bar the back press was consumed because the abandon
        // dialog is now showing; false lets it navigate back.
        titleBar.setBackChecker(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackChecker() {
                boolean modified = isModified();
                Logger.d(TAG, "onBackChecker()", modified);
                if (modified) {
                    showAbandonDialog();
                    return true;
                }
                return false;
            }
        });
        return titleBar;
    }

    /**
     * A changed date alone is enough to count as modified; otherwise the resource lists are
     * compared item by item.
     */
    private boolean isModified() {
        boolean timeModified = (originalTime != selectedDate.getTime());
        if (timeModified) {
            return true;
        }

        return isListChanged(originalData.getList19(), sucaiData.getList19());
    }

    /**
     * Reports a change when sizes differ or, at any index, the client timestamps differ. Text
     * items are compared as plain text after Html.fromHtml, so a formatting-only edit such as
     * "<b>ab</b>" becoming "ab" is not a change; images and audio compare their relative URLs;
     * other types are compared by timestamp only. Both lists must hold resources of the same type
     * at each index once the timestamps match.
     */
    private boolean isListChanged(List<KModelCell.KResource> origins, List<KModelCell.KResource> resources) {
        if (origins.size() != resources.size()) {
            return true;
        }

        int size = origins.size();
        for (int i=0; i< size; i++) {
            KModelCell.KResource oldResource = origins.get(i);
            KModelCell.KResource newResource = resources.get(i);

            if (oldResource.getClientTimeStamp() != newResource.getClientTimeStamp()) {
                return true;
            }

            if (oldResource.getType() == KModelCell.EAttachType.EAT_Text) {
                String oldText = Html.fromHtml(oldResource.getText()).toString();
                String newText = Html.fromHtml(newResource.getText()).toString();
                if (!oldText.equals(newText)) {
                    return true;
                }
            } else if (oldResource.getType() == KModelCell.EAttachType.EAT_Image
                    ) {
                String oldText = oldResource.getFileUrl().getRelativeUrl();
                String newText = newResource.getFileUrl().getRelativeUrl();
                if (!oldText.equals(newText)) {
                    return true;
                }
            } else if (oldResource.getType() == KModelCell.EAttachType.EAT_Audio
                    ) {
                String oldText = oldResource.getFileUrl().getRelativeUrl();
                String newText = newResource.getFileUrl().getRelativeUrl();
                if (!oldText.equals(newText)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Closes deleteDialog if it is showing; the record-delete dialog uses it for both of its
     * buttons.
     */
    private void dismissLoadingDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Confirms deleting the whole visit record; the delete button sends the request for
     * patientItem, cancel only closes the dialog.
     */
    private void showDeleteDialog() {
        Logger.d(TAG, "showInputDialogDelete()");

        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(context);
        }
        deleteDialog.setTitleIcon(-1);
        deleteDialog.setMessage("删除此就诊记录？");

        deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();

                deleteCaseItem(patientItem);
            }
        });
        deleteDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
            }
        });
        deleteDialog.show();
    }

    /**
     * Builds the case from the one held by caseHeadView, adds folderId, a client timestamp and
     * this single item, and sends it. On success the created case comes back in the "KCase" extra
     * with RESULT_OK and the activity finishes; on failure the loading dialog closes, tips are
     * shown and the page stays open for another try.
     */
    private void createCase(KModelCase.KPatientItem casePatientItem) {
        Logger.d(TAG, "createCase()");

        // A new loading dialog is stored each time; dismissSaveDialog closes whichever one was
        // created last.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在保存医案");
        loadingDialog.show();

        KModelCase.KCase kCase =
                KModelCase.KCase.newBuilder(caseHeadView.getKCase())
                        .setFolderId(folderId)
                        .setClientTimeStamp(System.currentTimeMillis())
                        .addPatientItems(casePatientItem)
                        .build();

        KModelCase.CSCreateCase cs =
                KModelCase.CSCreateCase.newBuilder()
                        .setCase(kCase)
                        .build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSCreateCase
                , cs
                , true
                , new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                        Logger.d(TAG, "createCase()", "seqNo", seqNo, "cmdId", cmdId
                                , "retCode", retCode, "dataRetCode", dataRetCode);
                        // Success needs a zero transport code, a zero data code and a response
                        // message; the cast below relies on the response type matching the command
                        // sent.
                        if (retCode == 0 && dataRetCode == 0 && msg != null) {
                            KModelCase.SCCreateCase sc = (KModelCase.SCCreateCase) msg;
                            Logger.error(TAG, "createCase() succ", sc.getCase().getId());

                            dismissSaveDialog();

                            ToastUtil.show(context, "保存成功");

                            Intent intent = new Intent();
                            intent.putExtra("KCase", sc.getCase());
                            getBaseActivity().setResult(Activity.RESULT_OK, intent);
                            getBaseActivity().finish();

                        } else {
                            Logger.error(TAG, "createCase() failed");

                            dismissSaveDialog();

                            PageUtil.reqFailTips(retCode, dataRetCode, dataRetString, false);
                        }
                    }
                });
    }

    /**
     * Sends the item together with caseId. The response carries only the new item id, which is
     * copied into the sent item before it is returned in the "KPatientItem" extra.
     */
    private void addItemToCase(final KModelCase.KPatientItem casePatientItem) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在保存就诊记录");
        loadingDialog.show();

        KModelCase.CSAddPItemToCase cs = KModelCase.CSAddPItemToCase.newBuilder()
                .setCaseId(caseId)
                .setItem(casePatientItem)
                .build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSAddPItemToCase
                , cs
                , true
                , new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                        if (retCode == 0 && dataRetCode == 0 && msg != null) {
                            KModelCase.SCAddPItemToCase sc = (KModelCase.SCAddPItemToCase) msg;
                            KModelCase.KPatientItem newItem = KModelCase.KPatientItem.newBuilder(casePatientItem)
                                    .setId(sc.getItemId())
                                    .build();
                            dismissSaveDialog();
                            ToastUtil.show(context, "保存成功");

                            Intent intent = new Intent();
                            intent.putExtra("KPatientItem", newItem);
                            getBaseActivity().setResult(Activity.RESULT_OK, intent);
                            getBaseActivity().finish();
                        } else {
                            Logger.error(TAG, "refreshSum() failed");

                            dismissSaveDialog();

                            PageUtil.reqFailTips(retCode, dataRetCode, dataRetString, false);
                        }
                    }
                });
    }

    /**
     * Sends the item with caseId and its own id. A response whose succ flag is false closes the
     * dialog and asks the user to retry without leaving the page.
     */
    private void updateCaseItem(final KModelCase.KPatientItem casePatientItem) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在保存就诊记录");
        loadingDialog.show();

        KModelCase.CSUpdateCasePItem cs = KModelCase.CSUpdateCasePItem.newBuilder()
                .setCaseId(caseId)
                .setPatientItemId(casePatientItem.getId())
                .setPatientItem(casePatientItem)
                .build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSUpdateCasePItem
                , cs
                , true
                , new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                        Logger.d(TAG, "onClick()", "seqNo", seqNo, "cmdId", cmdId
                                , "retCode", retCode, "dataRetCode", dataRetCode);
                        if (retCode == 0 && dataRetCode == 0 && msg != null) {
                            KModelCase.SCUpdateCasePItem sc = (KModelCase.SCUpdateCasePItem) msg;
                            boolean result = sc.getSucc();
                            if (!result) {
                                dismissSaveDialog();
                                ToastUtil.show(context, "保存失败，请重试");
                            } else {
                                dismissSaveDialog();
                                ToastUtil.show(context, "保存成功");

                                Intent intent = new Intent();
                                intent.putExtra("KPatientItem", casePatientItem);
                                // "v1" is false for an update and true for a delete, so the caller
                                // can tell the two RESULT_OK replies apart.
                                intent.putExtra("v1", false);
                                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                                getBaseActivity().finish();
                            }
                        } else {
                            Logger.error(TAG, "onClick() failed");

                            dismissSaveDialog();

                            PageUtil.reqFailTips(retCode, dataRetCode, dataRetString, false);
                        }
                    }
                });
    }

    /**
     * Deletes the item by id only. On success the reply sets "v1" to true and returns the loaded
     * patientItem so the caller can drop it from its own list.
     */
    private void deleteCaseItem(KModelCase.KPatientItem patientItem) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在删除就诊记录");
        loadingDialog.show();

        KModelCase.CSDelPItemFromCase cs = KModelCase.CSDelPItemFromCase.newBuilder()
                .setItemId(patientItem.getId())
                .build();

        NetworkEngine.getInstance().sendItem2(
                KCore.ECmd.Cmd_CSDelPItemFromCase
                , cs
                , true
                , new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage msg) {
                        if (retCode == 0 && dataRetCode == 0 && msg != null) {
                            KModelCase.SCDelPItemFromCase sc = (KModelCase.SCDelPItemFromCase) msg;
                            boolean result = sc.getSucc();
                            if (!result) {
                                dismissSaveDialog();
                                ToastUtil.show(context, "删除失败，请重试");
                            } else {
                                dismissSaveDialog();
                                ToastUtil.show(context, "删除成功");

                                Intent intent = new Intent();
                                intent.putExtra("v1", true);
                                intent.putExtra("KPatientItem", EditConsiliaPage.this.patientItem);
                                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                                getBaseActivity().finish();
                            }
                        } else {
                            Logger.error(TAG, "deleteMedicalRecord() failed");

                            dismissSaveDialog();

                            PageUtil.reqFailTips(retCode, dataRetCode, dataRetString, false);
                        }
                    }
                });
    }

    /**
     * Reads title, case id, patient item, page type and folder id from the show-id intent first
     * and falls back to the activity's own intent when no title came from it. These fields are set
     * before initViews, which branches on pageType and reads patientItem.
     */
    @Override
    protected void init(Intent data) {
        if (getBaseActivity().getShowIdItent() != null) {
            pageTitle = getBaseActivity().getShowIdItent().getExtras().getString("v1");
            caseId = getBaseActivity().getShowIdItent().getExtras().getString("KCase.id");
            patientItem = (KModelCase.KPatientItem) getBaseActivity().getShowIdItent().getExtras().get("KPatientItem");
            pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page");
            // folderId defaults to "0" when the extra is absent.
            folderId = getBaseActivity().getShowIdItent().getExtras().getString("v2", "0");

            Logger.d(TAG, "内部activity页面跳转", pageTitle, pageType);
        }

        // A null title means the first source was missing or had no "v1" extra; every field is
        // then reread from the activity intent, whose extras must be present.
        if (pageTitle == null) {
            pageTitle = getBaseActivity().getIntent().getExtras().getString("v1");
            caseId = getBaseActivity().getIntent().getExtras().getString("KCase.id");
            patientItem = (KModelCase.KPatientItem) getBaseActivity().getIntent().getExtras().get("KPatientItem");
            pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");
            folderId = getBaseActivity().getIntent().getExtras().getString("v2", "0");

            Logger.d(TAG, "外部activity页面跳转", pageTitle, pageType);
        }

        // Gives new records an empty item so later calls such as newBuilder(patientItem) and
        // patientItem.getBase() have something to work on.
        if (patientItem == null) {
            patientItem = KModelCase.KPatientItem.newBuilder().build();
        }

        super.init(data);
        initViews();
    }

    /**
     * Configures the shared ImagePicker with this app's image loader and a limit of nine
     * selections before the album page can be opened.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker.getInstance().init(
                new ImagePickerLoader()
                , false, false, true);
        ImagePicker.getInstance().setSelectLimit(9);
    }

    /**
     * Looks up all views, then builds the header, the content list, the tool grid and the
     * listeners in that order. The time picker is built last because it seeds itself from
     * selectedDate, which initContent sets.
     */
    private void initViews() {

        scrollView = (ScrollView) butterknife.ButterKnife.findById(view, R.id.sv_root_layout);
        timeLayout = (LinearLayout) butterknife.ButterKnife.findById(view, R.id.layout_time);
        timeTextView = (NTTextView) butterknife.ButterKnife.findById(view, R.id.text_time_value);
        sucaiListView = (SuCaiShareListView) butterknife.ButterKnife.findById(view, R.id.sucai_list_view);
        addOtherLayout = (RelativeLayout) butterknife.ButterKnife.findById(view, R.id.rl_add_other);
        keyboardDownButton = (ImageButton) butterknife.ButterKnife.findById(view, R.id.ib_keyboard_down);
        gridView = (PagerGridView) butterknife.ButterKnife.findById(view, R.id.gridview);
        photoButton = (ImageButton) butterknife.ButterKnife.findById(view, R.id.ib_photo);
        takePhotoButton = (ImageButton) butterknife.ButterKnife.findById(view, R.id.ib_take_photos);
        recordButton = (ImageButton) butterknife.ButterKnife.findById(view, R.id.ib_record);
        moreCheckBox = (CheckBox) butterknife.ButterKnife.findById(view, R.id.cb_more);
        boldCheckBox = (CheckBox) butterknife.ButterKnife.findById(view, R.id.cb_bold);
        rootLayout = butterknife.ButterKnife.findById(view, R.id.root_layout);

        initCaseHead();

        initContent();

        initToolMenu();

        bindListeners();

        initTimePicker();
    }

    /**
     * Only the new-case page shows the case header and lets the user pick a patient; the pick
     * returns through request 109 in onActivityResult.
     */
    private void initCaseHead() {
        caseHeadView = (CaseHeadView2) butterknife.ButterKnife.findById(view, R.id.caseHeadView2);

        if (pageType == 1) {
            caseHeadView.setKCase(caseInfo);
            caseHeadView.setCourseVisible(View.GONE);

            caseHeadView.setOnClickSelectPatient(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AllPatientsActivity.class);
                    intent.putExtra("v1", true);
                    ActivityUtil.startActivityResult(getBaseActivity(), intent, 109);
                }
            });

            caseHeadView.setVisibility(View.VISIBLE);
        } else {
            caseHeadView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the editor and records the baseline for change detection. Pages 1 and 2 start from
     * today and one text block with three bold headings separated by blank lines; page 3 loads the
     * stored time and resources.
     */
    private void initContent() {

        if (pageType == 1 || pageType == 2) {
            originalTime = System.currentTimeMillis();
            selectedDate = new Date(originalTime);
            timeTextView.setText(DateUtil.formatTime(selectedDate.getTime(), "yyyy-MM-dd"));

            addSucai(0, KModelCell.KResource.newBuilder()
                    .setType(KModelCell.EAttachType.EAT_Text)
                    .setText("<b>四诊合参</b><br><br><br><br><b>处方治疗</b><br><br><br><br><b>临证备忘</b><br><br><br>")
                    .setClientTimeStamp(System.currentTimeMillis())
                    .build());

            // Stretches the last text block to fill the screen before the snapshot is taken.
            updateEditTextHeights();

            // The snapshot includes the template block, so leaving it untouched does not count as
            // a change.
            originalData.addAllToTail(sucaiData.getList19());
        } else if (pageType == 3) {
            originalTime = patientItem.getBase().getPatientTime();
            selectedDate = new Date(originalTime);
            timeTextView.setText(DateUtil.formatTime(originalTime, "yyyy-MM-dd"));

            List<KModelCell.KResource> oldList = patientItem.getAllList();

            // A stored item with no resources still gets one empty text block, so there is always
            // an editor to type into.
            if (oldList.size() == 0) {
                addSucai(0, KModelCell.KResource.newBuilder()
                        .setType(KModelCell.EAttachType.EAT_Text)
                        .setText("")
                        .setClientTimeStamp(System.currentTimeMillis())
                        .build());
            } else {
                // Text resources take their text from the decoded content at the same index; if
                // the decoded list is shorter, the stored text is kept. With three stored
                // resources and two decoded ones, the third keeps its own text.
                String content = patientItem.getContent();
                Logger.d(TAG, "initData()", oldList, content);

                List<KModelCell.KResource> resources = PriceFormatter.decodeResources(content);
                for (int i = 0; i < oldList.size(); i++) {
                    KModelCell.KResource oldItem = oldList.get(i);

                    if (oldItem.getType() == KModelCell.EAttachType.EAT_Text) {
                        if (i < resources.size()) {
                            oldItem = KModelCell.KResource.newBuilder(oldItem)
                                    .setText(resources.get(i).getText())
                                    .build();
                        }
                    } else if (oldItem.getType() == KModelCell.EAttachType.EAT_Image) {
                        // Requests each stored image into the bitmap cache with a listener that
                        // does nothing, so the item view can later find the bitmap there; blank
                        // URLs are skipped.
                        Logger.d(TAG, "updateUiWithCell() pre load click image");
                        KCore.KFileUrl fileUrl = PriceFormatter.getFileUrl(oldItem);
                        final String imageUrl = fileUrl.getRelativeUrl();
                        if (!StringUtils.isBlank(imageUrl)) {
                        final String imagePath = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
                        BitmapCacheManager.getInstance().getBitmap2(0, imagePath, true
                                , imageUrl, 0, -2147483647
                                , true
                                , new BitmapCacheManager.GotBitmapListener() {
                                    @Override
                                    public void onGotBitmapOnThread(long tag, boolean succ, int retCode, String url, String path, Bitmap bitmap) {
                                    }
                                });
                        }
                    }

                    Logger.d(TAG, "initData()", oldItem);
                    // Appending at the current size keeps the loaded order identical to the stored
                    // order.
                    addSucai(sucaiData.getList19().size(), oldItem);
                }
            }

            updateEditTextHeights();

            originalData.addAllToTail(sucaiData.getList19());
        }
    }

    /**
     * Builds the tool grid with three entries, each carrying a "tools.key" value that decides its
     * action, so reordering the entries does not change what they do.
     */
    private void initToolMenu() {
        // 主功能界面
        ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item;

        //问诊单
        item = new HashMap<String, Object>();
        item.put( "item_img", R.drawable.ease_chat_inquiry_normal);
        item.put( "item_text", "问诊单");
        item.put("tools.key", 4);
        array.add(item);

        //处方
        item = new HashMap<String, Object>();
        item.put( "item_img", R.drawable.icon_prescription_post);
        item.put( "item_text", "处方");
        item.put("tools.key", 2);
        array.add(item);

        //素材库
        item = new HashMap<String, Object>();
        item.put( "item_img", R.drawable.icon_ktools_sj);
        item.put( "item_text", "素材库");
        item.put("tools.key", 5);
        array.add(item);

        SimpleAdapter adapter = new SimpleAdapter(context, array, R.layout.layout_more_grid_item
                , new String[] { "item_img", "item_text" }
                , new int[] { R.id.item_img, R.id.item_text });
        // Two columns: with a screen width of 1080 px each column is (1080 - 18) / 2 = 531 px.
        gridView.setColumnWidth((AppConfig.SCREEN_WIDTH - 18) / 2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(TAG, "onItemClick", position, id);

                HashMap<String, Object> itemData = (HashMap<String, Object>) parent.getItemAtPosition(position);
                if (itemData == null) {
                    return;
                }
                // Key 2 opens the prescription picker (request 16), key 4 the inquiry picker
                // (request 25), key 5 the note selector (request 26); other keys do nothing.
                int key = (int) itemData.get("tools.key");
                switch (key) {
                    case 2:
                        Intent intent = new Intent(context, RecipelMainActivity.class);
                        intent.putExtra("select.mode", true);
                        ActivityUtil.startActivityResult(getBaseActivity(), intent, 16);
                        break;

                    case 4:
                        Intent intent_1 = new Intent(context, QuestionnaireActivity.class);
                        intent_1.putExtra("select.mode", true);
                        intent_1.putExtra("is_from_send", false);
                        intent_1.putExtra("extra_from_chat", false);
                        intent_1.putExtra("show.id", BaseActivity.SHOW_LOADING);
                        ActivityUtil.startActivityResult(getBaseActivity(), intent_1, 25);
                        break;

                    case 5:
                        openNoteSelector();
                        break;
                }
            }
        });
    }

    /**
     * Wires the toolbar buttons to onClick, the two check boxes to input mode and bold, and a
     * layout listener that detects the soft keyboard.
     */
    private void bindListeners() {
        timeLayout.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        keyboardDownButton.setOnClickListener(this);

        // Checked shows the tool grid and hides the keyboard; unchecked shows the keyboard and
        // hides the grid.
        moreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d(TAG, "onCheckedChanged()", isChecked);
                if (isChecked) {
                    switchInputMode(1);
                } else {
                    switchInputMode(2);
                }
            }
        });
        // Applies bold to the focused text editor and stores its new HTML in sucaiData; nothing
        // happens when no text block has focus.
        boldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KnifeText knifeText = getInputEditText();
                if (knifeText == null) {
                    return;
                }
                knifeText.setBold(isChecked);

                KModelCell.KResource item = (KModelCell.KResource) knifeText.getTag();
                KModelCell.KResource newItem = KModelCell.KResource.newBuilder(item)
                        .setText(knifeText.getHtmlText())
                        .build();
                sucaiData.replace(newItem);
            }
        });

        // Keyboard threshold is a third of the display height: on a 1920 px tall display a root
        // bottom that drops from 1800 to 1000 (800 > 640) counts as the keyboard opening.
        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()/3;
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms are skipped so the first layout pass, which has no previous size,
                // is ignored.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > height)) {
                    if (!addOtherLayout.isShown()) {
                        addOtherLayout.setVisibility(View.VISIBLE);
                    }
                    if (moreCheckBox.isChecked()) {
                        moreCheckBox.setChecked(false);
                    }
                    adjustLastTextHeight();

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > height)) {
                    if (addOtherLayout.isShown()) {
                        addOtherLayout.setVisibility(View.GONE);
                    }
                    adjustLastTextHeight();
                }
            }
        });
    }

    /**
     * Makes the last item's editor fill its parent when that item is text; non-text last items are
     * left as they are. Relies on the view at size - 1 being the last resource's view.
     */
    private void adjustLastTextHeight() {
        int size = sucaiData.getList19().size();
        if (size == 0) {
            return;
        }

        SuCaiEditShareItemView view = (SuCaiEditShareItemView) sucaiListView.getChildAt(size - 1);
        KModelCell.KResource item = (KModelCell.KResource) view.getTag();
        if (item.getType() == KModelCell.EAttachType.EAT_Text) {
            KnifeText knifeText = view.getKnifeText();
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) knifeText.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            knifeText.setLayoutParams(params);
        }
    }

    /**
     * 切换录入模式
     *
     * @param mode 录入模式
     *             1：收起键盘，显示工具栏网格
     *             2：弹出键盘，隐藏工具栏网格
     *             3：收起键盘，隐藏工具栏网格和底部工具栏
     */
    private void switchInputMode(int mode) {
        switch (mode) {
            case 1:
                ImageUtils2.hideSoftInput(context, currentKnifeText);
                gridView.setVisibility(View.VISIBLE);
                break;

            case 2:
                ImageUtils2.showSoftInput2(context, currentKnifeText);
                gridView.setVisibility(View.GONE);
                break;

            case 3:
                ImageUtils2.hideSoftInput(context, currentKnifeText);
                gridView.setVisibility(View.GONE);
                addOtherLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_time:
                if (timePickerView != null) {
                    timePickerView.show(timeLayout);
                }
                break;
            case R.id.ib_keyboard_down:
                switchInputMode(3);
                break;
            case R.id.ib_take_photos:
                // Camera and storage permissions are requested first; the capture page is only
                // started from the grant callback.
                PermissionHelper.requestPermissions(
                        getBaseActivity()
                        , new String[]{
                                "android.permission.CAMERA"
                                , "android.permission.WRITE_EXTERNAL_STORAGE"
                        }
                        , new PermissionHelper.PermissionGrantListener() {
                            @Override
                            public void onGetPermisson() {
                                Intent intent = new Intent(context, ZYJCaptureActivity.class);
                                intent.putExtra("take.note.type", 4);
                                intent.putExtra("v1", false);
                                ActivityUtil.startActivityResult(getBaseActivity(), intent, 113);
                            }
                        });
                break;
            case R.id.ib_photo://相册
                Logger.d(TAG, "onClick() 从中医家自定义相册选择");
                Intent systemCameraIntent = new Intent(context, ImageGridActivity.class);
                ActivityUtil.startActivityResult(getBaseActivity(), systemCameraIntent, 112);
                break;
            case R.id.ib_record:
                Logger.d(TAG, "onClick() 录音");
                Intent intent2 = new Intent(context, RecordActivity.class);
                ActivityUtil.startActivityResult(getBaseActivity(), intent2, 24);
                break;
        }
    }

    //#以上是界面相关##############################################################

    //#以下是操作相关##############################################################

    /**
     * 当退格键被按下时
     */
    private void onBackspace(KnifeText knifeText) {
        // Merges the focused text block into the text block above it when backspace is pressed
        // with the caret at the very start. Any other caret position, a missing item above, or an
        // item above whose type value is not 1 leaves everything to the editor.
        Logger.d(TAG, "onBackspacePress()");
        int position = knifeText.getSelectionStart();
        Logger.d(TAG, "onBackspacePress()", position);
        if (position != 0) {
            return;
        }

        int index = getInputPosition();
        Logger.d(TAG, "onBackspacePress()", index);
        // For the first block the index is 0, so this asks for child -1, which ViewGroup answers
        // with null and the method returns.
        SuCaiEditShareItemView item = (SuCaiEditShareItemView) sucaiListView.getChildAt(index - 1);
        if (item == null) {
            return;
        }
        KModelCell.KResource data = (KModelCell.KResource) item.getTag();
        Logger.d(TAG, "onBackspacePress()", data.getType());
        if (data.getTypeValue() != 1) {
            return;
        }
        final String htmlEdit2 = knifeText.getHtmlText();
        KnifeText itemEdit = item.getKnifeText();
        final String htmlEdit1 = itemEdit.getHtmlText();
        sucaiListView.setLayoutTransition(null);
        // The lower block is removed from both the data list and the list view at the same index
        // to keep them paired.
        sucaiData.getList19().remove(index);
        sucaiListView.removeViewAt(index);

        // The merged HTML is the upper text followed by the lower text, and the caret goes to the
        // join: merging "ab" with "cd" puts the caret at 2.
        itemEdit.setHtml(htmlEdit1 + htmlEdit2);
        itemEdit.requestFocus();
        int pos = Html.fromHtml(htmlEdit1).length();
        itemEdit.setSelection(pos);
    }

    //#以下是录入相关##############################################################

    /**
     * 获取录入焦点处的KnifeText，用于格式设置和刷新显示
     */
    private KnifeText getInputEditText() {
        // Returns the editor of the focused text block, or null when no text block has focus; the
        // bold toggle uses null to do nothing.
        Logger.d(TAG, "getInputEdit() 素材");
        int size = sucaiData.getList19().size();
        for (int i = 0; i < size; i++) {
            SuCaiEditShareItemView item = (SuCaiEditShareItemView) sucaiListView.getChildAt(i);
            KModelCell.KResource data = (KModelCell.KResource) item.getTag();
            if (data.getType() == KModelCell.EAttachType.EAT_Text) {
                if (item.isKnifeTextFocused()) {
                    return item.getKnifeText();
                }
            }
        }
        return null;
    }

    //#以下是素材相关##############################################################

    /**
     * 插入素材的预置接口
     */
    private SuCaiEditShareItemView addSucai(int position, KModelCell.KResource data) {
        // Creates the item view for one resource, wires listeners according to its type, and
        // inserts the view and the resource at the same position. Text items also become
        // currentKnifeText so keyboard handling targets the newest block; types with no branch get
        // no listeners but are still inserted.
        Logger.d(TAG, "addSucai()", position, data);
        final SuCaiEditShareItemView itemView = new SuCaiEditShareItemView(context);
        if (data.getType() == KModelCell.EAttachType.EAT_Text) {
            currentKnifeText = itemView.getKnifeText();

            itemView.setKnifeTextListeners(backspaceListener, focusChangeListener, textChangeListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_Image) {
            itemView.setImageClickListener(viewFullScreenListener, data);
            itemView.setPictureDeleteListener(deleteImageListener, data);
            itemView.setApplyImageListener(imageClickListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_Audio) {
            itemView.setRecordDeleteListener(deleteRecordListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_Case) {
            itemView.setConsiliaDeleteListener(deleteCaseListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_Recipel) {
            itemView.setPrescriptionDeleteListener(deleteRecipelListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_RecipelBook) {
            itemView.setPrescriptionDeleteListener(deleteRecipelListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_RecipelRecord) {
            itemView.setPrescriptionDeleteListener(deleteRecipelListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_OuterAudio) {
            itemView.setAudioLinkDeleteListener(deleteAudioListener, data);

        } else if (data.getType() == KModelCell.EAttachType.EAT_OuterVideo) {
            itemView.setVideoLinkDeleteListener(deleteVideoListener, data);
        }
        itemView.setData2(data,
                2
                , 1
                , false);

        itemView.setKnifeTypeface(Typeface.DEFAULT);
        // View and data are inserted at the same index so later index-based lookups stay paired.
        sucaiListView.addViewAt(itemView, position, 10);
        sucaiData.insertAt(position, data);
        return itemView;
    }

    /**
     * 删除指定素材
     */
    private void deleteSucai(KModelCell.KResource deleteItem) {
        // Looks the resource up with equals, so a resource passed back through an intent is found
        // when its fields match; an unknown resource leaves everything unchanged. Text heights are
        // recomputed because the last item may have changed.
        Logger.d(TAG, "deleteSucai()");

        int position = sucaiData.getList19().indexOf(deleteItem);
        if (position == -1) {
            return;
        }

        sucaiData.getList19().remove(position);
        sucaiListView.removeViewAt(position);

        updateEditTextHeights();
    }

    /**
     * 插入文本素材的预置接口
     */
    private SuCaiEditShareItemView addSucaiText(int position, String insertText) {
        // Inserts a new text block at position and focuses it with the caret at its end. When the
        // block is the last item the scroll view also scrolls to the bottom; both steps are posted
        // to the UI thread so they run after the new view has been added.
        Logger.d(TAG, "addSucaiText()", position);
        KModelCell.KResource data = KModelCell.KResource.newBuilder()
                .setType(KModelCell.EAttachType.EAT_Text)
                .setText(insertText)
                .setClientTimeStamp(System.currentTimeMillis())
                .build();
        final SuCaiEditShareItemView view = addSucai(position, data);

        Logger.d(TAG, position, sucaiData.getList19().size());
        if (position == sucaiData.getList19().size() - 1) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }));
        }

        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                view.getKnifeText().requestFocus();
                view.getKnifeText().setSelection(view.getKnifeText().getText().length());
            }
        }));
        return view;
    }

    /**
     * Progress for one image import. successCount counts every image that has finished, including
     * skipped and failed ones, and completion is reached when it equals the number selected;
     * insertedCount counts only images actually added to the list.
     */
    static class UploadState {
        public int successCount;
        public int insertedCount;
        public ArrayList<Integer> types = new ArrayList<>();
        public ArrayList<Long> timestamps = new ArrayList<>();
        public ArrayList<String> paths = new ArrayList<>();
        public ArrayList<KCore.KFileUrl> fileUrls = new ArrayList<>();

        {
            successCount = 0;
        }

        private UploadState() {
        }
    }

    /**
     * 导入图片
     */
    private void importLocalImages(final ArrayList<ImageItem> imageItems) {
        // Imports images picked from the album after the focused text block. Each usable image is
        // loaded, saved as a JPEG in the upload directory and uploaded; each successful upload
        // inserts an image item, and once every image is counted the dialog closes and the text
        // after the caret moves into a new block after the images.
        Logger.d(TAG, "handleImportLocal()");

        showUploadingDialog("共" + imageItems.size() + "张，已上传" + 0 + "张");

        final UploadState state = new UploadState();

        // The insert position is fixed once before any asynchronous work, so focus changes during
        // upload do not move where images land.
        synchronized (state) {

            Logger.d(TAG, "handleImportLocal() start");
            state.successCount = 0;
            state.paths.clear();
            state.fileUrls.clear();

            final int index = getInputPosition();
            for (int i = 0; i < imageItems.size(); i++) {
                final ImageItem imageItem = imageItems.get(i);
                // Null, blank or missing paths are counted as finished at once so the completion
                // count can still reach the total.
                if (imageItem == null) {
                    state.successCount++;
                    continue;
                }
                if (StringUtils.isBlank(imageItem.path)) {
                    state.successCount++;
                    continue;
                }

                Logger.debug(TAG, "handleImportLocal()", imageItem.path);

                if (!FileUtils.isFileExists(imageItem.path)) {
                    state.successCount++;
                    continue;
                }

                BitmapCacheManager.getInstance().getBitmap2(0, imageItem.path, false
                        , null, 1, Integer.MAX_VALUE
                        , true
                        , new BitmapCacheManager.GotBitmapListener() {
                            @Override
                            public void onGotBitmapOnThread(long tag, boolean succ, int retCode, String url, String path, Bitmap bitmap) {
                                // A bitmap that fails to load is counted as finished and may
                                // complete the import.
                                if (bitmap == null) {
                                    synchronized (state) {
                                        state.successCount++;
                                        finishImportIfDone(state, imageItems.size(), index);
                                    }
                                    return;
                                }

                                synchronized (state) {
                                    // The tag is the current time plus the finished count plus 0
                                    // to 99, for example 1000 + 2 + 37 = 1039. It names the saved
                                    // file, matches the upload reply, and becomes the image's
                                    // client timestamp.
                                    final long uploadTag = System.currentTimeMillis() + state.successCount + (long) (Math.random() * 100) % 100;
                                    final String uploadPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, uploadTag + ".jpg");
                                    BitmapCacheManager.uploadBitmapPath2(uploadTag, uploadPath
                                            , new CommonEngine.UploadCallback() {
                                                @Override
                                                public void onUploaded(long tag, int retCode, int dataRetCode, String dataRetString, String id, String relativeUrl, String absoluteUrl, final KCore.KFileUrl fileUrl) {
                                                    // Replies for a different tag belong to another
                                                    // upload and are ignored.
                                                    if (uploadTag != tag) {
                                                        Logger.debug(TAG, "handleImportLocal() 不是对应的加载");
                                                        return;
                                                    }

                                                    // Once the user has cancelled, replies are dropped
                                                    // without being counted or inserted.
                                                    if (!uploadDialog.isShowing()) {
                                                        Logger.debug(TAG, "handleImportLocal() 已取消了对话框");
                                                        return;
                                                    }

                                                    state.successCount++;
                                                    // Failed uploads still count as finished but insert
                                                    // nothing.
                                                    if (retCode != 0 || dataRetCode != 0 || fileUrl == null) {
                                                        finishImportIfDone(state, imageItems.size(), index);
                                                        return;
                                                    }

                                                    state.types.add(4);
                                                    state.timestamps.add(uploadTag);
                                                    state.paths.add(uploadPath);
                                                    state.fileUrls.add(fileUrl);

                                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The progress text and the insertion run on the UI
                                                            // thread because they touch views.
                                                            uploadingInfoView.setMessage("共" + imageItems.size() + "张，已上传" + state.successCount + "张");

                                                            Logger.d(TAG, "handleImportLocal()", fileUrl);

                                                            KCore.KFileUrl fileUrlX = KCore.KFileUrl.newBuilder(fileUrl).build();

                                                            KModelCell.KResource data = KModelCell.KResource.newBuilder()
                                                                    .setType(KModelCell.EAttachType.EAT_Image)
                                                                    .setClientTimeStamp(uploadTag)
                                                                    .setFileUrl(fileUrlX)
                                                                    .build();

                                                            // Positions follow the images inserted so far. With index 2
                                                            // and three valid images, they land at 3, 4 and 5.
                                                            addSucai(index + (++state.insertedCount), data);

                                                            String urlKey = fileUrlX.getRelativeUrl();
                                                            String urlPath = BitmapCacheManager.toAbsolutePath(fileUrlX.getRelativeUrl());
                                                            BitmapCacheManager.getInstance().getBitmap2(0, urlPath, true
                                                                    , urlKey, 0
                                                                    , -2147483647, true
                                                                    , new BitmapCacheManager.GotBitmapListener() {
                                                                        @Override
                                                                        public void onGotBitmapOnThread(long tag, boolean succ, int retCode, String url, String path, Bitmap bitmap) {
                                                                        }
                                                                    });
                                                        }
                                                    }));

                                                    Logger.debug(TAG, "handleImportLocal()", state.successCount, imageItems.size(), fileUrl.getId(), fileUrl.getRelativeUrl());

                                                    // Until every selected image has been counted, only
                                                    // this image is inserted.
                                                    if (state.successCount < imageItems.size()) {
                                                        Logger.d(TAG, "handleImportLocal() doing", state.successCount);
                                                        return;
                                                    }

                                                    Logger.d(TAG, "handleImportLocal() end");
                                                    for (String path : state.paths) {
                                                        Logger.debug(TAG, "handleImportLocal()", path);
                                                    }

                                                    if (imageItems.size() != state.successCount) {
                                                        int failCount = imageItems.size() - state.successCount;
                                                        ToastUtil.showError(context, failCount + "张图片导入失败，请重新导入");
                                                    }

                                                    dismissUploadDialog();

                                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // Position of the remaining text is after all
                                                            // inserted images: with index 2 and three inserted
                                                            // images it becomes 2 + 3 + 1 = 6.
                                                            String remain = splitTextAt(index);
                                                            addSucaiText(index + state.insertedCount + 1, remain);

                                                            updateEditTextHeights();
                                                        }
                                                    }));
                                                }
                                            });
                                }
                            }
                        });
            }
        }
    }

    /**
     * Ends an import once every selected image is counted: closes the upload dialog and moves the
     * text after the caret into a new text item after the inserted images.
     */
    private void finishImportIfDone(final UploadState state, int total, final int index) {
        // Returns early while images are still pending or after the dialog was cancelled. It
        // covers the load-failure and upload-failure paths, where no image is inserted.
        if (state.successCount < total || !uploadDialog.isShowing()) {
            return;
        }
        dismissUploadDialog();
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                String remain = splitTextAt(index);
                addSucaiText(index + state.insertedCount + 1, remain);
                updateEditTextHeights();
            }
        }));
    }

    /**
     * 根据路径导入图片
     */
    private void importLocalPaths(final ArrayList<String> paths) {
        // Imports captured photos by file path with the same save, upload and insert steps as
        // importLocalImages. Each image is inserted at index plus the current finished count, so
        // with index 2 the first finished upload lands at 3.
        Logger.d(TAG, "handleImportLocal()");

        showUploadingDialog("共" + paths.size() + "张，已上传" + 0 + "张");

        final UploadState state = new UploadState();

        synchronized (state) {

            Logger.d(TAG, "handleImportLocal() start");
            state.successCount = 0;
            state.paths.clear();
            state.fileUrls.clear();

            final int index = getInputPosition();
            for (int i = 0; i < paths.size(); i++) {
                final String path = paths.get(i);
                if (path == null) {
                    state.successCount++;
                    continue;
                }
                if (StringUtils.isBlank(path)) {
                    state.successCount++;
                    continue;
                }

                Logger.debug(TAG, "handleImportLocal()", path);

                if (!FileUtils.isFileExists(path)) {
                    state.successCount++;
                    continue;
                }

                BitmapCacheManager.getInstance().getBitmap2(0, path, false
                        , null, 1, Integer.MAX_VALUE
                        , true
                        , new BitmapCacheManager.GotBitmapListener() {
                            @Override
                            public void onGotBitmapOnThread(long tag, boolean succ, int retCode, String url, String path, Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }

                                synchronized (state) {
                                    // Same tag scheme as the album import: current time plus
                                    // finished count plus 0 to 99, shared by file name, upload
                                    // reply and client timestamp.
                                    final long uploadTag = System.currentTimeMillis() + state.successCount + (long) (Math.random() * 100) % 100;
                                    final String uploadPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, uploadTag + ".jpg");
                                    BitmapCacheManager.uploadBitmapPath2(uploadTag, uploadPath
                                            , new CommonEngine.UploadCallback() {
                                                @Override
                                                public void onUploaded(long tag, int retCode, int dataRetCode, String dataRetString, String id, String relativeUrl, String absoluteUrl, final KCore.KFileUrl fileUrl) {
                                                    // Replies with another tag and replies after cancel
                                                    // are ignored, as in the album import.
                                                    if (uploadTag != tag) {
                                                        Logger.debug(TAG, "handleImportLocal() 不是对应的加载");
                                                        return;
                                                    }

                                                    if (!uploadDialog.isShowing()) {
                                                        Logger.debug(TAG, "handleImportLocal() 已取消了对话框");
                                                        return;
                                                    }

                                                    state.successCount++;

                                                    state.types.add(4);
                                                    state.timestamps.add(uploadTag);
                                                    state.paths.add(uploadPath);
                                                    state.fileUrls.add(fileUrl);

                                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            uploadingInfoView.setMessage("共" + paths.size() + "张，已上传" + state.successCount + "张");

                                                            Logger.d(TAG, "handleImportLocal()", fileUrl);

                                                            KCore.KFileUrl fileUrlX = KCore.KFileUrl.newBuilder(fileUrl).build();

                                                            KModelCell.KResource data = KModelCell.KResource.newBuilder()
                                                                    .setType(KModelCell.EAttachType.EAT_Image)
                                                                    .setClientTimeStamp(uploadTag)
                                                                    .setFileUrl(fileUrlX)
                                                                    .build();

                                                            addSucai(index + state.successCount, data);

                                                            String urlKey = fileUrlX.getRelativeUrl();
                                                            String urlPath = BitmapCacheManager.toAbsolutePath(fileUrlX.getRelativeUrl());
                                                            BitmapCacheManager.getInstance().getBitmap2(0, urlPath, true
                                                                    , urlKey, 0
                                                                    , -2147483647, true
                                                                    , new BitmapCacheManager.GotBitmapListener() {
                                                                        @Override
                                                                        public void onGotBitmapOnThread(long tag, boolean succ, int retCode, String url, String path, Bitmap bitmap) {
                                                                        }
                                                                    });
                                                        }
                                                    }));

                                                    Logger.debug(TAG, "handleImportLocal()", state.successCount, paths.size(), fileUrl.getId(), fileUrl.getRelativeUrl());

                                                    if (state.successCount < paths.size()) {
                                                        Logger.d(TAG, "handleImportLocal() doing", state.successCount);
                                                        return;
                                                    }

                                                    Logger.d(TAG, "handleImportLocal() end");
                                                    for (String path : state.paths) {
                                                        Logger.debug(TAG, "handleImportLocal()", path);
                                                    }

                                                    if (paths.size() != state.successCount) {
                                                        int failCount = paths.size() - state.successCount;
                                                        ToastUtil.showError(context, failCount + "张图片导入失败，请重新导入");
                                                    }

                                                    dismissUploadDialog();

                                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            String remain = splitTextAt(index);
                                                            // The remaining text goes after the images, using
                                                            // the finished count as the number of inserted
                                                            // items.
                                                            addSucaiText(index + state.successCount + 1, remain);

                                                            updateEditTextHeights();
                                                        }
                                                    }));
                                                }
                                            });
                                }
                            }
                        });
            }
        }
    }

    /**
     * 处理系统相册结果
     */
    private void onSystemImageResult(int requestCode, int resultCode, Intent data) {
        // The album page reports its picks with result code 1004 and the "extra_result_items"
        // extra; other results are ignored.
        Logger.d(TAG, "handleZYJSystemImage()", requestCode, resultCode);

        if (1004 == resultCode && data != null) {
            ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getExtras().get("extra_result_items");
            importLocalImages(imageItems);
        }
    }

    /**
     * 返回处方
     */
    private void handleRecipelResult(int requestCode, int resultCode, Intent data) {
        // Inserts a picked prescription by its "select.recipel.type" extra. Types 1 and 2 and
        // records with drug items become text at the caret; a record with only images inserts
        // those images after the focused block, followed by a new text block holding the dose
        // count and the text that was after the caret.
        Logger.d(TAG, "handleZYJRecipel()", requestCode, resultCode);
        if (Activity.RESULT_OK == resultCode && data != null) {
            int type = data.getExtras().getInt("select.recipel.type");
            Logger.d(TAG, "handleZYJRecipel()", type);
            switch (type) {
                case 1:
                    KModelRecipel.KRecipelBook recipelBook =
                            (KModelRecipel.KRecipelBook) data.getExtras().get("KRecipelBook");
                    insertText(PriceFormatter.recipelBookToText(recipelBook));
                    break;

                case 3:
                    KModelRecipel.KRecipelRecord recipelRecord =
                            (KModelRecipel.KRecipelRecord) data.getExtras().get("KRecipelRecord");

                    if (recipelRecord.getDrugItemsList().size() != 0) {
                        String text = PriceFormatter.recipelRecordToText(recipelRecord);
                        insertText(text);
                    } else if (recipelRecord.getImgFilesList().size() != 0) {
                        final int index = getInputPosition();

                        for (int i = 0; i < recipelRecord.getImgFilesList().size(); i++) {
                            // Each image gets a time-based tag as its client timestamp, which
                            // isListChanged uses to tell items apart.
                            final long uploadTag = System.currentTimeMillis() + (long) (Math.random() * 100) % 100;

                            KModelCell.KResource imageResource = KModelCell.KResource.newBuilder()
                                    .setType(KModelCell.EAttachType.EAT_Image)
                                    .setClientTimeStamp(uploadTag)
                                    .setFileUrl(recipelRecord.getImgFilesList().get(i))
                                    .build();

                            // Images follow the focused block in order: at index 0, two images
                            // land at 1 and 2 and the remaining text at 3.
                            addSucai(index + i + 1, imageResource);
                        }

                        String remain = "剂数：" + recipelRecord.getDoseNum() + "<br>" + splitTextAt(index);
                        addSucaiText(index + recipelRecord.getImgFilesList().size()+1, remain);

                        updateEditTextHeights();
                    }

                    break;

                case 2:
                    KModelRecipel.KRecipel recipel =
                            (KModelRecipel.KRecipel) data.getExtras().get("KRecipel");
                    String text = PriceFormatter.recipelToText(recipel);
                    insertText(text);
                    break;
            }
        }
    }

    /**
     * 返回问诊单
     */
    private void handleInquiryResult(int requestCode, int resultCode, Intent data) {
        // Turns the picked inquiry into text and inserts it at the caret of the focused block.
        Logger.d(TAG, "handleZYJRecipel()", requestCode, resultCode);
        if (Activity.RESULT_OK == resultCode && data != null) {
            KModelInquiry.KInquiry inquiry =
                    (KModelInquiry.KInquiry) data.getExtras().get("KInquiry");
            String text = PriceFormatter.inquiryToText(inquiry);
            insertText(text);
        }
    }

    /**
     * 插入文字
     */
    private void insertText(String text) {
        // Captures the focused block's index now and inserts on the UI thread. With no focused
        // text block the index is 0, so the first item must be a text block for this to have an
        // editor.
        final int position = getInputPosition();
        Logger.d(TAG, "insertText()", position, text);
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                SuCaiEditShareItemView item = (SuCaiEditShareItemView) sucaiListView.getChildAt(position);
                KnifeText knifeText = item.getKnifeText();
                int start = knifeText.getSelectionStart();

                Editable editable = knifeText.getEditableText();
                // A negative selection or a caret at the end appends; otherwise the text goes in
                // at the caret.
                if (start < 0 || start >= editable.length()) {
                    editable.append(text);
                } else {
                    editable.insert(start, text);
                }
            }
        }));
    }

    /**
     * Adds a recording returned by the recorder: "v1" is its timestamp, "v2" the AMR file path and
     * "v3" the duration in seconds, stored as milliseconds (12 s becomes 12000). The file is
     * uploaded first; on failure the recording is only logged and not inserted.
     */
    private void handleRecordResult(Intent data) {
        Long timestamp = (Long) data.getExtras().get("v1");
        String amrFilePath = (String) data.getExtras().get("v2");
        int duration = (int) data.getExtras().get("v3");
        String showText = PriceFormatter.formatDuration(duration * 1000L, false);
        Logger.d(TAG, "handleRecord()", timestamp, amrFilePath, duration, showText);

        KCore.KFileUrl fileUrl = KCore.KFileUrl.newBuilder()
                .setAbsoluteUrl(amrFilePath)
                .build();

        final KModelCell.KResource item = KModelCell.KResource.newBuilder()
                .setType(KModelCell.EAttachType.EAT_Audio)
                .setFileUrl(fileUrl)
                .setDuration(duration * 1000)
                .setFileShow(showText)
                .setClientTimeStamp(timestamp)
                .build();

        CommonEngine.getInstance().uploadAmr(amrFilePath, new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long requestId, int retCode, int dataRetCode, String dataRetString, String id, String relativeUrl, String absoluteUrl, KCore.KFileUrl fileUrl) {
                if (retCode == 0 && dataRetCode == 0) {
                    Logger.d(TAG, "handleRecord() EAT_Audio"
                            , "id", id, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl
                    );

                    // The uploaded file URL replaces the local path so the saved record points at
                    // the server copy.
                    final KModelCell.KResource itemX = KModelCell.KResource.newBuilder(item)
                            .setFileUrl(fileUrl)
                            .build();

                    // The insert position is read when the upload finishes, so it follows
                    // whichever text block has focus at that moment.
                    final int position = getInputPosition();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The audio goes right after the focused block and the text after the
                            // caret goes right after the audio.
                            addSucai(position+1, itemX);

                            String remain = splitTextAt(position);
                            addSucaiText(position+1+1, remain);

                            updateEditTextHeights();
                        }
                    }));

                } else {
                    Logger.error(TAG, "handleRecord() EAT_Audio"
                            , "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                }
            }
        });
    }

    /**
     * Returns the index of the focused text block, or 0 when none has focus; if several report
     * focus, the last one wins.
     */
    private int getInputPosition() {
        Logger.d(TAG, "getInputPosition() 素材");

        int index = 0;
        int size = sucaiData.getList19().size();
        for (int i = 0; i < size; i++) {
            SuCaiEditShareItemView item = (SuCaiEditShareItemView) sucaiListView.getChildAt(i);
            KModelCell.KResource data = (KModelCell.KResource) item.getTag();
            if (data.getType() == KModelCell.EAttachType.EAT_Text) {
                if (item.isKnifeTextFocused()) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Splits the text block at position at its caret: the block keeps the part before the caret
     * and the part after is returned as HTML for the caller to insert. For "abcdef" with the caret
     * at 2 the block keeps "ab" and the HTML of "cdef" is returned; the caret is moved to the end
     * of the kept part.
     */
    private String splitTextAt(int position) {
        View view = sucaiListView.getChildAt(position);
        SuCaiEditShareItemView item = (SuCaiEditShareItemView) view;
        KnifeText knifeText = item.getKnifeText();
        int start = knifeText.getSelectionStart();
        CharSequence editStr1 = knifeText.getText().subSequence(0, start);
        CharSequence editStr2 = knifeText.getText().subSequence(start, knifeText.length());
        Logger.d(TAG, "insertSucai()", "editStr1", start, editStr1);
        Logger.d(TAG, "insertSucai()", "editStr2", editStr2);

        knifeText.setHtml(Html.toHtml(new SpannedString(editStr1)));
        knifeText.requestFocus();
        knifeText.setSelection(knifeText.getEditableText().length());
        return Html.toHtml(new SpannedString(editStr2));
    }

    /**
     * Gives a text block in last position a minimum of 80 dp and a height that fills its parent,
     * and shrinks every other text block to its content, so the empty area below the last block
     * remains tappable.
     */
    private void updateEditTextHeights() {
        Logger.d(TAG, "setEditTextHegiht()", sucaiData.getList19().size());
        int size = sucaiData.getList19().size();
        for (int i = 0; i < size; i++) {
            SuCaiEditShareItemView item = (SuCaiEditShareItemView) sucaiListView.getChildAt(i);
            KModelCell.KResource data = (KModelCell.KResource) item.getTag();
            if (data.getType() == KModelCell.EAttachType.EAT_Text) {
                KnifeText knifeText = item.getKnifeText();
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) knifeText.getLayoutParams();
                if (i == size - 1 || size == 1) {
                    knifeText.setMinHeight(ImageUtils2.dpToPx(context, 80.0F));
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                } else {
                    knifeText.setMinHeight(0);
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
                knifeText.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 16:
                handleRecipelResult(requestCode, resultCode, data);
                break;

            case 18:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    KModelCell.KResource deleteItem = (KModelCell.KResource) data.getExtras().get("KResource");
                    boolean isDelete = data.getExtras().getBoolean("v2");

                    // The full-screen page returns the resource and a "v2" flag; only a true flag
                    // removes that resource from the list.
                    if (isDelete) {
                        deleteSucai(deleteItem);
                    }
                }
                break;

            case 19:
                if (Activity.RESULT_OK == resultCode) {
                    // The edited image was written to editImageFile, set when the editor was
                    // launched; uploading it replaces the edited resource.
                    uploadAndAddImage(editingResource, editImageFile.getAbsolutePath());
                }
                break;

            case 24:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    handleRecordResult(data);
                }
                break;

            case 25:
                handleInquiryResult(requestCode, resultCode, data);
                break;

            case 26:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    handleNoteResult(data);
                }
                break;

            case 109:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    KModelCell.KPatient patient = (KModelCell.KPatient) data.getExtras().get("KPatient");
                    Logger.debug(TAG, "onActivityResult() patienter", patient.getId(), patient.getBirth());

                    // The picked patient is added to the relation and the case base is rebuilt.
                    // createCase reads the case from caseHeadView, so the new base is pushed into
                    // the header here.
                    KModelCell.KRelationId relationId =
                            KModelCell.KRelationId.newBuilder(caseInfo.getBase().getRelationId())
                            .setPatient(patient)
                            .build();

                    KModelCase.KCaseBase base = KModelCase.KCaseBase.newBuilder(caseInfo.getBase())
                            .setRelationId(relationId)
                            .build();

                    caseInfo = KModelCase.KCase.newBuilder(caseInfo)
                            .setBase(base)
                            .build();

                    setCaseBase(caseInfo.getBase());
                }
                break;

            case 112:
                onSystemImageResult(requestCode, resultCode, data);
                break;

            case 113:
                handleTakePictureResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The camera page returns three lists of types, timestamps and file paths; only the file paths
     * are imported, and a missing result intent does nothing.
     */
    private void handleTakePictureResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        ArrayList<Integer> types = (ArrayList<Integer>) data.getExtras()
                .getSerializable("take.note.type.list");
        ArrayList<Long> timestamps = (ArrayList<Long>) data.getExtras()
                .getSerializable("take.note.timestamp.list");
        ArrayList<String> filePathList = (ArrayList<String>) data.getExtras()
                .getSerializable("take.note.filepath.list");
        Logger.d(TAG, "handleActivityResultTakePicture()", types.size());
        for (String path : filePathList) {
            Logger.debug(TAG, "handleActivityResultTakePicture()", path);
        }

        importLocalPaths(filePathList);
    }

    /**
     * Closes the latest loading dialog; callers run only after one of the save, delete or upload
     * steps has created it.
     */
    private void dismissSaveDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Uploads the edited image on a pool thread. On success the local file is deleted, the
     * resource in sucaiData is replaced by one carrying the uploaded file as its mark, the same
     * item view is rebound to the new resource so later clicks and deletes use it, and the bitmap
     * is requested into the cache. Failure closes the dialog and shows the return codes.
     */
    private void uploadAndAddImage(final KModelCell.KResource item, final String filePath) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在保存图片");
        loadingDialog.show();

        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                BitmapCacheManager.uploadBitmapPath2(0, filePath,
                        new CommonEngine.UploadCallback() {
                            @Override
                            public void onUploaded(long requestId, int retCode, int dataRetCode, String dataRetString, String id, String relativeUrl, String absoluteUrl, final KCore.KFileUrl fileUrl) {
                                if (retCode == 0 && dataRetCode == 0 && fileUrl != null) {
                                    FileUtils.deleteFile(filePath);

                                    dismissSaveDialog();

                                    ThreadPool.getInstance().runInUiThread(
                                            new ThreadPool.TPRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final KModelCell.KResource newItem = KModelCell.KResource.newBuilder(item)
                                                            .setFileUrlMark(fileUrl)
                                                            .build();

                                                    sucaiData.replace(newItem);

                                                    editingItemView.setImageClickListener(viewFullScreenListener, newItem);
                                                    editingItemView.setPictureDeleteListener(deleteImageListener, newItem);
                                                    editingItemView.setApplyImageListener(imageClickListener, newItem);
                                                    editingItemView.setData2(newItem
                                                            , 2
                                                            , 1
                                                            , true);

                                                    String urlKey = fileUrl.getRelativeUrl();
                                                    String urlPath = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
                                                    BitmapCacheManager.getInstance().getBitmap2(0, urlPath, true
                                                            , urlKey, 0
                                                            , -2147483647, true
                                                            , new BitmapCacheManager.GotBitmapListener() {
                                                                @Override
                                                                public void onGotBitmapOnThread(long tag, boolean succ, int retCode, String url, String path, Bitmap bitmap) {
                                                                }
                                                            });
                                                }
                                            }));
                                } else {
                                    dismissSaveDialog();
                                    ToastUtil.show(context, "图片上传失败(" + retCode + "," + dataRetCode + "," + dataRetString + ")");
                                    Logger.error(TAG, "onUploaded()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                                }
                            }
                        });
            }
        }));
    }

    /**
     * Inserts the notes picked in the selector after the focused block, each followed by a new
     * text block. At position 0 with two notes, they land at 1 and 3 with text at 2 and 4; the
     * first split moves the caret to the end of the block, so only the first new text block
     * receives the text that was after the caret and later ones get the empty remainder.
     */
    private void handleNoteResult(Intent data) {
        boolean mark = data.getExtras().getBoolean("mark");
        ArrayList<KModelCell.KResource> list = (ArrayList<KModelCell.KResource>) data.getExtras().get("KResourceList");
        if (list == null || list.size() <= 0) {
            return;
        }

        Logger.debug(TAG, "handleNote())"
                , mark
                , list.size()
        );

        int position = getInputPosition();

        for (int i = 0; i < list.size(); i++) {
            KModelCell.KResource item = list.get(i);
            if (item != null) {
                addSucai(position + 1 + i * 2, item);

                String remain = splitTextAt(position);
                addSucaiText(position + 1 + i * 2 + 1, remain);
            }
        }
    }

    /**
     * Limits the total of images and audio to 16 and passes the remaining count to the selector as
     * "obj3": with 10 already present the selector may return 6 more.
     */
    private void openNoteSelector() {
        Intent intent = new Intent(context, SelectNoteActivity.class);

        int leftCount = 16 - countMediaSucai();
        if (leftCount <= 0) {
            ToastUtil.show(context, "最多只能选择16个素材");
            return;
        }

        Logger.d(TAG, "onClickAdd()", "leftCount", leftCount);

        intent.putExtra("obj1", false);
        intent.putExtra("obj2", true);
        intent.putExtra("obj3", leftCount);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 26);
    }

    /**
     * Counts only image and audio resources; text, prescriptions, cases and links do not count
     * towards the limit.
     */
    private int countMediaSucai() {
        int count = 0;
        for (KModelCell.KResource item : sucaiData.getList19()) {
            if (item.getType() == KModelCell.EAttachType.EAT_Image) {
                count++;
            } else if (item.getType() == KModelCell.EAttachType.EAT_Audio) {
                count++;
            }
        }

        return count;
    }

    private void setCaseBase(KModelCase.KCaseBase base) {
        caseHeadView.fillFromCase(base);
    }

    /**
     * Shows a progress dialog that back cannot close; its cancel button dismisses it, and upload
     * callbacks treat a dismissed dialog as cancellation.
     */
    private void showUploadingDialog(String text) {
        Logger.d(TAG, "showDialogUploading()");

        uploadDialog = new CommonDialog(context);
        uploadDialog.setTitleIcon(-1);

        uploadingInfoView = new UploadingInfoView(context);
        uploadingInfoView.setTitle("上传图片");
        uploadingInfoView.setMessage(text);

        uploadDialog.setContentView(uploadingInfoView);

        uploadDialog.setCancelable(false);
        uploadDialog.setButtonOne("取消上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUploadDialog();
            }
        });
        uploadDialog.show();
    }

    private void dismissUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    /**
     * Confirms removing one resource; delete removes it from the list and the view, cancel only
     * closes the dialog.
     */
    private void showDeleteTipsDialog(String text, final KModelCell.KResource deleteItem) {
        Logger.d(TAG, "showDeleteTipsDialog()");

        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(context);
        }

        deleteDialog.setTitleIcon(-1);
        deleteDialog.setMessage(text);
        deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();

                deleteSucai(deleteItem);
            }
        });
        deleteDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
            }
        });
        deleteDialog.show();
    }

    /**
     * Offers to leave without saving; abandoning finishes the activity without setting a result.
     */
    private void showAbandonDialog() {
        Logger.d(TAG, "showDeleteTipsDialog()");

        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(context);
        }

        deleteDialog.setTitleIcon(-1);
        deleteDialog.setMessage("放弃本次修改？");
        deleteDialog.setButtonTwo("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();

                getBaseActivity().finish();
            }
        });
        deleteDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
            }
        });
        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    //#以下是监听器相关##############################################################

    private SuCaiEditShareItemView.KnifeTextChangeListener textChangeListener
            = new SuCaiEditShareItemView.KnifeTextChangeListener() {
        @Override
        public void onTextChanged2(final KnifeText knifeText, CharSequence s, int start, int before, int count) {
            Logger.debug(TAG, "EditDiagnosePage", "onTextChanged()", start, before, count);

            if (boldCheckBox.isChecked()) {
                knifeText.applyBold(true, start, start + count);
            } else {
                knifeText.applyBold(false, start, start + count);
            }

            Logger.d(TAG, "onTextChanged()", knifeText.getHtmlText());
            KModelCell.KResource item = (KModelCell.KResource) knifeText.getTag();
            KModelCell.KResource newItem = KModelCell.KResource.newBuilder(item)
                    .setText(knifeText.getHtmlText())
                    .build();
            sucaiData.replace(newItem);
        }

        @Override
        public void onBeforeTextChanged(KnifeText knifeText, CharSequence s, int start, int count, int after) {
            Logger.debug(TAG, "EditDiagnosePage", "beforeTextChanged()");
        }

        @Override
        public void onAfterTextChanged(KnifeText knifeText, Editable editable) {
            Logger.debug(TAG, "EditDiagnosePage", "afterTextChanged()");
        }
    };

    /**
     * 退格键监听
     */
    private KnifeText.KeyListener backspaceListener = new KnifeText.KeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                KnifeText knifeText = (KnifeText) view;

                onBackspace(knifeText);
            }
            return false;
        }
    };

    /**
     * 焦点变化时
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                currentKnifeText = (KnifeText) v;
            }
        }
    };

    /**
     * Prescription, prescription-book and prescription-record items share this listener; the
     * clicked view's tag holds the resource to delete.
     */
    private View.OnClickListener deleteRecipelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) v.getTag();
            showDeleteTipsDialog("删除此处方?", item);
        }
    };

    private View.OnClickListener deleteCaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) v.getTag();
            showDeleteTipsDialog("删除此医案?", item);
        }
    };

    private View.OnClickListener deleteRecordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) v.getTag();
            showDeleteTipsDialog("删除此录音?", item);
        }
    };

    private View.OnClickListener deleteImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) v.getTag();
            showDeleteTipsDialog("删除此图片?", item);
        }
    };

    /**
     * 去编辑图片
     */
    private SuCaiEditShareItemView.ApplyImageClickListener imageClickListener = new SuCaiEditShareItemView.ApplyImageClickListener() {
        @Override
        public void onImageClick(SuCaiEditShareItemView itemView, ImageView imageView) {
            if (imageView.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) imageView.getTag();
            editingResource = item;
            editingItemView = itemView;

            KCore.KFileUrl fileUrl = PriceFormatter.getFileUrl(item);
            String fileKey = fileUrl.getRelativeUrl();
            String filePath = BitmapCacheManager.toAbsolutePath(fileUrl.getRelativeUrl());
            editImageFile = new File(AppConfig.getToUploadImageDir(), System.currentTimeMillis() + ".jpg");

            String sourceFilePath = BitmapCacheManager.getInstance().getCachedFilePath(filePath, true, fileKey, 0);

            Intent intent = new Intent(context, IMGEditActivity.class);
            intent.putExtra("IMAGE_URI", Uri.parse("file://"+sourceFilePath));
            intent.putExtra("IMAGE_SAVE_PATH", editImageFile.getAbsolutePath());
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 19);
        }
    };

    /**
     * 视频素材删除
     */
    private View.OnClickListener deleteVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) v.getTag();
            showDeleteTipsDialog("删除此视频?", item);
        }
    };

    /**
     * 音频素材删除
     */
    private View.OnClickListener deleteAudioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) v.getTag();
            showDeleteTipsDialog("删除此音频?", item);
        }
    };

    /**
     * 资源被点击后
     */
    private View.OnClickListener viewFullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            KModelCell.KResource item = (KModelCell.KResource) v.getTag();

            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("fs.vt", 2);
            intent.putExtra("KResourceList", sucaiData.getList19());
            intent.putExtra("KResource", item);
            intent.putExtra("v1", true);
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 18);
        }
    };

    //#以上是监听器相关##############################################################


    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        boolean modified = isModified();
        if (modified) {
            showAbandonDialog();
            return true;
        } else {
            return false;
        }
    }
}
