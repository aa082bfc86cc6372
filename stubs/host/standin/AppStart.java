/*
 * The start (the host's part): runs the stand-in server and launches the app under Robolectric
 * from its launcher icon as the OS would, runs it to the main screen, prints the texts on the
 * screen and saves a picture of it to target/start.png.
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import my.com.welmelix.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.begin();
        MainActivity main = Host.startApp();
        Host.settle(2000);
        View root = main.getWindow().getDecorView();
        System.out.println("SCREEN " + main.getClass().getSimpleName() + ": " + Host.texts(root));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE target/start.png");
    }

    @After
    public void end() {
        Host.end();
    }
}
