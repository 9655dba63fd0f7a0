/*
 * Builds a ListView in code, with one name per Proceso that DBHelper.getAllDesde returns. A tap
 * sends that name to addReceta with modo "ver".
 */
package selbeza.relojdepanadero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lista de recetas, una vez cada una; al tocar una se abre en addReceta en modo "ver".
 */
public class verRecetas extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lista = new ListView(this);
        setContentView(lista);

        // Final so the click listener can read it. Adapter positions match this list one to one,
        // so nombres.get(position) is the tapped recipe.
        final ArrayList<String> nombres = new ArrayList<>();
        for (Proceso receta : new DBHelper(this).getAllDesde()) {
            nombres.add(receta.getReceta());
        }
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(verRecetas.this, addReceta.class);
                i.putExtra("modo", "ver");
                i.putExtra("receta", nombres.get(position));
                startActivity(i);
            }
        });
    }
}
