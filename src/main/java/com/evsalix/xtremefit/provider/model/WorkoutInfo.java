/*
 * Optional workout details, a link, tips, comments and a list of sets, all exposed to Gson.
 * makeCopy builds a new object but shares the sets list.
 */
package com.evsalix.xtremefit.provider.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class WorkoutInfo {

  @Expose
  public String url;
  @Expose
  public String tips;
  @Expose
  public String comments;
  @Expose
  public List<WorkoutSet> sets;

  public WorkoutInfo() {
    url = null;
    tips = null;
    comments = null;
    sets = null;
  }

  public boolean isEmpty() {
    // A sets list that exists but holds no items still counts as empty.
    return (url == null && tips == null && comments == null && (sets == null || sets.size() == 0));
  }

  public WorkoutInfo makeCopy() {
    WorkoutInfo info = new WorkoutInfo();
    info.url = this.url;
    info.tips = this.tips;
    info.comments = this.comments;
    info.sets = this.sets;
    return info;
  }

}
