/*
 * Taps the words tab, lets the fragment switch run, and checks three things: the button is
 * selected, the list has one row per entry of the words string array, and the first row's text is
 * the METAR entry.
 */
package fimi.yodo.feimi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WordsTabTest extends ServerTestCase {

    @Test
    public void theWordsTabListsTheCodeWords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnWords).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.btnWords).isSelected());
        // The fragment is taken by position, so this relies on the words fragment being the second
        // one the manager holds.
        WordsFragment words = (WordsFragment) main.getSupportFragmentManager().getFragments().get(1);
        ListView list = words.getView().findViewById(R.id.listview);
        assertEquals(main.getResources().getStringArray(R.array.words).length, list.getAdapter().getCount());
        // Asks the adapter to build row 0 with no view to recycle, then reads that row's text
        // view.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tvWords);
        assertEquals("METAR 例行天气报告", first.getText().toString());
    }
}
