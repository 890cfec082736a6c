/*
 * Food entry built from a database row, with an ndb_no, a gram amount, a title and nutrient
 * values. Only ndb_no and amount carry @Expose, so a Gson that skips unexposed fields writes just
 * those two, and the rest come from the cursor. isValid checks for a non-empty ndb_no, and
 * makeCopy copies every field into a new object.
 */
package com.evsalix.xtremefit.provider.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class FoodInfo {

  @Expose
  public String ndb_no;
  @Expose
  public double amount;

  /**
   * These fields are not exposed, so they are filled only from the cursor and are dropped when an
   * expose-only Gson serializes the object.
   */
  public String title;
  public double calories;
  public double fat;
  public double carb;
  public double cholesterol;
  public double sodium;
  public double protein;

  /**
   * Reads the current row, moving to the first row if the cursor has not been positioned yet. A
   * null cursor, or one with no rows, gives null. The cursor is closed only when close is true,
   * even if reading throws.
   */
  public static FoodInfo fromCursor(Gson gson, Cursor c, boolean close) {
    FoodInfo finfo = null;
    try {
      if (c != null) {
        // If moveToFirst fails there are no rows and null is returned, while the finally block
        // still closes the cursor when asked to.
        if (c.isBeforeFirst() && !c.moveToFirst()) {
          return null;
        }
        String ndb_no = c.getString(c.getColumnIndex("ndb_no"));
        // Each numeric column is rounded to the nearest whole number, so a weight of 28.35 is
        // stored as 28.0.
        float gm_weight = (float) Math.round(c.getFloat(c.getColumnIndex("gm_weight")));
        c.getString(c.getColumnIndex("measure"));
        String fd_desc = c.getString(c.getColumnIndex("fd_desc"));
        float calories = (float) Math.round(c.getFloat(c.getColumnIndex("energy_kcal")));
        float fat = (float) Math.round(c.getFloat(c.getColumnIndex("fat")));
        float cholesterol = (float) Math.round(c.getFloat(c.getColumnIndex("cholesterol")));
        float sodium = (float) Math.round(c.getFloat(c.getColumnIndex("sodium")));
        float carb = (float) Math.round(c.getFloat(c.getColumnIndex("carb")));
        float protein = (float) Math.round(c.getFloat(c.getColumnIndex("protein")));
        finfo = new FoodInfo();
        finfo.ndb_no = ndb_no;
        finfo.amount = gm_weight;
        finfo.title = fd_desc;
        finfo.calories = calories;
        finfo.fat = fat;
        finfo.carb = carb;
        finfo.cholesterol = cholesterol;
        finfo.sodium = sodium;
        finfo.protein = protein;
      }
    } finally {
      if (close) {
        if (c != null) {
          c.close();
        }
      }
    }
    return finfo;
  }

  public boolean isValid() {
    // Any non-null, non-empty ndb_no passes; amount and the nutrients are not checked.
    return !TextUtils.isEmpty(ndb_no);
  }

  public FoodInfo makeCopy() {
    FoodInfo info = new FoodInfo();
    info.ndb_no = this.ndb_no;
    info.amount = this.amount;
    info.title = this.title;
    info.calories = this.calories;
    info.fat = this.fat;
    info.carb = this.carb;
    info.cholesterol = this.cholesterol;
    info.sodium = this.sodium;
    info.protein = this.protein;
    return info;
  }

}
