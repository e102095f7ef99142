/*
 * fastblur copies the bitmap and reads its pixels into an int array. It then runs boxBlur across
 * the rows into a temporary array, runs it down the columns back into the first array, and writes
 * the result to the copy. boxBlur keeps running per-channel sums over a sliding window, so each
 * pixel costs constant work whatever the radius.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊：对位图的每个颜色通道先横向、再纵向各做一次半径为 radius 的方框平均，
 * 返回模糊后的新位图（原图不变）
 */
public class BlurUtil {

    private BlurUtil() {
    }

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The copy is made before the radius check, so even a radius below 1 returns a new bitmap
        // rather than the argument.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 沿一个方向的方框平均：每个点取前后各 radius 个点（到边为止）的平均 */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Each line is a row in a horizontal pass and a column otherwise; index maps (line,
        // position) to the flat array.
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window for position 0 with positions 0..radius, clipped to the line. With
            // radius 1 on a line of 5, it starts with {0,1} and count 2.
            for (int i = 0; i <= Math.min(radius, length - 1); i++) {
                int p = in[index(line, i, w, horizontal)];
                // Alpha is taken with >>> so its top bit does not sign-extend. The sums are long,
                // so wide windows cannot overflow.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Each average is truncated by integer division before the channels are repacked
                // as ARGB.
                out[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                // After position i is written, the window slides: i+radius+1 enters and i-radius
                // leaves, each only if it lies inside the line. In the 5-pixel example, i=1
                // averages {0,1,2} and i=4 averages {3,4}.
                int add = i + radius + 1;
                if (add < length) {
                    int p = in[index(line, add, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
                int drop = i - radius;
                if (drop >= 0) {
                    int p = in[index(line, drop, w, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xFF; g -= (p >> 8) & 0xFF; b -= p & 0xFF;
                    count--;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
