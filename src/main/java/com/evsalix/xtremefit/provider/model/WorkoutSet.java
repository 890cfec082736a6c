/*
 * One set of a workout, with comments, weight, repetitions and duration, all exposed to Gson.
 */
package com.evsalix.xtremefit.provider.model;

import com.google.gson.annotations.Expose;

public class WorkoutSet {

  @Expose
  public String comments;
  @Expose
  public int weights;
  @Expose
  public int reps;
  @Expose
  public long duration;

  public WorkoutSet() {
    comments = null;
  }

}
