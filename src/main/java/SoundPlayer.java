import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The SoundPlayer class plays the game's sounds and logs each sound event
 */
public class SoundPlayer implements PlayerListener {

    /**
     * Plays the sound resource given through the MIDP media API
     * 
     * @param file the resource path of the sound
     * @param type the content type of the sound
     */
    public void playSound(String file, String type) {
        // The request is logged before the stream is opened, so it appears in the output whether
        // or not playback then starts.
        System.out.println("Play sound: " + file);
        InputStream stream = getClass().getResourceAsStream(file);
        try {
            Player player = Manager.createPlayer(stream, type);
            // The listener is added before start, so the end of even a very short sound reaches
            // playerUpdate.
            player.addPlayerListener(this);
            player.start();
        } catch (Exception error) {
            // the sound could not be played, so its stream is released here
            try {
                stream.close();
            } catch (Exception closeError) {
            }
        }
    }

    /**
     * Closes each player, and with it its stream, once its sound has played
     */
    public void playerUpdate(Player player, String event, Object data) {
        // Only the end of the sound closes the player; other events leave it open.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            player.close();
        }
    }
}
