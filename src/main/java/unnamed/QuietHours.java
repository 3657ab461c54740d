package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期/时间选择：初始值为 "HH:mm"、"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"，无法解析时取当前时间
 */
public class QuietHours {

    public Context context;
    public Calendar calendar = Calendar.getInstance();
    public boolean dateMode;
    public OnDateTimeSelectedListener dateTimeListener;

    public QuietHours(Context context, String initial) {
        this.context = context;
        // null becomes "", which sets nothing and leaves the current time.
        parse(initial == null ? "" : initial.trim());
    }

    /**
     * "yyyy-MM-dd HH:mm" sets both the date and the time, "HH:mm" only the time, and "yyyy-MM-dd"
     * only the date. Seconds and milliseconds keep the values of the moment of construction.
     */
    public final void parse(String text) {
        try {
            String time = text;
            if (text.contains("-")) {
                String[] date = text.split(" ")[0].split("-");
                // Month is 1-based in the text and 0-based in Calendar.
                calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                // With a date, the time is taken only from the part after the first space.
                time = text.contains(" ") ? text.split(" ")[1] : "";
            }
            if (time.contains(":")) {
                String[] hm = time.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            }
        } catch (RuntimeException e) {
            // Values set before the error are discarded. A bad number or a missing part resets
            // everything to now.
            calendar = Calendar.getInstance();
        }
    }

    public void initDateMode() {
        dateMode = true;
    }

    public void initDefaultDate() {
        // Drops any parsed initial value.
        calendar = Calendar.getInstance();
    }

    public static String formatDate(int year, int month, int day) {
        // month is 0-based, as the pickers give it; e.g. year 7, month 0, day 5 gives
        // "0007-01-05".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public void pickTime(final TimeSelectListener listener) {
        showTimeDialog(new OnPickedListener() {
            @Override
            public void onPicked(String time) {
                listener.onTimeSelected(time);
            }
        });
    }

    /**
     * Gives "H:m", e.g. "9:5".
     */
    public void showTimeDialog(final OnPickedListener listener) {
        // Opens a 24-hour picker at the parsed time. The choice is not written back into calendar.
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                listener.onPicked(hourOfDay + ":" + minute);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * Gives "yyyy-MM-dd"; the cancel button (cancelRes) calls onCancel.
     */
    public void showDateDialog(final OnPickedListener listener, final OnCancelListener cancelListener,
                               int okRes, int titleRes, int cancelRes) {
        // There is no date-set listener; OK reads the date straight from the picker.
        final DatePickerDialog dialog = new DatePickerDialog(context, null,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(titleRes);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(okRes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                DatePicker picker = dialog.getDatePicker();
                listener.onPicked(formatDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(cancelRes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // cancelListener must be non-null by the time this button is pressed.
                cancelListener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Picks a date, then a time; gives "yyyy-MM-dd H:m".
     */
    public void show() {
        // Opens at the parsed date. The choice is not written back into calendar.
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                final String date = formatDate(year, month, day);
                showTimeDialog(new OnPickedListener() {
                    @Override
                    public void onPicked(String time) {
                        // Without a listener, the picked value is dropped.
                        if (dateTimeListener != null) {
                            dateTimeListener.onDateTimeSelected(date + " " + time);
                        }
                    }
                });
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
        this.dateTimeListener = listener;
    }

    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }

    public interface OnPickedListener {
        void onPicked(String value);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(String dateTimeText);
    }
}
