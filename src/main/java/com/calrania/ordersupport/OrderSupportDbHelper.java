/*
 * Keeps a local SQLite store of merchants, brokers and their detail rows, shade cards with their
 * colours, work types, product orders, a salesman profile and a numbers table, and offers insert,
 * update, lookup and search calls over them. Table and column names live in instance String
 * fields, and per-table column maps built from those fields feed createTable, which onCreate runs
 * for all ten tables before adding two join indexes. Lookups hand back open Cursors for the caller
 * to close, while the change checks count rows modified at or after a timestamp and close their
 * own cursor. Updates match rows by the id column passed in, not by the _id column. A version
 * change or a dropAllTables call drops the tables and rebuilds them through onCreate, optionally
 * keeping the salesman table.
 */
package com.calrania.ordersupport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One helper instance owns every table and column name this store uses, so SQL built by these
 * methods always refers to the same strings that createTable used when it made the schema.
 */
public class OrderSupportDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the database file name. It is static and not final, so a
     * change made before the constructor runs would open a different file.
     */
    public static String databaseName = "Salesman";
    /**
     * Table names are concatenated straight into SQL text. Changing one renames the table only for
     * databases created afterwards, because onCreate uses CREATE TABLE IF NOT EXISTS and never
     * renames an existing table.
     */
    public String merchantTable = "personal_merchant";
    public String merchantDetailsTable = "personal_merchant_details";
    public String brokerTable = "personal_broker";
    public String brokerDetailsTable = "personal_broker_details";
    public String shadeCardTable = "trader_shade_card";
    public String colourTable = "trader_shade_card_colour";
    public String productOrderTable = "trader_product_order";
    public String salesmanTable = "salesman_personal";
    public String workTypeTable = "personal_job_work_worktype";
    public String saveNumbersTable = "save_numbers";

    /**
     * The merchant table has both _id and id. Every merchant query and update in this class joins
     * and filters on id, the value passed into insertMerchant, and never on _id.
     */
    public String merchantPkId = "_id";
    public String merchantId = "id";
    public String merchantUserId = "fk_user_id";
    public String merchantGroupName = "group_name";
    public String merchantName = "name";
    public String merchantStatus = "status";
    public String merchantCreated = "created";
    public String merchantModified = "modified";
    public String merchantDeleted = "is_deleted";
    public String merchantRole = "role";

    //personal_merchant_details
    public String detailsPkId = "_id";
    /**
     * detailsMerchantId is the join key back to personal_merchant.id and is the column indexed as
     * merchantIndex in onCreate. The details table also reuses status, is_deleted, created and
     * modified, so a SELECT * join returns repeated column names.
     */
    public String detailsId = "id";
    public String detailsMerchantId = "fk_personal_merchant_id";
    public String detailsBrokerId = "personal_broker_id";
    public String detailsCompanyName = "company_name";
    public String detailsMobile1 = "mobile_no_1";
    public String detailsMobile2 = "mobile_no_2";
    public String detailsLandline1 = "landline_no_1";
    public String detailsLandline2 = "landline_no_2";
    public String detailsEmail = "email";
    public String detailsAddress = "address";
    public String detailsBillingName = "billing_name";
    public String detailsBillingAddress = "billing_address";
    public String detailsBillingStateId = "billing_state_id";
    public String detailsBillingCityId = "billing_city_id";
    public String detailsShippingAddress = "shipping_address";
    public String detailsStatus = "status";
    public String detailsTransport = "transport";
    public String detailsDays = "days";
    public String detailsLess = "less";
    public String detailsDeleted = "is_deleted";
    public String detailsLinked = "is_linked";
    public String detailsMerchantRefId = "merchant_id";
    public String detailsCreated = "created";
    public String detailsModified = "modified";
    public String detailsOtherContact = "other_contact_no";
    public String detailsGstNo = "gst_no";
    public String detailsSubGstNo = "sub_gst_no";

    //personal_broker
    public String brokerPkId = "_id";
    public String brokerId = "id";
    public String brokerUserId = "fk_user_id";
    public String brokerName = "name";
    public String brokerStatus = "status";
    public String brokerDeleted = "is_deleted";
    public String brokerCreated = "created";
    public String brokerModified = "modified";

    //personal_broker_details
    public String brokerDetailsPkId = "_id";
    /**
     * brokerDetailsBrokerId links each broker detail row to personal_broker.id and is indexed as
     * brokerIndex. Like the merchant tables, the broker join yields duplicate names such as _id,
     * id, status and is_deleted.
     */
    public String brokerDetailsId = "id";
    public String brokerDetailsBrokerId = "fk_personal_broker_id";
    public String brokerDetailsMobile1 = "mobile_no_1";
    public String brokerDetailsMobile2 = "mobile_no_2";
    public String brokerDetailsLandline1 = "landline_no_1";
    public String brokerDetailsLandline2 = "landline_no_2";
    public String brokerDetailsEmail = "email";
    public String brokerDetailsAddress = "address";
    public String brokerDetailsStatus = "status";
    public String brokerDetailsDeleted = "is_deleted";
    public String brokerDetailsLinked = "is_linked";
    public String brokerDetailsBrokerRefId = "broker_id";
    public String brokerDetailsCreated = "created";
    public String brokerDetailsModified = "modified";
    public String brokerDetailsOtherContact = "other_contact_no";

    //trader_shade_card
    public String shadeCardPkId = "_id";
    public String shadeCardId = "id";
    public String shadeCardTraderId = "trader_id";
    public String shadeCardQualityId = "personal_weaver_grey_quality_id";
    public String shadeCardProductName = "product_name";
    public String shadeCardCreated = "created";
    public String shadeCardModified = "modified";

    //trader_shade_card_colour
    public String colourPkId = "_id";
    public String colourId = "id";
    /**
     * colourShadeCardId holds the id of the owning shade card row. getColoursByShadeCardId and
     * searchColours filter on it, and both also require is_deleted to equal '0'.
     */
    public String colourShadeCardId = "trader_shade_card_id";
    public String colourProductName = "product_colour_name";
    public String colourRate = "rate";
    public String colourName = "colour_name";
    public String colourLabNo = "lab_no";
    public String colourHexcode = "hexcode";
    public String colourRemark = "remark";
    public String colourDeleted = "is_deleted";
    public String colourCreated = "created";
    public String colourModified = "modified";

    //trader_product_order
    public String orderPkId = "_id";
    /**
     * Column names for the product order table. The only read path here is getAllProductOrders,
     * which returns every row unfiltered.
     */
    public String orderWhole = "whole_order";
    public String orderToken = "order_token";
    public String orderType = "order_type";
    public String orderDateTime = "order_date_time";

    //salesman_personal
    public String orderTraderId = "trader_id";
    /**
     * Although these fields are prefixed order, insertSalesman writes all of them into
     * salesmanTable, and getSalesmanIntField and getSalesmanStringField read them back from that
     * table by name.
     */
    public String orderSalesmanId = "salesman_id";
    public String orderUserId = "fk_user_id";
    public String orderCompanyId = "company_id";
    public String orderCompanyName = "company_name";
    public String orderCompanyDetailId = "company_detail_id";
    public String orderGstNo = "gst_no";
    public String orderLogo = "logo";
    public String orderSalesmanName = "salesman_name";

    //personal_job_work_worktype
    public String workTypePkId = "_id";
    /**
     * Work type rows are matched by id. The lookups getActiveWorkTypes, getWorkTypeById and
     * searchWorkTypes all skip rows whose is_deleted is not 0.
     */
    public String workTypeId = "id";
    public String workTypeUserId = "fk_user_id";
    public String workTypeName = "name";
    public String workTypeDeleted = "is_deleted";
    public String workTypeCreated = "created";
    public String workTypeModified = "modified";

    //save_numbers
    public String saveNumbersPkId = "_id";
    /**
     * Column names for the save_numbers table. onCreate creates this table and dropAllTables
     * removes it.
     */
    public String saveNumbersMerchantDetailId = "fk_merchant_detail_id";
    public String saveNumbersExtra = "extra_number";

    /**
     * These column maps come from field initializers that run in textual order. Any name field a
     * schema constructor reads from this helper is set only because those fields are declared
     * above. Moving these lines above the String fields would hand the constructors null names.
     */
    final HashMap<String, String> merchantColumns = new MerchantTableSchema(this);
    final HashMap<String, String> merchantDetailsColumns = new MerchantDetailsTableSchema(this);
    final HashMap<String, String> brokerColumns = new BrokerTableSchema(this);
    final HashMap<String, String> brokerDetailsColumns = new BrokerDetailsTableSchema(this);
    final HashMap<String, String> shadeCardColumns = new ShadeCardTableSchema(this);
    final HashMap<String, String> colourColumns = new ShadeCardColourTableSchema(this);
    final HashMap<String, String> productOrderColumns = new ProductOrderTableSchema(this);
    final HashMap<String, String> salesmanColumns = new SalesmanTableSchema(this);
    final HashMap<String, String> workTypeColumns = new WorkTypeTableSchema(this);
    final HashMap<String, String> saveNumbersColumns = new SaveNumbersTableSchema(this);

    /**
     * Schema version 1. Opening an existing file with a different version makes SQLiteOpenHelper
     * call onUpgrade, which wipes and rebuilds every table.
     */
    public OrderSupportDbHelper(Context context) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by SQLiteOpenHelper only when the database file is first created, and again by
        // dropAllTables after it drops tables. IF NOT EXISTS in createTable lets it run safely
        // over tables that already exist.
        createTable(db, merchantTable, merchantColumns);
        createTable(db, merchantDetailsTable, merchantDetailsColumns);
        createTable(db, brokerTable, brokerColumns);
        createTable(db, brokerDetailsTable, brokerDetailsColumns);
        createTable(db, shadeCardTable, shadeCardColumns);
        createTable(db, colourTable, colourColumns);
        createTable(db, productOrderTable, productOrderColumns);
        createTable(db, salesmanTable, salesmanColumns);
        createTable(db, workTypeTable, workTypeColumns);
        createTable(db, saveNumbersTable, saveNumbersColumns);
        // Index the detail foreign keys that the merchant and broker joins match on, so the joins
        // need not scan the whole detail table. IF NOT EXISTS keeps a rerun through dropAllTables
        // from failing when the index survived.
        String query = "CREATE INDEX IF NOT EXISTS merchantIndex ON " + merchantDetailsTable + " (" + detailsMerchantId + ");";
        db.execSQL(query);
        query = "CREATE INDEX IF NOT EXISTS brokerIndex ON " + brokerDetailsTable + " (" + brokerDetailsBrokerId + ");";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all local data, including the salesman profile, and
        // recreates empty tables through onCreate inside dropAllTables.
        dropAllTables(db, true);
    }

    /**
     * Builds the CREATE TABLE statement from a map whose keys are column names and whose values
     * are each column's type text. Because the map is a HashMap, columns appear in the table in
     * hash iteration order, not in declaration order.
     */
    public void createTable(SQLiteDatabase db, String tableName, HashMap<String, String> columns) {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (";
        // Each entry appends " name type ,". With entries a→INTEGER and b→TEXT this gives "CREATE
        // TABLE IF NOT EXISTS t ( a INTEGER , b TEXT ,".
        for (Map.Entry<String, String> e : columns.entrySet()) {
            sql += " " + e.getKey() + " " + e.getValue() + " ,";
        }
        // Cutting at the last comma drops the trailing separator, so the example becomes "... ( a
        // INTEGER , b TEXT  );". An empty map has no comma, and lastIndexOf then returns -1, so
        // substring throws StringIndexOutOfBoundsException.
        sql = sql.substring(0, sql.lastIndexOf(",")) + " );";
        db.execSQL(sql);
    }

    /**
     * Stores the id supplied by the caller in the id column, which the merchant lookups and
     * updateMerchant later match on. Each call adds a new row, so inserting the same id twice
     * leaves two rows unless the schema forbids it.
     */
    public void insertMerchant(int id, int userId, String groupName, String name,
                               int status, long created, long modified,
                               int isDeleted, String role) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(merchantId, id);
        values.put(merchantUserId, userId);
        values.put(merchantGroupName, groupName);
        values.put(merchantName, name);
        values.put(merchantStatus, status);
        values.put(merchantCreated, created);
        values.put(merchantModified, modified);
        values.put(merchantDeleted, isDeleted);
        values.put(merchantRole, role);
        db.insert(merchantTable, null, values);
    }

    /**
     * Writes one details row carrying every column. It sets both the fk_personal_merchant_id join
     * key and the separate merchant_id value from the caller, and the join in the merchant lookups
     * uses only the first.
     */
    public void insertMerchantDetails(int detailsIdValue, int merchantIdValue, int brokerIdValue, String companyNameValue, String mobile1Value,
                                      String mobile2Value, String landline1Value, String landline2Value, String emailValue, String addressValue,
                                      String billingNameValue, String billingAddressValue, int billingStateIdValue, int billingCityIdValue,
                                      String shippingAddressValue, int statusValue, String transportValue, int daysValue, float lessValue, int deletedValue,
                                      int linkedValue, int merchantRefIdValue, long createdValue, long modifiedValue, String otherContactValue,
                                      String gstNoValue, String subGstNoValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(detailsId, detailsIdValue);
        values.put(detailsMerchantId, merchantIdValue);
        values.put(detailsBrokerId, brokerIdValue);
        values.put(detailsCompanyName, companyNameValue);
        values.put(detailsMobile1, mobile1Value);
        values.put(detailsMobile2, mobile2Value);
        values.put(detailsLandline1, landline1Value);
        values.put(detailsLandline2, landline2Value);
        values.put(detailsEmail, emailValue);
        values.put(detailsAddress, addressValue);
        values.put(detailsBillingName, billingNameValue);
        values.put(detailsBillingAddress, billingAddressValue);
        values.put(detailsBillingStateId, billingStateIdValue);
        values.put(detailsBillingCityId, billingCityIdValue);
        values.put(detailsShippingAddress, shippingAddressValue);
        values.put(detailsTransport, transportValue);
        values.put(detailsDays, daysValue);
        values.put(detailsLess, lessValue);
        values.put(detailsStatus, statusValue);
        values.put(detailsDeleted, deletedValue);
        values.put(detailsLinked, linkedValue);
        values.put(detailsMerchantRefId, merchantRefIdValue);
        values.put(detailsCreated, createdValue);
        values.put(detailsModified, modifiedValue);
        values.put(detailsOtherContact, otherContactValue);
        values.put(detailsGstNo, gstNoValue);
        values.put(detailsSubGstNo, subGstNoValue);
        db.insert(merchantDetailsTable, null, values);
    }

    /**
     * Returns the merchant row joined with each of its detail rows, so a merchant with three
     * detail rows gives three cursor rows and one with none gives zero. The int id is concatenated
     * directly into the SQL text.
     */
    public Cursor getMerchantWithDetailsByMerchantId(int merchantIdValue) {
        String query = "SELECT * FROM " + merchantTable + " INNER JOIN " + merchantDetailsTable
                + " ON " + merchantTable + "." + merchantId + " = " + merchantDetailsTable + "." + detailsMerchantId
                + " WHERE " + merchantTable + "." + merchantId + " = " + merchantIdValue + ";";
        return this.getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Same join as getMerchantWithDetailsByMerchantId, but filtered on the detail row's id, so it
     * returns at most the rows whose details id matches, each paired with its merchant.
     */
    public Cursor getMerchantWithDetailsByDetailsId(int merchantDetailsIdValue) {
        String query = "SELECT * FROM " + merchantTable + " INNER JOIN " + merchantDetailsTable
                + " ON " + merchantTable + "." + merchantId + " = " + merchantDetailsTable + "." + detailsMerchantId
                + " WHERE " + merchantDetailsTable + "." + detailsId + " = " + merchantDetailsIdValue + ";";
        return this.getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Searches non-deleted merchant details across address, phones, sub GST number and company
     * name. keyword must not be null, because keyword.toString() is called on it at once.
     */
    public Cursor searchMerchants(String keyword) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Two LIKE patterns are built: startsWith matches a prefix, such as "98" becoming "98%",
        // and anywhere matches a substring, such as "98" becoming "%98%".
        String startsWith = keyword.toString() + "%";
        String anywhere = "%" + keyword.toString() + "%";
        if (keyword.toString() != "xxxxxxxxxxxxxxxxxxxx") {
            if (keyword.matches("[0-9]+") && !keyword.matches("[^0-9]")) {
                anywhere = "%" + keyword.replaceAll("[^0-9]", "") + "%";
            } else {
                if (keyword != "xxxxxxxxxxxxxxxxxxxxx") {
                    if (keyword.matches("[0-9]]+"))
                        anywhere = "%" + keyword.replaceAll("[^0-9]", "") + "%";
                }
            }
        }
        // The inner join means a merchant with no detail rows never appears in search results.
        String fromQuery = "SELECT * FROM " + merchantTable
                + " INNER JOIN " + merchantDetailsTable
                + " ON " + merchantTable + "." + merchantId + " =" + merchantDetailsTable + "." + detailsMerchantId + " ";
        // detailsDeleted is qualified with the table name because both joined tables have
        // is_deleted. The other columns are left unqualified, and the merchant table does not
        // define any of them.
        String whereQuery = "WHERE " + merchantDetailsTable + "."
                + detailsDeleted + "='0' and (" + detailsAddress + " like ?"
                + " or " + detailsMobile1 + " like ?"
                + " or " + detailsMobile2 + " like ?"
                + " or " + detailsLandline1 + " like ?"
                + " or " + detailsLandline2 + " like ?"
                + " or " + detailsSubGstNo + " like ?"
                + " or " + detailsCompanyName + " like ?" + ");";
        String query = fromQuery + whereQuery;
        // Arguments bind by position to the seven placeholders, so address is matched anywhere in
        // the text while both mobiles, both landlines, sub GST number and company name must start
        // with the keyword. Reordering the where clause without reordering this array changes
        // which columns get which pattern.
        String[] args = {anywhere, startsWith, startsWith, startsWith, startsWith, startsWith, startsWith};
        return db.rawQuery(query, args);
    }

    /**
     * Reports true when no merchant row has modified at or after lastSyncedOn. The comparison is
     * inclusive, so a row modified exactly at the sync time counts as a change.
     */
    public boolean isMerchantUnchangedSince(long lastSyncedOn) {
        String query = "SELECT * FROM " + merchantTable + " WHERE " + merchantModified + " >= " + lastSyncedOn + ";";
        Cursor c = this.getReadableDatabase().rawQuery(query, null);
        // Example: with lastSyncedOn 1000, rows modified at 900 and 1000 give a count of 1, so the
        // method returns false. With only the row at 900, the count is 0 and it returns true.
        boolean unchanged = c.getCount() > 0 ? false : true;
        c.close();
        return unchanged;
    }

    /**
     * Same inclusive check as isMerchantUnchangedSince, applied to the details table's modified
     * column.
     */
    public boolean isMerchantDetailsUnchangedSince(long lastSyncedOn) {
        String query = "SELECT * FROM " + merchantDetailsTable + " WHERE " + detailsModified + " >= " + lastSyncedOn + ";";
        Cursor c = this.getReadableDatabase().rawQuery(query, null);
        boolean unchanged = c.getCount() > 0 ? false : true;
        c.close();
        return unchanged;
    }

    /**
     * Writes only other_contact_no on the details row whose id matches. If no row matches, the
     * update changes nothing and reports no error.
     */
    public void updateMerchantOtherContact(int detailIdValue, String otherContactNo, long modified, int saveServer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(detailsOtherContact, otherContactNo);
        db.update(merchantDetailsTable, values, detailsId + " = " + detailIdValue, null);
    }

    /**
     * Rewrites every merchant column except id, which serves only to find the row. created is
     * overwritten with the value passed in, so callers must supply the original creation time to
     * keep it.
     */
    public void updateMerchant(int id, int userId, String groupName, String name,
                               int status, long created, long modified, int isDeleted, String role) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(merchantUserId, userId);
        values.put(merchantGroupName, groupName);
        values.put(merchantName, name);
        values.put(merchantStatus, status);
        values.put(merchantCreated, created);
        values.put(merchantModified, modified);
        values.put(merchantDeleted, isDeleted);
        values.put(merchantRole, role);
        db.update(merchantTable, values, merchantId + " = " + id, null);
    }

    /**
     * Full rewrite of a details row located by its id column. Every other column, including the
     * join key fk_personal_merchant_id, is replaced, so a wrong merchantIdValue detaches the row
     * from its merchant in the joins.
     */
    public void updateMerchantDetails(int detailsIdValue, int merchantIdValue, int brokerIdValue,
                                      String companyNameValue, String mobile1Value, String mobile2Value,
                                      String landline1Value, String landline2Value, String emailValue,
                                      String addressValue, String billingNameValue, String billingAddressValue,
                                      int billingStateIdValue, int billingCityIdValue,
                                      String shippingAddressValue, int statusValue, String transportValue, int daysValue,
                                      float lessValue, int deletedValue, int linkedValue, int merchantRefIdValue,
                                      long createValue, long modifiedValue, String otherContactNoValue,
                                      String gstNoValue, String subGstNoValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(detailsMerchantId, merchantIdValue);
        values.put(detailsBrokerId, brokerIdValue);
        values.put(detailsCompanyName, companyNameValue);
        values.put(detailsMobile1, mobile1Value);
        values.put(detailsMobile2, mobile2Value);
        values.put(detailsLandline1, landline1Value);
        values.put(detailsLandline2, landline2Value);
        values.put(detailsEmail, emailValue);
        values.put(detailsAddress, addressValue);
        values.put(detailsBillingName, billingNameValue);
        values.put(detailsBillingAddress, billingAddressValue);
        values.put(detailsBillingStateId, billingStateIdValue);
        values.put(detailsBillingCityId, billingCityIdValue);
        values.put(detailsShippingAddress, shippingAddressValue);
        values.put(detailsStatus, statusValue);
        values.put(detailsTransport, transportValue);
        values.put(detailsDays, daysValue);
        values.put(detailsLess, lessValue);
        values.put(detailsDeleted, deletedValue);
        values.put(detailsLinked, linkedValue);
        values.put(detailsMerchantRefId, merchantRefIdValue);
        values.put(detailsCreated, createValue);
        values.put(detailsModified, modifiedValue);
        values.put(detailsOtherContact, otherContactNoValue);
        values.put(detailsGstNo, gstNoValue);
        values.put(detailsSubGstNo, subGstNoValue);
        db.update(merchantDetailsTable, values, detailsId + " = " + detailsIdValue, null);
    }

    /**
     * Adds one broker row keyed by the caller's id, the value the broker joins and updateBroker
     * match on.
     */
    public void insertBroker(int id, int userId, String name,
                             int status, int isDeleted, long created, long modified) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(brokerId, id);
        values.put(brokerUserId, userId);
        values.put(brokerName, name);
        values.put(brokerStatus, status);
        values.put(brokerDeleted, isDeleted);
        values.put(brokerCreated, created);
        values.put(brokerModified, modified);
        db.insert(brokerTable, null, values);
    }

    /**
     * Adds one broker details row. brokerIdValue becomes fk_personal_broker_id, the join key,
     * while brokerRefIdValue goes to the separate broker_id column.
     */
    public void insertBrokerDetails(int brokerDetailsIdValue, int brokerIdValue,
                                    String mobile1Value, String mobile2Value,
                                    String landline1Value, String landline2Value,
                                    String emailValue, String addressValue,
                                    int statusValue, int deletedValue, int linkedValue,
                                    int brokerRefIdValue, long createValue, long modifiedValue, String otherContactNoValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(brokerDetailsId, brokerDetailsIdValue);
        values.put(brokerDetailsBrokerId, brokerIdValue);
        values.put(brokerDetailsMobile1, mobile1Value);
        values.put(brokerDetailsMobile2, mobile2Value);
        values.put(brokerDetailsLandline1, landline1Value);
        values.put(brokerDetailsLandline2, landline2Value);
        values.put(brokerDetailsEmail, emailValue);
        values.put(brokerDetailsAddress, addressValue);
        values.put(brokerDetailsStatus, statusValue);
        values.put(brokerDetailsDeleted, deletedValue);
        values.put(brokerDetailsLinked, linkedValue);
        values.put(brokerDetailsBrokerRefId, brokerRefIdValue);
        values.put(brokerDetailsCreated, createValue);
        values.put(brokerDetailsModified, modifiedValue);
        values.put(brokerDetailsOtherContact, otherContactNoValue);
        db.insert(brokerDetailsTable, null, values);
    }

    /**
     * Lists every broker detail row whose is_deleted is '0', each paired with its broker. The
     * broker table's own is_deleted is not consulted.
     */
    public Cursor getActiveBrokersWithDetails() {
        String fromQuery = "SELECT * FROM " + brokerTable
                + " INNER JOIN " + brokerDetailsTable
                + " ON " + brokerTable + "." + brokerId + " =" + brokerDetailsTable + "." + brokerDetailsBrokerId + " ";
        String whereQuery = "WHERE " + brokerDetailsTable + "."
                + brokerDetailsDeleted + "='0';";
        String query = fromQuery + whereQuery;
        return this.getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Joined rows for one broker id, with one cursor row per matching detail row.
     */
    public Cursor getBrokerWithDetailsByBrokerId(int brokerIdValue) {
        String fromQuery = "SELECT * FROM " + brokerTable
                + " INNER JOIN " + brokerDetailsTable
                + " ON " + brokerTable + "." + brokerId + " =" + brokerDetailsTable + "." + brokerDetailsBrokerId + " ";
        String whereQuery = "WHERE " + brokerTable + "." + brokerId + " = " + brokerIdValue + " ;";
        String query = fromQuery + whereQuery;
        return this.getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Joined rows for a single broker details id.
     */
    public Cursor getBrokerWithDetailsByDetailsId(int brokerDetailsIdValue) {
        String fromQuery = "SELECT * FROM " + brokerTable
                + " INNER JOIN " + brokerDetailsTable
                + " ON " + brokerTable + "." + brokerId + " =" + brokerDetailsTable + "." + brokerDetailsBrokerId + " ";
        String whereQuery = "WHERE " + brokerDetailsTable + "." + brokerDetailsId + " = " + brokerDetailsIdValue + " ;";
        String query = fromQuery + whereQuery;
        return this.getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Matches the keyword as a substring in broker name, details address and both mobiles, using
     * the same %keyword% pattern for all four placeholders. keyword must not be null.
     */
    public Cursor searchBrokers(String keyword) {
        SQLiteDatabase db = this.getReadableDatabase();
        String anywhere = "%" + keyword.toString() + "%";
        String fromQuery = "SELECT * FROM " + brokerTable
                + " INNER JOIN " + brokerDetailsTable
                + " ON " + brokerTable + "." + brokerId + " =" + brokerDetailsTable + "." + brokerDetailsBrokerId + " ";
        // name is left unqualified, and only the broker table defines it, so it resolves to the
        // broker's name.
        String whereQuery = "WHERE " + brokerDetailsTable + "."
                + brokerDetailsDeleted + "='0' and (" + brokerName + " like ?"
                + " or " + brokerDetailsAddress + " like ?"
                + " or " + brokerDetailsMobile1 + " like ?"
                + " or " + brokerDetailsMobile2 + " like ?" + ");";
        String query = fromQuery + whereQuery;
        return db.rawQuery(query, new String[]{anywhere, anywhere, anywhere, anywhere});
    }

    /**
     * Inclusive change check on broker rows. It returns true only when no row has modified greater
     * than or equal to lastSyncedOn.
     */
    public boolean isBrokerUnchangedSince(long lastSyncedOn) {
        String query = "SELECT * FROM " + brokerTable + " WHERE " + brokerModified + " >= " + lastSyncedOn + ";";
        Cursor c = this.getReadableDatabase().rawQuery(query, null);
        boolean unchanged = c.getCount() > 0 ? false : true;
        c.close();
        return unchanged;
    }

    /**
     * Inclusive change check on broker details rows, following the same rule as
     * isBrokerUnchangedSince.
     */
    public boolean isBrokerDetailsUnchangedSince(long lastSyncedOn) {
        String query = "SELECT * FROM " + brokerDetailsTable + " WHERE " + brokerDetailsModified + " >= " + lastSyncedOn + ";";
        Cursor c = this.getReadableDatabase().rawQuery(query, null);
        boolean unchanged = c.getCount() > 0 ? false : true;
        c.close();
        return unchanged;
    }

    /**
     * Rewrites all broker columns except id, which locates the row. created is replaced by the
     * argument.
     */
    public void updateBroker(int id, int userId, String name, int status,
                             int isDeleted, long created, long modified) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(brokerUserId, userId);
        values.put(brokerName, name);
        values.put(brokerStatus, status);
        values.put(brokerDeleted, isDeleted);
        values.put(brokerCreated, created);
        values.put(brokerModified, modified);
        db.update(brokerTable, values, brokerId + " = " + id, null);
    }

    /**
     * Rewrites a broker details row found by its id, including the fk_personal_broker_id join key.
     */
    public void updateBrokerDetails(int brokerDetailsIdValue, int brokerIdValue,
                                    String mobile1Value, String mobile2Value,
                                    String landline1Value, String landline2Value,
                                    String emailValue, String addressValue,
                                    int statusValue, int deletedValue, int linkedValue,
                                    int brokerRefIdValue, long createValue, long modifiedValue, String otherContactNoValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(brokerDetailsBrokerId, brokerIdValue);
        values.put(brokerDetailsMobile1, mobile1Value);
        values.put(brokerDetailsMobile2, mobile2Value);
        values.put(brokerDetailsLandline1, landline1Value);
        values.put(brokerDetailsLandline2, landline2Value);
        values.put(brokerDetailsEmail, emailValue);
        values.put(brokerDetailsAddress, addressValue);
        values.put(brokerDetailsStatus, statusValue);
        values.put(brokerDetailsDeleted, deletedValue);
        values.put(brokerDetailsLinked, linkedValue);
        values.put(brokerDetailsBrokerRefId, brokerRefIdValue);
        values.put(brokerDetailsCreated, createValue);
        values.put(brokerDetailsModified, modifiedValue);
        values.put(brokerDetailsOtherContact, otherContactNoValue);
        db.update(brokerDetailsTable, values, brokerDetailsId + " = " + brokerDetailsIdValue, null);
    }

    /**
     * Adds one shade card row. The id given here is what getShadeCardById, updateShadeCard and
     * colour rows refer to.
     */
    public void insertShadeCard(int idValue, int traderIdValue, int weaverGreyQualityIdValue,
                                String productNameValue, long createdValue, long modifiedValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(shadeCardId, idValue);
        values.put(shadeCardTraderId, traderIdValue);
        values.put(shadeCardQualityId, weaverGreyQualityIdValue);
        values.put(shadeCardProductName, productNameValue);
        values.put(shadeCardCreated, createdValue);
        values.put(shadeCardModified, modifiedValue);
        db.insert(shadeCardTable, null, values);
    }

    /**
     * Adds one work type. isDeleted must be 0 for the row to show up in the work type lookups.
     */
    public void insertWorkType(int idValue, int userIdValue, String nameValue, int isDeleted,
                               long createdValue, long modifiedValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(workTypeId, idValue);
        values.put(workTypeUserId, userIdValue);
        values.put(workTypeName, nameValue);
        values.put(workTypeDeleted, isDeleted);
        values.put(workTypeCreated, createdValue);
        values.put(workTypeModified, modifiedValue);
        db.insert(workTypeTable, null, values);
    }

    /**
     * Unlike the merchant and broker updates, this one also writes id, but with the same value
     * used in the where clause, so the id itself does not change.
     */
    public void updateWorkType(int idValue, int userIdValue, String nameValue, int isDeleted,
                               long createdValue, long modifiedValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(workTypeId, idValue);
        values.put(workTypeUserId, userIdValue);
        values.put(workTypeName, nameValue);
        values.put(workTypeDeleted, isDeleted);
        values.put(workTypeCreated, createdValue);
        values.put(workTypeModified, modifiedValue);
        db.update(workTypeTable, values, workTypeId + " = " + idValue, null);
    }

    /**
     * Returns non-deleted work types sorted by name, ignoring ASCII case, so "apple" sorts before
     * "Banana".
     */
    public Cursor getActiveWorkTypes() {
        String query = "select * from " + workTypeTable + " where " + workTypeDeleted + "=0 ORDER BY " + workTypeTable + "." + workTypeName + " COLLATE NOCASE ASC;";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * At most the non-deleted rows with this id. A soft-deleted work type yields an empty cursor.
     */
    public Cursor getWorkTypeById(int id) {
        String query = "select * from " + workTypeTable + " where " + workTypeId + " = " + id+" and "+workTypeDeleted+"=0";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * A null or empty keyword skips filtering. Otherwise names containing the keyword anywhere are
     * returned, still excluding deleted rows and sorted the same way as getActiveWorkTypes.
     */
    public Cursor searchWorkTypes(String keyword) {
        if (keyword != null && keyword.length() != 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            String anywhere = "%" + keyword.toString() + "%";
            String query = "select * from " + workTypeTable + " where " + workTypeName + " like ?"+" and "+workTypeDeleted+"=0 ORDER BY " + workTypeTable + "." + workTypeName + " COLLATE NOCASE ASC;";
            Cursor cursor = db.rawQuery(query, new String[]{anywhere});
            return cursor;
        }
        return this.getActiveWorkTypes();
    }

    /**
     * Every shade card, sorted by product name ignoring ASCII case. This table has no deleted flag
     * to filter on.
     */
    public Cursor getAllShadeCards() {
        String query = "select * from " + shadeCardTable + " ORDER BY " + shadeCardTable + "." + shadeCardProductName + " COLLATE NOCASE ASC;";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * Rows whose id equals the argument. The cursor is empty if none match.
     */
    public Cursor getShadeCardById(int id) {
        String query = "select * from " + shadeCardTable + " where " + shadeCardId + " = " + id;
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * Substring search on product name. A null or empty keyword falls back to getAllShadeCards, so
     * callers always get a cursor back.
     */
    public Cursor searchShadeCards(String keyword) {
        if (keyword != null && keyword.length() != 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            String anywhere = "%" + keyword.toString() + "%";
            String query = "select * from " + shadeCardTable + " where " + shadeCardProductName + " like ?" + " ORDER BY " + shadeCardTable + "." + shadeCardProductName + " COLLATE NOCASE ASC;";
            Cursor cursor = db.rawQuery(query, new String[]{anywhere});
            return cursor;
        }
        return this.getAllShadeCards();
    }

    /**
     * Inclusive modified check for shade cards, returning true when no row is at or after
     * lastSyncedOn.
     */
    public boolean isShadeCardUnchangedSince(long lastSyncedOn) {
        String query = "SELECT * FROM " + shadeCardTable + " WHERE " + shadeCardModified + " >= " + lastSyncedOn + ";";
        Cursor c = this.getReadableDatabase().rawQuery(query, null);
        boolean unchanged = c.getCount() > 0 ? false : true;
        c.close();
        return unchanged;
    }

    /**
     * Inclusive modified check for colour rows, covering deleted ones too, since is_deleted is not
     * filtered here.
     */
    public boolean isColourUnchangedSince(long lastSyncedOn) {
        String query = "SELECT * FROM " + colourTable + " WHERE " + colourModified + " >= " + lastSyncedOn + ";";
        Cursor c = this.getReadableDatabase().rawQuery(query, null);
        boolean unchanged = c.getCount() > 0 ? false : true;
        c.close();
        return unchanged;
    }

    /**
     * Rewrites every shade card column except id, which locates the row.
     */
    public void updateShadeCard(int idValue, int traderIdValue, int weaverGreyQualityIdValue,
                                String productNameValue, long createdValue, long modifiedValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(shadeCardTraderId, traderIdValue);
        values.put(shadeCardQualityId, weaverGreyQualityIdValue);
        values.put(shadeCardProductName, productNameValue);
        values.put(shadeCardCreated, createdValue);
        values.put(shadeCardModified, modifiedValue);
        db.update(shadeCardTable, values, shadeCardId + " = " + idValue, null);
    }

    /**
     * isDeleted is an Integer. ContentValues accepts a null there and stores SQL NULL, which would
     * not equal '0' in the colour lookups.
     */
    public void insertColour(int idValue, int shadeCardIdValue,
                             String productColourNameValue, float rateValue,
                             String colourNameValue, String labNoValue,
                             String hexcodeValue, String remarkValue,
                             Integer isDeleted, long createdValue, long modifiedValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(colourId, idValue);
        values.put(colourShadeCardId, shadeCardIdValue);
        values.put(colourProductName, productColourNameValue);
        values.put(colourRate, rateValue);
        values.put(colourName, colourNameValue);
        values.put(colourLabNo, labNoValue);
        values.put(colourHexcode, hexcodeValue);
        values.put(colourRemark, remarkValue);
        values.put(colourDeleted, isDeleted);
        values.put(colourCreated, createdValue);
        values.put(colourModified, modifiedValue);
        db.insert(colourTable, null, values);
    }

    /**
     * Looks up by id without checking is_deleted, unlike getColoursByShadeCardId, so deleted
     * colours are still returned here.
     */
    public Cursor getColourById(int id) {
        String query = "select * from " + colourTable + " where " + colourId + " = " + id;
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * Non-deleted colours belonging to one shade card, in no guaranteed order since the query has
     * no ORDER BY.
     */
    public Cursor getColoursByShadeCardId(int shadeCardId) {
        String query = "select * from " + colourTable + " where " + colourShadeCardId + " = " + shadeCardId+" and "+ colourTable+"."+colourDeleted+"='0'";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * With a non-empty keyword, it matches colours whose product colour name starts with the
     * keyword, not contains it. A null or empty keyword returns every non-deleted colour of the
     * card.
     */
    public Cursor searchColours(String keyword, int shadeCardId) {
        if (keyword != null && keyword.length() != 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            String startsWith = keyword.toString() + "%";
            // Only the keyword is bound as a parameter. The shade card id is an int concatenated
            // into the text.
            String query = "select * from " + colourTable + " where " + colourProductName + " like ?" + " and " + colourShadeCardId + " = " + shadeCardId+" AND "+ colourTable+"."+colourDeleted+"='0';";
            Cursor cursor = db.rawQuery(query, new String[]{startsWith});
            return cursor;
        }
        return this.getColoursByShadeCardId(shadeCardId);
    }

    /**
     * Rewrites all colour columns located by id, including is_deleted. Passing 1 there hides the
     * colour from the shade-card colour lists but not from getColourById.
     */
    public void updateColour(int idValue, int shadeCardIdValue,
                             String productColourNameValue, float rateValue,
                             String colourNameValue, String labNoValue,
                             String hexcodeValue, String remarkValue, Integer isDeleted,
                             long createdValue, long modifiedValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(colourId, idValue);
        values.put(colourShadeCardId, shadeCardIdValue);
        values.put(colourProductName, productColourNameValue);
        values.put(colourRate, rateValue);
        values.put(colourName, colourNameValue);
        values.put(colourLabNo, labNoValue);
        values.put(colourHexcode, hexcodeValue);
        values.put(colourRemark, remarkValue);
        values.put(colourDeleted, isDeleted);
        values.put(colourCreated, createdValue);
        values.put(colourModified, modifiedValue);
        db.update(colourTable, values, colourId + " = " + idValue, null);
    }

    /**
     * Every product order row, unordered. The caller must close the cursor.
     */
    public Cursor getAllProductOrders() {
        String query = "select * from " + productOrderTable + ";";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * Stores the salesman profile. The field readers below read only the first row, so any extra
     * row inserted here is never returned by them.
     */
    public void insertSalesman(int salesmanIdValue, String salesmanNameValue, String logoValue,
                               int userIdValue, int traderIdValue, int companyIdValue,
                               int companyDetailIdValue, String companyName, String gstNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(orderSalesmanId, salesmanIdValue);
        values.put(orderLogo, logoValue);
        values.put(orderUserId, userIdValue);
        values.put(orderTraderId, traderIdValue);
        values.put(orderCompanyId, companyIdValue);
        values.put(orderCompanyDetailId, companyDetailIdValue);
        values.put(orderCompanyName, companyName);
        values.put(orderGstNo, gstNo);
        values.put(orderSalesmanName, salesmanNameValue);
        db.insert(salesmanTable, null, values);
    }

    /**
     * Returns the largest value in the column, or 0 when the table is empty. The table and column
     * names are concatenated into the SQL text.
     */
    public long getMaxId(String tableName, String columnName) {
        String selectMax = "SELECT MAX(" + columnName + ") FROM " + tableName + " ;";
        Cursor cur = this.getReadableDatabase().rawQuery(selectMax, null);
        long maxId = 0;

        try {
            // An aggregate query always yields one row, so this branch runs even on an empty
            // table, where that row holds NULL.
            if (cur.moveToNext()) {
                // MAX() yields NULL on an empty table
                String maxValue = cur.getString(0);
                // Long.parseLong needs plain integer text. A stored value such as "3.5" would
                // throw NumberFormatException, and the cursor is still closed by the finally
                // block.
                if (maxValue != null)
                    maxId = Long.parseLong(maxValue);
            }
        } finally {
            cur.close();
        }
        return maxId;
    }

    /**
     * Reads one integer column from the first salesman row and returns it as text, for example 42
     * becomes "42". It returns null when the table has no rows.
     */
    public String getSalesmanIntField(String fieldName) {
        Cursor cur = this.getReadableDatabase().rawQuery("select * from " + salesmanTable + " ;", null);
        String result = null;
        if (cur != null) {
            if (cur.moveToNext())
                result = "" + cur.getInt(cur.getColumnIndex(fieldName));
            cur.close();
        }
        return result;
    }

    /**
     * Text counterpart of getSalesmanIntField, also reading only the first row.
     */
    public String getSalesmanStringField(String fieldName) {
        Cursor cur = this.getReadableDatabase().rawQuery("select * from " + salesmanTable + " ;", null);
        String result = null;
        if (cur != null) {
            if (cur.moveToNext())
                result = "" + cur.getString(cur.getColumnIndex(fieldName));
            cur.close();
        }
        return result;
    }

    /**
     * Drops each table and then calls onCreate to rebuild the empty schema. SQLite drops a table's
     * indexes with it, so onCreate recreates those too.
     */
    public void dropAllTables(SQLiteDatabase db, boolean deleteSalesman) {
        db.execSQL(" DROP TABLE IF EXISTS " + merchantTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + merchantDetailsTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + brokerTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + brokerDetailsTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + shadeCardTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + colourTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + productOrderTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + workTypeTable + ";");
        db.execSQL(" DROP TABLE IF EXISTS " + saveNumbersTable + ";");
        // With deleteSalesman false, the salesman table and its rows survive, because createTable
        // uses IF NOT EXISTS and leaves the existing table as it is.
        if (deleteSalesman)
            db.execSQL(" DROP TABLE IF EXISTS " + salesmanTable + ";");
        // Runs on the caller's database handle, so it must be called with a writable database.
        // onUpgrade passes the one SQLiteOpenHelper is upgrading.
        this.onCreate(db);
    }
}
