// Stand-in for CameraX's ImageProxy: only the member that the plugin calls.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy {
  Image getImage();
}
