/*
 * Shows one named list of timed steps in one of three modes, chosen by the "modo" intent extra:
 * "nueva", "editar" or "ver". The mode sets which fields, floating button and menu actions are
 * shown. Steps live in a RecyclerListAdapter whose rows can be dragged through an ItemTouchHelper.
 * Saving checks the steps and name, then writes each row through DBHelper and reopens the list in
 * "ver" mode. Play copies the first steps' data into the "timer" SharedPreferences and starts
 * BroadcastService, and other classes can reach the running activity through getInstance.
 */
package selbeza.relojdepanadero;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import selbeza.relojdepanadero.helper.OnStartDragListener;
import selbeza.relojdepanadero.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class addReceta extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnStartDragListener {
    DBHelper handler;
    /**
     * One of "nueva", "editar" or "ver", read once in onCreate; later menu and mode checks call
     * equals on it, so every launch must supply this extra.
     */
    public String modo;
    EditText nombrereceta, comentario;
    String receta;
    RecyclerView recView;
    RecyclerListAdapter adapter;
    /**
     * Scratch list reused by validate, update and the play action; each one overwrites it before
     * reading.
     */
    ArrayList<Proceso> cityList ;
    private ItemTouchHelper mItemTouchHelper;
    SharedPreferences timer;
    SharedPreferences.Editor editor;
    /**
     * Set to the newest instance in onCreate and never cleared, so it still points at a finished
     * activity until another one is created.
     */
    private static addReceta saddReceta;
    /**
     * Milliseconds until the second step (or the first, if there is only one), used only to build
     * the "tiempomostrarsig" text.
     */
    private long millisUntilFinished;
    private static final String TAG = "notification";
    /**
     * Ids of rows removed in the UI, collected through updatedeleted and deleted from the database
     * only when update() runs, so cancelling leaves them stored.
     */
    List<Integer> deleted = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receta);

        handler = new DBHelper(this);
        // Published before the views and adapter exist, so callers of getInstance during onCreate
        // see an activity whose adapter may still be null.
        saddReceta = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        assert fab != null;
        //listener del boton FAB - agregar paso
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new row is appended at the end, so the insert notice and scroll both target
                // index getItemCount() - 1.
                adapter.additem("nueeeevo");
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                recView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
            }
        });
        //Drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        final ActionBar actionBar = getSupportActionBar();

        //edittext nombre receta y comentario
        nombrereceta = (EditText) findViewById(R.id.editText2);
        comentario = (EditText) findViewById(R.id.comentario);

        recView = (RecyclerView) findViewById(R.id.RecView);
        if (recView != null) {
            recView.setHasFixedSize(true);
        }

        //recojo si viene con modo=nueva, editar, ver (receta)
        Intent i = getIntent();

        // receta is assigned only in the "editar" and "ver" branches; in "nueva" mode it stays
        // null through the rest of onCreate.
        modo = i.getStringExtra("modo");

        //modo editar
        if (modo.equals("editar")) {

            receta = i.getStringExtra("receta");
            assert actionBar != null;
            actionBar.setTitle("Editar");
            nombrereceta.setVisibility(View.VISIBLE);
            nombrereceta.setText(receta);
            adapter = new RecyclerListAdapter(getApplicationContext(), this, receta);
            comentario.setEnabled(true);
        }

        //modo ver, ver receta
        if (modo.equals("ver")) {

            receta = i.getStringExtra("receta");
            assert actionBar != null;
            actionBar.setTitle(receta);
            nombrereceta.setVisibility(View.GONE);
            adapter = new RecyclerListAdapter(getApplicationContext(), this, receta);
            fab.setVisibility(View.GONE);
            comentario.setEnabled(false);
        }

        // This is the adapter the RecyclerView and drag helper end up using in every mode; in
        // "nueva" mode it is built with a null receta.
        adapter = new RecyclerListAdapter(getApplicationContext(),this,receta);

        //modo nueva
        if (modo.equals("nueva")) {
            nombrereceta.setVisibility(View.VISIBLE);
            // Seeds an empty new list with one starting row; notifyDataSetChanged is used because
            // the whole data set was replaced.
            adapter.additemdesdecero("nueeeevo");
            adapter.notifyDataSetChanged();
            comentario.setEnabled(true);
        }
        //asigno el comentario al campo
        comentario.setText(handler.getComentario(receta));

        //asigno el adapter al recview
        recView.setAdapter(adapter);
        recView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The drag helper wraps the same adapter set on the RecyclerView, so moved rows reorder
        // the list that save later reads back.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recView);

    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second press leaves, always going to verRecetas
        // with CLEAR_TOP rather than to the previous screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            Intent i = new Intent(this, verRecetas.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_receta, menu);

        // Hides items per mode: "nueva" hides delete, edit and play; "editar" hides cancel, edit
        // and play; "ver" hides cancel, delete and save. Any other modo leaves every item visible.
        if (modo.equals("nueva")){
            //cancel
            MenuItem delete = menu.findItem(R.id.action_delete);
            delete.setVisible(false);
            MenuItem edit = menu.findItem(R.id.action_edit);
            edit.setVisible(false);
            MenuItem play = menu.findItem(R.id.action_play);
            play.setVisible(false);
        } else if (modo.equals("editar")) {
            //delete
            MenuItem cancel = menu.findItem(R.id.action_cancel);
            cancel.setVisible(false);
            MenuItem edit = menu.findItem(R.id.action_edit);
            edit.setVisible(false);
            MenuItem play = menu.findItem(R.id.action_play);
            play.setVisible(false);
        } else if (modo.equals("ver")) {
            //save
            MenuItem cancel = menu.findItem(R.id.action_cancel);
            cancel.setVisible(false);
            MenuItem delete = menu.findItem(R.id.action_delete);
            delete.setVisible(false);
            MenuItem save = menu.findItem(R.id.action_save);
            save.setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        // Checks run in order: first every step needs a non-empty time, then the name field must
        // be non-empty; only when both pass does update() write to the database.
        if (id == R.id.action_save) {
                //comprobar que todos los pasos tienen tiempo y que hay nombre, y luego llamar a update que guarda la receta con todos los pasos
            int lenght = adapter.getItemCount(); //cuantos pasos hay?
            boolean fieldsOK = validate(lenght);
            if (!fieldsOK) {
                //hay algun campo tiempo vacio, snackbar
                showsnack(getString(R.string.tienesquetiempo));
            } else {
                if (nombrereceta.getText().length() <= 0) {
                    showsnack(getString(R.string.ponombre));
                } else {
                    //todos los campos ok
                    update();
                }
            }
            return true;
        }

        // Cancel discards unsaved rows and the pending deleted ids, since nothing is written
        // before update().
        if (id == R.id.action_cancel) {

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        if (id == R.id.action_delete) {

            borrar(receta);

            return true;
        }

        // Editing restarts this same activity with modo "editar" and the current name instead of
        // switching modes in place, so onCreate rebuilds the views and menu.
        if (id == R.id.action_edit) {

            Intent intent = new Intent(this, addReceta.class);
            intent.putExtra("modo","editar");
            intent.putExtra("receta",receta);
            startActivity(intent);
            finish();
            return true;
        }

        if (id == R.id.action_play) {

            timer = getSharedPreferences("timer", Context.MODE_PRIVATE);
            // A missing "started" key reads as true, so play is refused until something has stored
            // started=false in "timer".
            Boolean started = timer.getBoolean("started", true);
            if (started) {//hay una receta en marcha
                showsnack(getString(R.string.yahayreceta));
            } else {//todo normal, seguimos
                //obtener datos de la receta para la receta a iniciar
                cityList = handler.getAllPasosChecked(receta);
                // Step times are stored as minute strings; "20" becomes 20 * 60 * 1000 = 1,200,000
                // ms.
                Long tiempoestablecido = Long.valueOf(cityList.get(0).getTiempo()) * 60 * 1000;
                startService(new Intent(this, BroadcastService.class));

                Intent i = new Intent(this, BroadcastService.class);
                i.putExtra("timeleft", tiempoestablecido);
                startService(i);

                // With one step, the "next" time is the first step again, matching the
                // "siguientepaso" fallback below.
                if (cityList.size() >= 2) {
                    millisUntilFinished = Long.parseLong(cityList.get(1).getTiempo()) * 60 * 1000;
                } else {
                    millisUntilFinished = Long.parseLong(cityList.get(0).getTiempo()) * 60 * 1000;
                }

                // Splits the milliseconds into hh:mm:ss; 90 minutes = 5,400,000 ms gives hours 1,
                // minutes 30, seconds 0, so "01:30:00". Hours wrap at 24, so 1500 minutes shows
                // "01:00:00".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (60000)) % 60);
                int hours   = (int) ((millisUntilFinished / (3600000)) % 24);
                String txtTimer = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                //crear los shared preferences con las variables que van a contener los datos
                timer = getSharedPreferences("timer", Context.MODE_PRIVATE);
                // These keys form the timer state that the rest of the app reads; "paso" 0 marks
                // the first step and "numerodepasos" bounds how far it can advance.
                editor = timer.edit();
                //tiempo receta por defecto (paso 1 - xx minutos)
                editor.putLong("tiempopordefecto", tiempoestablecido);
                //nombre receta
                editor.putString("receta", cityList.get(0).getReceta());
                //nombre del paso actual
                editor.putString("nombrepaso", cityList.get(0).getPaso());
                //nombre del siguiente paso
                if (cityList.size() >= 2) {//hay mas de 1 paso entonces ok
                    editor.putString("siguientepaso", cityList.get(1).getPaso());
                    //tiempo hasta el siguiente, en milis por defecto sera el siguiente paso
                    editor.putLong("tiemposiguiente", Long.parseLong(cityList.get(1).getTiempo()) * 1000 * 60);

                } else {
                    //solo hay 1 paso, el siguiente va a ser el mismo
                    editor.putString("siguientepaso", cityList.get(0).getPaso());
                    //tiempo hasta el siguiente, en milis
                    editor.putLong("tiemposiguiente", Long.parseLong(cityList.get(0).getTiempo()) * 1000 * 60);

                }
                editor.putString("tiempomostrarsig", txtTimer);
                //numero total de pasos para controlar el avance
                editor.putInt("numerodepasos",cityList.size());
                //no esta pausado
                editor.putBoolean("pausado", false);
                //guardamos que ya esta iniciado
                editor.putBoolean("started", true);
                //guardamos que no hemos terminado
                editor.putBoolean("terminadodeltodo", false);
                //guardamos que estamos en el primer paso
                editor.putInt("paso", 0);

                // commit writes synchronously, so the started state is stored before MainActivity
                // is launched below.
                editor.commit();
                Log.i(TAG, "Started service");

                //abrir el main
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns false at the first step with an empty time string and true when all are filled,
     * including when lenght is 0. It refetches the adapter's validate data set on each pass.
     */
    private boolean validate(int lenght) {
        for (int i = 0; i < lenght; i++) {
            cityList = adapter.getDataSetValidate();
            if (cityList.get(i).getTiempo().length()<=0){
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every destination except share finishes this activity; share only opens a chooser on top
        // of it.
        if (id == R.id.nav_home) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_recetas) {
            Intent i = new Intent(this, verRecetas.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_add) {
            Intent i = new Intent(this, addReceta.class);
            i.putExtra("modo", "nueva");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        } else if (id == R.id.nav_manage) {
            Intent i = new Intent(this, settings.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.sharebody);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_with)));
        } else if (id == R.id.nav_info) {
            Intent i = new Intent(this, info.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed after any choice, including share, which keeps this activity open.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is only assigned at the end of onCreate, so drags must not start before
        // that point.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Returns the live text of the name field, not the saved name held in receta.
     */
    public String getRecetaedit() {
        return nombrereceta.getText().toString();
    }

    public String getCommentedit() {
        return comentario.getText().toString();
    }

    /**
     * Queues a row id for deletion on the next save; the same id added twice is deleted twice.
     */
    public void updatedeleted(int ids){
        deleted.add(ids);
    }

    public void showsnack(String texto){
        // Anchored to the window's content view so it can be shown from any mode; the colour
        // change applies to this snackbar only.
        Snackbar snackbar = Snackbar
                .make(this.findViewById(android.R.id.content), texto, Snackbar.LENGTH_LONG);
        // Changing background color
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        snackbar.show();
    }

    /**
     * True when rows may be edited ("editar" or "nueva"), false for "ver" and any unknown mode.
     */
    public boolean getmodo(){
        boolean estado;
        if (modo.equals("editar") || modo.equals("nueva")){
            estado = true;
        } else if (modo.equals("ver")){
            estado = false;
        }else{
            estado = false;
        }
        return estado;
    }

    public static addReceta getInstance(){
        return saddReceta;
    }

    /**
     * Deletes first so removed rows are gone before the remaining rows are written, then updates
     * or inserts each adapter row, then reopens the list in "ver" mode.
     */
    public void update() {
        //Borrar los pasos borrados, los que se ingresaron a deleted
        for (int i=0;i<deleted.size();i++) {
            handler.delete(deleted.get(i));
        }

        cityList = adapter.getDataSet();
        int pasos = cityList.size();
        // Rows whose id is at most the largest stored id are treated as existing and updated;
        // larger ids are new. With maxid 40, id 12 is updated and id 41 is inserted.
        int maxid = handler.getLastId();

        for (int i = 0; i < pasos; i++) {
            //creamos el registro
            //hacemos update o insert? lo hacemos con if por id
            if (cityList.get(i).getId() <= maxid) {
                ContentValues reg = new ContentValues();
                reg.put("_id", cityList.get(i).getId());
                // Every row gets the current name field text, so renaming the list in "editar"
                // mode rewrites the name on each saved row.
                reg.put("_receta", nombrereceta.getText().toString());
                reg.put("_orden", cityList.get(i).getOrden());
                reg.put("_checked", cityList.get(i).getChecked());
                reg.put("_paso", cityList.get(i).getPaso());
                reg.put("_tiempo", cityList.get(i).getTiempo());
                handler.update(reg);
            } else {
                ContentValues reg = new ContentValues();
                reg.put("_id", cityList.get(i).getId());
                reg.put("_receta", nombrereceta.getText().toString());
                reg.put("_orden", cityList.get(i).getOrden());
                reg.put("_checked", cityList.get(i).getChecked());
                reg.put("_paso", cityList.get(i).getPaso());
                reg.put("_tiempo", cityList.get(i).getTiempo());
                handler.insert(reg);
            }
        }
        //informar de que se ha editado y llevar a la pagina de receta

        Toast.makeText(this,R.string.receta_updated,Toast.LENGTH_SHORT).show();

        // Reopened under the name from the field, not the old receta, so a renamed list is shown
        // under its new name.
        Intent intent = new Intent(this, addReceta.class);
        intent.putExtra("modo", "ver");
        intent.putExtra("receta",nombrereceta.getText().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    public void refresh(int posicion) {

        // Tells the adapter one row left at posicion, then drops the RecyclerView's child views so
        // it rebuilds them from the adapter.
        adapter.notifyItemRemoved(posicion);
        recView.removeAllViews();
    }
    public void refreshrange(int posicion, int size){
        // size is the number of rows starting at posicion whose data changed, for example the
        // later rows whose order shifted after a removal.
        adapter.notifyItemRangeChanged(posicion, size);
    }

    private void borrar(final String nombrereceta) {

        //cuadro de confirmacion: ¿eliminar + nombre receta?
        AlertDialog.Builder dialogEliminar = new AlertDialog.Builder(this);

        dialogEliminar.setIcon(android.R.drawable.ic_dialog_alert);
        dialogEliminar.setTitle(getResources().getString(R.string.eliminar_titulo));
        dialogEliminar.setMessage(getResources().getString(R.string.hipoteca_eliminar_mensaje)
                +" "+nombrereceta
                +"?");

        // Not cancelable, so a back press or outside tap does not close it; only the two buttons
        // do.
        dialogEliminar.setCancelable(false);

        dialogEliminar.setPositiveButton(
                getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Removes the whole list by name. A SQLException is only logged, and
                            // the success toast and move to verRecetas still follow.
                            handler.deletereceta(nombrereceta);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(getApplicationContext(), R.string.eliminar_confirmacion, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), verRecetas.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } // fin onClick
                } // fin DialogInterface.OnClickListener
        );

        // A null listener means "no" just closes the dialog and leaves the data and screen
        // unchanged.
        dialogEliminar.setNegativeButton(android.R.string.no, null);

        dialogEliminar.show();
    }
}
