// Stand-in for the phone's camera: an ImageProxy whose Image hands on an NV21 frame as YUV_420_888
// planes, Y, then U and V as two views of the one interleaved VU buffer.
package device;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public class CameraFrame implements ImageProxy {
  private final Image image;

  public CameraFrame(byte[] nv21, int width, int height) {
    int ySize = width * height;
    Image.Plane[] planes = {
      plane(nv21, 0, ySize, 1, width), plane(nv21, ySize + 1, ySize / 2 - 1, 2, width), plane(nv21, ySize, ySize / 2 - 1, 2, width)};
    long timestamp = System.nanoTime();
    image = new Image() {
      @Override public int getFormat() { return ImageFormat.YUV_420_888; }
      @Override public int getWidth() { return width; }
      @Override public int getHeight() { return height; }
      @Override public long getTimestamp() { return timestamp; }
      @Override public int getTransform() { return 0; }
      @Override public int getScalingMode() { return 0; }
      @Override public Plane[] getPlanes() { return planes; }
      // This close does nothing, while a camera Image frees its plane buffers.
      @Override public void close() {}
    };
  }

  @Override
  public Image getImage() {
    return image;
  }

  private static Image.Plane plane(byte[] data, int offset, int length, int pixelStride, int rowStride) {
    ByteBuffer buffer = ByteBuffer.wrap(data, offset, length).slice();
    return new Image.Plane() {
      @Override public int getRowStride() { return rowStride; }
      @Override public int getPixelStride() { return pixelStride; }
      @Override public ByteBuffer getBuffer() { return buffer; }
    };
  }
}
