/*
 * Fetches an XML update description with an HTTP GET and turns it into a VersionUpdate. getVersion
 * opens the connection and, only on a 200 response, hands the body to getVersionXml. getVersionXml
 * walks the pull-parser events and fills the object from the child elements of update. A failure
 * in either step yields null rather than an exception; only a malformed URL is thrown to the
 * caller.
 */
package com.calrator.util;

import android.util.Xml;

import com.calrator.entity.VersionUpdate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class NetVersionUpdate {
    public static VersionUpdate getVersion(String path) throws IOException {
	URL url = new URL(path);
	VersionUpdate versionUpdate = null;
	HttpURLConnection conn = null;
	try {
	    conn = (HttpURLConnection) url.openConnection();
	    conn.setRequestMethod("GET");
	    // Only the connect time is bounded here; reading the response uses the default read
	    // timeout.
	    conn.setConnectTimeout(5 * 1000);
	    int code = conn.getResponseCode();
	    if (code == HttpURLConnection.HTTP_OK) {
		InputStream is = conn.getInputStream();
		versionUpdate = getVersionXml(is);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    // also closes the response stream
	    if (conn != null) {
		conn.disconnect();
	    }
	}
	// Null when the status is not 200 or when fetching or parsing failed.
	return versionUpdate;
    }

    private static VersionUpdate getVersionXml(InputStream is) {
	XmlPullParser parser = Xml.newPullParser();
	VersionUpdate versionUpdate = null;
	try {
	    parser.setInput(is, "utf-8");
	    int eventType = parser.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
		switch (eventType) {
		case XmlPullParser.START_TAG:
		    // Each update start tag creates a new object, so if several appear, the fields read
		    // after the last one are returned.
		    if ("update".equals(parser.getName())) {
			versionUpdate = new VersionUpdate();
		    } else if ("version".equals(parser.getName())) {
			// nextText reads the element's text and advances to its end tag, so the next() call
			// below moves past that element.
			versionUpdate.setVersion(parser.nextText());
		    } else if ("versionCode".equals(parser.getName())) {
			versionUpdate.setVersionCode(parser.nextText());
		    } else if ("versionName".equals(parser.getName())) {
			versionUpdate.setVersionName(parser.nextText());
		    } else if ("updateTime".equals(parser.getName())) {
			versionUpdate.setUpdateTime(parser.nextText());
		    } else if ("apkName".equals(parser.getName())) {
			versionUpdate.setApkName(parser.nextText());
		    } else if ("downloadURL".equals(parser.getName())) {
			versionUpdate.setDownloadURL(parser.nextText());
		    } else if ("displayMessage".equals(parser.getName())) {
			versionUpdate.setDisplayMessage(parser.nextText());
		    }
		    break;
		case XmlPullParser.END_DOCUMENT:
		    if ("update".equals(parser.getName())) {
			versionUpdate = null;
		    }
		    break;
		}
		eventType = parser.next();
	    }
	} catch (Exception e) {
	    // On a parse error, null is returned, not the object as filled so far.
	    e.printStackTrace();
	    versionUpdate = null;
	}
	return versionUpdate;
    }
}
