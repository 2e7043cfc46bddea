/*
 * JUnit tests that start a game in the Emulator and check the player's Plane through its stats
 * array: a shot kills an enemy spawned ahead, hits use up hit points and lives until game over
 * returns to state 0, and each pickup changes its own stat.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlaneTest {
    @Test
    public void thePlanesShotKillsAnEnemy() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.startGame();
        Emulator.frame(canvas);
        Plane plane = PlaneCanvas.player;
        // Places a type-5 object at the plane's x and 100 less than its y, so it becomes
        // sprites[0].
        PlaneCanvas.spawnObject(plane.stats[1], plane.stats[2] - 100, 5, 1, 0);
        Enemy dart = PlaneCanvas.sprites[0];
        // Holds key bits 32 down while stepping up to 12 frames, stopping once the dart's stats[3]
        // turns 1.
        canvas.keys = 32;
        for (int i = 0; i < 12 && dart.stats[3] != 1; ++i) {
            Emulator.frame(canvas);
        }
        assertEquals(1, dart.stats[3]);
        assertEquals(Plane.FULL_HIT_POINTS, plane.stats[9]);
    }

    @Test
    public void hitsTakeThePlaneThroughItsLivesToGameOverAndTheMenu() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.startGame();
        Plane plane = PlaneCanvas.player;
        // A hit of 3 leaves 2 hit points; a further hit of 2 costs one life (stats[13] drops to 2)
        // and refills the hit points.
        plane.takeHit(3);
        assertEquals(2, plane.stats[9]);
        plane.takeHit(2);
        assertEquals(2, plane.stats[13]);
        assertEquals(Plane.FULL_HIT_POINTS, plane.stats[9]);
        // Two hits of 5 take the remaining lives, setting stats[3] to 1; one frame later gameState
        // is 2.
        plane.takeHit(5);
        plane.takeHit(5);
        assertEquals(1, plane.stats[3]);
        Emulator.frame(canvas);
        assertEquals(2, canvas.gameState);
        for (int i = 0; i < 75; ++i) {
            Emulator.frame(canvas);
        }
        assertEquals(0, canvas.gameState);
    }

    /**
     * Spawns object type 7 - pickup on the plane itself, so the next frame collects it; for
     * example, pickup -2 spawns type 9.
     */
    private static void pickUp(PlaneCanvas canvas, int pickup) {
        PlaneCanvas.spawnObject(PlaneCanvas.player.stats[1], PlaneCanvas.player.stats[2], 7 - pickup, 1, 0);
        Emulator.frame(canvas);
    }

    @Test
    public void eachPickupDoesItsPart() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.startGame();
        int[] stats = PlaneCanvas.player.stats;
        pickUp(canvas, -2);
        assertEquals(1, stats[14]);
        assertEquals(2, stats[17]);
        // Three of these pickups leave stats[18] at WEAPON_CAP and stats[14] at 2.
        pickUp(canvas, -3);
        pickUp(canvas, -3);
        pickUp(canvas, -3);
        assertEquals(2, stats[14]);
        assertEquals(Plane.WEAPON_CAP, stats[18]);
        pickUp(canvas, -1);
        assertEquals(0, stats[14]);
        assertEquals(2, stats[16]);
        pickUp(canvas, -4);
        assertEquals(4, stats[13]);
        PlaneCanvas.player.takeHit(3);
        pickUp(canvas, -5);
        assertEquals(Plane.FULL_HIT_POINTS, stats[9]);
        pickUp(canvas, -6);
        pickUp(canvas, -7);
        assertEquals(150, stats[15]);
    }
}
