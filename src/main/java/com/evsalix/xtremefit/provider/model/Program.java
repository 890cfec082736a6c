/*
 * Program record read from a database row: name, summary, start and completion times, and a nested
 * ProgramInfo stored as JSON. fromCursor builds one from the current row, isValid treats id 0 as
 * unset, and makeCopy duplicates it, including a separate copy of info.
 */
package com.evsalix.xtremefit.provider.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class Program {

  /**
   * Zero marks a program with no id; the constructor sets progid to it, so a new Program is
   * invalid until it is given an id.
   */
  private static final long INVALID_ID = 0;

  @Expose
  public long progid;
  @Expose
  public String name;
  @Expose
  public String summary;
  @Expose
  public long started;
  @Expose
  public long completed;

  @Expose
  public ProgramInfo info;

  public Program() {
    progid = INVALID_ID;
  }

  /**
   * Column 0 must be the program id. The info column holds ProgramInfo JSON, parsed with the given
   * Gson. A null cursor, or one with no rows, gives null, and the cursor is closed only on
   * request.
   */
  public static Program fromCursor(Gson gson, Cursor c, boolean close) {
    Program program = null;
    try {
      if (c != null) {
        if (c.isBeforeFirst() && !c.moveToFirst()) {
          return null;
        }
        program = new Program();
        program.progid = c.getLong(0);
        program.name = c.getString(c.getColumnIndexOrThrow("name"));
        program.summary = c.getString(c.getColumnIndexOrThrow("summary"));
        program.started = c.getLong(c.getColumnIndexOrThrow("started"));
        program.completed = c.getLong(c.getColumnIndexOrThrow("completed"));
        String pinfo = c.getString(c.getColumnIndexOrThrow("info"));
        // A null info column gives a null info, since Gson returns null for null text.
        program.info = gson.fromJson(pinfo, ProgramInfo.class);
      }
    } finally {
      if (close) {
        if (c != null) {
          c.close();
        }
      }
    }
    return program;
  }

  public boolean isValid() {
    return (progid != INVALID_ID);
  }

  public Program makeCopy() {
    Program program = new Program();
    program.progid = progid;
    program.name = name;
    program.summary = summary;
    program.started = started;
    program.completed = completed;
    // info starts as null and is copied only when present, so the copy never shares the
    // ProgramInfo object.
    program.info = null;
    if (info != null) {
      program.info = info.makeCopy();
    }
    return program;
  }

}
