/*
 * Hands out two shared Gson instances, each built on first call and then reused. create skips
 * fields without @Expose, while createRaw writes every field. Both register CollectionSerializer
 * for ArrayList.
 */
package com.evsalix.xtremefit.provider.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class GsonCreator {

  static Gson mCreator = null;
  static Gson mRawCreator = null;

  private GsonCreator() {
    // Not to instantiate
  }

  public static Gson create() {
    if (mCreator == null) {
      mCreator = new GsonBuilder()
          .excludeFieldsWithoutExposeAnnotation()
          .registerTypeAdapter(ArrayList.class, new CollectionSerializer<Object>())
          .create();
    }
    return mCreator;
  }

  public static Gson createRaw() {
    if (mRawCreator == null) {
      // With no Expose filter, unexposed fields such as UserProfile.username are read and written
      // too.
      mRawCreator = new GsonBuilder().registerTypeAdapter(ArrayList.class, new CollectionSerializer<Object>()).create();
    }
    return mRawCreator;
  }

}
