/*
 * Checks that Adapters.loadCursorAdapter builds a SimpleCursorAdapter from a layout or XML
 * definition, and that rows are filled by the binder that definition names. Each test queries
 * XtremeFitProvider through the resolver, hands the cursor to the adapter, renders row 0 and
 * compares the bound texts.
 */
package com.evsalix.xtremefit.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsalix.xtremefit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adapters.loadCursorAdapter reading a definition and binding rows through the binder it names. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void foodSearchDefinitionBindsThroughNutrientsBinder() {
        Context context = RuntimeEnvironment.getApplication();
        // A full-text MATCH on the food description, ordered by _id so that row 0 is the same on
        // every run.
        Cursor cursor = context.getContentResolver().query(XtremeFitProvider.DIET_NUTRIENTS_CONTENT_URI, null,
                "FdDetail.fd_desc MATCH ?", new String[] { "carrots" }, "_id");
        SimpleCursorAdapter adapter = Adapters.loadCursorAdapter(context, R.layout.layout_list_item_food_search, cursor);
        assertTrue(adapter.getCount() > 0);

        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("CARROTS, RAW", ((TextView) row.findViewById(R.id.food_name)).getText().toString());
        // nutrients are per 100 g, shown for the serving's weight
        cursor.moveToFirst();
        // The expected energy follows the binder's scaling: kcal per 100 g times the serving
        // weight rounded to whole grams, divided by 100, then rounded; for example, 41 kcal and
        // 61.3 g give 41 * 61 / 100 = 25.01, shown as 25.
        long kcal = Math.round(cursor.getFloat(cursor.getColumnIndex("energy_kcal"))
                * Math.round(cursor.getFloat(cursor.getColumnIndex("gm_weight"))) / 100.0);
        String facts = ((TextView) row.findViewById(R.id.food_facts)).getText().toString();
        assertTrue(facts, facts.contains(kcal + " kcal"));

        // changeCursor(null) closes the old cursor, which the next line confirms.
        adapter.changeCursor(null);
        assertTrue(cursor.isClosed());
    }

    @Test
    public void programWithoutSummaryBindsThroughProgramBinder() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("name", "No summary");
        // A program inserted with only a name, so it has no summary value of its own.
        Uri program = context.getContentResolver().insert(XtremeFitProvider.PROGRAMS_CONTENT_URI, values);
        Cursor cursor = context.getContentResolver().query(program, null, null, null, null);
        // R.xml.programs is an XML definition rather than a row layout; the definition chooses the
        // binder.
        SimpleCursorAdapter adapter = Adapters.loadCursorAdapter(context, R.xml.programs, cursor);

        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("No summary", ((TextView) row.findViewById(R.id.program_row_name)).getText().toString());
        // A missing summary must bind as an empty string.
        assertEquals("", ((TextView) row.findViewById(R.id.program_row_summary)).getText().toString());
        adapter.changeCursor(null);
    }
}
