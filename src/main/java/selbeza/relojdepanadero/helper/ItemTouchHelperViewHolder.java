/*
 * Implemented by list rows; SimpleItemTouchHelperCallback highlights and restores them.
 */
package selbeza.relojdepanadero.helper;

/**
 * La fila que se arrastra o se desliza: se marca al cogerla y se limpia al soltarla.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
