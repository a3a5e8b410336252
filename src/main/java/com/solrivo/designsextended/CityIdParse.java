/*
 * Reads an XML file from the app's assets and collects the text of eight known tags into a map
 * keyed by the public static strings. XMLparse walks the pull-parser events, remembering the
 * latest start tag and taking text only while inside it; it returns null if parsing or reading
 * fails. getUrlData is a separate helper that opens an HTTP GET response body and is not used by
 * XMLparse.
 */
package com.solrivo.designsextended;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityIdParse {

    public static String textcolor = "textcolor";
    public static String textsize = "textsize";

    public static String padding_top = "padding_top";
    public static String padding_bottom = "padding_bottom";
    public static String padding_left = "padding_left";
    public static String padding_right = "padding_right";

    public static String background = "background";
    public static String font = "font";


    /**
     * Returns the response body whatever the status code; the caller owns the returned stream and
     * must close it. A malformed URL throws URISyntaxException before any request is sent.
     */
    public static InputStream getUrlData(String url) throws URISyntaxException,
            ClientProtocolException, IOException {
        DefaultHttpClient client = new DefaultHttpClient();

        HttpGet method = new HttpGet(new URI(url));

        HttpResponse res = client.execute(method);

        return res.getEntity().getContent();
    }

    /**
     * The url argument is an asset path opened through AssetManager, not a web address.
     */
    public static HashMap<String, String> XMLparse(Context context, String url) {
        HashMap<String, String> allProperty = new HashMap<String, String>();
        InputStream in = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName gives the local name, so a prefixed tag such
            // as x:font still matches "font".
            factory.setNamespaceAware(true);
            XmlPullParser xrp = factory.newPullParser();
            boolean bSet = true;
            AssetManager am = context.getAssets();
            in = am.open(url);
            xrp.setInput(in,"UTF-8");
            String s1 = "";
            String startTag = "";
            int i = 0;
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG) {
                    bSet = true;
                    startTag = xrp.getName();
                }
                // Only text inside a tag counts: the whitespace after an end tag is skipped.
                if (xrp.getEventType() == XmlPullParser.END_TAG) {
                    bSet = false;
                }
                if (xrp.getEventType() == XmlPullParser.TEXT && bSet) {
                    s1 = xrp.getText();
                    i++;
                    // Matching uses string literals while keys come from the static fields, so
                    // reassigning a field changes the key but not which tag matches; a tag seen
                    // twice keeps its last text.
                    if (startTag.equals("textcolor")) {
                        allProperty.put(textcolor, s1);
                        Log.w("textcolor", s1);
                    } else if (startTag.equals("textsize")) {
                        allProperty.put(textsize, s1);
                        Log.w("textsize", s1);
                    }

                    else if (startTag.equals("padding_top")) {
                        allProperty.put(padding_top, s1);
                        Log.w("content", s1);
                    } else if (startTag.equals("padding_bottom")) {
                        allProperty.put(padding_bottom, s1);
                        Log.w("content", s1);
                    } else if (startTag.equals("padding_left")) {
                        allProperty.put(padding_left, s1);
                        Log.w("content", s1);
                    } else if (startTag.equals("padding_right")) {
                        allProperty.put(padding_right, s1);
                        Log.w("content", s1);
                    }

                    else if (startTag.equals("background")) {
                        allProperty.put(background, s1);
                        Log.w("background", s1);
                    } else if (startTag.equals("font")) {
                        allProperty.put(font, s1);
                        Log.w("font", s1);
                    }


                }
                // next() must run on every pass, including text that matched no tag, or the loop
                // never reaches END_DOCUMENT.
                xrp.next();

            }

        } catch (XmlPullParserException e) {
            // A parse or read error discards everything collected so far, so callers must check
            // for null.
            allProperty = null;
        } catch (IOException e) {
            allProperty = null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
        return allProperty;
    }

}
