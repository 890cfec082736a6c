/*
 * Extra program details, a link and a liked flag, both exposed to Gson; makeCopy returns a new
 * object holding the same two values.
 */
package com.evsalix.xtremefit.provider.model;

import com.google.gson.annotations.Expose;

public class ProgramInfo {

  @Expose
  public String url;
  @Expose
  public boolean like;

  public ProgramInfo() {
    url = null;
    like = false;
  }

  public ProgramInfo makeCopy() {
    ProgramInfo info = new ProgramInfo();
    info.url = this.url;
    info.like = this.like;
    return info;
  }

}
