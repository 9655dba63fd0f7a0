/*
 * Lets a row start its own drag, since long-press dragging is off.
 */
package selbeza.relojdepanadero.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Empieza a arrastrar una fila, al tocar su asa.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
