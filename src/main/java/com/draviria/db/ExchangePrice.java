/*
 * Maps one row of the exchange_prices table for ORMLite, keyed by exchange_price_id, with a string
 * info column; BaseDaoEnabled lets each row refresh or update itself.
 */
package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "exchange_prices")
public class ExchangePrice extends BaseDaoEnabled<ExchangePrice, String> {
    @DatabaseField(id = true, columnName = "exchange_price_id")
    private float id;

    public float getId() {
        return id;
    }

    public String getExchangePriceInfo() {
        return exchangePriceInfo;
    }

    @DatabaseField(columnName = "exchange_price_info")
    private String exchangePriceInfo;
}
