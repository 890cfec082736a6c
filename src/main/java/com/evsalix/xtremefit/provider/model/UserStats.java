/*
 * One stats entry for a user, holding a value, comments and a food list as JSON in the stats
 * column. fromCursor parses that JSON, then sets statsid, userid and created from the row's _id,
 * ref_id and sdate columns. isValid tests statsid and isRegistered tests userid, and each needs a
 * positive value.
 */
package com.evsalix.xtremefit.provider.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.List;

public class UserStats {

  private static final long INVALID_ID = 0;

  @Expose
  public String value;
  @Expose
  public String comments;
  @Expose
  public List<FoodInfo> foods;

  public long statsid;
  public long userid;
  public long created;

  public UserStats() {
    value = null;
    comments = null;
    foods = null;
    statsid = INVALID_ID;
    userid = INVALID_ID;
    created = 0;
  }

  public static UserStats fromCursor(Gson gson, Cursor c, boolean close) {
    UserStats stats = null;
    try {
      if (c != null) {
        // The result of moveToFirst is not checked, so the cursor must hold at least one row.
        if (c.isBeforeFirst()) {
          c.moveToFirst();
        }
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        String data = c.getString(c.getColumnIndexOrThrow("stats"));
        long created = c.getLong(c.getColumnIndexOrThrow("sdate"));
        long refid = c.getLong(c.getColumnIndexOrThrow("ref_id"));
        stats = gson.fromJson(data, UserStats.class);
        stats.statsid = id;
        stats.userid = refid;
        stats.created = created;
      }
    } finally {
      if (close) {
        if (c != null) {
          c.close();
        }
      }
    }
    return stats;
  }

  public boolean isRegistered() {
    return (userid > 0);
  }

  public boolean isValid() {
    return (statsid > 0);
  }

  public UserStats makeCopy() {
    UserStats stats = new UserStats();
    stats.statsid = statsid;
    stats.userid = userid;
    stats.created = created;
    stats.value = value;
    stats.comments = comments;
    // The foods list is shared with the copy, not duplicated.
    if (foods != null) {
      stats.foods = foods;
    }
    return stats;
  }

  public void setInvalid() {
    // Only statsid is reset; userid stays, so isRegistered can still be true.
    statsid = INVALID_ID;
  }

}
