/*
 * Tests the single-picture picker, its album chooser and its crop screen. setUp writes three real
 * PNGs into external storage and registers them with Host.media at times 1, 2 and 3. A plain
 * activity then starts BrowsePicForOne for a result. Native graphics mode is set so bitmaps keep
 * real pixels that can be checked by colour. Each finished screen's result is handed back with
 * giveBack, because the tests deliver results themselves.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import my.com.welmelix.PhotoProcess.BrowsePicAlbums;
import my.com.welmelix.PhotoProcess.BrowsePicForOne;
import my.com.welmelix.PhotoProcess.CropAction;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickTest {

    /**
     * Paths of the three pictures from setUp; caller is the screen that asks the picker for a
     * result.
     */
    String camera1, camera2, shop;
    Activity caller;

    /** A picture taken at second t: a real PNG file, left third red, then middle, right third blue. */
    private String picture(String folder, String name, int t, int middle) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, middle, Color.BLUE};
        // colours[x / 100] gives x 0 to 99 red, 100 to 199 the middle colour and 200 to 299 blue;
        // for example x = 150 gives index 1.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, colours[x / 100]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The time t orders the pictures; the grid shows the newest first, so camera2 (t = 3) is
        // at position 0 and shop (t = 1) at position 2.
        Host.media.add(file, t);
        return file.getPath();
    }

    @Before
    public void setUp() throws Exception {
        Host.begin();
        shop = picture("Pictures/Shop", "shoe.png", 1, Color.YELLOW);
        camera1 = picture("DCIM/Camera", "IMG_1.png", 2, Color.GREEN);
        camera2 = picture("DCIM/Camera", "IMG_2.png", 3, Color.BLUE);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** The caller asks for a picture; the picker opens and shows its grid. */
    private ActivityController<BrowsePicForOne> openPicker(int pictures) throws Exception {
        // Request code 5 is what the picker's result comes back under.
        caller.startActivityForResult(new Intent(caller, BrowsePicForOne.class), 5);
        ActivityController<BrowsePicForOne> pick = Host.follow();
        GridView grid = pick.get().findViewById(R.id.browser_Photo);
        // Waits until the grid shows exactly the expected number of pictures.
        Host.pump(() -> grid.getChildCount() == pictures, 5000);
        return pick;
    }

    private static String title(Activity pick) {
        return ((TextView) pick.findViewById(R.id.textView_album_name)).getText().toString();
    }

    private static String path(GridView grid, int i) {
        // Each thumbnail's content description holds its file path.
        return grid.getChildAt(i).findViewById(R.id.thumbImage).getContentDescription().toString();
    }

    /** Taps the picture at position i of the grid and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> tapItem(GridView grid, int i) throws Exception {
        grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        return Host.follow();
    }

    /** Hands a finished screen's result back to the screen that started it, as the OS would. */
    private static void giveBack(Activity starter, Activity done) {
        // Only a finished screen has a result to give back.
        assertTrue(done.isFinishing());
        // Delivers the result to the starter's onActivityResult along with the intent the finished
        // screen was started with.
        shadowOf(starter).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void pickingCroppingAndConfirmingReturnsTheSavedPicturesPath() throws Exception {
        ActivityController<BrowsePicForOne> pick = openPicker(3);
        GridView grid = pick.get().findViewById(R.id.browser_Photo);
        assertEquals("All Photos (3)", title(pick.get()));
        assertEquals(camera2, path(grid, 0));
        assertEquals(shop, path(grid, 2));

        // Position 1 is camera1, the middle picture by time.
        ActivityController<CropAction> crop = tapItem(grid, 1);
        assertEquals(camera1, crop.get().getIntent().getStringExtra("cropped_img_path"));
        crop.get().findViewById(R.id.square).performClick();
        crop.get().findViewById(R.id.Button_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        giveBack(pick.get(), crop.get());

        // The picker passes the crop's OK on to its own caller and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(pick.get()).getResultCode());
        assertTrue(pick.get().isFinishing());
        String saved = shadowOf(pick.get()).getResultIntent().getStringExtra(BrowsePicForOne.INTENT_CATEGORY_IMG);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(saved)) {
            cropped = BitmapFactory.decodeStream(in, null, options);
        }
        // The square in the middle of the 300 x 200 picture: red at its left, blue at its right.
        assertEquals("image/jpeg", options.outMimeType);
        // In square mode the crop of 300 by 200 is 200 by 200, taken from x 50 to 249. Crop x 10
        // is source x 60 (red), x 100 is 150 (green) and x 190 is 240 (blue); a tolerance of 8
        // allows for JPEG loss.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(255, Color.red(cropped.getPixel(10, 100)), 8);
        assertEquals(255, Color.green(cropped.getPixel(100, 100)), 8);
        assertEquals(255, Color.blue(cropped.getPixel(190, 100)), 8);
    }

    @Test
    public void choosingAnAlbumShowsOnlyItsPicturesAndAllPhotosShowsThemAllAgain() throws Exception {
        ActivityController<BrowsePicForOne> pick = openPicker(3);
        GridView grid = pick.get().findViewById(R.id.browser_Photo);

        pick.get().findViewById(R.id.button_albums).performClick();
        ActivityController<BrowsePicAlbums> albums = Host.follow();
        GridView list = albums.get().findViewById(R.id.gridView_photoAlbums);
        Host.pump(() -> list.getChildCount() == 2, 5000);
        // The texts of each album cell are its name and its count in brackets.
        assertEquals("[Camera, (2), Shop, (1)]", Host.texts(list).toString());
        // Each album's cover is its own newest picture.
        ImageView cameraCover = list.getChildAt(0).findViewById(R.id.imageView_latest_photo);
        ImageView shopCover = list.getChildAt(1).findViewById(R.id.imageView_latest_photo);
        Host.pump(() -> cameraCover.getDrawable() instanceof BitmapDrawable && shopCover.getDrawable() instanceof BitmapDrawable, 10000);
        // Camera's newest is IMG_2, whose middle third is blue; Shop's only picture has a yellow
        // middle.
        assertEquals(Color.BLUE, centre(cameraCover));
        assertEquals(Color.YELLOW, centre(shopCover));

        // Choosing Shop, position 1, filters the grid to its one picture once the result is given
        // back.
        list.performItemClick(list.getChildAt(1), 1, 1);
        giveBack(pick.get(), albums.get());
        Host.pump(() -> grid.getChildCount() == 1, 5000);
        assertEquals("Shop (1)", title(pick.get()));
        ActivityController<CropAction> crop = tapItem(grid, 0);
        assertEquals(shop, crop.get().getIntent().getStringExtra("cropped_img_path"));

        pick.get().findViewById(R.id.button_albums).performClick();
        ActivityController<BrowsePicAlbums> again = Host.follow();
        // All images brings back every picture, under the All Photos title.
        again.get().findViewById(R.id.btn_all_images).performClick();
        giveBack(pick.get(), again.get());
        Host.pump(() -> grid.getChildCount() == 3, 5000);
        assertEquals("All Photos (3)", title(pick.get()));
    }

    @Test
    public void aPictureAtTheStoragesTopWithNoAlbumNameLeavesTheFolderAlbumsShown() throws Exception {
        // At t = 4 this top-level picture is the newest and joins the grid, making 4, yet the
        // album list still has only the two folders.
        picture("", "screenshot.png", 4, Color.GREEN);
        ActivityController<BrowsePicForOne> pick = openPicker(4);
        pick.get().findViewById(R.id.button_albums).performClick();
        ActivityController<BrowsePicAlbums> albums = Host.follow();
        GridView list = albums.get().findViewById(R.id.gridView_photoAlbums);
        Host.pump(() -> list.getChildCount() == 2, 5000);
        assertEquals("[Camera, (2), Shop, (1)]", Host.texts(list).toString());
    }

    private static int centre(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Setting full alpha lets the pixel compare equal to opaque Color constants whatever alpha
        // the decoded bitmap holds.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0xFF000000;
    }
}
