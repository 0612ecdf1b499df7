package hermes;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in this test JVM as the phone does, through MicroEmulator's headless host, and
 * drives it with the keys a player presses. Each test class runs in a JVM of its own.
 */
final class Phone {

    private static HermesMIDlet midlet;

    static synchronized HermesMIDlet midlet() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "128", "128", "--propertiesjad", "src/main/jad/Hermes.jad",
                    HermesMIDlet.class.getName()});
            await("the MIDlet shows a screen", () -> MIDletBridge.getCurrentMIDlet() instanceof HermesMIDlet
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
            midlet = (HermesMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /**
     * From the splash, the menu, a game or the game over and closing screens: NEW GAME, and a key
     * on the level's name, as the player starts a game.
     */
    static GameScreen newGame() throws Exception {
        HermesMIDlet midlet = midlet();
        if (current() == midlet.gameScreen) {
            key(midlet.gameScreen, -6);
        }
        key(midlet.mainCanvas, Canvas.KEY_NUM0);
        while (midlet.mainCanvas.selectedItem != 1) {
            key(midlet.mainCanvas, -4);
        }
        key(midlet.mainCanvas, Canvas.KEY_NUM5);
        key(midlet.mainCanvas, Canvas.KEY_NUM0);
        await("the level shows", () -> current() == midlet.gameScreen);
        // The player's first key in the level, which resumes what a pause held.
        key(midlet.gameScreen, Canvas.KEY_NUM0);
        release(midlet.gameScreen, Canvas.KEY_NUM0);
        return midlet.gameScreen;
    }

    /** Puts the player at a place of the level, as if it had walked there. */
    static void standAt(int x, int y) throws Exception {
        onPhone(() -> {
            midlet.gameScreen.player.lastX = x;
            midlet.gameScreen.player.lastY = y;
            return null;
        });
    }

    /** Puts the player on the first item of the level with that code. */
    static void standOn(int code) throws Exception {
        SpriteBoard items = midlet.gameScreen.objects;
        for (int i = 0; i < items.itemCount; i++) {
            if (items.itemCodes[i] == code) {
                standAt(items.prevX[i], items.prevY[i]);
                return;
            }
        }
        fail("no item " + code + " on this level");
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Runs the action on the phone's event thread, between its paints and key events, as the
     * phone runs a key press or a paint.
     */
    @SuppressWarnings("unchecked")
    static <T> T onPhone(Callable<T> action) throws Exception {
        final Object[] outcome = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                outcome[0] = action.call();
            } catch (Throwable t) {
                outcome[1] = t;
            }
            done.countDown();
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("the phone's event thread is stuck");
        }
        if (outcome[1] instanceof Exception) {
            throw (Exception) outcome[1];
        } else if (outcome[1] != null) {
            throw (Error) outcome[1];
        }
        return (T) outcome[0];
    }

    static void key(MainCanvas canvas, int keyCode) throws Exception {
        onPhone(() -> {
            canvas.keyPressed(keyCode);
            return null;
        });
    }

    static void key(GameScreen screen, int keyCode) throws Exception {
        onPhone(() -> {
            screen.keyPressed(keyCode);
            return null;
        });
    }

    static void release(GameScreen screen, int keyCode) throws Exception {
        onPhone(() -> {
            screen.keyReleased(keyCode);
            return null;
        });
    }

    /** Polls until the condition holds, for 10 s at the most. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(10);
        }
    }

    /** What the canvas paints on the 128x128 screen. */
    static Image frame(Consumer<Graphics> paint) throws Exception {
        Image frame = Image.createImage(128, 128);
        onPhone(() -> {
            paint.accept(frame.getGraphics());
            return null;
        });
        return frame;
    }

    /**
     * True when every pixel of the text, drawn white in the game's small font with its bottom
     * centre at (x, y), is white in the frame too.
     */
    static boolean shows(Image frame, String text, int x, int y) {
        Image expected = Image.createImage(128, 128);
        Graphics g = expected.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(text, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        int[] want = new int[128 * 128];
        int[] got = new int[128 * 128];
        expected.getRGB(want, 0, 128, 0, 0, 128, 128);
        frame.getRGB(got, 0, 128, 0, 0, 128, 128);
        boolean any = false;
        for (int i = 0; i < want.length; i++) {
            if ((want[i] & 0xFFFFFF) == 0xFFFFFF) {
                any = true;
                if ((got[i] & 0xFFFFFF) != 0xFFFFFF) {
                    return false;
                }
            }
        }
        return any;
    }
}
