/*
 * Checks each screen reached from the main drawer. The menu entry is selected on a fresh
 * MainActivity, the intent it started is captured, and the target activity is built from it. Each
 * test then checks the recipe list, settings, info text or share chooser.
 */
package selbeza.relojdepanadero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
    Context app = RuntimeEnvironment.getApplication();

    /** Elige una entrada del menú lateral del reloj y devuelve lo que abre. */
    Intent menu(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // The intent the selection started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    /** La vista que la pantalla abierta desde el menú lateral pone como contenido. */
    View pantalla(Class<? extends Activity> clase, int id) {
        Activity a = Robolectric.buildActivity(clase, menu(id)).setup().get();
        // The first child of the content frame is what setContentView installed; for verRecetas
        // that is the ListView itself.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void listaCadaRecetaUnaVezYLaAbre() {
        // Pan has two steps plus a comment row, yet it must appear only once in the list.
        Ayuda.receta("Pan", "", "Amasar:20", "Hornear:40");
        Ayuda.receta("Brioche", "", "Amasar:20");
        ListView lista = (ListView) pantalla(verRecetas.class, R.id.nav_recetas);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Pan", lista.getAdapter().getItem(1));
        // Position 1 holds Pan, so the click must open Pan in "ver" mode.
        shadowOf(lista).performItemClick(1);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ver", i.getStringExtra("modo"));
        assertEquals("Pan", i.getStringExtra("receta"));
    }

    @Test
    public void ajustesEligenSonidoYVibracion() {
        View v = pantalla(settings.class, R.id.nav_manage);
        settings s = (settings) v.getContext();
        // Flips "vibrate" from its default true to false.
        v.findViewById(R.id.vibrar).performClick();
        v.findViewById(R.id.sonido).performClick();
        Intent selector = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.TYPE_ALARM, selector.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        Uri sonido = Uri.parse("content://media/internal/audio/media/7");
        // Plays the picker returning this sound, which settings then saves.
        shadowOf(s).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sonido));

        // sólo el sonido elegido existe: con otro, la alarma no tendría qué sonar
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sonido), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starts the alarm with the saved settings; with vibration off, nothing vibrates.
        Robolectric.buildService(RingtonePlayingService.class).create().startCommand(0, 1);
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void info() {
        TextView texto = (TextView) pantalla(info.class, R.id.nav_info);
        assertEquals(app.getString(R.string.info_texto), texto.getText().toString());
    }

    @Test
    public void compartir() {
        Intent elegir = menu(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        // The chooser carries the original send intent under EXTRA_INTENT, and that intent holds
        // the share text.
        Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.sharebody), enviar.getStringExtra(Intent.EXTRA_TEXT));
    }
}
