/*
 * Holds one row of the steps table: id, recipe name, order, checked flag, step text and time, with
 * every field but the id stored as a string. An id of 0, the default of the constructors without
 * one, makes DBHelper.addPlanta let the database assign a new id.
 */
package selbeza.relojdepanadero;

/**
 * Clase donde se extraen/guardan los datos de la base de datos.
 */
public class Proceso {
    private int id;
    private String receta;
    private String checked;
    private String orden;
    private String paso;
    /**
     * For a recipe's comment row this holds the comment text, which getComentario reads from the
     * _tiempo column.
     */
    private String tiempo;

    public Proceso() {
    }

    public Proceso(String receta, String checked, String orden, String paso, String tiempo) {
        this.receta = receta;
        this.checked = checked;
        this.orden = orden;
        this.paso = paso;
        this.tiempo = tiempo;
    }

    public Proceso(int id, String receta, String checked, String orden, String paso, String tiempo) {
        this.id = id;
        this.receta = receta;
        this.checked = checked;
        this.orden = orden;
        this.paso = paso;
        this.tiempo = tiempo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceta() {
        return receta;
    }

    public void setReceta(String receta) {
        this.receta = receta;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getPaso() {
        return paso;
    }

    public void setPaso(String paso) {
        this.paso = paso;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }
}
