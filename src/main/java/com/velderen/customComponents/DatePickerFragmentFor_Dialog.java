package com.velderen.customComponents;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

/** A birth-date picker: no day after today. */
public class DatePickerFragmentFor_Dialog extends DatePickerFragment {
    public DatePickerFragmentFor_Dialog() {
    }

    public DatePickerFragmentFor_Dialog(TextView target, int day, int month, int year) {
        super(target, day, month, year);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = (DatePickerDialog) super.onCreateDialog(savedInstanceState);
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }
}
