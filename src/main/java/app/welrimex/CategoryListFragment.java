/*
 * Lets the user pick a holiday category and returns it to the host activity. onCreateView binds
 * views, creates the loader and dataState, then calls refresh, which shows the progress view and
 * requests the categories. The response callback parses the JSON into categories and calls
 * updateList. updateList either reports an empty result to the SelectCallback or shows the list,
 * and in both cases hides the progress view. A tap finishes the activity with RESULT_OK, the
 * chosen id and the type "category_list".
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

import app.core.adapters.common.ListItemAdapter;
import app.core.database.model.DataState;
import app.core.database.model.ListItem;
import app.api.DealRepository;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.core.callbacks.SelectCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.ResultStatus;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ListItemAdapter adapter;
	private LinearLayout progressContainer;
    /**
     * Only set through newInstance or setCallback; updateList calls it when the list is empty.
     */
    private SelectCallback callback;
	private ArrayList<ListItem> categories;

	DealRepository loader;

	private DataState dataState;

	/**
	 * categories is replaced before the request, so items from an earlier load never mix with the
	 * new ones. The response must be a string of the form {status, data:[{categoryId, name}]}.
	 * Status is compared case-insensitively, and anything but Success or Failure counts as
	 * something went wrong.
	 */
	protected void loadCategories()
	{
		dataState.message="";
		categories = new ArrayList<ListItem>();

		loader.loadHolidayCategories(new ParseCallback(){
			@Override
			public void onParsed(Object result){
				try {
					String jsonStr = (String) result;
					JSONObject response = new JSONObject(jsonStr);

					if (response.getString("status").equalsIgnoreCase("Success")) {
						dataState.status = ResultStatus.SUCCESS;
						JSONArray data = response.getJSONArray("data");

						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonObj = data.getJSONObject(i);
							int categoryID = jsonObj.getInt("categoryId");
							String categoryName = jsonObj.getString("name");
							categories.add(new ListItem(categoryID, categoryName));
						}
					} else if (response.getString("status").equalsIgnoreCase("Failure")) {
						dataState.status = ResultStatus.FAILURE;
					} else {
						dataState.status = ResultStatus.SOME_THING_WENT_WRONG;
					}
					updateList();
				} catch (Exception e) {
					dataState.status = ResultStatus.SOME_THING_WENT_WRONG;
					GeneralUtils.logException(e);
					updateList();
				}
			}
		}, AnalyticsEvents.apiKey);
	}

	public void refresh()
	{
		showProgress();
	}

	/**
	 * The offline dialog does not stop the method. An empty list goes to callback.onEmpty();
	 * otherwise a new adapter is built over the current list. The progress view is hidden on every
	 * path.
	 */
	protected void updateList()
	{
		if (!NetworkUtils.isOnline(getActivity())) {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName
                    (getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }

		if (categories.size() == 0)
		{
            callback.onEmpty();
        }
		else
		{
			adapter = new ListItemAdapter(getActivity(), categories);
			listView.setAdapter(adapter);
		}

        progressContainer.setVisibility(View.GONE);
	}

	protected void showProgress()
	{
		progressContainer.setVisibility(View.VISIBLE);
		loadCategories();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_select_daily_deal, container, false);
        bindViews(rootView);

		loader = new DealRepository(getActivity());
		dataState = new DataState();

		listView.setOnItemClickListener(this);
        refresh();

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent returnIntent = new Intent();

		returnIntent.putExtra("Item_ID", categories.get(position).id);
		returnIntent.putExtra("Item_type", "category_list");
		
		getActivity().setResult(Activity.RESULT_OK, returnIntent);
		getActivity().finish();
	}


    /**
     * Use this factory rather than the bare constructor, because it sets the callback that
     * updateList needs when the list is empty.
     */
    public static Fragment newInstance(SelectCallback callback) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    private void bindViews(View rootView) {
        listView = (ListView)rootView.findViewById(R.id.option_list_view);
        progressContainer = (LinearLayout)rootView.findViewById(R.id.container_progress_select_daily_deal);
        ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.progress_select_daily_deal);
    }
}
