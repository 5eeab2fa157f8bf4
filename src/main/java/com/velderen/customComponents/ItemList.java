package com.velderen.customComponents;

import com.velderen.general.ResultStatus;

import java.util.ArrayList;

/**
 * A list of results together with how the call that produced it went: header for a service call,
 * status for a database read, and the server's failure text in title and subtitle.
 */
public class ItemList<T> extends ArrayList<T> {

    public ResultStatus header;
    public ResultStatus status;
    public String title;
    public String subtitle;
}
