/*
 * Checks the real MIDlet's title menu and its exit through key codes sent to the emulator's
 * display. Tests run in name order, so startShowsTheMenu sees the menu before
 * theMenuWrapsAndCancelLeaves ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The MIDlet as MicroEmulator starts it, with its own class loader: its classes are reached by
 * reflection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {
    private static DisplayAccess display;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Polls up to 50 times, 100 ms apart, for startApp to make the canvas current.
        for (int i = 0; i < 50 && display.getCurrent() == null; ++i) {
            Thread.sleep(100);
        }
    }

    private static Object menuIndex(Displayable canvas) throws Exception {
        Object menu = canvas.getClass().getField("menu").get(canvas);
        // index() comes back boxed as a Byte, so the tests compare with (byte) values.
        return menu.getClass().getMethod("index").invoke(menu);
    }

    /**
     * Keys reach the canvas through the emulator's event thread: waits until the menu has moved.
     */
    private static void press(int key, Displayable canvas, Object expected) throws Exception {
        display.keyPressed(key);
        for (int i = 0; i < 50 && !expected.equals(menuIndex(canvas)); ++i) {
            Thread.sleep(100);
        }
        assertEquals(expected, menuIndex(canvas));
    }

    @Test
    public void startShowsTheMenu() throws Exception {
        Displayable canvas = display.getCurrent();
        // The class is checked by name, since the test's own PlaneCanvas class would not match the
        // emulator's.
        assertEquals("PlaneCanvas", canvas.getClass().getName());
        assertEquals(0, canvas.getClass().getField("gameState").getInt(canvas));
        assertEquals((byte) 0, menuIndex(canvas));
    }

    @Test
    public void theMenuWrapsAndCancelLeaves() throws Exception {
        Displayable canvas = display.getCurrent();
        // With two items, -2 steps from 0 to 1 and wraps back to 0, and -1 steps back around to 1.
        press(-2, canvas, (byte) 1);
        press(-2, canvas, (byte) 0);
        press(-1, canvas, (byte) 1);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // The cancel code makes the menu call exit: the loop flag clears and the emulator drops
        // the MIDlet's context.
        display.keyPressed(-7);
        for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(midlet) != null; ++i) {
            Thread.sleep(100);
        }
        assertEquals(false, canvas.getClass().getField("running").getBoolean(canvas));
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
