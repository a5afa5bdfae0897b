// Stand-in for the SVG parser the engine SDK ships (com.larvalabs.svgandroid), which is not
// available here. Written for this project from the app's calls; it is not the real library.
package com.larvalabs.svgandroid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Records an SVG document into a Picture the size of the root's width and height (else its
 * viewBox), scaled from the viewBox. Only rect, circle, ellipse and line elements are drawn, with
 * their fill, stroke and stroke-width attributes; other elements and style sheets are skipped.
 */
public class SVGParser {
    private SVGParser() {
    }

    public static b a(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            float[] box = numbers(parser.getAttributeValue(null, "viewBox"));
            float width = number(parser.getAttributeValue(null, "width"), box.length == 4 ? box[2] : 0);
            float height = number(parser.getAttributeValue(null, "height"), box.length == 4 ? box[3] : 0);
            RectF viewBox = box.length == 4 ? new RectF(box[0], box[1], box[0] + box[2], box[1] + box[3])
                    : new RectF(0, 0, width, height);
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(Math.round(width), Math.round(height));
            if (viewBox.width() > 0 && viewBox.height() > 0) {
                canvas.scale(width / viewBox.width(), height / viewBox.height());
                canvas.translate(-viewBox.left, -viewBox.top);
            }
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    drawShape(canvas, parser);
                }
            }
            picture.endRecording();
            return new b(picture, viewBox, new HashSet<Integer>());
        } catch (XmlPullParserException e) {
            throw new IOException("Not an SVG document", e);
        }
    }

    private static void drawShape(Canvas canvas, XmlPullParser p) {
        String name = p.getName();
        boolean line = "line".equals(name);
        if (!line && !"rect".equals(name) && !"circle".equals(name) && !"ellipse".equals(name)) {
            return;
        }
        Paint fill = paint(p.getAttributeValue(null, "fill"), line ? null : "black", Paint.Style.FILL);
        Paint stroke = paint(p.getAttributeValue(null, "stroke"), null, Paint.Style.STROKE);
        if (stroke != null) {
            stroke.setStrokeWidth(number(p.getAttributeValue(null, "stroke-width"), 1));
        }
        for (Paint paint : new Paint[]{fill, stroke}) {
            if (paint == null) {
                continue;
            }
            if (line) {
                canvas.drawLine(attr(p, "x1"), attr(p, "y1"), attr(p, "x2"), attr(p, "y2"), paint);
            } else if ("rect".equals(name)) {
                float x = attr(p, "x");
                float y = attr(p, "y");
                canvas.drawRect(x, y, x + attr(p, "width"), y + attr(p, "height"), paint);
            } else {
                float cx = attr(p, "cx");
                float cy = attr(p, "cy");
                float rx = "circle".equals(name) ? attr(p, "r") : attr(p, "rx");
                float ry = "circle".equals(name) ? rx : attr(p, "ry");
                canvas.drawOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), paint);
            }
        }
    }

    /** Null for "none" or an unreadable colour; #rgb, #rrggbb, #aarrggbb and colour names are read. */
    private static Paint paint(String value, String fallback, Paint.Style style) {
        String colour = value != null ? value.trim() : fallback;
        if (colour == null || colour.equals("none")) {
            return null;
        }
        if (colour.matches("#[0-9a-fA-F]{3}")) {
            colour = "#" + colour.charAt(1) + colour.charAt(1) + colour.charAt(2) + colour.charAt(2)
                    + colour.charAt(3) + colour.charAt(3);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            paint.setColor(Color.parseColor(colour));
        } catch (IllegalArgumentException e) {
            return null;
        }
        paint.setStyle(style);
        return paint;
    }

    private static float attr(XmlPullParser p, String name) {
        return number(p.getAttributeValue(null, name), 0);
    }

    /** The leading number of a length such as "24px"; the fallback when there is none. */
    private static float number(String value, float fallback) {
        float[] n = numbers(value);
        return n.length > 0 ? n[0] : fallback;
    }

    private static float[] numbers(String value) {
        if (value == null) {
            return new float[0];
        }
        String[] parts = value.trim().split("[\\s,]+");
        float[] out = new float[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                out[count] = Float.parseFloat(part.replaceAll("[^0-9.eE+-].*$", ""));
            } catch (NumberFormatException e) {
                break;
            }
            count++;
        }
        return Arrays.copyOf(out, count);
    }
}
