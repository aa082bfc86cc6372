/*
 * Lets the user crop an image file passed in by the caller and returns the saved result. onCreate
 * reads the image path and an opaque position from the launch intent. showImage decodes the file,
 * fixes its EXIF orientation, shrinks it so neither side exceeds 1600 px and shows it in the
 * CropImageView. onClick rotates the image, switches between square and free crop, or runs
 * saveCroppedImage. saveCroppedImage writes a JPEG under a "mystore" folder on external storage
 * and returns its path and the position with RESULT_OK; decode and write failures return
 * RESULT_CANCELED.
 */
package my.com.welmelix.PhotoProcess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import my.com.welmelix.R;

/**
 * Silences deprecation warnings for the whole activity rather than for single calls.
 */
@SuppressWarnings("deprecation")
public class CropAction extends Activity implements View.OnClickListener {

    private final static String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private final static String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    /**
     * Both ratio fields start at 10, an even 1:1 ratio, until a restored state replaces them.
     */
    private final static int DEFAULT_ASPECT_RATIO_VALUES = 10;
    /**
     * Extra keys the caller must put in the launch intent: the image file path and a position
     * value.
     */
    public static final String INTENT_IMG_PATH = "cropped_img_path";
    public final static String INTENT_IMG_POSITION = "cropped_img_position";
    /**
     * Extra keys under which the result intent carries the saved file path and the original
     * position back to the caller.
     */
    public static String SendBackPath = "sendBackPath";
    public static String SendBackPosition = "SendBackPosition";
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    CropImageView cropImageView;
    Button cropButton, rotateButton;
    Bitmap captureBmp, croppedImage;
    BitmapFactory.Options fac_options;
    String imgPath;
    /**
     * Not interpreted here; it is copied from the launch intent into the result so the caller can
     * match the result to its request.
     */
    int position;
    Bitmap bitmap, resizedBitmap;

