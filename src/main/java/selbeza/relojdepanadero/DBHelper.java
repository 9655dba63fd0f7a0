package selbeza.relojdepanadero;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
* Clase que maneja la base de datos.
*/

public class DBHelper extends SQLiteAssetHelper implements BaseListener {

    public final static String C_COLUMNA_ID = BaseColumns._ID;
    public static final String COLUMN_CUSTOMER_FIRST_NAME = "_name";
    private static final String TABLA_PASOS = "tabla_pasos";
    private static final String DATABASE_NAME = "reloj_panadero.db";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase db;
    private SQLiteDatabase sqliteDBInstance = null;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Raising DATABASE_VERSION makes SQLiteAssetHelper replace the stored database with the
        // bundled asset copy, discarding rows changed on the device.
        setForcedUpgrade();
    }

    //Obtener todos los pasos
    public Cursor getPasos() {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The _id column is the constant 0 for every row; the real row id is not selected.
        String[] sqlSelect = {"0 " + BaseColumns._ID, "_receta", "_orden", "_checked", "_paso", "_tiempo"};

        qb.setTables(TABLA_PASOS);
        Cursor c = qb.query(db, sqlSelect, null, null,
                null, null, null);

        // Returned already on the first row; the caller owns closing the cursor.
        c.moveToFirst();
        return c;
    }

    //Último id
    public int getLastId() {
        int lastId = 0;

        SQLiteDatabase db = getWritableDatabase();

        // Returns 0 when the table is empty.
        String QUERY = "SELECT _id from tabla_pasos order by _id DESC limit 1";
        Cursor c = db.rawQuery(QUERY, null);
        if (c != null) {
            if (c.moveToFirst()) {
                lastId = c.getInt(0); //The 0 is the column index, we only have 1 column, so the index is 0
            }
            c.close();
        }

        return lastId;
    }

    //Id del paso -comment- de la receta
    public int getCommentid(String receta) {
        int lastId = 0;

        SQLiteDatabase db = getWritableDatabase();

        // A recipe's comment row is the one whose _paso contains "commentt". The recipe name
        // matches exactly, and the first match wins; 0 when none.
        String QUERY = "SELECT _id from tabla_pasos where _receta = ? AND _paso LIKE '%commentt%'";
        Cursor c = db.rawQuery(QUERY, new String[]{String.valueOf(receta)});
        if (c != null) {
            if (c.moveToFirst()) {
                lastId = c.getInt(0); //The 0 is the column index, we only have 1 column, so the index is 0
            }
            c.close();
        }

        return lastId;
    }

    //Guarda el paso dado; sin id (0) toma uno nuevo
    @Override
    public void addPlanta(Proceso proceso) {
        ContentValues reg = new ContentValues();
        if (proceso.getId() != 0) {
            reg.put(C_COLUMNA_ID, proceso.getId());
        }
        reg.put("_receta", proceso.getReceta());
        reg.put("_orden", proceso.getOrden());
        reg.put("_checked", proceso.getChecked());
        reg.put("_paso", proceso.getPaso());
        reg.put("_tiempo", proceso.getTiempo());
        insert(reg);
    }

    //Coge todos los pasos (sin el comentario)
    @Override
    public ArrayList<Proceso> getAllPasos(String nombre) {

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<Proceso> procesos = null;

        try {
            procesos = new ArrayList<>();


            String filtro = "commentt";
            // Only the recipe name is bound, and it must match exactly.
            String QUERY = "SELECT * FROM tabla_pasos where _receta = ? AND _paso NOT LIKE '%" + filtro +
                    "%' ORDER BY _orden ASC";

            Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(nombre)});

            // A new cursor sits before the first row, so moveToNext also reads the first row.
            if (cursor.isLast() == false) {
                while (cursor.moveToNext()) {

                    Proceso proceso = new Proceso();
                    // These indexes follow the table's column order (id, receta, orden, checked,
                    // paso, tiempo), which SELECT * depends on.
                    proceso.setId(cursor.getInt(0));
                    proceso.setReceta(cursor.getString(1));
                    proceso.setOrden(cursor.getString(2));
                    proceso.setChecked(cursor.getString(3));
                    proceso.setPaso(cursor.getString(4));
                    proceso.setTiempo(cursor.getString(5));

                    procesos.add(proceso);
                }
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            // Errors are only logged; the caller gets the rows read before the failure, or an
            // empty list.
            Log.e("error", "" + e);
        }

        return procesos;
    }

    //Obtiene los pasos con checked "si", sin los de orden "no" ni el paso -comment-
    @Override
    public ArrayList<Proceso> getAllPasosChecked(String nombre) {

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<Proceso> procesos = null;

        try {
            procesos = new ArrayList<>();


            String filtro = "commentt";
            String filtro2 = "si";
            String filtro3 = "no";
            // Keeps rows whose _checked contains "si" and whose _orden does not contain "no"; both
            // are substring tests.
            String QUERY = "SELECT * FROM tabla_pasos where _receta = ? AND _orden NOT LIKE '%" + filtro3 +
                    "%' AND _paso NOT LIKE '%" + filtro + "%' AND _checked LIKE '%" + filtro2 + "%' ORDER BY _orden ASC";


            Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(nombre)});

            if (cursor.isLast() == false) {
                while (cursor.moveToNext()) {

                    Proceso proceso = new Proceso();
                    proceso.setId(cursor.getInt(0));
                    proceso.setReceta(cursor.getString(1));
                    proceso.setOrden(cursor.getString(2));
                    proceso.setChecked(cursor.getString(3));
                    proceso.setPaso(cursor.getString(4));
                    proceso.setTiempo(cursor.getString(5));

                    procesos.add(proceso);
                }
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            Log.e("error", "" + e);
        }

        return procesos;
    }

    //Obtiene los pasos -comment-
    @Override
    public String getComentario(String receta) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Stays "" when the recipe has no comment row. The comment text is read from that row's
        // _tiempo column.
        String comentario = "";
        String filtro = "commentt";

        String QUERY = "SELECT _tiempo from tabla_pasos where _receta = ? AND _paso LIKE '%" + filtro + "%'";
        Cursor c = db.rawQuery(QUERY, new String[]{String.valueOf(receta)});

        if (c.moveToFirst()) {
            comentario = c.getString(0); //The 0 is the column index, we only have 1 column, so the index is 0
        }

        c.close();

        return comentario;
    }


    // Obtiene los nombres de las recetas
    @Override
    public ArrayList<Proceso> getAllDesde() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Proceso> procesos = null;

        try {

            procesos = new ArrayList<>();

            // One row per distinct recipe name; the returned Proceso objects keep id 0.
            String QUERY = "SELECT _receta FROM tabla_pasos group BY _receta";

            Cursor cursor = db.rawQuery(QUERY, null);

            if (cursor.isLast() == false) {

                while (cursor.moveToNext()) {

                    Proceso proceso = new Proceso();
                    proceso.setReceta(cursor.getString(0));

                    procesos.add(proceso);

                }
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            Log.e("error", "" + e);
        }
        return procesos;
    }

    /**
     * Caches a writable database for update, insert and delete, and opens it again once a read
     * has closed it.
     */
    public void openDB() throws SQLException {
        Log.i("openDB", "Checking sqliteDBInstance...");
        if (sqliteDBInstance == null || !sqliteDBInstance.isOpen()) {
            Log.i("openDB", "Creating sqliteDBInstance...");
            sqliteDBInstance = getWritableDatabase();
        }
    }

    /**
     * Needs _id in reg and removes it from the caller's ContentValues. Returns the number of rows
     * changed, or 0 when _id is absent.
     */
    public long update(ContentValues reg) throws SQLException {

        long result = 0;

        openDB();

        if (reg.containsKey(C_COLUMNA_ID)) {
            long id = reg.getAsLong(C_COLUMNA_ID);

            reg.remove(C_COLUMNA_ID);
            result = sqliteDBInstance.update(TABLA_PASOS, reg, C_COLUMNA_ID + "=" + id, null);
        }
        return result;
    }


    public long insert(ContentValues reg) throws SQLException {
        openDB();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return sqliteDBInstance.insert(TABLA_PASOS, null, reg);
    }


    public long delete(long id) throws SQLException {
        openDB();

        return sqliteDBInstance.delete(TABLA_PASOS, C_COLUMNA_ID + "=" + id, null);
    }

    /**
     * Matches the recipe name exactly, as the reads do. It returns 10 whatever the
     * number of rows deleted.
     */
    public long deletereceta(String nombre) throws SQLException {
        SQLiteDatabase db = this.getWritableDatabase();

        // Borra todos los pasos de la receta
        db.delete(TABLA_PASOS, "_receta " +
                "= ?", new String[]{nombre});
        db.close();
        return 10;
    }
}
