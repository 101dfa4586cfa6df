/*
 * Holds the integer key that ViewTags uses when storing view tags.
 */
package tags;

public abstract class TagKeys {
    public static final int tagKey;

    static {
        tagKey = 2131297816;
    }
}
