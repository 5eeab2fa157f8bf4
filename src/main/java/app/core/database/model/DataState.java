/*
 * Plain holder that pairs a load's result status with a message text; both fields start null.
 */
package app.core.database.model;

import com.velderen.general.ResultStatus;

/**
 * Outcome of the last load of a list screen.
 */
public class DataState {
    public ResultStatus status;
    public String message;
}
