/*
 * Builds random strings for file names from single random characters. getRandomChar picks a
 * character class and then a character, and getRandomNumOrLetterStr concatenates len of them,
 * optionally lowercasing the result.
 */
package fimi.yodo.feimi.utils;

public class FileNameUtils {

    /**
     * Returns a random upper-case letter, lower-case letter or digit.
     */
    public static String getRandomChar() {
        String str = "";
        int highPos, lowPos;
        // Rounding random*2 gives 0 for [0,0.5), 1 for [0.5,1.5) and 2 for [1.5,2), so lowercase
        // letters come up about half the time and the other two classes about a quarter each.
        highPos = (int) (0 + Math.round(Math.random() * 2));
        switch (highPos) {
            case 0:
                // Codes 65 to 90 are 'A' to 'Z'; the same rounding makes 'A' and 'Z' half as
                // likely as the inner letters.
                lowPos = (int) (65 + Math.round(Math.random() * 25));
                str = String.valueOf((char) lowPos);
                break;
            case 1:
                lowPos = (int) (97 + Math.round(Math.random() * 25));
                str = String.valueOf((char) lowPos);
                break;
            default:
                // Digits 0 to 9, where 0 and 9 are again half as likely.
                lowPos = (int) Math.round(Math.random() * 9);
                str = String.valueOf(lowPos);
                break;
        }
        return str;
    }

    public static String getRandomNumOrLowerCaseStr(int len) {

        // Passing true lowercases every letter, so the result holds only lowercase letters and
        // digits.
        return getRandomNumOrLetterStr(len, true);
    }

    /**
     * Builds a random string of letters and digits for file names.
     */
    public static String getRandomNumOrLetterStr(int len, boolean islowerCase) {

        String sRand = "";

        // A len of 0 or below skips the loop and returns "".
        for (int i = 0; i < len; i++) {

            String tmp = getRandomChar();

            sRand += tmp;

        }

        // Lowercasing after building means uppercase picks become lowercase, so lowercase letters
        // then make up about three quarters of the characters.
        if (islowerCase) {
            sRand = sRand.toLowerCase();
        }

        return sRand;
    }
}
