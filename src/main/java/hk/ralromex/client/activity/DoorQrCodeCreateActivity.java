/*
 * Form that creates a door-access QR code for a guest: a start date and time, a use time (the
 * length of validity, 01:00 by default), a unit and its doors, a guest name and a one-time flag.
 * startCalendar holds the chosen start; endCalendar holds start plus use time, and setUseTime
 * keeps that true by taking off the duration it last added before adding the new one. Changing the
 * start date or time resets both calendars to the start and calls resetUseTime, which reapplies
 * one hour. Unit and door arrays are indexed by the unit spinner position and read by
 * updateDoorSelection, which fills door_detail; the create button is enabled only while the guest
 * name and door_detail are both non-empty. Pressing it copies the form into string fields and runs
 * CreateQrCodeTask.
 */
package hk.ralromex.client.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import hk.ralromex.client.R;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.callbacks.DoorAccessChoiceListener;
import app.callbacks.DoorAccessConfirmListener;
import app.callbacks.DoorQrCodeCreatePopupTouchListener;
import app.callbacks.CreateQrCodeTask;
import app.callbacks.DoorQrCodeUnitTask;

import helper.LocaleHelper;

public class DoorQrCodeCreateActivity extends AppCompatActivity {

    public ImageView estate_bg;
    public ImageView estate_img;
    public Button btn_create;
    public TextView btn_start_date;
    public TextView btn_end_date;
    public TextView btn_start_time;
    public TextView btn_end_time;
    public TextView btn_use_time;
    public TextView door_detail;
    public EditText et_guestName;
    public Spinner qrcode_onetime;
    public Spinner qr_unit_spinner;

    public static DoorQrCodeCreateActivity instance;
    public LocaleHelper localePrefs;
    public String createResponse;
    public String unitResponse;
    public String detailResponse;
    /**
     * Empty until a time is picked in the start time dialog; the start time text is set separately
     * from the clock in onCreate.
     */
    public String startHour = "";
    public String startMinute = "";
    public String endHour;
    public String endMinute;
    public String useHour = "";
    public String useMinute = "";
    public String startYear;
    public String startMonth;
    public String startDay;
    public String endYear;
    public String endMonth;
    public String endDay;

    /**
     * Taken at onCreate from the same instant as endCalendar and used as the start date picker's
     * minimum, so days before today cannot be chosen.
     */
    public long minDateMillis;

    /**
     * The duration currently added to endCalendar; setUseTime subtracts it before adding a new
     * one, e.g. end 11:00 with 1:00 held, picking 2:30 goes 11:00 → 10:00 → 12:30.
     */
    public int lastHour = 0;
    public int lastMinute = 0;
    /**
     * The duration the use-time picker opens at; setUseTime updates it to the last applied value.
     */
    public int defaultHour = 1;
    public int defaultMinute = 0;
    /**
     * Two separate instances, so the end can run ahead of the start by the use time without moving
     * the start.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;

    public ProgressDialog progressDialog;
    public MaterialAlertDialogBuilder doorDialog;
    /**
     * One entry per unit, indexed by the unit spinner position; within a unit, the name, id and
     * checked arrays are read by the same door index, up to the length of the id array.
     */
    public ArrayList<String[]> door_name_ary;
    public ArrayList<String[]> door_id_ary;
    public ArrayList<boolean[]> door_checked_ary;
    public ArrayList<String> unitval_ary;
    public ArrayList<ArrayList<String>> door_list;
    public ArrayList<ArrayList<String>> door_id_list;
    public ArrayList<String> unitlabel_ary;
    public String guestName;
    public String startDateTime;
    public String endDateTime;
    public String isOnceTime;
    public String doorNamesStr;
    public String doorIdsStr;
    /**
     * Copies of the arrays for the selected unit, refreshed on every call of updateDoorSelection.
     */
    public String[] selected_door_names;
    public String[] selected_door_id;
    public boolean[] selected_door_checked;
    public int selected_unit;
    public String selected_unit_id;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(hk.ralromex.client.R.layout.activity_lock_doorqrcode_create);

        localePrefs.getUserId();
        localePrefs.getUserToken();
        localePrefs.getEstateId();
        localePrefs.getEstateName();
        localePrefs.getUserBlockId();
        localePrefs.getUserFloor();
        localePrefs.getUnitName();


