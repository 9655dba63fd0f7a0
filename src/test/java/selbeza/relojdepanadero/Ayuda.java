/*
 * Robolectric helpers shared by the tests. Simulated time moves only when idle advances the main
 * looper. Screens are built with their extras and then settled. Recipes are written straight
 * through DBHelper, and touch gestures are replayed on addReceta's list.
 */
package selbeza.relojdepanadero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Lo que comparten las pruebas: abrir pantallas, dejar correr el reloj, tocar filas. */
class Ayuda {

    /**
     * Runs every main-looper task due within ms of simulated time, so posted delays and timers
     * fire.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static addReceta abrir(String modo, String receta) {
        addReceta a = Robolectric.buildActivity(addReceta.class,
                new Intent().putExtra("modo", modo).putExtra("receta", receta)).setup().get();
        idle(0);
        return a;
    }

    /** Guarda una receta con DBHelper.addPlanta: pasos "nombre:minutos", "-" delante si no está marcado. */
    static void receta(String nombre, String comentario, String... pasos) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < pasos.length; i++) {
            // replace drops the "-" marker before splitting, so "-Reposar:5" at index 1 is stored
            // as the unchecked step Reposar, 5 minutes, position 1.
            String[] p = pasos[i].replace("-", "").split(":");
            db.addPlanta(new Proceso(nombre, pasos[i].startsWith("-") ? "no" : "si", String.valueOf(i), p[0], p[1]));
        }
        // A last row carries the recipe's comment.
        db.addPlanta(new Proceso(nombre, "no", "no", "commentt", comentario));
    }

    static View fila(addReceta a, int pos) {
        // Scrolling first lays the row out, so a view holder exists for it.
        a.recView.scrollToPosition(pos);
        idle(100);
        return a.recView.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Pone el dedo en (x, y) de la lista, lo mueve (dx, dy) y lo levanta. */
    static void gesto(addReceta a, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        a.recView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each adding a tenth of the distance, reach (x + dx, y + dy). The
        // up event follows, and 2 s of idle let the release animation finish.
        for (int k = 1; k <= 10; k++) {
            idle(20);
            a.recView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE,
                    x + dx * k / 10, y + dy * k / 10, 0));
        }
        a.recView.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(2000);
        // ItemTouchHelper suelta sus animaciones terminadas al dibujar
        a.recView.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }

    static void deslizar(addReceta a, int pos) {
        View f = fila(a, pos);
        // Starts 4 px from the left edge and moves 90% of the list width sideways, which is a
        // swipe.
        gesto(a, 4, f.getTop() + f.getHeight() / 2, a.recView.getWidth() * 0.9f, 0);
    }

    static void arrastrar(addReceta a, int pos, int filas) {
        View f = fila(a, pos);
        View asa = f.findViewById(R.id.handle);
        // Presses the handle's centre and moves down filas rows plus a fifth of a row; with 100 px
        // rows, filas 1 moves 120 px.
        gesto(a, asa.getLeft() + asa.getWidth() / 2, f.getTop() + f.getHeight() / 2, 0, f.getHeight() * (filas + 0.2f));
    }

    /** El texto del snackbar que se muestra, tras dejarlo pasar: SnackbarManager no muestra otro hasta entonces. */
    static String snack(addReceta a) {
        idle(500);
        String texto = ((TextView) a.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
        idle(4000);
        return texto;
    }
}
