/*
 * Holds one activity record: a name, a millisecond timestamp and start and stop flags. It converts
 * that record to and from a database row. parse reads a Cursor row by column name,
 * getContentValues writes the same four columns with each flag stored as 1 or 0, and getProjection
 * lists those column names for queries.
 */
package com.cs.statistic.beans;

import android.content.ContentValues;
import android.database.Cursor;

public class ActivityBean {

	private long time;
	
	private String activityName;
	
	private boolean onStart;
	
	private boolean onStop;

	public ActivityBean() {
	}
	
	/**
	 * Stamps the record with the current wall-clock time in milliseconds; both flags stay false
	 * until set.
	 */
	public ActivityBean(String name) {
		setActivityName(name);
		setTime(System.currentTimeMillis());
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public boolean isOnStart() {
		return onStart;
	}

	public void setOnStart(boolean onStart) {
		this.onStart = onStart;
	}

	public boolean isOnStop() {
		return onStop;
	}

	public void setOnStop(boolean onStop) {
		this.onStop = onStop;
	}
	
	/**
	 * A column is read only if the cursor has it, so a narrower projection leaves the other fields
	 * untouched, and a null cursor changes nothing. A flag becomes true only when stored as
	 * exactly 1.
	 */
	public void parse(Cursor cursor) {
		if (cursor != null) {
			int index = cursor.getColumnIndex("time");
			if (index != -1) {
				setTime(cursor.getLong(index));
			}
			index = cursor.getColumnIndex("activity_name");
			if (index != -1) {
				setActivityName(cursor.getString(index));
			}
			index = cursor.getColumnIndex("on_start");
			if (index != -1) {
				setOnStart(cursor.getInt(index) == 1);
			}
			index = cursor.getColumnIndex("on_stop");
			if (index != -1) {
				setOnStop(cursor.getInt(index) == 1);
			}
		}
	}
	
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("time", time);
		cv.put("activity_name", activityName);
		cv.put("on_start", onStart ? 1 : 0);
		cv.put("on_stop", onStop ? 1 : 0);
		return cv;
	}
	
	public static String[] getProjection() {
		String[] pro = new String[] {
				"time",
				"activity_name",
				"on_start",
				"on_stop"
		};
		return pro;
	}
}
