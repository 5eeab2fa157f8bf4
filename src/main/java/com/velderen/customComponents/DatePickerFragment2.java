package com.velderen.customComponents;

import android.widget.TextView;

/** The birth-date picker of the MasterCard order form: no day after today. */
public class DatePickerFragment2 extends DatePickerFragmentFor_Dialog {
    public DatePickerFragment2() {
    }

    public DatePickerFragment2(TextView target, int day, int month, int year) {
        super(target, day, month, year);
    }
}
