/*
 * Checks which locale tags give Spanish strings and that getString rejects ids outside its table.
 */
package hermes;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringTableTest {

    @Test
    public void onlyEsEsIsSpanish() {
        // Only the exact tag es-ES is Spanish; es and es-MX both give English.
        assertEquals("NUEVO JUEGO", new StringTable("es-ES", null).getString(StringTable.NEW_GAME));
        assertEquals("NEW GAME", new StringTable("es", null).getString(StringTable.NEW_GAME));
        assertEquals("NEW GAME", new StringTable("es-MX", null).getString(StringTable.NEW_GAME));
    }

    @Test
    public void anIdOutOfRangeThrows() {
        StringTable texts = new StringTable("en-US", null);
        assertEquals("EXIT", texts.getString(StringTable.EXIT));
        // EXIT is valid but EXIT + 1 throws, so EXIT is the last id.
        for (int id : new int[] {-1, StringTable.EXIT + 1}) {
            try {
                texts.getString(id);
                fail("id " + id + " is out of range");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
