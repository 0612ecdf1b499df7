/*
 * Sets the locale property to es-ES before fetching the midlet, then checks that the menu and the
 * screen reached by key 5 draw Spanish text at fixed points.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SpanishTest {

    @Test
    public void withLocaleEsEsTheMenuAndScreensReadInSpanish() throws Exception {
        System.setProperty("microedition.locale", "es-ES");
        MainCanvas menu = midlet().mainCanvas;
        key(menu, Canvas.KEY_NUM0);
        assertTrue(shows(frame(menu::paint), "NUEVO JUEGO", 64, 104));
        key(menu, Canvas.KEY_NUM5);
        assertTrue(shows(frame(menu::paint), "El Templo Subterraneo", 64, 55));
    }
}
