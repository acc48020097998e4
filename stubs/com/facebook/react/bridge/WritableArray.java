// Stand-in for React Native's WritableArray: a list that keeps what is pushed.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {
  public void pushDouble(double value) {
    add(value);
  }
}
