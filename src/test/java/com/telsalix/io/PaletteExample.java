/*
 * Reads an NV21 frame from a file, wraps it as a camera frame, and passes it to the registered
 * plugin, with the colour as its one parameter when given.
 */
package com.telsalix.io;

import com.mrousavy.camera.frameprocessor.FrameProcessorPlugin;

import device.CameraFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

// The README's run: prints what getColorPalette returns for an NV21 frame.
@RunWith(RobolectricTestRunner.class)
public class PaletteExample {

  @Test
  public void run() throws Exception {
    byte[] nv21 = Files.readAllBytes(Paths.get(System.getProperty("frame")));
    String color = System.getProperty("color");
    Object[] params = color == null ? new Object[0] : new Object[] {color};
    // Without the width or height property, getInteger gives null, and unboxing it throws.
    CameraFrame frame = new CameraFrame(nv21, Integer.getInteger("width"), Integer.getInteger("height"));
    System.out.println(FrameProcessorPlugin.get("getColorPalette").callback(frame, params));
  }
}
