package tokyo.test_zhang_08_06;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Sound service of mode 1: while started, plays the mode's sound on a loop. test3 and test5 play
 * their own modes' sounds the same way.
 */
public class MainActivityFragment extends Service {
    MediaPlayer player;

    int sound() {
        return R.raw.mode1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 已在播放時不再開第二個播放器
        if (player == null) {
            player = MediaPlayer.create(this, sound());
            player.setLooping(true);
            player.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
