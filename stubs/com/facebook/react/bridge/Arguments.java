// Stand-in for React Native's Arguments: only createArray, which the plugin calls.
package com.facebook.react.bridge;

public class Arguments {
  public static WritableArray createArray() {
    return new WritableArray();
  }
}
