package app.core.utils;

import app.endpoints.NetworkUtils;

/** NetworkUtils under the cart screens' name. */
public class ConnectivityChecker extends NetworkUtils {
}
