/*
 * Drives the game by Emulator frames and checks enemies against MapData's tables: a table
 * fighter's path and fire, a kill's drop and score, a level-two burst, and the angle helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EnemyTest {
    /**
     * Looks sprites up by animation set, since spawned shots and drops take whatever slots are
     * free.
     */
    private static Enemy find(int animationSet) {
        for (int i = 0; i < PlaneCanvas.sprites.length; ++i) {
            if (PlaneCanvas.sprites[i] != null && PlaneCanvas.sprites[i].stats[0] == animationSet) {
                return PlaneCanvas.sprites[i];
            }
        }
        return null;
    }

    @Test
    public void anEnemyFromTheTableFollowsItsPathFacesThePlaneAndFires() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.startGame();
        while (PlaneCanvas.sprites[0] == null) {
            Emulator.frame(canvas);
        }
        Enemy fighter = PlaneCanvas.sprites[0];
        assertEquals(40, fighter.stats[1]);
        int screenY = fighter.stats[2] - Map.viewY;
        // Path 0 steps 2 pixels down, so 39 frames add 78; animation set 7 is the fighter's shot.
        for (int i = 0; i < 39; ++i) {
            Emulator.frame(canvas);
        }
        assertEquals(40, fighter.stats[1]);
        assertEquals(screenY + 78, fighter.stats[2] - Map.viewY);
        assertEquals(1, fighter.stats[4]);
        assertNotNull(find(7));
        // The wave's next path, 2, starts with a step of 1 to the right.
        Emulator.frame(canvas);
        assertEquals(41, fighter.stats[1]);
    }

    @Test
    public void anEnemyKilledLeavesItsDropAndAwardsItsScore() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.startGame();
        PlaneCanvas.spawnObject(88, Map.viewY + 20, 1, 1, 0);
        Enemy swooper = PlaneCanvas.sprites[0];
        // One damage empties a swooper's 1 hit point; its drop kind 13 is set 16 with pickup -6,
        // and it scores 50.
        swooper.takeDamage(1);
        assertEquals(1, swooper.stats[3]);
        for (int i = 0; i < 10; ++i) {
            Emulator.frame(canvas);
        }
        assertNull(PlaneCanvas.sprites[0]);
        assertEquals(-6, find(16).stats[13]);
        assertEquals(50, PlaneCanvas.player.stats[15]);
    }

    @Test
    public void aLevelTwoEnemyBurstsIntoPartsAndScoresWhenTheyHaveBeenDrawn() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.startGame();
        canvas.startLevel(1);
        PlaneCanvas.spawnObject(88, Map.viewY + 60, 6, 1, 1);
        Enemy bomber = PlaneCanvas.sprites[0];
        bomber.takeDamage(10);
        // Stops once slot 0 no longer holds the bomber, at most 20 frames; its drop kind 14 is set
        // 17, pickup -7.
        for (int i = 0; i < 20 && PlaneCanvas.sprites[0] == bomber; ++i) {
            Emulator.frame(canvas);
        }
        assertNull(PlaneCanvas.sprites[0]);
        assertEquals(500, PlaneCanvas.player.stats[15]);
        assertEquals(-7, find(17).stats[13]);
    }

    @Test
    public void anglesAndFacings() {
        assertEquals(0, PlaneCanvas.angleBetween(0, 0, 10, 0));
        assertEquals(90, PlaneCanvas.angleBetween(0, 0, 0, 10));
        assertEquals(180, PlaneCanvas.angleBetween(0, 0, -10, 0));
        assertEquals(270, PlaneCanvas.angleBetween(0, 0, 0, -10));
        // Equal legs give 45 degrees, mirrored to 135 or 315.
        assertEquals(135, PlaneCanvas.angleBetween(0, 0, -10, 10));
        assertEquals(315, PlaneCanvas.angleBetween(0, 0, 10, -10));
        // Adding 45 before dividing by 90 rounds to the nearest facing: 350 gives 395 / 90 = 4,
        // which wraps to 0.
        assertEquals(0, PlaneCanvas.angleToFrame(350));
        assertEquals(1, PlaneCanvas.angleToFrame(100));
        assertEquals(2, PlaneCanvas.angleToFrame(200));
        assertEquals(3, PlaneCanvas.angleToFrame(300));
    }
}
