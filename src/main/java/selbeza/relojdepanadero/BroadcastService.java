/*
 * Runs a bread-timer countdown in a background service and sends each tick to three places: a
 * broadcast for the activity, the home-screen widget, and the "timer" SharedPreferences. onCreate
 * reads the saved pause state to pick the starting duration, posts notification 1 and then builds
 * and starts the CountDownTimer. When the count ends it broadcasts a "finished" flag, sets
 * "terminado", shows the finished text in the widget, starts RingtonePlayingService and rewrites
 * the same notification. onDestroy cancels both the timer and the notification, so stopping the
 * service is what stops the count.
 */
package selbeza.relojdepanadero;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Servicio para controlar la cuenta atrás. CountDownTimer se crea aquí y se controla también aquí.
 * La actividad (MainActivity) recibe las actualizaciones mediante un broadcast (bi)
 */

public class BroadcastService extends Service {

    private static final String TAG = "BroadcastService";
    public static final String COUNTDOWN_BR = "selbeza.relojdepanadero.MainActivity";

    /**
     * Static, so it can be reached without the service instance; each onCreate replaces it with a
     * new timer.
     */
    public static CountDownTimer cdt = null;
    /**
     * The same Intent is reused for every broadcast, so extras put on it stay on it; receivers
     * must register for the COUNTDOWN_BR action.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    /**
     * Last remaining time in milliseconds, updated on each tick.
     */
    long time;
    /**
     * Remaining whole minutes, not seconds, despite the name.
     */
    long sec;
    boolean pausado;
    /**
     * Starting duration in milliseconds handed to the CountDownTimer.
     */
    long tiempoe;
    private NotificationCompat.Builder mNotifyBuilder;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // SharedPreferences para guardar el tiempo pendiente tras reiniciar
        SharedPreferences settings = getSharedPreferences("timer", Context.MODE_PRIVATE);

        pausado = settings.getBoolean("pausado", false);
        // A fresh run starts from "tiempopordefecto", a resumed one from the remaining
        // "tiempoenpausa"; both default to 0, and a CountDownTimer started with 0 calls onFinish
        // at once without ticking.
        if (!pausado) {
            tiempoe = settings.getLong("tiempopordefecto", 0);
        } else {
            tiempoe = settings.getLong("tiempoenpausa", 0);
        }

        Log.i(TAG, "Starting timer...");

        //Notify the user that timer has started
        final int notifyID = 1;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        // The title falls back to the app name when no "receta" is saved.
        mNotifyBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setContentTitle(settings.getString("receta",
                        getString(R.string.app_name)))
                .setContentText(getString(R.string.procesoactual) + settings.getString("nombrepaso", " "))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pIntent);
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());


        // Ticks once per second.
        cdt = new CountDownTimer(tiempoe, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                Log.i(TAG, "Countdown seconds remaining: " + millisUntilFinished / 1000);

                // Example: 3,725,000 ms gives 3725 s, so seconds 5, minutes 2, hours 1 and the
                // text "01:02:05"; hours wrap at 24.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                String txtTimer = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                // Read again on every tick so that a step name saved during the count shows up in
                // the widget.
                SharedPreferences settings = getSharedPreferences("timer", Context.MODE_PRIVATE);
                String pasoactual = settings.getString("nombrepaso", getString(R.string.app_name));

                bi.putExtra("countdown", txtTimer);
                // The broadcast carries whole seconds, while the preference of the same name holds
                // minutes.
                bi.putExtra("tiempoenmil", millisUntilFinished / 1000);
                sendBroadcast(bi);

                RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.timer_widget);
                ComponentName thisWidget = new ComponentName(getApplicationContext(), TimerWidget.class);
                remoteViews.setTextViewText(R.id.appwidget_text, txtTimer);
                remoteViews.setTextViewText(R.id.procesotxt, pasoactual);
                remoteViews.setOnClickPendingIntent(R.id.widget, TimerWidget.abrirMain(getApplicationContext()));
                AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(thisWidget, remoteViews);

                time = millisUntilFinished;
                // "tiempoenmil" se guarda en minutos
                sec = ((millisUntilFinished / 1000) / 60);

                SharedPreferences.Editor editor = settings.edit();
                editor.putString("temporizador", txtTimer);
                // With 3,725,000 ms left this stores 62, while the broadcast above sent 3725.
                editor.putLong("tiempoenmil", sec);
                editor.commit();
            }

            @Override
            public void onFinish() {

                Log.i(TAG, "Timer finished");

                // The flag stays on the reused intent from here on.
                bi.putExtra("finished", true);
                sendBroadcast(bi);

                SharedPreferences settings = getSharedPreferences("timer", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Lets other code learn that the count ended even if it missed the broadcast.
                editor.putBoolean("terminado", true);
                editor.commit();

                String pasoactual = settings.getString("nombrepaso", getString(R.string.app_name));

                RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.timer_widget);
                ComponentName thisWidget = new ComponentName(getApplicationContext(), TimerWidget.class);
                remoteViews.setTextViewText(R.id.appwidget_text, getString(R.string.finished));
                // Uses TextView.setTextSize(float), so 15 is in sp.
                remoteViews.setFloat(R.id.appwidget_text, "setTextSize", 15);
                remoteViews.setTextViewText(R.id.procesotxt, pasoactual);
                remoteViews.setOnClickPendingIntent(R.id.widget, TimerWidget.abrirMain(getApplicationContext()));
                AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(thisWidget, remoteViews);

                //Service to start ringtone
                Intent startIntent = new Intent(getApplicationContext(), RingtonePlayingService.class);
                getApplicationContext().startService(startIntent);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                // Reusing notifyID replaces the start notification instead of adding a second one.
                mNotifyBuilder.setContentTitle(settings.getString("nombrepaso", getString(R.string.app_name)));
                mNotifyBuilder.setContentText(getString(R.string.terminado_siguiente));
                mNotifyBuilder.setContentIntent(pIntent);
                mNotificationManager.notify(notifyID, mNotifyBuilder.build());
            }
        };
        cdt.start();
    }

    @Override
    public void onDestroy() {
        cdt.cancel();
        Log.i(TAG, "Timer cancelled");
        // Id 1 is the notifyID used in onCreate.
        mNotificationManager.cancel(1);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default restart behavior of Service; the intent is not read.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

}
