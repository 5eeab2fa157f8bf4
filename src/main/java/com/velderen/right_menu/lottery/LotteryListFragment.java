/*
 * Loads the active lottery and the completed lotteries through nested callbacks, then fills two
 * lists, each sized to its content inside a scroll view. The active lottery is kept in the static
 * activeLotteries list, which LotteryActiveDetail reads and updates through its first entry.
 * Tapping the active list turns that first entry into the string lists and extras the active
 * detail screen expects. Tapping a completed item opens the winner screen. Both lists are sorted
 * by draw date, newest first, using dates parsed from day-month-year text.
 */
package com.velderen.right_menu.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.ApiService;
import app.database.model.LotteryPrize;
import app.database.model.LotteryResult;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.ui.adapters.LotteryListAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityTransitions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/*
 * This fragment displays two lists, the top list
 * will hold all active competitions. The second list holds all completed competitions. When a user selects a competition in the
 * top list, the detailed competition is shown
 */
public class LotteryListFragment extends Fragment  implements AdapterView.OnItemClickListener
{
	/**
	 * Static so the detail screen can write back into entry 0; initData replaces it with a new
	 * empty list on each onCreateView.
	 */
	public static ItemList<LotteryResult> activeLotteries;
	private LotteryListAdapter activeAdapter, completeAdapter;
	private ItemList<LotteryResult> completeLotteries;
	private ListView activeListView, completeListView;
	private RelativeLayout progressContainer;
	private ProgressBar progressBar;
	private TextView emptyView, secondListTitle, emptyNoDataView;
	private ScrollView scrollView;
	private RelativeLayout emptyLayout;
	private Context context;

	private ApiService lotteryRepository;

