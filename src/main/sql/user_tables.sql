-- The user tables database (UserDataTablesDbHelper.APK_DATABASE_NAME, userTables.mp3): empty tables.
PRAGMA user_version = 1;
CREATE TABLE pending_downloads (download_id INTEGER PRIMARY KEY, url VARCHAR, subFolder VARCHAR, fileName VARCHAR, minLevel INTEGER, updateTime BIGINT, downloadAttempts INTEGER);
CREATE TABLE plan_purchase_transactions (order_id VARCHAR PRIMARY KEY, is_processed SMALLINT, is_consumed SMALLINT, package_name VARCHAR, purchase_token VARCHAR, notification_id VARCHAR, purchase_time BIGINT, nonce BIGINT);
