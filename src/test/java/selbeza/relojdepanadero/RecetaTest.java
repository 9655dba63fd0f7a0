/*
 * Tests recipe editing in addReceta against the real DBHelper: new, edited, emptied and deleted
 * recipes, the validation snackbars, and addPlanta itself. Each recipe is read back as one string,
 * so a whole step list is compared at once.
 */
package selbeza.relojdepanadero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static selbeza.relojdepanadero.Ayuda.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecetaTest {
    DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * Joins steps as "name:minutes" separated by spaces, with "-" after an unchecked one, e.g.
     * "Amasar:20 Hornear:35-". trim removes the trailing space.
     */
    String pasos(String receta) {
        StringBuilder s = new StringBuilder();
        for (Proceso p : db.getAllPasos(receta)) {
            s.append(p.getPaso()).append(':').append(p.getTiempo()).append(p.getChecked().equals("si") ? " " : "- ");
        }
        return s.toString().trim();
    }

    /**
     * editText10 holds a row's step name and editText9 its minutes, as the expected strings show.
     */
    void escribir(addReceta a, int pos, int id, String texto) {
        ((EditText) fila(a, pos).findViewById(id)).setText(texto);
    }

    @Test
    public void nuevaRecetaSeGuardaYSeAbreEnVer() {
        addReceta a = abrir("nueva", null);
        // A new recipe starts with five default steps.
        assertEquals(5, a.adapter.getItemCount());
        a.nombrereceta.setText("Pan");
        a.comentario.setText("Masa madre");
        // Two taps add two "Nuevo paso" rows of 10 minutes each, making seven rows.
        a.findViewById(R.id.fab).performClick();
        a.findViewById(R.id.fab).performClick();
        // A drag of row 0 down one row, a swipe of row 2 and unchecking row 3 leave six rows, with
        // Hornear fourth and unchecked.
        arrastrar(a, 0, 1);
        deslizar(a, 2);
        fila(a, 3).findViewById(R.id.checkBox7).performClick();
        escribir(a, 0, R.id.editText10, "Autolisis");
        escribir(a, 0, R.id.editText9, "30");
        escribir(a, 5, R.id.editText9, "5");
        shadowOf(a).clickMenuItem(R.id.action_save);

        // Saving stores the rows in screen order, then opens the same name in "ver" mode and
        // closes the editor.
        assertEquals(6, a.adapter.getItemCount());
        assertEquals("Autolisis:30 Amasar:10 Segundo levado:10 Hornear:10- Nuevo paso:10 Nuevo paso:5", pasos("Pan"));
        assertEquals("Masa madre", db.getComentario("Pan"));
        Intent ver = shadowOf(a).getNextStartedActivity();
        assertEquals("ver", ver.getStringExtra("modo"));
        assertEquals("Pan", ver.getStringExtra("receta"));
        assertTrue(a.isFinishing());

        addReceta v = abrir("ver", "Pan");
        View f = fila(v, 3);
        assertEquals("Hornear", ((TextView) f.findViewById(R.id.pasotext)).getText().toString());
        // In "ver" mode the name field is hidden and the comment locked, and the menu offers edit
        // and play but not save.
        assertEquals(View.GONE, f.findViewById(R.id.editText10).getVisibility());
        assertEquals("Masa madre", v.comentario.getText().toString());
        assertFalse(v.comentario.isEnabled());
        Menu menu = ((Toolbar) v.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_edit).isVisible() && menu.findItem(R.id.action_play).isVisible());
        assertFalse(menu.findItem(R.id.action_save).isVisible());
    }

    @Test
    public void editarRenombraCambiaBorraYAnade() {
        // "Pan integral" starts with "Pan" and must come through the rename of "Pan" untouched.
        receta("Pan integral", "Centeno", "Moler:5");
        receta("Pan", "Masa madre", "Amasar:20", "Levar:60", "Hornear:40");
        addReceta a = abrir("editar", "Pan");
        a.nombrereceta.setText("Pan blanco");
        a.comentario.setText("Levadura fresca");
        escribir(a, 0, R.id.editText10, "Amasar bien");
        escribir(a, 0, R.id.editText9, "15");
        // The swipe removes Levar, and the added step goes to the end.
        deslizar(a, 1);
        a.findViewById(R.id.fab).performClick();
        shadowOf(a).clickMenuItem(R.id.action_save);

        assertEquals("Amasar bien:15 Hornear:40 Nuevo paso:10", pasos("Pan blanco"));
        assertEquals("Levadura fresca", db.getComentario("Pan blanco"));
        assertEquals("Moler:5", pasos("Pan integral"));
        assertEquals("Centeno", db.getComentario("Pan integral"));
        // Still two recipes: "Pan" is gone and does not remain beside "Pan blanco".
        assertEquals(2, db.getAllDesde().size());
    }

    @Test
    public void anadirTrasBorrarTodosLosPasos() {
        receta("Brioche", "", "Amasar:20");
        addReceta a = abrir("editar", "Brioche");
        // Removing the only step leaves an empty list before the button adds one.
        deslizar(a, 0);
        a.findViewById(R.id.fab).performClick();
        fila(a, 0);
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals("Nuevo paso:10", pasos("Brioche"));
    }

    @Test
    public void borrarPideConfirmacionYVuelveALaLista() {
        receta("Pan", "", "Amasar:20");
        receta("Brioche", "", "Amasar:20");
        addReceta a = abrir("editar", "Pan");
        shadowOf(a).clickMenuItem(R.id.action_delete);
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        ArrayList<Proceso> recetas = db.getAllDesde();
        assertEquals(1, recetas.size());
        assertEquals("Brioche", recetas.get(0).getReceta());
        assertEquals(verRecetas.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinTiempoOSinNombreNoSeGuarda() {
        addReceta a = abrir("nueva", null);
        a.nombrereceta.setText("Pan");
        // A step without minutes blocks saving with the time snackbar, and then a missing name
        // blocks it with the name snackbar. Nothing is stored and the editor stays open.
        escribir(a, 2, R.id.editText9, "");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals(a.getString(R.string.tienesquetiempo), snack(a));

        escribir(a, 2, R.id.editText9, "10");
        a.nombrereceta.setText("");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals(a.getString(R.string.ponombre), snack(a));
        assertTrue(db.getAllDesde().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void addPlantaGuardaElPasoDado() {
        db.addPlanta(new Proceso("Pan", "si", "0", "Amasar", "20"));
        // An explicit id (40) is kept. Steps come back in position order, so Enfriar at position 2
        // comes last.
        db.addPlanta(new Proceso(40, "Pan", "no", "1", "Hornear", "35"));
        ArrayList<Proceso> pasos = db.getAllPasos("Pan");
        assertEquals("Amasar:20 Hornear:35-", pasos("Pan"));
        assertEquals(40, pasos.get(1).getId());
        db.addPlanta(new Proceso("Pan", "si", "2", "Enfriar", "60"));
        assertEquals("Amasar:20 Hornear:35- Enfriar:60", pasos("Pan"));
    }
}
