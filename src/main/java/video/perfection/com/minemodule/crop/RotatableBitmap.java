/*
 * Pairs a bitmap with a rotation in degrees and derives the displayed size and the drawing matrix
 * from them. Quarter turns swap width and height, and buildTransformMatrix uses those swapped
 * sizes to place the rotated image.
 */
package video.perfection.com.minemodule.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only the constructor reduces the angle modulo 360; setRotation stores its value as
        // given.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Moves the bitmap centre to the origin, rotates, then moves it to the centre of the displayed
     * size. For example, 100x50 at 90 degrees shifts by (-50,-25), then by (25,50), filling
     * 50x100.
     */
    public Matrix buildTransformMatrix() {
        final Matrix matrix = new Matrix();

        if (bitmap == null || rotation == 0) {
            return matrix;
        }

        // prepare the translate matrix (translate to target the origin point)
        matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
        matrix.postRotate(rotation);
        matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);

        return matrix;
    }

    public boolean isQuarterTurn() {
        // 90 and 270 give odd quotients, so they count as quarter turns; 180 and 45 do not.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        if (bitmap == null) {
            return 0;
        }
        return (isQuarterTurn()) ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        if (bitmap == null) {
            return 0;
        }
        return (isQuarterTurn()) ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * Clears the reference after recycling, so the display sizes report 0 from then on.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
