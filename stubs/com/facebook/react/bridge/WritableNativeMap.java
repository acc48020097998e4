// Stand-in for React Native's WritableNativeMap: a map that keeps each key and value in order.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class WritableNativeMap extends LinkedHashMap<String, Object> {
  public void putInt(String key, int value) {
    put(key, value);
  }

  public void putDouble(String key, double value) {
    put(key, value);
  }

  public void putString(String key, String value) {
    put(key, value);
  }

  public void putArray(String key, WritableArray value) {
    put(key, value);
  }
}
