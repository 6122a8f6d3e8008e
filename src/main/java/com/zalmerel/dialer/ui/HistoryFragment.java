/*
 * Fills a list from the device call log, newest first, each time a(Bundle) runs. Names and numbers
 * are kept in parallel lists indexed by row position. A tap sends the row's name and digits as a
 * JContact event through ContactManager, then runs Main's back handling.
 */
package com.zalmerel.dialer.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmerel.dialer.ContactManager;
import com.zalmerel.dialer.Main;
import com.component.ComponentState;

import java.util.ArrayList;
import java.util.List;

/**
 * History tab: the device call log, newest first, each row the name or else the number. A tap
 * hands "name-digits" to the dialer, as a picked contact does, and goes back to the Dialer tab.
 */
public class HistoryFragment extends android.support.a.a.i implements AdapterView.OnItemClickListener {

    /**
     * Kept the same length as the adapter's rows, so a tapped position indexes both lists.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> numbers = new ArrayList<String>();

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return new ListView(inflater.getContext());
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Cleared first so running a(Bundle) again does not append duplicate rows.
        this.names.clear();
        this.numbers.clear();
        List<String> rows = new ArrayList<String>();
        try (Cursor c = this.u.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            // A null cursor leaves the list empty.
            while (c != null && c.moveToNext()) {
                // Null columns become "", so the display fallback and the digit stripping never
                // see null.
                String name = c.getString(0) == null ? "" : c.getString(0);
                String number = c.getString(1) == null ? "" : c.getString(1);
                this.names.add(name);
                this.numbers.add(number);
                // Shows the number when the log has no cached name.
                rows.add(name.equals("") ? number : name);
            }
        } catch (SecurityException e) {
            // Without the call log permission the list stays empty.
        }
        ListView list = (ListView) this.J;
        list.setAdapter(new ArrayAdapter<String>(this.u, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes every non-digit, including a leading plus: "+44 20-7946" becomes "44207946".
        String digits = this.numbers.get(position).replaceAll("[^\\d]", "");
        // An entry with no name sends "-digits".
        ContactManager.getInstance().sendEvent(ComponentState.JContact, this.names.get(position) + "-" + digits);
        ((Main) this.u).onBackPressed();
    }
}
