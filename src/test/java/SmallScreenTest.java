/*
 * Checks that a 128-pixel-wide screen gets the Depo128 yard with 12-pixel cells, whose 11 columns
 * make 132 pixels. It then checks that driving forward for 30 ticks and coasting for 20 moves the
 * truck right of its start at x 56 without any damage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// A phone of its own (a JVM of its own): the screen is 128 x 160
public class SmallScreenTest {
    @Test
    public void smallScreensPlayOnTwelvePixelTiles() throws Exception {
        TruckTest phone = new TruckTest();
        phone.start("--resizableDevice", "128", "160");
        phone.choose("New game");
        Depo depo = (Depo) TruckTest.get(phone.game, "depo");
        assertTrue(depo instanceof Depo128);
        assertEquals(12, depo.getCellWidth());
        assertEquals(132, depo.getCurrentWidth());

        phone.drive("U30 N20");
        assertTrue(phone.truck().getMiddleX() > 56);
        assertEquals(0.0, phone.truck().getCollisionValue(), 0);
    }
}
