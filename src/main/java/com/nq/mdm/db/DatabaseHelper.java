/*
 * Creates and versions a SQLite database through Android's SQLiteOpenHelper, which calls onCreate
 * for a new file and onUpgrade when the stored version is below 9. onCreate builds four tables:
 * POLICY_HISTORY, POLICY_INFO, VPN_LIST and CERT_HISTORY. onUpgrade drops only the two policy
 * tables and then reruns onCreate to rebuild them.
 */
package com.nq.mdm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  public DatabaseHelper(Context context, String name)
  {
    // Null selects the default cursor factory. The version 9 is the schema version, and raising it
    // makes the framework call onUpgrade on existing databases the next time they are opened.
    super(context, name, null, 9);
  }

  public final void onCreate(SQLiteDatabase db) {
    StringBuffer sql = new StringBuffer();
    sql.append("CREATE TABLE IF NOT EXISTS ").append("POLICY_HISTORY");
    sql.append("(");
    // INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT keeps ids of deleted rows
    // from being reused.
    sql.append("_id ").append("INTEGER PRIMARY KEY AUTOINCREMENT");
    sql.append(",FLOW_NUM ").append("TEXT");
    sql.append(",PRIORITY ").append("INTEGER");
    sql.append(",ORGIN_ID ").append("TEXT");
    sql.append(",NAME ").append("TEXT");
    sql.append(",DATA ").append("TEXT");
    // TYPE is INTEGER here but TEXT in VPN_LIST, so the two tables store the same column name with
    // different affinities.
    sql.append(",TYPE ").append("INTEGER");
    sql.append(")");
    // The statement is logged before execSQL, so a statement that fails still appears in the debug
    // log under tag DBHelper.
    Log.d("DBHelper", new StringBuilder().append("exec sql:").append(sql.toString()).toString());
    db.execSQL(sql.toString());

    StringBuffer sqlInfo = new StringBuffer();
    sqlInfo.append("CREATE TABLE IF NOT EXISTS ").append("POLICY_INFO");
    sqlInfo.append("(");
    sqlInfo.append("_id ").append("INTEGER PRIMARY KEY AUTOINCREMENT");
    sqlInfo.append(",FLOW_NUM ").append("TEXT");
    sqlInfo.append(",DESC ").append("TEXT");
    sqlInfo.append(",NAME ").append("TEXT");
    // IS_REMOVABLE is a TEXT column, so whatever flag is kept here is stored as a string rather
    // than a number.
    sqlInfo.append(",IS_REMOVABLE ").append("TEXT");
    sqlInfo.append(",REMOVAL_PWD ").append("TEXT");
    sqlInfo.append(")");
    Log.d("DBHelper", new StringBuilder().append("exec sql:").append(sqlInfo.toString()).toString());
    db.execSQL(sqlInfo.toString());

    StringBuffer sqlForVPNList = new StringBuffer();
    // IF NOT EXISTS matters most for this table and CERT_HISTORY: onUpgrade does not drop them, so
    // on its rerun of onCreate these statements skip the existing tables and their rows survive
    // the upgrade.
    sqlForVPNList.append("CREATE TABLE IF NOT EXISTS ").append("VPN_LIST");
    sqlForVPNList.append("(");
    sqlForVPNList.append("_id ").append("INTEGER PRIMARY KEY AUTOINCREMENT");
    sqlForVPNList.append(",NAME ").append("TEXT");
    sqlForVPNList.append(",TYPE ").append("TEXT");
    sqlForVPNList.append(",SERVER ").append("TEXT");
    sqlForVPNList.append(",USER_NAME ").append("TEXT");
    sqlForVPNList.append(",PWD ").append("TEXT");
    sqlForVPNList.append(",STATUS ").append("TEXT");
    sqlForVPNList.append(",REMEMBER_PWD ").append("TEXT");
    sqlForVPNList.append(")");
    Log.d("DBHelper", new StringBuilder().append("exec sql:").append(sqlForVPNList.toString()).toString());
    db.execSQL(sqlForVPNList.toString());
    
    StringBuffer sqlCertInfo = new StringBuffer();
    sqlCertInfo.append("CREATE TABLE IF NOT EXISTS ").append("CERT_HISTORY");
    sqlCertInfo.append("(");
    sqlCertInfo.append("_id ").append("INTEGER PRIMARY KEY AUTOINCREMENT");
    sqlCertInfo.append(",CERT_ID ").append("TEXT");
    sqlCertInfo.append(",CERT_NAME ").append("TEXT");
    sqlCertInfo.append(",CERT_TYPE ").append("TEXT");
    sqlCertInfo.append(")");
    Log.d("DBHelper", new StringBuilder().append("exec sql:").append(sqlCertInfo.toString()).toString());
    db.execSQL(sqlCertInfo.toString());
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Neither DROP has IF EXISTS, so both statements expect POLICY_HISTORY and POLICY_INFO to be
    // present, as onCreate creates them.
    db.execSQL("DROP TABLE POLICY_HISTORY");
    db.execSQL("DROP TABLE POLICY_INFO");
    onCreate(db);
  }
}
