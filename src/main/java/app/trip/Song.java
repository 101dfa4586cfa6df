/*
 * Holds one song's text fields, time range and rating, built from underscore-encoded strings, and
 * orders songs by title ignoring case. The full constructor turns underscores into spaces and '$'
 * into line breaks, reads the description as HTML, and parses the time and rating. Malformed
 * numbers therefore throw from the constructor.
 */
package app.trip;

import android.os.Build;
import android.text.Html;

import java.util.Comparator;

public class Song implements Comparable {

    public String source;
    public String title;
    public String section;
    public String artist;
    public String album;
    public String description;
    public String notes;
    public String tags;
    public String credits;
    public float rating;
    public long startTime;
    public long endTime;

    static String enDash = "\u2013";
    static String hyphen = "-";

    /**
     * Sets only the title; every other field keeps its default.
     */
    public Song(String inTitle)
    {
        title = inTitle;
    }

    public Song(String inTitle, String inArtist, String inTime, String inSource, String inAlbum,
                String inDescription,
                String inNotes, String inTags, String inCredits, String inRating)
    {
        title = inTitle.replaceAll("_", " ");
        artist = inArtist.replaceAll("_", " ");
        album = inAlbum.replaceAll("_", " ");
        // An album of a single space, such as one given as "_", becomes empty.
        if (album.length()==1)
        {
            char c = album.charAt(0);
            if (c==' ')
            {
                album = "";
            }
        }

        // Newlines are added after HTML parsing, which would otherwise fold them into spaces;
        // hyphens then become en dashes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description = Html.fromHtml(inDescription.replace('_', ' '), Html.FROM_HTML_MODE_LEGACY).toString().replace('$','\n');
        } else {
            description = Html.fromHtml(inDescription.replace('_', ' ')).toString().replace('$','\n');
        }
        description = description.replaceAll(hyphen, enDash);

        notes = inNotes.replace('_', ' ').replace('$','\n');

        tags = inTags.replace('_', ' ').replace('$','\n');

        credits = inCredits.replace('_', ' ').replace('$','\n');

        // Time is "start_end", such as "120_245" for 120 and 245. A value without an underscore
        // fails on the second part.
        String[] partsOfTime = inTime.split("_");
        startTime = Long.parseLong(partsOfTime[0]);
        endTime = Long.parseLong(partsOfTime[1]);

        rating = Float.parseFloat(inRating);

        source = inSource;

    }

    public void setSection(String newSection)
    {
        section = newSection;
    }

    /**
     * Applies the same case-insensitive title order as compareTo, as a standalone Comparator.
     */
    public static Comparator titleComparator = new Comparator() {
        @Override
        public int compare(Object o, Object o1) {
            return compareSongs((Song)o, (Song)o1);
        }

        public int compareSongs(Song song1, Song song2) {
            return song1.title.compareToIgnoreCase(song2.title);
        }
    };

    public int compareByTitle(Song another) {

        return title.compareToIgnoreCase(another.title);
    }

    @Override
    public int compareTo(Object o) {
        return compareByTitle((Song) o);
    }

}
