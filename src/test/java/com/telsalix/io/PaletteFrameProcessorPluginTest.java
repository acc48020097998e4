package com.telsalix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mrousavy.camera.frameprocessor.FrameProcessorPlugin;

import device.CameraFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaletteFrameProcessorPluginTest {

  // An NV21 frame through the plugin registered at start: left half red (YUV 76, 85, 255), right half
  // green (YUV 150, 44, 21).
  private static Map<?, ?> palette(int width, int height, Object... params) {
    // NV21 holds width*height luma bytes, then interleaved VU at half that size: 32x48 gives 1536
    // + 768 = 2304 bytes.
    byte[] nv21 = new byte[width * height * 3 / 2];
    for (int i = 0; i < nv21.length; i++) {
      int x = i % width;
      boolean red = x < width / 2;
      // In the chroma part, even columns hold V and odd ones U, in NV21's VU order. The columns
      // line up because the luma size is a multiple of width.
      nv21[i] = (byte) (i < width * height ? (red ? 76 : 150) : x % 2 == 0 ? (red ? 255 : 21) : (red ? 85 : 44));
    }
    return (Map<?, ?>) FrameProcessorPlugin.get("getColorPalette").callback(new CameraFrame(nv21, width, height), params);
  }

  // Each row of sectors: the left two high and the right two low, or the other way round.
  private static void assertSectors(Map<?, ?> result, boolean leftHigh) {
    List<?> sectors = (List<?>) result.get("avgBySectors");
    assertEquals(20, sectors.size());
    for (int i = 0; i < 20; i++) {
      double value = (Double) sectors.get(i);
      // i % 4 < 2 picks the two left sectors of each row of four.
      assertTrue("sector " + i + ": " + value, i % 4 < 2 == leftHigh ? value > 180 : value < 80);
    }
  }

  @Test
  public void redTracksRedBySector() {
    Map<?, ?> result = palette(32, 48, "red");
    assertSectors(result, true);
    assertEquals(32, result.get("width"));
    assertEquals(48, result.get("height"));
    assertEquals(32 * 48, result.get("pixelBytes"));
    // The frame is half red and half green, so red and green each average about 127.5; 15 leaves
    // room for rounding in the conversions.
    assertEquals(127.5, (Double) result.get("avgRed"), 15);
    assertEquals(127.5, (Double) result.get("avgGreen"), 15);
    assertEquals(0, (Double) result.get("avgBlue"), 15);
  }

  @Test
  public void otherColourTracksGreenBySector() {
    assertSectors(palette(32, 48, "green"), false);
  }

  @Test
  public void shortEdgeNotMultipleOfFourKeepsSectors() {
    assertSectors(palette(30, 40, "red"), true);
  }

  @Test
  public void landscapeFrameIsTurnedUpright() {
    // Turned clockwise, the frame's left half is the top half: three rows of sectors red, two green.
    List<?> sectors = (List<?>) palette(96, 64, "red").get("avgBySectors");
    for (int i = 0; i < 20; i++) {
      assertTrue("sector " + i + ": " + sectors.get(i), i < 12 == (Double) sectors.get(i) > 180);
    }
  }

  @Test
  public void noColourOrNoImageGivesNull() {
    assertNull(palette(32, 48));
    // This frame's getImage returns null.
    assertNull(FrameProcessorPlugin.get("getColorPalette").callback(() -> null, new Object[] {"red"}));
  }
}
