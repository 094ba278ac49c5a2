/*
 * Scales a bitmap by computing two rectangles and drawing one into the other. calculateSrcRect
 * picks which part of the source is read, and calculateDstRect sets the size of the new bitmap.
 * createScaledBitmap allocates a bitmap of the destination size and draws the chosen source part
 * into it with filtering. CROP changes only the source rectangle, and FIT changes only the
 * destination rectangle.
 */
package com.fenvanix.imageLoader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a target size. CROP fills the whole target and cuts the overflow evenly from
 * both sides; FIT keeps the whole image inside the target, so one side may come out smaller.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        CROP, FIT
    }

    /**
     * A null bitmap gives null, and a target without a positive size returns the bitmap unchanged.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingLogic scalingLogic) {
        if (unscaledBitmap == null) {
            return null;
        }
        // This check comes before any division by the target height and before
        // Bitmap.createBitmap, which throws on a size below 1.
        if (dstWidth <= 0 || dstHeight <= 0) {
            return unscaledBitmap;
        }
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        Rect srcRect = calculateSrcRect(srcWidth, srcHeight, dstWidth, dstHeight, scalingLogic);
        Rect dstRect = calculateDstRect(srcWidth, srcHeight, dstWidth, dstHeight, scalingLogic);
        // The result is always a new ARGB_8888 bitmap, whatever the source's config.
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                         ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.CROP) {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) dstWidth / (float) dstHeight;
            if (srcAspect > dstAspect) {
                // When the source is wider than the target, the full height is kept and a centred
                // strip is taken; e.g. 400x200 into 100x100 gives cropWidth 200 and left 100, so
                // the strip runs from 100 to 300.
                int cropWidth = (int) (srcHeight * dstAspect);
                int left = (srcWidth - cropWidth) / 2;
                return new Rect(left, 0, left + cropWidth, srcHeight);
            } else {
                // Equal aspects land here too, which gives about the full source with top 0.
                int cropHeight = (int) (srcWidth / dstAspect);
                int top = (srcHeight - cropHeight) / 2;
                return new Rect(0, top, srcWidth, top + cropHeight);
            }
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                         ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.FIT) {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) dstWidth / (float) dstHeight;
            if (srcAspect > dstAspect) {
                // Math.max keeps at least 1 pixel; e.g. 400x200 into 100x100 gives 100x50, while
                // 1000x1 would give a height of 0 without it.
                return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
            } else {
                return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
            }
        }
        return new Rect(0, 0, dstWidth, dstHeight);
    }
}
