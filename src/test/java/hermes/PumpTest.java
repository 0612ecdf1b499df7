/*
 * Checks that clearPending only clears the pending value when it matches the argument.
 */
package hermes;

import static org.junit.Assert.*;

import org.junit.Test;

public class PumpTest {

    @Test
    public void clearPendingKeepsANewerValue() {
        Pump pump = new Pump(msg -> { });
        pump.setPending(52);
        // Clearing 54 while 52 is pending keeps 52; clearing 52 then gives 0.
        pump.clearPending(54);
        assertEquals(52, pump.getPending());
        pump.clearPending(52);
        assertEquals(0, pump.getPending());
    }
}
