/*
 * Builds XML text with an XmlSerializer writing into a StringWriter, and reads XML strings with
 * XmlPullParser or plain string search. Writing is stateful and must follow this order: writeStart
 * creates the serializer, the buffer and the root tag; writeNode, writeElement and writeElements
 * add content; writeNodeEnd closes nodes; writeEnd closes whatever is still open plus the root and
 * returns the text. The static readers share no state: getXmlElement returns one leaf's text,
 * getXmlNode collects child name/value pairs through getXmlElements, checkXml validates text
 * lengths and getXmlSubstring cuts raw text. Errors are logged through Log4z, not thrown.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GXmlBase {
	// [WRITE]
	protected StringWriter DOC_IS	   = null ;

	/**
	 * Output buffer, created anew by writeStart and closed by writeEnd.
	 */
	protected StringWriter DOC_OS	   = null ;
	protected String DOC_ENCODE		   = "UTF-8" ;
	protected String DOC_DECODE		   = "UTF-8" ;
	/**
	 * Namespace passed to every startTag, attribute and endTag call; empty means no namespace.
	 */
	protected String DOC_NS			   = "" ;
	/**
	 * Root element name, replaced only when writeStart receives a non-null name; writeEnd closes
	 * the tag of this name.
	 */
	protected String DOC_ROOT		   = "root" ;
	/**
	 * Stack of tag names opened by writeNode, innermost last; writeNodeEnd() pops from it and
	 * writeEnd drains it.
	 */
	protected ArrayList<String> DOC_NODE_LIST = new ArrayList<String>(0) ;
	/**
	 * Null until writeStart runs; write calls made before then fail inside their catch blocks and
	 * are only logged.
	 */
	private XmlSerializer serializer = null ;

	/**
	 * XML start process
	 */
	public void writeStart(String root) {
		Log4z.trace( "### WRITE START" );
		if (root != null) DOC_ROOT = root;
		// instance get
		this.serializer = Xml.newSerializer() ;
		this.DOC_OS = new StringWriter() ;
		try {
			this.serializer.setOutput(this.DOC_OS) ;
			// The true argument marks the document standalone in the XML declaration.
			this.serializer.startDocument(this.DOC_ENCODE, true) ;
			this.serializer.startTag(this.DOC_NS, this.DOC_ROOT) ;      

		} catch (Exception e) {
			Log4z.fatal( e.toString() ) ;
		}
	}

	/**
	 * XML node write process <br>
	 * (call every line)
	 */
	public void writeNode(String tagname, String[] attrName, String[] attrValue) {
		if (tagname == null) return ;
		Log4z.trace( tagname ) ;
		try {
			// Recording the name lets writeNodeEnd() and writeEnd close this tag later without the
			// caller naming it again.
			this.DOC_NODE_LIST.add(tagname) ;
			this.serializer.startTag(this.DOC_NS, tagname) ;
			if (attrName != null && attrValue != null) {
				// Attributes are paired by index, so attrValue must be at least as long as
				// attrName; otherwise the index exception is logged after the earlier attributes
				// are written, and the tag stays open.
				for (int cnt = 0; cnt < attrName.length; cnt ++) {
					this.serializer.attribute(this.DOC_NS, attrName[cnt], attrValue[cnt]) ;
				}
			}
		} catch (Exception e) {
			Log4z.fatal( e.toString() ) ;
		}
		return ;
	}

	/**
	 * XML element write process <br>
	 * (call every line)
	 */
	public void writeElement(String name, String[] attrName, String[] attrValue, String text) {
		if (name == null) return ;
		Log4z.trace( name ) ;
		try {
			// Writes a complete leaf from start tag to end tag, so nothing is pushed onto
			// DOC_NODE_LIST.
			this.serializer.startTag(this.DOC_NS, name) ;
			if (attrName != null && attrValue != null) {
				for (int cnt = 0; cnt < attrName.length; cnt ++) {
					this.serializer.attribute(this.DOC_NS, attrName[cnt], attrValue[cnt]) ;
				}
			}
			this.serializer.text(text) ;
			this.serializer.endTag(this.DOC_NS, name) ;
		} catch (Exception e) {
			Log4z.fatal( e.toString() ) ;
		}
		return ;
	}

	/**
	 * XML element write process<br>
	 * (call every line)
	 */
	public void writeElements(String[] name, String[] value) {
		if (name != null && name.length >= 1 && value != null && value.length >= 1) {
			try {
				// Pairs are matched by index, e.g. names {"a","b"} with values {"1","2"} give
				// <a>1</a><b>2</b>; a shorter value array ends the loop with a logged exception.
				for (int cnt = 0; cnt < name.length; cnt ++) {
					this.serializer.startTag(this.DOC_NS, name[cnt]) ;
					this.serializer.text(value[cnt]) ;
					this.serializer.endTag(this.DOC_NS, name[cnt]) ;
				}
			} catch (Exception e) {
				Log4z.fatal( e.toString() ) ;
			}
		}
		return ;
	}

	/**
	 * XML node end process<br>
	 * (call every line level)
	 */
	protected void writeNodeEnd(String name) {
		if (name == null) return ;
		Log4z.trace( name ) ;
		try {
			// Closes only the named tag and leaves DOC_NODE_LIST untouched; the overload below is
			// the one that keeps the stack in step.
			this.serializer.endTag(this.DOC_NS, name) ;
		} catch (Exception e) {
			Log4z.fatal( e.toString() ) ;
		}
		return ;
	}

	/**
	 * XML node end process<br>
	 * (call every line level)
	 */
	public void writeNodeEnd() {
		if (this.DOC_NODE_LIST.size() < 1) return ;
		// Pops the innermost name: after writeNode("a") and writeNode("b"), one call closes b and
		// leaves [a].
		String target = this.DOC_NODE_LIST.get(this.DOC_NODE_LIST.size() - 1) ;
		this.DOC_NODE_LIST.remove(this.DOC_NODE_LIST.size()-1) ;
		writeNodeEnd(target) ;
		return ;
	}

	/**
	 * create request xml document
	 */
	public String writeEnd() {
		String result = "" ;
		try {
			// Counts down from the stack size because each writeNodeEnd() call pops one name,
			// closing open nodes innermost first before the root.
			for (int cnt = this.DOC_NODE_LIST.size(); cnt > 0; cnt --) {
				writeNodeEnd() ;
			}
			this.serializer.endTag(this.DOC_NS, this.DOC_ROOT) ;
			this.serializer.endDocument() ;
			result = this.DOC_OS.toString() ;
		}
		catch (Exception e) {
			Log4z.fatal( e.toString() ) ;
		}
		finally {
			// Closed in finally so the buffer is released even when serialization fails.
			if (this.DOC_OS != null) try {this.DOC_OS.close() ;} catch (Exception e) {}
		}
		Log4z.trace( "### WRITE END" );
		return result ;
	}

	/**
	 * TAG information get<br>
	 * <br>
	 * @param response Read target
	 * @param tagname Search element
	 * @return ※Information of a designated tag( If you cannot find it, "" )
	 */
	public static String getXmlElement(String response, String tagname) {
		// Blank input or a blank tag name returns "" without parsing.
		if ( response == null || response.trim().length() == 0
				|| tagname == null || tagname.trim().length() == 0 ) {
			return "";
		}

		// Stays null when parsing throws, so malformed XML yields null rather than "".
		String result = null ;
		XmlPullParser mXmlPullParser = Xml.newPullParser();

		try {
			mXmlPullParser.setInput( new StringReader( response ) );
			int eventType = mXmlPullParser.getEventType();
			// Name of the latest start tag; any non-matching end tag clears it, so text is
			// captured only while directly inside the target.
			String currentTag = "" ;
			boolean isExit = false ;

			String val = "" ;
			String sub = "" ;

			while( eventType != XmlPullParser.END_DOCUMENT ) {

				switch( eventType ) {
				case XmlPullParser.START_DOCUMENT :
					break;

				case XmlPullParser.START_TAG :
					currentTag = mXmlPullParser.getName();
					if ( currentTag.equals(tagname) ) {
					}
					break;

				case XmlPullParser.END_TAG :
					// The first end tag reached while currentTag is the target ends the search
					// with its trimmed text, e.g. "<r><id> 7 </id></r>" with "id" returns "7"; a
					// target holding child elements is cleared at its child's end tag and never
					// matches.
					if( currentTag.equals( tagname ) ) {
						sub = val ;
						isExit = true ;
					}
					else {
						currentTag = "";
						val = "" ;
					}
					break;

				case XmlPullParser.TEXT :
					if ( currentTag.equals(tagname) ) {
						val = mXmlPullParser.getText().trim();
					}
					break;
				}
				if (isExit == true) break ;
				eventType = mXmlPullParser.next();
			}
			result = sub ;

		} catch( IOException e ) {
			Log4z.fatal(e,"IOException");
		} catch( XmlPullParserException e ) {
			Log4z.fatal(e,"XmlPullParserException");
		} catch( Exception e ) {
			Log4z.fatal(e,"Exception");
		}
		Log4z.trace( "###  result: " + result );
		return result;
	}

	/**
	 * TAG information get<br>
	 * <br>
	 * @param response Read target
	 * @param tagname Search element
	 * @return ※Name/value pairs of every found node ( If the input is empty, null )
	 */
	public static ArrayList<String[][]> getXmlNode(String response, String tagname) {
		// Blank input gives null, while a valid search with no match gives an empty list.
		if (response == null || response.trim().length() == 0) return null ;
		if (tagname == null || tagname.trim().length() == 0) return null ;

		ArrayList<String[][]> result = new ArrayList<String[][]>(0) ;
		XmlPullParser mXmlPullParser = Xml.newPullParser();

		try {
			mXmlPullParser.setInput(new StringReader(response));

			int eventType = mXmlPullParser.getEventType();
			String txt = "" ;

			boolean isExit = false ;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					isExit = true ;
					break;

				case XmlPullParser.START_TAG:
					txt = mXmlPullParser.getName();
					if ( txt.equals( tagname ) ) {

						// Steps past the matching start tag, because getXmlElements would
						// otherwise take this tag as its stop point and return no pairs.
						mXmlPullParser.next() ;

						// getXmlElements consumes events up to the target's end tag, so scanning
						// resumes after it; e.g.
						// "<r><it><a>1</a><b>2</b></it><it><a>3</a></it></r>" with "it" yields
						// [[a,1],[b,2]] and then [[a,3]].
						ArrayList<String[]> xmlResult = getXmlElements(mXmlPullParser, tagname);
						if (xmlResult != null && xmlResult.size() > 0) {

							String[][] limitArr = new String[xmlResult.size()][2];
							for (int cnt = 0; cnt < xmlResult.size(); cnt ++) {
								String[] temp = xmlResult.get(cnt) ;
								limitArr[cnt][0] = temp[0] ;
								limitArr[cnt][1] = temp[1];
							} ;
							result.add(limitArr) ;

						}
						else {
							// A match with no readable child pairs stops the scan, so later
							// matches are not returned.
							isExit = true ;
						}
					}
					break;
				}
				if (isExit) break ;
				eventType = mXmlPullParser.next();
			}
		}
		catch (IOException e) {
			// Parse errors are logged, and the pairs gathered so far are returned.
			Log4z.fatal( e, "from Navi" );
		}
		catch (XmlPullParserException e) {
			Log4z.fatal( e, "XML\u4e0d\u6574\u5408" );
		}

		Log4z.trace( "###  result: " + result );

		return result;
	}

	/**
	 * ※Information on all elements in the target node
	 */
	private static ArrayList<String[]> getXmlElements(XmlPullParser mXmlPullParser, String mainTag) {
		if (mXmlPullParser == null) return null ;
		if (mainTag == null || mainTag.trim().length() == 0) return null ;

		ArrayList<String[]> result = null ;
		ArrayList<String[]> elements = new ArrayList<String[]>(0) ;

		try {
			int eventType = mXmlPullParser.getEventType();
			String txt = "";
			boolean isExit = false ;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = mXmlPullParser.getName();
					// nextText reads a leaf's text and leaves the parser on its end tag, so the
					// next call reaches the following sibling; a child with its own elements makes
					// nextText throw, and null is returned.
					String nextTxt = mXmlPullParser.nextText() ;
					if (nextTxt == null) nextTxt = "" ;
					txt = nextTxt.trim();
					String[] element = new String[2];
					// A nested start tag that has the main name ends collection and is not
					// recorded.
					if ( !name.equals( mainTag ) ) {
						element[0] = name ;
						element[1] = txt ;
						elements.add(element) ;
					}
					else {
						isExit = true ;
					}
					break;

				case XmlPullParser.TEXT:
					Log4z.trace( "###  XmlPullParserTEXT: "+ txt );
					break;

				case XmlPullParser.END_TAG:
					// Leaves the parser on the main tag's end tag, which is where getXmlNode
					// advances from.
					if ( mXmlPullParser.getName().equals( mainTag ) ) {
						isExit = true ;
					}
					break;

				case XmlPullParser.END_DOCUMENT:
					Log4z.trace( "###  XmlPullParserEND_DOCUMENT: "+ txt );
					isExit = true ;
					break;
				}
				if (isExit) {
					Log4z.trace( "###  isExit "+ txt );
					break;
				}

				Log4z.trace( "###  eventType  "+ eventType );
				eventType = mXmlPullParser.next();
			}
			result = elements ;
		}
		catch (IOException e) {
			Log4z.fatal( e, "from Navi" );
		}
		catch (XmlPullParserException e) {
			Log4z.fatal( e, "from Navi" );
		}
		Log4z.trace( "###  result: " + result );
		return result ;
	}

	/**
	 * Each check row is {tag, minimum length, maximum length}, with limits as decimal strings or
	 * null for none; the result is true only when parsing succeeds and every listed tag appears
	 * with non-empty trimmed text within its limits.
	 */
	public static boolean checkXml(String response, String[][] check) {
		if (response == null || response.trim().length() == 0) {
			return false ;
		}
		if (check == null) {
			return false ;
		}
		
		// Text length last recorded for each row; 0 marks a row never satisfied.
		int[] result = new int[check.length];
		String tagname = "";
		int minLimit = -1 ;
		int maxLimit = -1;
		boolean checkTag = true;
		
		XmlPullParser mXmlPullParser = Xml.newPullParser();
		int eventType;
		
		try {
			mXmlPullParser.setInput(new StringReader(response));
			eventType = mXmlPullParser.getEventType();
			boolean isExit = false;
			String val = "";
			tagname = "";
			minLimit = -1;
			maxLimit = -1;
			int index = -1;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				loop_ctrl: {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String name = mXmlPullParser.getName();
					// only tags listed in the check table keep their name
					tagname = "";
					// Reset at every start tag, so a listed tag that wraps child elements loses
					// its index at the first child and records nothing.
					index = -1;
					val = "";
					
					for (int cnt = 0; cnt < check.length; cnt ++) {
						// A row with fewer than three entries fails the check as soon as a start
						// tag is compared against it.
						if (check[cnt].length < 3) {
							checkTag = false;
							isExit = true;
							break;
						}
						if (name.equals(check[cnt][0])) {
							tagname = check[cnt][0];
							index = cnt;
							
							minLimit = -1;
							maxLimit = -1;
							
							if (check[cnt][1] != null) {
								// A non-numeric limit throws NumberFormatException, which the
								// generic catch turns into failure.
								minLimit = Integer.parseInt(check[cnt][1]);
							}
							if (check[cnt][2] != null) {
								maxLimit = Integer.parseInt(check[cnt][2]);
							}
							break;
						} 
					}
					break;

				case XmlPullParser.TEXT:
					val = mXmlPullParser.getText().trim();
					break;

				case XmlPullParser.END_TAG:
					if (index < 0) {
						val = "";
						index = -1;
						break loop_ctrl;
					}
					
					// With row {"id","1","4"}, "<id>123</id>" records 3 and passes, while
					// "<id>12345</id>" exceeds 4 and fails.
					result[index] = val.length();
					index = -1;
					
					if (minLimit >= 0) {
						if (val.length() < minLimit) {
							Log4z.error("checkTag minimum error", tagname);
							checkTag = false;
							isExit = true;
						}
					}
					
					if (maxLimit >= 0) {
						if (val.length() > maxLimit) {
							Log4z.error("checkTag maximum error", tagname);
							checkTag = false;
							isExit = true;
							break;
						}
					}
					break;
				}
				if (isExit) {
					break;
				}
				}
				eventType = mXmlPullParser.next();
			}
		}
		catch (IOException e) {
			Log4z.fatal( e, "IOException" );
			checkTag = false;
		}
		catch (XmlPullParserException e) {
			Log4z.fatal( e, "XmlPullParserException" );
			checkTag = false;
		}
		catch (Exception e) {
			Log4z.fatal( e, "Exception" );
			checkTag = false;
		}
		
		// Any row still at 0 fails, so a missing tag or empty text fails even when its minimum is
		// 0 or null; an empty check table passes.
		for (int cnt = 0; cnt < check.length; cnt ++) {
			if (result[cnt] <= 0) {
				checkTag = false;
				tagname = check[cnt][0] ;
				Log4z.error("checkTag undefine error", tagname);
				break;
			}
		}
		Log4z.trace("check tag", tagname);
		return checkTag ;
	}
	
	/**
	 * TAG and within the TAG in the outer information <br>
	 * <br>
	 * @param response Read target
	 * @param tagname Search element
	 * @param withTag TAG inclusion flag
	 * @return ※If Does not contain TAG or TAG, null
	 */
	public static String getXmlSubstring(String response, String tagname, boolean withTag) {
		if ( response == null || response.trim().length() == 0
				|| tagname == null || tagname.trim().length() == 0) {
			return null;
		}
		
		// Plain text search: only the exact form <tag>, without attributes or spaces, is found.
		int start = response.indexOf( "<" + tagname + ">" );
		if (start < 0) {
			return null ;
		}
		
		// lastIndexOf spans from the first opening tag to the last closing tag, so repeated tags
		// come back together; a closing tag placed before the opening one makes substring throw.
		int last = response.lastIndexOf( "</" + tagname + ">" );	
		if (last < 0) {
			return null ;
		}

		if (withTag == true) {
			// Adds the closing tag's length, e.g. "<r><v>ab</v></r>" with "v" gives start 3 and
			// last 8 + 4 = 12, returning "<v>ab</v>".
			last += tagname.length() + 3;
			if ( last > response.length() ) {
				return response.substring( start );
			}
			return response.substring(start, last);
		}
		// Skips past "<tag>", so the same input gives start 6 and returns "ab".
		start += tagname.length() + 2;
		return response.substring( start, last );
	}
}
