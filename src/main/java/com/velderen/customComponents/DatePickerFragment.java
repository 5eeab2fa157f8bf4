package com.velderen.customComponents;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.velderen.left_menu.details.InformedByEmailFragment;

import java.util.Locale;

/**
 * A date picker that starts at the given day and writes the chosen date as dd-MM-yyyy into the
 * target field (the mail pause dates go to their screen's own checks).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private TextView target;
    private int day, month, year;

    public DatePickerFragment() {
    }

    public DatePickerFragment(TextView target, int day, int month, int year) {
        this.target = target;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (target != null && (target == InformedByEmailFragment.fromDateField
                || target == InformedByEmailFragment.toDateField)) {
            // The mail pause screen checks the pick itself and writes it month first; its checks
            // only use that screen's static fields.
            if (InformedByEmailFragment.pickingFromDate) {
                new InformedByEmailFragment().onFromDateSet(year, month, day);
            } else {
                new InformedByEmailFragment().onToDateSet(year, month, day);
            }
        } else if (target != null) {
            target.setText(String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year));
        }
    }
}
