/*
 * Fills the home-screen widget from the "timer" preferences: the last saved countdown text and the
 * step name, or the app name when no step is stored. The same RemoteViews is applied to every
 * widget id, and tapping it runs abrirMain.
 */
package selbeza.relojdepanadero;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/**
 * Widget de la pantalla de inicio: la cuenta atrás y el paso. BroadcastService lo actualiza cada
 * segundo; al tocarlo se abre MainActivity.
 */
public class TimerWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences timer = context.getSharedPreferences("timer", Context.MODE_PRIVATE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.timer_widget);
        views.setTextViewText(R.id.appwidget_text, timer.getString("temporizador", ""));
        views.setTextViewText(R.id.procesotxt, timer.getString("nombrepaso", context.getString(R.string.app_name)));
        views.setOnClickPendingIntent(R.id.widget, abrirMain(context));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Request code and flags are both 0, so every call yields an equivalent PendingIntent that
     * opens MainActivity.
     */
    static PendingIntent abrirMain(Context context) {
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
    }
}