    Button square, freedom;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the ratio across recreation, such as a screen rotation, under the same keys read
        // back in onRestoreInstanceState.
        savedInstanceState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        savedInstanceState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimg);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imgPath = extras.getString(INTENT_IMG_PATH);
            // Bundle.getInt yields 0 when the caller sent no position.
            position = extras.getInt(INTENT_IMG_POSITION);
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            Toast.makeText(this, "Image cannot be read", Toast.LENGTH_SHORT).show();
        }
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        fac_options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves the memory
        // a large photo needs.
        fac_options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Must run after cropImageView is found, because showImage puts the decoded bitmap into
        // it.
        showImage(fac_options);
        square = (Button) findViewById(R.id.square);
        square.setOnClickListener(this);
        freedom = (Button) findViewById(R.id.freedom);
        freedom.setOnClickListener(this);
        rotateButton = (Button) findViewById(R.id.Button_rotate);
        rotateButton.setOnClickListener(this);
        cropButton = (Button) findViewById(R.id.Button_crop);
        cropButton.setOnClickListener(this);
    }

    void showImage(BitmapFactory.Options fac_options) {
        try {
            // decodeFile returns null for a missing or undecodable file, and the later dereference
            // throws the NullPointerException handled below.
            captureBmp = BitmapFactory.decodeFile(imgPath, fac_options);
            bitmap = correctingOrientation(imgPath, captureBmp);
            // A 90-degree EXIF rotation only swaps width and height, so testing the unrotated
            // decode against 1600 gives the same answer as testing the oriented bitmap.
            if (captureBmp.getWidth() > 1600 || captureBmp.getHeight() > 1600){
                resizedBitmap = ResizeImage(bitmap);
                cropImageView.setImageBitmap(resizedBitmap);
            } else {
                cropImageView.setImageBitmap(bitmap);
            }
        } catch (NullPointerException e) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            Toast.makeText(this, "Image Error", Toast.LENGTH_SHORT).show();
            // Concatenating an empty string turns a null exception message into the text "null"
            // before logging.
            Log.e("crop_get_image", e.getMessage() + "");
        }
    }

    // Scales the longer side down to 1600 px, keeping the aspect ratio
    public Bitmap ResizeImage(Bitmap orientedBit) {
        int w = orientedBit.getWidth();
        int h = orientedBit.getHeight();
        int n = 1600;
        if (w > h) {
            // Example: 3200x2400 gives scale 2.0, so the height becomes 1200 and the width 1600.
            float scale = (float) w / n;
            // The int cast truncates; 4000x3001 gives scale 2.5 and 3001 / 2.5 = 1200.4, so the
            // height becomes 1200.
            h = (int) (h / scale);
            w = 1600;
        } else if (h > w) {
            float scale = (float) h / n;
            w = (int) (w / scale);
            h = 1600;
        } else {
            // A square image goes straight to 1600x1600.
            w = 1600;
            h = 1600;
        }
        // Filtering is on, so the downscale uses bilinear sampling instead of nearest-pixel picks.
        return Bitmap.createScaledBitmap(orientedBit, w, h, true);
    }

    /**
     * Reads the EXIF orientation tag from the file and builds a matrix that rotates or mirrors the
     * bitmap upright. On normal or unknown orientation, on an unreadable EXIF block or when memory
     * runs out, it returns the same bitmap it was given.
     */
    public Bitmap correctingOrientation(String imgPath, Bitmap bitmap) {
        try {
            ExifInterface ei = new ExifInterface(imgPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix rotatingImg = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatingImg.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatingImg.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // A -90 degree rotation is the same as rotating 270 degrees clockwise.
                    rotatingImg.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    rotatingImg.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A 180-degree turn followed by a horizontal mirror gives a vertical mirror.
                    rotatingImg.setRotate(180);
                    rotatingImg.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // Transpose and transverse are each a quarter turn combined with a mirror.
                    rotatingImg.setRotate(90);
                    rotatingImg.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotatingImg.setRotate(-90);
                    rotatingImg.postScale(-1, 1);
                    break;
                // Covers ORIENTATION_NORMAL, ORIENTATION_UNDEFINED and any other value, and
                // returns the input without making a copy.
                default:
                    return bitmap;
            }
            try {
                // Allocates a new bitmap whose size follows the transformed bounds, so a 90-degree
                // turn swaps width and height.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotatingImg, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // When memory runs out, the unrotated image is shown rather than none.
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    @Override
    public void onClick(View v) {
        // The four buttons share one listener and are told apart by view id.
        if (v.getId() == rotateButton.getId()){
            // Each tap turns the image a further 90 degrees inside the crop view.
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        } else if (v.getId() == square.getId()){
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            // A 100:100 custom ratio keeps the crop frame square.
            cropImageView.setCustomRatio(100,100);
        } else if (v.getId() == freedom.getId()){
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        } else if(v.getId() == cropButton.getId()) {

            saveCroppedImage();

        }
    }

    void saveCroppedImage(){
        // Crops from whatever the view currently holds, which is the oriented and possibly
        // downscaled bitmap.
        croppedImage = cropImageView.getCroppedBitmap();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // add compression to the croppedImage
        croppedImage.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
        // Directory and name of the file
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "" + "/mystore");
        // mkdir creates only the last folder level; if that fails, the write below throws and
        // takes the cancel path.
        if (!f.exists()) {
            f.mkdir();
        }
        // The millisecond timestamp in the name keeps each save distinct, for example
        // EditedImage_<millis>mystore_app.jpg.
        File destination = new File(Environment.getExternalStorageDirectory() + File.separator + "" + "/mystore" + File.separator + "EditedImage_" + System.currentTimeMillis() + "mystore_app.jpg");
        // Use a file output stream to write the file
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(destination);
            // The whole compressed JPEG is held in memory and written in a single call.
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("error", e.getMessage());
            try {
                // Closes the stream if it was opened before the failure; an error from that close
                // is ignored.
                if (fo != null) fo.close();
            } catch (IOException ignored) {
            }
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            Toast.makeText(this, "Image cannot be processed", Toast.LENGTH_SHORT).show();
            return;
        }

        // Asks the media scanner to index the new JPEG so gallery apps can see it; no completion
        // callback is used.
        MediaScannerConnection.scanFile(this, new String[]{destination.getPath()}, new String[]{"image/jpeg"}, null);
        Intent intent = new Intent();
        intent.putExtra(SendBackPath, destination.getPath());
        intent.putExtra(SendBackPosition, position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }
}
