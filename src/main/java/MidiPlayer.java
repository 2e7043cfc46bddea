/*
 * Plays MIDI tracks through one static Player shared by all instances. Each method returns at once
 * unless PlaneCanvas.soundOn is 1. play and playFromStart build the player on demand from
 * soundNames through load, while stop only halts it. release stops, frees and clears it, so the
 * next play loads a new file. Media and I/O failures are caught and end the call quietly.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer implements PlayerListener {
    
    /**
     * Only one track is held at a time. While it is not released, play and playFromStart ignore
     * soundId and replay the loaded track.
     */
    public static Player player = null;

    /**
     * Indexed by soundId and mapped to /res/<name>.mid; ids 1 and 5 both load "2".
     */
    public String[] soundNames = {
        "1", "2", "3", "4", "5", "2", "over"
    };

    public final void load(String soundFile) {
        if (PlaneCanvas.soundOn != 1) {
            return;
        }
        InputStream inputStream = "a".getClass().getResourceAsStream("/res/" + soundFile + ".mid");
        try {
            player = Manager.createPlayer(inputStream, "audio/midi");
            player.addPlayerListener(this);
        } catch (MediaException mediaException) {
            return;
        } catch (IOException ioException) {
            return;
        }
    }

    /**
     * The loop count is applied only when this call loads the player; otherwise start just resumes
     * the loaded track.
     */
    public final void play(int soundId, int loopCount) {
        if (PlaneCanvas.soundOn != 1) {
            return;
        }
        if (player == null) {
            try {
                load(soundNames[soundId]);
                if (player == null) {
                    return;
                }
                player.realize();
                player.prefetch();
                player.setLoopCount(loopCount);
            } catch (MediaException mediaException) {
                // continue with the playback attempt
            }
        }
        try {
            player.start();
        } catch (MediaException mediaException) {
            return;
        }
    }

    public final void stop() {
        if (PlaneCanvas.soundOn != 1) {
            return;
        }
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException mediaException) {
            System.out.println("4:" + mediaException);
        }
    }

    /**
     * Unlike play, it realizes, prefetches and sets the loop count on every call, even when the
     * player already exists.
     */
    public final void playFromStart(int soundId, int loopCount) {
        if (PlaneCanvas.soundOn != 1) {
            return;
        }
        if (player == null) {
            load(soundNames[soundId]);
            if (player == null) {
                return;
            }
        }
        try {
            player.realize();
            player.prefetch();
            player.setLoopCount(loopCount);
            player.start();
        } catch (MediaException mediaException) {
            return;
        }
    }

    public final void release(int unused) {
        if (PlaneCanvas.soundOn != 1) {
            return;
        }
        if (player == null) {
            return;
        }
        try {
            player.stop();
            player.deallocate();
            player.close();
            player = null;
        } catch (MediaException mediaException) {
            return;
        }
    }

    /**
     * Registered by load but ignores every event.
     */
    @Override
    public final void playerUpdate(Player player, String event, Object eventData) {
    }
}
