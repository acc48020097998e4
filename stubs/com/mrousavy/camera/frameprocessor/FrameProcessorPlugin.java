// Stand-in for VisionCamera's FrameProcessorPlugin: register keeps plugins by name, and get(name)
// stands for the JavaScript side's call of that name.
package com.mrousavy.camera.frameprocessor;

import androidx.camera.core.ImageProxy;

import java.util.HashMap;
import java.util.Map;

public abstract class FrameProcessorPlugin {
  private static final Map<String, FrameProcessorPlugin> plugins = new HashMap<>();
  private final String name;

  protected FrameProcessorPlugin(String name) {
    this.name = name;
  }

  public abstract Object callback(ImageProxy frame, Object[] params);

  public static void register(FrameProcessorPlugin plugin) {
    plugins.put(plugin.name, plugin);
  }

  public static FrameProcessorPlugin get(String name) {
    return plugins.get(name);
  }
}
