/*
 * Gson adapter that stores a collection as a JSON string holding an array, not as a plain JSON
 * array. serialize turns each element into JSON through the context, gathers the results into an
 * array and wraps the array's text in a string primitive. deserialize reads that string back,
 * parses it and rebuilds the collection one element at a time. The two methods work as a pair,
 * since each expects the string-wrapped form the other produces.
 */
package com.evsalix.xtremefit.provider.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;

public class CollectionSerializer<E> implements JsonDeserializer<Collection<E>>, JsonSerializer<Collection<E>> {

  @Override
  public Collection<E> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // The incoming element must be a string holding array JSON, such as "[1,2]"; text that is not
    // an array makes the cast below fail.
    JsonElement element = new JsonParser().parse(json.getAsString());
    JsonArray array = (JsonArray) element;
    // typeOfT must be parameterized, such as ArrayList<Workout>, and its first type argument sets
    // the type of each element.
    Type actualType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
    try {
      @SuppressWarnings("unchecked")
      Collection<E> collection = ((Class<Collection<E>>) ((ParameterizedType) typeOfT).getRawType()).newInstance();
      Iterator<JsonElement> it = array.iterator();
      while (it.hasNext()) {
        JsonElement jsonElement = it.next();
        E item = context.deserialize(jsonElement, actualType);
        collection.add(item);
      }
      return collection;
    } catch (InstantiationException e) {
      throw new JsonParseException(e);
    } catch (IllegalAccessException e) {
      throw new JsonParseException(e);
    }
  }

  @Override
  public JsonElement serialize(Collection<E> src, Type typeOfSrc, JsonSerializationContext context) {
    JsonElement element = null;
    // An empty collection is written as JSON null, not as an empty array.
    if (src.size() == 0) {
      element = JsonNull.INSTANCE;
    } else {
      JsonArray array = new JsonArray();
      Iterator<E> it = src.iterator();
      while (it.hasNext()) {
        JsonElement jsonElement = context.serialize(it.next());
        array.add(jsonElement);
      }
      // For the numbers 1 and 2 this yields the string "[1,2]", not a nested array.
      element = new JsonPrimitive(array.toString());
    }
    return element;
  }

}
