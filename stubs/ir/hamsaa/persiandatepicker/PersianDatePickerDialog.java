// Stand-in for PersianDatePicker (not served): a dialog of year, month and day pickers set to today's Jalali date; the
// positive button hands the picked date to the listener, the today button today's date, the negative one dismisses.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Builds, only when show() is called, an AlertDialog of three number pickers that start at today's
 * Jalali date, and passes the chosen date to the listener through its buttons; the setters only
 * store options for show().
 */
public class PersianDatePickerDialog {

    private final Context context;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private String todayText = "Today";
    private boolean todayVisible;
    private int maxYear = -1;
    private Listener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    /** -1 stands for this year. */
    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    /**
     * The color is ignored in this stub, unlike the library, which applies it to the dialog's
     * button text.
     */
    public PersianDatePickerDialog setActionTextColor(int color) {
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        String[] today = new app.chat.PersianCalendar().todayProvider.getToday().split("/");
        int year = Integer.parseInt(today[0]);
        int month = Integer.parseInt(today[1]);
        int day = Integer.parseInt(today[2]);
        NumberPicker yearPicker = picker(year - 100, maxYear == -1 ? year : maxYear, year);
        NumberPicker monthPicker = picker(1, 12, month);
        NumberPicker dayPicker = picker(1, 31, day);
        LinearLayout pickers = new LinearLayout(context);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(dayPicker);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(pickers)
                .setPositiveButton(positiveText, (d, w) -> listener.onDateSelected(new PersianCalendar(
                        yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue())))
                .setNegativeButton(negativeText, (d, w) -> listener.onDismissed());
        if (todayVisible)
            builder.setNeutralButton(todayText, (d, w) -> listener.onDateSelected(new PersianCalendar(year, month, day)));
        builder.show();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
