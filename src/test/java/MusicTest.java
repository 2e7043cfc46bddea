/*
 * JUnit tests that drive a PlaneCanvas from the Emulator through menu, level and game-over and
 * read MidiPlayer.player to check that each part starts a tune, and that with sound off no player
 * is loaded until sound is turned back on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    @Test
    public void eachPartOfTheGamePlaysItsTune() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.showMenu();
        assertEquals(Player.STARTED, MidiPlayer.player.getState());
        canvas.startGame();
        canvas.startLevel(1);
        assertEquals(Player.STARTED, MidiPlayer.player.getState());
        assertEquals(1, PlaneCanvas.tune);
        canvas.gameOver();
        assertEquals(Player.STARTED, MidiPlayer.player.getState());
        assertEquals(6, PlaneCanvas.tune);
        // Waits up to 50 × 100 ms, about five seconds, for the game-over tune to reach CLOSED
        // before stepping frames.
        for (int i = 0; i < 50 && MidiPlayer.player.getState() != Player.CLOSED; ++i) {
            Thread.sleep(100);
        }
        // 75 frames bring gameState back to 0, where a tune is started again.
        for (int i = 0; i < 75; ++i) {
            Emulator.frame(canvas);
        }
        assertEquals(0, canvas.gameState);
        assertEquals(Player.STARTED, MidiPlayer.player.getState());
    }

    @Test
    public void withTheSoundOffNoTuneIsLoaded() throws Exception {
        PlaneCanvas canvas = Emulator.canvas();
        canvas.showMenu();
        canvas.choose(1);
        assertEquals(0, PlaneCanvas.soundOn);
        assertNull(MidiPlayer.player);
        canvas.startGame();
        assertNull(MidiPlayer.player);
        canvas.choose(1);
        assertEquals(Player.STARTED, MidiPlayer.player.getState());
    }
}
