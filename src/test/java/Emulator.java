import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator, which also sets up the device that Image and Canvas
 * need in the other tests.
 */
final class Emulator {
    private static boolean started = false;

    static synchronized void start() throws Exception {
        if (!started) {
            Headless.main(new String[]{"Midlet"});
            started = true;
        }
    }

    private static Image screen;

    /**
     * A canvas of this test's own classes, with the sprite sheet loaded and the sound on.
     */
    static PlaneCanvas canvas() throws Exception {
        start();
        Midlet.images[0] = Image.createImage("/res/sprites.png");
        PlaneCanvas.soundOn = 1;
        PlaneCanvas canvas = new PlaneCanvas(null);
        screen = Image.createImage(176, PlaneCanvas.screenHeight);
        return canvas;
    }

    /**
     * One turn of the game loop: a step, then a paint, which moves the view.
     */
    static void frame(PlaneCanvas canvas) {
        canvas.step();
        canvas.paint(screen.getGraphics());
    }
}
