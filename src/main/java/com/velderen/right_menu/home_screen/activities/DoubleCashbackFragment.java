/*
 * Shows one double-cashback deal on the home screen, with a countdown to the end of the current
 * day. newInstance puts a DealInfo into the arguments bundle, onCreate reads it back into model,
 * and onCreateView inflates the layout, looks up the views, fills them from model and starts the
 * timer. Tapping the description card builds a tracking link from the store and starts a
 * DealRedirect. bindViews must run before bindData and startCountdown, because both write to the
 * view fields it sets. The timer is kept in a field so that onDestroyView can cancel it once the
 * layout is gone.
 */
package com.velderen.right_menu.home_screen.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.DealRedirect;
import app.deal.model.DealInfo;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DoubleCashbackFragment extends Fragment implements View.OnClickListener {

    private ImageView imageView;
    private TextView maxCashcoinsView;
    private TextView oldCommissionView;
    private TextView newCommissionView;
    private TextView descriptionView;
    private TextView hourView;
    private TextView minutesView;
    private TextView secondsView;
    private CardView containerCard;

    DealInfo model;
    private CountDownTimer countdown;

    public DoubleCashbackFragment() {}

    /**
     * Counts down to the last second of the local day by subtracting the current clock fields from
     * 23:59:59. For example, at 14:30:15 it gets 9 h, 29 min and 44 s, which is 34,184,000 ms, and
     * the timer ticks once per second.
     */
    private void startCountdown () {

        Calendar calendar = Calendar.getInstance();

        long hours = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        long minutes = 59 - calendar.get(Calendar.MINUTE);
        long seconds = 59 - calendar.get(Calendar.SECOND);

        Long totalTimeInMillis = TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) +
                TimeUnit.SECONDS.toMillis(seconds);

        countdown = new CountDownTimer(totalTimeInMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into clock fields. Seconds and minutes are
                // taken modulo 60, but hours are not, because the total is always under a day. For
                // example, 34,184,000 ms is 34,184 s, which shows as 09:29:44, and %02d pads each
                // field to two digits.
                String sec = String.format("%02d", ((TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)) % 60));
                secondsView.setText(sec);

                String hour = String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                String min = String.format("%02d", (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) % 60);

                hourView.setText(hour);
                minutesView.setText(min);
            }

            @Override
            public void onFinish() {
                // Only the seconds field is written here, so hours and minutes keep whatever the
                // last tick set.
                secondsView.setText("00");
            }
        }.start();

    }

    /**
     * Fills the text views from model inside one try block. Any parse or format exception is
     * printed, and the text steps after it are skipped.
     */
    private void bindData() {
        try {
            String max = GeneralUtils.getStringWithAppName(getContext(), R.string.max_cashcoins) + "  ";
            max = max + GeneralUtils.formatCurrency(getContext(),model.getCashbackType() , Float.parseFloat(model.getMaxCoins()), 2);
            maxCashcoinsView.setText(max);



            String commission = model.getOldCommission();
            // A blank old commission is replaced by 0.0 before parsing, so Float.parseFloat gets a
            // number string.
            commission = commission.equals("") ? "0.0" : commission;
            Float oldCommission = Float.parseFloat(commission);
            String text = GeneralUtils.formatCurrency(getContext(), model.getCashbackType(), oldCommission, 2);
            oldCommissionView.setText(text);
            // ORs the strike-through flag into the existing paint flags, so other flags on the
            // view are kept.
            oldCommissionView.setPaintFlags(oldCommissionView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            text = GeneralUtils.formatCurrency(getContext(), model.getCashbackType(), Float.parseFloat(model.getCashBack()), 2);
            newCommissionView.setText(text);

            // Parses the cashback value again, with blank mapped to 0.0, and formats it into the
            // placeholder of the description string.
            commission = model.getCashBack();
            commission = commission.equals("") ? "0.0" : commission;
            Float newCommission = Float.parseFloat(commission);

            text = String.format(GeneralUtils.getStringWithAppName(getContext(), R.string.RECIEVE_CASHCOINS_STRING),
                    GeneralUtils.formatCurrency(getContext(), model.getCashbackType(), newCommission, 2));
            descriptionView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try block, so the deal image still loads with its placeholder even when
        // text binding failed.
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, model.getImageUrl(), imageView, getContext());

    }

    @Override
    public void onClick(View v) {

        // The redirect starts only when the filled-in link is non-null and URLUtil accepts it;
        // otherwise the tap does nothing. The store id is passed in both id positions of
        // DealRedirect.
        String trackingUrl = GeneralUtils.fillFormPlaceholders(model.getStoreId(), model.getStoreLinkUser());

        if (trackingUrl != null && URLUtil.isValidUrl(trackingUrl)) {
            DealRedirect deal = new DealRedirect(getActivity(), model.getImageUrl(),
                    AppState.userId, "doublecashback", model.getStoreId(), model.getStoreId(),
                    GeneralUtils.getPublicIp(), "android", trackingUrl, model.getName(),
                    model.getCashBack(), model.getCashbackType(), model.getStoreLinkUser()
            );

            deal.begin();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // model stays null when no arguments were set, so bindData and onClick rely on the
            // fragment having been made through newInstance.
            model = (DealInfo) getArguments().getSerializable("dblcasbackmodelkey");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticking timer so that no further callbacks write into the views of the
        // destroyed layout.
        countdown.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cashback_homescreen, container, false);

        bindViews(view);
        bindData();
        startCountdown();

        return view;
    }

    /**
     * Stores the deal under the same key that onCreate reads. Fragment arguments are kept when the
     * system recreates the fragment, whereas constructor parameters are not.
     */
    public static DoubleCashbackFragment newInstance(DealInfo model) {

        DoubleCashbackFragment fragment = new DoubleCashbackFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("dblcasbackmodelkey", model);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {

        imageView = (ImageView) view.findViewById(R.id.img_cashback_homescreen);
        maxCashcoinsView = (TextView) view.findViewById(R.id.txt_cashback_homescreen_max);
        oldCommissionView = (TextView) view.findViewById(R.id.txt_cashback_homescreen_oldcomission);
        newCommissionView = (TextView) view.findViewById(R.id.txt_cashback_homescreen_newcomission);
        descriptionView = (TextView) view.findViewById(R.id.txt_cashback_homescreen_description);
        hourView = (TextView) view.findViewById(R.id.txt_cashback_homescreen_hour);
        minutesView = (TextView) view.findViewById(R.id.txt_cashback_homescreen_minutes);
        secondsView = (TextView) view.findViewById(R.id.txt_cashback_homescreen_sec);
        containerCard = (CardView) view.findViewById(R.id.cv_cashback_homescreen_description_container);
        // Routes taps on the card to this fragment's onClick, which starts the redirect.
        containerCard.setOnClickListener(this);
    }
}
