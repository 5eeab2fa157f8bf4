/*
 * Compares deals on their cashBack field only, with the arguments swapped so that larger values
 * sort first.
 */
package app.core.database.model;

import java.util.Comparator;

import app.database.model.Deal;

/**
 * Orders deals by cashback, highest first.
 */
public class DealComparator implements Comparator<Deal> {

    @Override
    public int compare(Deal a, Deal b) {
        return Float.compare(b.cashBack, a.cashBack);
    }
}
