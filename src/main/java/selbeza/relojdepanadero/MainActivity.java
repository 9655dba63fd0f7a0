/*
 * Shows the running recipe from the "timer" SharedPreferences and moves it from step to step.
 * onResume registers receptor for BroadcastService's countdown broadcasts and calls mostrar, which
 * redraws everything from the stored keys. onPause removes the receiver, so ticks reach the views
 * only while the screen is in front. siguientePaso, pausar, reanudar and parar rewrite those keys
 * and stop or start BroadcastService and RingtonePlayingService. The drawer menu opens the other
 * screens.
 */
package selbeza.relojdepanadero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Pantalla principal: la receta en marcha, su paso actual, la cuenta atrás que emite
 * BroadcastService y el paso siguiente. Lleva el mismo menú lateral que addReceta.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    DBHelper handler;
    /**
     * The "timer" preferences that settings, TimerWidget and addReceta also read; every value on
     * this screen comes from here.
     */
    SharedPreferences timer;
    DrawerLayout drawer;
    TextView recetatxt, pasotxt, contador, siguientetxt;
    View panel, siguiente;

    /**
     * Each broadcast carries the formatted time left in "countdown". When "finished" is true, that
     * text is replaced and the next-step button appears.
     */
    private final BroadcastReceiver receptor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contador.setText(intent.getStringExtra("countdown"));
            if (intent.getBooleanExtra("finished", false)) {
                contador.setText(R.string.finished);
                siguiente.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        handler = new DBHelper(this);
        timer = getSharedPreferences("timer", Context.MODE_PRIVATE);
        // addReceta lee "started" con true por defecto: en la primera ejecución no hay receta en marcha
        if (!timer.contains("started")) {
            timer.edit().putBoolean("started", false).commit();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        recetatxt = (TextView) findViewById(R.id.recetatxt);
        pasotxt = (TextView) findViewById(R.id.pasotxt);
        contador = (TextView) findViewById(R.id.contador);
        siguientetxt = (TextView) findViewById(R.id.siguientetxt);
        panel = findViewById(R.id.panel);
        siguiente = findViewById(R.id.siguiente);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. mostrar then fills in whatever was stored while
        // the screen was hidden.
        registerReceiver(receptor, new IntentFilter(BroadcastService.COUNTDOWN_BR));
        mostrar();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receptor);
        super.onPause();
    }

    //muestra la receta, el paso y el último tiempo guardados
    void mostrar() {
        // Both flags default to false, so with nothing stored the no-recipe text shows and the
        // panel is hidden.
        boolean started = timer.getBoolean("started", false);
        boolean terminado = timer.getBoolean("terminado", false);
        recetatxt.setText(started ? timer.getString("receta", "") : getString(R.string.sinreceta));
        panel.setVisibility(started ? View.VISIBLE : View.GONE);
        pasotxt.setText(getString(R.string.procesoactual) + timer.getString("nombrepaso", ""));
        // While terminado is set, the finished text stays in place of the stored time until a new
        // step clears the flag.
        contador.setText(terminado ? getString(R.string.finished) : timer.getString("temporizador", ""));
        siguientetxt.setText(getString(R.string.siguiente) + timer.getString("siguientepaso", "")
                + " " + timer.getString("tiempomostrarsig", ""));
        siguiente.setVisibility(terminado ? View.VISIBLE : View.GONE);
    }

    //paso terminado: para la alarma y cuenta el siguiente paso marcado, o acaba la receta
    public void siguientePaso(View v) {
        // "paso" indexes only the checked steps, and "numerodepasos" is their count. With three
        // checked steps, moving on from index 2 gives 3 >= 3, so the recipe ends through parar.
        int paso = timer.getInt("paso", 0) + 1;
        if (paso >= timer.getInt("numerodepasos", 0)) {
            parar(v);
            return;
        }
        // BroadcastService has to be stopped so that the startService below creates a fresh
        // instance for the new step.
        stopService(new Intent(this, RingtonePlayingService.class));
        stopService(new Intent(this, BroadcastService.class));

        // el paso que sigue al nuevo; el último se repite, como hace addReceta con un solo paso
        ArrayList<Proceso> pasos = handler.getAllPasosChecked(timer.getString("receta", ""));
        // Example: with checked steps Amasar, Levar, Hornear (size 3), moving to paso 1 picks
        // index 2, Hornear. Moving to paso 2 picks min(3, 2) = 2, Hornear again.
        Proceso despues = pasos.get(Math.min(paso + 1, pasos.size() - 1));
        // Minutes stored as text become milliseconds: "2" gives 2 * 60 * 1000 = 120000.
        long tiempodespues = Long.parseLong(despues.getTiempo()) * 60 * 1000;

        // The old "next" values are read while the chain is built, before commit, so they shift
        // into the current name, duration and display text before being overwritten. The display
        // uses 120000 ms -> 0 h, 2 min, 0 s -> "00:02:00", with hours wrapping at 24. Clearing
        // terminado makes mostrar hide the next button again.
        timer.edit()
                .putInt("paso", paso)
                .putString("nombrepaso", timer.getString("siguientepaso", ""))
                .putLong("tiempopordefecto", timer.getLong("tiemposiguiente", 0))
                .putString("temporizador", timer.getString("tiempomostrarsig", ""))
                .putString("siguientepaso", despues.getPaso())
                .putLong("tiemposiguiente", tiempodespues)
                .putString("tiempomostrarsig", String.format("%02d:%02d:%02d",
                        tiempodespues / 3600000 % 24, tiempodespues / 60000 % 60, tiempodespues / 1000 % 60))
                .putBoolean("pausado", false)
                .putBoolean("terminado", false)
                .commit();
        // BroadcastService lee el paso en onCreate
        startService(new Intent(this, BroadcastService.class));
        mostrar();
    }

    //guarda el tiempo que queda (el último que guardó BroadcastService) y para la cuenta atrás
    public void pausar(View v) {
        // Parses "HH:MM:SS" to milliseconds: "00:00:55" gives ((0 * 60 + 0) * 60 + 55) * 1000 =
        // 55000. With nothing saved, the default gives 0.
        String[] hms = timer.getString("temporizador", "00:00:00").split(":");
        long restante = ((Long.parseLong(hms[0]) * 60 + Long.parseLong(hms[1])) * 60 + Long.parseLong(hms[2])) * 1000;
        timer.edit().putBoolean("pausado", true).putLong("tiempoenpausa", restante).commit();
        stopService(new Intent(this, BroadcastService.class));
    }

    //BroadcastService sigue desde tiempoenpausa
    public void reanudar(View v) {
        startService(new Intent(this, BroadcastService.class));
    }

    //acaba la receta: se puede iniciar otra
    public void parar(View v) {
        // Stops the alarm and the countdown. mostrar then hides the panel because started is now
        // false.
        stopService(new Intent(this, RingtonePlayingService.class));
        stopService(new Intent(this, BroadcastService.class));
        timer.edit()
                .putBoolean("started", false)
                .putBoolean("terminado", false)
                .putBoolean("terminadodeltodo", true)
                .commit();
        mostrar();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays null for an id not listed; then nothing starts, but the drawer still closes.
        Intent i = null;

        if (id == R.id.nav_recetas) {
            i = new Intent(this, verRecetas.class);
        } else if (id == R.id.nav_add) {
            i = new Intent(this, addReceta.class).putExtra("modo", "nueva");
        } else if (id == R.id.nav_manage) {
            i = new Intent(this, settings.class);
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.sharebody));
            // The send intent is wrapped in a chooser, so the user picks the target app each time.
            i = Intent.createChooser(sharingIntent, getString(R.string.share_with));
        } else if (id == R.id.nav_info) {
            i = new Intent(this, info.class);
        }
        if (i != null) {
            startActivity(i);
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the activity only when the drawer is
        // already shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
