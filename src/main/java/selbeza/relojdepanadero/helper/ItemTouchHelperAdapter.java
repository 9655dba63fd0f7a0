/*
 * Implemented by the list adapter; SimpleItemTouchHelperCallback calls it for every move step,
 * swipe and drop.
 */
package selbeza.relojdepanadero.helper;

/**
 * Lo que hace el adapter cuando ItemTouchHelper mueve, descarta o suelta un paso.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * Al soltar un paso arrastrado: su posición al empezar y al terminar el arrastre.
     */
    void onDrop(Integer mFrom, Integer mTo);
}
