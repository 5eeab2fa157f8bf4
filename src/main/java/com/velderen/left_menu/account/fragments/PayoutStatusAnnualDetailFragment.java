/*
 * Fetches the user's payouts with PayoutRequest as soon as the view is created. It shows them in a
 * list under a non-selectable header, or shows an empty-state label. The spinner stays visible
 * until the callback, or until the offline check fails.
 */
package com.velderen.left_menu.account.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import app.core.adapters.account.PayoutAdapter;
import app.api.PayoutRequest;
import app.core.database.model.PayoutItem;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

public class PayoutStatusAnnualDetailFragment extends Fragment {
	ListView listView;
	TextView emptyView;
	LinearLayout progressContainer;
	private ProgressBar progressBar;
	/**
	 * Starts empty and is replaced by the parsed response.
	 */
	ItemList<PayoutItem> payoutItems = new ItemList<PayoutItem>();

	public static PayoutStatusAnnualDetailFragment newInstance() {
		return new PayoutStatusAnnualDetailFragment();
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.lv_fragment_payout_status_annual_detail);
		emptyView = (TextView) view.findViewById(R.id.txt_fragment_payout_status_annual_detail_empty_view);
		emptyView.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_DELEN_FOUND_LABEL_STRING));
		progressContainer = (LinearLayout) view.findViewById(R.id.fragment_payout_status_annual_detail_progress_container);
		progressBar = (ProgressBar) view.findViewById(R.id.fragment_payout_status_annual_detail_progress_bar);
		// Tints the spinner's indeterminate drawable with the primary colour.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payout_status_annual_detail, container, false);

		initViews(view);
		loadPayoutDetails();
		return view;
	}

	private void loadPayoutDetails() {
		PayoutRequest request = new PayoutRequest(getActivity());
		progressContainer.setVisibility(View.VISIBLE);

		// When offline, the request is never sent. The spinner is hidden and a dialog is shown,
		// and the empty view stays hidden.
		if (!NetworkUtils.isOnline(getActivity())) {
			progressContainer.setVisibility(View.GONE);
			GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		request.fetchPayouts(new ParseCallback() {
			@Override
			public void onParsed(Object response) {

				payoutItems = (ItemList<PayoutItem>) response;
				progressContainer.setVisibility(View.GONE);

				if (payoutItems.header == ResultStatus.SUCCESS) {
					// The header is inflated only when there are rows, so an empty success shows
					// just the empty-state label.
					if (payoutItems.size() != 0) {
						PayoutAdapter payoutAdapter = new PayoutAdapter(getActivity(), payoutItems);
						ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.payment_status_list_header, listView, false);

						// Added before setAdapter because older ListView versions accept header
						// views only before an adapter is set. Marking it not selectable keeps
						// clicks off it.
						listView.addHeaderView(headerView, null, false);
						listView.setAdapter(payoutAdapter);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}

				} else if (payoutItems.header == ResultStatus.FAILURE) {
					// On failure, the server's subtitle is shown as the message and the
					// empty-state label appears.
					GeneralUtils.showSingletonDialog(getActivity(), payoutItems.subtitle);
					emptyView.setVisibility(View.VISIBLE);
				} else if (payoutItems.header == ResultStatus.SOME_THING_WENT_WRONG) {
					GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
