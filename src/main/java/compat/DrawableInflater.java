/*
 * Static pass-throughs to framework calls that take a theme or report configuration changes:
 * creating a drawable from XML, reading a TypedArray's changing configurations and inflating an
 * existing drawable. Each method only forwards its arguments and lets IO and XML parsing
 * exceptions propagate.
 */
package compat;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DrawableInflater {

    public static Drawable createFromXml(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(r, parser, attrs, theme);
    }

    public static int getChangingConfigurations(TypedArray array) {
        return array.getChangingConfigurations();
    }

    public static void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        drawable.inflate(res, parser, attrs, theme);
    }
}
