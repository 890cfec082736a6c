/*
 * User record whose profile fields are stored as JSON in a stats column, with the row id and date
 * taken from separate columns. fromCursor parses that JSON, then overwrites userid and created
 * from the row and picks a username. isRegistered and setInvalid both work on userid. makeCopy
 * copies the fields but shares the stats lists.
 */
package com.evsalix.xtremefit.provider.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.List;

public class UserProfile {

  private static final long INVALID_ID = 0;

  /**
   * Not exposed, so an expose-only Gson neither reads nor writes it; fromCursor sets it directly.
   */
  public String username;

  @Expose
  public String fullname;
  @Expose
  public String avatar;
  @Expose
  public String token;
  @Expose
  public int gender;
  @Expose
  public long program;

  // The following stats are not exposed to service.
  public List<UserStats> heightStats;
  public List<UserStats> weightStats;
  public List<UserStats> bmiStats;
  public List<UserStats> pictureStats;
  public List<UserStats> dietStats;

  public long userid;
  public long created;

  public UserProfile() {
    username = null;
    fullname = null;
    avatar = null;
    token = null;
    heightStats = null;
    weightStats = null;
    bmiStats = null;
    pictureStats = null;
    dietStats = null;
    userid = INVALID_ID;
    program = INVALID_ID;
    created = 0;
  }

  public static UserProfile fromCursor(Gson gson, Cursor c, boolean close) {
    UserProfile profile = null;
    try {
      if (c != null) {
        if (c.isBeforeFirst()) {
          c.moveToFirst();
        }
        // The result of moveToFirst is not checked, so the cursor must hold at least one row.
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        int type = c.getInt(c.getColumnIndexOrThrow("stype"));
        String stats = c.getString(c.getColumnIndexOrThrow("stats"));
        long created = c.getLong(c.getColumnIndexOrThrow("sdate"));
        profile = gson.fromJson(stats, UserProfile.class);
        // These are set after parsing, so the row's id and date replace any values in the JSON.
        profile.userid = id;
        profile.created = created;
        // Pick username.
        if (type == 0) {
          try {
            String username = c.getString(c.getColumnIndexOrThrow("name"));
            profile.username = username;
          } catch (Exception e) {
            // Without a name column, getColumnIndexOrThrow throws and the name is built from the
            // id, so id 42 gives "@user42".
            StringBuffer username = new StringBuffer("@user").append(id);
            profile.username = username.toString();
          }
        }
      }
    } finally {
      if (close) {
        if (c != null) {
          c.close();
        }
      }
    }
    return profile;
  }

  public boolean isRegistered() {
    // Only positive ids count, so both the default 0 and any negative id read as unregistered.
    return (userid > 0);
  }

  public UserProfile makeCopy() {
    UserProfile profile = new UserProfile();
    profile.userid = userid;
    profile.created = created;
    profile.username = username;
    profile.fullname = fullname;
    profile.token = token;
    profile.avatar = avatar;
    profile.gender = gender;
    profile.program = program;
    // The stats lists are shared, not duplicated, so a change to a list shows in both profiles.
    profile.heightStats = heightStats;
    profile.weightStats = weightStats;
    profile.bmiStats = bmiStats;
    profile.pictureStats = pictureStats;
    profile.dietStats = dietStats;
    return profile;
  }

  public void setInvalid() {
    userid = INVALID_ID;
  }

}
