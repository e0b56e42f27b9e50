package com.valmeto.common.sys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * <p>
 * 설정 파일 찾기 (VipContextListener 와 같은 순서: 외부 경로 /var/aireport[context]/ 먼저, 없으면
 * /WEB-INF/ 아래 처음 찾은 파일)
 * </p>
 */
public class CommConfig {

	/**
	 * The name under both /var/aireport[context]/ and /WEB-INF/ when initProperties() is called
	 * without a file name.
	 */
	private static final String PROPERTIES_FILE = "AIReport.properties";

	private PageContext pageContext;
	private String propertiesPath = "";
	private String programPath = "";
	private String classPath = "";

	public CommConfig() {
	}

	/** pageContext may be null: initProperties() then throws NullPointerException. */
	public CommConfig(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	/** The settings file loaded; null when it is not found or unreadable, empty when it is empty. */
	public Properties initProperties() {
		return initProperties(pageContext, PROPERTIES_FILE);
	}

	/** Another file of the application's, found and loaded the same way. */
	public Properties initProperties(PageContext pageContext, String fileName) {
		ServletContext context = pageContext.getServletContext();
		// Set on every call and before the search, so CONFIG_CLASS_PATH is filled even when no
		// file is found.
		classPath = getB(context.getRealPath("/WEB-INF/classes/"));

		// A context path of "/" counts as the root, "". So "/report" looks for
		// /var/aireport/report/AIReport.properties, and the root for
		// /var/aireport/AIReport.properties.
		String contextPath = getB(context.getContextPath()).equals("/") ? "" : getB(context.getContextPath());
		File external = new File(String.format("/var/aireport%s/%s", contextPath, fileName));
		InputStream input = null;
		try {
			// The external file wins over any copy under /WEB-INF/. programPath then keeps its
			// earlier value.
			if (external.isFile()) {
				propertiesPath = external.getPath();
				input = new FileInputStream(external);
			} else {
				String resource = findResource(context, "/WEB-INF/", fileName);
				if (resource == null) {
					return null;
				}
				// getRealPath gives null when the application is not unpacked to disk;
				// propertiesPath and programPath are then "".
				propertiesPath = getB(context.getRealPath(resource));
				programPath = findSourceCopy(propertiesPath);
				input = context.getResourceAsStream(resource);
			}
			if (input == null) {
				return null;
			}
			Properties properties = new Properties();
			properties.load(input);
			return properties;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (input != null) input.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * CONFIG_PROPERTIES_PATH: the real path of the settings file last found; CONFIG_PROGRAM_PATH:
	 * its source copy when the application runs from a build folder (target/.../WEB-INF/ beside
	 * src/main/webapp/WEB-INF/), else ""; CONFIG_CLASS_PATH: the real path of /WEB-INF/classes/.
	 * Never null.
	 */
	public String getConfigInfo(String key) {
		if (key.equals("CONFIG_PROPERTIES_PATH")) {
			return propertiesPath;
		} else if (key.equals("CONFIG_PROGRAM_PATH")) {
			return programPath;
		} else if (key.equals("CONFIG_CLASS_PATH")) {
			return classPath;
		}
		return "";
	}

	/** /WEB-INF/web.xml registers the project's listener, VipContextListener. */
	public boolean initListener() {
		// Any failure to read or parse web.xml counts as not registered.
		try (InputStream webXml = pageContext.getServletContext().getResourceAsStream("/WEB-INF/web.xml")) {
			if (webXml == null) {
				return false;
			}
			NodeList listeners = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(webXml).getElementsByTagName("listener-class");
			for (int i = 0; i < listeners.getLength(); i++) {
				if (listeners.item(i).getTextContent().trim().equals(VipContextListener.class.getName())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/** The files of a folder are checked before its subfolders; null when nothing ends in fileName. */
	private String findResource(ServletContext context, String folder, String fileName) {
		Set<String> paths = context.getResourcePaths(folder);
		if (paths == null) {
			return null;
		}
		List<String> subFolders = new ArrayList<String>();
		for (String path : paths) {
			if (path.endsWith(fileName)) {
				return path;
			} else if (path.endsWith("/")) {
				subFolders.add(path);
			}
		}
		for (String subFolder : subFolders) {
			String found = findResource(context, subFolder, fileName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String findSourceCopy(String realPath) {
		String path = realPath.replace('\\', '/');
		int target = path.lastIndexOf("/target/");
		int webInf = path.indexOf("/WEB-INF/");
		// The path needs /target/ before its first /WEB-INF/. "/p/target/app/WEB-INF/classes/x"
		// maps to "/p/src/main/webapp/WEB-INF/classes/x", which is kept only when that file
		// exists.
		if (target == -1 || webInf < target) {
			return "";
		}
		File source = new File(path.substring(0, target) + "/src/main/webapp" + path.substring(webInf));
		return source.isFile() ? source.getPath() : "";
	}

	private String getB(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
