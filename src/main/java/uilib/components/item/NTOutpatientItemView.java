/*
 * Shows one outpatient visit entry with its place, address, booking way and visit time, plus edit,
 * delete and move-up buttons that act on a list the caller owns. setData4 stores that list, this
 * row's entry, its position and a change listener, then binds the texts and wires the buttons.
 * Delete and move-up send a request through NetworkEngine. On a successful reply they change the
 * shared list in place and hand it to the listener. Edit opens another screen with the entry.
 * Move-up reorders the list before its request and restores the old order on any failure.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.components.NTTextView;

import unnamed.ActivityUtil2;
import unnamed.CommonDialog;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

/**
 * 出诊信息的列表项视图
 */

public class NTOutpatientItemView extends LinearLayout implements View.OnClickListener {

    private NTTextView placeTextView;
    private NTTextView addressTextView;
    private NTTextView bookWayTextView;
    private NTTextView visitTimeTextView;
    private ImageView editButton,deleteButton,moveUpButton;
    private KModelBase.KOutpatient outpatient;//(出诊，外诊)信息
    /**
     * This is the caller's list object, not a copy, so removals and reorders made here show up in
     * the caller's list directly.
     */
    private ArrayList<KModelBase.KOutpatient> outpatients;
    /**
     * Index of outpatient within outpatients. Position 0 disables move-up, and moveUp inserts the
     * entry at this index minus one.
     */
    private int position;

    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
    private static final String TAG = "NTOutpatientItemView";

    /**
     * 出诊信息改变的观察者
     */
    private ListChangeListener listChangeListener;

    /**
     * 出诊信息改变时通知已出诊列表有改变的listener
     */
    public interface ListChangeListener{
        /**
         * Receives the same list object after a successful delete or move-up.
         */
        void onListChanged(ArrayList<KModelBase.KOutpatient> list);
    }

    public NTOutpatientItemView(Context context) {
        super(context);
        initViews(context);
    }

