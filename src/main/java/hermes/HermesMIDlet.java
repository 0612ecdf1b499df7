/*
 * Application entry point that builds a shared text table, a sound player, the menu canvas and the
 * game screen, and passes this MIDlet to both screens. It then switches the display between them.
 * startApp shows the menu canvas on first launch. showScreen, showGame and startLevel move between
 * the canvas and the game screen and set the canvas's mode flags, so the canvas knows which view
 * to paint.
 */
package hermes;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Application Class
 */
public class HermesMIDlet extends MIDlet {

    private final StringTable texts;
    public MainCanvas mainCanvas;
    private final SoundPlayer sounds;
    public GameScreen gameScreen = null;

    public HermesMIDlet() {
        // The locale and encoding come from the platform's system properties, and both screens
        // share the resulting table.
        this.texts = new StringTable(System.getProperty("microedition.locale"), System.getProperty("microedition.encoding"));
        this.sounds = new SoundPlayer();
        this.mainCanvas = new MainCanvas(this, texts);
        this.gameScreen = new GameScreen(this, texts, sounds);
    }

    public void startApp() {
        // Display.getCurrent returns null only before any displayable has been set, so the first
        // branch runs on first launch. A resume after pause puts back whatever screen was showing.
        Displayable currentDisplay = Display.getDisplay(this).getCurrent();
        if (currentDisplay == null) {
            Display.getDisplay(this).setCurrent(mainCanvas);
            mainCanvas.start();
        } else {
            Display.getDisplay(this).setCurrent(currentDisplay);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void quit() {
        // The platform does not call destroyApp after notifyDestroyed, so it is called here first.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * allClear is checked first, so a won level always leads to the ending screen whatever
     * isGameOver and isLevelSelect say.
     */
    void showScreen(boolean isGameOver, boolean isLevelSelect) {
        if (gameScreen.allClear) {
            mainCanvas.inGame = false;
            mainCanvas.hasSavedGame = false;
            mainCanvas.inEndingScreen = true;
            mainCanvas.selectedItem = 1;
        } else if (isLevelSelect) {
            mainCanvas.inLevelSelect = true;
        } else if (isGameOver) {
            mainCanvas.inGame = false;
            mainCanvas.hasSavedGame = false;
            mainCanvas.inGameOver = true;
            mainCanvas.selectedItem = 1;
        } else {
            // With neither flag set, the canvas shows its menu over a game still in progress, with
            // the first item selected.
            mainCanvas.menuActive = true;
            mainCanvas.selectedItem = 0;
            mainCanvas.inGame = true;
            mainCanvas.hasSavedGame = true;
        }

        // The screen is made current before repaint so the repaint draws with the flags just set.
        Display.getDisplay(this).setCurrent(mainCanvas);
        mainCanvas.repaint();
    }

    void showGame() {
        Display.getDisplay(this).setCurrent(gameScreen);
        gameScreen.levelChanging = false;
        sounds.vibrate(10);
    }

    void startLevel(int scenarioIndex) {
        // The level is loaded before the game screen is shown, so its first paint already sees the
        // new scenario.
        gameScreen.startLevel(scenarioIndex);
        Display.getDisplay(this).setCurrent(gameScreen);
        mainCanvas.inGame = true;
        sounds.vibrate(10);
    }

    void destroyAndExit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
