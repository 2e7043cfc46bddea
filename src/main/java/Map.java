/*
 * Loads a level's tile grid from resource files and draws the visible window of it through two
 * off-screen images. The constructor reads the section-size header, loadLevel reads the item table
 * and the six sections of tiles, and draw needs all three in place. draw clamps the requested
 * centre so the 176-pixel-wide view stays inside the map and then sets viewX and viewY. It either
 * redraws every visible tile or, through drawScrolledTiles, redraws only the edge bands and shifts
 * the previous frame's copy by the camera movement. Most state sits in static fields, which Enemy
 * reads directly: viewY, offsetY and pixelHeight.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Map
implements Entity {
    /**
     * Indexed [row][column]; 0 draws nothing, and a positive value is a 1-based index into the
     * pairs of MapData.itemTable.
     */
    public static byte[][] tiles;
    public static int mapColumns;
    public static int mapRows;
    /**
     * The drawing code multiplies by 16 with a shift of 4 rather than reading these fields, so the
     * two must stay in step.
     */
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    /**
     * Tiles needed to span 176 pixels, rounded up.
     */
    public int viewColumns;
    public int viewRows;
    public static int pixelWidth;
    public static int pixelHeight;
    /**
     * One more than the view counts, to cover the partly shown tile when the view is not aligned
     * to a tile.
     */
    public static int visibleColumns;
    public static int visibleRows;
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * The view origin of the last draw; drawScrolledTiles subtracts it to find how far the view
     * moved.
     */
    public static int cameraX = 0;
    public static int cameraY = 0;
    /**
     * Pairs of (columns, rows) per section, read by readLevelHeader.
     */
    public byte[] sectionSizes = null;
    public static int viewX;
    public static int viewY;
    /**
     * Tiles are drawn into groundImage and copied to groundBuffer, which keeps the last frame for
     * the next shift.
     */
    private Image groundImage;
    private Image groundBuffer;
    /**
     * True only until the first draw; after that, draw redraws incrementally.
     */
    public boolean needsRedraw = true;
    public Graphics groundImageGraphics;
    public Graphics groundBufferGraphics;

    /**
     * Uses entry section*2+1 of itemOffsets as a byte skip into the item file, then reads a short
     * count and that many shorts. itemTable is cleared first, so a failure before the array exists
     * leaves it null.
     */
    public final void loadItemTable(int section) {
        MapData.itemTable = null;
        InputStream inputStream = "".getClass().getResourceAsStream("/res/mapdata.item.bin");
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        int count = 0;
        try {
            // Entry 2s+1 of itemOffsets for section s: loadLevel passes level*6, so level 1 reads
            // entry 13.
            dataInputStream.skip(MapData.itemOffsets[(section << 1) + 1]);
            count = dataInputStream.readShort();
            MapData.itemTable = new short[count];
            for (int i = 0; i < count; ++i) {
                MapData.itemTable[i] = dataInputStream.readShort();
            }
            inputStream.close();
        } catch (IOException ex) {
            return;
        }
    }

    public Map() {
        this.readLevelHeader("/res/mapdata.map");
        // 176 is the view width in pixels used throughout this class. 176/16 gives exactly 11
        // columns and 12 visible; a 200-pixel screen height gives 12 rows with 8 left over, so 13
        // rows and 14 visible.
        this.viewColumns = 176 / Map.tileWidth;
        this.viewRows = PlaneCanvas.screenHeight / Map.tileHeight;
        if (176 % Map.tileWidth != 0) {
            ++this.viewColumns;
        }
        if (PlaneCanvas.screenHeight % Map.tileHeight != 0) {
            ++this.viewRows;
        }
        visibleColumns = this.viewColumns + 1;
        visibleRows = this.viewRows + 1;
    }

    /**
     * Level n uses the six sections from n*6. The width comes from the first of them, and the
     * height is the sum of their row counts.
     */
    public final void loadLevel(String mapDataPath, int level, int x, int y) {
        int levelOffset = level * 6;
        this.loadItemTable(levelOffset);
        this.createBuffers();
        Map.offsetX = x;
        Map.offsetY = y;
        InputStream inputStream = mapDataPath.getClass().getResourceAsStream(mapDataPath);
        Map.mapColumns = this.sectionSizes[2 * levelOffset];
        Map.mapRows = this.sectionSizes[2 * levelOffset + 1] + this.sectionSizes[2 * (levelOffset + 1) + 1] + this.sectionSizes[2 * (levelOffset + 2) + 1] + this.sectionSizes[2 * (levelOffset + 3) + 1] + this.sectionSizes[2 * (levelOffset + 4) + 1] + this.sectionSizes[2 * (levelOffset + 5) + 1];
        Map.pixelWidth = mapColumns * Map.tileWidth;
        Map.pixelHeight = mapRows * Map.tileHeight;
        tiles = new byte[mapRows][mapColumns];
        int offset = 0;
        // Sums columns times rows over all sections before this level's first.
        for (int i = 1; i <= levelOffset; ++i) {
            offset += this.sectionSizes[2 * (i - 1)] * this.sectionSizes[2 * (i - 1) + 1];
        }
        // Each section's data is twice its cell count, as the reading loop shows, followed by the
        // header: a count byte plus the size pairs. Level 0 therefore skips only the 1 +
        // sectionSizes.length header bytes.
        offset = offset * 2 + (1 + this.sectionSizes.length);
        try {
            inputStream.skip(offset);
        } catch (IOException ex) {
            System.out.println("loadMap-1" + ex);
        }
        // each of the six sections holds up to 64 rows of ground tiles followed by as many rows that are skipped
        for (int section = 0; section < 6; ++section) {
            int firstRow = section * 64;
            int i = firstRow;
            while (true) {
                // Stops at the bottom of the map when a section's block would run past it.
                if (i >= Map.tiles.length) break;
                for (int j = 0; j < Map.tiles[0].length; ++j) {
                    try {
                        Map.tiles[i][j] = (byte) inputStream.read();
                    } catch (Exception ex) {
                        System.out.println("loadMap1+m_ground" + ex);
                    }
                }
                System.out.println("");
                // A section's block never exceeds 64 rows.
                if (i == firstRow + 63) {
                    break;
                }
                ++i;
            }
            int skipRow = firstRow;
            while (true) {
                if (skipRow < Map.tiles.length) {
                    for (int j = 0; j < Map.tiles[0].length; ++j) {
                        try {
                            inputStream.read();
                        } catch (IOException ex) {
                        }
                    }
                    if (skipRow != firstRow + 63) {
                        ++skipRow;
                        continue;
                    }
                }
                break;
            }
        }
        try {
            inputStream.close();
        } catch (IOException ex) {
            System.out.println("loadMap-3" + ex);
        }
    }

    /**
     * The first byte gives the section count n, followed by n pairs of bytes; the values are
     * signed bytes.
     */
    public final void readLevelHeader(String headerPath) {
        InputStream inputStream = headerPath.getClass().getResourceAsStream(headerPath);
        try {
            byte sectionCount = (byte) inputStream.read();
            this.sectionSizes = new byte[sectionCount * 2];
            for (int index = 0; index < sectionCount; ++index) {
                this.sectionSizes[2 * index] = (byte)inputStream.read();
                this.sectionSizes[2 * index + 1] = (byte)inputStream.read();
            }
        }
        catch (IOException ioException) {
            System.out.println("readMap-1" + ioException);
        }
        try {
            inputStream.close();
        }
        catch (IOException ioException) {
            System.out.println("readMap-2" + ioException);
        }
    }

    /**
     * camX and camY give the point to centre on. x is clamped to [88, pixelWidth-88] and y to
     * [centerY, pixelHeight-centerY], and maps 88 pixels or less in size are centred. With camX
     * 50, x becomes 88, so viewX is 0.
     */
    public final void draw(Graphics graphics, int camX, int camY, Image[] sprites, int unused) {
        if (sprites == null) {
            return;
        }
        int y = camY;
        if (y < PlaneCanvas.centerY) {
            y = PlaneCanvas.centerY;
        }
        if (y > Map.pixelHeight - PlaneCanvas.centerY) {
            y = Map.pixelHeight - PlaneCanvas.centerY;
        }
        int x = camX;
        if (x < 88) {
            x = 88;
        }
        if (x > Map.pixelWidth - 88) {
            x = Map.pixelWidth - 88;
        }
        if (Map.pixelWidth <= 88) {
            x = Map.pixelWidth >>> 1;
        }
        if (Map.pixelHeight <= 88) {
            y = Map.pixelHeight >>> 1;
        }
        // viewY holds the view's top pixel row and viewX its left pixel column. Example: viewY 40
        // gives startRow 2, drawn 8 pixels up.
        Map.viewY = y - PlaneCanvas.centerY;
        Map.viewX = x - 88;
        int startRow = Map.viewY / Map.tileHeight;
        int startCol = Map.viewX / Map.tileWidth;
        int offsetY = Map.viewY % Map.tileHeight;
        int offsetX = Map.viewX % Map.tileWidth;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 88, PlaneCanvas.centerY);
        // The full redraw draws every visible tile into groundImage, copies it to groundBuffer and
        // puts that on screen.
        if (this.needsRedraw) {
            for (int row = startRow; row < startRow + Map.visibleRows && row < Map.mapRows; ++row) {
                for (int col = startCol; col < startCol + Map.visibleColumns && col < Map.mapColumns; ++col) {
                    // Shifting by 4 multiplies by the tile size of 16; subtracting offsetX moves
                    // the partly visible tiles up or left.
                    int destX = (col - startCol << 4) - offsetX;
                    int destY = (row - startRow << 4) - offsetY;
                    if (Map.tiles[row][col] > 0) {
                        byte tileId = Map.tiles[row][col];
                        // Tile id t uses the first value of pair t-1: tile 3 reads itemTable[4].
                        // That value selects a spriteData row: [0] image index, [1] and [2] source
                        // position, and an optional [5] rotation.
                        int spriteId = MapData.itemTable[tileId - 1 << 1];
                        int rotation = Midlet.spriteData[spriteId].length == 6 ? Midlet.spriteData[spriteId][5] : 0;
                        PlaneCanvas.drawRotatedImage(this.groundImageGraphics, 
                                sprites[Midlet.spriteData[spriteId][0]], 
                                Midlet.spriteData[spriteId][1], 
                                Midlet.spriteData[spriteId][2], 
                                16, 16, destX, destY, 0, rotation);
                    }
                }
            }
            this.needsRedraw = false;
            // groundBuffer keeps this frame for the shift done by the next drawScrolledTiles.
            this.groundBufferGraphics.drawImage(this.groundImage, 0, 0, 0);
            graphics.drawImage(this.groundBuffer, 0, 0, 0);
        } else {
            this.drawScrolledTiles(Map.viewX, Map.viewY, startCol, startRow, offsetX, offsetY, sprites);
            this.groundBufferGraphics.drawImage(this.groundImage, 0, 0, 0);
            graphics.drawImage(this.groundBuffer, 0, 0, 0);
        }
        // Stored after drawing, so the next frame's delta is measured from this view.
        this.setCamera(Map.viewX, Map.viewY);
    }

    public final void setCamera(int x, int y) {
        Map.cameraX = x;
        Map.cameraY = y;
    }

    /**
     * Both images are the full view size, and loadLevel creates them before any draw.
     */
    public final void createBuffers() {
        this.groundImage = Image.createImage(176, PlaneCanvas.screenHeight);
        this.groundImageGraphics = this.groundImage.getGraphics();
        this.groundBuffer = Image.createImage(176, PlaneCanvas.screenHeight);
        this.groundBufferGraphics = this.groundBuffer.getGraphics();
    }

    /**
     * Moving right redraws columns from startCol+10 on, moving left those before
     * visibleColumns-10; moving down redraws rows from startRow+12, moving up those before
     * visibleRows-12. The last frame is then drawn over them shifted by the negative delta, so
     * only the strip it no longer covers shows the fresh tiles. With deltaY 2 the old image lands
     * at y -2, leaving the bottom 2 pixel rows new. With no movement it is simply copied back at
     * 0,0.
     */
    public final void drawScrolledTiles(int camX, int camY, int startColOffset, int startRowOffset, int subTileOffsetX, int subTileOffsetY, Image[] sprites) {
        int deltaX = camX - cameraX;
        int deltaY = camY - cameraY;
        this.groundImageGraphics.setColor(0);
        this.groundImageGraphics.setClip(0, 0, 176, PlaneCanvas.screenHeight);
        if (deltaX != 0 || deltaY != 0) {
            if (deltaX > 0) {
                for (int row = startRowOffset; row < startRowOffset + Map.visibleRows && row < Map.mapRows; ++row) {
                    for (int col = startColOffset + 10; col < startColOffset + Map.visibleColumns && col < Map.mapColumns; ++col) {
                        int destX = (col - startColOffset << 4) - subTileOffsetX;
                        int destYTile = (row - startRowOffset << 4) - subTileOffsetY;
                        if (Map.tiles[row][col] > 0) {
                            byte tileId = Map.tiles[row][col];
                            int spriteId = MapData.itemTable[tileId - 1 << 1];
                            int rotation = Midlet.spriteData[spriteId].length == 6 ? Midlet.spriteData[spriteId][5] : 0;
                            PlaneCanvas.drawRotatedImage(this.groundImageGraphics, 
                                    sprites[Midlet.spriteData[spriteId][0]], 
                                    Midlet.spriteData[spriteId][1], 
                                    Midlet.spriteData[spriteId][2], 
                                    16, 16, destX, destYTile, 0, rotation);
                        }
                    }
                }
            } else if (deltaX < 0) {
                for (int row = startRowOffset; row < startRowOffset + Map.visibleRows && row < Map.mapRows; ++row) {
                    for (int col = startColOffset; col < startColOffset + Map.visibleColumns - 10 && col < Map.mapColumns; ++col) {
                        int destX = (col - startColOffset << 4) - subTileOffsetX;
                        int destYTile = (row - startRowOffset << 4) - subTileOffsetY;
                        if (Map.tiles[row][col] > 0) {
                            byte tileId = Map.tiles[row][col];
                            int spriteId = MapData.itemTable[tileId - 1 << 1];
                            int rotation = Midlet.spriteData[spriteId].length == 6 ? Midlet.spriteData[spriteId][5] : 0;
                            PlaneCanvas.drawRotatedImage(this.groundImageGraphics, 
                                    sprites[Midlet.spriteData[spriteId][0]], 
                                    Midlet.spriteData[spriteId][1], 
                                    Midlet.spriteData[spriteId][2], 
                                    16, 16, destX, destYTile, 0, rotation);
                        }
                    }
                }
            }
            if (deltaY > 0) {
                for (int row = startRowOffset + 12; row < startRowOffset + Map.visibleRows && row < Map.mapRows; ++row) {
                    for (int col = startColOffset; col < startColOffset + Map.visibleColumns && col < Map.mapColumns; ++col) {
                        int destX = (col - startColOffset << 4) - subTileOffsetX;
                        int destYTile = (row - startRowOffset << 4) - subTileOffsetY;
                        if (Map.tiles[row][col] > 0) {
                            byte tileId = Map.tiles[row][col];
                            int spriteId = MapData.itemTable[tileId - 1 << 1];
                            int rotation = Midlet.spriteData[spriteId].length == 6 ? Midlet.spriteData[spriteId][5] : 0;
                            PlaneCanvas.drawRotatedImage(this.groundImageGraphics, 
                                    sprites[Midlet.spriteData[spriteId][0]], 
                                    Midlet.spriteData[spriteId][1], 
                                    Midlet.spriteData[spriteId][2], 
                                    16, 16, destX, destYTile, 0, rotation);
                        }
                    }
                }
            } else if (deltaY < 0) {
                for (int row = startRowOffset; row < startRowOffset + Map.visibleRows - 12 && row < Map.mapRows; ++row) {
                    for (int col = startColOffset; col < startColOffset + Map.visibleColumns && col < Map.mapColumns; ++col) {
                        int destX = (col - startColOffset << 4) - subTileOffsetX;
                        int destYTile = (row - startRowOffset << 4) - subTileOffsetY;
                        if (Map.tiles[row][col] > 0) {
                            byte tileId = Map.tiles[row][col];
                            int spriteId = MapData.itemTable[tileId - 1 << 1];
                            int rotation = Midlet.spriteData[spriteId].length == 6 ? Midlet.spriteData[spriteId][5] : 0;
                            PlaneCanvas.drawRotatedImage(this.groundImageGraphics, 
                                    sprites[Midlet.spriteData[spriteId][0]], 
                                    Midlet.spriteData[spriteId][1], 
                                    Midlet.spriteData[spriteId][2], 
                                    16, 16, destX, destYTile, 0, rotation);
                        }
                    }
                }
            }
        }
        this.groundImageGraphics.setClip(0, 0, 176, PlaneCanvas.screenHeight);
        this.groundImageGraphics.drawImage(this.groundBuffer, -deltaX, -deltaY, 0);
    }
}
