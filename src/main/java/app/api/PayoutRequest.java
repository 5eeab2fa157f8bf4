/*
 * Builds three per-user list URLs by appending AppState.userId to an ApiEndpoints base. Each goes
 * to one shared ApiService together with the model class to parse into, and the parsed list goes
 * straight to the caller's ParseCallback.
 */
package app.api;

import android.content.Context;

import app.core.database.model.GiftPayoutItem;
import app.core.database.model.PayoutItem;
import app.database.model.StoreItem;
import app.endpoints.ApiEndpoints;
import app.endpoints.ParseCallback;

import com.velderen.general.AppState;

/**
 * The user's payouts: to the bank, as gifts, and the sums per year. Each delivers an ItemList.
 */
public class PayoutRequest {
    private final ApiService service;

    public PayoutRequest(Context ctx) {
        service = new ApiService(ctx);
    }

    public void fetchBankPayouts(ParseCallback callback) {
        // userId is read at call time, so it must already be set. These rows are parsed as
        // StoreItem.
        service.getList(ApiEndpoints.bankCashoutDetailUrl + AppState.userId, StoreItem.class, callback);
    }

    public void fetchGiftPayouts(ParseCallback callback) {
        service.getList(ApiEndpoints.cashoutDetailsCadeausUrl + AppState.userId, GiftPayoutItem.class, callback);
    }

    public void fetchPayouts(ParseCallback callback) {
        service.getList(ApiEndpoints.cashoutSumByYearUrl + AppState.userId, PayoutItem.class, callback);
    }
}
