/*
 * Checks that launching shows the splash art first and that the splash's own timer, with no key
 * pressed, switches the canvas to the menu with NEW GAME (item 1) selected.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void startShowsTheSplashThenItsTimerShowsTheMenuOnNewGame() throws Exception {
        HermesMIDlet midlet = midlet();
        assertSame(midlet.mainCanvas, current());
        Image splash = frame(midlet.mainCanvas::paint);
        int[] pixel = new int[1];
        int[] art = new int[1];
        // The centre pixel of the painted splash must match the same pixel of the splash image
        // resource.
        splash.getRGB(pixel, 0, 1, 64, 64, 1, 1);
        Image.createImage("/hermes/splashscreen.png").getRGB(art, 0, 1, 64, 64, 1, 1);
        assertEquals(art[0], pixel[0]);
        assertFalse(shows(splash, "NEW GAME", 64, 104));

        await("the splash's timer shows the menu",
                () -> shows(frame(midlet.mainCanvas::paint), "NEW GAME", 64, 104));
        assertEquals(1, midlet.mainCanvas.selectedItem);
    }
}
