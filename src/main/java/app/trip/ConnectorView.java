/*
 * Draws a straight line between the nearest corners of two other views. Each draw builds the four
 * corners of both views, compares all sixteen corner pairs and strokes the closest pair with a
 * cyan 5-pixel paint.
 */
package app.trip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class ConnectorView extends View {

    View fromView, toView;
    private Paint paint;

    public ConnectorView(Context context, View first, View second, int inColor) {
        super(context);

        fromView = first;
        toView = second;

        lineColor = Color.CYAN;
        paint = new Paint();
        paint.setStrokeWidth(5);
        paint.setColor(lineColor);
    }

    public int lineColor;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Corners come from getX and getY, which are positions within each view's parent, and are
        // used as they are as coordinates on this view's canvas.
        Point p1[] = new Point[4], p2[] = new Point[4];

        // There are 4 points (at each corner) of the view
        p1[0] = new Point((int)fromView.getX(), (int)fromView.getY());
        p1[1] = new Point((int)fromView.getX(), (int)(fromView.getY() + fromView.getHeight()));
        p1[2] = new Point((int)(fromView.getX() + fromView.getWidth()), (int)fromView.getY());
        p1[3] = new Point((int)(fromView.getX() + fromView.getWidth()), (int)(fromView.getY() + fromView.getHeight()));

        p2[0] = new Point((int)toView.getX(), (int)toView.getY());
        p2[1] = new Point((int)toView.getX(), (int)(toView.getY() + toView.getHeight()));
        p2[2] = new Point((int)(toView.getX() + toView.getWidth()), (int)toView.getY());
        p2[3] = new Point((int)(toView.getX() + toView.getWidth()), (int)(toView.getY() + toView.getHeight()));

        // Now find the 2 points that have shortest path
        int minIndexP1 = 0, minIndexp2 = 0;

        // Squared distance is enough to rank pairs. It starts from pair (0,0), so indices 0,0 are
        // valid if nothing is nearer.
        int shortest = (p1[0].x - p2[0].x) * (p1[0].x-p2[0].x) + (p1[0].y -p2[0].y)*(p1[0].y-p2[0].y);
        for(int i =0 ; i < 4; i++)
        {
            for(int j = 0 ; j < 4 ; j++)
            {
                int curDist = (p1[i].x-p2[j].x)*(p1[i].x-p2[j].x) + (p1[i].y-p2[j].y)*(p1[i].y-p2[j].y);
                // Strict < keeps the first pair on ties. For 100x50 views at (0,0) and (200,0),
                // pairs (2,0) and (3,1) both measure 10000, and (2,0) is drawn.
                if(curDist < shortest)
                {
                    shortest = curDist;
                    minIndexP1 = i;
                    minIndexp2 = j;
                }
            }
        }

        // Finally draw it
        canvas.drawLine(p1[minIndexP1].x,p1[minIndexP1].y, p2[minIndexp2].x,p2[minIndexp2].y, paint);
    }
}
