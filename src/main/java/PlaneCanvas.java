import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

/**
 * The full-screen canvas and its game loop: the title menu, the levels and the game-over screen.
 * Sprite positions are map pixels; the screen shows them at x - Map.viewX, y - Map.viewY.
 */
public final class PlaneCanvas extends Canvas implements Runnable {
    public static int screenHeight;
    public static int centerY;
    public static int frameCounter = 0;
    public static int scrollInterval = 2;
    public static int scrollSpeed = 2;
    public static int soundOn = 1;
    public static Plane player;
    /**
     * Every hostile object: enemies, their shots, burst debris and drops. null is a free slot.
     */
    public static Enemy[] sprites = new Enemy[48];
    /**
     * The plane's shots.
     */
    public static Enemy[] shots = new Enemy[24];
    public static int level;
    public static MidiPlayer music = new MidiPlayer();
    /**
     * The id of the tune that showNotify resumes.
     */
    public static int tune = 5;
    private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
    /**
     * 0 title menu, 1 playing, 2 game over.
     */
    public int gameState = 0;
    public int nextEnemy;
    public int gameOverFrames;
    /**
     * A bit 1 << -code for each held key.
     */
    public int keys;
    public boolean running = true;
    public TileCursor menu = new TileCursor(2, 1);
    public Map map;
    private Midlet midlet;

    public PlaneCanvas(Midlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        screenHeight = this.getHeight();
        centerY = screenHeight / 2;
        this.map = new Map();
    }

    public final void showMenu() {
        this.gameState = 0;
        // The emulator closes a tune that has played out, and a closed player cannot be stopped.
        if (MidiPlayer.player != null && MidiPlayer.player.getState() == Player.CLOSED) {
            MidiPlayer.player = null;
        }
        music.release(0);
        tune = 5;
        music.play(tune, -1);
    }

    public final void startGame() {
        player = new Plane();
        this.startLevel(0);
    }

