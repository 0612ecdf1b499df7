/*
 * Runs SaveStore on the phone's event thread against the emulator's in-memory record store. It
 * checks the defaults a fresh "Settings" store gets, and that values and flags live under separate
 * record ids.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveStoreTest {

    @BeforeClass
    public static void start() throws Exception {
        midlet();
    }

    @Test
    public void aNewStoreHasItsDefaultRecordsAndNoSavedGame() throws Exception {
        onPhone(() -> {
            // Deleting the store makes the next read rebuild it: nine records, no saved game,
            // flags 1, 2, 8 and 9 true, and flag 5 false.
            RecordStore.deleteRecordStore("Settings");
            assertArrayEquals(new int[] {0, 0, 0}, SaveStore.readValues());
            assertEquals(9, SaveStore.getRecordCount());
            assertTrue(SaveStore.getFlag(1));
            assertTrue(SaveStore.getFlag(2));
            assertFalse(SaveStore.getFlag(5));
            assertTrue(SaveStore.getFlag(8));
            assertTrue(SaveStore.getFlag(9));
            return null;
        });
    }

    @Test
    public void flagsAndValuesKeepToTheirOwnIdsAndAnInvalidIdReadsFalse() throws Exception {
        onPhone(() -> {
            // Saving sets flag 5 true and flag 8 false; the negative points come back unchanged.
            SaveStore.saveValues(3, 2, -42, false);
            assertArrayEquals(new int[] {3, 2, -42}, SaveStore.readValues());
            assertTrue(SaveStore.getFlag(5));
            assertFalse(SaveStore.getFlag(8));

            // Record 3 holds a value, so setFlag(3) leaves the saved level at 3 and getFlag(3)
            // still reads false; id 0 reads false too.
            SaveStore.setFlag(3, true);
            assertEquals(3, SaveStore.readValues()[0]);
            assertFalse(SaveStore.getFlag(3));
            assertFalse(SaveStore.getFlag(0));
            // readRecord rejects id 5, a flag, and id 10, beyond the nine records, with
            // IllegalArgumentException.
            for (int id : new int[] {5, 10}) {
                try {
                    SaveStore.readRecord(id);
                    fail("record " + id + " holds no value");
                } catch (IllegalArgumentException expected) {
                }
            }
            return null;
        });
    }
}
