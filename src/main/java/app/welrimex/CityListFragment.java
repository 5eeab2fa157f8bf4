/*
 * Lets the user pick a city and returns it to the host activity. onCreateView binds views, creates
 * the loader and dataState, then calls refresh, which shows the progress view and requests the
 * cities. The response callback parses the JSON into cities and calls updateList, which shows an
 * offline dialog, an empty message or the list. A tap finishes the activity with RESULT_OK, the
 * city id and the type "city_deals".
 */
package app.welrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.adapters.common.ListItemAdapter;
import app.core.database.model.DataState;
import app.core.database.model.ListItem;
import app.api.DealRepository;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.ResultStatus;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private ListItemAdapter adapter;
	private TextView emptyText;
	private LinearLayout progressContainer;
	private ArrayList<ListItem> cities;

	private DealRepository loader;

	private DataState dataState;

	/**
	 * Always returns null. The outer catch only covers exceptions thrown while starting the
	 * request; it records the status but does not call updateList, so the progress view stays up.
	 */
	protected Void loadCities()
	{
		dataState.message="";
		cities = new ArrayList<ListItem>();
		
		try
		{
			loader.loadCities(new ParseCallback(){
				@Override
				public void onParsed(Object result){
					String jsonStr = (String) result;
					try{
						JSONObject response = new JSONObject(jsonStr);

						if (response.getString("status").equalsIgnoreCase("Success")) {
							dataState.status = ResultStatus.SUCCESS;
							JSONArray data = response.getJSONArray("data");

							// All five keys are read with getInt or getString, so one missing key
							// throws for the whole response even though only cityID and cityName
							// are kept. Cities added before that point remain in the list.
							for (int i = 0; i < data.length(); i++) {
								ListItem listItem = new ListItem();

								JSONObject jsonObj = data.getJSONObject(i);
								int cityId = jsonObj.getInt("cityID");
								String name = jsonObj.getString("cityName");
								int isDefaultCity = jsonObj.getInt("isDefaultCity");
								String cityNameLike = jsonObj.getString("cityNameLikes");
								int isNationalCity = jsonObj.getInt("nationWideCity");

								listItem.id = cityId;
								listItem.name = name;
								cities.add(listItem);
							}
						} else if (response.getString("status").equalsIgnoreCase("Failure")) {
							dataState.status = ResultStatus.FAILURE;
						} else {
							dataState.status = ResultStatus.SOME_THING_WENT_WRONG;
						}
						updateList();
					}catch (Exception e) {
						dataState.status = ResultStatus.SOME_THING_WENT_WRONG;
						updateList();
						e.printStackTrace();
					}
				}
			}, AnalyticsEvents.apiKey);
		}
		catch (Exception e)
		{
			dataState.status = ResultStatus.SOME_THING_WENT_WRONG;
			GeneralUtils.logException(e);
		}
		
		return null;
	}

	public void refresh()
	{
		showProgress();
	}

	/**
	 * When offline, only the dialog is shown; the progress view stays visible and the list is left
	 * unchanged. An empty list hides the progress view and shows a no-results message. Otherwise a
	 * new adapter is built over cities.
	 */
	protected void updateList()
	{
		if (!NetworkUtils.isOnline(getActivity())) {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName
                    (getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        } else if (cities.size() == 0) {
        	progressContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
		else
		{
			adapter = new ListItemAdapter(getActivity(), cities);
			listView.setAdapter(adapter);

			progressContainer.setVisibility(View.GONE);
		}
	}

	protected void showProgress()
	{
		progressContainer.setVisibility(View.VISIBLE);
		loadCities();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_select_daily_deal, container, false);

		bindViews(rootView);
		loader = new DealRepository(getActivity());
		dataState = new DataState();

		listView.setOnItemClickListener(this);
		refresh();

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent returnIntent = new Intent();

		returnIntent.putExtra("Item_ID", cities.get(position).id);
		returnIntent.putExtra("Item_type", "city_deals");

		getActivity().setResult(Activity.RESULT_OK, returnIntent);
		getActivity().finish();
	}

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.option_list_view);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.container_progress_select_daily_deal);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_select_daily_deal);
        emptyText = (TextView)rootView.findViewById(R.id.city_item_empty);
    }
}
