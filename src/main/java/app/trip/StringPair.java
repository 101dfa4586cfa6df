/*
 * Holds two public strings, set by the constructor and freely reassignable.
 */
package app.trip;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String inFirst, String inSecond)
    {
        first = inFirst;
        second = inSecond;
    }
}
