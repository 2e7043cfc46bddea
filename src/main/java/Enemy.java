/*
 * Runs one enemy per frame, keeping its whole state in the stats array, with stats[3] as its
 * state. update drifts it with the scroll and then dispatches on that state to tick, attack,
 * finish, resetFrame or idle. It returns 1 when the enemy's path runs out or its dying sequence
 * completes. tick moves it along the MapData.movePaths entries listed in waves, turns it and
 * resolves contact with PlaneCanvas.player, either by trading damage or by applying a pickup
 * effect. attack counts frames for each spawns row and creates objects through
 * PlaneCanvas.spawnObject, and draw shows the main animation or, in state 1, the part animations
 * copied from MapData.partLayouts. init must run before update or draw, because it allocates
 * stats, waves, spawns and parts.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Enemy
implements Entity {
    /**
     * Indices used here: 1 and 2 position, 3 state, 4 facing frame, 5 animation counter returned
     * by MapData.drawAnimation, 6 frames since the last setState, 9 health, 11 and 12 hit-box
     * size, 13 contact value (positive is damage, negative a pickup kind), 15 current waves row or
     * -1, 22 item to drop or -1, 23 score; 0, 7, 8, 14 and 21 select drawing, facing and scrolling
     * behaviour.
     */
    public int[] stats;
    /**
     * Static, so one generator is shared by every Enemy.
     */
    public static Random random = new Random();
    /**
     * Reset to 0 at the start of each update; tick or finish may set it to 1, and update returns
     * it.
     */
    private int finished = 0;
    /**
     * Each row: [0] movePaths index, [1] times to run that path, [2] runs done so far, [3] step
     * within the path.
     */
    private int[][] waves;
    /**
     * Each row: [0] object kind for spawnObject, [1] firing interval in frames, [2] shots left,
     * [3] frames counted since the last shot.
     */
    private int[][] spawns;
    /**
     * Each row: [0] animation id, [1] and [2] offset from the draw position, [3] value of stats[6]
     * at which the part starts, [4] its animation counter, set to -1 once done.
     */
    private int[][] parts;
    private boolean burstSpawned = false;
    /**
     * Passed on to PlaneCanvas.spawnObject for every object this enemy creates.
     */
    public int level;

    /**
     * Copies every source array, because this enemy advances counters inside waves, spawns and
     * parts; sharing the caller's arrays would carry that progress over to other enemies built
     * from the same data.
     */
    public final void init(int[] sourceStats, int[][] sourceWaves, int[][] sourceSpawns, int level) {
        this.stats = new int[sourceStats.length];
        for (int i = 0; i < sourceStats.length; ++i) {
            this.stats[i] = sourceStats[i];
        }
        this.waves = new int[sourceWaves.length][];
        for (int i = 0; i < sourceWaves.length; ++i) {
            this.waves[i] = new int[sourceWaves[i].length];
            for (int j = 0; j < sourceWaves[0].length; ++j) {
                this.waves[i][j] = sourceWaves[i][j];
            }
        }
        this.spawns = new int[sourceSpawns.length][];
        for (int i = 0; i < sourceSpawns.length; ++i) {
            this.spawns[i] = new int[sourceSpawns[i].length];
            for (int j = 0; j < sourceSpawns[0].length; ++j) {
                this.spawns[i][j] = sourceSpawns[i][j];
            }
        }
        // One row per part layout of the level, each row one element wider than the first layout
        // row.
        this.parts = new int[MapData.partLayouts[level].length][MapData.partLayouts[level][0].length + 1];
        for (int i = 0; i < MapData.partLayouts[level].length; ++i) {
            for (int j = 0; j < MapData.partLayouts[level][i].length; ++j) {
                this.parts[i][j] = MapData.partLayouts[level][i][j];
            }
        }
    }

    /**
     * stats[6] is incremented here before any state handler runs, so the first frame after
     * setState sees 1, not 0.
     */
    public final int update(int deltaTime) {
        this.finished = 0;
        ++this.stats[6];
        // Unless stats[21] is set or the enemy is dying, it drifts up by scrollSpeed every
        // scrollInterval frames while Map.viewY is nonzero and Map.offsetY is below pixelHeight -
        // centerY.
        if (this.stats[21] == 0 && this.stats[3] != 1 && Map.viewY != 0 && Map.offsetY < Map.pixelHeight - PlaneCanvas.centerY && PlaneCanvas.frameCounter % PlaneCanvas.scrollInterval == 0) {
            this.setPosition(this.stats[1], this.stats[2] - PlaneCanvas.scrollSpeed);
        }
        switch (this.stats[3]) {
            case 0: {
                this.tick();
                this.attack(this.stats[1], this.stats[2]);
                break;
            }
            case 1: {
                this.finish();
                break;
            }
            // Same as state 0, but resetFrame returns to state 0 once the animation counter
            // stats[5] wraps to 0.
            case 2: {
                this.tick();
                this.attack(this.stats[1], this.stats[2]);
                this.resetFrame();
                break;
            }
            // Entered after a shot; the enemy keeps moving but does not fire until idle sees
            // stats[5] reach 0.
            case 3: {
                this.tick();
                this.idle();
                break;
            }
        }
        return this.finished;
    }

    /**
     * In state 1 with stats[7] equal to 0, only the colour for the pickup kind in stats[13] is set
     * and drawParts is skipped; other state-1 enemies draw their parts.
     */
    public final void draw(Graphics graphics, int x, int y) {
        int frame;
        if (this.stats[3] == 1) {
            // The main animation is drawn during state 1 only when stats[14] is 0 or stats[7] is
            // 2.
            if (this.stats[14] == 0 || this.stats[7] == 2) {
                frame = MapData.animationFrame(this.stats[0], this.stats[3], this.stats[4]);
                this.stats[5] = MapData.drawAnimation(graphics, this.stats[0], frame, x, y, this.stats[5]);
            }
            if (this.stats[7] == 0) {
                switch (this.stats[13]) {
                    case -1: {
                        graphics.setColor(0xFF0000);
                        return;
                    }
                    case -2: 
                    case -5: {
                        graphics.setColor(0xF0B828);
                        return;
                    }
                    case -3: 
                    case -6: {
                        graphics.setColor(255);
                        return;
                    }
                    case -4: {
                        graphics.setColor(0xFF0000);
                        return;
                    }
                    case -7: {
                        graphics.setColor(255);
                        return;
                    }
                }
                return;
            }
            this.drawParts(graphics, x, y);
        } else {
            frame = MapData.animationFrame(this.stats[0], this.stats[3], this.stats[4]);
            this.stats[5] = MapData.drawAnimation(graphics, this.stats[0], frame, x, y, this.stats[5]);
        }
    }

    /**
     * Does nothing once stats[15] is -1. Otherwise it takes one step of the current waves row and
     * then checks contact with the player.
     */
    public final void tick() {
        if (this.stats[15] != -1) {
            int x = this.stats[1];
            int y = this.stats[2];
            // A movePaths row holds flat x,y delta pairs, so step s reads elements 2s and 2s+1;
            // step 3 reads [6] and [7].
            this.setPosition(this.stats[1] + MapData.movePaths[this.waves[this.stats[15]][0]][this.waves[this.stats[15]][3] * 2], this.stats[2] + MapData.movePaths[this.waves[this.stats[15]][0]][this.waves[this.stats[15]][3] * 2 + 1]);
            // With stats[8] equal to 0 the enemy faces the player; otherwise it faces its own
            // direction of travel, from the old to the new position.
            int angle = this.stats[8] == 0 ? PlaneCanvas.angleBetween(this.stats[1], this.stats[2], PlaneCanvas.player.stats[1], PlaneCanvas.player.stats[2]) : PlaneCanvas.angleBetween(x, y, this.stats[1], this.stats[2]);
            this.setFacing(PlaneCanvas.angleToFrame(angle));
            ++this.waves[this.stats[15]][3];
            // A path of length L has L/2 steps. When they are used up, the run count [2] rises;
            // with [1] equal to 2 the path restarts once. After that stats[15] moves to the next
            // row, whose run count is cleared, and passing the last row sets finished.
            if (this.waves[this.stats[15]][3] >= MapData.movePaths[this.waves[this.stats[15]][0]].length / 2) {
                ++this.waves[this.stats[15]][2];
                if (this.waves[this.stats[15]][2] < this.waves[this.stats[15]][1]) {
                    this.waves[this.stats[15]][3] = 0;
                } else {
                    ++this.stats[15];
                    if (this.stats[15] < this.waves.length) {
                        this.waves[this.stats[15]][2] = 0;
                    } else {
                        this.finished = 1;
                    }
                }
            }
            // Axis-aligned boxes built from the centres and half-sizes of both sprites; a contact
            // value of 0 skips the test.
            if (this.stats[13] != 0 && MapData.intersects(new int[]{this.stats[1] - this.stats[11] / 2, this.stats[2] - this.stats[12] / 2, this.stats[1] + this.stats[11] / 2, this.stats[2] + this.stats[12] / 2}, new int[]{PlaneCanvas.player.stats[1] - PlaneCanvas.player.stats[19] / 2, PlaneCanvas.player.stats[2] - PlaneCanvas.player.stats[20] / 2, PlaneCanvas.player.stats[1] + PlaneCanvas.player.stats[19] / 2, PlaneCanvas.player.stats[2] + PlaneCanvas.player.stats[20] / 2})) {
                if (this.stats[13] > 0) {
                    // Damage is exchanged only while the player is in state 2 or 3, and both sides
                    // take the same amount.
                    if (PlaneCanvas.player.stats[3] == 2 || PlaneCanvas.player.stats[3] == 3) {
                        PlaneCanvas.player.takeHit(this.stats[13]);
                        this.takeDamage(this.stats[13]);
                    }
                } else {
                    switch (this.stats[13]) {
                        case -1: {
                            PlaneCanvas.player.upgradeWeapon(0, 1);
                            break;
                        }
                        case -2: {
                            PlaneCanvas.player.upgradeWeapon(1, 1);
                            break;
                        }
                        case -3: {
                            PlaneCanvas.player.upgradeWeapon(2, 1);
                            break;
                        }
                        case -4: {
                            PlaneCanvas.player.stats[13] = PlaneCanvas.player.stats[13] + 1;
                            break;
                        }
                        case -5: {
                            PlaneCanvas.player.applyPowerUp();
                            break;
                        }
                        case -6: {
                            PlaneCanvas.player.addScore(50);
                            break;
                        }
                        case -7: {
                            PlaneCanvas.player.addScore(100);
                            break;
                        }
                    }
                    // A pickup is used up on contact by putting it into state 1.
                    this.setState(1);
                }
            }
        }
    }

    public final void idle() {
        if (this.stats[5] == 0) {
            this.setState(0);
        }
    }

    /**
     * Fires only while the enemy is in the visible band; x and y become the spawn point of each
     * object.
     */
    public final void attack(int x, int y) {
        // The enemy fires only while its y is within screenHeight - 40 of Map.viewY.
        if (this.stats[2] - Map.viewY < PlaneCanvas.screenHeight - 40) {
            for (int i = 0; i < this.spawns.length; ++i) {
                ++this.spawns[i][3];
                // A row fires when its counter is a multiple of the interval: with [1] at 20, it
                // fires every 20 frames. Shots left above 0 count down to 0 and stop; a negative
                // value only grows more negative, so it never stops.
                if ((this.spawns[i][2] <= -1 || this.spawns[i][2] > 0) && this.spawns[i][3] != 0 && this.spawns[i][3] % this.spawns[i][1] == 0) {
                    PlaneCanvas.spawnObject(x, y, this.spawns[i][0], 1, this.level);
                    --this.spawns[i][2];
                    this.spawns[i][3] = 0;
                    // Entering state 3 also clears stats[5] and stats[6], which restarts the
                    // animation.
                    this.setState(3);
                }
            }
        }
    }

    public final void resetFrame() {
        if (this.stats[5] == 0) {
            this.setState(0);
        }
    }

    /**
     * This runs every frame of state 1. The burstSpawned flag makes spawnBurst run only once.
     */
    public final void finish() {
        if (!this.burstSpawned) {
            this.spawnBurst();
        }
        this.spawnItem();
        // With stats[7] equal to 0, the enemy ends on its tenth frame in state 1. Others wait
        // until every part is done and the main animation counter stats[5] is back at 0; both ways
        // add stats[23] to the score.
        if (this.stats[7] == 0 && this.stats[6] > 9) {
            this.finished = 1;
            PlaneCanvas.player.addScore(this.stats[23]);
        } else if (this.allPartsDone() && this.stats[5] == 0) {
            this.finished = 1;
            PlaneCanvas.player.addScore(this.stats[23]);
        }
    }

    /**
     * Only enemies with more than one part burst, creating 0 to 11 objects of kinds 0x10 to 0x1B
     * at the enemy's position.
     */
    public final void spawnBurst() {
        if (this.parts.length > 1) {
            int numSpawns = Math.abs(random.nextInt()) % 12;
            for (int i = 0; i < numSpawns; ++i) {
                PlaneCanvas.spawnObject(this.stats[1], this.stats[2], 0x10 + Math.abs(random.nextInt()) % 12, 1, this.level);
            }
        }
        this.burstSpawned = true;
    }

    /**
     * Places the drop in the first null slot of PlaneCanvas.sprites and then clears stats[22]. If
     * no slot is free, stats[22] is kept and finish retries on the next frame.
     */
    public final void spawnItem() {
        int drop;
        if (this.stats[22] != -1) {
            for (int i = 0; i < PlaneCanvas.sprites.length; ++i) {
                if (PlaneCanvas.sprites[i] != null) continue;
                drop = Math.abs(random.nextInt() % 100) < 100 ? this.stats[22] : -1;
                if (drop != -1) {
                    PlaneCanvas.spawnSprite(drop, i, this.stats[1], this.stats[2]);
                }
                this.stats[22] = -1;
                return;
            }
        }
    }

    /**
     * Clearing stats[5] and stats[6] restarts the animation and the frame count for the new state.
     */
    public final void setState(int state) {
        this.stats[3] = state;
        this.stats[6] = 0;
        this.stats[5] = 0;
    }

    public final void setFacing(int facing) {
        this.stats[4] = facing;
    }

    public final void setPosition(int x, int y) {
        this.stats[1] = x;
        this.stats[2] = y;
    }

    /**
     * True when every part's counter is -1, and also when there are no parts.
     */
    public final boolean allPartsDone() {
        for (int i = 0; i < this.parts.length; ++i) {
            if (this.parts[i][4] == -1) continue;
            return false;
        }
        return true;
    }

    /**
     * A part is skipped until stats[6] reaches its start frame. When drawAnimation returns 0 the
     * part is marked -1, so it is never drawn again and counts as done.
     */
    public final void drawParts(Graphics g, int offsetX, int offsetY) {
        for (int i = 0; i < this.parts.length; ++i) {
            if (this.parts[i][4] == -1 || this.stats[6] < this.parts[i][3]) continue;
            this.parts[i][4] = MapData.drawAnimation(g, this.parts[i][0], 0, offsetX + this.parts[i][1], offsetY + this.parts[i][2], this.parts[i][4]);
            if (this.parts[i][4] != 0) continue;
            this.parts[i][4] = -1;
        }
    }

    /**
     * Amounts of 0 or less are ignored. Health 5 hit by 3 leaves 2 and enters state 2; a hit of 5
     * or more enters state 1.
     */
    public final void takeDamage(int amount) {
        if (amount > 0) {
            this.stats[9] -= amount;
            if (this.stats[9] <= 0) {
                this.setState(1);
            } else {
                this.setState(2);
            }
        }
    }
}
