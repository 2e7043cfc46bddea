import javax.microedition.lcdui.Graphics;

/**
 * The player's plane. stats: [0] animation set, [1] and [2] position in map pixels, [3] state
 * (1 down, 2 flying, 3 firing), [6] frames since the last volley, [9] hit points, [13] lives,
 * [14] selected weapon, [15] score, [16] to [18] the weapons' levels, [19] and [20] its box.
 */
public final class Plane {
    public static final int FULL_HIT_POINTS = 5;
    public static final int WEAPON_CAP = 3;
    /**
     * The Enemy kind that each weapon fires.
     */
    public static int[] weaponKinds = {15, 28, 29};
    public int[] stats = {0, 88, 0, 2, 0, 0, 0, 0, 0, FULL_HIT_POINTS, 0, 0, 0, 3, 0, 0, 1, 1, 1, 14, 14};

    /**
     * keys holds a bit 1 << -code for each held key code -1 to -5. The plane moves 3 pixels a
     * frame within the screen and fires a volley every 4 frames while -5 is held.
     */
    public final void update(int keys) {
        if (this.stats[3] == 1) {
            return;
        }
        int x = this.stats[1] + ((keys & 16) != 0 ? 3 : 0) - ((keys & 8) != 0 ? 3 : 0);
        int y = this.stats[2] + ((keys & 4) != 0 ? 3 : 0) - ((keys & 2) != 0 ? 3 : 0);
        this.stats[1] = Math.max(this.stats[19] / 2, Math.min(176 - this.stats[19] / 2, x));
        this.stats[2] = Math.max(Map.viewY + this.stats[20] / 2, Math.min(Map.viewY + PlaneCanvas.screenHeight - this.stats[20] / 2, y));
        ++this.stats[6];
        if ((keys & 32) == 0) {
            this.stats[3] = 2;
            return;
        }
        this.stats[3] = 3;
        if (this.stats[6] >= 4) {
            this.stats[6] = 0;
            // A weapon at level n fires n shots side by side, 8 pixels apart.
            int count = this.stats[16 + this.stats[14]];
            for (int i = 0; i < count; ++i) {
                PlaneCanvas.spawnObject(this.stats[1] + (2 * i - count + 1) * 4, this.stats[2] - 8, weaponKinds[this.stats[14]], 0, PlaneCanvas.level);
            }
        }
    }

    /**
     * At no hit points a life goes and they refill; with no life left the plane is down.
     */
    public final void takeHit(int damage) {
        this.stats[9] -= damage;
        if (this.stats[9] <= 0) {
            --this.stats[13];
            if (this.stats[13] <= 0) {
                this.stats[3] = 1;
            } else {
                this.stats[9] = FULL_HIT_POINTS;
            }
        }
    }

    public final void upgradeWeapon(int weapon, int amount) {
        this.stats[14] = weapon;
        this.stats[16 + weapon] = Math.min(WEAPON_CAP, this.stats[16 + weapon] + amount);
    }

    public final void applyPowerUp() {
        this.stats[9] = FULL_HIT_POINTS;
    }

    public final void addScore(int points) {
        this.stats[15] += points;
    }

    public final void draw(Graphics g) {
        MapData.drawAnimation(g, this.stats[0], 0, this.stats[1] - Map.viewX, this.stats[2] - Map.viewY, 0);
    }
}
