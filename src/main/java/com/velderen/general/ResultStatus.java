package com.velderen.general;

/**
 * Outcome of a service call or a database read.
 */
public enum ResultStatus {
    SUCCESS, FAILURE, SOME_THING_WENT_WRONG, DATABASE_SOME_THING_WENT_WRONG, DATABASE_EMPTY
}
