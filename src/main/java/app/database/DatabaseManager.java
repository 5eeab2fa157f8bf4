/*
 * Keeps the app's local SQLite cache. A single DatabaseManager, obtained through getInstance, owns
 * a static OpenHelper that builds the schema on first open and migrates it by version number, and
 * every public method reaches the database through openWritableDatabase. Save methods mostly
 * replace a table's contents wholesale: they delete the old rows, then insert each model field
 * into a named column, usually inside a transaction. Getters walk a Cursor and copy columns back
 * into model objects, or into ItemList results tagged with a ResultStatus. getInstance must run
 * before anything else, because the helper is created there; until then openWritableDatabase
 * yields null and every method reports failure or an empty result. closeDatabase does nothing, so
 * one shared connection stays open for the life of the process.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.model.Banner;
import app.main.database.entities.BingoCard;
import app.main.database.entities.BingoInfo;
import app.main.database.entities.BingoIteration;
import app.database.model.CampaignDeal;
import app.main.database.entities.Competition;
import app.main.database.entities.Gift;
import app.database.model.ItemParser;
import app.database.model.LoginCredentials;
import app.database.model.Offer;
import app.database.model.Shop;
import app.main.database.entities.Testimonial;
import app.database.model.UserAccount;
import app.data.model.BannerItem;
import app.database.model.Deal;

import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.util.ArrayList;
import java.util.Date;

/**
 * Process-wide singleton. The Context handed to the first getInstance call is the one kept and
 * later used by OpenHelper; contexts passed on later calls are ignored.
 */
public class DatabaseManager {

    /**
     * The single shared manager, created lazily by getInstance and never cleared anywhere in this
     * class.
     */
    private static DatabaseManager instance;
    /**
     * Static so that the static openWritableDatabase can reach it. It stays null until getInstance
     * has run, which is how openWritableDatabase can end up in its catch and return null.
     */
    private static OpenHelper helper;
    /**
     * Read only by OpenHelper's constructor, at the moment the helper is built for the first time.
     */
    Context context;

