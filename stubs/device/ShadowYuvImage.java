// Stand-in for the phone's JPEG encoder behind YuvImage.compressToJpeg, which Robolectric lacks: it
// turns the NV21 bytes into ARGB pixels (BT.601) and lets Bitmap.compress write the JPEG.
package device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
  @RealObject private YuvImage real;

  @Implementation
  protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
    // Reads the data as NV21 with stride equal to width, ignoring the image's format and strides.
    byte[] yuv = real.getYuvData();
    int width = real.getWidth();
    int ySize = width * real.getHeight();
    int[] pixels = new int[rect.width() * rect.height()];
    for (int y = rect.top; y < rect.bottom; y++) {
      for (int x = rect.left; x < rect.right; x++) {
        int vu = ySize + y / 2 * width + (x & ~1);
        double luma = yuv[y * width + x] & 0xff;
        double v = (yuv[vu] & 0xff) - 128;
        // A camera's VU plane lacks the last U byte: it counts as neutral.
        double u = vu + 1 < yuv.length ? (yuv[vu + 1] & 0xff) - 128 : 0;
        pixels[(y - rect.top) * rect.width() + x - rect.left] =
            Color.rgb(clamp(luma + 1.402 * v), clamp(luma - 0.344 * u - 0.714 * v), clamp(luma + 1.772 * u));
      }
    }
    return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        .compress(Bitmap.CompressFormat.JPEG, quality, stream);
  }

  private static int clamp(double value) {
    return (int) Math.max(0, Math.min(255, Math.round(value)));
  }
}
