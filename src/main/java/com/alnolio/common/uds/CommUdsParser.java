package com.alnolio.common.uds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler with three modes: when jsonMap holds "inType" it rebuilds the XML as text with CDATA
 * bodies, otherwise it collects values under elements listed in jsonMap into parserMap; with no
 * jsonMap at all (neither setWebsquare, setCustomize nor setWebbuffer called) it builds the whole
 * document as nested maps for getJsonDataMap.
 */
public class CommUdsParser extends DefaultHandler {

	private String finalNode = "", mainNode = "", nodeSub = "", attrType, rootNode = "", listNode = "", dataValue = "", valueNode = "";
	private boolean valueFlag = false, parserStop = false, parserStart = false;

	private Map<String,String> valueMap, jsonMap;
	private List<Object> dataList = new ArrayList<Object>();
	private Map<String,Object> parserMap = new HashMap<String,Object>();
	private StringBuffer buffSave = new StringBuffer(), parserBuff = new StringBuffer();
	private List<String> parserBuffList = new ArrayList<String>();
	private boolean keepTopNode = true, keepListNode = true;
	private List<Map<String,Object>> jsonDataStack = new ArrayList<Map<String,Object>>();
	private List<StringBuffer> jsonTextStack = new ArrayList<StringBuffer>();
	private Map<String,Object> jsonDataMap = new HashMap<String,Object>();

	/**
	 * valueNode "value" switches startElement to read each child's value from that attribute
	 * instead of element text.
	 */
	public void setWebsquare(Map<String,String> jsonMap, String type, String valueNode){

		this.jsonMap = jsonMap;
		this.attrType = type;
		this.valueNode = valueNode;
	}

	/**
	 * rootNode is skipped itself and its contents captured; each listNode close flushes one entry
	 * to parserBuffList.
	 */
	public void setCustomize(Map<String,String> jsonMap, String type, String rootNode, String listNode){

		this.jsonMap = jsonMap;
		this.attrType = type;
		this.rootNode = rootNode;
		this.listNode = listNode;
	}

	/**
	 * Text-rebuild mode from the nodeInfo of a webbuffer service: rootNode and listNode ("none"
	 * for no such node) as in setCustomize; topNode "Y|Y" says what udsBuffStr and udsBuffArray
	 * keep: its first flag the text outside the root node (getBuffSave), its second the text
	 * captured inside it (getBuffData, or the getBuffDataList entries).
	 */
	public void setWebbuffer(Map<String,String> nodeInfo){

		Map<String,String> bufferMap = new HashMap<String,String>();
		bufferMap.put("inType", "buffer");
		String[] topNode = (getB(nodeInfo.get("topNode")) + "|").split("\\|");
		keepTopNode = !topNode[0].equals("N");
		keepListNode = topNode.length < 2 || !topNode[1].equals("N");
		setCustomize(bufferMap, "", noneToEmpty(nodeInfo.get("rootNode")), noneToEmpty(nodeInfo.get("listNode")));
	}

	private String noneToEmpty(String node){

		return getB(node).equals("none") ? "" : getB(node);
	}

	/** The rebuilt text as one string: the kept parts of getBuffSave and getBuffData, in that order. */
	public String udsBuffStr(){

		return (keepTopNode ? getBuffSave() : "") + (keepListNode ? getBuffData() : "");
	}

	/** The rebuilt text as a list: getBuffSave first when kept and not empty, then one entry a listNode. */
	public List<String> udsBuffArray(){

		List<String> buffArray = new ArrayList<String>();
		if(keepTopNode && !getBuffSave().equals("")) buffArray.add(getBuffSave());
		if(keepListNode) buffArray.addAll(getBuffDataList());
		return buffArray;
	}

