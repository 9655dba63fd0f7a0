/*
 * Edits the alarm options in the shared "timer" preferences. The vibrate checkbox writes its state
 * on each click. The sound button opens the system alarm picker, whose result is stored as a URI
 * string.
 */
package selbeza.relojdepanadero;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

/**
 * Ajustes de la alarma que lee RingtonePlayingService: el sonido ("ringtone", "" es la alarma
 * por defecto) y la vibración ("vibrate").
 */
public class settings extends AppCompatActivity {
    SharedPreferences timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        timer = getSharedPreferences("timer", Context.MODE_PRIVATE);
        ((CheckBox) findViewById(R.id.vibrar)).setChecked(timer.getBoolean("vibrate", true));
    }

    /**
     * Stores the box's new state. Because "vibrate" is read with default true, the box starts
     * checked.
     */
    public void vibrar(View v) {
        timer.edit().putBoolean("vibrate", ((CheckBox) v).isChecked()).commit();
    }

    //selector de sonidos de alarma del sistema
    public void elegirSonido(View v) {
        String urichosen = timer.getString("ringtone", "");
        Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        // No silent entry is offered. An empty stored value shows the default alarm sound as the
        // current choice.
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, urichosen.isEmpty()
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(urichosen));
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the stored sound unchanged. A null URI is stored as "".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            timer.edit().putString("ringtone", uri == null ? "" : uri.toString()).commit();
        }
    }
}
