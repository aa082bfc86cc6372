// Stand-in for simplecropview's CropImageView, which no registry here serves: an ImageView that
// holds a bitmap, rotates it, draws a crop frame of the chosen ratio over it and crops to that
// frame. The frame is the largest one of the ratio centred in the image; it cannot be dragged.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    public enum CropMode {
        SQUARE, FREE, CUSTOM
    }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int customRatioX = 1, customRatioY = 1;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Turns the held image clockwise by the given angle. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    /** Sets the ratio width:height of the frame and switches to CUSTOM mode. */
    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /** A new bitmap of the part of the image inside the frame, or null when no image is set. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect frame = frameInImage();
        Bitmap cropped = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
        if (cropped == bitmap) {
            cropped = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return cropped;
    }

    // The largest rectangle of the mode's ratio centred in the image, in image pixels.
    private Rect frameInImage() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int rx, ry;
        if (cropMode == CropMode.SQUARE) {
            rx = 1;
            ry = 1;
        } else if (cropMode == CropMode.CUSTOM && customRatioX > 0 && customRatioY > 0) {
            rx = customRatioX;
            ry = customRatioY;
        } else {
            // FREE always crops the whole image here; in the library the user resizes the frame
            // freely.
            return new Rect(0, 0, w, h);
        }
        int fw = w, fh = h;
        if ((long) w * ry > (long) h * rx) {
            fw = Math.max(1, (int) ((long) h * rx / ry));
        } else {
            fh = Math.max(1, (int) ((long) w * ry / rx));
        }
        int left = (w - fw) / 2, top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Map the frame and the image from image pixels to view pixels.
        RectF frame = new RectF(frameInImage());
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(frame);
        getImageMatrix().mapRect(image);
        frame.offset(getPaddingLeft(), getPaddingTop());
        image.offset(getPaddingLeft(), getPaddingTop());
        // Shade the image outside the frame, then outline the frame.
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
