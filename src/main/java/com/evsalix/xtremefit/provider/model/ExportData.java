/*
 * Holds the data for an export: the format version plus lists of users, programs and workouts,
 * each null until the caller fills it.
 */
package com.evsalix.xtremefit.provider.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ExportData {

  public static final String VERSION = "1.0";

  @Expose
  public String version;
  @Expose
  public List<UserProfile> users;
  @Expose
  public List<Program> programs;
  @Expose
  public List<Workout> workouts;

  public ExportData() {
    version = VERSION;
    users = null;
    programs = null;
    workouts = null;
  }

}