	/*
	 * Setup the on click listeners for the list items
	 */
	private void setupListeners()
	{
		// Active rows use this fragment's onItemClick, and completed rows open the winner screen
		// for the tapped position.
		activeListView.setOnItemClickListener(this);
		completeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				Intent intent = new Intent(context, LotteryCompleteDetail.class);
				intent.putExtra("TitleString", completeLotteries.get(position).title);
				intent.putExtra("DrawDate", completeLotteries.get(position).drawDate);
				intent.putExtra("WinnerDetail", completeLotteries.get(position).winnerDetail);
				startActivity(intent);
				ActivityTransitions.slideInFromRight(getActivity());
			}
		});
	}

	/*
	 * Initializes defaults
	 */
	private void initData()
	{
		context = getActivity();
		activeLotteries = new ItemList<>();
		// The context must be set before the service is built from it.
		lotteryRepository = new ApiService(context);
	}

	/*
	 * Load the active lottery, then load the completed lotteries and update the lists
	 */
	protected void loadActiveLotteries()
	{
		// The completed lotteries are requested only after the active one has arrived, so
		// updateLists always sees both results.
		lotteryRepository.getActiveLottery(new ParseCallback() {
			@Override
			public void onParsed(Object o) {
				// Appends the single active result, which becomes entry 0 that updateLists and
				// onItemClick read.
				activeLotteries.add((LotteryResult) o);
				lotteryRepository.getLotteries(new ParseCallback() {
					@Override
					public void onParsed(Object o) {
						completeLotteries = (ItemList<LotteryResult>) o;
						updateLists();
					}
				});
			}
		});
	}

	/*
	 * Update the active and complete lottery list with the retrieved data
	 * Displays correct error message if there was something wrong
	 */
	protected void updateLists()
	{
		// The empty layout replaces the scroll view only when the active result reports an empty
		// database and no completed lotteries came back.
		if (activeLotteries.get(0).status.equals(ResultStatus.DATABASE_EMPTY) && completeLotteries.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
		else if (completeLotteries.size() > 0)
		{
			secondListTitle.setVisibility(View.VISIBLE);
			// Sorting happens in place, so the positions used in the completed click handler match
			// the sorted order.
			Collections.sort(completeLotteries, new DrawDateComparator());
			completeAdapter = new LotteryListAdapter(context, completeLotteries);
			completeListView.setAdapter(completeAdapter);
			setListViewHeightToContent(completeListView);
		}

		// The active list is filled only on success; an empty database shows the server message in
		// both empty views, and any other status shows the generic error text and dialog.
		if (activeLotteries.get(0).status.equals(ResultStatus.SUCCESS))
		{
			Collections.sort(activeLotteries,new DrawDateComparator());
			activeAdapter = new LotteryListAdapter(context, activeLotteries);
			activeListView.setAdapter(activeAdapter);
			setListViewHeightToContent(activeListView);
		}
		else if (activeLotteries.get(0).status.equals(ResultStatus.DATABASE_EMPTY))
		{
			emptyView.setText(activeLotteries.get(0).message);
			emptyNoDataView.setText(activeLotteries.get(0).message);
		}
		else
		{
			emptyView.setText(GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
		}

		// The progress container is hidden on every path.
		progressContainer.setVisibility(View.GONE);
	}

	/*
	 * Show the progress bar and load the competitions
	 */
	protected void startLoading()
	{
		progressContainer.setVisibility(View.VISIBLE);
		loadActiveLotteries();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Hides the shop sort and crown menu items while this fragment is shown.
		menu.findItem(R.id.sort_button_shop).setVisible(false);
		menu.findItem(R.id.menu_button_crown).setVisible(false);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_lottery_main, container, false);
		// Data and views must be set up before loading starts; without a connection nothing is
		// loaded and only the dialog is shown.
		setHasOptionsMenu(true);
		initData();
		bindViews(v);
		setupListeners();

		if (!NetworkUtils.isOnline(context))
		{
			GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
		}
		else
		{
			startLoading();
		}

		return v;
	}

	/*
	 * Display the detailed information of the competition the user selected in the active competition list
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id)
	{
		// The tapped position is ignored; every value comes from entry 0 of activeLotteries.
		Intent intent = new Intent(context, LotteryActiveDetail.class);

		ArrayList<String> prizeList = new ArrayList<String>(activeLotteries.get(0).prizes.size());
		ArrayList<String> lotNumberList = new ArrayList<String>(activeLotteries.get(0).prizes.size());
		// Each prize is inserted at index rank - 1, so ranks must start at 1 and arrive in an
		// order that never skips past the current size; for example ranks 1, 2, 3 fill indexes 0,
		// 1, 2.
		for (LotteryPrize prize : activeLotteries.get(0).prizes)
		{
			// A coin value of zero shows the description, or nothing after the colon when the
			// description is the literal text "null". Otherwise the coins are truncated to an
			// integer and followed by the coins label.
			if (prize.coins == 0.0f)
			{
				if (! prize.description.equalsIgnoreCase("null"))
				{
					prizeList.add((prize.rank - 1),
							GeneralUtils.getStringWithAppName(getActivity(), R.string.reward_key_competition_label_string) + " " + prize.rank + ": " + prize.description);
				}
				else
				{
					prizeList.add((prize.rank - 1),
							GeneralUtils.getStringWithAppName(getActivity(), R.string.reward_key_competition_label_string) + " " + prize.rank + ":  ");

				}
			}
			else
			{
				prizeList.add((prize.rank - 1),
						GeneralUtils.getStringWithAppName(getActivity(), R.string.reward_key_competition_label_string) + " " + prize.rank + ": " + ((int) prize.coins) + " " + GeneralUtils
								.getStringWithAppName(context, R.string.CASH_COINS));
			}
		}

		int count = 1;
		// The lot rows match the ones built in showLotteryDetail: owned numbers first, then
		// not-activated rows up to maxLots.
		for (String lotnummer : activeLotteries.get(0).lotNumbers)
		{
			lotNumberList.add("Lot " + count + ": " + lotnummer);
			count++;
		}

		for (int i = activeLotteries.get(0).lotNumbers.size(); i < activeLotteries.get(0).maxLots; i++)
		{
			lotNumberList.add("Lot " + count + ": " + GeneralUtils.getStringWithAppName(context, R.string.NOT_ACTIVATED_STRING));
			count++;
		}

		intent.putExtra("JoinCost", activeLotteries.get(0).joinCost);
		intent.putExtra("TitleString", activeLotteries.get(0).title);
		// Passes the remaining lots, not the total; for example a total of 3 with one owned number
		// gives 2.
		intent.putExtra("MaxLots", activeLotteries.get(0).maxLots - activeLotteries.get(0).lotNumbers.size());
		intent.putExtra("LotteryId", activeLotteries.get(0).lotteryId);
		intent.putExtra("HeaderImageUrl", activeLotteries.get(0).headerImageUrl);
		intent.putExtra("InformationText", activeLotteries.get(0).informationText);
		intent.putExtra("CloseDate", activeLotteries.get(0).closeDate);
		intent.putExtra("DrawDate", activeLotteries.get(0).drawDate);

		intent.putExtra("PrizeList", prizeList);
		intent.putExtra("LotNumber", lotNumberList);

		intent.putExtra("Conditions", activeLotteries.get(0).conditions);

		startActivity(intent);
		ActivityTransitions.slideInFromRight(getActivity());
	}
	/*
		 * Parse the lottery date into a date object
		 */
	private Date parseDate(String date)
	{
		// The pattern is day-month-year separated by dashes. When parsing fails the current time
		// is returned, so an unparsable date sorts as now.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		Date lotteryDate = new Date();
		try
		{
			lotteryDate = sdf.parse(date);
		}
		catch (ParseException exception)
		{
			exception.printStackTrace();
		}

		return lotteryDate;
	}

	/*
	 * Binds the views with the layout views
	 */
	private void bindViews(View v)
	{
		emptyView = (TextView) v.findViewById(R.id.empty_view);
		secondListTitle = (TextView) v.findViewById(R.id.lottery_second_list_title);
		emptyNoDataView = (TextView) v.findViewById(R.id.empty_view_no_data);
		emptyLayout = (RelativeLayout) v.findViewById(R.id.empty_layout);
		scrollView = (ScrollView) v.findViewById(R.id.scroll_view);

		activeListView = (ListView) v.findViewById(R.id.lottery_listview_active);
		activeListView.setEmptyView(emptyView);

		completeListView = (ListView) v.findViewById(R.id.lottery_listview_complete);
		progressContainer = (RelativeLayout) v.findViewById(R.id.container_progress_lottery_main);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_lottery_main);
		progressBar.getIndeterminateDrawable().setColorFilter(
				ContextCompat.getColor(getActivity(), R.color.colorPrimary),
				android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	/*
	 * Adjusts the listviews height to the content it contains.
	 */
	public void setListViewHeightToContent(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		// Only the first row is measured, and its height is multiplied by the row count, which
		// assumes rows of equal height.
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

		if (listAdapter.getCount() != 0)
		{
			View listItem = listAdapter.getView(0, null, listView);
			if (listItem instanceof ViewGroup)
			{
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(0, 0);
			totalHeight = totalHeight + (listItem.getMeasuredHeight() * listAdapter.getCount());
		}

		ViewGroup.LayoutParams lParams = listView.getLayoutParams();
		// For example, no padding, 4 rows of 50 px and a divider of 2 give 200 + 8 = 208.
		lParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
		listView.setLayoutParams(lParams);
	}

	/*
	 * Custom comparator to compare the draw date of the lottery items
	 */
	public class DrawDateComparator implements Comparator<LotteryResult>
	{
		@Override
		public int compare(LotteryResult o1, LotteryResult o2)
		{
			// A null date on either side makes the pair compare as equal.
			String x1 = o1.drawDate;
			String x2 = o2.drawDate;

			if (x1 != null && x2 != null)
			{
				Date date1 = parseDate(x1);
				Date date2 = parseDate(o2.drawDate);
				// Arguments are reversed, so later draw dates sort first.
				return date2.compareTo(date1);
			}
			else
			{
				return 0;
			}
		}
	}
}
