/*
 * Checks that level 1 loads from the resource files and that a map drawn after scrolling matches
 * one redrawn in full.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MapTest {
    /**
     * Reads every pixel row by row, using the image's width as the scan length.
     */
    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void levelTwoLoadsFromTheFiles() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.map.loadLevel("/res/mapdata.map", 1, 88, 0);
        // Eleven 16-pixel columns fill the 176-pixel screen; 70 rows give a pixel height of 1120.
        assertEquals(11, Map.mapColumns);
        assertEquals(70, Map.mapRows);
        assertEquals(70 * 16, Map.pixelHeight);
        assertArrayEquals(new short[]{3, 0, 4, 0, 5, 0}, MapData.itemTable);
        for (int row = 0; row < Map.mapRows; ++row) {
            assertEquals(3, Map.tiles[row][5]);
            for (int col = 0; col < Map.mapColumns; ++col) {
                assertEquals(true, Map.tiles[row][col] >= 1 && Map.tiles[row][col] <= 3);
            }
        }
    }

    @Test
    public void aFrameDrawnAfterAScrollEqualsAFullRedraw() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.startGame();
        // Forty-one frames let the camera scroll before both draws.
        for (int i = 0; i < 41; ++i) {
            Emulator.frame(canvas);
        }
        Image scrolled = Image.createImage(176, PlaneCanvas.screenHeight);
        canvas.map.draw(scrolled.getGraphics(), Map.offsetX, Map.offsetY, Midlet.images, 0);
        Image full = Image.createImage(176, PlaneCanvas.screenHeight);
        // needsRedraw forces the second draw of the same offsets to redraw in full, so the two
        // images must match pixel for pixel.
        canvas.map.needsRedraw = true;
        canvas.map.draw(full.getGraphics(), Map.offsetX, Map.offsetY, Midlet.images, 0);
        assertArrayEquals(pixels(full), pixels(scrolled));
    }
}
