/*
 * Two public fields, status and message, with no parsing of their own; both start null.
 */
package app.database.model;

import com.velderen.general.ResultStatus;

/**
 * Outcome of a service call: the server's "status" and "message".
 */
public class ApiResponse {
    public ResultStatus status;
    public String message;
}
