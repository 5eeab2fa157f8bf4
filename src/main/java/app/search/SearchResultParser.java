/*
 * Runs a keyword search through ShopsService and turns the JSON reply into three lists, stores,
 * deals and category rows, which it hands to a SearchResultsListener. search makes fresh empty
 * lists and starts the request with this object as its callback. onParsed then fills those same
 * lists and reports them, so the getters return whatever the latest search has gathered. The
 * result status is kept in the header of the store list.
 */
package app.search;

import android.content.Context;

import app.api.ShopsService;
import app.database.model.Deal;
import app.database.model.Store;
import app.endpoints.ParseCallback;

import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListRow;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser implements ParseCallback {

    Context context;
    /**
     * Replaced with a new list by each search call; its identity lets a listener match a callback
     * to the search that produced it.
     */
    ItemList<Store> stores;
    ItemList<Deal> dealResults;
    ArrayList<ListRow> categories;
    SearchResultsListener listener;

    public SearchResultParser(Context context, SearchResultsListener listener, boolean compact) {
        this.context = context;
        this.listener = listener;
    }

    public ItemList<Store> search(String queryString, int currentpos, int lastPos) {
        // Fresh lists mean a second search on the same parser starts empty, and they give each
        // call its own list objects for the listener to compare.
        stores = new ItemList<>();
        dealResults = new ItemList<>();
        categories = new ArrayList<>();
        try {
            ShopsService service = new ShopsService(context);
            // If starting the request throws, the returned list's header is set to
            // SOME_THING_WENT_WRONG and no listener callback is made from here.
            service.searchKeyword(this, queryString, currentpos, lastPos);

        } catch (Exception e) {
            stores.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
        }

        // Returned as soon as the request is started; its entries are added in onParsed.
        return stores;
    }

    public ItemList<Deal> getDeals() {
        return this.dealResults;
    }

    public ItemList<Store> getStores() {
        return this.stores;
    }

    public ArrayList<ListRow> getCategories() {return this.categories;}

    @Override
    public void onParsed(Object data) {
        try {
            // The reply is parsed as a JSON string holding a status and, on success, a data array.
            JSONObject jsonObj = new JSONObject((String) data);
            String status = GeneralUtils.getStringOrEmpty(jsonObj, "status");
            // Status is compared ignoring case; any value other than success or failure is
            // recorded as SOME_THING_WENT_WRONG.
            if (status.equalsIgnoreCase("Success")) {

                //get the array which consists of data
                JSONArray dataArray = jsonObj.getJSONArray("data");

                //loop over the 'data' array
                for (int dataIndex = 0; dataIndex < dataArray.length(); dataIndex++) {
                    JSONObject objData = dataArray.getJSONObject(dataIndex);

                    // Stores from every data entry are gathered first, then deals, then
                    // categories, each in its own pass, so each list follows the order of the data
                    // entries; getJSONArray throws if an entry lacks any of the three keys.
                    JSONArray arrayStore = objData.getJSONArray("stores");   //get the json array "store"
                    for (int storeIndex = 0; storeIndex < arrayStore.length(); storeIndex++) {
                        Store store = Store.fromJson(arrayStore.getJSONObject(storeIndex));
                        stores.add(store);
                    }
                }

                for (int dataInd = 0; dataInd < dataArray.length(); dataInd++)
                {
                    JSONObject dataObj = dataArray.getJSONObject(dataInd);
                    JSONArray arrayForDeals = dataObj.getJSONArray("deals");

                    for (int dealIndex = 0; dealIndex < arrayForDeals.length(); dealIndex++) {
                        Deal deal = Deal.fromJson(arrayForDeals.getJSONObject(dealIndex));
                        dealResults.add(deal);
                    }
                }

                // json that we get from the search mechanism for categories
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject jObject = dataArray.getJSONObject(j);
                    JSONArray arrayForCategories = jObject.getJSONArray("categories");

                    for (int categoryIndex = 0; categoryIndex < arrayForCategories.length(); categoryIndex++) {
                        JSONObject object = arrayForCategories.getJSONObject(categoryIndex);
                        // Each category row carries only its name and id, read with helpers that
                        // fall back when a key is absent.
                        int id = GeneralUtils.getInt(object, "categoryId");
                        String name = GeneralUtils.getStringOrEmpty(object, "name");
                        ListRow listRow = new ListRow(name, id);    // create the list row
                        categories.add(listRow);
                    }
                }

                // The status goes into the store list's header, so a listener reads it from the
                // shops argument.
                stores.header = ResultStatus.SUCCESS;
            } else if (status.equalsIgnoreCase("Failure")) {
                stores.header = ResultStatus.FAILURE;
            } else stores.header = ResultStatus.SOME_THING_WENT_WRONG;

            // The listener receives the same list objects that getDeals, getStores and
            // getCategories return.
            listener.onSearchResults(dealResults, stores, categories);

        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the listener still runs with whatever had been gathered, and this
            // parse does not update the header.
            listener.onSearchResults(dealResults, stores, categories);
        }

    }
}
