/*
 * Shows one active lottery from the values the lottery list passes in the launch extras, and lets
 * the user pick how many lots to buy and submit the entry. onCreate binds the views, reads the
 * extras, sets up the toolbar, fills the views and attaches the click listeners. A submit click
 * runs joinLottery, then showProgress, then requestLottery, whose callback stores the response and
 * calls handleResult. On success the active lottery is fetched again, and showLotteryDetail
 * rebuilds the lot list. It also writes the new values into the first entry of
 * LotteryListFragment.activeLotteries, so the list screen shares that state.
 */
package com.velderen.right_menu.lottery;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.LotteryResult;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;

import java.util.ArrayList;

public class LotteryActiveDetail extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Static, so one dialog reference is shared by every instance; showProgress creates it, and
	 * handleResult or dismissProgress closes it.
	 */
	public static ProgressDialog progressDialog;
	private TextView informationView, closeDateView, drawDateView, lotsCountView;
	private ListView prizesList, myLotNumberList;
	/**
	 * Kept as a field because showLotteryDetail replaces this adapter after a successful join.
	 */
	private ArrayAdapter<String> lotNumberAdapter;
	private ImageButton positiveButton, negativeButton;
	private ImageView headerImageView;
	private WebView conditionsWebView;
	private Button submitButton;
	private String titleString, headerImageUrl, informationText, closeDate, drawDate, conditions;
	private ArrayList<String> prizeList, lotNumbers;
	/**
	 * Number of lots the user can still add; it starts from the "MaxLots" extra and is recomputed
	 * in showLotteryDetail.
	 */
	private int maxLots;
	private int lotteryId;
	/**
	 * Read once in readExtras from the signed-in user; joinLottery only checks that it is above
	 * zero.
	 */
	private float balance;
	/**
	 * Last join response; the submit callback assigns it just before calling handleResult, which
	 * reads it.
	 */
	private ApiResponse result = new ApiResponse();
	LotteryResult lotteryDetail = new LotteryResult();
	private Toolbar toolbar;

	private ApiService lotteryService;

	/**
	 * The counter never goes below 1 through this button; at 1 or at 0 the click does nothing.
	 */
	private void decrementLots()
	{
		int amount = Integer.parseInt(lotsCountView.getText().toString());
		if (amount > 1)
		{
			amount--;
			lotsCountView.setText(amount + "");
		}
	}

	/**
	 * Upper bound is maxLots; with maxLots 3 the counter goes 1, 2, 3, and further clicks leave it
	 * at 3.
	 */
	private void incrementLots()
	{
		int amount = Integer.parseInt(lotsCountView.getText().toString());
		if (amount < maxLots)
		{
			amount++;
			lotsCountView.setText(amount + "");
		}
	}

	private void populateViews()
	{
		// With no lots left the counter shows 0, and neither button can change it, because 0 < 0
		// and 0 > 1 are both false.
		if (maxLots == 0)
		{
			lotsCountView.setText(maxLots + "");
		}
		else
		{
			lotsCountView.setText("1");
		}

		// Prizes list
		ArrayAdapter<String> prizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, prizeList);
		// The list height is set to fit its rows so the list does not scroll inside the page.
		prizesList.setAdapter(prizeAdapter);
		prizesList.setDividerHeight(0);
		setListViewHeightToContent(prizesList);

		// my lot numbers list
		lotNumberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lotNumbers);
		myLotNumberList.setAdapter(lotNumberAdapter);
		myLotNumberList.setDividerHeight(0);
		setListViewHeightToContent(myLotNumberList);

		// header image
		ImageLoader imgLoader = new ImageLoader();
		// The empty frame drawable shows until the header image at headerImageUrl has loaded.
		imgLoader.loadImageWithPlaceholder(R.drawable.empty_frame, headerImageUrl, headerImageView, this);

		informationView.setText(informationText);
		closeDateView.setText(closeDate);
		drawDateView.setText(drawDate);

		// conditions
		conditionsWebView.loadDataWithBaseURL(null, "<html><body>" + Html.fromHtml(conditions) + "</body></html>", "text/html", "UTF-8", null);
		// A transparent background lets the layout behind show through the conditions text.
		conditionsWebView.setBackgroundColor(Color.TRANSPARENT);    }

	private void setupToolbar()
	{
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			// The title from the extras passes through fillUserPlaceholders before it is shown.
			getSupportActionBar().setTitle(GeneralUtils.fillUserPlaceholders(titleString));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	private void setClickListeners()
	{
		submitButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	private void dismissProgress()
	{
		// The null check lets this run safely from both onPause and onDestroy, even when no dialog
		// was created.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			// Clearing the static reference makes later calls skip the dismiss.
			progressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Applies the slide-from-left transition as the screen closes.
		ActivityTransitions.slideInFromLeft(this);
	}


	@Override
	public void onClick(View view)
	{
		// Click ids not listed here are ignored.
		switch (view.getId())
		{
			case R.id.fragment_lottery_submit_button:
				joinLottery();
				break;
			case R.id.fragment_lottery_image_positive:
				incrementLots();
				break;
			case R.id.fragment_lottery_image_negative:
				decrementLots();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lottery_active_detail);
		lotteryService = new ApiService(this);

		// Views must be bound before the extras are shown, and the extras must be read before the
		// toolbar title and populateViews use them.
		bindViews();
		readExtras();
		setupToolbar();
		populateViews();
		setClickListeners();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		dismissProgress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// The toolbar Up arrow goes through onBackPressed so it gets the same closing
			// transition.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes the dialog when the screen leaves the foreground, so no dialog outlives the
		// visible screen.
		dismissProgress();
	}

	protected void requestLottery()
	{
		try
		{
			// Sends the lottery id and the lot count parsed from the counter text; any exception
			// thrown while starting the request is only logged.
			lotteryService.submitLotteryEntry(new ParseCallback() {
				@Override
				public void onParsed(Object result) {
					LotteryActiveDetail.this.result = (ApiResponse) result;
					handleResult();
				}

			},lotteryId, Integer.parseInt(lotsCountView.getText().toString()));
		}
		catch (Exception e)
		{
			GeneralUtils.logException(e);
		}
	}

	public void bindViews()
	{
		// Each other setup step uses these fields, so this must run first in onCreate.
		submitButton = (Button) findViewById(R.id.fragment_lottery_submit_button);
		positiveButton = (ImageButton) findViewById(R.id.fragment_lottery_image_positive);
		negativeButton = (ImageButton) findViewById(R.id.fragment_lottery_image_negative);

		headerImageView = (ImageView) findViewById(R.id.fragment_lottery_image);
		informationView = (TextView) findViewById(R.id.fragment_lottery_imformation_value);
		closeDateView = (TextView) findViewById(R.id.fragment_lottery_close_date_value);
		drawDateView = (TextView) findViewById(R.id.fragment_lottery_draw_date_value);
		prizesList = (ListView) findViewById(R.id.fragment_lottery_prices_list);
		myLotNumberList = (ListView) findViewById(R.id.fragment_lottery_my_lotnumber_list);
		lotsCountView = (TextView) findViewById(R.id.fragment_lottery_number_of_lots_value);
		conditionsWebView = (WebView) findViewById(R.id.fragment_lottery_contitions_webview);
		toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
	}

	protected void loadLotteryDetail() {

		// Fetches the active lottery again after a successful join so the owned lot numbers and
		// the remaining count are up to date.
		lotteryService.getActiveLottery(new ParseCallback() {
			@Override
			public void onParsed(Object o) {
				lotteryDetail = (LotteryResult) o;
				showLotteryDetail();

			}
		});
	}
	public void readExtras()
	{
		Bundle bundle = getIntent().getExtras();
		// Uses the signed-in user stored in the local database; the extras below are read from the
		// launching intent.
		balance = DatabaseManager.getInstance(getApplicationContext()).getSignedUser().getBalance();
		// The keys must match the ones LotteryListFragment.onItemClick writes.
		maxLots = bundle.getInt("MaxLots");
		lotteryId = bundle.getInt("LotteryId");

		titleString = bundle.getString("TitleString");
		headerImageUrl = bundle.getString("HeaderImageUrl");
		informationText = bundle.getString("InformationText");
		closeDate = bundle.getString("CloseDate");
		drawDate = bundle.getString("DrawDate");
		prizeList = bundle.getStringArrayList("PrizeList");
		lotNumbers = bundle.getStringArrayList("LotNumber");
		conditions = bundle.getString("Conditions");
		int cost  = bundle.getInt("JoinCost");
	}

	protected void showLotteryDetail()
	{
		// Je bent al ingeschreven met deze nummers:
		LotteryListFragment.activeLotteries.get(0).lotNumbers = lotteryDetail.lotNumbers;
		// The new values are also written to the list fragment's shared first entry, so reopening
		// the detail from the list uses them.
		LotteryListFragment.activeLotteries.get(0).maxLots = lotteryDetail.maxLots;
		// Remaining lots are the total minus those already owned, for example 5 - 2 = 3, and the
		// counter resets to 1.
		maxLots = lotteryDetail.maxLots - lotteryDetail.lotNumbers.size();

		if (maxLots == 0)
		{
			lotsCountView.setText(maxLots + "");
		}
		else
		{
			lotsCountView.setText("1");
		}

		// Owned numbers are listed first, then placeholder rows up to the total; with a total of 3
		// and one number X this gives "Lot 1: X" followed by two not-activated rows.
		int count = 1;
		ArrayList<String> lotNumberList = new ArrayList<String>(lotteryDetail.prizes.size());
		for (String lotnummer : lotteryDetail.lotNumbers)
		{
			lotNumberList.add("Lot " + count + ": " + lotnummer);
			count++;
		}

		for (int i = lotteryDetail.lotNumbers.size(); i < lotteryDetail.maxLots; i++)
		{
			lotNumberList.add("Lot " + count + ": " + GeneralUtils.getStringWithAppName(this, R.string.NOT_ACTIVATED_STRING));
			count++;
		}


		lotNumberAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lotNumberList);
		myLotNumberList.setAdapter(lotNumberAdapter);
		myLotNumberList.setDividerHeight(0);
		setListViewHeightToContent(myLotNumberList);
	}

	/*
	 * Handle the result of the join request: on success the lottery detail is reloaded,
	 * in every case the resulting message is shown
	 */
	protected void handleResult()
	{
		try
		{
			// An exception here is printed and does not stop the status handling below.
			if (progressDialog.isShowing())
			{
				progressDialog.cancel();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// Statuses not listed fall to default and show nothing; on success the detail reload
		// starts before the server message dialog appears.
		switch (result.status)
		{
            default: break;
			case SUCCESS:
					loadLotteryDetail();
					GeneralUtils.showSingletonDialog(this, result.message);
                break;
			case FAILURE:
				GeneralUtils.showSingletonDialog(this, result.message);
				break;
			case SOME_THING_WENT_WRONG: GeneralUtils.showSingletonDialog(this, GeneralUtils.getStringWithAppName(this,R.string.SOMETHING_WENT_WRONG_MSG));
				break;
		}
	}

	/*
	 * Set the progress dialog and start the request
	 */
	protected void showProgress()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(GeneralUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot dismiss it while the request is running.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The request starts only after the dialog is showing.
		requestLottery();
	}

	/*
	 * Checks if there is an internet connection
	 * If not, display message
	 * Otherwise, the progress dialog and request is executed
	 */
	public void joinLottery()
	{
		if (!NetworkUtils.isOnline(this))
		{
			GeneralUtils.showSingletonDialog(this, GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
		}
		else
		{
			// checks if the user has any balance left
			if (balance > 0)
			{
				// Only a positive balance allows submitting; the number of lots chosen is not
				// compared with the balance.
				showProgress();
			}
			else
			{
				GeneralUtils.showSingletonDialog(this, GeneralUtils.getStringWithAppName(this,R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING));
			}
		}
	}

	public void setListViewHeightToContent(ListView myListView)
	{
		ListAdapter listAdapter = myListView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		// Starts from the list's vertical padding. Each row is measured with measure(0, 0), which
		// means unspecified size, and its height is added.
		int totalHeight = myListView.getPaddingTop() + myListView.getPaddingBottom();

		for (int index = 0; index < listAdapter.getCount(); index++)
		{
			View listItem = listAdapter.getView(index, null, myListView);
			if (listItem instanceof ViewGroup)
			{
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams lParams = myListView.getLayoutParams();
		// Adds one divider per row; for example 10 px padding plus three 48 px rows with divider 0
		// gives 154.
		lParams.height = totalHeight + (myListView.getDividerHeight() * (listAdapter.getCount()));
		myListView.setLayoutParams(lParams);
	}
}
