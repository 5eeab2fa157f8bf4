/*
 * Lists the mail preferences as check boxes and keeps each box's state in the static selectedItems
 * list, one string per position, so other code can read the choices without the adapter. The
 * constructor rebuilds that list from the user's saved ids, and each toggle rewrites the string at
 * the box's position.
 */
package app.adapters.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.database.models.EmailPreference;

import java.util.ArrayList;

/**
 * The mail preferences as check boxes, checked when the user's saved ids hold their id. Each row's
 * state is kept in selectedItems as "position:name:description:id:checked".
 */
public class EmailPreferenceAdapter extends BaseAdapter {
    /**
     * Shared by all instances: creating a new adapter replaces whatever an earlier one recorded.
     */
    public static ArrayList<String> selectedItems = new ArrayList<>();
    private final Context context;
    private final ArrayList<EmailPreference> preferences;

    public EmailPreferenceAdapter(Context context, ArrayList<EmailPreference> preferences, ArrayList<String> selected) {
        this.context = context;
        this.preferences = preferences;
        selectedItems = new ArrayList<>();
        for (int i = 0; i < preferences.size(); i++) {
            // Saved ids are compared as strings, so id 7 counts as checked when selected holds
            // "7".
            selectedItems.add(entry(i, selected.contains("" + preferences.get(i).id)));
        }
    }

    private String entry(int position, boolean checked) {
        EmailPreference p = preferences.get(position);
        // Colons in name and description become spaces so the entry always splits into five
        // colon-separated parts; position 2, name "News: daily", id 7 and checked give an entry
        // starting "2:News  daily:" and ending ":7:true".
        return position + ":" + p.name.replace(':', ' ') + ":" + p.description.replace(':', ' ') + ":" + p.id + ":" + checked;
    }

    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public Object getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return preferences.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh box is built on every call instead of reusing convertView, so no earlier
        // listener can write into another row's entry.
        CheckBox box = new CheckBox(context);
        box.setText(preferences.get(position).name);
        // The box is checked before its listener is set, so restoring the state does not rewrite
        // the entry.
        box.setChecked(selectedItems.get(position).endsWith(":true"));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                selectedItems.set(position, entry(position, checked));
            }
        });
        return box;
    }
}
