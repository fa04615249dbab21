/*
 * Downloads an XML feed from the given URL and stores its items as board posts through
 * BoardDatabase. One pull-parser loop remembers the element being read and appends each text event
 * to the matching field. At every closing Item tag it builds a BoardPost from the collected
 * fields, inserts it and starts afresh.
 */
package com.garletec.nuri;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class FeedParser {

	public static void parseFeed(Context context, String url) {
		
		String tagName = "";
		BoardPost writeContents= null;
		
		// One element's text can arrive in several TEXT events, so each field is built by
		// appending and is reset only after its Item is stored.
		String writer = "",subject = "", writeNo = "", regDt = "",menuNm = "",contents = "",replyCnt = "",imgUrl = "";
		BoardDatabase db = null;
		
		try {
			db= new BoardDatabase(context);
			int i = 0;
			
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();

			f.setNamespaceAware(true);
			XmlPullParser xpp = f.newPullParser();

			URL u = new URL(url);
			InputStream stream = u.openStream();

			xpp.setInput(stream,"utf-8");
			int eventType = xpp.getEventType();

			// The clear runs only after the stream has opened, so a URL that cannot be reached
			// leaves the stored posts in place.
			while (!(eventType == XmlPullParser.END_DOCUMENT)) {

				// the stored posts are cleared once, before the first parsed event
				if(i == 0) {
					db.clearAll();
					i++;
				}
				
				if (eventType == XmlPullParser.START_TAG) {
					tagName = xpp.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					
					if (tagName.equals("writer")) {
						writer = writer + xpp.getText();
					} else if (tagName.equals("subject")) {
						subject =  subject + xpp.getText();
					} else if (tagName.equals("write_no")) {
						writeNo = writeNo + xpp.getText();
					} else if (tagName.equals("reg_dt")) {
						regDt = regDt + xpp.getText();
					} else if (tagName.equals("menu_nm")) {
						menuNm = menuNm + xpp.getText();
					} else if (tagName .equals("contents")) {
						contents = contents + xpp.getText();
					} else if (tagName.equals("reply_cnt")) {
						replyCnt = replyCnt + xpp.getText();
					} else if (tagName .equals("img_url")) {
						imgUrl = imgUrl + xpp.getText();
					} 
					
				} else if (eventType == XmlPullParser.END_TAG) {
					tagName = xpp.getName();
					// Only a closing tag named exactly Item, in that case, stores a post.
					if (tagName.equals("Item")) {
						writeContents = new BoardPost();
						writeContents.writer = writer;
						writeContents.subject = subject;
						writeContents.writeNo = writeNo;
						writeContents.regDt = regDt;
						writeContents.menuNm = menuNm;
						writeContents.contents = contents;
						writeContents.replyCnt = replyCnt;
						writeContents.imgUrl = imgUrl;
						db.insertPost(writeContents);
						
						// Resetting here keeps one item's text out of the next; a field an item
						// lacks is stored as an empty string.
						writer = "";
						subject = "";
						writeNo = "";
						regDt = "";
						menuNm = "";
						contents = "";
						replyCnt = "";
						imgUrl = "";
						
					}
					// text after a closing tag, such as indentation, belongs to no field
					tagName = "";
				}
				eventType = xpp.next();
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

}
