/*
 * Runs the timer flow under Robolectric's simulated clock. Play is pressed on a stored recipe, the
 * requested services are built and run by the test, and idle advances time. The test then checks
 * the clock screen, the stored keys, the alarm, the notification and the widget. Starting and
 * stopping services is only recorded here, so arrancado builds each requested service from its
 * intent. A stopped one is destroyed by the test itself.
 */
package selbeza.relojdepanadero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static selbeza.relojdepanadero.Ayuda.*;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class TemporizadorTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences timer = app.getSharedPreferences("timer", Context.MODE_PRIVATE);
    ShadowApplication sistema = shadowOf(app);
    MainActivity main;

    @Before
    public void receta() {
        // The second step is unchecked, so the clock should run Amasar 1 min, Levar 2 and Hornear
        // 1 and skip Reposar.
        Ayuda.receta("Pan", "", "Amasar:1", "-Reposar:5", "Levar:2", "Hornear:1");
    }

    String texto(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Abre el reloj y pulsa Iniciar en la receta, como el usuario. */
    ServiceController<BroadcastService> iniciar() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Play is pressed in addReceta opened in "ver" mode, as a user starts a recipe.
        shadowOf(abrir("ver", "Pan")).clickMenuItem(R.id.action_play);
        return arrancado(BroadcastService.class);
    }

    /** El sistema crea el servicio que la app pidió. */
    <T extends android.app.Service> ServiceController<T> arrancado(Class<T> clase) {
        Intent i;
        do {
            // Skips other recorded starts until the wanted class appears, then clears the record
            // so later checks see only new starts.
            i = sistema.getNextStartedService();
        } while (!i.getComponent().getClassName().equals(clase.getName()));
        sistema.clearStartedServices();
        // Runs create and startCommand on the intent the app sent; idle(0) lets the service's
        // first posted work run.
        ServiceController<T> s = Robolectric.buildService(clase, i).create().startCommand(0, 1);
        idle(0);
        return s;
    }

    String parado() {
        // The short name starts with a dot, which substring removes.
        return sistema.getNextStoppedService().getComponent().getShortClassName().substring(1);
    }

    @Test
    public void inicio() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first launch stores started = false, so the default true here cannot be what is
        // read.
        assertFalse(timer.getBoolean("started", true));
        assertEquals(main.getString(R.string.sinreceta), texto(R.id.recetatxt));
        assertEquals(View.GONE, main.findViewById(R.id.panel).getVisibility());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_add, 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("nueva", i.getStringExtra("modo"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void iniciarGuardaElPasoYAbreElReloj() {
        iniciar();
        assertEquals("Amasar", timer.getString("nombrepaso", ""));
        // Amasar's 1 minute is 60000 ms. Levar follows because Reposar is unchecked, and 3 counts
        // only checked steps.
        assertEquals(60000, timer.getLong("tiempopordefecto", 0));
        assertEquals("Levar", timer.getString("siguientepaso", ""));
        assertEquals(3, timer.getInt("numerodepasos", 0));

        addReceta otra = abrir("ver", "Pan");
        shadowOf(otra).clickMenuItem(R.id.action_play);
        // A second play while a recipe runs only shows a snackbar and starts no service.
        assertEquals(otra.getString(R.string.yahayreceta), snack(otra));
        assertNull(sistema.getNextStartedService());
    }

    @Test
    public void cuentaAtrasHastaLaAlarma() {
        iniciar();
        idle(1000);
        // A fresh screen shows the last stored time, 00:00:59 after 1 s; the next three seconds
        // arrive through receptor.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Pan", texto(R.id.recetatxt));
        assertEquals("00:00:59", texto(R.id.contador));
        idle(3000);
        assertEquals("00:00:56", texto(R.id.contador));
        assertEquals(View.GONE, main.findViewById(R.id.siguiente).getVisibility());

        // aquí no hay sonido de alarma que abrir: la alarma sólo vibra
        idle(60000);
        // At 64 s the 60 s step is over: the finished text shows, the next button appears and
        // terminado is stored. Notification 1 asks for the next step, and the alarm service was
        // requested and vibrates.
        assertEquals(main.getString(R.string.finished), texto(R.id.contador));
        assertEquals(View.VISIBLE, main.findViewById(R.id.siguiente).getVisibility());
        assertTrue(timer.getBoolean("terminado", false));
        Notification aviso = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.terminado_siguiente), aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ServiceController<RingtonePlayingService> alarma = arrancado(RingtonePlayingService.class);
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertNotNull(alarma.get());
    }

    @Test
    public void siguientePasoHastaElFinal() {
        iniciar();
        idle(61000);
        // The click stops the alarm first, then the countdown, and requests a new
        // BroadcastService.
        main.findViewById(R.id.siguiente).performClick();
        assertEquals("RingtonePlayingService", parado());
        assertEquals("BroadcastService", parado());
        ServiceController<BroadcastService> s = arrancado(BroadcastService.class);
        idle(1000);
        assertEquals("Paso actual: Levar", texto(R.id.pasotxt));
        // Levar's 2 minutes, one second in; the next step shows its full minute.
        assertEquals("00:01:59", texto(R.id.contador));
        assertEquals("Siguiente: Hornear 00:01:00", texto(R.id.siguientetxt));

        // The Levar service is destroyed so it stops ticking; the next click still moves on to
        // Hornear.
        s.destroy();
        idle(200000);
        main.findViewById(R.id.siguiente).performClick();
        arrancado(BroadcastService.class);
        assertEquals("Paso actual: Hornear", texto(R.id.pasotxt));
        idle(61000);
        // After Hornear the index reaches the three checked steps, so this click ends the recipe.
        main.findViewById(R.id.siguiente).performClick();
        assertFalse(timer.getBoolean("started", true));
        assertEquals(View.GONE, main.findViewById(R.id.panel).getVisibility());
        // A new recipe must start after the end.
        iniciar();
    }

    @Test
    public void pausaYReanuda() {
        ServiceController<BroadcastService> s = iniciar();
        idle(5000);
        // At 5 s the stored time is 00:00:55, which pausar saves. The 10 s with no service do not
        // count, so 1 s after resuming the clock reads 00:00:54.
        main.findViewById(R.id.pausar).performClick();
        assertEquals("BroadcastService", parado());
        s.destroy();
        idle(10000);
        main.findViewById(R.id.reanudar).performClick();
        arrancado(BroadcastService.class);
        idle(1000);
        assertEquals("00:00:54", texto(R.id.contador));
    }

    @Test
    public void pararAcabaLaReceta() {
        iniciar();
        main.findViewById(R.id.parar).performClick();
        assertEquals("RingtonePlayingService", parado());
        assertEquals("BroadcastService", parado());
        assertFalse(timer.getBoolean("started", true));
        assertEquals(View.GONE, main.findViewById(R.id.panel).getVisibility());
    }

    @Test
    public void widgetMuestraLaCuentaYAbreElReloj() {
        iniciar();
        idle(2000);
        AppWidgetManager gestor = AppWidgetManager.getInstance(app);
        // The widget reads the preferences after 2 s: 00:00:58 and step Amasar. Tapping it must
        // open MainActivity.
        int id = shadowOf(gestor).createWidget(TimerWidget.class, R.layout.timer_widget);
        View w = shadowOf(gestor).getViewFor(id);
        assertEquals("00:00:58", ((TextView) w.findViewById(R.id.appwidget_text)).getText().toString());
        assertEquals("Amasar", ((TextView) w.findViewById(R.id.procesotxt)).getText().toString());
        w.performClick();
        assertEquals(MainActivity.class.getName(), sistema.getNextStartedActivity().getComponent().getClassName());
    }
}
