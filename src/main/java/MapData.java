import javax.microedition.lcdui.Graphics;

/**
 * The game's tables: the map's item offsets, the Enemy templates by kind, their paths, the
 * levels' part explosions and enemy tables, and the animations drawn from Midlet.spriteData.
 */
public final class MapData {
    public static short[] itemTable;

    /**
     * A pair per map section: its level and the byte offset of that level's table in
     * res/mapdata.item.bin, which Map reads at [section * 2 + 1].
     */
    public static int[] itemOffsets = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 14, 1, 14, 1, 14, 1, 14, 1, 14, 1, 14
    };

    /**
     * Rows of dx,dy steps: 0 down, 1 zigzag, 2 turn right, 3 hover, 4 up fast, 5 shot down,
     * 6 drift down, 7-10 debris, 11 side to side.
     */
    public static int[][] movePaths = {
        {0, 2},
        {2, 2, 2, 2, 2, 2, 2, 2, -2, 2, -2, 2, -2, 2, -2, 2},
        {1, 2, 2, 2, 2, 1, 2, 2, 1, 2},
        {0, 0},
        {0, -8},
        {0, 4},
        {0, 1},
        {-2, -2}, {2, -2}, {-2, 2}, {2, 2},
        {1, 0, 1, 0, 1, 0, 1, 0, -1, 0, -1, 0, -1, 0, -1, 0}
    };

    /**
     * Per level, the parts of a dying enemy's explosion: {animation set, dx, dy, start frame}.
     * Level 2 has more than one, so its enemies burst into debris.
     */
    public static int[][][] partLayouts = {
        {{6, 0, 0, 0}},
        {{6, -8, -6, 0}, {6, 8, 4, 3}, {6, -4, 8, 6}}
    };

    /**
     * Per level, {view row, kind, x}: the enemy enters above the screen once the view's top
     * reaches that row. Rows are in the order the view reaches them. Ground units (kind 2) enter
     * low enough that the ground carries them off the screen before the view stops.
     */
    public static int[][][] levelEnemies = {
        {{25, 0, 40}, {24, 0, 136}, {22, 1, 30}, {20, 2, 60}, {18, 0, 88}, {17, 2, 130},
         {16, 1, 120}, {14, 3, 88}, {11, 0, 50}, {11, 0, 126}, {6, 1, 40}, {4, 5, 88}, {2, 1, 100}},
        {{55, 4, 50}, {53, 4, 126}, {50, 1, 88}, {47, 2, 40}, {44, 6, 88}, {40, 0, 60},
         {38, 4, 120}, {35, 3, 88}, {32, 1, 30}, {30, 2, 140}, {27, 5, 88}, {24, 6, 60},
         {20, 4, 100}, {16, 0, 44}, {14, 0, 132}, {10, 3, 88}, {6, 1, 60}, {3, 5, 120}}
    };

    /**
     * Enemy stats by kind: [0] animation set, [7] part explosion (0 none, 1 parts, 2 parts and
     * its own), [8] facing (0 the plane, 1 its path), [9] hit points (0 cannot be shot), [10] a
     * plane shot's damage, [11]x[12] box, [13] contact damage or pickup -1..-7, [14] 1 hides its
     * own dying animation unless [7] is 2, [15] first wave or -1, [21] 1 moves with the map,
     * [22] drop kind or -1, [23] score. Kinds: 0 fighter, 1 swooper, 2 tank, 3 gunship,
     * 4 raider, 5 dart, 6 bomber, 7 enemy shot, 8-14 pickups -1..-7, 15 and 28-29 the plane's
     * weapons, 0x10-0x1B burst debris.
     */
    public static int[][] templateStats = {
        {1, 0, 0, 0, 1, 0, 0, 0, 0, 2, 0, 14, 14, 1, 0, 0, 0, 0, 0, 0, 0, 0, 8, 100},
        {2, 0, 0, 0, 1, 0, 0, 0, 1, 1, 0, 14, 14, 1, 0, 0, 0, 0, 0, 0, 0, 0, 13, 50},
        {3, 0, 0, 0, 1, 0, 0, 1, 0, 3, 0, 14, 14, 0, 0, 0, 0, 0, 0, 0, 0, 1, 11, 150},
        {4, 0, 0, 0, 1, 0, 0, 2, 0, 6, 0, 16, 16, 2, 0, 0, 0, 0, 0, 0, 0, 0, 9, 300},
        {2, 0, 0, 0, 1, 0, 0, 0, 1, 2, 0, 14, 14, 1, 0, 0, 0, 0, 0, 0, 0, 0, 10, 120},
        {1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 14, 14, 1, 0, 0, 0, 0, 0, 0, 0, 0, 12, 80},
        {5, 0, 0, 0, 1, 0, 0, 1, 0, 10, 0, 28, 28, 3, 1, 0, 0, 0, 0, 0, 0, 0, 14, 500},
        {7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 1, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, -1, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, -2, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, -3, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, -4, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, -5, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, -6, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {17, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 14, -7, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 6, 8, 0, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        null, null, null, null, null, null, null, null, null, null, null, null,
        {9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 12, 8, 0, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0},
        {10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 8, 0, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0}
    };

    /**
     * Waves by kind: {path, repeats, repeat count, step}.
     */
    public static int[][][] templateWaves = {
        {{0, 40, 0, 0}, {2, 1, 0, 0}, {0, 120, 0, 0}},
        {{1, 10, 0, 0}, {0, 120, 0, 0}},
        {{11, 100, 0, 0}},
        {{0, 25, 0, 0}, {3, 120, 0, 0}, {0, 120, 0, 0}},
        {{1, 4, 0, 0}, {2, 1, 0, 0}, {0, 120, 0, 0}},
        {{0, 150, 0, 0}},
        {{0, 20, 0, 0}, {3, 150, 0, 0}, {0, 120, 0, 0}},
        {{5, 80, 0, 0}},
        {{6, 300, 0, 0}}, {{6, 300, 0, 0}}, {{6, 300, 0, 0}}, {{6, 300, 0, 0}},
        {{6, 300, 0, 0}}, {{6, 300, 0, 0}}, {{6, 300, 0, 0}},
        {{4, 30, 0, 0}},
        null, null, null, null, null, null, null, null, null, null, null, null,
        {{4, 30, 0, 0}},
        {{4, 30, 0, 0}}
    };

    /**
     * Spawns by kind: {kind, interval, shots left (-1 never runs out), counter}.
     */
    public static int[][][] templateSpawns = {
        {{7, 30, -1, 0}},
        {},
        {{7, 40, -1, 0}},
        {{7, 20, -1, 0}},
        {{7, 35, 3, 0}},
        {},
        {{7, 25, -1, 0}, {7, 40, 6, 0}},
        {}, {}, {}, {}, {}, {}, {}, {}, {},
        null, null, null, null, null, null, null, null, null, null, null, null,
        {}, {}
    };

    static {
        // Kinds 0x10 to 0x1B are the burst debris: a harmless bit in one of three greys, flying
        // off along one of four paths.
        for (int i = 0; i < 12; ++i) {
            templateStats[0x10 + i] = new int[]{18 + i / 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 0, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0};
            templateWaves[0x10 + i] = new int[][]{{7 + i % 4, 12, 0, 0}};
            templateSpawns[0x10 + i] = new int[0][];
        }
    }

    /**
     * Per animation set, its frames; each frame lists its steps as Midlet.spriteData rows. A set
     * of six frames holds the facings 0 to 3, then dying, then hit; a set of one frame shows it
     * in every state.
     */
    public static int[][][] animations = {
        {{6}},
        {{7}, {8}, {9}, {10}, {28, 29, 30, 31}, {27, 10}},
        {{11}, {12}, {13}, {14}, {28, 29, 30, 31}, {27, 14}},
        {{15}, {16}, {17}, {18}, {28, 29, 30, 31}, {27, 18}},
        {{19}, {20}, {21}, {22}, {28, 29, 30, 31}, {27, 22}},
        {{23}, {24}, {25}, {26}, {28, 29, 30, 31}, {27, 26}},
        {{28, 28, 29, 29, 30, 30, 31, 31}},
        {{39}},
        {{40}}, {{41}}, {{42}},
        {{32}}, {{33}}, {{34}}, {{35}}, {{36}}, {{37}}, {{38}},
        {{43}}, {{44}}, {{45}}
    };

    public static int animationFrame(int set, int state, int facing) {
        if (animations[set].length == 1) {
            return 0;
        }
        if (state == 1) {
            return 4;
        }
        if (state == 2) {
            return 5;
        }
        return facing;
    }

    /**
     * Draws step progress of the frame centred on x, y and returns the next step, 0 after the
     * last.
     */
    public static int drawAnimation(Graphics g, int set, int frame, int x, int y, int progress) {
        int[] steps = animations[set][frame];
        int[] sprite = Midlet.spriteData[steps[progress]];
        PlaneCanvas.drawRotatedImage(g, Midlet.images[sprite[0]], sprite[1], sprite[2], sprite[3], sprite[4], x, y, Graphics.HCENTER | Graphics.VCENTER, sprite.length == 6 ? sprite[5] : 0);
        return progress + 1 < steps.length ? progress + 1 : 0;
    }

    /**
     * Boxes are {left, top, right, bottom}; they intersect when they overlap.
     */
    public static boolean intersects(int[] a, int[] b) {
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }
}
