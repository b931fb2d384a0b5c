/*
 * Screen for creating or editing one special-day entry: its date, a morning or afternoon slot, a
 * rest or working flag, and start and end times. init takes the entry from the launching intent or
 * builds a default, fills the start/end time lists, binds the views and builds a date picker and a
 * two-level time picker. After that, the views together with isAm hold the working state. Clicks
 * open the pickers or the slot menu, and confirm rebuilds an entry from the views and returns it
 * with the request index as the activity result.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import cyviro.model.KModelBase;

import uilib.components.NTTextView;

import unnamed.AlertDialogs;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.DateUtil;
import unnamed.BaseTitleBar;
import unnamed.OptionsPicker;
import unnamed.TitleBar;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class AddSpeciallyDayPage extends BasePage {

    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;
    @BindView(R.id.ll_day)
    LinearLayout mLinearLayoutDay;
    @BindView(R.id.tv_day)
    NTTextView mNTTextViewDay;
    @BindView(R.id.ll_m)
    LinearLayout mLinearLayoutM;
    @BindView(R.id.tv_m)
    NTTextView mNTTextViewM;
    @BindView(R.id.cb_open_appointment)
    CheckBox mCheckBoxOpenAppointment;
    @BindView(R.id.tv_start_time)
    NTTextView mNTTextViewStartTime;
    @BindView(R.id.tv_end_time)
    NTTextView mNTTextViewEndTime;
    @BindView(R.id.tv_cancel)
    NTTextView mNTTextViewCancel;
    @BindView(R.id.tv_confirm)
    NTTextView mNTTextViewConfirm;

    /**
     * Entry being edited, or a default built in init when none was passed; it is only read while
     * the views are set up.
     */
    private KModelBase.KSpecialDay specialDay;
    /**
     * Read from extra "v1" and sent back under the same key when the user confirms.
     */
    private long requestIndex;
    /**
     * Day of the entry in milliseconds; it serves only as the date picker's initial selection.
     */
    private long dayMillis;

    private OptionsPicker datePicker;
    private OptionsPicker timePicker;

    /**
     * Says which pair of lists timePicker currently holds. The selection callback and
     * buildSpecialDay both read it, so it must change together with setPicker.
     */
    private boolean isAm = true;

    /**
     * For n strings in a resource array, these hold n-1 start times and, at the same index, the
     * list of end times that follow that start.
     */
    private ArrayList<String> amStartTimes = new ArrayList<>();
    private ArrayList<ArrayList<String>> amEndTimes = new ArrayList<>();
    private ArrayList<String> pmStartTimes = new ArrayList<>();
    private ArrayList<ArrayList<String>> pmEndTimes = new ArrayList<>();

    public AddSpeciallyDayPage(Context context) {
        super(context, R.layout.dialog_specially_day);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    public void init(Intent intent) {
        // Extras come from the activity's own intent, not the intent parameter; a missing "v0"
        // means a new entry.
        specialDay = (KModelBase.KSpecialDay) getBaseActivity().getIntent().getExtras().get("v0");
        requestIndex = getBaseActivity().getIntent().getExtras().getInt("v1");

        if(specialDay==null) {
            //新增
            dayMillis = System.currentTimeMillis();
            // A new entry defaults to a rest day dated today, in the morning slot, from 08:00 to
            // 12:00.
            specialDay =
                    KModelBase.KSpecialDay.newBuilder()
                            .setRest(true)
                            .setDay(DateUtil.formatTime(dayMillis, "yyyy-MM-dd"))
                            .setBeginTime("08:00")
                            .setEndTime("12:00")
                            .setMTime(KModelBase.KMTime.KMT_AM)
                            .build();
        }else{
            //编辑
            dayMillis = DateUtil.parseDate(specialDay.getDay(), "yyyy-MM-dd").getTime();
        }
        // Any value other than KMT_PM, including KMT_NONE, leaves the page in morning mode.
        if(specialDay.getMTime()==KModelBase.KMTime.KMT_PM){
            isAm=false;
        }
        super.init(intent);
        // The lists must be filled before initViews, because initTimePicker loads them into the
        // picker and looks up the saved times in them.
        initTimeLists();
        initViews();
    }

    // Each start time is paired with the list of all later times as possible end times
    private void initTimeLists(){
        // Example: for an array A, B, C, D the starts are A, B, C and the end lists are [B, C, D],
        // [C, D] and [D]. The last entry is never a start, so every end comes after its start in
        // array order. An array with one entry or none leaves both lists empty.
        String[] am_list = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.am_list);
        String[] pm_list = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.pm_list);

        for(int i = 0; i < am_list.length-1; i++){
            ArrayList<String> mEndTime = new ArrayList<>();
            amStartTimes.add(am_list[i]);
            // subList is a view over the array; addAll copies its items into a new list for each
            // start.
            mEndTime.addAll(Arrays.asList(am_list).subList(i + 1, am_list.length));
            amEndTimes.add(mEndTime);
        }

        for(int i = 0; i < pm_list.length-1; i++){
            ArrayList<String> mEndTime = new ArrayList<>();
            pmStartTimes.add(pm_list[i]);
            mEndTime.addAll(Arrays.asList(pm_list).subList(i + 1, pm_list.length));
            pmEndTimes.add(mEndTime);
        }
    }

    private void initViews(){
        // Binding must happen before the picker setup below, because that setup writes to the
        // bound text views and the checkbox.
        ButterKnife.bind(this, view);

        initDatePicker();
        initTimePicker();

        // The listener is attached after initTimePicker, so the initial setChecked there does not
        // reach it. A checked box means a working day, hence the negation.
        mCheckBoxOpenAppointment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRestState(!isChecked);
            }
        });
    }

    private void initDatePicker(){
        // The date picker opens on the entry's own day.
        Calendar c_start = Calendar.getInstance();
        c_start.setTime(new Date(dayMillis));

        //时间选择器
        Calendar c = Calendar.getInstance();
        // Only the date fields are set, so the start of the range keeps the current time of day.
        c.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DATE));
        Calendar c2 = Calendar.getInstance();
        // Day 0 rolls back to the last day of the previous month. In March (month 2), set(y, 4, 0)
        // gives 30 April, the end of next month. In November or December, set(y + 1, month - 10, 0)
        // gives the end of next month in the same way.
        if(c.get(Calendar.MONTH)<10) {
            c2.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 2, 0);
        }else{
            c2.set(c.get(Calendar.YEAR)+1, c.get(Calendar.MONTH) - 10, 0);
        }
        // The callback only updates the day text. buildSpecialDay later reads that text, so the
        // chosen date reaches the result only through this view.
        datePicker = new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                mNTTextViewDay.setText(DateUtil.formatTime(date.getTime(), "yyyy-MM-dd"));
            }
        }, null).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setCyclic(false)
                .setDividerColor(0xFF444444)
                .setContentTextSize(21)
                .setDate(c_start)
                .setRangeDate(c, c2)
                .setDecorView((ViewGroup) null)
                .setPickerMode(1)
                .build();
    }

    private void initTimePicker(){
        // The start and end time views both open this one picker, and each selection sets both
        // texts at once.
        timePicker =
                new OptionsPicker.OptionsPickerBuilder(AddSpeciallyDayPage.this.context, null, new OptionsPicker.OnOptionsSelectListener(){
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 indexes the start list and options2 the end list that belongs
                        // to that start, within whichever set isAm says is loaded.
                        if (isAm) {
                            mNTTextViewStartTime.setText(amStartTimes.get(options1));
                            mNTTextViewEndTime.setText(amEndTimes.get(options1).get(options2));
                        } else {
                            mNTTextViewStartTime.setText(pmStartTimes.get(options1));
                            mNTTextViewEndTime.setText(pmEndTimes.get(options1).get(options2));
                        }
                    }
                }).setPickerMode(2).build();

        // Loads the lists for the entry's slot and shows its saved times. It then preselects those
        // times in the picker, but only when both are found in the lists.
        if(isAm) {
            timePicker.setPicker(amStartTimes, amEndTimes);
            mNTTextViewStartTime.setText(specialDay.getBeginTime());
            mNTTextViewEndTime.setText(specialDay.getEndTime());
            selectAmTimes();
            mNTTextViewM.setText("上午");
        } else {
            timePicker.setPicker(pmStartTimes, pmEndTimes);
            mNTTextViewStartTime.setText(specialDay.getBeginTime());
            mNTTextViewEndTime.setText(specialDay.getEndTime());
            selectPmTimes();
            mNTTextViewM.setText("下午");
        }
        // setChecked cannot reach updateRestState yet because the listener is attached later in
        // initViews, so the rest state is applied directly here.
        mCheckBoxOpenAppointment.setChecked(!specialDay.getRest());
        updateRestState(specialDay.getRest());
        mNTTextViewDay.setText(specialDay.getDay());
    }

    private void selectAmTimes(){
        // indexOf compares the displayed text with the list entries; if the start or the end is
        // missing, the picker keeps its default selection. Example: with starts A, B, C and shown
        // times B and D, index1 is 1, and index2 is 1 within [C, D].
        int index1 = amStartTimes.indexOf(mNTTextViewStartTime.getText().toString());

        if(index1!=-1){
            int index2 = amEndTimes.get(index1).indexOf(mNTTextViewEndTime.getText().toString());
            if(index2!=-1){
                timePicker.setSelectOptions(index1, index2);
            }
        }
    }

    private void selectPmTimes(){
        // Same lookup as selectAmTimes, done against the afternoon lists.
        int index1 = pmStartTimes.indexOf(mNTTextViewStartTime.getText().toString());

        if(index1!=-1){
            int index2 = pmEndTimes.get(index1).indexOf(mNTTextViewEndTime.getText().toString());
            if(index2!=-1){
                timePicker.setSelectOptions(index1, index2);
            }
        }
    }

    private void updateRestState(boolean isRest){
        // A working day gets one title and black time text. A rest day gets the other title and
        // gray time text, so its times look inactive.
        if(!isRest){
            mNTTextViewTitle.setText("特定工作日");
            mNTTextViewStartTime.setTextColor(SkinManager.getInstance().getColor(R.color.black_low_value));
            mNTTextViewEndTime.setTextColor(SkinManager.getInstance().getColor(R.color.black_low_value));
        }else{
            mNTTextViewTitle.setText("特定休息日");
            mNTTextViewStartTime.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
            mNTTextViewEndTime.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.ll_day, R.id.ll_m, R.id.tv_cancel, R.id.tv_confirm, R.id.tv_end_time, R.id.tv_start_time})
    public void onClick(View view) {
        // All six bound views come here and are told apart by id.
        switch (view.getId()) {
            case R.id.ll_day:
                if(datePicker!=null){
                    datePicker.show(mLinearLayoutDay);
                }
                break;
            case R.id.ll_m:
                // The chosen label is compared as text with mNTTextViewM, so these two labels must
                // match the strings set in initTimePicker.
                final String [] typeList = {"上午", "下午"};
                AlertDialogs.showRadioMenu(context, "请选择时间段", typeList,
                        new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String result) {
                                // Choosing the slot already shown leaves the current times
                                // untouched.
                                if(mNTTextViewM.getText().toString().equals(result)) {
                                    return;
                                }
                                if(result.equals("上午")){
                                    isAm=true;
                                    timePicker.setPicker(amStartTimes, amEndTimes);
                                    // The end list for start 0 has as many entries as the start
                                    // list, so size()-1 selects the first start together with its
                                    // last end.
                                    timePicker.setSelectOptions(0, amStartTimes.size()-1);
                                    mNTTextViewStartTime.setText("08:00");
                                    mNTTextViewEndTime.setText("12:00");
                                }else if(result.equals("下午")){
                                    isAm=false;
                                    timePicker.setPicker(pmStartTimes, pmEndTimes);
                                    timePicker.setSelectOptions(0, pmStartTimes.size()-1);
                                    mNTTextViewStartTime.setText("12:00");
                                    mNTTextViewEndTime.setText("18:00");
                                }
                                // The label is set last, so the early-return check above compares
                                // against the newly chosen slot the next time.
                                mNTTextViewM.setText(result);
                            }
                        }, null);
                break;
            case R.id.tv_cancel:
                // Finishing without setResult leaves the activity result as RESULT_CANCELED.
                getBaseActivity().finish();
                break;
            case R.id.tv_confirm:
                //点击完成，保存
                Intent response = new Intent();
                // The entry is rebuilt from the views rather than taken from specialDay, so the
                // returned entry is exactly what the screen shows.
                response.putExtra("v0", buildSpecialDay());
                response.putExtra("v1", requestIndex);
                getBaseActivity().setResult(Activity.RESULT_OK, response);
                getBaseActivity().finish();
                break;
            case R.id.tv_start_time:
                //选择开始时间
                if(timePicker!=null){
                    timePicker.show(mNTTextViewStartTime);
                    // Opening either time picker ticks the checkbox, and its listener then turns
                    // the day into a working day.
                    mCheckBoxOpenAppointment.setChecked(true);
                }
                break;
            case R.id.tv_end_time:
                //选择结束时间
                if(timePicker!=null){
                    timePicker.show(mNTTextViewEndTime);
                    mCheckBoxOpenAppointment.setChecked(true);
                }
                break;
        }
    }

    private KModelBase.KSpecialDay buildSpecialDay(){
        String day = mNTTextViewDay.getText().toString();
        // KMT_NONE never survives, because one of the two branches always replaces it.
        KModelBase.KMTime mtime = KModelBase.KMTime.KMT_NONE;
        if(isAm){
            mtime = KModelBase.KMTime.KMT_AM;
        }else{
            mtime = KModelBase.KMTime.KMT_PM;
        }
        // An unchecked box means a rest day, the inverse of how the box was set from getRest in
        // initTimePicker.
        boolean rest = !mCheckBoxOpenAppointment.isChecked();
        String beginTime = mNTTextViewStartTime.getText().toString();
        String endTime = mNTTextViewEndTime.getText().toString();

        KModelBase.KSpecialDay modelSpecialDay =
                KModelBase.KSpecialDay.newBuilder()
                        .setDay(day)
                        .setMTime(mtime)
                        .setRest(rest)
                        .setBeginTime(beginTime)
                        .setEndTime(endTime)
                        .build();
        return modelSpecialDay;
    }

}
