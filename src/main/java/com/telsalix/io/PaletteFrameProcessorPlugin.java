/*
 * Registers as the frame processor "getColorPalette" and, per camera frame, returns colour
 * statistics to JavaScript. callback turns the frame into an upright bitmap through imageToBitmap,
 * flattens it with getImageRGBAs, then walks a 4 by 5 grid of square sectors. It samples both
 * diagonals of each sector. It averages red or green per sector, as chosen by the first parameter,
 * and averages all three channels over every sample. It returns null when the frame has no image
 * or no parameters are passed.
 */
package com.telsalix.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.mrousavy.camera.frameprocessor.FrameProcessorPlugin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;

public class PaletteFrameProcessorPlugin extends FrameProcessorPlugin {

  /**
   * Pixels come back row-major with stride equal to the width, so pixel (row, col) sits at row *
   * width + col, which the sector index arithmetic relies on.
   */
  private int[] getImageRGBAs(Bitmap bitmap){
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int[] imagePixelsRGBA = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(imagePixelsRGBA, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        return imagePixelsRGBA;
    }

  // Builds an NV21 buffer from the Y and VU planes and decodes it via JPEG
  private Bitmap imageToBitmap(Image image, int width, int height) {

    // Luma bytes are copied first and the third plane's bytes directly after, the layout the NV21
    // decoding below assumes.
    ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
    ByteBuffer vuBuffer = image.getPlanes()[2].getBuffer();

    int ySize = yBuffer.remaining();
    int vuSize = vuBuffer.remaining();

    byte[] nv21 = new byte[ySize + vuSize];

    yBuffer.get(nv21, 0, ySize);
    vuBuffer.get(nv21, ySize, vuSize);

    // The buffer is decoded with the frame's own size; a landscape bitmap is then turned upright,
    // so each row of the returned bitmap is shortEdg pixels long.
    YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 50, out);
    byte[] imageBytes = out.toByteArray();

    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    // A decoded width equal to the short edge means the frame is already portrait; otherwise it is
    // rotated 90 degrees, e.g. 640x480 becomes 480x640.
    if (bitmap.getWidth() == width) return bitmap;
    Matrix rotation = new Matrix();
    rotation.postRotate(90);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, false);
  }

  @Override
  public Object callback(ImageProxy frame, Object[] params) {
    Image image = frame.getImage();

    if(image == null) return null;

    // Any first parameter other than exactly "red" selects the green channel for the per-sector
    // sums.
    if(params.length > 0) {
      final String color = (String) params[0];
      final boolean gotRedColor = color.equals("red");

      final float imageW = image.getWidth();
      final float imageH = image.getHeight();

      // For a 640x480 frame, shortEdg is 480 and longEdg is 640.
      final int shortEdg = (int) Math.min(imageW, imageH);
      final int longEdg = (int) Math.max(imageW, imageH);

      Bitmap imageBitmap = imageToBitmap(image, shortEdg, longEdg);

      int[] imageData = getImageRGBAs(imageBitmap);

      int sectorSum = 0;
      int sumR = 0;
      int sumG = 0;
      int sumB = 0;

      int horSectors = 4;
      int vertSectors = 5;
      // two sampled pixels per sector row
      final int sectorPixels = (shortEdg / horSectors) * 2;
      final int maxDots = horSectors * vertSectors;

      // Sectors are square, so the five rows span 5 * sectorEdg rows, e.g. 600 of 640, and any
      // rows below go unsampled.
      final int sectorEdg = shortEdg / horSectors;
      double[] sectorAvgs = new double[maxDots];
      int counter = 0;

      for(int y = 0; y<vertSectors; y++) {
        for(int x = 0; x<horSectors; x++) {
          // The start row is y * sectorEdg, with a row stride of shortEdg, the bitmap's width.
          int pixelY = y * shortEdg * sectorEdg;
          int pixelX = x * sectorEdg;
          int pixel = pixelY + pixelX;
          sectorSum = 0;

          // samples the main diagonal and the anti-diagonal of the sector
          for(int iy = 0; iy<sectorEdg; iy++) {
            // shift is row iy, column iy of the sector; the second index reduces to row iy, column
            // sectorEdg - 1 - iy, so at iy=0 the samples are the top-left and top-right corners.
            int shift = (pixel
              + shortEdg * iy
              + iy);

              int ix0 = shift;
              int ix1 = shift - iy + sectorEdg;

              int rgb0 = imageData[ix0];
              int red0 = Color.red(rgb0);
              int green0 = Color.green(rgb0);
              int blue0 = Color.blue(rgb0);

              int rgb1 = imageData[ix1 - (iy + 1)];
              int red1 = Color.red(rgb1);
              int green1 = Color.green(rgb1);
              int blue1 = Color.blue(rgb1);

              int sumRed = red0 + red1;
              int sumGreen = green0 + green1;
              int sumBlue = blue0 + blue1;

              if(gotRedColor) {
                sectorSum += sumRed;
              } else {
                sectorSum += sumGreen;
              }

              // Overall totals add all three channels regardless of which channel was chosen.
              sumR += sumRed;
              sumG += sumGreen;
              sumB += sumBlue;
            }
          // Each row adds two values, so dividing by 2 * sectorEdg gives a mean in 0 to 255.
          sectorAvgs[counter] = (double) sectorSum / sectorPixels;
          counter++;
        }
      }

      // Sent as epoch milliseconds in string form.
      Date now = Calendar.getInstance().getTime();

      WritableArray avgsBySectors = Arguments.createArray();

      // Pushed in row-major sector order, so index = y * 4 + x.
      for(int i = 0; i<sectorAvgs.length; i++) {
        avgsBySectors.pushDouble(sectorAvgs[i]);
      }

      WritableNativeMap response = new WritableNativeMap();
      response.putInt("height", longEdg);
      response.putInt("width", shortEdg);
      response.putString("ms", String.valueOf(now.getTime()));
      // Counts int pixels read, not bytes.
      response.putInt("pixelBytes", imageData.length);
      response.putArray("avgBySectors", avgsBySectors);
      // The divisor is the total number of samples, e.g. 240 * 20 = 4800.
      response.putDouble("avgRed", sumR / ((double) sectorPixels * maxDots));
      response.putDouble("avgGreen", sumG / ((double) sectorPixels * maxDots));
      response.putDouble("avgBlue", sumB / ((double) sectorPixels * maxDots));

      return response;
    }
    return null;
  }

  PaletteFrameProcessorPlugin(Context ctx) {
    // The name passed to super is the one JavaScript frame processors call.
    super("getColorPalette");
  }
}
