/*
 * Callback that receives the deals, shops and category rows of a finished search in a single call.
 */
package app.search;

import app.database.model.Deal;
import app.database.model.Store;

import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListRow;

import java.util.ArrayList;

public interface SearchResultsListener {

    public void onSearchResults(ItemList<Deal> deals, ItemList<Store> shops, ArrayList<ListRow> categories);

}
