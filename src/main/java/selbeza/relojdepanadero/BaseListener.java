package selbeza.relojdepanadero;

import java.util.ArrayList;

/*
* Interface que se utiliza para acceder a los datos de la base de datos
* */
public interface BaseListener
{
    void addPlanta(Proceso proceso);

    ArrayList<Proceso> getAllPasos(String nombre);

    ArrayList<Proceso> getAllPasosChecked(String nombre);

    String getComentario(String nombre);

    /**
     * DBHelper returns one entry per distinct recipe name, with only receta set.
     */
    ArrayList<Proceso> getAllDesde();
}