        this.estate_bg = (ImageView) findViewById(R.id.estate_bg);
        Glide.with(instance).load(localePrefs.getEstateBg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estate_bg);
        this.estate_img = (ImageView) findViewById(R.id.estate_img);
        Glide.with(instance).load(localePrefs.getEstateLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estate_img);

        final LinearLayout btn_back = (LinearLayout)findViewById(R.id.door_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        door_detail = (TextView) findViewById(R.id.qrcode_door_detail);
        TextView tv_title = (TextView) findViewById(R.id.qr_create_title);
        tv_title.setPaintFlags(tv_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Read before startCalendar is made, so the end and the minimum date start at the same
        // instant.
        endCalendar = Calendar.getInstance();
        int currentYear = endCalendar.get(Calendar.YEAR);
        int currentMonth = endCalendar.get(Calendar.MONTH);
        int currentDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        minDateMillis = endCalendar.getTimeInMillis();

        startCalendar = Calendar.getInstance();
        startCalendar.get(Calendar.YEAR);
        startCalendar.get(Calendar.MONTH);
        startCalendar.get(Calendar.DAY_OF_MONTH);


        et_guestName = (EditText) findViewById(R.id.qrcode_quest_name);
        et_guestName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // Re-checks the create button on each keystroke, so clearing the name disables it
                // at once.
                updateCreateButton();
            }
        });

        // one time spinner
        qrcode_onetime = (Spinner) findViewById(R.id.qrcode_onetime_spinner);
        ArrayAdapter<CharSequence> adapter_onetime = ArrayAdapter.createFromResource(instance,
                R.array.one_time_array, android.R.layout.simple_spinner_item);
        adapter_onetime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qrcode_onetime.setAdapter(adapter_onetime);

        // unit spinner
        qr_unit_spinner = (Spinner) findViewById(R.id.qrcode_unit_spinner);
        qr_unit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position also indexes unitval_ary and the door arrays, so a new unit
                // rebuilds the door summary and may enable or disable create.
                selected_unit = position;
                updateDoorSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // start date button
        this.btn_start_date = (TextView) findViewById(R.id.qrcode_date_from);
        btn_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current start time is captured before the dialog opens, so picking a date
                // keeps the chosen hour and minute.
                int tmp_startYear = startCalendar.get(Calendar.YEAR);
                int tmp_startMonth = startCalendar.get(Calendar.MONTH);
                int tmp_startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                int tmp_startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                int tmp_startMinute = startCalendar.get(Calendar.MINUTE);
                DatePickerDialog startDatePickerDialog = new DatePickerDialog(instance, AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker picker, int year, int month, int day) {

                                startYear = String.format("%02d", year);
                                startMonth = String.format("%02d", month + 1);
                                startDay = String.format("%02d", day);
                                btn_start_date.setText(startYear + "/" + startMonth + "/" + startDay);
                                // Both calendars are set to the new start, so endCalendar no
                                // longer holds any duration; resetUseTime then zeroes lastHour and
                                // lastMinute to match and reapplies one hour.
                                startCalendar.set(year, month, day, tmp_startHour, tmp_startMinute);
                                endCalendar.set(year, month, day, tmp_startHour, tmp_startMinute);
                                resetUseTime(DoorQrCodeCreateActivity.this);
                            }
                        }, tmp_startYear, tmp_startMonth, tmp_startDay);
                // Limits the picker to the day onCreate ran on or later.
                startDatePickerDialog.getDatePicker().setMinDate(minDateMillis);
                startDatePickerDialog.show();
            }
        });

        // start time button
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        this.btn_start_time = (TextView) findViewById(R.id.qrcode_date_from_time);
        btn_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp_startYear = startCalendar.get(Calendar.YEAR);
                int tmp_startMonth = startCalendar.get(Calendar.MONTH);
                int tmp_startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                int tmp_startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                int tmp_startMinute = startCalendar.get(Calendar.MINUTE);
                TimePickerDialog startTimePickerDialog = new TimePickerDialog(instance, AlertDialog.THEME_HOLO_LIGHT,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minute) {
                                startHour = String.format("%02d", hour);
                                startMinute = String.format("%02d", minute);
                                btn_start_time.setText(startHour + ":" + startMinute);
                                // The date comes from the calendar captured when the dialog
                                // opened, so only the hour and minute change.
                                startCalendar.set(tmp_startYear, tmp_startMonth, tmp_startDay, hour, minute);
                                endCalendar.set(tmp_startYear, tmp_startMonth, tmp_startDay, hour, minute);
                                resetUseTime(DoorQrCodeCreateActivity.this);
                            }
                        }, tmp_startHour, tmp_startMinute, true);
                startTimePickerDialog.show();
            }
        });
        btn_start_time.setText(time.format("%k:%M"));

        // end date button
        btn_end_date = (TextView) findViewById(R.id.qrcode_date_to);

        // end time button
        this.btn_end_time = (TextView) findViewById(R.id.qrcode_date_to_time);
        // Replaced by start plus one hour when setUseTime runs at the end of onCreate.
        btn_end_time.setText(time.format("%k:%M"));

        // use time button
        this.btn_use_time = (TextView) findViewById(R.id.qrcode_date_use_time);
        // Matches the initial defaultHour 1 and defaultMinute 0.
        btn_use_time.setText("01:00");
            btn_use_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens at the duration last applied by setUseTime, or at 00:00
                    // right after resetUseTime's internal zeroing if setUseTime has not yet
                    // restored it.
                    int tmp_startHour = defaultHour;
                    int tmp_startMinute = defaultMinute;
                    TimeRangePickerDialog useTimePickerDialog = new TimeRangePickerDialog(instance, AlertDialog.THEME_HOLO_LIGHT,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker picker, int hour, int minute) {
                                    setUseTime(hour, minute);

                                }
                            }, tmp_startHour, tmp_startMinute, true);
                    // With the minimum at 0:01 and the maximum at 23:59, a use time of 00:00 is
                    // rejected and every other time is allowed.
                    useTimePickerDialog.minHour = 0;
                    useTimePickerDialog.minMinute = 1;
                    useTimePickerDialog.maxHour = 23;
                    useTimePickerDialog.maxMinute = 59;
                    useTimePickerDialog.show();
                }
            });

        // These locals only build the initial date text; the startYear, startMonth and startDay
        // fields stay unset until a date is picked.
        String startYear = String.format("%02d", currentYear);
        String startMonth = String.format("%02d", currentMonth + 1);
        String startDay = String.format("%02d", currentDay);
        btn_start_date.setText(startYear + "/" + startMonth + "/" + startDay);
        btn_end_date.setText(startYear + "/" + startMonth + "/" + startDay);

        // save button
        this.btn_create = (Button) findViewById(R.id.qrcode_create_btn);
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String progressMessage = MainActivity.instance.getString(R.string.lock_menu_qrcode_create_progress);
                progressDialog = ProgressDialog.show(instance, "", progressMessage, true);
                guestName = et_guestName.getText().toString();
                // The sent values are the displayed texts with slashes turned into dashes, e.g.
                // "yyyy/MM/dd HH:mm" becomes "yyyy-MM-dd HH:mm"; an untouched start time keeps the
                // %k form from onCreate.
                startDateTime = btn_start_date.getText() + " " + btn_start_time.getText();
                startDateTime = startDateTime.replace("/", "-");
                endDateTime = btn_end_date.getText() + " " + btn_end_time.getText();
                endDateTime = endDateTime.replace("/", "-");
                // getSelectedItemId on an ArrayAdapter is the position, so the second entry of
                // one_time_array sends "0" and every other choice sends "1".
                isOnceTime = "1";
                if (qrcode_onetime.getSelectedItemId() == 1)
                    isOnceTime = "0";
                // The unit id is looked up by the spinner position, so the unit task must have
                // filled unitval_ary before create is pressed.
                selected_unit_id = unitval_ary.get(selected_unit);
                // now get the door name
                updateDoorSelection();
                new CreateQrCodeTask(DoorQrCodeCreateActivity.this).execute();
            }
        });

        // Loads the units and doors; the unit spinner's selection later calls updateDoorSelection
        // using those arrays.
        new DoorQrCodeUnitTask(this).execute();

        // Gives the initial end: e.g. at 09:15 the end becomes 10:15 and lastHour becomes 1.
        setUseTime(defaultHour, defaultMinute);

    }

    /**
     * TimePickerDialog that keeps the picked time inside minHour:minMinute to maxHour:maxMinute;
     * the default bounds -1 and 100 allow any time until the caller sets them.
     */
    public class TimeRangePickerDialog extends TimePickerDialog {

        public int minHour = -1, minMinute = -1, maxHour = 100, maxMinute = 100;
        public int pickedHour, pickedMinute;

        public TimeRangePickerDialog(Context context, int theme, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, theme, callBack, hourOfDay, minute, is24HourView);
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            super.onTimeChanged(view, hourOfDay, minute);
            boolean isValidTime = true;

            // Nudges 00:00 to 00:01, so the use time cannot be zero.
            if (hourOfDay == 0 && minute == 0)
                view.setMinute(1);

            // Invalid when the hour is below minHour, when the hour equals minHour with minute
            // below minMinute, or otherwise when the hour equals maxHour with minute above
            // maxMinute; e.g. with bounds 0:01–23:59, 0:00 fails and 23:59 passes.
            if (hourOfDay < minHour || (hourOfDay == minHour ? minute < minMinute : hourOfDay == maxHour && minute > maxMinute))
                isValidTime = false;

            if (isValidTime) {
                pickedHour = hourOfDay;
                pickedMinute = minute;
            } else {
                // Moves the wheels back to the last valid time; before any valid time was seen
                // this is 0:00.
                this.updateTime(pickedHour, pickedMinute);
            }
            // Runs on every wheel change, so the end fields follow the wheels before OK is
            // pressed; OK then calls setUseTime with the same values, which leaves the end
            // unchanged because the old duration is subtracted first.
            DoorQrCodeCreateActivity.this.setUseTime(hourOfDay, minute);
        }
    }

    /**
     * Only valid right after both calendars were set to the same start: zeroing lastHour and
     * lastMinute stops setUseTime from taking off a duration that is no longer in endCalendar.
     * setUseTime(1, 0) then sets the default back to one hour, e.g. start 09:15 gives end 10:15.
     */
    public static void resetUseTime(DoorQrCodeCreateActivity doorQrCodeCreateActivity) {
        doorQrCodeCreateActivity.btn_use_time.setText("01:00");
        doorQrCodeCreateActivity.lastHour = 0;
        doorQrCodeCreateActivity.lastMinute = 0;
        doorQrCodeCreateActivity.defaultHour = 0;
        doorQrCodeCreateActivity.defaultMinute = 0;
        doorQrCodeCreateActivity.updateCreateButton();
        doorQrCodeCreateActivity.setUseTime(1, 0);

    }

    /**
     * door_detail holds doorIdsStr, so create stays disabled until a guest name is typed and at
     * least one door of the selected unit is checked.
     */
    public void updateCreateButton() {
        guestName = et_guestName.getText().toString();
        if (guestName.equals("") || door_detail.getText().equals("")) {
            btn_create.setEnabled(false);
            btn_create.setBackground(instance.getResources().getDrawable(R.drawable.qrcode_create_disable_button_bg));
        } else {
            btn_create.setEnabled(true);
            btn_create.setBackground(instance.getResources().getDrawable(R.drawable.qrcode_create_button_bg));
        }
    }

    /**
     * Joins the checked doors of the selected unit with commas, e.g. ids A, B, C checked true,
     * false, true give "A,C"; no checked door leaves both strings empty. The door button's
     * listener is set again on each call, so it always reads the current unit.
     */
    public void updateDoorSelection() {
        selected_door_names = door_name_ary.get(selected_unit);
        selected_door_id = door_id_ary.get(selected_unit);
        selected_door_checked = door_checked_ary.get(selected_unit);

        doorNamesStr = "";
        doorIdsStr = "";
        for (int k = 0; k < selected_door_id.length; k++) {
            if (selected_door_checked[k] == true) {
                if (doorNamesStr.equals("")) {
                    doorNamesStr = selected_door_names[k];
                    doorIdsStr = selected_door_id[k];
                } else {
                    doorNamesStr = doorNamesStr + "," + selected_door_names[k];
                    doorIdsStr = doorIdsStr + "," + selected_door_id[k];
                }
            }
        }
        Log.d("doorListStr", doorNamesStr);
        // door list
        Button doorQrCodeDoor = (Button) findViewById(R.id.qrcode_door_btn);
        doorQrCodeDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloaded on click because the unit can change after the listener was set; the
                // dialog lists door ids, and choices and confirmation are handled by the two
                // listeners given this activity.
                selected_door_id = door_id_ary.get(selected_unit);
                selected_door_checked = door_checked_ary.get(selected_unit);

                final String alertDialogTitle = instance.getString(R.string.lock_menu_qrcode_create_door_title);
                final String alertDialogOKay = instance.getString(R.string.lock_menu_qrcode_create_door_okay);
                doorDialog = new MaterialAlertDialogBuilder(instance, R.style.AlertDialogTheme);
                // multi-choice list of the unit's doors
                doorDialog.setTitle(alertDialogTitle);
                doorDialog.setMultiChoiceItems(selected_door_id, selected_door_checked, new DoorAccessChoiceListener(DoorQrCodeCreateActivity.this));
                doorDialog.setPositiveButton(alertDialogOKay, new DoorAccessConfirmListener(DoorQrCodeCreateActivity.this));
                doorDialog.create().show();
            }

        });
        door_detail.setText(doorIdsStr);
        updateCreateButton();
    }

    /**
     * Values of 99 or more skip the update and only redraw the end texts from endCalendar as it
     * is. Calendar.add carries over, so start 23:30 plus 1:00 shows the next day at 00:30.
     */
    public final void setUseTime(int hour, int minute) {
        if (hour < 99 && minute < 99) {
            useHour = String.format("%02d", hour);
            useMinute = String.format("%02d", minute);
            btn_use_time.setText(useHour + ":" + useMinute);
            endCalendar.add(Calendar.HOUR_OF_DAY, -1 * lastHour);
            endCalendar.add(Calendar.MINUTE, -1 * lastMinute);
            lastHour = hour;
            Log.d("lastHour", String.valueOf(hour));
            lastMinute = minute;
            Log.d("lastMin", String.valueOf(minute));
            defaultHour = hour;
            defaultMinute = minute;
            endCalendar.add(Calendar.HOUR_OF_DAY, lastHour);
            endCalendar.add(Calendar.MINUTE, lastMinute);

        }
        int tmp_endYear = endCalendar.get(Calendar.YEAR);
        int tmp_endMonth = endCalendar.get(Calendar.MONTH);
        int tmp_endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        // %02d leaves a four-digit year unchanged and pads month and day, e.g. month index 4
        // becomes "05".
        endYear = String.format("%02d", tmp_endYear);
        endMonth = String.format("%02d", tmp_endMonth + 1);
        endDay = String.format("%02d", tmp_endDay);

        int tmp_endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int tmp_endMinute = endCalendar.get(Calendar.MINUTE);
        Log.d("hour", String.valueOf(tmp_endHour));
        endHour = String.format("%02d", tmp_endHour);
        endMinute = String.format("%02d", tmp_endMinute);

        btn_end_date.setText(endYear + "/" + endMonth + "/" + endDay);
        btn_end_time.setText(endHour + ":" + endMinute);
        updateCreateButton();
    }

    /**
     * -1 for both sizes is MATCH_PARENT, so the popup covers the screen; it is focusable, its
     * touches go to DoorQrCodeCreatePopupTouchListener with the window, and ColorDrawable(0) gives
     * it a transparent background.
     */
    public static void showFailPopup(DoorQrCodeCreateActivity doorQrCodeCreateActivity, View mainLayout) {
        View contentView = LayoutInflater.from(instance.getApplicationContext()).inflate(hk.ralromex.client.R.layout.qrcode_create_fail_layout, null, false);
        PopupWindow mPopupWindow = new PopupWindow(contentView, -1, -1, true);
        mPopupWindow.setTouchable(true);

        mPopupWindow.setTouchInterceptor(new DoorQrCodeCreatePopupTouchListener(doorQrCodeCreateActivity, mPopupWindow));

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        mPopupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Set here because the framework calls attachBaseContext before onCreate, which reads
        // localePrefs first thing.
        this.localePrefs = new LocaleHelper(newBase);
        String language = this.localePrefs.getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        // Fixing fontScale at 1 makes text ignore the system font-size setting, and the override
        // must be applied here, before any resources are read.
        config.fontScale = 1;
        config.locale = locale;
        this.applyOverrideConfiguration(config);
    }
}
