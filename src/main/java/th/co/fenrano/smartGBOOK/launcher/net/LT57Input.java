/*
 * Builds the xx-LT-057 body: a single DLR_CNT_SEQ_NO element sits inside UPD_DLR_INF_REF, which
 * follows an empty COMMON within the SMGBML root.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

public class LT57Input {
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	
	private static final String XML_ROOT = "SMGBML";
	private static final String XML_ROOT_COMMON = "COMMON";
	private static final String XML_ROOT_REF = "UPD_DLR_INF_REF";
	
	private static final String XML_SEQ_NO = "DLR_CNT_SEQ_NO";
	
	private String mSeqNo;

	public String toXml() {
		StringBuffer buf = new StringBuffer(XML_HEADER);

		String req = "";
		// The sequence number goes in unescaped, and StringBuffer.append writes a null value as
		// the text null.
		req += toXml(XML_SEQ_NO, mSeqNo);

		String root = "";
		root += toXml(XML_ROOT_COMMON, "");
		root += toXml(XML_ROOT_REF, req);

		buf.append(toXml(XML_ROOT, root));

		return buf.toString();
	}
	
	public String getSeqNo() {
		return mSeqNo;
	}
	
	public void setSeqNo(String seqNo) {
		mSeqNo = seqNo;
	}
	
	/**
	 * Example: name DLR_CNT_SEQ_NO with content 12 gives <DLR_CNT_SEQ_NO>12</DLR_CNT_SEQ_NO>.
	 */
	private String toXml(String name, String content) {
		StringBuffer buf = new StringBuffer();
		buf.append(open(name));
		buf.append(content);
		buf.append(close(name));

		return buf.toString();
	}
	private String open(String name) {
		StringBuffer buf = new StringBuffer();
		buf.append("<");
		buf.append(name);
		buf.append(">");
		
		return buf.toString();
	}
	private String close(String name) {
		StringBuffer buf = new StringBuffer();
		buf.append("</");
		buf.append(name);
		buf.append(">");
		
		return buf.toString();
	}
}