    private DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Both fields are null-checked separately, and on the first call both are created. Every later
     * call returns the same manager and helper pair whatever Context it passes, so callers may
     * pass any Context after the first.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // Built with the caller's Context only on the very first call.
            instance = new DatabaseManager(context);
        }
        if (helper == null) {
            // OpenHelper is a non-static inner class, so it must be created through an instance;
            // its constructor reads that instance's context field.
            helper = instance.new OpenHelper();
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper subclass whose version number decides, on the first getWritableDatabase,
     * whether onCreate (no database file yet) or onUpgrade (stored version lower than the code's)
     * runs before the database is handed out.
     */
    private class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper() {
            // The version passed here is compared with the one stored in the file. Raising it
            // makes the next open run onUpgrade with the stored value as oldVersion; the null
            // factory gives the default cursor type.
            super(context, "LADYCASH_NL", null, 21);
        }

        /**
         * Fresh install. createUserTable's statement lacks customerId, activeState and
         * registrationDate, so addUserAccountColumns must run after createAllTables. Swapped, the
         * ALTERs would hit a missing table, throw, be caught, and UserData would end up without
         * those columns.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db);
            addUserAccountColumns(db);
        }

        /**
         * Steps are cumulative and chosen by the stored version. Upgrading from 10 runs the <11
         * through <16 blocks in order, then createAllTables, then addUserAccountColumns because 10
         * < 21. Upgrading from 20 skips every ALTER block and only creates missing tables and adds
         * the account columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every schema change, whatever the starting version, clears AppState.userId.
            AppState.userId = 0;
            // Only stores at version 6 or lower lose CategoriesOfShops. createAllTables below
            // recreates it empty with the current columns, so its old rows are gone after the
            // upgrade.
            if (oldVersion <= 6) {
                db.execSQL("DROP TABLE IF EXISTS CategoriesOfShops");
            }
            if (oldVersion <= 8) {
                // Each ALTER sits in a try because SQLite throws SQLException when the column
                // already exists or the table is absent. Catching it lets the remaining upgrade
                // steps, and the createAllTables call, still run.
                try {
                    db.execSQL("ALTER TABLE UserData ADD COLUMN Dob_Set INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 11) {
                // The five statements share one try. If the first throws (for example because
                // DealsDetail already has isSocial), the other four tables are skipped for this
                // step, and createAllTables later adds no columns to tables that already exist.
                try {
                    db.execSQL("ALTER TABLE DealsDetail ADD COLUMN isSocial INT");
                    db.execSQL("ALTER TABLE NewDealsDetail ADD COLUMN isSocial INT");
                    db.execSQL("ALTER TABLE LastChanceDeal ADD COLUMN isSocial INT");
                    db.execSQL("ALTER TABLE DealsExclusive ADD COLUMN isSocial INT");
                    db.execSQL("ALTER TABLE DealsKortingscodes ADD COLUMN isSocial INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Two separate try blocks, so a failure on UserData does not stop TopShopsForReview
            // from getting its isReview column.
            if (oldVersion < 12) {
                try {
                    // isTestimonial is added as VARCHAR, and getSignedUser and updateIsTestimonial
                    // treat it as a string.
                    db.execSQL("ALTER TABLE UserData ADD COLUMN isTestimonial VARCHAR");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE TopShopsForReview ADD COLUMN isReview INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 13) {
                try {
                    // A separate step for a single UserData column; getSignedUser and
                    // updateUserData both use it as an int.
                    db.execSQL("ALTER TABLE UserData ADD COLUMN allowMonthlyCashmail INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 14) {
                try {
                    // Both UserData columns share one try, so a failure adding lastPurchaseDate
                    // also skips groupId.
                    db.execSQL("ALTER TABLE UserData ADD COLUMN lastPurchaseDate VARCHAR");
                    db.execSQL("ALTER TABLE UserData ADD COLUMN groupId INT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 15) {
                try {
                    // The same five deal tables as the isSocial step, here gaining voucherType.
                    // The shared try behaves the same way: a throw on one statement skips the
                    // rest.
                    db.execSQL("ALTER TABLE DealsDetail ADD COLUMN voucherType VARCHAR");
                    db.execSQL("ALTER TABLE NewDealsDetail ADD COLUMN voucherType VARCHAR");
                    db.execSQL("ALTER TABLE LastChanceDeal ADD COLUMN voucherType VARCHAR");
                    db.execSQL("ALTER TABLE DealsExclusive ADD COLUMN voucherType VARCHAR");
                    db.execSQL("ALTER TABLE DealsKortingscodes ADD COLUMN voucherType VARCHAR");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 16) {
                try {
                    // UserCashback's create statement already lists these two columns, so only
                    // stores older than version 16 need them added here.
                    db.execSQL("ALTER TABLE UserCashback ADD COLUMN vrienden_purchase_bonus FLOAT");
                    db.execSQL("ALTER TABLE UserCashback ADD COLUMN online_panels_purchase_bonus FLOAT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the ALTER steps. Every create uses IF NOT EXISTS, so existing tables keep
            // their rows and columns; only tables missing at this point are created, such as one
            // dropped above or one introduced after the old version.
            createAllTables(db);
            // Applies to every store below version 21, including a UserData table that
            // createAllTables has just created from the older column list.
            if (oldVersion < 21) {
                addUserAccountColumns(db);
            }
        }

        /** The account details the stored user keeps besides the given UserData columns. */
        private void addUserAccountColumns(SQLiteDatabase db) {
            // One try covers all three. If customerId already exists, the throw also skips
            // activeState and registrationDate.
            try {
                db.execSQL("ALTER TABLE UserData ADD COLUMN customerId VARCHAR");
                db.execSQL("ALTER TABLE UserData ADD COLUMN activeState INT");
                db.execSQL("ALTER TABLE UserData ADD COLUMN registrationDate VARCHAR");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    // The shared connection is left open, so there is nothing to close here.
    public void closeDatabase(SQLiteDatabase db) {
    }

    // The mode argument is ignored; the writable database is always returned.
    public static synchronized SQLiteDatabase openWritableDatabase(int type) {
        // A helper not yet built by getInstance throws NullPointerException here, and an SQLite
        // open failure throws too. Both land in the catch, so every caller must handle a null
        // result.
        try {
            // After the first call, getWritableDatabase hands back the helper's cached open
            // database; onCreate or onUpgrade run only during that first open.
            return helper.getWritableDatabase();
        } catch (Exception e) {
            GeneralUtils.logDebug("Login -> open writeable database exception " + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Login's UserName is its primary key, so CONFLICT_REPLACE overwrites the password stored for
     * an existing user name, while a different user name adds a second row.
     */
    public boolean saveLogin(String userName, String pass) {
        // The int argument is ignored. Save methods pass 1 and readers pass 2, but both get the
        // same writable database.
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("UserName", userName);
            values.put("password", pass);
            long rowId = db.insertWithOnConflict("Login", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 on failure, which this check turns into false;
            // returning early skips closeDatabase, which does nothing anyway.
            if (rowId < 1) {
                return false;
            }
            closeDatabase(db);
            return true;
        }
        return false;
    }


    /**
     * Each row overwrites credentials, so with several stored logins the row the cursor yields
     * last is returned. With no rows, or no database, the result is null.
     */
    public LoginCredentials getLogin() {
        SQLiteDatabase db = openWritableDatabase(2);
        if (db == null)
            return null;
        // SELECT * has no ORDER BY, so the rows come back in whatever order SQLite chooses.
        Cursor cursor = db.rawQuery("SELECT * FROM Login ", null);
        LoginCredentials credentials = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!(cursor.isAfterLast())) {
                    String u = "";
                    String p = "";
                    u = cursor.getString(cursor.getColumnIndex("UserName"));
                    p = cursor.getString(cursor.getColumnIndex("password"));
                    credentials = new LoginCredentials(u, p);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        closeDatabase(db);
        return credentials;
    }

    /**
     * Returns the option from the first loginMedium row at once. It returns null when the table is
     * empty or the database cannot be opened.
     */
    public String getLoginMedium() {
        SQLiteDatabase db = openWritableDatabase(2);
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM loginMedium", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // A row whose option is SQL NULL also reads as null here, which callers cannot
                    // tell apart from an empty table.
                    String option = cursor.getString(cursor.getColumnIndex("option"));
                    return option;
                }
                cursor.close();
                closeDatabase(db);
            }
        }
        return null;
    }

    /**
     * Decides between insert and update by first reading the current value. The first save inserts
     * one row and later saves rewrite every row, so the table normally holds one row.
     */
    public boolean saveLoginMedium(String option) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {

            // getLoginMedium opens the same shared database again. A stored NULL option reads as
            // null here and leads to another insert rather than an update.
            String str = getLoginMedium();
            ContentValues values = new ContentValues();
            values.put("option", option);
            if (str == null) {
                db.insert("loginMedium", null, values);
            } else {
                // No where clause: every loginMedium row takes the new option.
                db.update("loginMedium", values, null, null);
            }
            closeDatabase(db);
            return true;
        }
        return false;
    }

    /**
     * Deletes every banner before inserting, even when the list is empty, so an empty list clears
     * the table. The inserts run without a transaction, so each one commits on its own.
     */
    public boolean saveBanners(ArrayList<Banner> banners) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.delete("Banners", null, null);
        for (int i = 0; i < banners.size(); i++) {
            Banner b = banners.get(i);
            ContentValues c = new ContentValues();
            c.put("title", b.title);
            c.put("imageUrl", b.imageUrl);
            c.put("linkUrl", b.linkUrl);
            c.put("vergoeding", b.vergoeding);
            c.put("clicks", b.clicks);
            c.put("maxClicks", b.maxClicks);
            c.put("id", b.id);
            c.put("storeId", b.storeId);
            c.put("isPool", b.isPool);
            db.insertWithOnConflict("Banners", null, c, SQLiteDatabase.CONFLICT_REPLACE);
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Empties Banners, and returns false only when the database cannot be opened.
     */
    public boolean clearBanners() {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.delete("Banners", null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * Clears BannersDeal unconditionally with raw SQL, then inserts each CampaignDeal outside a
     * transaction. shortDescription is stored under the column shortDesc.
     */
    public boolean saveBannersDeal(ArrayList<CampaignDeal> banners) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM BannersDeal;");
        for (int i = 0; i < banners.size(); i++) {
            CampaignDeal b = banners.get(i);
            ContentValues c = new ContentValues();
            c.put("title", b.title);
            c.put("imageUrl", b.imageUrl);
            c.put("linkUrl", b.linkUrl);
            c.put("storeImage", b.storeImage);
            c.put("urlKey", b.urlKey);
            c.put("shortDesc", b.shortDescription);
            c.put("id", b.id);
            c.put("storeId", b.storeId);
            db.insertWithOnConflict("BannersDeal", null, c, SQLiteDatabase.CONFLICT_REPLACE);
        }
        closeDatabase(db);
        return true;
    }

    /**
     * An empty list leaves the previous DealsBanner rows in place, unlike saveBanners, which
     * clears first in every case.
     */
    public boolean saveBannerList(ArrayList<BannerItem> banners) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (banners.size() > 0) {
            // The delete runs before beginTransaction, so it stays done even if an insert below
            // throws and the transaction rolls back.
            db.delete("DealsBanner", null, null);
        }
        // All inserts share one transaction. endTransaction in the finally commits only when
        // setTransactionSuccessful was reached; otherwise it rolls the inserts back and the
        // exception propagates.
        db.beginTransaction();
        try {
            for (int i = 0; i < banners.size(); i++) {
                BannerItem banner = banners.get(i);
                ContentValues values = new ContentValues();
                values.put("bannerId", banner.bannerId);
                values.put("imageUrl", banner.imageUrl);
                values.put("storeId", banner.storeId);
                values.put("linkUrl", banner.linkUrl);
                db.insertWithOnConflict("DealsBanner", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Reads shops grouped by cashback type: 'percent' rows first, then 'currency' rows, each block
     * sorted by CashBack descending; rows of any other CashBackType are left out. Status starts as
     * DATABASE_SOME_THING_WENT_WRONG and stays so without a database, becomes DATABASE_EMPTY for
     * zero rows, and SUCCESS otherwise.
     */
    public ItemList<Shop> getShopListReversed(String tableName, boolean allowMultiple, int forId) {
        ItemList<Shop> shops = new ItemList<>();
        shops.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
        SQLiteDatabase db = openWritableDatabase(2);
        if (db != null) {
            Cursor cur = null;
            // ShopsOfAppDownload is always filtered by categoryId. Other tables are filtered by
            // userId only when allowMultiple is set, which needs a userId column; among the tables
            // created here, only FavouriteList and PopulaireShops have one.
            if (tableName.equalsIgnoreCase("ShopsOfAppDownload")) {
                // LIKE against the bare number compares text, so forId 5 matches a stored 5 but
                // not 15. LIKE 'percent' is case-insensitive for ASCII, so 'Percent' matches too.
                cur = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'percent' AND categoryId LIKE " + forId + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'currency' AND categoryId LIKE " + forId + " ORDER BY CashBack DESC) AS b", null);
            } else {
                if (allowMultiple)
                    cur = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'percent' AND userId LIKE " + forId + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'currency' AND userId LIKE " + forId + " ORDER BY CashBack DESC) AS b", null);
                else
                    cur = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'percent' ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'currency' ORDER BY CashBack DESC) AS b", null);
            }
            if (cur == null)
                return shops;
            // Every table passed in must have the columns read below, from Name through rating and
            // dateUpdated. getColumnIndex returns -1 for a missing column, and the getter then
            // throws.
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    Shop shop = new Shop();
                    shop.name = cur.getString(cur.getColumnIndex("Name"));
                    // CashBack is stored as FLOAT, and getFloat reads it into the Shop's float
                    // field.
                    shop.cashBack = cur.getFloat(cur.getColumnIndex("CashBack"));
                    shop.cashBackType = cur.getString(cur.getColumnIndex("CashBackType"));
                    shop.currencySymbol = cur.getString(cur.getColumnIndex("CurrencySymbol"));
                    shop.imageUrl = cur.getString(cur.getColumnIndex("ImageURL"));
                    shop.shortDescription = cur.getString(cur.getColumnIndex("ShortDSC"));
                    shop.storeId = cur.getInt(cur.getColumnIndex("StoreId"));
                    shop.storeLinkUser = cur.getString(cur.getColumnIndex("StoreLinkUser"));

                    shop.date = cur.getString(cur.getColumnIndex("dateUpdated"));
                    // dateUpdated is parsed with the Shop's own dateFormat. A null or unparsable
                    // string falls back to the current time instead of failing the whole read.
                    try {
                        shop.parsedDate = shop.dateFormat.parse(shop.date);
                    } catch (Exception ex) {
                        shop.parsedDate = new Date();
                    }
                    shop.rating = cur.getFloat(cur.getColumnIndex("rating"));
                    shops.add(shop);
                    cur.moveToNext();
                }
                if (shops.size() > 0)
                    shops.status = ResultStatus.SUCCESS;
            } else {
                shops.status = ResultStatus.DATABASE_EMPTY;
            }
            // The cursor is closed only on this path; a null cursor returned earlier with the
            // failure status.
            cur.close();
            closeDatabase(db);
        }
        return shops;
    }

    /**
     * The same as getShopListReversed, but 'currency' rows come first and 'percent' rows after.
     * For example, rows of 5 currency, 10 percent and 3 currency come back as 5, 3, 10.
     */
    public ItemList<Shop> getShopList(String tableName, boolean allowMultiple, int forId) {
        ItemList<Shop> shops = new ItemList<>();
        shops.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
        SQLiteDatabase db = openWritableDatabase(2);
        if (db != null) {
            Cursor cur = null;
            if (tableName.equalsIgnoreCase("ShopsOfAppDownload")) {
                cur = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'currency' AND categoryId LIKE " + forId + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'percent' AND categoryId LIKE " + forId + " ORDER BY CashBack DESC) AS b", null);
            } else {
                if (allowMultiple)
                    cur = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'currency' AND userId LIKE " + forId + " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'percent' AND userId LIKE " + forId + " ORDER BY CashBack DESC) AS b", null);
                else
                    cur = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'currency' ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName + " WHERE CashBackType LIKE 'percent' ORDER BY CashBack DESC) AS b", null);
            }
            if (cur == null)
                return shops;
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    Shop shop = new Shop();
                    shop.name = cur.getString(cur.getColumnIndex("Name"));
                    shop.cashBack = cur.getFloat(cur.getColumnIndex("CashBack"));
                    shop.cashBackType = cur.getString(cur.getColumnIndex("CashBackType"));
                    shop.currencySymbol = cur.getString(cur.getColumnIndex("CurrencySymbol"));
                    shop.imageUrl = cur.getString(cur.getColumnIndex("ImageURL"));
                    shop.shortDescription = cur.getString(cur.getColumnIndex("ShortDSC"));
                    shop.storeId = cur.getInt(cur.getColumnIndex("StoreId"));
                    shop.storeLinkUser = cur.getString(cur.getColumnIndex("StoreLinkUser"));

                    shop.date = cur.getString(cur.getColumnIndex("dateUpdated"));
                    try {
                        shop.parsedDate = shop.dateFormat.parse(shop.date);
                    } catch (Exception ex) {
                        shop.parsedDate = new Date();
                    }
                    shop.rating = cur.getFloat(cur.getColumnIndex("rating"));
                    shops.add(shop);
                    cur.moveToNext();
                }
                if (shops.size() > 0)
                    shops.status = ResultStatus.SUCCESS;
            } else {
                shops.status = ResultStatus.DATABASE_EMPTY;
            }
            cur.close();
            closeDatabase(db);
        }
        return shops;
    }

    /**
     * Writes the editable profile and preference columns to every UserData row, since no where
     * clause is given. Identity columns such as UserId, Email, Saldo and IsSigned are left as they
     * are, as are bic, bcity and DealCity. Returns true even when no row exists to update.
     */
    public boolean updateUserData(UserAccount user) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        ContentValues c = new ContentValues();
        // The try only guards building the values. The update below runs whether or not a put
        // threw, using whatever had been put before the throw.
        try {
            c.put("houseNumber", user.houseNumber);
            c.put("suffix", user.suffix);
            c.put("address", user.address);
            c
                    .put("phone", user.phone);
            c.put("postcode", user.postcode);
            c.put("lastPurchaseDate", user.lastPurchaseDate);
            c.put("groupId", user.groupId);
            c.put("city", user.city);
            c.put("dateofbirth", user.dateOfBirth);
            c.put("accountNumber", user.accountNumber);
            c.put("accountTitle", user.accountTitle);
            c.put("blockNotificationStart", user.blockNotificationStart);
            c.put("blockNotificationTo", user.blockNotificationTo);
            c.put("allowCashmail", user.allowCashmail);
            c.put("allowTopDeals", user.allowTopDeals);
            c.put("allowMonthlyCashmail", user.allowMonthlyCashmail);
            c.put("isTestimonial", user.getIsTestimonial());
            c.put("customerId", user.customerId);
            c.put("activeState", user.activeState);
            c.put("registrationDate", user.registrationDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no where clause, every stored user row is updated, not only the one marked signed.
        db.update("UserData", c, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * Never returns null. With no database, or no row marked IsSigned=1, the caller gets a fresh
     * default UserAccount; with several signed rows each overwrites the fields, so the last one
     * read wins.
     */
    public UserAccount getSignedUser() {
        SQLiteDatabase db = openWritableDatabase(2);
        UserAccount user = new UserAccount();
        if (db == null)
            return user;
        // saveUserData clears IsSigned on all rows before inserting, so normally at most one row
        // matches here.
        Cursor cursor = db.rawQuery("SELECT * FROM UserData WHERE IsSigned=1", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    user.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                    user.setUniqueCode(cursor.getString(cursor.getColumnIndex("UniqueCode")));
                    user.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
                    user.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                    user.setFirstName(cursor.getString(cursor.getColumnIndex("FName")));
                    user.setLastName(cursor.getString(cursor.getColumnIndex("LName")));
                    user.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));
                    user.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                    user.houseNumber = cursor.getString(cursor.getColumnIndex("houseNumber"));
                    user.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
                    user.address = cursor.getString(cursor.getColumnIndex("address"));
                    user.city = cursor.getString(cursor.getColumnIndex("city"));
                    user.dateOfBirth = cursor.getString(cursor.getColumnIndex("dateofbirth"));
                    user.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    user.postcode = cursor.getString(cursor.getColumnIndex("postcode"));
                    user.lastPurchaseDate = cursor.getString(cursor.getColumnIndex("lastPurchaseDate"));
                    user.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                    user.accountNumber = cursor.getString(cursor.getColumnIndex("accountNumber"));
                    user.accountTitle = cursor.getString(cursor.getColumnIndex("accountTitle"));
                    user.dealCity = cursor.getInt(cursor.getColumnIndex("DealCity"));
                    user.blockNotificationStart = cursor.getString(cursor.getColumnIndex("blockNotificationStart"));
                    user.blockNotificationTo = cursor.getString(cursor.getColumnIndex("blockNotificationTo"));
                    user.allowCashmail = cursor.getInt(cursor.getColumnIndex("allowCashmail"));
                    user.allowTopDeals = cursor.getInt(cursor.getColumnIndex("allowTopDeals"));
                    user.isProfileBonus = cursor.getInt(cursor.getColumnIndex("isProfileBonus"));
                    user.bic = cursor.getString(cursor.getColumnIndex("bic"));
                    // bcity is read into bankCity, the same pairing that saveUserData and
                    // updateBankDetails write.
                    user.bankCity = cursor.getString(cursor.getColumnIndex("bcity"));
                    user.setBalance(cursor.getFloat(cursor.getColumnIndex("Saldo")));
                    user.setIsSigned(cursor.getInt(cursor.getColumnIndex("IsSigned")));
                    user.setRegisterKey(cursor.getString(cursor.getColumnIndex("registerKey")));
                    // Dob_Set and the columns read after it were added by ALTER on older stores.
                    // They exist only once onCreate or onUpgrade has run at the current version.
                    user.setDobSet(cursor.getInt(cursor.getColumnIndex("Dob_Set")));
                    user.setIsTestimonial(cursor.getString(cursor.getColumnIndex("isTestimonial")));
                    user.allowMonthlyCashmail = cursor.getInt(cursor.getColumnIndex("allowMonthlyCashmail"));
                    user.customerId = cursor.getString(cursor.getColumnIndex("customerId"));
                    user.activeState = cursor.getInt(cursor.getColumnIndex("activeState"));
                    user.registrationDate = cursor.getString(cursor.getColumnIndex("registrationDate"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        closeDatabase(db);
        return user;
    }

    /**
     * True only when the first SignViaFacebook row holds 1. An empty table, any other value, or no
     * database gives false.
     */
    public boolean hasSignViaFacebook() {
        SQLiteDatabase db = openWritableDatabase(2);
        boolean b = false;
        if (db == null)
            return b;
        Cursor cursor = db.rawQuery("SELECT * FROM SignViaFacebook", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first row is looked at, even when setSignViaFacebook has added several.
                int isSignedIn = cursor.getInt(cursor.getColumnIndex("isSignViaFacebook"));
                if (isSignedIn == 1)
                    b = true;
            }
            cursor.close();
        }
        closeDatabase(db);
        return b;
    }

    /**
     * The same check as hasSignViaFacebook, made against SignViaGoogle.
     */
    public boolean hasSignViaGoogle() {
        SQLiteDatabase db = openWritableDatabase(2);
        boolean b = false;
        if (db == null)
            return b;
        Cursor cursor = db.rawQuery("SELECT * FROM SignViaGoogle", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int isSignedIn = cursor.getInt(cursor.getColumnIndex("isSignViaGoogle"));
                if (isSignedIn == 1)
                    b = true;
            }
            cursor.close();
        }
        closeDatabase(db);
        return b;
    }

    /**
     * Marking signed adds a row holding 1. The table has no key, so CONFLICT_REPLACE never finds a
     * conflict and repeated calls add more rows, while hasSignViaFacebook looks only at the first.
     * Clearing deletes every row, so the flag reads false again.
     */
    public boolean setSignViaFacebook(boolean isSigned) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {
            ContentValues c = new ContentValues();
            if (isSigned) {
                c.put("isSignViaFacebook", 1);
                db.insertWithOnConflict("SignViaFacebook", "_id", c, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                db.execSQL("DELETE FROM SignViaFacebook;");
            }
        } else {
            return false;
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Like setSignViaFacebook but with a plain insert, which behaves the same here because
     * SignViaGoogle has no key to conflict on.
     */
    public boolean setSignViaGoogle(boolean isSigned) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {
            ContentValues c = new ContentValues();
            if (isSigned) {
                c.put("isSignViaGoogle", 1);
                db.insert("SignViaGoogle", "_id", c);
            } else {
                db.execSQL("DELETE FROM SignViaGoogle;");
            }
        } else {
            return false;
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Sets IsSigned to 0 on every UserData row. saveUserData calls it before inserting so that
     * only the row it writes can be flagged as signed.
     */
    public boolean resetSignedIn() {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.execSQL("UPDATE UserData SET IsSigned=0");
        closeDatabase(db);
        return true;
    }

    /**
     * Changes Avatar on every UserData row, and returns true even when there is none.
     */
    public boolean updateAvatar(String avatar) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        ContentValues c = new ContentValues();

        try {
            c.put("Avatar", avatar);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        db.update("UserData", c, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * isTestimonial is a VARCHAR column, so the string is stored as given, on every row.
     */
    public boolean updateIsTestimonial(String isTestimonial) {

        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        ContentValues c = new ContentValues();
        try {
            c.put("isTestimonial", isTestimonial);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.update("UserData", c, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * The arguments come as (to, start) while start is put first; each value still lands in its
     * own column, on every row.
     */
    public boolean updateBlockNotification(String blockTo, String blockStart) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        ContentValues values = new ContentValues();
        values.put("blockNotificationStart", blockStart);
        values.put("blockNotificationTo", blockTo);
        db.update("UserData", values, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * bankCity is stored in bcity, and all four values replace those on every UserData row.
     */
    public boolean updateBankDetails(String accountNumber, String accountTitle, String bic, String bankCity) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        ContentValues values = new ContentValues();
        try {
            values.put("accountNumber", accountNumber);
            values.put("accountTitle", accountTitle);
            values.put("bic", bic);
            values.put("bcity", bankCity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.update("UserData", values, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * The float is concatenated into the statement through Java's Float.toString. 12.5f becomes
     * Saldo=12.5 and 1.0E10f becomes Saldo=1.0E10, both valid SQLite numeric literals, and every
     * row takes the value.
     */
    public boolean updateSaldo(float saldo) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.execSQL("UPDATE UserData SET Saldo=" + saldo);
        closeDatabase(db);
        return true;
    }

    /**
     * Overwrites ten profile columns on every row. A null argument is stored as SQL NULL rather
     * than skipped, so callers must pass the current value of any field they do not mean to clear.
     */
    public boolean updateProfile(String firstName, String lastName, String houseNumber, String suffix, String address,
                                 String dateOfBirth, String city, String postcode, String phone, String gender) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        ContentValues values = new ContentValues();
        values.put("FName", firstName);
        values.put("LName", lastName);
        values.put("houseNumber", houseNumber);
        values.put("suffix", suffix);
        values.put("address", address);
        values.put("dateofbirth", dateOfBirth);
        values.put("city", city);
        values.put("postcode", postcode);
        values.put("phone", phone);
        values.put("Gender", gender);
        db.update("UserData", values, null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * Facebook has only a username column and no key, so the insert appends a row on each call and
     * the update then sets every row to the same name. After saving 'a' then 'b' there are two
     * rows, both 'b', and getFacebookUsername returns 'b'.
     */
    public void saveFacebookUsername(String username) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("username", username);
            db.insertWithOnConflict("Facebook", "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
            db.update("Facebook", values, null, null);
            closeDatabase(db);
        }
    }

    /**
     * Only updates existing rows. On an empty table nothing is stored, and getFacebookUsername
     * keeps returning null until saveFacebookUsername runs.
     */
    public void updateFacebookUsername(String username) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("username", username);
            db.update("Facebook", values, null, null);
            closeDatabase(db);
        }
    }

    /**
     * Returns the first row's username, or null when the table is empty or the database is
     * unavailable.
     */
    public String getFacebookUsername() {
        SQLiteDatabase db = openWritableDatabase(2);
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM Facebook", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        String username = cursor.getString(cursor.getColumnIndex("username"));
                        cursor.close();
                        closeDatabase(db);
                        return username;
                    }
                }
                cursor.close();
            }
            closeDatabase(db);
        }
        return null;
    }

    /**
     * The same insert-then-update pattern as saveFacebookUsername, on the Twitter table, so all
     * its rows hold the latest name.
     */
    public void saveTwitterUsername(String username) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("username", username);
            db.insertWithOnConflict("Twitter", "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
            db.update("Twitter", values, null, null);
            closeDatabase(db);
        }
    }

    /**
     * Returns the first Twitter row's username, or null when there is none or no database.
     */
    public String getTwitterUsername() {
        SQLiteDatabase db = openWritableDatabase(2);
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM Twitter", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        String username = cursor.getString(cursor.getColumnIndex("username"));
                        closeDatabase(db);
                        return username;
                    }
                }
                cursor.close();
            }
            closeDatabase(db);
        }
        return null;
    }

    /**
     * The same insert-then-update pattern, on GooglePlus; it returns silently when the database
     * cannot be opened.
     */
    public void saveGooglePlusUsername(String username) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return;
        ContentValues values = new ContentValues();
        values.put("username", username);
        db.insertWithOnConflict("GooglePlus", "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
        db.update("GooglePlus", values, null, null);
        closeDatabase(db);
    }

    /**
     * Returns the first GooglePlus row's username, or null when there is none or no database.
     */
    public String getGooglePlusUsername() {
        SQLiteDatabase db = openWritableDatabase(2);
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM GooglePlus", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        String username = cursor.getString(cursor.getColumnIndex("username"));
                        closeDatabase(db);
                        return username;
                    }
                }
                cursor.close();
            }
            closeDatabase(db);
        }
        return null;
    }

    /**
     * Works on the caller's already-open database. saveDealsDetails calls it before starting its
     * transaction, so the delete commits on its own.
     */
    public void clearDealsDetail(SQLiteDatabase db) {
        db.delete("DealsDetail", null, null);
    }

    /**
     * Replaces only the favourites of forId: rows for other userIds stay, and an empty list still
     * deletes that user's rows. Each new row is tagged with userId, so getShopList with
     * allowMultiple and the same forId reads them back.
     */
    public boolean saveFavouriteList(ArrayList<Shop> shops, int forId) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        // forId is bound as text and compared with the INT column after numeric conversion, so 12
        // matches rows stored as 12.
        db.delete("FavouriteList", "userId=?", new String[]{"" + forId});
        db.beginTransaction();
        try {
            for (int i = 0; i < shops.size(); i++) {
                Shop s = shops.get(i);
                ContentValues values = new ContentValues();
                values.put("Name", s.name);
                values.put("CashBack", s.cashBack);
                values.put("CashBackType", s.cashBackType);
                values.put("CurrencySymbol", s.currencySymbol);
                values.put("ImageURL", s.imageUrl);
                values.put("ShortDSC", s.shortDescription);
                values.put("StoreId", s.storeId);
                values.put("StoreLinkUser", s.storeLinkUser);
                values.put("rating", s.rating);
                values.put("dateUpdated", s.date);
                values.put("userId", forId);
                db.insertWithOnConflict("FavouriteList", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces TblCard with the given gifts when the list is non-empty. Gift.weight goes to the
     * column spelled wieght, matching the table definition.
     */
    public boolean saveCards(ArrayList<Gift> cards) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (cards.size() > 0) {
            db.delete("TblCard", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < cards.size(); i++) {
                Gift d = cards.get(i);
                ContentValues c = new ContentValues();
                c.put("Detail", d.detail);
                c.put("status", d.status);
                c.put("delivery", d.delivery);
                c.put("Orange", d.orange);
                c.put("packagevalue", d.packageValue);
                c.put("pprice", d.pPrice);
                c.put("price", d.price);
                c.put("shipment", d.shipment);
                c.put("stock", d.stock);
                c.put("summer", d.summer);
                c.put("wieght", d.weight);
                c.put("Name", d.name);
                c.put("ImageURL", d.imageUrl);
                c.put("StoreId", d.storeId);
                c.put("shippingPrice", d.shippingPrice);
                db.insertWithOnConflict("TblCard", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;

    }

    /**
     * Uses the same column mapping as saveCards, written into TblGifts and replacing it only when
     * the list is non-empty.
     */
    public boolean saveGifts(ArrayList<Gift> gifts) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (gifts.size() > 0) {
            db.delete("TblGifts", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < gifts.size(); i++) {
                Gift d = gifts.get(i);
                ContentValues c = new ContentValues();
                c.put("Detail", d.detail);
                c.put("status", d.status);
                c.put("delivery", d.delivery);
                c.put("Orange", d.orange);
                c.put("packagevalue", d.packageValue);
                c.put("pprice", d.pPrice);
                c.put("price", d.price);
                c.put("shipment", d.shipment);
                c.put("stock", d.stock);
                c.put("summer", d.summer);
                c.put("wieght", d.weight);
                c.put("Name", d.name);
                c.put("ImageURL", d.imageUrl);
                c.put("StoreId", d.storeId);
                c.put("shippingPrice", d.shippingPrice);
                db.insertWithOnConflict("TblGifts", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * A query with every argument null selects all Testimonial rows in storage order. Status is
     * DATABASE_EMPTY for an empty table and SUCCESS when rows were read, and it stays
     * DATABASE_SOME_THING_WENT_WRONG when the database is unavailable.
     */
    public ItemList<Testimonial> getTestimonials() {
        SQLiteDatabase db = openWritableDatabase(2);
        ItemList<Testimonial> testimonials = new ItemList<Testimonial>();
        testimonials.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
        if (db == null) {
            return testimonials;
        }
        Cursor cursor = db.query("Testimonial", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!(cursor.isAfterLast())) {
                    Testimonial item = new Testimonial();
                    item.image = cursor.getString(cursor.getColumnIndex("testimonialImage"));
                    item.name = cursor.getString(cursor.getColumnIndex("name"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    // bespaard maps to savedAmount and Rating to rating, matching the names
                    // saveTestimonials writes.
                    item.savedAmount = cursor.getInt(cursor.getColumnIndex("bespaard"));
                    item.isReward = cursor.getString(cursor.getColumnIndex("isReward"));
                    item.dateCreated = cursor.getString(cursor.getColumnIndex("dateCreated"));
                    item.testId = cursor.getInt(cursor.getColumnIndex("testId"));
                    item.dateUpdated = cursor.getString(cursor.getColumnIndex("dateUpdated"));
                    item.details = cursor.getString(cursor.getColumnIndex("details"));
                    item.storeIds = cursor.getString(cursor.getColumnIndex("storeIds"));
                    item.storeNames = cursor.getString(cursor.getColumnIndex("storeNames"));
                    item.rating = cursor.getInt(cursor.getColumnIndex("Rating"));
                    testimonials.add(item);
                    cursor.moveToNext();

                }
                if (testimonials.size() != 0)
                    testimonials.status = ResultStatus.SUCCESS;
                else
                    testimonials.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
            } else {
                testimonials.status = ResultStatus.DATABASE_EMPTY;
            }
            cursor.close();
        }
        closeDatabase(db);
        return testimonials;
    }

    /**
     * Replaces PopulaireShops when the list is non-empty. The table's userId column is not written
     * here, so these rows hold NULL there.
     */
    public boolean savePopulaireShops(ArrayList<Shop> shops) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (shops.size() > 0) {
            db.delete("PopulaireShops", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < shops.size(); i++) {
                Shop s = shops.get(i);
                ContentValues values = new ContentValues();
                values.put("Name", s.name);
                values.put("CashBack", s.cashBack);
                values.put("CashBackType", s.cashBackType);
                values.put("CurrencySymbol", s.currencySymbol);
                values.put("ImageURL", s.imageUrl);
                values.put("ShortDSC", s.shortDescription);
                values.put("StoreId", s.storeId);
                values.put("StoreLinkUser", s.storeLinkUser);
                values.put("rating", s.rating);
                values.put("dateUpdated", s.date);
                db.insertWithOnConflict("PopulaireShops", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces NewShopList when the list is non-empty, using the same Shop-to-column mapping as
     * the other shop tables.
     */
    public boolean saveNewShops(ArrayList<Shop> shops) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (shops.size() > 0) {
            db.delete("NewShopList", null, null);
        }

        db.beginTransaction();
        try {
            for (int i = 0; i < shops.size(); i++) {
                Shop s = shops.get(i);
                ContentValues values = new ContentValues();
                values.put("Name", s.name);
                values.put("CashBack", s.cashBack);
                values.put("CashBackType", s.cashBackType);
                values.put("CurrencySymbol", s.currencySymbol);
                values.put("ImageURL", s.imageUrl);
                values.put("ShortDSC", s.shortDescription);
                values.put("StoreId", s.storeId);
                values.put("StoreLinkUser", s.storeLinkUser);
                values.put("rating", s.rating);
                values.put("dateUpdated", s.date);
                db.insertWithOnConflict("NewShopList", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Uses the same replace pattern for ShopList; an empty list keeps the old rows.
     */
    public boolean saveShopList(ArrayList<Shop> shops) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (shops.size() > 0) {
            db.delete("ShopList", null, null);
        }

        db.beginTransaction();
        try {
            for (int i = 0; i < shops.size(); i++) {
                Shop s = shops.get(i);
                ContentValues values = new ContentValues();
                values.put("Name", s.name);
                values.put("CashBack", s.cashBack);
                values.put("CashBackType", s.cashBackType);
                values.put("CurrencySymbol", s.currencySymbol);
                values.put("ImageURL", s.imageUrl);
                values.put("ShortDSC", s.shortDescription);
                values.put("StoreId", s.storeId);
                values.put("StoreLinkUser", s.storeLinkUser);
                values.put("rating", s.rating);
                values.put("dateUpdated", s.date);
                db.insertWithOnConflict("ShopList", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Uses the same replace pattern for ExclusiveShops; an empty list keeps the old rows.
     */
    public boolean saveExclusiveShops(ArrayList<Shop> shops) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null) return false;
        if (shops.size() > 0) {
            db.delete("ExclusiveShops", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < shops.size(); i++) {
                Shop s = shops.get(i);
                ContentValues values = new ContentValues();
                values.put("Name", s.name);
                values.put("CashBack", s.cashBack);
                values.put("CashBackType", s.cashBackType);
                values.put("CurrencySymbol", s.currencySymbol);
                values.put("ImageURL", s.imageUrl);
                values.put("ShortDSC", s.shortDescription);
                values.put("StoreId", s.storeId);
                values.put("StoreLinkUser", s.storeLinkUser);
                values.put("rating", s.rating);
                values.put("dateUpdated", s.date);
                db.insertWithOnConflict("ExclusiveShops", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Writes deals into DealsDetail, mapping description to DSC and date to dateCreated and
     * including rating, isSocial and voucherType. The clear happens outside the transaction that
     * follows.
     */
    public boolean saveDealsDetails(ArrayList<Deal> deals
    ) {

        SQLiteDatabase db = openWritableDatabase(1);

        if (db == null)
            return false;
        if (deals.size() > 0) {
            clearDealsDetail(db);

//clear only if item size is greater then 0
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < deals.size(); i++) {
                Deal d = deals.get(i);
                ContentValues c = new ContentValues();
                c.put("Name", d.name);
                c.put("CashBack", d.cashBack);
                c.put("CashBackType", d.cashBackType);
                c.put("CurrencySymbol", d.currencySymbol);
                c.put("DSC", d.description);
                c.put("ImageURL", d.imageUrl);
                c.put("NewPrice", d.newPrice);
                c.put("OldPrice", d.oldPrice);
                c.put("StoreId", d.storeId);
                c.put("urlKey", d.urlKey);
                c.put("StoreLinkUser", d.storeLinkUser);
                c.put("Title", d.title);
                c.put("dateCreated", d.date);
                c.put("expiryDate", d.expiryDate);
                c.put("addCode", d.addCode);
                c.put("rating", d.rating);
                c.put("isSocial", d.isSocial);
                c.put("voucherType", d.voucherType);
                db.insertWithOnConflict("DealsDetail", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }


    /**
     * TopCampaignDeals has no key, so CONFLICT_REPLACE never merges rows: a CampaignDeal appearing
     * twice in the list is stored twice.
     */
    public boolean saveTopCampaignDeals(ArrayList<CampaignDeal> deals
    ) {

        SQLiteDatabase db = openWritableDatabase(1);

        if (db == null)
            return false;
        if (deals.size() > 0) {
            db.delete("TopCampaignDeals", null, null);
//clear only if item size is greater then 0
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < deals.size(); i++) {
                CampaignDeal d = deals.get(i);
                ContentValues c = new ContentValues();
                c.put("id", d.id);
                c.put("storeId", d.storeId);
                c.put("title", d.title);
                c.put("urlKey", d.urlKey);
                c.put("linkUrl", d.linkUrl);
                c.put("imageUrl", d.imageUrl);
                c.put("storeImage", d.storeImage);
                c.put("shortDesc", d.shortDescription);
                db.insertWithOnConflict("TopCampaignDeals", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Uses the same column mapping as saveDealsDetails, written into NewDealsDetail.
     */
    public boolean saveNewDealsDetails(ArrayList<Deal> deals) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (deals.size() > 0) {
            db.delete("NewDealsDetail", null, null);
        }

        db.beginTransaction();
        try {
            for (int i = 0; i < deals.size(); i++) {
                Deal d = deals.get(i);
                ContentValues c = new ContentValues();
                c.put("Name", d.name);
                c.put("CashBack", d.cashBack);
                c.put("CashBackType", d.cashBackType);
                c.put("CurrencySymbol", d.currencySymbol);
                c.put("DSC", d.description);
                c.put("ImageURL", d.imageUrl);
                c.put("NewPrice", d.newPrice);
                c.put("OldPrice", d.oldPrice);
                c.put("StoreId", d.storeId);
                c.put("urlKey", d.urlKey);
                c.put("StoreLinkUser", d.storeLinkUser);
                c.put("Title", d.title);
                c.put("dateCreated", d.date);
                c.put("expiryDate", d.expiryDate);
                c.put("addCode", d.addCode);
                c.put("rating", d.rating);
                c.put("isSocial", d.isSocial);
                c.put("voucherType", d.voucherType);
                db.insertWithOnConflict("NewDealsDetail", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * compId is CompetitionList's primary key, so CONFLICT_REPLACE keeps one row per competition:
     * two entries with compId 7 leave only the later one. Saving also resets is_answered to
     * whatever each Competition carries, replacing marks set by markCompetitionAnswered.
     */
    public boolean saveCompetitions(ItemList<Competition> competitions) {
        //clear only if item size is greater then 0
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (competitions.size() > 0) {
            db.delete("CompetitionList", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < competitions.size(); i++) {
                Competition competition = competitions.get(i);
                ContentValues values = new ContentValues();
                values.put("status", competition.status);
                values.put("itemType", competition.itemType);
                values.put("storeId", competition.storeId);
                values.put("startDate", competition.startDate);
                values.put("expireDate", competition.expireDate);
                values.put("joinFee", competition.joinFee);
                values.put("compId", competition.compId);
                values.put("imageUrl", competition.imageUrl);
                values.put("title", competition.title);
                values.put("urlKey", competition.urlKey);
                values.put("rewardType", competition.rewardType);
                values.put("joinType", competition.joinType);
                values.put("shortDesc", competition.shortDescription);
                values.put("thumbPath", competition.thumbPath);
                values.put("is_answered", competition.isAnswered);
                values.put("fullDesc", competition.fullDescription);
                values.put("cashBack", competition.cashBack);
                values.put("userCount", competition.userCount);
                values.put("type", competition.type);
                values.put("tacs", competition.tacs);
                values.put("productTitle", competition.productTitle);
                values.put("cashbackOther", competition.cashbackOther);
                values.put("cashMailDetails", competition.cashMailDetails);
                values.put("winnerName", competition.winnerName);
                values.put("winnerAvtar", competition.winnerAvatar);
                values.put("productId", competition.productId);

                db.insertWithOnConflict("CompetitionList", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        closeDatabase(db);
        return true;
    }

    /**
     * Sets is_answered to 'yes' on the row with this compId. The bound string is compared with the
     * INT column after numeric conversion, and a missing row still returns true.
     */
    public boolean markCompetitionAnswered(Competition c) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        ContentValues cv = new ContentValues();
        try {
            cv.put("is_answered", "yes");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.update("CompetitionList", cv, "compId=?", new String[]{"" + c.compId});
        closeDatabase(db);
        return true;
    }

    /**
     * Clears the history, cashback-detail, help-ticket, competition, user-cashback and bingo
     * tables, each delete separate and outside any transaction. UserData, Login, the sign-in flags
     * and the shop and deal caches are left intact.
     */
    public boolean clearAllTables() {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.delete("BankHistory", null, null);
        db.delete("CadeausHistory", null, null);
        db.delete("CadeausHistoryDetails", null, null);
        db.delete("cashbackDetailsNormal", null, null);
        db.delete("cashbackDetailsStore", null, null);
        db.delete("cashbackDetailsReward", null, null);
        db.delete("cashbackDetailsRefferel", null, null);
        db.delete("cashbackDetailsOthers", null, null);
        db.delete("helpTickets", null, null);
        db.delete("CompetitionList", null, null);
        db.delete("UserCashback", null, null);
        db.delete("UserBingoInfo", null, null);
        db.delete("BingoCardDetail", null, null);
        db.delete("BingoSpecifcIteration", null, null);
        closeDatabase(db);
        return true;
    }

    /**
     * UserBingoInfo has no key and nothing is deleted first, so each call appends a row. The
     * transaction commits its single insert only when setTransactionSuccessful is reached.
     */
    public boolean saveBingoInfo(BingoInfo bingoInfo) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.beginTransaction();
        try {
            ContentValues c = new ContentValues();
            c.put("gameid", bingoInfo.gameId);
            c.put("iterationid", bingoInfo.iterationId);
            c.put("price", bingoInfo.price);
            c.put("prize", bingoInfo.prize);
            c.put("status", bingoInfo.status);
            c.put("dateCreated", bingoInfo.dateCreated);
            c.put("dateUpdated", bingoInfo.dateUpdated);
            db.insertWithOnConflict("UserBingoInfo", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces the single BingoCardDetail row. A null card skips the delete and then throws
     * NullPointerException at the first field read; the finally still ends the transaction before
     * the exception leaves.
     */
    public boolean saveBingoCard(BingoCard bingoCard) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (bingoCard != null) {
            db.delete("BingoCardDetail", null, null);
        }
        db.beginTransaction();
        try {
            ContentValues c = new ContentValues();
            c.put("card1", bingoCard.card1);
            c.put("card2", bingoCard.card2);
            c.put("card3", bingoCard.card3);
            c.put("card4", bingoCard.card4);
            c.put("card5", bingoCard.card5);
            c.put("card6", bingoCard.card6);
            c.put("is_free", bingoCard.isFree);
            c.put("selected_nums", bingoCard.selectedNumbers);
            db.insertWithOnConflict("BingoCardDetail", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Does the same single-row replace for BingoSpecifcIteration, and a null iteration behaves as
     * in saveBingoCard.
     */
    public boolean saveBingoIteration(BingoIteration iteration) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (iteration != null) {
            db.delete("BingoSpecifcIteration", null, null);
        }
        db.beginTransaction();
        try {
            ContentValues c = new ContentValues();
            c.put("iterationid", iteration.iterationId);
            c.put("gameid", iteration.gameId);
            c.put("winnerid", iteration.winnerId);
            c.put("windate", iteration.winDate);
            c.put("today_nums", iteration.todayNumbers);
            c.put("total_drawn", iteration.totalDrawn);
            c.put("is_cashed", iteration.isCashed);
            c.put("date_created", iteration.dateCreated);
            c.put("sec", iteration.seconds);
            c.put("nextiteration", iteration.nextIteration);
            db.insertWithOnConflict("BingoSpecifcIteration", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }


    /**
     * Replaces only this category's rows, and only when the list is non-empty, so the table holds
     * every category's shops side by side, each row tagged with categoryId.
     */
    public boolean saveShopsOfCategories(ArrayList<Shop> shops, int categoryId) {

        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (shops.size() > 0) {
            // categoryId is bound as text and compared with the INT column numerically.
            db.delete("ShopsOfCategories", "categoryId=?", new String[]{"" + categoryId});
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < shops.size(); i++) {
                Shop s = shops.get(i);
                ContentValues values = new ContentValues();
                values.put("categoryId", categoryId);
                values.put("Name", s.name);
                values.put("CashBack", s.cashBack);
                values.put("CashBackType", s.cashBackType);
                values.put("CurrencySymbol", s.currencySymbol);
                values.put("ImageURL", s.imageUrl);
                values.put("ShortDSC", s.shortDescription);
                values.put("StoreId", s.storeId);
                values.put("StoreLinkUser", s.storeLinkUser);
                values.put("rating", s.rating);
                values.put("dateUpdated", s.date);
                db.insertWithOnConflict("ShopsOfCategories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Clears SelectedCityDeal even for an empty list. Unlike the other deal tables, it stores
     * storeImage and no rating, isSocial or voucherType.
     */
    public boolean saveSelectedCityDeals(ArrayList<Deal> deals) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.delete("SelectedCityDeal", null, null);
        db.beginTransaction();
        try {
            for (int i = 0; i < deals.size(); i++) {
                Deal d = deals.get(i);
                ContentValues c = new ContentValues();
                c.put("Name", d.name);
                c.put("CashBack", d.cashBack);
                c.put("CashBackType", d.cashBackType);
                c.put("CurrencySymbol", d.currencySymbol);
                c.put("DSC", d.description);
                c.put("ImageURL", d.imageUrl);
                c.put("NewPrice", d.newPrice);
                c.put("OldPrice", d.oldPrice);
                c.put("StoreId", d.storeId);
                c.put("urlKey", d.urlKey);
                c.put("StoreLinkUser", d.storeLinkUser);
                c.put("Title", d.title);
                c.put("dateCreated", d.date);
                c.put("expiryDate", d.expiryDate);
                c.put("addCode", d.addCode);
                c.put("storeImage", d.storeImage);
                db.insertWithOnConflict("SelectedCityDeal", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Uses the same column mapping as saveDealsDetails, written into LastChanceDeal and replacing
     * it only when the list is non-empty.
     */
    public boolean saveLastChanceDeals(ArrayList<Deal> deals) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (deals.size() > 0) {
            db.delete("LastChanceDeal", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < deals.size(); i++) {
                Deal d = deals.get(i);
                ContentValues c = new ContentValues();
                c.put("Name", d.name);
                c.put("CashBack", d.cashBack);
                c.put("CashBackType", d.cashBackType);
                c.put("CurrencySymbol", d.currencySymbol);
                c.put("DSC", d.description);
                c.put("ImageURL", d.imageUrl);
                c.put("NewPrice", d.newPrice);
                c.put("OldPrice", d.oldPrice);
                c.put("StoreId", d.storeId);
                c.put("urlKey", d.urlKey);
                c.put("StoreLinkUser", d.storeLinkUser);
                c.put("Title", d.title);
                c.put("dateCreated", d.date);
                c.put("expiryDate", d.expiryDate);
                c.put("addCode", d.addCode);
                c.put("rating", d.rating);
                c.put("isSocial", d.isSocial);
                c.put("voucherType", d.voucherType);
                db.insertWithOnConflict("LastChanceDeal", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Every create uses IF NOT EXISTS, so calling this on a populated database only adds missing
     * tables. No table refers to another, so the order does not matter, and the second
     * createUserCashbackTable call does nothing.
     */
    public void createAllTables(SQLiteDatabase db) {
        createShopListTable(db);
        createFavouriteListTable(db);
        createCategoriesOfShopsTable(db);
        createCategoriesOfAppDownloadTable(db);
        createShopsOfCategoriesTable(db);
        createShopsOfAppDownloadTable(db);
        createNewShopListTable(db);
        createPopulaireShopsTable(db);
        createExclusiveShopsTable(db);
        createZoekShopListTable(db);
        createDealsBannerTable(db);
        createDealsDetailTable(db);
        createNewDealsDetailTable(db);
        createLastChanceDealTable(db);
        createWelriMexTable(db);
        createDealsExclusiveTable(db);
        createDealsKortingscodesTable(db);
        createZoekDealsDetailTable(db);
        createLoginTable(db);
        createUserTable(db);
        createSignViaFacebookTable(db);
        createSignViaGoogleTable(db);
        createLoginMediumTable(db);
        createUserCashbackTable(db);
        createCashbackDetailsNormalTable(db);
        createCashbackDetailsStoreTable(db);
        createCashbackDetailsRewardTable(db);
        createCashbackDetailsRefferelTable(db);
        createCashbackDetailsOthersTable(db);
        createGiftsTable(db);
        createTblCardTable(db);
        createShippingTierTable(db);
        createVerdienListTable(db);
        createCashmailListTable(db);
        createCashmailReadedListTable(db);
        createBannersTable(db);
        createTwitterTable(db);
        createFacebookTable(db);
        createGooglePlusTable(db);
        createBankHistoryTable(db);
        createAnnualCadeausTable(db);
        createCadeausHistoryTable(db);
        createCadeausHistoryDetailsTable(db);
        createHelpTicketsTable(db);
        createNewsListTable(db);
        createCompetitionListTable(db);
        createUserCashbackTable(db);
        createSelectedCityDealTable(db);
        createCityDealsTable(db);
        createBannersDealTable(db);
        createExtraInfoTable(db);
        createTestimonialTable(db);
        createTopGratisTable(db);
        createNeiuwGratisTable(db);
        createPopulariteitGratisTable(db);
        createFaqTable(db);
        createFaqCategoriesTable(db);
        createSolveVelTipsTable(db);
        createCategoryShopTipsTable(db);
        createTopShopsForReviewTable(db);
        createTopCampaignDealsTable(db);
        createFavProductTable(db);
        createBingoInfoTable(db);
        createBingoSpecifcIterationTable(db);
        createBingoCardDetailTable(db);
    }

    /**
     * One INT flag column and no key; setSignViaGoogle appends to it and hasSignViaGoogle reads
     * only the first row.
     */
    public void createSignViaGoogleTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SignViaGoogle (isSignViaGoogle INT);");
    }

    /**
     * No key column, so saveTopCampaignDeals deletes and reinserts the whole list rather than
     * merging.
     */
    public void createTopCampaignDealsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TopCampaignDeals (id INT, storeId INT, title VARCHAR, urlKey VARCHAR, linkUrl VARCHAR, imageUrl VARCHAR, storeImage VARCHAR, shortDesc VARCHAR);");
    }


    /**
     * Same columns as TblCard, so saveGifts and saveCards share one Gift-to-column mapping.
     */
    public void createGiftsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblGifts (giftId long auto increment PRIMARY KEY, Name VARCHAR, ImageURL VARCHAR , StoreId INT , Detail VARCHAR , status VARCHAR , delivery INT ,  Orange FLOAT, packagevalue FLOAT, pprice FLOAT, price DOUBLE, shipment FLOAT, stock INT, summer FLOAT, wieght INT, shippingPrice FLOAT);");
    }

    /**
     * Mirrors TblGifts column for column, including the wieght spelling that saveCards writes to.
     */
    public void createTblCardTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblCard (giftId long auto increment PRIMARY KEY, Name VARCHAR, ImageURL VARCHAR , StoreId INT , Detail VARCHAR , status VARCHAR , delivery INT ,  Orange FLOAT, packagevalue FLOAT, pprice FLOAT, price DOUBLE, shipment FLOAT, stock INT, summer FLOAT, wieght INT, shippingPrice FLOAT);");
    }


    /**
     * Holds an amount with integer fromWeight and toWeight bounds per row.
     */
    public void createShippingTierTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblShippingTier (shippingTierId long auto increment PRIMARY KEY, amount FLOAT, fromWeight INT , toWeight INT);");
    }

    /**
     * The columns match the keys saveBanners puts; bannerid is not among the values it writes.
     */
    public void createBannersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Banners (bannerid long auto increment PRIMARY KEY, title VARCHAR, imageUrl VARCHAR ,  linkUrl VARCHAR , id INT ,clicks INT ,maxClicks INT ,vergoeding FLOAT, storeId INT, isPool INT);");
    }

    /**
     * The columns match saveBannersDeal's keys; dealId is not among the values it writes.
     */
    public void createBannersDealTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BannersDeal (dealId long auto increment PRIMARY KEY, title VARCHAR, imageUrl VARCHAR ,  linkUrl VARCHAR , id INT ,shortDesc VARCHAR ,urlKey VARCHAR ,storeImage VARCHAR, storeId INT);");
    }

    /**
     * The columns match the keys saveBannerList puts for each BannerItem.
     */
    public void createDealsBannerTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsBanner (Id long auto increment PRIMARY KEY, imageUrl VARCHAR, storeId INT, bannerId INT, linkUrl VARCHAR);");
    }

    /**
     * userId lets favourites of several users sit side by side; saveFavouriteList deletes and
     * rewrites by that column.
     */
    public void createFavouriteListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS FavouriteList (favid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR, userId INT);");
    }

    /**
     * The same shop columns as ShopList, under its own key name.
     */
    public void createZoekShopListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ZoekShopList (zshopId long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * Deal columns without rating, isSocial or voucherType.
     */
    public void createZoekDealsDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ZoekDealsDetail (zdealId long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR);");
    }

    /**
     * NeiuwGratis, PopulariteitGratis and TopGratis all share this column list.
     */
    public void createNeiuwGratisTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NeiuwGratis (shopid long auto increment PRIMARY KEY, Rating INT, StoreLinkUser VARCHAR, Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, UrlKey VARCHAR, DateCreated VARCHAR, CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, WebShopInfo VARCHAR, StoreLink VARCHAR);");
    }

    public void createPopulariteitGratisTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PopulariteitGratis (shopid long auto increment PRIMARY KEY, Rating INT, StoreLinkUser VARCHAR, Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, UrlKey VARCHAR, DateCreated VARCHAR, CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, WebShopInfo VARCHAR, StoreLink VARCHAR);");
    }

    public void createTopGratisTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TopGratis (shopid long auto increment PRIMARY KEY, Rating INT, StoreLinkUser VARCHAR, Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, UrlKey VARCHAR, DateCreated VARCHAR, CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, WebShopInfo VARCHAR, StoreLink VARCHAR);");
    }

    /**
     * categoryId is the key, so there is one row per category.
     */
    public void createCategoriesOfAppDownloadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoriesOfAppDownload (categoryId int PRIMARY KEY , name VARCHAR ,  parentId INT , url VARCHAR, imageUrl VARCHAR);");
    }

    /**
     * categoryId comes first, and it is the column getShopList filters on for this table.
     */
    public void createShopsOfAppDownloadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ShopsOfAppDownload (categoryId INT, newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * Same layout as CategoriesOfAppDownload. onUpgrade drops it for stores at version 6 or lower,
     * and this call recreates it.
     */
    public void createCategoriesOfShopsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoriesOfShops (categoryId int PRIMARY KEY , name VARCHAR ,  parentId INT , url VARCHAR, imageUrl VARCHAR);");
    }

    public void createCategoryShopTipsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoryShopTips (imageUrl VARCHAR, urlKey VARCHAR, description VARCHAR, name VARCHAR, collectionID INT);");
    }

    /**
     * isHeader is stored as an INT alongside the row's text columns.
     */
    public void createSolveVelTipsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SolveVelTips (isHeader INT, collectionCatName VARCHAR, categoryId INT, imageUrl VARCHAR,  description VARCHAR, urlKey VARCHAR, name VARCHAR);");
    }

    public void createShopsOfCategoriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ShopsOfCategories (categoryId INT, newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * A city list with longitude and latitude stored as DOUBLE.
     */
    public void createCityDealsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CityDeals (cityID INT, cityNameLikes VARCHAR , isDefaultCity INT , cityName VARCHAR, longitude DOUBLE, latitude DOUBLE, nationWideCity INT);");
    }

    /**
     * The columns match saveSelectedCityDeals, including storeImage.
     */
    public void createSelectedCityDealTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SelectedCityDeal (citydealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, storeImage VARCHAR);");
    }

    /**
     * One INT flag column and no key; see setSignViaFacebook for how rows accumulate.
     */
    public void createSignViaFacebookTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SignViaFacebook (isSignViaFacebook INT);");
    }

    public void createFaqTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblFAQ (faqId long auto increment PRIMARY KEY, categoryId INT, question VARCHAR , name VARCHAR , answer VARCHAR);");
    }

    /**
     * UserId is the key, so saveUserData's CONFLICT_REPLACE replaces the row of a returning user.
     * customerId, activeState and registrationDate are not listed; addUserAccountColumns adds them
     * after this runs.
     */
    public void createUserTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserData (UserName VARCHAR, UniqueCode VARCHAR, DealCity INT, UserId INT PRIMARY KEY , Email VARCHAR , FName VARCHAR, LName VARCHAR, postcode VARCHAR , lastPurchaseDate VARCHAR, groupId INT, city VARCHAR , dateofbirth VARCHAR, Avatar VARCHAR , Gender VARCHAR , Saldo FLOAT , IsSigned INT, registerKey VARCHAR, houseNumber VARCHAR, suffix VARCHAR, address VARCHAR , phone VARCHAR , accountTitle VARCHAR , accountNumber VARCHAR, blockNotificationStart VARCHAR, blockNotificationTo VARCHAR, allowCashmail INT, allowTopDeals INT, bic VARCHAR , bcity VARCHAR, isProfileBonus INT, Dob_Set INT, isTestimonial VARCHAR, allowMonthlyCashmail INT);");
    }

    public void createFaqCategoriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblFAQCategories (categoryId long auto increment PRIMARY KEY, name VARCHAR);");
    }

    /**
     * Cleared by clearAllTables.
     */
    public void createHelpTicketsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS helpTickets ( ticketid INT , status VARCHAR , name VARCHAR  , nature VARCHAR , dateCreated VARCHAR, details VARCHAR, eMail VARCHAR, storeName VARCHAR) ");
    }

    public void createNewsListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewsList ( newsId INT , fullDesc VARCHAR , publishDate VARCHAR  , blogId INT , urlKey VARCHAR, title VARCHAR ) ");
    }

    /**
     * compId as primary key gives saveCompetitions one row per competition and lets
     * markCompetitionAnswered target it.
     */
    public void createCompetitionListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CompetitionList ( compId INT PRIMARY KEY, status INT, storeId INT, itemType VARCHAR, startDate VARCHAR, expireDate VARCHAR, joinFee FLOAT, imageUrl VARCHAR, title VARCHAR, urlKey VARCHAR, rewardType VARCHAR, joinType VARCHAR, shortDesc VARCHAR, thumbPath VARCHAR, fullDesc VARCHAR,cashBack FLOAT, type VARCHAR, tacs VARCHAR, productTitle VARCHAR, cashbackOther VARCHAR, productId INT, is_answered VARCHAR, cashMailDetails VARCHAR, userCount INT, winnerName VARCHAR, winnerAvtar VARCHAR); ");
    }

    /**
     * Six card strings plus is_free and selected_nums; saveBingoCard keeps a single row.
     */
    public void createBingoCardDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BingoCardDetail (card1 VARCHAR, card2 VARCHAR, card3 VARCHAR, card4 VARCHAR, card5 VARCHAR, card6 VARCHAR, is_free INT, selected_nums VARCHAR);");
    }

    /**
     * saveBingoInfo appends to this table and clearAllTables empties it.
     */
    public void createBingoInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserBingoInfo (gameid INT, iterationid INT, price Float, prize INT, status INT, dateCreated VARCHAR, dateUpdated VARCHAR);");
    }

    /**
     * saveBingoIteration keeps one row here; windate is INT while date_created is VARCHAR.
     */
    public void createBingoSpecifcIterationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BingoSpecifcIteration (iterationid INT, gameid INT, winnerid VARCHAR, windate INT, today_nums VARCHAR, total_drawn VARCHAR, is_cashed INT, date_created VARCHAR, sec VARCHAR, nextiteration VARCHAR);");
    }

    public void createCadeausHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CadeausHistory ( id INT ,status VARCHAR , totalShipping FLOAT , totalPrice FLOAT  , date_posted VARCHAR , totalProducts INT );");
    }

    public void createCadeausHistoryDetailsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CadeausHistoryDetails ( id INT , pprise FLOAT , prijs FLOAT ,aantal INT ,title VARCHAR);");
    }

    public void createBankHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BankHistory ( status VARCHAR , cashoutid INT , paidAmount VARCHAR  , paymentDate VARCHAR , dateCreated VARCHAR);");
    }

    public void createAnnualCadeausTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS AnnualCadeaus ( accountTitle VARCHAR, accountNumber VARCHAR, userid INT, paymentDate VARCHAR, Year INT, paidAmount Float, cashoutid Float, location VARCHAR);");
    }

    /**
     * cashbackDetailsNormal, Store, Reward and Others share this column list;
     * cashbackDetailsRefferel has its own.
     */
    public void createCashbackDetailsNormalTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsNormal ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    public void createCashbackDetailsStoreTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsStore ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    public void createCashbackDetailsRewardTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsReward ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    public void createCashbackDetailsRefferelTable(SQLiteDatabase db) {
        // A different shape from the other cashback detail tables: a user name, Saldo and a date.
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsRefferel ( userName VARCHAR , Saldo FLOAT , dateCreated VARCHAR, identifier_name VARCHAR);");
    }

    public void createCashbackDetailsOthersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsOthers ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
    }

    /**
     * Fresh installs get the two bonus columns here; older stores get them from the version 16
     * upgrade step.
     */
    public void createUserCashbackTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserCashback (userId INT PRIMARY KEY , rejectedSum FLOAT , payoutSumCadeaus FLOAT ,  payoutSumBank FLOAT , aprvRefSum FLOAT , pendRefSum FLOAT , pendingSum FLOAT , Saldo FLOAT , approvedSum FLOAT , clickSum FLOAT , otherSum FLOAT , bonusSum INT , shareSum FLOAT ,  appRewardSum FLOAT , reviewSum FLOAT , cashmailSum FLOAT , testimonialSum FLOAT , profileCompletionSum FLOAT, ledenActiesSum FLOAT, total FLOAT, appQuestionairSum FLOAT, cadeausCardSum FLOAT, vrienden_purchase_bonus FLOAT, online_panels_purchase_bonus FLOAT);");
    }

    /**
     * Has a userId column, which savePopulaireShops leaves NULL.
     */
    public void createPopulaireShopsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PopulaireShops (populaireid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR, userId INT);");
    }

    public void createNewShopListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewShopList (newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    public void createExclusiveShopsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ExclusiveShops (exclusiveshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    public void createShopListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ShopList (shopid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
    }

    /**
     * UserName as primary key is what lets saveLogin replace the password for the same user.
     */
    public void createLoginTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Login (" +
                "UserName VARCHAR PRIMARY KEY, password VARCHAR);");
    }

    /**
     * A single username column with no key; saveFacebookUsername keeps all its rows equal.
     */
    public void createFacebookTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Facebook" +
                "(username VARCHAR);");
    }

    public void createTwitterTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Twitter" +
                "(username VARCHAR);");
    }

    public void createGooglePlusTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS GooglePlus" +
                "(username VARCHAR);");
    }

    /**
     * Already lists isSocial and voucherType, so only stores upgraded from before versions 11 and
     * 15 need the ALTER steps. The deal tables below share these columns.
     */
    public void createDealsDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsDetail (dealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT ,voucherType VARCHAR);");
    }

    public void createDealsExclusiveTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsExclusive (edealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT,voucherType VARCHAR);");
    }

    public void createDealsKortingscodesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DealsKortingscodes (edealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT, voucherType VARCHAR);");
    }

    public void createLastChanceDealTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS LastChanceDeal (lcdealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT, voucherType VARCHAR);");
    }

    public void createNewDealsDetailTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewDealsDetail (newdealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT, voucherType VARCHAR);");
    }

    /**
     * id is the key that deleteCashmail targets.
     */
    public void createCashmailListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CashmailList (id INT PRIMARY KEY , verg FLOAT , clicks INT , bannerKlik VARCHAR , campName VARCHAR , cashmailType VARCHAR, displaySwitch VARCHAR , emailStatus VARCHAR,endPostcode INT,endAge INT, expiryDateTime VARCHAR , gender VARCHAR, adCode FLOAT,header VARCHAR,image VARCHAR,linkUrl VARCHAR,name VARCHAR ,notes INT , postCodeType VARCHAR, sendDatetime VARCHAR, status VARCHAR, uitleg VARCHAR, opens INT, totalSent INT, startPostcode INT, startAge INT);");

    }

    /**
     * The id string is bound and compared with the INT key after numeric conversion, so '42'
     * removes the row with id 42; an unknown id deletes nothing.
     */
    public void deleteCashmail(String id) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db != null) {
            db.delete("CashmailList", "id=?", new String[]{id});
            closeDatabase(db);
        }
    }

    /**
     * Same columns as CashmailList.
     */
    public void createCashmailReadedListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CashmailReadedList (id INT PRIMARY KEY , verg FLOAT , clicks INT , bannerKlik VARCHAR , campName VARCHAR , cashmailType VARCHAR, displaySwitch VARCHAR , emailStatus VARCHAR,endPostcode INT,endAge INT, expiryDateTime VARCHAR , gender VARCHAR, adCode FLOAT,header VARCHAR,image VARCHAR,linkUrl VARCHAR,name VARCHAR ,notes INT , postCodeType VARCHAR, sendDatetime VARCHAR, status VARCHAR, uitleg VARCHAR, opens INT, totalSent INT, startPostcode INT, startAge INT);");

    }

    /**
     * Older stores got isReview from the version 12 step; saveTopShopsForReview writes both flags.
     */
    public void createTopShopsForReviewTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TopShopsForReview (isSocial INT, isReview INT, imageUrl VARCHAR, storeId INT, name VARCHAR, urlKey VARCHAR);");
    }

    /**
     * The columns match saveVerdiens; expiryDate is stored as text.
     */
    public void createVerdienListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS VerdienList (verdienId long auto increment PRIMARY KEY , name VARCHAR , CashBack FLOAT , CashBackType VARCHAR , cashbackPercentage INT , CurrencySymbol VARCHAR , ImageURL VARCHAR, details VARCHAR , StoreId INT,expiryDate VARCHAR,Verdien FLOAT, title VARCHAR , urlkey VARCHAR,code VARCHAR,extraInfo VARCHAR,isUpload VARCHAR,lpPoints FLOAT,vMode VARCHAR ,voucherId INT ,voucherType VARCHAR);");
    }

    /**
     * testId is not a key, so saveTestimonials clears the table first instead of relying on
     * replace.
     */
    public void createTestimonialTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Testimonial (testId INT, title VARCHAR, name VARCHAR , bespaard INT, testimonialImage VARCHAR, isReward VARCHAR , dateCreated VARCHAR, dateUpdated VARCHAR , details VARCHAR, storeIds VARCHAR, storeNames VARCHAR, Rating INT);");
    }

    public void createFavProductTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS FavProduct (storeId INT, productId INT, productOldPrice INT, productPrice INT, commission INT, productDescription VARCHAR, imageUrl VARCHAR, productTrackingLink VARCHAR, urlKey VARCHAR, productName VARCHAR, productImage VARCHAR, commissionType VARCHAR);");
    }

    public void createWelriMexTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS WelriMex (dailydealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, storeImage VARCHAR);");
    }

    public void createExtraInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ExtraInfo(options VARCHAR, question VARCHAR, selectedAnswer VARCHAR);");
    }

    /**
     * Empties VerdienList whatever it holds, and returns false only when the database is
     * unavailable.
     */
    public boolean clearVerdienList() {

        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM VerdienList;");
        closeDatabase(db);
        return true;

    }

    /**
     * A single option column, which saveLoginMedium keeps to one row.
     */
    public void createLoginMediumTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS loginMedium (option VARCHAR);");
    }

    /**
     * Empties CashmailList with raw SQL, and returns false only when the database is unavailable.
     */
    public boolean clearCashmailList() {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM CashmailList;");
        closeDatabase(db);
        return true;
    }

    /**
     * Empties CashmailReadedList the same way.
     */
    public boolean clearCashmailReadedList() {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.execSQL("DELETE FROM CashmailReadedList;");
        closeDatabase(db);
        return true;
    }

    /**
     * Uses the same deal mapping as saveDealsDetails, written into DealsKortingscodes and
     * replacing it only when the list is non-empty.
     */
    public boolean saveDealsKortingscodes(ArrayList<Deal> deals) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (deals.size() > 0) {
            db.delete("DealsKortingscodes", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < deals.size(); i++) {
                Deal d = deals.get(i);
                ContentValues c = new ContentValues();
                c.put("Name", d.name);
                c.put("CashBack", d.cashBack);
                c.put("CashBackType", d.cashBackType);
                c.put("CurrencySymbol", d.currencySymbol);
                c.put("DSC", d.description);
                c.put("ImageURL", d.imageUrl);
                c.put("NewPrice", d.newPrice);
                c.put("OldPrice", d.oldPrice);
                c.put("StoreId", d.storeId);
                c.put("urlKey", d.urlKey);
                c.put("StoreLinkUser", d.storeLinkUser);
                c.put("Title", d.title);
                c.put("dateCreated", d.date);
                c.put("expiryDate", d.expiryDate);
                c.put("addCode", d.addCode);
                c.put("rating", d.rating);
                c.put("isSocial", d.isSocial);
                c.put("voucherType", d.voucherType);
                db.insertWithOnConflict("DealsKortingscodes", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Uses the same deal mapping, written into DealsExclusive with the same non-empty rule.
     */
    public boolean saveDealsExclusive(ArrayList<Deal> deals) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (deals.size() > 0) {
            db.delete("DealsExclusive", null, null);
        }

        db.beginTransaction();
        try {
            for (int i = 0; i < deals.size(); i++) {
                Deal d = deals.get(i);
                ContentValues c = new ContentValues();
                c.put("Name", d.name);
                c.put("CashBack", d.cashBack);
                c.put("CashBackType", d.cashBackType);
                c.put("CurrencySymbol", d.currencySymbol);
                c.put("DSC", d.description);
                c.put("ImageURL", d.imageUrl);
                c.put("NewPrice", d.newPrice);
                c.put("OldPrice", d.oldPrice);
                c.put("StoreId", d.storeId);
                c.put("urlKey", d.urlKey);
                c.put("StoreLinkUser", d.storeLinkUser);
                c.put("Title", d.title);
                c.put("dateCreated", d.date);
                c.put("expiryDate", d.expiryDate);
                c.put("addCode", d.addCode);
                c.put("rating", d.rating);
                c.put("isSocial", d.isSocial);
                c.put("voucherType", d.voucherType);
                db.insertWithOnConflict("DealsExclusive", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces TopShopsForReview when the list is non-empty, copying each Offer's name, urlKey,
     * storeId, isSocial, imageUrl and isReview.
     */
    public boolean saveTopShopsForReview(ArrayList<Offer> offers) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (offers.size() > 0) {
            db.delete("TopShopsForReview", null, null);
        }

        db.beginTransaction();
        try {
            for (int i = 0; i < offers.size(); i++) {
                Offer o = offers.get(i);
                ContentValues values = new ContentValues();
                values.put("name", o.name);
                values.put("urlKey", o.urlKey);
                values.put("storeId", o.storeId);
                values.put("isSocial", o.isSocial);
                values.put("imageUrl", o.imageUrl);
                values.put("isReview", o.isReview);
                db.insertWithOnConflict("TopShopsForReview", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Clears Testimonial even for an empty list, so an empty save makes getTestimonials report
     * DATABASE_EMPTY.
     */
    public boolean saveTestimonials(ArrayList<Testimonial> testimonials) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        db.delete("Testimonial", null, null);
        db.beginTransaction();
        try {
            for (int i = 0; i < testimonials.size(); i++) {
                Testimonial t = testimonials.get(i);
                ContentValues c = new ContentValues();
                c.put("testimonialImage", t.image);
                c.put("name", t.name);
                c.put("title", t.title);
                c.put("bespaard", t.savedAmount);
                c.put("isReward", t.isReward);
                c.put("dateCreated", t.dateCreated);
                c.put("testId", t.testId);
                c.put("dateUpdated", t.dateUpdated);
                c.put("details", t.details);
                c.put("storeIds", t.storeIds);
                c.put("storeNames", t.storeNames);
                c.put("Rating", t.rating);
                db.insertWithOnConflict("Testimonial", "_id", c, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Stores a full user row. resetSignedIn first sets IsSigned=0 everywhere, then
     * CONFLICT_REPLACE on UserId replaces any row for this user, so getSignedUser returns this
     * account when its isSigned is 1. A different UserId adds a row beside the older ones, and the
     * update methods change those too.
     */
    public boolean saveUserData(UserAccount account) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        // resetSignedIn opens the database itself. openWritableDatabase returns the helper's
        // shared instance, so both calls work on the same connection.
        resetSignedIn();
        ContentValues c = new ContentValues();
        c.put("UserName", account.getUserName());
        c.put("UniqueCode", account.getUniqueCode());
        c.put("UserId", account.getUserId());
        c.put("Email", account.getEmail());
        c.put("FName", account.getFirstName());
        c.put("LName", account.getLastName());
        c.put("Avatar", account.getAvatar());
        c.put("Gender", account.getGender());
        c.put("Saldo", account.getBalance());
        c.put("IsSigned", account.isSigned);
        c.put("registerKey", account.getRegisterKey());
        c.put("houseNumber", account.houseNumber);
        c.put("suffix", account.suffix);
        c.put("address", account.address);
        c.put("phone", account.phone);
        c.put("postcode", account.postcode);
        c.put("lastPurchaseDate", account.lastPurchaseDate);
        c.put("groupId", account.groupId);
        c.put("city", account.city);
        c.put("dateofbirth", account.dateOfBirth);
        c.put("accountNumber", account.accountNumber);
        c.put("accountTitle", account.accountTitle);
        c.put("bcity", account.bankCity);
        c.put("bic", account.bic);
        c.put("DealCity", account.dealCity);
        c.put("blockNotificationStart", account.blockNotificationStart);
        c.put("blockNotificationTo", account.blockNotificationTo);
        c.put("allowCashmail", account.allowCashmail);
        c.put("allowTopDeals", account.allowTopDeals);
        c.put("allowMonthlyCashmail", account.allowMonthlyCashmail);
        c.put("isProfileBonus", account.isProfileBonus);
        c.put("Dob_Set", account.getDobSet());
        c.put("isTestimonial", account.getIsTestimonial());
        c.put("customerId", account.customerId);
        c.put("activeState", account.activeState);
        c.put("registrationDate", account.registrationDate);
        // -1 signals failure; returning here skips closeDatabase, which does nothing anyway.
        if (db.insertWithOnConflict("UserData", "_id", c, SQLiteDatabase.CONFLICT_REPLACE) < 1) {
            return false;
        }
        closeDatabase(db);
        return true;
    }

    /**
     * Replaces VerdienList when the list is non-empty, reading every value through the
     * ItemParser's getters.
     */
    public boolean saveVerdiens(ArrayList<ItemParser> items) {
        SQLiteDatabase db = openWritableDatabase(1);
        if (db == null)
            return false;
        if (items.size() > 0) {
            db.delete("VerdienList", null, null);
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < items.size(); i++) {
                ItemParser item = items.get(i);
                ContentValues c = new ContentValues();
                c.put("name", item.getName());
                c.put("CashBack", item.getCashBack());
                c.put("CashBackType", item.getCashBackType());
                c.put("cashbackPercentage", item.getCashbackPercentage());
                c.put("CurrencySymbol", item.getCurrencySymbol());
                c.put("ImageURL", item.getImageUrl());
                c.put("details", item.getDetails());
                c.put("StoreId", item.getStoreId());
                c.put("urlkey", item.getUrlKey());
                // A null expiry date throws NullPointerException here. The transaction then rolls
                // back the inserts, while the delete above has already taken effect.
                c.put("expiryDate", item.getExpiryDate().toString());
                c.put("Verdien", item.getVerdien());
                c.put("title", item.getTitle());
                c.put("code", item.getCode());
                c.put("extraInfo", item.getExtraInfo());
                c.put("isUpload", item.getIsUpload());
                c.put("lpPoints", item.getLpPoints());
                c.put("vMode", item.getVMode());
                c.put("voucherId", item.getVoucherId());
                c.put("voucherType", item.getVoucherType());
                db.insertWithOnConflict("VerdienList", null, c, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return true;
    }

}
