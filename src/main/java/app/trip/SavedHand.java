/*
 * Holds a named saved hand as three card sets, a hint and a key. A key starting with "p_" is
 * unpacked in the constructor into numeric indexes and a shorter key.
 */
package app.trip;

import com.dormeno.playperfectvplite.AppState;

import poker.CardHand;

public class SavedHand {
    public String label;
    public String hint;
    public boolean packed;
    public String key;
    public int[] indexes;

    public CardHand firstSet;
    public CardHand secondSet;
    public CardHand thirdSet;

    public SavedHand(String inLabel, String inKey, CardHand inFirst, CardHand inSecond,
                        CardHand inThird, String inHint)
    {
        label = inLabel;
        key = inKey;
        firstSet = new CardHand();
        firstSet.copyFrom(inFirst);
        secondSet = new CardHand();
        secondSet.copyFrom(inSecond);
        thirdSet = new CardHand();
        thirdSet.copyFrom(inThird);
        packed = false;
        hint = inHint;

        // Parses one underscore-ended field per multiplier setting, and an empty field gives -1.
        // With three settings, "p_3__7_abc" gives indexes 3, -1, 7 and key "abc". If the key runs
        // out of underscores early, the remaining slots stay 0.
        if (key.startsWith("p_"))
        {
            packed = true;

            int numIndexes = AppState.getInstance().multiplierSettings.size();
            indexes = new int[numIndexes];
            int keyIndex = 2;

            for (int i=0; i<numIndexes; i++)
            {
                int nextIndex = key.indexOf("_", keyIndex);
                if (nextIndex < 0)
                    break;
                String aPart = key.substring(keyIndex, nextIndex);
                if (aPart.length() > 0)
                {
                    indexes[i] = Integer.parseInt(aPart);
                } else {
                    indexes[i] = -1;
                }
                keyIndex = nextIndex+1;
            }
            key = key.substring(keyIndex);
        }
    }
}
