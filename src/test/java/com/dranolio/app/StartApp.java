package com.dranolio.app;

import android.widget.GridView;

import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stub server, lets Robolectric create EforpApplication and
 * MainActivity from the manifest, waits until the home grids hold the server's pictures, prints
 * the texts on the screen and writes target/start.png. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + AppRun.pointAtStubServer());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.otherGridView);
        AppRun.waitFor(() -> ((KnowledgeModel) grid.getAdapter().getItem(0)).getID() != null);
        // lets the pictures arrive
        AppRun.waitFor(2, () -> false);
        System.out.println(AppRun.texts(activity.getWindow().getDecorView()));
        AppRun.screenshot(activity, "start");
    }
}