    /**
     * Loads the level with the camera at its bottom and the plane near the screen's bottom.
     */
    public final void startLevel(int newLevel) {
        level = newLevel;
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = null;
        }
        for (int i = 0; i < shots.length; ++i) {
            shots[i] = null;
        }
        music.release(0);
        tune = newLevel;
        music.play(tune, -1);
        this.map.loadLevel("/res/mapdata.map", newLevel, 88, 0);
        Map.offsetY = Map.pixelHeight - centerY;
        // draw sets viewY every frame; until the level's first draw it must not keep the last
        // level's 0.
        Map.viewY = Map.offsetY - centerY;
        this.map.needsRedraw = true;
        this.nextEnemy = 0;
        player.stats[1] = 88;
        player.stats[2] = Map.viewY + screenHeight - 24;
        this.gameState = 1;
    }

    public final void gameOver() {
        this.gameState = 2;
        this.gameOverFrames = 75;
        music.release(0);
        tune = 6;
        music.playFromStart(tune, 1);
    }

    /**
     * One game frame: the camera scrolls, the table's enemies enter, everything moves, and the
     * level or the game ends.
     */
    public final void step() {
        if (this.gameState == 2 && --this.gameOverFrames <= 0) {
            this.showMenu();
        }
        if (this.gameState != 1) {
            return;
        }
        ++frameCounter;
        if (Map.viewY != 0 && frameCounter % scrollInterval == 0) {
            Map.offsetY -= scrollSpeed;
            player.stats[2] -= scrollSpeed;
        }
        int[][] table = MapData.levelEnemies[level];
        while (this.nextEnemy < table.length && Map.viewY <= table[this.nextEnemy][0] * Map.tileHeight) {
            spawnObject(table[this.nextEnemy][2], Map.viewY - 16, table[this.nextEnemy][1], 1, level);
            ++this.nextEnemy;
        }
        player.update(this.keys);
        for (int i = 0; i < shots.length; ++i) {
            if (shots[i] != null && (shots[i].update(1) == 1 || hitSprite(shots[i]))) {
                shots[i] = null;
            }
        }
        boolean hostile = false;
        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i] == null) continue;
            if (sprites[i].update(1) == 1 || sprites[i].stats[2] - Map.viewY > screenHeight + 32) {
                sprites[i] = null;
            } else {
                hostile = true;
            }
        }
        if (player.stats[3] == 1) {
            this.gameOver();
        } else if (Map.viewY == 0 && !hostile) {
            if (level + 1 < MapData.levelEnemies.length) {
                this.startLevel(level + 1);
            } else {
                this.gameOver();
            }
        }
    }

    /**
     * A plane's shot that touches a sprite with hit points hurts it by the shot's damage and is
     * spent.
     */
    public static boolean hitSprite(Enemy shot) {
        int[] shotBox = box(shot.stats);
        for (int i = 0; i < sprites.length; ++i) {
            Enemy target = sprites[i];
            if (target != null && target.stats[3] != 1 && target.stats[9] > 0 && MapData.intersects(shotBox, box(target.stats))) {
                target.takeDamage(shot.stats[10]);
                return true;
            }
        }
        return false;
    }

    private static int[] box(int[] stats) {
        return new int[]{stats[1] - stats[11] / 2, stats[2] - stats[12] / 2, stats[1] + stats[11] / 2, stats[2] + stats[12] / 2};
    }

    /**
     * A new Enemy from template kind at x, y: side 1 into a free slot of sprites, side 0 into the
     * plane's shots. With no free slot nothing is made.
     */
    public static void spawnObject(int x, int y, int kind, int side, int level) {
        Enemy[] list = side == 1 ? sprites : shots;
        for (int i = 0; i < list.length; ++i) {
            if (list[i] == null) {
                list[i] = createEnemy(kind, x, y, level);
                return;
            }
        }
    }

    public static void spawnSprite(int kind, int slot, int x, int y) {
        sprites[slot] = createEnemy(kind, x, y, level);
    }

    private static Enemy createEnemy(int kind, int x, int y, int level) {
        Enemy enemy = new Enemy();
        enemy.init(MapData.templateStats[kind], MapData.templateWaves[kind], MapData.templateSpawns[kind], level);
        enemy.level = level;
        enemy.setPosition(x, y);
        return enemy;
    }

    /**
     * Degrees from the first point to the second, 0 to the right and 90 down the screen. The
     * arctangent is approximated linearly within each 45 degrees.
     */
    public static int angleBetween(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        if (ax == 0 && ay == 0) {
            return 0;
        }
        int angle = ax >= ay ? 45 * ay / ax : 90 - 45 * ax / ay;
        if (dx < 0) {
            angle = 180 - angle;
        }
        if (dy < 0) {
            angle = 360 - angle;
        }
        return angle % 360;
    }

    /**
     * The facing for an angle: 0 right, 1 down, 2 left, 3 up.
     */
    public static int angleToFrame(int angle) {
        return (angle + 45) / 90 % 4;
    }

    /**
     * Draws the region turned by rotation degrees (0, 90, 180 or 270).
     */
    public static void drawRotatedImage(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY, int anchor, int rotation) {
        g.drawRegion(image, srcX, srcY, width, height, TRANSFORMS[rotation / 90 % 4], destX, destY, anchor);
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, screenHeight);
        if (this.gameState == 1) {
            this.map.draw(g, Map.offsetX, Map.offsetY, Midlet.images, 0);
            for (int i = 0; i < sprites.length; ++i) {
                if (sprites[i] != null) {
                    sprites[i].draw(g, sprites[i].stats[1] - Map.viewX, sprites[i].stats[2] - Map.viewY);
                }
            }
            for (int i = 0; i < shots.length; ++i) {
                if (shots[i] != null) {
                    shots[i].draw(g, shots[i].stats[1] - Map.viewX, shots[i].stats[2] - Map.viewY);
                }
            }
            player.draw(g);
            g.setColor(0xFFFFFF);
            g.drawString("SCORE " + player.stats[15], 2, 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("LIVES " + player.stats[13] + " HP " + player.stats[9], 174, 2, Graphics.TOP | Graphics.RIGHT);
        } else if (this.gameState == 2) {
            g.setColor(0xFFFFFF);
            g.drawString("GAME OVER", 88, centerY - 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString("SCORE " + player.stats[15], 88, centerY + 4, Graphics.TOP | Graphics.HCENTER);
        } else {
            String[] items = {"Start", soundOn == 1 ? "Sound on" : "Sound off"};
            for (int i = 0; i < items.length; ++i) {
                int y = centerY - 20 + i * 24;
                if (i == this.menu.index()) {
                    g.setColor(0xF0B828);
                    g.fillRect(40, y - 2, 96, 20);
                }
                g.setColor(i == this.menu.index() ? 0 : 0xFFFFFF);
                g.drawString(items[i], 88, y, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * In the menu the raw codes go to TileCursor: choosing runs the item, cancel leaves the
     * MIDlet. In the game they are held keys.
     */
    protected void keyPressed(int key) {
        if (this.gameState != 0) {
            this.keys |= 1 << -key;
            return;
        }
        int choice = this.menu.move(key);
        if (choice == -1) {
            this.midlet.exit();
        } else if (choice == 1) {
            this.choose(this.menu.index());
        }
    }

    protected void keyReleased(int key) {
        this.keys &= ~(1 << -key);
    }

    /**
     * Item 0 starts the game; item 1 turns the sound off (releasing the tune first) or on
     * (playing the title tune).
     */
    public final void choose(int item) {
        if (item == 0) {
            this.startGame();
        } else if (soundOn == 1) {
            music.release(0);
            soundOn = 0;
        } else {
            soundOn = 1;
            music.play(tune, -1);
        }
    }

    /**
     * Stops the tune while it plays: on leaving, destroyApp has already released it.
     */
    protected void hideNotify() {
        if (MidiPlayer.player != null && MidiPlayer.player.getState() == Player.STARTED) {
            music.stop();
        }
    }

    protected void showNotify() {
        music.play(tune, -1);
    }

    public void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            this.step();
            this.repaint();
            this.serviceRepaints();
            long wait = 40 - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }
}
