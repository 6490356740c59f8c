/*
 * Backs the notes list. The constructor opens TagDatabase and copies every row into tag_list, and
 * rows are drawn only from that list. A row's menu icon opens a Delete/Update dialog. Update puts
 * the row's id, title and body into NoteHelper's static fields and starts UpdateNoteActivity.
 * Delete asks for confirmation, removes the row by _id from the database and then from tag_list,
 * shows or hides the empty-list view, and notifies NotesMainActivity.adapter. The dialogs need
 * NotesMainActivity.activity to be set.
 */
package com.obmetra.globle.voicesearch.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;

import java.util.ArrayList;

class CustomTagListAdapter extends BaseAdapter {

    /**
     * A snapshot of the table; a delete removes the entry both here and in the database, so the
     * two stay in step without a reload.
     */
    private ArrayList<CustomTag> tag_list;
    private LayoutInflater mInflater;
    /**
     * Stays open after the constructor so deleteNote can call Delete_tag.
     */
    private TagDatabase dba;
    Context mcon;

    /**
     * The list is read once, here, right after DB_Open() on the database; getCount and getView
     * then read only this in-memory list.
     */
    public CustomTagListAdapter(Context context) {

        mcon = context;
        mInflater = LayoutInflater.from(context);
        tag_list = new ArrayList<CustomTag>();
        dba = new TagDatabase(context);
        dba.DB_Open();
        // Replaces the empty list made just above with the rows returned by the database.
        tag_list = dba.getAllTagList();


    }

    public int getCount() {
        return tag_list.size();
    }

    public CustomTag getItem(int arg0) {
        return tag_list.get(arg0);
    }

    public ArrayList<CustomTag> all_tag() {
        return tag_list;
    }

    public long getItemId(int arg0) {
        // The position serves as the id, so ids do not follow a row's database _id.
        return arg0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row is inflated with no parent, and its ViewHolder caches the three lookups. The
        // holder is attached by setTag at the end, so a recycled view takes it back in the else
        // branch.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_adapter, null);
            holder = new ViewHolder();

            holder.tag = (TextView) convertView.findViewById(R.id.TagText1);
            holder.date = (TextView) convertView.findViewById(R.id.DateText1);
            holder.img = (ImageView) convertView.findViewById(R.id.menu);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.date.setText(tag_list.get(position).date);


        holder.tag.setText(tag_list.get(position).tag);

        // Recycled views are bound to new positions, so the click handler reads the position from
        // the icon's tag. For example, a view that is reused for row 7 gets tag 7 and acts on
        // tag_list entry 7.
        holder.img.setTag(position);

        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final int position = (Integer) v.getTag();
                // These static fields are set on every icon tap, before any choice is made, and
                // carry the row to UpdateNoteActivity.
                NoteHelper.update_ID = tag_list.get(position)._id;
                NoteHelper.title_txt = tag_list.get(position).tag;
                NoteHelper.desc_txt = tag_list.get(position).tag_name;


                ArrayList<String> list = new ArrayList<>();
                list.add("Delete");
                list.add("Update");

                // The array order fixes the values of which below: 0 is Delete and 1 is Update.
                final CharSequence[] item = list.toArray(new CharSequence[list.size()]);


                // Dialogs use the static NotesMainActivity.activity as their context, so that
                // activity must exist when a row menu opens.
                AlertDialog.Builder builder = new AlertDialog.Builder(NotesMainActivity.activity);
                builder.setTitle("Option");
                builder.setItems(item, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            // This only opens a second dialog; the row is removed only if that
                            // dialog's Yes is pressed.
                            deleteNote(position);
                            dialog.cancel();
                        }

                        if (which == 1) {

                            Intent i = new Intent(NotesMainActivity.activity, UpdateNoteActivity.class);
                            NotesMainActivity.activity.startActivity(i);
                        }


                    }
                });

                builder.setCancelable(true);
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();


            }
        });


        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        TextView tag;

        TextView date;

        TextView id;
        ImageView img;
    }


    /**
     * Asks for confirmation using the row's title. On Yes it deletes by _id, shows a toast,
     * removes tag_list entry position, shows the noNotes view once the list is empty, and
     * refreshes the list.
     */
    protected void deleteNote(final int position) {


        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NotesMainActivity.activity);
        builder.setMessage(tag_list.get(position).tag + " Are You Sure You want to Delete  ?").setCancelable(true).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The _id and title are read before remove(position) below, because that
                        // call shifts later entries down by one.
                        dba.Delete_tag(tag_list.get(position)._id);

                        String str = tag_list.get(position).tag + "  note  Delete!";
                        eu_consent_Class.ShowErrorToast(mcon, str);
                        tag_list.remove(position);
                        // With one note left, deleting it empties tag_list, so noNotes becomes
                        // VISIBLE; otherwise it is GONE.
                        NotesMainActivity.activity.findViewById(R.id.noNotes).setVisibility(tag_list.isEmpty() ? View.VISIBLE : View.GONE);
                        NotesMainActivity.adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
