package hermes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Application Class
 */
public class HermesMIDlet extends MIDlet {

    private final StringTable texts;
    public MainCanvas gameCanvas;
    private final SoundPlayer vibrator;
    public GameScreen menu = null;

    public HermesMIDlet() {
        this.texts = new StringTable(System.getProperty("microedition.locale"), System.getProperty("microedition.encoding"));
        this.vibrator = new SoundPlayer();
        this.gameCanvas = new MainCanvas(this, texts);
        this.menu = new GameScreen(this, texts, vibrator);
    }

    public void startApp() {
        // startApp runs at launch and again on every resume; only a null current screen means
        // first launch, so the canvas loop is started just once.
        Displayable currentDisplay = Display.getDisplay(this).getCurrent();
        if (currentDisplay == null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.start();
        } else {
            Display.getDisplay(this).setCurrent(currentDisplay);
        }
    }

    public void pauseApp() {
        if (menu != null) {
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public void quit() {
        // destroyApp runs before notifyDestroyed, because the platform does not call it after
        // notifyDestroyed.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * allClear is checked first, so a won level always leads to the ending screen whatever
     * isGameOver and isLevelSelect say.
     */
    void showScreen(boolean isGameOver, boolean isLevelSelect) {
        if (menu.allClear) {
            gameCanvas.inGame = false;
            gameCanvas.hasSavedGame = false;
            gameCanvas.inEndingScreen = true;
            gameCanvas.selectedItem = 1;
        } else if (isLevelSelect) {
            gameCanvas.inLevelSelect = true;
        } else if (isGameOver) {
            gameCanvas.inGame = false;
            gameCanvas.hasSavedGame = false;
            gameCanvas.inGameOver = true;
            gameCanvas.selectedItem = 1;
        } else {
            gameCanvas.menuActive = true;
            gameCanvas.selectedItem = 0;
            gameCanvas.inGame = true;
            gameCanvas.hasSavedGame = true;
        }

        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.repaint();
    }

    void showMenu() {
        Display.getDisplay(this).setCurrent(menu);
        menu.gameTermFin = false;
        vibrator.vibrate(10);
    }

    void selectOption(int selectedOption) {
        menu.startLevel(selectedOption);
        Display.getDisplay(this).setCurrent(menu);
        gameCanvas.inGame = true;
        vibrator.vibrate(10);
    }

    void destroyAndExit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
