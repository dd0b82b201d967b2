/*
 * Checks that the random string helpers return exactly the asked length from the expected
 * characters, and an empty string for length zero.
 */
package fimi.yodo.feimi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileNameUtilsTest {

    @Test
    public void randomStringsOfTheAskedLength() {
        String mixed = FileNameUtils.getRandomNumOrLetterStr(2000, false);
        assertEquals(2000, mixed.length());
        assertTrue(mixed.matches("[A-Za-z0-9]+"));
        // At 2000 characters, lacking any of the three classes by chance is vanishingly unlikely.
        assertTrue(mixed.matches(".*[A-Z].*") && mixed.matches(".*[a-z].*") && mixed.matches(".*[0-9].*"));

        String lower = FileNameUtils.getRandomNumOrLowerCaseStr(500);
        assertEquals(500, lower.length());
        assertTrue(lower.matches("[a-z0-9]+"));
        assertEquals("", FileNameUtils.getRandomNumOrLetterStr(0, false));
    }
}
