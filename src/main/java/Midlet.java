import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The start: loads the sprite sheet, shows PlaneCanvas full screen and sets its game loop going.
 */
public final class Midlet extends MIDlet {
    /**
     * Rows {image index, x, y, width, height[, rotation]} into images. A sixth value turns the
     * region by that many degrees (0, 90, 180 or 270). Craft art faces up, so facings 0 to 3
     * (right, down, left, up) are drawn turned 90, 180, 270 and 0.
     */
    public static int[][] spriteData = {
        {0, 0, 0, 16, 16}, {0, 16, 0, 16, 16}, {0, 32, 0, 16, 16, 90},      // 0-2 level 1 ground
        {0, 48, 0, 16, 16}, {0, 64, 0, 16, 16}, {0, 80, 0, 16, 16, 180},    // 3-5 level 2 ground
        {0, 0, 16, 16, 16},                                                  // 6 player
        {0, 16, 16, 16, 16, 90}, {0, 16, 16, 16, 16, 180}, {0, 16, 16, 16, 16, 270}, {0, 16, 16, 16, 16}, // 7-10 fighter
        {0, 32, 16, 16, 16, 90}, {0, 32, 16, 16, 16, 180}, {0, 32, 16, 16, 16, 270}, {0, 32, 16, 16, 16}, // 11-14 swooper
        {0, 48, 16, 16, 16, 90}, {0, 48, 16, 16, 16, 180}, {0, 48, 16, 16, 16, 270}, {0, 48, 16, 16, 16}, // 15-18 tank
        {0, 64, 16, 16, 16, 90}, {0, 64, 16, 16, 16, 180}, {0, 64, 16, 16, 16, 270}, {0, 64, 16, 16, 16}, // 19-22 gunship
        {0, 80, 16, 32, 32, 90}, {0, 80, 16, 32, 32, 180}, {0, 80, 16, 32, 32, 270}, {0, 80, 16, 32, 32}, // 23-26 bomber
        {0, 112, 16, 16, 16},                                                // 27 hit flash
        {0, 0, 48, 16, 16}, {0, 16, 48, 16, 16}, {0, 32, 48, 16, 16}, {0, 48, 48, 16, 16}, // 28-31 explosion
        {0, 0, 64, 16, 16}, {0, 16, 64, 16, 16}, {0, 32, 64, 16, 16}, {0, 48, 64, 16, 16}, // 32-38 pickups -1..-7
        {0, 64, 64, 16, 16}, {0, 80, 64, 16, 16}, {0, 96, 64, 16, 16},
        {0, 0, 80, 8, 8},                                                    // 39 enemy shot
        {0, 8, 80, 8, 8}, {0, 16, 80, 8, 8}, {0, 24, 80, 8, 8},              // 40-42 plane shots
        {0, 32, 80, 8, 8}, {0, 40, 80, 8, 8}, {0, 48, 80, 8, 8}              // 43-45 debris
    };
    public static Image[] images = new Image[1];
    private PlaneCanvas canvas;

    protected void startApp() {
        if (this.canvas != null) {
            return;
        }
        try {
            images[0] = Image.createImage("/res/sprites.png");
        } catch (IOException ex) {
            System.out.println("startApp" + ex);
        }
        this.canvas = new PlaneCanvas(this);
        this.canvas.showMenu();
        Display.getDisplay(this).setCurrent(this.canvas);
        new Thread(this.canvas).start();
    }

    protected void pauseApp() {
        PlaneCanvas.music.stop();
    }

    protected void destroyApp(boolean unconditional) {
        PlaneCanvas.music.release(0);
    }

    /**
     * Leaves the MIDlet: the game loop ends, the tune is released and the host is told.
     */
    public final void exit() {
        this.canvas.running = false;
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
