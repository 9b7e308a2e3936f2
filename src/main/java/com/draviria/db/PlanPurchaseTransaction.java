package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for the plan_purchase_transactions table: a store purchase as reported, keyed by
 * its order id, with whether the server has processed it and the store has consumed it.
 */
@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {

	private static Dao<PlanPurchaseTransaction, String> transactionDao;

	@DatabaseField(columnName = "order_id", id = true)
	public String orderId;

	@DatabaseField(columnName = "is_processed")
	public boolean isProcessed;

	@DatabaseField(columnName = "is_consumed")
	public boolean isConsumed;

	@DatabaseField(columnName = "package_name")
	public String packageName;

	@DatabaseField(columnName = "purchase_token")
	public String purchaseToken;

	@DatabaseField(columnName = "notification_id")
	public String notificationId;

	@DatabaseField(columnName = "purchase_time")
	public long purchaseTime;

	@DatabaseField
	public long nonce;

	/**
	 * Sets the DAO that new transactions are written through.
	 */
	public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> dao) {
		transactionDao = dao;
	}
}
