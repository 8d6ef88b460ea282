/*
 * Contract for a device-specific notch implementation: whether a window has a notch, the notch
 * rectangles, and a descriptive string.
 */
package app.notch;

import android.graphics.Rect;
import android.view.Window;

import java.util.List;

/**
 * 刘海屏信息的提供者,每个厂商一个实现
 */
public interface NotchProvider {

    boolean hasNotch(Window window);

    List<Rect> getNotchRects(Window window);

    String getNotchInfo(Window window);
}
