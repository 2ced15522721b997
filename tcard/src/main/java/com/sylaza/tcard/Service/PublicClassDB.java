/*
 * Wraps one SQLite database for the app: a nested open helper builds eight tables the first time
 * the file is opened and, on any version change, drops all of them and builds them again. Callers
 * construct it with a Context, call open() before any data method, and then pass table names,
 * values and clauses straight through to SQLiteDatabase insert, update, query, delete and
 * rawQuery. The mDb and mDbHelper fields are the shared state that open() sets and close()
 * releases.
 */
package com.sylaza.tcard.Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PublicClassDB {
	private static final String DB_NAME = "ucard_data.db";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which discards every
	 * stored row.
	 */
	private static final int DB_VERSION = 21;
	private final Context mCtx;
	/**
	 * Stays null until open() runs, so calling any data method first throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase mDb;
	private DBHelper mDbHelper;

	/**
	 * Android calls onCreate or onUpgrade from getWritableDatabase in open(), depending on whether
	 * the file exists and on its stored version.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each statement uses "if not exists", so running onCreate again after onUpgrade's
			// drops cannot fail on a table that is already there.
			String DB_STRING = " create table if not exists ucard_charge_config (record_id integer primary key autoincrement,"
					+ "record_type varchar,"
					+ " code varchar,"
					+ " version varchar,"
					+ " data varchar );";
			Log.d("DBHelper", "execSQL: "+ DB_STRING);
			db.execSQL(DB_STRING);

			DB_STRING = " create table if not exists ucard_charge_history (recordID integer primary key autoincrement,"
					+ "setID integer,"
					+ " orderID integer,"
					+ " pdtID integer,"
					+ "pdtName varchar,"
					+ " chargeType integer,"
					+ " payType integer, "
					+ "eCardNums varchar, "
					+ "memberName varchar, "
					+ "buyNum integer, "
					+ "accountName varchar, "
					+ "gameArea varchar, "
					+ "ipAddress varchar, "
					+ "optState integer, "
					+ "optName varchar, "
					+ "createTime varchar "
					+ ");";
			Log.d("DBHelper", " create table if not exists ucard_charge_history (recordID integer primary key autoincrement,setID integer, pdtID integer,pdtName varchar, chargeType integer, eCardNums varchar, buyNum integer, accountName varchar, gameArea varchar, ipAddress varchar, optState integer, optName varchar, createTime varchar );");
			db.execSQL(DB_STRING);
			
			DB_STRING = " create table if not exists charge_complain_history (record_id integer primary key autoincrement,"
					+ "card_id varchar,"
					+ " charge_id varchar,"
					+ " complain_result varchar,"
					+ " status integer,"
					+ " phoneno varchar, "
					+ "statusType varchar, "
					+ "serversid integer, "
					+ "data4 varchar, "
					+ "create_time varchar "
					+ ");";
			Log.d("DBHelper", "execSQL: "+ DB_STRING);
			db.execSQL(DB_STRING);

			DB_STRING = " create table if not exists ProductType (recordID integer primary key autoincrement,"
					+ "typeID integer,"
					+ " typeName varchar,"
					+ " sortNum integer"
					+ ");";
			Log.d("DBHelper", DB_STRING);
			db.execSQL(DB_STRING);
			
			DB_STRING = " create table if not exists ProductInfo (recordID integer primary key autoincrement, "
					+ "setID integer, "
					+ "sortID integer, "
					+ "gameTypeID, "
					+ "cardTypeID, "
					+ "chargeType integer, "
					+ "showName varchar, "
					+ "showKeys varchar, "
					+ "preChars varchar,"
					+ "preTitleChars varchar,"
					+ "GamenamePY varchar,"
					+ "ShowkeywordsPY varchar,"
					+ "ShowtypenamePY varchar,"
					+ "sortNum integer, "
					+ "pdtType integer,"
					+ "ShowFrontName varchar"
					+ ");";
			Log.d("DBHelper", DB_STRING);
			// The inline literal here, not DB_STRING, is what runs; it declares gameTypeID and
			// cardTypeID as integer columns.
			db.execSQL(" create table if not exists ProductInfo (recordID integer primary key autoincrement,setID integer,sortID integer, gameTypeID integer, cardTypeID integer, chargeType integer, showName varchar, showKeys varchar, preChars varchar,preTitleChars varchar,GamenamePY varchar,ShowkeywordsPY varchar,ShowtypenamePY varchar, sortNum integer, pdtType integer,ShowFrontName varchar);");
			
			DB_STRING = " create table if not exists RecentlyproductInfo (recordID integer primary key autoincrement,"
					+ "setID integer,"
					+ "create_time varchar"
					+ ");";
			Log.d("DBHelper", " create table if not exists RecentlyproductInfo (recordID integer primary key autoincrement, setID integer,create_time varchar);");
			db.execSQL(DB_STRING);
			
			DB_STRING = " create table if not exists HotproductInfo (recordID integer primary key autoincrement,"
					+ "hotvalue varchar,"
					+ "orderNum integer"
					+ ");";
			Log.d("DBHelper", " create table if not exists HotproductInfo (recordID integer primary key autoincrement, hotvalue varchar,orderNum integer);");
			db.execSQL(DB_STRING);
			
			DB_STRING = " create table if not exists CommonEsalesTypeInfo (recordID integer primary key autoincrement,"
					+ "esTypeID integer,"
					+ " esTypeName varchar,"
					+ " esType integer, "
					+ "activityName varchar"
					+ ");";
			Log.d("DBHelper", DB_STRING);
			db.execSQL(DB_STRING);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// If the handle is read-only, a writable one is fetched first, because DROP and CREATE
			// need write access.
			if (db.isReadOnly()) {
				db = getWritableDatabase();
			}
			// The drop runs whatever oldVersion is, so going from version 20 to 21 clears the
			// charge history as well as the product lists.
			db.execSQL("DROP TABLE IF EXISTS ucard_charge_config");
			db.execSQL("DROP TABLE IF EXISTS ucard_charge_history");
			db.execSQL("DROP TABLE IF EXISTS charge_complain_history");
			db.execSQL("DROP TABLE IF EXISTS ProductType");
			db.execSQL("DROP TABLE IF EXISTS ProductInfo");
			db.execSQL("DROP TABLE IF EXISTS RecentlyproductInfo");
			db.execSQL("DROP TABLE IF EXISTS HotproductInfo");
			db.execSQL("DROP TABLE IF EXISTS CommonEsalesTypeInfo");
			// Rebuilds the full schema as empty tables after the drops.
			onCreate(db);

		}

	}

	public PublicClassDB(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call builds a new helper, and it returns this so a caller can chain calls, as in new
	 * PublicClassDB(ctx).open().
	 */
	public PublicClassDB open() throws SQLException {
		mDbHelper = new DBHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		// mDb still points at the closed database, so open() must run again before any further
		// data call.
		mDbHelper.close();
	}

	/**
	 * Returns the new row ID, or -1 if the insert fails; nullColumnHack lets an empty
	 * ContentValues insert a row of nulls.
	 */
	public long InsertNewRow(String tablename, String nullColumnHack,
			ContentValues initialValues) {
		return mDb.insert(tablename, nullColumnHack, initialValues);
	}

	/**
	 * Returns how many rows changed; a null whereClause updates every row in the table.
	 */
	public int UpdateRows(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor QueryData(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	/**
	 * Returns the number of rows deleted; a null whereClause deletes every row.
	 */
	public int deleteDBByName(String tablename, String whereClause,
			String[] whereArgs) {
		return mDb.delete(tablename, whereClause, whereArgs);
	}

	/**
	 * The SQL text runs exactly as given; each ? placeholder is bound in order from selectionArgs.
	 */
	public Cursor RawQueryData(String sql, String[] selectionArgs) {
		return mDb.rawQuery(sql, selectionArgs);
	}

}
