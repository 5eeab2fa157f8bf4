package app.http;

import com.koushikdutta.async.http.BasicNameValuePair;

/**
 * One name/value pair of a request's header or body list.
 */
public class NameValuePair extends BasicNameValuePair {

    public NameValuePair(String name, String value) {
        super(name, value);
    }
}
