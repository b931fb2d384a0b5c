/*
 * Edits one half-day duty slot, morning or afternoon: whether it is open for appointments and its
 * begin and end times, and returns the edited slot to the calling activity. init reads the slot
 * from the activity's intent extras, builds the start and end time lists from string arrays, then
 * binds the views and sets up a two-column picker whose second column depends on the first. A
 * picker choice is written into the two time texts, and confirm reads the checkbox and those texts
 * back into a copy of the original slot. The order in init matters, because setupTimePicker needs
 * weekDuty and the filled lists.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cyviro.model.KModelBase;

import uilib.components.NTTextView;

import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.OptionsPicker;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ViewInflater;

public class UpdateAppointmentTimePage extends BasePage{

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
     * amStartTimes.get(i) pairs with amEndTimes.get(i), and the pm lists pair the same way; the
     * picker and selectAmTimes/selectPmTimes rely on that shared index.
     */
    private ArrayList<String> amStartTimes = new ArrayList<String>();
    private ArrayList<ArrayList<String>> amEndTimes = new ArrayList<ArrayList<String>>();
    private ArrayList<String> pmStartTimes = new ArrayList<String>();
    private ArrayList<ArrayList<String>> pmEndTimes = new ArrayList<ArrayList<String>>();
    /**
     * The slot being edited. Its getMTime chooses the am or pm lists; any other value leaves the
     * picker without options and the time texts unset.
     */
    private KModelBase.KWeekDuty weekDuty;
    private OptionsPicker timePicker;

    public UpdateAppointmentTimePage(Context context) {
        super(context, R.layout.dialog_scheduling_settings);
    }

    @Override
    public TitleBar createTitleBar() {
        return new TitleBar(context);
    }
    @Override
    public void init(Intent intent) {
        // The slot is read from the activity's own intent under "v0", not from the intent
        // parameter.
        weekDuty = (KModelBase.KWeekDuty) getBaseActivity().getIntent().getExtras().get("v0");
        super.init(intent);
        loadTimeOptions();
        initViews();
    }

    private void loadTimeOptions() {
        String[] amOptions = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.am_list);
        String[] pmOptions = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.pm_list);
        // Every start time except the last one is paired with all later times as possible end times
        for (int i = 0; i < amOptions.length - 1; i++) {
            ArrayList<String> tempList = new ArrayList<>();
            amStartTimes.add(amOptions[i]);
            // Example: options [a,b,c,d] give starts a,b,c with end lists [b,c,d], [c,d], [d], so
            // no end list is empty. addAll copies the fixed-size asList view into a separate list
            // for each start. An array of length 0 or 1 gives no starts at all.
            List listTemp = Arrays.asList(amOptions);
            tempList.addAll(listTemp.subList(i + 1, amOptions.length));
            amEndTimes.add(tempList);
        }
        for (int i = 0; i < pmOptions.length - 1; i++) {
            ArrayList<String> tempList = new ArrayList<>();
            pmStartTimes.add(pmOptions[i]);
            List listTemp = Arrays.asList(pmOptions);
            tempList.addAll(listTemp.subList(i + 1, pmOptions.length));
            pmEndTimes.add(tempList);
        }
    }

    private void initViews() {
        // Binding must happen before setupTimePicker, which writes to the bound views.
        ButterKnife.bind(this, view);
        setupTimePicker();
        mCheckBoxOpenAppointment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked means a rest day, so the times turn gray.
                updateTextColor(!isChecked);
            }
        });
    }
    private void setupTimePicker() {
        timePicker = new OptionsPicker.OptionsPickerBuilder(context, null, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                if (weekDuty.getMTime() == KModelBase.KMTime.KMT_AM) {
                    mNTTextViewStartTime.setText(amStartTimes.get(option1));
                    mNTTextViewEndTime.setText(amEndTimes.get(option1).get(option2));
                } else if (weekDuty.getMTime() == KModelBase.KMTime.KMT_PM) {
                    mNTTextViewStartTime.setText(pmStartTimes.get(option1));
                    mNTTextViewEndTime.setText(pmEndTimes.get(option1).get(option2));
                }
            }
        }).setMode(2).build();

        if (weekDuty.getMTime() == KModelBase.KMTime.KMT_AM) {
            timePicker.setOptions(amStartTimes, amEndTimes);
            // An empty stored time falls back to a default text. The picker is then preselected
            // only if both texts match list entries exactly.
            if (StringUtils.isEmpty(weekDuty.getBeginTime())) {
                mNTTextViewStartTime.setText("08:00");
            } else {
                mNTTextViewStartTime.setText(weekDuty.getBeginTime());
            }
            if (StringUtils.isEmpty(weekDuty.getEndTime())) {
                mNTTextViewEndTime.setText("12:00");
            } else {
                mNTTextViewEndTime.setText(weekDuty.getEndTime());
            }
            selectAmTimes();
        } else if (weekDuty.getMTime() == KModelBase.KMTime.KMT_PM) {
            timePicker.setOptions(pmStartTimes, pmEndTimes);
            if (StringUtils.isEmpty(weekDuty.getBeginTime())) {
                mNTTextViewStartTime.setText("12:00");
            } else {
                mNTTextViewStartTime.setText(weekDuty.getBeginTime());
            }
            if (StringUtils.isEmpty(weekDuty.getEndTime())) {
                mNTTextViewEndTime.setText("18:00");
            } else {
                mNTTextViewEndTime.setText(weekDuty.getEndTime());
            }
            selectPmTimes();
        }
        // Checked means open, the inverse of rest. The change listener is registered only after
        // this method returns, so the initial colors are set by the explicit call below.
        mCheckBoxOpenAppointment.setChecked(!weekDuty.getRest());
        updateTextColor(weekDuty.getRest());
    }

    private void selectAmTimes() {
        int option1 = amStartTimes.indexOf(mNTTextViewStartTime.getText().toString());
        if (option1 == -1) {
            return;
        }
        // End lists are offset by the start index. Example: start at option 1 and end at array
        // position 3 give option2 = 3 - 1 - 1 = 1. A text not found in the list leaves the picker
        // on its default selection.
        int option2 = amEndTimes.get(option1).indexOf(mNTTextViewEndTime.getText().toString());
        if (option2 == -1) {
            return;
        }
        timePicker.setSelectedOptions(option1, option2);
    }
    private void selectPmTimes() {
        int option1 = pmStartTimes.indexOf(mNTTextViewStartTime.getText().toString());
        if (option1 == -1) {
            return;
        }
        int option2 = pmEndTimes.get(option1).indexOf(mNTTextViewEndTime.getText().toString());
        if (option2 == -1) {
            return;
        }
        timePicker.setSelectedOptions(option1, option2);
    }

    // Grays out the time texts while the day is marked as rest
    private void updateTextColor(boolean disabled) {
        if (!disabled) {
            mNTTextViewStartTime.setTextColor(SkinManager.getInstance().getColor(R.color.black_low_value));
            mNTTextViewEndTime.setTextColor(SkinManager.getInstance().getColor(R.color.black_low_value));
        } else {
            mNTTextViewStartTime.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
            mNTTextViewEndTime.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({ R.id.tv_start_time, R.id.tv_end_time, R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                if (timePicker != null) {
                    // Opening the picker from either time also checks the box, making the slot
                    // open; the change listener then recolors the texts.
                    timePicker.show(mNTTextViewStartTime);
                    mCheckBoxOpenAppointment.setChecked(true);
                }
                break;

            case R.id.tv_end_time:
                if (timePicker != null) {
                    timePicker.show(mNTTextViewEndTime);
                    mCheckBoxOpenAppointment.setChecked(true);
                }
                break;

            case R.id.tv_cancel:
                // Finishing without setResult leaves the caller with the default canceled result.
                getBaseActivity().finish();
                break;

            case R.id.tv_confirm:
                Intent intent = new Intent();
                // The edited slot is returned under "v1".
                intent.putExtra("v1", buildWeekDuty());
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;
        }
    }

    private KModelBase.KWeekDuty buildWeekDuty() {
        boolean rest = !mCheckBoxOpenAppointment.isChecked();
        String startTime = mNTTextViewStartTime.getText().toString();
        String endTime = mNTTextViewEndTime.getText().toString();
        // Building from the original slot keeps its other fields and overrides only rest and the
        // two times; the times are saved even when the slot is marked as rest.
        KModelBase.KWeekDuty w = KModelBase.KWeekDuty.newBuilder(weekDuty)
                .setRest(rest)
                .setBeginTime(startTime)
                .setEndTime(endTime)
                .build();
        return w;
    }
}