    public NTOutpatientItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean b = super.dispatchTouchEvent(e);
        Logger.info("CheckClick", "NTOutpatientItemView dispatchTouchEvent", b, PriceFormatter.actionToString(e.getAction()));
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean b = super.onTouchEvent(e);
        Logger.info("CheckClick", "NTOutpatientItemView onTouchEvent", b, PriceFormatter.actionToString(e.getAction()));
        return b;
    }

    private void initViews(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(VERTICAL);

        LinearLayout patientRoot = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_list_item_outpatient_info,
                null);

        placeTextView = (NTTextView) patientRoot.findViewById(R.id.tv_outpatient);
        addressTextView = (NTTextView) patientRoot.findViewById(R.id.tv_detailed_address);
        bookWayTextView = (NTTextView) patientRoot
                .findViewById(R.id.tv_appointment_mode);
        visitTimeTextView = (NTTextView) patientRoot.findViewById(R.id.tv_visit_time);

        editButton = (ImageView) patientRoot.findViewById(R.id.iv_edit);
        deleteButton = (ImageView) patientRoot.findViewById(R.id.iv_delete);

        moveUpButton = (ImageView) patientRoot.findViewById(R.id.iv_move_up);

        LayoutParams patientParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        patientParams.gravity = Gravity.CENTER;
        addView(patientRoot, patientParams);
    }

    /**
     * Must run before any button click, because onClick and both requests read every field set
     * here, including the listener.
     */
    public void setData4(ArrayList<KModelBase.KOutpatient> data4OutpatientList,KModelBase.KOutpatient data2outpatient,
                         int position, ListChangeListener listChangeListener){
        Logger.debug(TAG,"setData()",position);
        this.outpatients = data4OutpatientList;
        this.outpatient = data2outpatient;
        this.position = position;
        this.listChangeListener = listChangeListener;
        bindOutpatientInfo();
        updateButtons();
    }


    /**
     * 更新按钮状态
     */
    private void updateButtons() {
        // Listeners are set again on every bind, so a reused row acts on the entry it now shows.
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The first row cannot move up. It gets the gray icon and no listener, so moveUp never
        // runs with index 0 and never inserts at -1.
        if(position == 0){
            moveUpButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_top_outpatient_gray));
            moveUpButton.setOnClickListener(null);
        }else{
            moveUpButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_top_outpatient));
            moveUpButton.setOnClickListener(this);
        }
    }

    /**
     * A null entry skips binding entirely. Otherwise each of the four texts falls back to an empty
     * string, so a reused row does not keep an old value.
     */
    private void bindOutpatientInfo() {
        if(outpatient == null){
            Logger.debug(TAG,"initWithPatient() item null");
            return;
        }
        // The nested place, address, booking way and visit time objects are chained without null
        // checks.
        String place = outpatient.getPlace().getPlace();
        if (!StringUtils.isEmpty(place)) {
            placeTextView.setText(place);
        } else {
            placeTextView.setText("");
        }
        String detailedAddress = outpatient.getAddress().getName();
        if (!StringUtils.isEmpty(detailedAddress)) {
            addressTextView.setText(detailedAddress);
        } else {
            addressTextView.setText("");
        }
        String appointmentWay = outpatient.getBookWay().getBookRemark();
        if (!StringUtils.isEmpty(appointmentWay)) {
            bookWayTextView.setText(appointmentWay);
        } else {
            bookWayTextView.setText("");
        }
        String visitTime = outpatient.getVisitTime().getTimeRemark();
        if (!StringUtils.isEmpty(visitTime)) {
            visitTimeTextView.setText(visitTime);
        } else {
            visitTimeTextView.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and each case matches one of the three buttons wired in
        // updateButtons.
        switch(v.getId()){
            case R.id.iv_edit:
                ActivityUtil2.openAddedOutpatientInfo(getContext(), 1,this.position,outpatient,2);
                break;
            case R.id.iv_delete:
                showDeleteDialog(outpatient);
                break;
            case R.id.iv_move_up:
                Logger.debug(TAG,"onClick()",position);
                moveUp(position,outpatient);
                break;
        }
    }

    private LoadingDialog progressDialog;

    private CommonDialog deleteDialog;


    /**
     * 显示删除出诊信息对话框
     * @param outpatient 要删除的出诊信息
     */
    private void showDeleteDialog(final KModelBase.KOutpatient outpatient) {
        Logger.debug(TAG,"showDeleteTipsDialog()");
        // The dialog is created once and reused. Its message and both buttons are set again on
        // every call, so the delete button acts on the outpatient passed this time.
        if(deleteDialog == null){
            deleteDialog = new CommonDialog(getContext());
        }
        // 对话框
        deleteDialog.setTitleIcon(-1);
        deleteDialog.setMessage("删除此门诊信息？");
        deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
                deleteOutpatient(outpatient);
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

    private void dismissDeleteDialog(){
        if(deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    private void dismissProgressDialog(){
        // progressDialog is assigned in deleteOutpatient before the request goes out, so it exists
        // when that request's callback calls this.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * 发送删除出诊信息的请求
     * @param outpatient 要删除的出诊(外诊)信息
     */
    private void deleteOutpatient(final KModelBase.KOutpatient outpatient) {
        // A new loading dialog is made for each delete and kept in the field so the callback can
        // dismiss it.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在删除...");
        progressDialog.show();

        KModelBase.KOutpatient.newBuilder(outpatient).build();
        // Only the entry's id is sent to the server.
        KModelMy.CSDelOutpatient csDelOutpatient = KModelMy.CSDelOutpatient.newBuilder().setOutpatientId(outpatient.getId()).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSDelOutpatient,csDelOutpatient,8,true,new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int error_code, int subcode, String error_reason, GeneratedMessage response) {

                // The loading dialog closes first, whatever the outcome.
                dismissProgressDialog();
                // Success needs a zero error code, a zero subcode, a reply and getSucc() true.
                // Only then is the entry removed and the listener told. Any other result leaves
                // the list unchanged and shows a toast, which includes the codes and reason when
                // the request itself failed.
                if(error_code == 0 && subcode == 0 && response != null){
                    KModelMy.SCDelOutpatient scDelOutpatient  = (KModelMy.SCDelOutpatient)response;
                    if(!scDelOutpatient.getSucc()){
                        Logger.info(TAG,"todelete() failed");
                        ToastUtil.show(getContext(),"删除失败，请重试");
                    }else{
                        Logger.info(TAG,"todelete() succeed");
                        ToastUtil.show(getContext(),"删除成功");
                        // remove(Object) drops the first element equal to this entry.
                        outpatients.remove(outpatient);
                        listChangeListener.onListChanged(outpatients);
                    }
                }else{
                    Logger.error(TAG,"todelete() failed");
                    ToastUtil.show(getContext(),"删除失败，请重试(" + error_code + "," + subcode + "," + error_reason + ")");
                }
            }
        });
    }


    /**
     * 将出诊信息上移一位并发送新的排序
     * @param index 当前位置
     * @param outpatient 要上移的出诊信息
     */
    private void moveUp(int index,KModelBase.KOutpatient outpatient){
        // The list is reordered before the request, and the full id order is sent. Example:
        // [A,B,C] with C at index 2 becomes [A,C,B] and sends A,C,B. A failure restores the old
        // order.
        final ArrayList<KModelBase.KOutpatient> oldOutpatients = new ArrayList<>(outpatients);
        // The snapshot taken just above is a separate list, so the rollback can restore the old
        // order even though outpatients itself is edited here.
        outpatients.remove(outpatient);
        outpatients.add(index - 1,outpatient);
        // Ids are collected in the new order, and the server gets the whole list, not just the two
        // entries that swapped.
        ArrayList<String> ids = new ArrayList<>();
        for(KModelBase.KOutpatient _outpatient:outpatients){
            ids.add(_outpatient.getId());
        }
        KModelMy.CSUpdateOutpatientOrder csUpdateOutpatientOrder = KModelMy.CSUpdateOutpatientOrder.newBuilder().addAllOutpatientIds(ids).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSUpdateOutpatientOrder,csUpdateOutpatientOrder,8,true,new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int error_code, int subcode, String error_reason, GeneratedMessage response) {
                // The listener is told only on success. Both failure paths put the old order back
                // without notifying it.
                if(error_code == 0 && subcode == 0 && response != null){
                    KModelMy.SCUpdateOutpatientOrder scUpdateOutpatientOrder  = (KModelMy.SCUpdateOutpatientOrder)response;
                    if(!scUpdateOutpatientOrder.getSucc()){
                        Logger.info(TAG,"toMoveUp() failed");
                        // Using clear and then addAll keeps the same list object the caller holds,
                        // rather than swapping in a new reference.
                        outpatients.clear();
                        outpatients.addAll(oldOutpatients);
                        ToastUtil.show(getContext(),"上移门诊信息失败，请重试");
                    }else{
                        Logger.info(TAG,"toDelete() succeed");
                        ToastUtil.show(getContext(),"成功上移门诊信息");
                        listChangeListener.onListChanged(outpatients);
                    }
                }else{
                    Logger.error(TAG,"toMoveUp() failed");
                    outpatients.clear();
                    outpatients.addAll(oldOutpatients);
                    ToastUtil.show(getContext(),"上移门诊信息失败，请重试(" + error_code + "," + subcode + "," + error_reason + ")");
                }
            }
        });
    }
}
