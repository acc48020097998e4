/*
 * Registers the palette frame plugin at app start, so later lookups by name find it.
 */
package com.telsalix.io;

import android.app.Application;

import com.mrousavy.camera.frameprocessor.FrameProcessorPlugin;

public class MainApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    FrameProcessorPlugin.register(new PaletteFrameProcessorPlugin(this));
  }
}