	/**
	 * The document built with no jsonMap: the root element's children by name, each the text of
	 * a leaf or the map of its own children; repeated children become a list.
	 */
	public Map<String,Object> getJsonDataMap(){

		return jsonDataMap;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if(parserStop) return;

		if(jsonMap == null){
			jsonDataStack.add(new HashMap<String,Object>());
			jsonTextStack.add(new StringBuffer());
			return;
		}

		// Text-rebuild mode: tags before capture starts go to buffSave, later ones to parserBuff.
		if(jsonMap.get("inType") != null){

			if(!rootNode.equals("") && rootNode.equals(qName) && !parserStart){
				parserStart = true;
				return;

			}else if(rootNode.equals("") && listNode.equals("")) parserStart = true;

			if(parserStart) parserBuff.append("<").append(qName).append(">");
			else buffSave.append("<").append(qName).append(">");

			return;
		}

		// Each start tag clears dataValue, so a leaf's value is its own text only.
		dataValue = "";

		if(valueNode.equals("value")){

			// A listed element carrying the attrType attribute starts a new group; finalNode, the
			// attribute value, becomes its key in parserMap.
			if(jsonMap.get(qName) != null && attributes.getValue(attrType) != null){

				mainNode = qName;
				finalNode = getB(attributes.getValue(attrType));
				valueMap = new HashMap<String,String>();

			}else if(attributes.getValue(valueNode) != null && valueMap != null) valueMap.put(qName, getB(attributes.getValue(valueNode)));

			valueFlag = true;
			nodeSub = qName;

		}else{

			if(jsonMap.get(qName) != null && attributes.getValue(attrType) != null){

				mainNode = qName;
				finalNode = getB(attributes.getValue(attrType));
				valueMap = new HashMap<String,String>();
			}

			nodeSub = qName;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName) throws SAXException {

		if(parserStop) return;

		if(jsonMap == null){
			int depth = jsonDataStack.size() - 1;
			Map<String,Object> children = jsonDataStack.remove(depth);
			String text = getDataFilter(jsonTextStack.remove(depth).toString().trim());
			if(depth == 0){
				jsonDataMap = children;
				return;
			}
			Object value = children.size() != 0 ? children : text;
			Map<String,Object> parent = jsonDataStack.get(depth - 1);
			Object before = parent.get(qName);
			if(before == null){
				parent.put(qName, value);
			}else if(before instanceof List){
				((List<Object>) before).add(value);
			}else{
				List<Object> repeat = new ArrayList<Object>();
				repeat.add(before);
				repeat.add(value);
				parent.put(qName, repeat);
			}
			return;
		}

		if(jsonMap.get("inType") != null){

			if(parserStart){

				// Text collected since the previous tag is written as CDATA before the closing
				// tag, so leading text and text between child tags end up merged here.
				if(!dataValue.trim().equals("")) parserBuff.append("<![CDATA[").append(getDataFilter(dataValue.trim())).append("]]>");

				if((!rootNode.equals("") && rootNode.equals(qName)) || (!listNode.equals("") && listNode.equals(qName))){

					// Closing the root stops capture without writing its end tag, matching the
					// skipped start tag.
					if(!rootNode.equals("") && rootNode.equals(qName)){
						parserStart = false;
						return;
					}

					if(!listNode.equals("") && listNode.equals(qName)) parserBuff.append("</").append(listNode).append(">");
					// Each listNode close flushes one entry; the buffer is reset so the next entry
					// starts empty.
					parserBuffList.add(parserBuff.toString());
					parserBuff.setLength(0);
					return;

				}else parserBuff.append("</").append(qName).append(">");
				
			}else{

				if(!dataValue.trim().equals("")) buffSave.append("<![CDATA[").append(getDataFilter(dataValue.trim())).append("]]>");
				buffSave.append("</").append(qName).append(">");
			}

			dataValue = "";
			return;
		}

		if(valueFlag){

			// A closing tag other than the last opened child ends a row: a copy of valueMap is
			// stored because the map is cleared and reused.
			if(!nodeSub.equals(qName)){
				if(valueMap != null && valueMap.size() != 0){

					dataList.add(new HashMap<String,String>(valueMap));
					valueMap.clear();
				}
			}

			// Closing the group element stores a copy of the rows under finalNode; a group with no
			// rows adds nothing.
			if(jsonMap.get(qName) != null && qName.equals(mainNode) && dataList.size() != 0){

				parserMap.put(finalNode, new ArrayList<Object>(dataList));
				dataList.clear();
			}

			return;
		}

		if(nodeSub.equals(qName)){

			// Leaf elements outside any group are ignored when jsonMap is non-empty.
			if(jsonMap.size() > 0 && mainNode.equals("")) return;

			if(valueMap == null){
				// A leaf with no group open and an empty jsonMap stops the whole parse; later
				// callbacks return at once.
				parserStop = true;
				return;
			}

			valueMap.put(qName, getDataFilter(dataValue.trim()));
			dataValue = "";

		}else{

			// a closing element before any group has no row to end
			if(valueMap != null && valueMap.size() != 0){

				dataList.add(new HashMap<String,String>(valueMap));
				valueMap.clear();
			}
		}

		if(jsonMap.get(qName) != null && qName.equals(mainNode) && dataList.size() != 0){

			parserMap.put(finalNode, new ArrayList<Object>(dataList));
			dataList.clear();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		if(parserStop) return;

		String value = new String(ch, start, length);
		if(jsonMap == null){
			if(jsonTextStack.size() != 0) jsonTextStack.get(jsonTextStack.size() - 1).append(value);
			return;
		}
		// Chunks are joined as they come; the joined value is trimmed where it is used.
		dataValue = dataValue + value;
	}

	/**
	 * replaceAll takes regex patterns; these contain no special characters, so they match
	 * literally. "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;".
	 */
	private String getDataFilter(String data){

		data = data.replaceAll("&nbsp;", " ");
		data = data.replaceAll("&#35;", "#");
		data = data.replaceAll("&#37;", "%");
		data = data.replaceAll("&quot;", "\"");
		data = data.replaceAll("&lt;", "<");
		data = data.replaceAll("&gt;", ">");
		data = data.replaceAll("<br>", "\r\n");
		data = data.replaceAll("<BR>", "\r\n");
		data = data.replaceAll("<br/>", "\r\n");
		data = data.replaceAll("<BR/>", "\r\n");
		data = data.replaceAll("&amp;", "&");
		return data;
	}

	private String getB(String b){

		if(b == null) return "";
		else return b;
	}

	public Map<String,Object> getMapData(){

		return parserMap;
	}
	
	public String getBuffData(){
		
		return parserBuff.toString();
	}
	
	public String getBuffSave(){
		
		return buffSave.toString();
	}
	
	public List<String> getBuffDataList(){
		
		// With no listNode flushes, the whole parserBuff is returned as the single entry; the call
		// adds to the list, so a second call sees it non-empty.
		if(parserBuffList.size() == 0) parserBuffList.add(parserBuff.toString());
		return parserBuffList;
	}
}
