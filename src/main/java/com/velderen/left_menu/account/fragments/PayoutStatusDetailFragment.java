/*
 * Shows one payout history, bank or gift, chosen by the "type" argument, as an expandable list
 * with two groups. onCreateView binds the views, builds empty lists and the two group titles, then
 * reads the argument, which starts the matching network load; that order matters because the
 * loaders use the progress container, the lists and the titles. Each loader checks connectivity
 * and fetches through PayoutRequest. Its callback then splits the items by status into two groups,
 * attaches a new adapter and expands every group, or shows a dialog when the result reports an
 * error.
 */
package com.velderen.left_menu.account.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.adapters.payout.BankPayoutAdapter;
import app.core.adapters.payout.PayoutStatusAdapter;
import app.api.PayoutRequest;
import app.core.database.model.GiftPayoutItem;
import app.database.model.StoreItem;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class PayoutStatusDetailFragment extends Fragment {
    ExpandableListView expandableList;
    TextView emptyView;
    /**
     * Starts as an empty list and is replaced by the parsed result in the bank callback.
     */
    ItemList<StoreItem> bankResult = new ItemList<>();

    PayoutStatusAdapter giftAdapter;
    BankPayoutAdapter bankAdapter;
    /**
     * Two group titles, pending first and paid second; both loaders use them as group keys in that
     * order, so indexes 0 and 1 decide which group comes first.
     */
    ArrayList<String> segmentTitles;
    HashMap<String,ArrayList<StoreItem>> groupedBankItems;
    ArrayList<StoreItem> paidItems;
    ArrayList<StoreItem> unpaidItems;

    ItemList<GiftPayoutItem> giftResult;
    ArrayList<GiftPayoutItem> unsentGifts;
    ArrayList<GiftPayoutItem> sentGifts;
    HashMap<String, ArrayList<GiftPayoutItem>> groupedGifts;

    LinearLayout progressContainer;
    private ProgressBar progressBar;

    String type;

    /**
     * The type is matched case-insensitively, so "Bank" also loads bank payouts; a missing
     * argument becomes "empty" and, like any other unknown value, starts no load and leaves the
     * list blank.
     */
    private void readArguments(Bundle args){
        type = args.getString("type", "empty");

        if(type.equalsIgnoreCase("bank")){
            loadBankPayouts();
        }
        else if(type.equalsIgnoreCase("cadeaus")){
            loadGiftPayouts();
        }
    }

    /**
     * The type is kept in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static PayoutStatusDetailFragment newInstance(String type){
        PayoutStatusDetailFragment f = new PayoutStatusDetailFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    private void loadBankPayouts(){
        PayoutRequest request = new PayoutRequest(getActivity());
        // The spinner is shown before the connectivity check, so the offline branch has to hide it
        // again before returning.
        progressContainer.setVisibility(View.VISIBLE);

        if(!NetworkUtils.isOnline(getActivity())){
            progressContainer.setVisibility(View.GONE);
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        request.fetchBankPayouts(new ParseCallback() {
            @Override
            public void onParsed(Object param) {
                // The callback receives a plain Object, which is cast here to an ItemList of
                // StoreItem.
                bankResult = (ItemList<StoreItem>)param;
                progressContainer.setVisibility(View.GONE);

                if(bankResult.header == ResultStatus.SUCCESS) {
                    if(bankResult.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }

                    // Only the status "betaald", in any letter case, counts as paid; every other
                    // status goes to unpaid. Example: the statuses "Betaald", "open" and "betaald"
                    // give two paid items and one unpaid item.
                    for (int i = 0; i < bankResult.size(); i++) {
                        if(bankResult.get(i).status.equalsIgnoreCase("betaald")){
                            paidItems.add(bankResult.get(i));
                        }
                        else{
                            unpaidItems.add(bankResult.get(i));
                        }
                    }

                    // Unpaid goes under the first title and paid under the second, matching the
                    // pending/paid label order set in initLists.
                    groupedBankItems.put(segmentTitles.get(0), unpaidItems);
                    groupedBankItems.put(segmentTitles.get(1), paidItems);

                    bankAdapter = new BankPayoutAdapter(getActivity(), segmentTitles, groupedBankItems);
                    expandableList.setAdapter(bankAdapter);

                    bankAdapter.notifyDataSetChanged();
                    expandableList.requestLayout();

                    // Every group is expanded after the adapter is attached, because expandGroup
                    // acts on the groups that adapter reports.
                    for (int i = 0; i < bankAdapter.getGroupCount(); i++)
                        expandableList.expandGroup(i);

                }
                else if (bankResult.header == ResultStatus.FAILURE) {
                    // A FAILURE result shows its own subtitle; a header other than the three
                    // handled here shows nothing, and the spinner is still hidden.
                    GeneralUtils.showSingletonDialog(getActivity(), bankResult.subtitle);
                }
                else if (bankResult.header == ResultStatus.SOME_THING_WENT_WRONG) {
                    GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    private void loadGiftPayouts(){
        PayoutRequest request = new PayoutRequest(getActivity());
        progressContainer.setVisibility(View.VISIBLE);

        if(!NetworkUtils.isOnline(getActivity())){
            progressContainer.setVisibility(View.GONE);
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        request.fetchGiftPayouts(new ParseCallback() {
            @Override
            public void onParsed(Object param) {
                giftResult = (ItemList<GiftPayoutItem>) param;
                progressContainer.setVisibility(View.GONE);

                if(giftResult.header == ResultStatus.SUCCESS) {
                    if(giftResult.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }

                    // This comparison is case-sensitive and, unlike the bank split, has no
                    // catch-all, so a gift is kept only if its status is exactly "onverzonden" or
                    // "verzonden". Example: "onverzonden", "verzonden" and "Verzonden" give one
                    // unsent gift and one sent gift, and the third is dropped.
                    for (int i = 0; i < giftResult.size(); i++) {
                        if(giftResult.get(i).status.equals("onverzonden")){
                            unsentGifts.add(giftResult.get(i));
                        }
                        else if(giftResult.get(i).status.equals("verzonden")){
                            sentGifts.add(giftResult.get(i));
                        }
                    }

                    // Gift groups are keyed by the same two titles as the bank groups, unsent
                    // under the first and sent under the second.
                    groupedGifts.put(segmentTitles.get(0), unsentGifts);
                    groupedGifts.put(segmentTitles.get(1), sentGifts);

                    giftAdapter = new PayoutStatusAdapter(getActivity(), segmentTitles, groupedGifts);
                    expandableList.setAdapter(giftAdapter);
                    giftAdapter.notifyDataSetChanged();
                    expandableList.requestLayout();
                    for (int i = 0; i < giftAdapter.getGroupCount(); i++)
                        expandableList.expandGroup(i);

                }
                else if (giftResult.header == ResultStatus.FAILURE) {
                    GeneralUtils.showSingletonDialog(getActivity(), giftResult.subtitle);
                }
                else if (giftResult.header == ResultStatus.SOME_THING_WENT_WRONG) {
                    GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    /**
     * Must run before readArguments, because the loaders add to these lists and read
     * segmentTitles; getString here needs the fragment to be attached, which is true inside
     * onCreateView.
     */
    private void initLists() {
        unpaidItems = new ArrayList<>();
        paidItems = new ArrayList<>();
        segmentTitles = new ArrayList<>();
        segmentTitles.add(getString(R.string.BANK_PAYMENT_PENDING_LABEL_STRING));
        segmentTitles.add(getString(R.string.BANK_PAYMENT_PAID_LABEL_STRING));
        groupedBankItems = new HashMap<>();

        unsentGifts = new ArrayList<>();
        sentGifts = new ArrayList<>();
        giftResult = new ItemList<>();
        groupedGifts = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payout_status_detail, container, false);
        bindViews(v);
        initLists();
        // A new load starts every time the view is created, after initLists has replaced the lists
        // with empty ones.
        readArguments(getArguments());
        return v;
    }

    private void bindViews(View v) {
        expandableList = (ExpandableListView) v.findViewById(R.id.fragment_payout_status_detail_exlistview);
        emptyView = (TextView) v.findViewById(R.id.fragment_payout_status_detail_empty_view);
        progressContainer = (LinearLayout) v.findViewById(R.id.fragment_payout_status_detail_progress_container);
        // The empty-state text is set once here; the loaders only switch its visibility.
        emptyView.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_DELEN_FOUND_LABEL_STRING));

        progressBar = (ProgressBar) v.findViewById(R.id.fragment_payout_status_detail_progress_bar);
        // Tints the spinner's indeterminate drawable with the primary colour, and MULTIPLY blends
        // that colour with the drawable's own pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }
}
