/*
 * One exercise entry within a program, linked through ref_prog and ref_exer, with an order, a date
 * and an optional WorkoutInfo stored as JSON. fromCursor reads it from a row whose column 0 is the
 * id, isValid treats id 0 as unset, and makeCopy gives the copy its own WorkoutInfo.
 */
package com.evsalix.xtremefit.provider.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class Workout {

  private static final long INVALID_ID = 0;

  @Expose
  public long workoutid;
  @Expose
  public long ref_prog;
  @Expose
  public long ref_exer;
  @Expose
  public int iorder;
  @Expose
  public long cdate;

  @Expose
  public WorkoutInfo info;

  public Workout() {
    workoutid = INVALID_ID;
  }

  public static Workout fromCursor(Gson gson, Cursor c, boolean close) {
    Workout workout = null;
    try {
      if (c != null) {
        // The result of moveToFirst is not checked, so the cursor must hold at least one row.
        if (c.isBeforeFirst()) {
          c.moveToFirst();
        }
        workout = new Workout();
        workout.workoutid = c.getLong(0);
        workout.ref_prog = c.getLong(c.getColumnIndexOrThrow("ref_prog"));
        workout.ref_exer = c.getLong(c.getColumnIndexOrThrow("ref_exer"));
        workout.iorder = c.getInt(c.getColumnIndexOrThrow("iorder"));
        workout.cdate = c.getLong(c.getColumnIndexOrThrow("cdate"));
        String winfo = c.getString(c.getColumnIndexOrThrow("info"));
        // A null or empty info column leaves info null and skips parsing.
        if (!TextUtils.isEmpty(winfo)) {
          workout.info = gson.fromJson(winfo, WorkoutInfo.class);
        }
      }
    } finally {
      if (close) {
        if (c != null) {
          c.close();
        }
      }
    }
    return workout;
  }

  public boolean isValid() {
    return (workoutid != INVALID_ID);
  }

  public Workout makeCopy() {
    Workout workout = new Workout();
    workout.workoutid = this.workoutid;
    workout.ref_prog = this.ref_prog;
    workout.ref_exer = this.ref_exer;
    workout.iorder = this.iorder;
    workout.cdate = this.cdate;
    if (info != null) {
      // The new WorkoutInfo still shares its sets list with this one.
      workout.info = info.makeCopy();
    }
    return workout;
  }

}
