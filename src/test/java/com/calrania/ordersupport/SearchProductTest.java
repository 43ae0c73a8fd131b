/*
 * Exercises the two product pickers after a first full download. In each, the user picks a shade
 * card from the list, checks colours and answers a two-step input dialog. SearchProduct saves each
 * answered set of colours as a numbered card in default shared preferences and stays open for
 * more. SearchProductEdit takes one colour and returns it with the values as its result. The
 * helpers start a picker with a unit extra and wait for list rows to be laid out. They fill the
 * dialog through its first EditText and the view beside it.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product pickers SearchProduct and SearchProductEdit, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductTest extends ServerTest {

    @Before
    public void download() {
        TestSupport.signInWithPin(server);
        // The pickers list what this download stored, so it must follow sign-in and precede any
        // picker.
        TestSupport.firstDownload();
    }

    private static <T extends Activity> T start(Class<T> type, String unit) {
        // The unit extra changes what the dialog asks: the PCS tests see TAKA and MTR messages,
        // the MTR test a TP message, the KG test a Quantity(PCS) label.
        return TestSupport.start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("unit", unit));
    }

    /** The row view the list shows at that position, once laid out. */
    private static View row(ListView list, int position) {
        // Rows exist only after layout, so this waits until the list has more children than the
        // position asked for.
        TestSupport.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // A depth-first walk that returns the first EditText in child order, or null when the tree
        // has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the value into the dialog's field and taps its OK button. */
    private static void enter(AlertDialog dialog, String value) {
        EditText field = find(dialog.getWindow().getDecorView());
        field.setText(value);
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        // Idling the main looper runs what the click posted, such as the next dialog step or a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchProductSavesACardOfCheckedColours() {
        SearchProduct picker = start(SearchProduct.class, "PCS");
        // Waits for the third card's row to exist before clicking it by position; that card has id
        // 1.
        row(picker.listView, 2);
        picker.listView.performItemClick(null, 2, 0);
        assertEquals(1, picker.itemId);
        // The list now shows the card's colours; each click toggles a check and the title counts
        // the checked ones, (2) here.
        row(picker.listView, 0).performClick();
        row(picker.listView, 1).performClick();
        assertEquals("(2) Rayon 60 GSM", picker.titleView.getText().toString());
        assertEquals("Rayon 60 GSM Red, Rayon 60 GSM Navy", picker.selectedColours.getText().toString());
        assertEquals(View.VISIBLE, picker.applyButton.getVisibility());

        picker.applyButton.performClick();
        // A lone dot is refused for TAKA and the dialog stays on that step.
        enter(picker.inputDialog, ".");
        assertEquals("Enter Appropriate Value of TAKA", ShadowToast.getTextOfLatestToast());
        // 12 is accepted and the dialog moves on to MTR, where -1 is refused.
        enter(picker.inputDialog, "12");
        enter(picker.inputDialog, "-1");
        assertEquals("Enter Appropriate Value of MTR", ShadowToast.getTextOfLatestToast());
        // 40.5 closes the dialog, saves card 1 and clears the checks.
        enter(picker.inputDialog, "40.5");
        assertFalse(picker.inputDialog.isShowing());
        SharedPreferences cards = PreferenceManager.getDefaultSharedPreferences(picker);
        assertEquals(1, cards.getInt("totalcards", 0));
        // The card joins its fields with the separator shown; it holds colour ids 1,2, the 12
        // entered for two checked colours stored as 24.0, and the metre value with two decimals,
        // 40.50.
        assertEquals("1\u201a\u2017\u201anull,1,2\u201a\u2017\u201a24.0\u201a\u2017\u201a40.50\u201a\u2017\u201a", cards.getString("1", null));
        assertTrue(picker.colourAdapter.checkedItems.isEmpty());

        // The first back press returns from the colours to the three shade cards and empties the
        // selection; only the second finishes.
        picker.onBackPressed();
        assertEquals(picker.cursorAdapter, picker.listView.getAdapter());
        assertEquals(3, picker.listView.getAdapter().getCount());
        assertEquals(0, picker.selectedLayout.getChildCount());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void searchProductEditReturnsTheColourAndValues() {
        SearchProductEdit picker = start(SearchProductEdit.class, "PCS");
        row(picker.listView, 2);
        picker.listView.performItemClick(null, 2, 0);
        row(picker.listView, 1).performClick();
        assertEquals("Rayon 60 GSM Navy", picker.selectedColours.getText().toString());
        enter(picker.inputDialog, "12");
        enter(picker.inputDialog, "40.5");
        assertTrue(picker.isFinishing());
        // The result code is 3, with ids and values as string extras and the metre value kept with
        // two decimals.
        assertEquals(3, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1", result.getStringExtra("product_id"));
        assertEquals("2", result.getStringExtra("product_color_id"));
        assertEquals("12", result.getStringExtra("product_taka"));
        assertEquals("40.50", result.getStringExtra("product_meter"));
    }

    @Test
    public void searchProductFiltersUnchecksAndNumbersCards() {
        SearchProduct picker = start(SearchProduct.class, "MTR");
        // "cot" leaves one card even though the name starts with a capital; choosing it lists its
        // two colours.
        picker.searchView.setQuery("cot", false);
        TestSupport.waitFor(() -> picker.listView.getAdapter().getCount() == 1);
        picker.listView.performItemClick(null, 0, 0);
        assertEquals(2, picker.itemId);
        assertEquals(2, picker.listView.getAdapter().getCount());
        // The query then filters the colours, leaving only the white one.
        picker.searchView.setQuery("Cotton Cambric W", false);
        TestSupport.waitFor(() -> picker.listView.getAdapter().getCount() == 1);
        row(picker.listView, 0).performClick();
        assertEquals("Cotton Cambric White", picker.selectedColours.getText().toString());
        // Clicking the same row again unchecks it, and with nothing checked the apply button is
        // gone.
        row(picker.listView, 0).performClick();
        assertEquals("", picker.selectedColours.getText().toString());
        assertEquals(View.GONE, picker.applyButton.getVisibility());

        // Two cards are saved with the same colour, so the count and keys go 1, then 2.
        for (int card = 1; card <= 2; card++) {
            row(picker.listView, 0).performClick();
            picker.applyButton.performClick();
            // An empty first value is refused with a toast and the step repeats; 0 is accepted for
            // the second value.
            enter(picker.inputDialog, "");
            assertEquals("Must insert TP", ShadowToast.getTextOfLatestToast());
            enter(picker.inputDialog, "5");
            enter(picker.inputDialog, "0");
        }
        SharedPreferences cards = PreferenceManager.getDefaultSharedPreferences(picker);
        assertEquals(2, cards.getInt("totalcards", 0));
        // Card 2 holds colour id 3 with 5.0 and 0.00.
        assertEquals("2\u201a\u2017\u201anull,3\u201a\u2017\u201a5.0\u201a\u2017\u201a0.00\u201a\u2017\u201a", cards.getString("2", null));
    }

    @Test
    public void searchProductEditCancelledDialogDropsTheColour() {
        SearchProductEdit picker = start(SearchProductEdit.class, "KG");
        row(picker.listView, 0);
        picker.listView.performItemClick(null, 0, 0);
        row(picker.listView, 0).performClick();
        // Cancelling the dialog unchecks the colour, so the next tap starts from no selection.
        picker.inputDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.colourAdapter.checkedItems.isEmpty());
        row(picker.listView, 1).performClick();
        // With unit KG the first field asks for a quantity in pieces.
        assertEquals("Quantity(PCS)", picker.firstLabel);
        enter(picker.inputDialog, "3");
        enter(picker.inputDialog, "7");
        // The returned colour is the second row's, id 4, under product 2.
        assertEquals("4", shadowOf(picker).getResultIntent().getStringExtra("product_color_id"));
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("product_id"));
    }
}
