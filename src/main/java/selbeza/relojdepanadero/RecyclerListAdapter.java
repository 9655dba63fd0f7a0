/*
 * Backs a draggable, swipeable list of recipe steps held as Proceso objects in cityList, which is
 * loaded through DBHelper for one recipe. Each row shows either read-only text or edit fields,
 * depending on addReceta.getInstance().getmodo(). Edits, ticks, drags and swipes write straight
 * back into cityList, so the list always holds the current state. getDataSet then renumbers the
 * steps and adds a comment pseudo-step before returning them. New steps take ids from maxid, a
 * counter that starts one past DBHelper.getLastId() and rises with each step added.
 */
package selbeza.relojdepanadero;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import selbeza.relojdepanadero.helper.ItemTouchHelperAdapter;
import selbeza.relojdepanadero.helper.ItemTouchHelperViewHolder;
import selbeza.relojdepanadero.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Simple RecyclerView.Adapter that implements {@link ItemTouchHelperAdapter} to respond to move and
 * dismiss events from a {@link android.support.v7.widget.helper.ItemTouchHelper}.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Supplies only the default step texts from R.array.dummy_items; additemdesdecero reads its
     * first five, so that array needs at least five entries.
     */
    private final List<String> mItems = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    DBHelper handler;
    final Context mcontext;
    String receta;
    /**
     * Holds the next id to hand out. For example, if getLastId() returns 7, the first step added
     * gets id 8 and maxid moves to 9.
     */
    int maxid;
    ItemViewHolder mholder;
    /**
     * mFrom and mTo record the two positions of the latest onItemMove call; they stay null until a
     * move happens.
     */
    public Integer mFrom = null;
    public Integer mTo = null;
    List<Integer> deleted = new ArrayList<>();
    addReceta activityadd;
    /**
     * Every adapter position indexes into this list, and getItemCount reports its size, so it must
     * change together with the notify calls.
     */
    ArrayList<Proceso> cityList;

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, String receta) {

        mDragStartListener = dragStartListener;
        handler = new DBHelper(context);
        maxid = handler.getLastId() + 1;
        cityList = handler.getAllPasos(receta);
        mItems.addAll(Arrays.asList(context.getResources().getStringArray(R.array.dummy_items)));
        mcontext = context;
        this.receta = receta;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        // Forcing the inflated row to the parent's width makes each row span the whole list.
        view.getLayoutParams().width = parent.getWidth();
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Only the holder bound most recently is kept here.
        mholder = holder;
        holder.editpaso.setText(cityList.get(position).getPaso());
        holder.pasotext.setText(cityList.get(position).getPaso());
        // The flag is stored as a string: only "si" ticks the box, and any other value, including
        // "no", leaves it unticked.
        if (cityList.get(position).getChecked().equals("si")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // When getmodo() is false, the row shows plain text and a checkbox that can't be clicked;
        // when it is true, the row shows edit fields and arms the drag handle.
        if (!addReceta.getInstance().getmodo()) {
            holder.checkBox.setClickable(false);
            holder.pasotext.setVisibility(View.VISIBLE);
            holder.editpaso.setVisibility(View.GONE);
            holder.textTime.setVisibility(View.VISIBLE);
            holder.editime.setVisibility(View.GONE);
        } else {
            holder.checkBox.setClickable(true);
            holder.pasotext.setVisibility(View.GONE);
            holder.editpaso.setVisibility(View.VISIBLE);
            holder.textTime.setVisibility(View.GONE);
            holder.editime.setVisibility(View.VISIBLE);
            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts on the first touch of the handle; returning false lets the
                    // touch event carry on to other handlers.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
        holder.editime.setText(cityList.get(position).getTiempo());
        holder.textTime.setText(cityList.get(position).getTiempo());
        holder.editpaso.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Writes to the step at the holder's current adapter position rather than the
                // bound position, because moves and removals shift rows after binding.
                cityList.get(holder.getAdapterPosition()).setPaso(s.toString());

            }
        });
        holder.editime.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                cityList.get(holder.getAdapterPosition()).setTiempo(s.toString());

            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Uses the same "si"/"no" encoding that onBindViewHolder reads back.
                    cityList.get(holder.getAdapterPosition()).setChecked("si");
                } else {
                    cityList.get(holder.getAdapterPosition()).setChecked("no");
                }

            }
        });

    }

    public ArrayList<Proceso> getDataSet() {
        int pasos = cityList.size();
        for (int i = 0; i < pasos; i++) {
            cityList.get(i).setId(cityList.get(i).getId());
            cityList.get(i).setReceta(cityList.get(i).getReceta());
            // Only orden actually changes here; it becomes the list index. For example, after the
            // third step is dragged to the top, it gets "0".
            cityList.get(i).setOrden(String.valueOf(i));
            cityList.get(i).setChecked(cityList.get(i).getChecked());
            cityList.get(i).setPaso(cityList.get(i).getPaso());
            cityList.get(i).setTiempo(cityList.get(i).getTiempo());
        }
        handler.getCommentid(receta);
        // The recipe comment is stored as an extra pseudo-step marked "commentt"
        Proceso proceso = new Proceso();

        // A result of 0 means no stored comment, so the comment gets the fresh id maxid + 2; for
        // example, with maxid 8 it gets 10. Otherwise the stored id is reused.
        if (handler.getCommentid(receta) == 0) {
            proceso.setId(maxid + 2);

        } else {

            proceso.setId(handler.getCommentid(receta));
        }
        proceso.setReceta(addReceta.getInstance().getRecetaedit());
        proceso.setOrden("no");
        proceso.setChecked("no");
        // The paso field carries the marker "commentt", while tiempo carries the comment text from
        // addReceta.
        proceso.setPaso("commentt");
        proceso.setTiempo(addReceta.getInstance().getCommentedit());
        // The comment goes on a copy, so the list shown keeps only the steps.
        ArrayList<Proceso> datos = new ArrayList<>(cityList);
        datos.add(proceso);

        return datos;
    }
    /**
     * Applies the same renumbering but returns the live cityList with no comment pseudo-step, so
     * any change to the result also changes the adapter's data.
     */
    public ArrayList<Proceso> getDataSetValidate() {
        int pasos = cityList.size();
        for (int i = 0; i < pasos; i++) {
            cityList.get(i).setId(cityList.get(i).getId());
            cityList.get(i).setReceta(cityList.get(i).getReceta());
            cityList.get(i).setOrden(String.valueOf(i));
            cityList.get(i).setChecked(cityList.get(i).getChecked());
            cityList.get(i).setPaso(cityList.get(i).getPaso());
            cityList.get(i).setTiempo(cityList.get(i).getTiempo());
        }

        return cityList;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removal only happens when getmodo() is true. The id is reported through updatedeleted,
        // refresh gets the position while the step still exists, and refreshrange gets the
        // position and the new size after removal.
        if (addReceta.getInstance().getmodo()) {
            int deletedid = cityList.get(position).getId();

            addReceta.getInstance().updatedeleted(deletedid);

            addReceta.getInstance().refresh(position);
            cityList.remove(position);

            addReceta.getInstance().refreshrange(position, cityList.size());
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges just the two entries, so the list matches the screen only
        // while each call moves a row by one place, as notifyItemMoved reports.
        Collections.swap(cityList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        mFrom = fromPosition;
        mTo = toPosition;
        // Returning true tells the touch helper the move was accepted.
        return true;
    }

    /**
     * Nothing happens on drop; the last positions stay available in the public mFrom and mTo
     * fields.
     */
    @Override
    public void onDrop(Integer mFrom, Integer mTo) {

    }

    /**
     * Appends a ticked step for the recipe named by getRecetaedit(), with the default text and a
     * time of "10".
     */
    public void additem(String name) {
        String type = addReceta.getInstance().getRecetaedit();
        Proceso proceso = new Proceso();
        proceso.setId(maxid);
        proceso.setReceta(type);
        // orden is set one past the count; for example, with three steps it is "4", until
        // getDataSet renumbers everything by index.
        proceso.setOrden(String.valueOf(getItemCount() + 1));
        proceso.setChecked("si");
        proceso.setPaso(mcontext.getString(R.string.nuevopaso));
        proceso.setTiempo("10");
        cityList.add(proceso);
        maxid++;
    }

    /**
     * This appends five default steps with ids maxid to maxid + 4 and advances maxid past them.
     */
    public void additemdesdecero(String name) {
        Proceso proceso = new Proceso();
        for (int i = 0; i < 5; i++) {
            proceso = new Proceso();
            proceso.setId(maxid++);
            // These steps are tagged with the fixed recipe name "Nueva receta" and get orden "0"
            // to "4".
            proceso.setReceta("Nueva receta");
            proceso.setOrden(String.valueOf(i));
            proceso.setChecked("si");
            proceso.setPaso(mItems.get(i));
            proceso.setTiempo("10");
            cityList.add(proceso);
        }
    }


    @Override
    public int getItemCount() {
        return cityList.size();
    }



    /**
     * Holds both the read-only and the editable views of one row; onBindViewHolder chooses which
     * of them are visible.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        public final CheckBox checkBox;
        public final ImageView handleView;
        private final EditText editime;
        private final EditText editpaso;
        private final TextView pasotext;
        private final TextView textTime;

        private Context mcontext;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in R.layout.item_main, or the fields are null and binding
            // fails.
            checkBox = itemView.findViewById(R.id.checkBox7);
            handleView = itemView.findViewById(R.id.handle);
            editime = itemView.findViewById(R.id.editText9);
            editpaso = itemView.findViewById(R.id.editText10);
            pasotext = itemView.findViewById(R.id.pasotext);
            textTime = itemView.findViewById(R.id.textTime);
        }

        @Override
        public void onItemSelected() {

            // Highlights the row while the touch helper has it selected, using a colour whose
            // first two hex digits give its alpha, so it is semi-transparent.
            itemView.setBackgroundColor(Color.parseColor("#50ffab00"));
        }

        @Override
        public void onItemClear() {
            // A transparent background clears the highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }



}
