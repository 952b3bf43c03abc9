package com.galnotra.label.time;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.galnotra.label.R;

import java.util.Calendar;

/**
 * Dialog with wheels for year, month, day and, when precise time is on, hour and minute. The
 * choice stays between the begin and end dates ("yyyy-MM-dd HH:mm:ss") and is handed to the
 * callback as a timestamp on confirm.
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private static final String RANGE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final Callback mCallback;
    private final long mBeginTime, mEndTime;
    private final Calendar mSelectedTime = Calendar.getInstance();
    private final Dialog mPickerDialog;
    private final NumberPicker mDpvYear, mDpvMonth, mDpvDay, mDpvHour, mDpvMinute;
    private boolean mScrollLoop = true;

    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        mCallback = callback;
        mBeginTime = DateFormatUtils.str2Long1(beginDateStr, RANGE_PATTERN);
        mEndTime = DateFormatUtils.str2Long1(endDateStr, RANGE_PATTERN);

        mPickerDialog = new Dialog(context, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_date_picker);
        Window window = mPickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mDpvYear = wheel(R.id.dpv_year);
        mDpvMonth = wheel(R.id.dpv_month);
        mDpvDay = wheel(R.id.dpv_day);
        mDpvHour = wheel(R.id.dpv_hour);
        mDpvMinute = wheel(R.id.dpv_minute);
    }

    private NumberPicker wheel(int id) {
        NumberPicker picker = (NumberPicker) mPickerDialog.findViewById(id);
        picker.setOnValueChangedListener(this);
        return picker;
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * Whether the hour and minute wheels are shown.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mDpvHour.setVisibility(visibility);
        mDpvMinute.setVisibility(visibility);
    }

    /**
     * Whether each wheel goes round from its last value to its first.
     */
    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
        refresh();
    }

    /**
     * Whether the dialog slides in and out.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        if (!canShowAnim) {
            mPickerDialog.getWindow().setWindowAnimations(0);
        }
    }

    /**
     * Shows the dialog at the date of the text, read in the pattern (the begin date when it
     * can't be read).
     */
    public void show(String dateStr, String pattern) {
        mSelectedTime.setTimeInMillis(DateFormatUtils.str2Long1(dateStr, pattern));
        refresh();
        mPickerDialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(mDpvYear.getValue(), mDpvMonth.getValue() - 1, 1, mDpvHour.getValue(), mDpvMinute.getValue());
        time.set(Calendar.DAY_OF_MONTH, Math.min(mDpvDay.getValue(), time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mSelectedTime.setTimeInMillis(time.getTimeInMillis());
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
        }
        mPickerDialog.dismiss();
    }

    /**
     * Keeps the choice in range and puts it on the wheels.
     */
    private void refresh() {
        long time = Math.max(mBeginTime, Math.min(mEndTime, mSelectedTime.getTimeInMillis()));
        mSelectedTime.setTimeInMillis(time);
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(mBeginTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(mEndTime);
        set(mDpvYear, begin.get(Calendar.YEAR), end.get(Calendar.YEAR), mSelectedTime.get(Calendar.YEAR));
        set(mDpvMonth, 1, 12, mSelectedTime.get(Calendar.MONTH) + 1);
        set(mDpvDay, 1, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH), mSelectedTime.get(Calendar.DAY_OF_MONTH));
        set(mDpvHour, 0, 23, mSelectedTime.get(Calendar.HOUR_OF_DAY));
        set(mDpvMinute, 0, 59, mSelectedTime.get(Calendar.MINUTE));
    }

    private void set(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // setMaxValue turns wrapping back on, so it is set last.
        picker.setWrapSelectorWheel(mScrollLoop);
    }
}
