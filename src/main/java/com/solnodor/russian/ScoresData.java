/*
 * Stores quiz scores per subject in a one-table SQLite database through a private
 * SQLiteOpenHelper. insert and delete open a writable database and close it before they return,
 * while query hands its open Cursor to the caller, who must close it. queryLastSubjectScore reads
 * the newest row for a subject into a SubjectScore and formats the stored time as a span relative
 * to now. close releases the helper's database.
 */
package com.solnodor.russian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

public class ScoresData {
	Context context;
	private static final String TAG = "ScoresData";
	
	private class DbHelper extends SQLiteOpenHelper {
		public static final String DB_NAME = "learnlang.db";
		/**
		 * Raising this makes onUpgrade drop and recreate the scores table, which discards every
		 * stored score.
		 */
		public static final int DB_VERSION = 1;
		private static final String TAG="DbHelper";
		public DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE scores("+
							"_id int primary key,"+
							"y_created_date varchar(20),"+
							"y_subject varchar(70),"+
							"y_score_percent int"+
							")";
			db.execSQL(sql);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
			db.execSQL("drop table if exists scores");
			onCreate(db);
		}
			
	}
	
	DbHelper dbHelper;
	public ScoresData(Context context) {
		this.context = context;
		dbHelper  = new DbHelper(context);
	}
	/**
	 * Returns the new row id, or -1 when insertOrThrow raises SQLException, for example on a
	 * duplicate _id.
	 */
	public long insert(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long ret = -1;
		try {
			ret = db.insertOrThrow("scores", null, values);
		}catch (SQLException e) {
		}
		db.close();
		return ret;
	}
	
	/**
	 * Removes every row of the scores table, whatever its subject.
	 */
	public void delete() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("scores", null, null);
		db.close();
	}
	
	public Cursor query(String subject) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from scores"+
						" where y_subject = ?" + 
						" order by y_created_date DESC";
		String[] args = {subject};
		// The subject is bound as a parameter, and rows come newest first.
		Cursor cursor = db.rawQuery(sql, args);
		return cursor;
	}

	public SubjectScore queryLastSubjectScore(String subject) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select y_score_percent, " + " y_created_date" + 
						" from scores"+
						" where y_subject = ?" + 
						" order by y_created_date DESC";
		String[] args = {subject};
		SubjectScore resScore;
		Cursor cursor = db.rawQuery(sql, args);
		// With no rows, the SubjectScore is built from the subject alone.
		if (cursor.getCount() == 0)
		{
			resScore = new SubjectScore(subject);
		}
		else 
		{
			cursor.moveToFirst();		
			String score_procent = "";
			if ( ! cursor.isNull(0) ) {
				int score_procent_int = cursor.getInt(0);
				// A stored 85 becomes "85"; a NULL score stays "".
				score_procent = new Integer(score_procent_int).toString();
			}
			String create_date ="";
			if ( ! cursor.isNull(1) ) {
				// The date is read as epoch milliseconds and turned into text relative to now,
				// such as "5 minutes ago".
				long createdAt = cursor.getLong(1);
	 			CharSequence relativeTime= DateUtils.getRelativeTimeSpanString(createdAt);
				create_date = relativeTime.toString();
			}
			resScore = new SubjectScore(subject, score_procent, create_date);
		}
		cursor.close();
		return resScore;
	}
	
	public void close() {
		dbHelper.close();
	}

}
