/*
 * Plays an alarm each time it is started: a sound chosen in the "timer" preferences, or the
 * default alarm sound, with an optional one-shot vibration. onDestroy stops the sound.
 */
package selbeza.relojdepanadero;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

public class RingtonePlayingService extends Service {


    private Ringtone ringtone;
    private Uri ringtoneUri;
    private Vibrator vibrator;
    private SharedPreferences timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        timer = getSharedPreferences("timer", Context.MODE_PRIVATE);

        // A missing key also yields "", so both cases fall back to the system default alarm sound.
        String urichosen = timer.getString("ringtone","");
        if(urichosen.isEmpty()){
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }else{
            ringtoneUri = Uri.parse(urichosen);
        }

        // Vibration is on unless the preference has been set to false.
        boolean vibrate = timer.getBoolean("vibrate", true);
        if (vibrate) {
            vibrator = (Vibrator) getApplicationContext().
                    getSystemService(Context.VIBRATOR_SERVICE);
            // Android reads this array as alternating wait and vibrate durations in milliseconds,
            // starting with a wait of 0; the repeat index -1 plays the pattern once.
            long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};
            vibrator.vibrate(pattern, -1);
        }
        // A new start stops the sound still ringing from the last one before replacing it.
        if (ringtone != null) {
            ringtone.stop();
        }
        // getRingtone gives null when the sound can't be opened; then only the vibration runs.
        ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        if (ringtone != null) {
            ringtone.play();
        }
        // START_NOT_STICKY keeps the system from recreating the service after it kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping the service is what silences an alarm that is still ringing.
        if (ringtone != null) {
            ringtone.stop();
        }

    }
}
