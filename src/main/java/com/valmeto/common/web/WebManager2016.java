/*
 * Renders a properties-manager screen, or an error page, as one HTML string and writes it to the
 * JSP page's JspWriter. getDrowWeb starts the run: initService checks the session, then
 * setProperties copies the inherited Properties into a String map, re-decoding each value as
 * UTF-8. getWebManager then calls initDefaultLoad to add derived entries, and builds every form
 * section from that map, from inherited system values and from the inherited database and
 * watermark maps. webManagerProMap is the state these steps share, so setProperties must run
 * before initDefaultLoad and getWebManager. The two getR overloads and optionSel turn raw stored
 * text into field values and selected options, and an Exception that escapes the build becomes an
 * error page.
 */
package com.valmeto.common.web;

import com.activeintra.manager.AIScriptManager;
import com.valmeto.common.sys.CommControl;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * Works through fields and helpers inherited from CommControl: the request, response, page
 * context, session, properties, logger, system values and the database and watermark maps. The
 * only fields declared here are the three below.
 */
public class WebManager2016 extends CommControl {

    /**
     * Kept only to be handed to trialExpiredCk in initDefaultLoad; nothing else in this class
     * reads it.
     */
    private AIScriptManager     scriptManager;
    /**
     * Working copy of the properties as String pairs. setProperties creates it, initDefaultLoad
     * adds derived keys, and getWebManager and initWartermarkManager read it. It stays null until
     * setProperties has run, so neither later step may be called first.
     */
    private Map<String, String> webManagerProMap;
    /**
     * Null until initService copies commLog into it; every debugLog call in this class is reached
     * through initService, so none runs with it unset.
     */
    private Logger              logger;

    /**
     * No-argument constructor for subclasses. It sets no request, response, page or session field
     * and does not call initLogger, so such an instance has none of the state the rendering steps
     * read.
     */
    protected WebManager2016() {
    }

    /**
     * Stores the page's request, response, page context and session in the inherited fields, and
     * keeps scriptManager for the license check. These fields are read later by initSession, by
     * the redirect and by the server-info lookup. Nothing is rendered until getDrowWeb is called.
     */
    public WebManager2016(HttpServletRequest commHttpRequest, HttpServletResponse commHttpResponse, AIScriptManager scriptManager, PageContext commPageContext, HttpSession commHttpSession) {
        this.commHttpRequest = commHttpRequest;
        this.commHttpResponse = commHttpResponse;
        // The same manager object is later passed, unchanged, to trialExpiredCk along with the
        // version string.
        this.scriptManager = scriptManager;
        this.commPageContext = commPageContext;
        this.commHttpSession = commHttpSession;
        // Called once per instance, ahead of any rendering. initService then copies the inherited
        // commLog into logger.
        initLogger("WebManager2016");
    }

    /**
     * Drives one render, and every path ends in the finally block, which prints whatever
     * viewCallTag holds. A valid session with loaded properties prints the whole form. A failed
     * session check prints nothing and redirects, and properties that cannot be loaded also print
     * nothing. An Exception from any step prints the page from getException instead. An
     * IOException from the final print propagates to the caller.
     */
    private void initService(JspWriter out) throws IOException {
        StringBuffer viewCallTag = new StringBuffer();
        try {
            // Copied first, so the debugLog calls in setProperties, initDefaultLoad and
            // getException all go through the same logger.
            this.logger = commLog;
            // Only a session that initSession accepts gets the form. In the other case an access
            // flag is stored in the session before the browser is sent away.
            if (initSession()) {
                // A false return leaves viewCallTag empty, so the response body is blank rather
                // than an error page; setProperties has already logged the reason.
                if (setProperties()) {
                    viewCallTag.append(getWebManager());
                }
            } else {
                // Stored before sendRedirect, so the flag is already in the session when the
                // browser follows the redirect to index.jsp.
                commHttpSession.setAttribute("accessErr", "managerWeb");
                // The redirect only sets the response; control still reaches the finally block
                // below, which then prints an empty string.
                commHttpResponse.sendRedirect("index.jsp");
            }
        } catch (Exception e) {
            // Catches failures from initSession, sendRedirect, initDefaultLoad and the form build
            // alike. The error page is the only output in that case, because getWebManager hands
            // back its text only once it has finished, so no half-built form is ever appended
            // first.
            viewCallTag.append(getException(e));
        } finally {
            // Runs on every path, including a thrown Exception, where the buffer holds the error
            // page.
            out.print(viewCallTag.toString());
        }
    }

    /**
     * Rebuilds webManagerProMap from commProperties. It returns false only when the properties
     * object is null or the copy throws, and true otherwise, even for a file with no keys. The
     * empty case is recorded in notProFile rather than treated as a failure.
     */
    private boolean setProperties() {
        try {
            // Reset first, so a true value from an earlier call on the same inherited state cannot
            // survive. It is set again only if the copy below ends with no entries.
            notProFile = false;
            // A null Properties object means nothing was read, and the method stops before
            // touching webManagerProMap. The map then keeps whatever it held before, which is null
            // on a first call.
            if (commProperties == null) {
                debugLog(logger, "#setProperties ===> 프로퍼티를 읽어오지 못하였습니다");
                return false;
            }
            // A fresh map on each call, so keys from an earlier load do not remain when they have
            // since been removed from the file.
            webManagerProMap = new HashMap<String, String>();
            String proKey = null;
            String proValue = null;
            // propertyNames also covers keys from any default Properties chained into
            // commProperties, so inherited defaults are copied alongside the file's own keys.
            for (Enumeration<?> proNms = commProperties.propertyNames(); proNms.hasMoreElements();) {
                proKey = (String) proNms.nextElement();
                proValue = commProperties.getProperty(proKey);
                // Reverses a byte-per-char read. The value's chars are taken back as ISO-8859-1
                // bytes and decoded again as UTF-8. For example, é saved as the UTF-8 bytes C3 A9
                // and read one char per byte arrives as Ã followed by ©, and this step turns the
                // pair back into é. Bytes that are not valid UTF-8, such as a lone Latin-1 é, come
                // out as replacement characters.
                webManagerProMap.put(proKey, new String(proValue.getBytes("ISO-8859-1"), "UTF-8"));
            }
            // A file with no keys still counts as loaded: the form renders with defaults
            // everywhere, and notProFile records that nothing was found.
            if (webManagerProMap.size() == 0) {
                notProFile = true;
            }
            return true;
        } catch (Exception e) {
            // Any failure is logged and reported as false, for example a non-String value or an
            // unsupported charset name. initService then prints nothing. The map may be left
            // partly filled.
            debugLog(logger, "#setProperties ===> "+e);
            return false;
        }
    }

    /**
     * Adds the derived keys that getWebManager shows but the properties file does not hold: host
     * name and address, the module version, the license-check results, the AWT font list and the
     * font check. Because it writes into webManagerProMap, these keys replace any property of the
     * same name. Font failures are swallowed and leave awtfonts or defaultFont absent. A failure
     * in the network step is not caught here and turns the whole render into the error page.
     */
    private void initDefaultLoad() {
        // Called first, and its return value, if any, is not used here. It runs before the network
        // lookup and the license check.
        getAES256KeyLoad();
        // The map is read under the keys webHostName and webHostAddr. A null map throws on the
        // next line, which is outside any try, so the render becomes the error page.
        Map<String, String> network = getControlNetwork();
        webManagerProMap.put("HOST_NAME", getB(network.get("webHostName")));
        webManagerProMap.put("IP_ADDRESS", getB(network.get("webHostAddr")));

        // Fallback shown when reading the version field throws. The finally block stores whichever
        // value is current, so MANAGER_VER is set on both paths.
        String managerVer = "5.5.0.00";
        try {
            // Reads a static field of the manager class. If this throws an Exception, the catch
            // logs it and the literal above stays in place.
            managerVer = AIScriptManager.AIManagerVersion;
        } catch (Exception e) {
            debugLog(logger, "#initDefaultLoad:managerVer ===> " + e);
        } finally {
            // Stored in finally, so the version row in the form always has a value, either the
            // field's or the literal.
            webManagerProMap.put("MANAGER_VER", managerVer);
            try {
                // Inside finally, so the license check runs whether or not the version read
                // failed, and it always receives a non-null version. A null result adds nothing,
                // and an exception is logged without stopping the font scan below.
                Map<String, String> trialmap = trialExpiredCk(logger, scriptManager, managerVer);
                if (trialmap != null) {
                    // Every returned key is written through as it comes, with its value passed
                    // through getB. This is where trialCheck, trialRelease and trialExpiration,
                    // read later by the form, can come from.
                    for (String key : trialmap.keySet()) {
                        webManagerProMap.put(key, getB(trialmap.get(key)));
                    }
                }
            } catch (Exception e) {
                debugLog(logger, "#initDefaultLoad:managerVers ===> " + e);
            }
        }

        // Collects the text later stored as defaultFont, in two parts. For example, with one font
        // found through AWT and none in the folder, it reads AWT Fonts : {name=Y}, System Fonts :
        // {}.
        StringBuffer defaultFont = new StringBuffer();
        // Holds a Y per checked font that was found. The same map serves the AWT pass and, after
        // clear, the folder pass, so each part reports only its own findings.
        Map<String, Object> fontYn = new HashMap<String, Object>();
        try {
            StringBuffer fontSelect = new StringBuffer("");
            GraphicsEnvironment graphics = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Font[] fonts = graphics.getAllFonts();
            // The first option is a header carrying the font count. For example, 243 fonts give a
            // header starting with 243, and the numbered list follows it from the second option
            // on.
            fontSelect.append(String.format("\t<option>%s개의 폰트정보</option>\r\n", String.valueOf(fonts.length)));
            int fontNum = 1;
            // Walks every font the JVM reports, so a large install makes a long option list; each
            // one is both checked against the two font names and listed.
            for (Font font : fonts) {
                // The first font matches either its lowercase Latin name or its exact Korean name,
                // and the second matches either of two lowercase spellings. Repeated matches only
                // rewrite the same Y, so duplicates do not matter.
                if (font.getFontName().toLowerCase().equals("gulim") || font.getFontName().equals("굴림")) {
                    fontYn.put("Gulim", "Y");
                } else if (font.getFontName().toLowerCase().equals("arialuni") || font.getFontName().toLowerCase().equals("arial unicode ms")) {
                    fontYn.put("Arial Unicode MS", "Y");
                }
                // Each font becomes a numbered option. %03d pads to three digits, so font 7 shows
                // as [007], while font 1234 shows as [1234] because the padding never truncates.
                // Before the name goes into the HTML, it is passed to getCommRA with & as the text
                // to change and &amp; as its replacement.
                fontSelect.append("\t\t\t\t\t\t\t") //
                          .append("<option>") //
                          .append(String.format("[%03d] ", fontNum)) //
                          .append(getCommRA(font.getFontName(), "&", "&amp;")) //
                          .append("</option>\r\n");
                fontNum++;
            }
            // Stored before the folder scan, so the font list survives even if the folder step
            // below throws into the empty catch.
            webManagerProMap.put("awtfonts", fontSelect.toString());
            // HashMap.toString gives a form like {A=Y, B=Y}, or {} when neither font was found.
            // The order of the two entries is not fixed.
            defaultFont.append("AWT Fonts : ").append(fontYn.toString());
            // Cleared so that the folder part reports only fonts present as files, not those
            // already seen through AWT.
            fontYn.clear();
            // Reads fontPath from the properties, not the Windows default shown later in the form.
            // A missing key counts as an empty fontPath: no folder, the AWT result alone.
            File fontdir = new File(getB(webManagerProMap.get("fontPath")));
            // Only an existing directory adds the System Fonts part. A path to a file, or one that
            // does not exist, leaves defaultFont with the AWT part alone.
            if (fontdir.isDirectory()) {
                // Looks only at the folder's direct entries; subfolders are not searched.
                for (File fontFile : fontdir.listFiles()) {
                    // Names are lowercased before the checks, so the prefix test ignores case. For
                    // the first font, a name with its prefix ending in .TTC counts in either case,
                    // while the same name ending in .ttf does not. For the second font, only a
                    // .ttf name with its prefix counts.
                    if (fontFile.getName().toLowerCase().startsWith("gulim") && fontFile.getName().toLowerCase().endsWith(".ttc")) {
                        fontYn.put("Gulim", "Y");
                    }
                    if (fontFile.getName().toLowerCase().startsWith("arialuni") && fontFile.getName().toLowerCase().endsWith(".ttf")) {
                        fontYn.put("Arial Unicode MS", "Y");
                    }
                }
                // Appended only when the folder exists, giving for example AWT Fonts : {}, System
                // Fonts : {name=Y}.
                defaultFont.append(", System Fonts : ").append(fontYn.toString());
            }
            // Put last, so any exception before this point leaves the defaultFont key absent.
            webManagerProMap.put("defaultFont", defaultFont.toString());
        } catch (Exception e) {
        }

    }

    /**
     * Builds the complete manager page as one string. initDefaultLoad runs first so the derived
     * keys exist. Each section then reads from webManagerProMap, inherited system values,
     * commDatabase or commWartermark, turns the raw text into field values with getR or getB, and
     * marks selections with optionSel. Any exception thrown here reaches initService, which shows
     * the error page instead of a partial form.
     */
    private String getWebManager() throws Exception {
        // Must come before every read below: HOST_NAME, IP_ADDRESS, MANAGER_VER, the trial keys,
        // awtfonts and defaultFont exist only after it has run.
        initDefaultLoad();

        StringBuffer htmlMainTag = new StringBuffer();
        // Stylesheet, scripts and images use relative paths under jsStyle, so they resolve against
        // the URL of the page that prints this HTML.
        htmlMainTag.append("<html lang='ko'>\n");
        htmlMainTag.append("<head>\n");
        htmlMainTag.append("\t<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=medium-dpi' />\n");
        htmlMainTag.append("\t<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
        htmlMainTag.append("\t<title>AIReport Manager</title>\n");
        htmlMainTag.append("\t<link rel='stylesheet' type='text/css' href='jsStyle/manager2016.css'/>\n");
        htmlMainTag.append("\t<script src='jsStyle/jquery-1.11.3.min.js'></script>\n");
        // Conditional-comment markup: only browsers that honour it load the two extra scripts, and
        // all others read the block as a plain comment.
        htmlMainTag.append("\t<!--[if lt IE 9]>\n");
        htmlMainTag.append("\t<script type='text/javascript' src='jsStyle/respond.min.js'></script>\n");
        htmlMainTag.append("\t<script type='text/javascript' src='jsStyle/placeholders.min.js'></script>\n");
        htmlMainTag.append("\t<![endif]-->\n");
        htmlMainTag.append("</head>\n");
        htmlMainTag.append("<body>\n");
        htmlMainTag.append("<div id='manager'>\n");
        // onsubmit returning false stops the browser's own submit, for example on Enter. No action
        // attribute is set either.
        htmlMainTag.append("\t<form id='manager-form' name='manager-form' method='post' onsubmit='return false;'>\n");
        // 브라우저 프레임 디자인시작
        htmlMainTag.append("\t<div id='manager-header' class='window-auto-width'>\n");
        htmlMainTag.append("\t\t<div id='manager-header-banner'>\n");
        htmlMainTag.append("\t\t\t<div class='header-banner-text'>VALMETO SYSTEM</div>\n");
        htmlMainTag.append("\t\t\t<div class='header-banner-text'>PROPERTIES MANAGER</div>\n");
        htmlMainTag.append("\t\t</div>\n");
        htmlMainTag.append("\t\t<input type='button' id='header-butt-save' class='header-butt' title='설정저장' value='설정저장' />\n");
        htmlMainTag.append("\t\t<input type='button' id='header-butt-exit' class='header-butt' title='로그아웃' value='로그아웃' />\n");
        htmlMainTag.append("\t\t<input type='button' id='header-butt-license' class='header-butt' title='라이선스' value='라이선스' />\n");
        htmlMainTag.append("\t\t<input type='button' id='header-butt-view' class='header-butt' title='모니터링' value='모니터링' />\n");
        htmlMainTag.append("\t\t<input type='button' id='header-butt-conf' class='header-butt_ovr' title='설정화면' value='설정화면' />\n");
        htmlMainTag.append("\t</div>\n");
        // 브라우저 프레임 디자인종료
        // 환경설정 디자인시작
        htmlMainTag.append("\t<div id='manager-main-conf' class='window-auto-width'>\n");
        String managerId = "";
        htmlMainTag.append("\t\t<div id='manager-main-conf-info'>\n");
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-admin' value='계정 정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-admin'>\n");

        // 시스템관리자 아이디 필드 시작
        managerId = getB(webManagerProMap.get("managerId"));
        // A non-empty id is shown encoded, as the prefix VPD- followed by the output of
        // convertCode.getEncoder. An empty id stays empty, so a blank field means none is stored.
        managerId = managerId.equals("") ? managerId : new StringBuilder("VPD-").append(convertCode.getEncoder(managerId)).toString();
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='관리자 계정 정보'>관리자아이디</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        // A password input, so the browser masks the encoded id even though it is present in the
        // markup.
        htmlMainTag.append("\t\t\t\t\t\t<input type='password' name='managerId' title='managerId' value='").append(managerId).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 시스템관리자 아이디 필드 종료
        // 시스템관리자 PASSWORD 필드 시작
        String managerPw = getB(webManagerProMap.get("managerPw"));
        // Encoded the same way as the id: empty stays empty, and anything else becomes VPD- plus
        // the encoder output.
        managerPw = managerPw.equals("") ? managerPw : new StringBuilder("VPD-").append(convertCode.getEncoder(managerPw)).toString();
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='관리자 패스워드 정보'>접속패스워드</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        // The visible managerPwN field and the hidden managerPw field below receive the same
        // encoded value, so the stored value is still posted under managerPw when the visible one
        // is edited.
        htmlMainTag.append("\t\t\t\t\t\t<input type='password' name='managerPwN' title='managerPwN' value='").append(managerPw).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='hidden' name='managerPw' title='managerPw' value='").append(managerPw).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // The change-password row is added only when a password is stored. With none stored, the
        // account section shows just the id and password fields.
        if (!managerPw.equals("")) {
            htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
            htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='관리자 패스워드 변경정보'>변경패스워드</font></div>\n");
            htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
            htmlMainTag.append("\t\t\t\t\t\t<input type='password' name='managerPwM' title='managerPwM' value=''/>\n");
            htmlMainTag.append("\t\t\t\t\t</div>\n");
            htmlMainTag.append("\t\t\t\t</div>\n");
        }
        // 시스템관리자 PASSWORD 필드 종료
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-server' value='서버/모듈 정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 서버에 대한 정보 필드 시작
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-server'>\n");
        // 시스템OS정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 OS 정보'>시스템 ＯＳ</font></div>\n");
        // OS_NAME and the other upper-case values in this section are inherited fields, not
        // webManagerProMap entries, and they are shown in read-only inputs.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='os-name' value='").append(OS_NAME).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 시스템서버정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 아키텍쳐/버전'>시스템 정보</font></div>\n");
        // Joins the architecture and the OS version with a spaced slash, so values x86 and 10 show
        // as x86 / 10.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='architecture' value='").append(ARCHITECTURE).append(" / ").append(OS_VERSION).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 서버도메인정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 호스트 네임'>호스트 네임</font></div>\n");
        // HOST_NAME and IP_ADDRESS come from the network map that initDefaultLoad stored, not from
        // the properties file.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='host-name' value='").append(getB(webManagerProMap.get("HOST_NAME"))).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 서버아이피정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 물리 아이피주소'>아이피 주소</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='ip-address' value='").append(getB(webManagerProMap.get("IP_ADDRESS"))).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // JVM 버전 정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='WAS내 설정된 자바 버전'>자바상세버전</font></div>\n");
        // JVM_VERSION is another inherited value shown read-only. Like the other rows here, it has
        // no name attribute and so is not posted with the form.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='jvm-version' value='").append(JVM_VERSION).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");

        // 프로퍼티 파일 수정일자 정보 추가
        String sys_lastModified = getB(getCommDT(new File(commProPath).lastModified(), "yyyy.MM.dd HH:mm:ss"));
        // sys_lastModified, computed just above, relies on File.lastModified, which returns 0 when
        // nothing exists at commProPath. getCommDT then receives 0 rather than a real time.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='프로퍼티 최종 수정일자'>파일수정정보</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='properties-last-modified' value='").append(sys_lastModified).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 매니저버전 정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='매니저시스템 상세버전 정보'>관리상세버전</font></div>\n");
        // Joins SYS_VERSION and SYS_UPDATE with a slash, so values 2.0 and 7 show as 2.0/7.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='system-info' value='").append(String.format("%s/%s", SYS_VERSION, SYS_UPDATE)).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 서버모듈별 버전 정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 서버모듈 상세버전 정보'>모듈상세버전</font></div>\n");
        // MANAGER_VER holds the field value read in initDefaultLoad, or the literal fallback if
        // that read threw.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='manager-info' value='").append(getB(webManagerProMap.get("MANAGER_VER"))).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 라이선스정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='개발/운영 라이선스 정보'>라이선스정보</font></div>\n");
        // The three license rows read keys copied from trialExpiredCk's result. If that result was
        // null or the call threw, these rows show whatever the properties file holds under the
        // same names.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='trial-check' value='").append(getB(webManagerProMap.get("trialCheck"))).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 라이선스배포일자정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='라이선스 배포일자'>라이선스배포</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='trial-release' value='").append(getB(webManagerProMap.get("trialRelease"))).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 라이선스만료일자정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='라이선스 만료일자'>라이선스만료</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'><input type='text' title='trial-expiration' value='").append(getB(webManagerProMap.get("trialExpiration"))).append("' readonly='readonly'/></div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 서버에 대한 정보 필드 종료
        // 툴바 제어 필드 시작
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-toolbar' value='툴바 통합 제어'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // With an empty third argument, getR keeps a stored value as it is and uses on only when
        // the key is missing. So a missing key selects the first option and a stored false selects
        // the second. Any other stored text, such as true, matches neither, and the browser shows
        // the first option.
        String showBar = getR(webManagerProMap.get("showMenuBar"), "on", "");
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-toolbar'>\n");
        // 리포트 툴바 메뉴 보여주기할것인가?
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 툴바 제어'>리포트 툴바</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showMenuBar' title='showMenuBar'>\n");
        // optionSel compares exactly and case-sensitively, so a stored ON would match neither
        // option.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showBar, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showBar, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // Same rule as the toolbar select above: a missing key becomes on, and stored text is used
        // as it stands.
        String showPrint = getR(webManagerProMap.get("showPrint"), "on", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 프린터버튼 제어'>PRINT 버튼</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showPrint' title='showPrint'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showPrint, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showPrint, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // The PDF, Excel, HWP and zoom selects below follow the same pattern and the same default
        // of on.
        String showPdf = getR(webManagerProMap.get("showPdf"), "on", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 PDF 저장버튼 제어'>PDF 버튼</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showPdf' title='showPdf'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showPdf, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showPdf, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        String showExcel = getR(webManagerProMap.get("showExcel"), "on", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 엑셀 저장버튼 제어'>EXCEL 버튼</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showExcel' title='showExcel'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showExcel, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showExcel, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        String showHwp = getR(webManagerProMap.get("showHwp"), "on", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 한글 저장버튼 제어'>HWP 버튼</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showHwp' title='showHwp'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showHwp, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showHwp, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // Unlike the four selects above, a missing key here defaults to false, so this select and
        // the next start on their second option.
        String showMsWord = getR(webManagerProMap.get("showMsWord"), "false", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 MS워드 저장버튼 제어'>WORD 버튼</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showMsWord' title='showMsWord'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showMsWord, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showMsWord, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // Same false default as the select above, so both start off when their keys are absent.
        String showPowerPoint = getR(webManagerProMap.get("showPowerPoint"), "false", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 파워포인트 저장버튼 제어'>PPT 버튼</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showPowerPoint' title='showPowerPoint'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showPowerPoint, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showPowerPoint, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // Back to the on default, matching the first five selects of this group.
        String showZoom = getR(webManagerProMap.get("showZoom"), "on", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 확대/축소 버튼 제어'>ZOOM 버튼</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='showZoom' title='showZoom'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", showZoom, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("false", showZoom, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 툴바 제어 필드 종료
        htmlMainTag.append("\t\t</div>\n");
        // 중앙 디자인시작
        htmlMainTag.append("\t\t<div id='manager-main-conf-center'>\n");
        // 시스템 접속 정보 제어부
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-system' title='System info' value='시스템 정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 시스템 접속 필드 시작
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-system'>\n");
        // 자바 벤더 정보
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 JAVA_VENDOR(VENDOR_URL) 정보 확인'>자바벤더정보</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // The vendor row joins JVM_VENDOR with its URL in parentheses, for example vendor A and
        // url B show as A (B).
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' title='jvm-vendor' value='").append(JVM_VENDOR).append(" (").append(JVM_VENDOR_URL).append(")' readonly/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 JAVA_HOME 경로 확인'>자바설정경로</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // JAVA_HOME 경로 정보
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' title='java-home' value='").append(JAVA_HOME).append("' readonly/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // OpenJDK 사용시 경고 표시
        if (JAVA_HOME.toLowerCase().indexOf("openjdk") != -1) {
            // This warning row is emitted only when the lowercased JAVA_HOME path contains the
            // tested substring. The test looks at the install path, not at the vendor text shown
            // above.
            htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
            htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
            htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
            htmlMainTag.append("\t\t\t\t\t\t<input type='text' title='open-jdk' style='color: red' value='OpenJDK 사용시 AWT/GUI 문제가 있어, SUN JDK 설치를 권장합니다.' readonly/>\n");
            htmlMainTag.append("\t\t\t\t\t</div>\n");
            htmlMainTag.append("\t\t\t\t</div>\n");
        }
        // Shows commProPath only if it contains the expected properties file name; otherwise a
        // fixed notice takes its place, so a path missing that name is visible at once.
        String propertiesPath = commProPath.indexOf("AIReport.properties") == -1 ? "AIReport.properties 파일을 찾지 못하였습니다" : commProPath;
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 환경 프로퍼티 절대경로 (CLASSPATH)'>프로퍼티경로</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // Read-only, and it has no name attribute, so the path is display text and is not posted.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' title='default-properties-path' value='").append(propertiesPath).append("' readonly/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // commEcliPath must be non-null here, since equals is called on it. The second path row
        // appears only when it is non-empty.
        if (!commEcliPath.equals("")) {
            htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
            htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='이클립스 환경 프로퍼티 절대경로'>프로퍼티경로</font></div>\n");
            htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
            // Shown under the same left-hand label as the row above; only the title differs.
            htmlMainTag.append("\t\t\t\t\t\t<input type='text' title='absolute-properties-path' value='").append(commEcliPath).append("' readonly/>\n");
            htmlMainTag.append("\t\t\t\t\t</div>\n");
            htmlMainTag.append("\t\t\t\t</div>\n");
        }
        htmlMainTag.append("\t\t\t</div>\n");
        // 시스템 접속 필드 종료
        // 모듈변환위치 설정필드
        String convertControl = getR(webManagerProMap.get("convertControl"), "off", "");
        // The eight call-path fields below become read-only only for the exact stored value off,
        // or for a missing key, which getR turns into off. Any other stored value, such as true,
        // leaves them editable.
        String callReadonly = convertControl.equals("off") ? " readonly" : "";
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-module' value='모듈환경정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 모듈환경정보 정보 필드 시작
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-module'>\n");
        // #모듈관련설정을 표현하기 위해 추가
        String installPath = getB(webManagerProMap.get("installPath"));
        // 배포패스 기본값설정 확인-시작
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        // installPath, read above, is shown unchanged and stays editable whatever convertControl
        // holds. Its onKeyup handler calls managerJs.installpath after each key release.
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='Context 및 모듈설치 폴더위치 설정'>모듈위치설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // The placeholder text appears only while the field is empty, so a stored path hides it.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='installPath' title='installPath' placeholder='/Context/배모모듈명/ 지정' value='").append(installPath).append("' onKeyup='managerJs.installpath();'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 배포패스 기본값설정 확인-끝
        // #보고서 인쇄,저장을 위한 AIPrint.jsp의 호출 경로를 지정
        String printCallTag = getR(webManagerProMap.get("printCallTag"), "/AIViewer56/common/AIprint.jsp", "", "");
        // printCallTag, read just above, uses the four-argument getR. A missing key or the
        // two-comma value ,, yields the default path, and the empty oldText means no replacement
        // step follows. The seven call-path fields after it get their defaults the same way.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='보고서 인쇄 및 저장을 하기 위한 jsp 경로설정 (프레임워크 사용시 수동수정 가능)'>모듈변환설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // callReadonly is either empty or begins with a space, so the tag closes as either '/> or
        // ' readonly/>.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='printCallTag' title='printCallTag' value='").append(printCallTag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서 AIflashprint.jsp의 호출 경로를 지정
        String flashCallTag = getR(webManagerProMap.get("flashCallTag"), "/AIViewer56/common/AIflashprint.jsp", "", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // Shares the readonly switch with the field above. Its left cell is empty, so the eight
        // fields read as one labelled group.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='flashCallTag' title='flashCallTag' value='").append(flashCallTag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서 PartView.jsp의 호출 경로를 지정
        String partViewTag = getR(webManagerProMap.get("partViewTag"), "/AIViewer56/common/AIPartView.jsp", "", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='partViewTag' title='partViewTag' value='").append(partViewTag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서 AIChainPrint.jsp의 호출 경로를 지정
        String chainPringCallTag = getR(webManagerProMap.get("chainPringCallTag"), "/AIViewer56/common/AIChainPrint.jsp", "", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='chainPringCallTag' title='chainPringCallTag' value='").append(chainPringCallTag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서 ChainConvertPDF.jsp의 호출 경로를 지정
        String chainConvertPdfCallTag = getR(webManagerProMap.get("chainConvertPdfCallTag"), "/AIViewer56/common/AIChainConvertPdf.jsp", "", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='chainConvertPdfCallTag' title='chainConvertPdfCallTag' value='").append(chainConvertPdfCallTag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서 chainConvertExcelCallTag의 호출 경로를 지정
        String chainConvertExcelCallTag = getR(webManagerProMap.get("chainConvertExcelCallTag"), "/AIViewer56/common/AIChainConvertExcel.jsp", "", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='chainConvertExcelCallTag' title='chainConvertExcelCallTag' value='").append(chainConvertExcelCallTag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서 chainConvertAR5Tag의 호출 경로를 지정
        String chainConvertAR5Tag = getR(webManagerProMap.get("chainConvertAR5Tag"), "/AIViewer56/common/AR5toAI.jsp", "", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='chainConvertAR5Tag' title='chainConvertAR5Tag' value='").append(chainConvertAR5Tag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서 SignatureService의 호출 경로를 지정
        String signatureCallTag = getR(webManagerProMap.get("signatureCallTag"), "/AIViewer56/common/aiSignatureService.jsp", "", "");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='signatureCallTag' title='signatureCallTag' value='").append(signatureCallTag).append("'").append(callReadonly).append("/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #보고서실행시 TEMP 파일생성 경로설정
        String savePath = getB(webManagerProMap.get("pdfPath"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='보고서 실행시 TEMP파일 생성 경로설정'>파일경로설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // savePath is read from the pdfPath key but posted under the name savePath.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='savePath' title='savePath' placeholder='보고서 실행에 필요한 Path 설정' value='").append(savePath).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // # 특수기능 사용시 임시 경로 설정
        String tempPath = getB(webManagerProMap.get("tempPath"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='특수기능 사용시 TEMP파일 생성 경로설정'>임시경로설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='tempPath' title='tempPath' placeholder='특수기능 사용시 tempPath 설정' value='").append(tempPath).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // # 사용자 메니저 로그파일 설정
        String managerLogPath = getB(webManagerProMap.get("managerLogPath"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='자체 내장 로그파일 생성 경로설정'>로그경로설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='managerLogPath' title='managerLogPath' placeholder='패키지 디버그를 위한 로그경로 설정' value='").append(managerLogPath).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #폰트설치경로설정
        String fontPath = getB(webManagerProMap.get("fontPath"));
        // An empty fontPath on a server whose OS name contains windows shows the default fonts
        // folder instead. The substitution changes only this local string; webManagerProMap keeps
        // the empty value.
        if (fontPath.equals("") && OS_NAME.toLowerCase().indexOf("windows") != -1) {
            fontPath = "C:/Windows/Fonts";
        }
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='폰트설치 경로설정 (리눅스, 유닉스 인경우 jre/lib/fonts 경로 지정)'>폰트경로설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // The text shown here can differ from what initDefaultLoad scanned, because the Windows
        // substitution happens only in this method.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='fontPath' title='fontPath' value='").append(fontPath).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #기본폰트 추가 및 체크
        String defaultFont = getB(webManagerProMap.get("defaultFont"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='굴림, Arial Unicode MS 폰트 존재여부 확인'>기본폰트체크</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // Shows the check text built in initDefaultLoad, read-only. The key is absent from the map
        // when the font step threw before storing it.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='defaultFont' title='defaultFont' style='color: #FF0000;' value='").append(defaultFont).append("' readonly/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 모듈환경정보 정보 필드 종료
        // 서버 백업 시스템 접속 정보 제어부
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-backup' value='모듈백업정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 서버백업 사용여부확인
        String backupPath = getB(webManagerProMap.get("backupPath"));
        // backupPath, read above, and backupLibPath below are plain text fields with no default
        // and no readonly switch.
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-backup'>\n");
        // #백업할 모듈 절대경로 지정
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 모듈 절대경로 설정 (백업시스템 사용시 필수)'>모듈경로설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // The placeholder names the module part of the backup; the next field's placeholder names
        // the library part.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='backupPath' title='backupPath' placeholder='백업할 모듈 절대경로 지정 (모듈)' value='").append(backupPath).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #백업할 라이브러리 절대경로 지정
        String backupLibPath = getB(webManagerProMap.get("backupLibPath"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='backupLibPath' title='backupLibPath' placeholder='백업할 모듈 절대경로 지정 (라이브러리)' value='").append(backupLibPath).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 서버 백업 시스템 접속 정보 제어부 종료
        // 서버 백업 시스템 접속 정보 제어부
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-backup' value='모듈백업정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 서버 백업 시스템 접속 정보 제어부 종료
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-license' title='AI Config' value='라이선스정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 라이선스 정보 등록시작
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-license'>\n");
        // AIConfig 시작
        String aiconfigStr = getB(webManagerProMap.get("AIConfigStr"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 모듈 서버라이선스 정보 등록'>모듈라이선스</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // The stored text is shown as it is; the placeholder appears only when the key is missing
        // or empty.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='AIConfigStr' title='AIConfigStr' placeholder='AIViewer.txt 를 참조하고 있습니다.' value='").append(aiconfigStr).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // AIConfigEND
        // ManagerSystemKey
        String managerSystemKey = getB(webManagerProMap.get("ManagerSystemKey"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='리포트 모듈 서버라이선스 정보 등록'>관리라이선스</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // Like the other license keys, it has no default, and it is posted under its own key name,
        // so the form name matches the property key.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='ManagerSystemKey' title='ManagerSystemKey' placeholder='관리자 시스템 관리 라이선스 코드입력' value='").append(managerSystemKey).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // END
        String chartDirectorKey = getB(webManagerProMap.get("ChartDirectorKey"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='상용차트 (차트 PRO) 라이선스 정보 등록'>차트 PRO</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-center-right'>\n");
        // The third license key, again shown as stored in an editable field.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='ChartDirectorKey' title='ChartDirectorKey' placeholder='차트PRO 라이선스 코드입력' value='").append(chartDirectorKey).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 라이선스 정보 등록종료
        htmlMainTag.append("\t\t</div>\n");
        // 중앙 디자인종료
        // 환경설정 디자인종료
        // 부가기능 디자인시작
        htmlMainTag.append("\t\t<div id='manager-main-conf-sub'>\n");
        // 서버 모듈 시스템 접속 정보 제어부
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-option' value='모듈옵션설정'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 서버 모듈 시스템 접속 필드 시작
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-option'>\n");
        // 서버 와스종류 확인
        String serverwas = getR(webManagerProMap.get("ServerWas"), "off", "").toLowerCase();
        // Chooses the ServerWas selection. serverwas holds the stored value lowercased, or off
        // when the key is missing. The detection below can replace it, and any exception here, for
        // example a null page context, leaves the stored value as the selection.
        try {
            // getServerInfo returns the container's name and version text, which is lowercased
            // before each test below.
            String serverinfo = getB(commPageContext.getServletContext().getServerInfo());
            // Detection runs when nothing is chosen, or when the server info lacks the name tested
            // first. Only a stored non-off choice on a container reporting that name is kept
            // untouched. For example, stored off with server info containing one listed name
            // selects that name, while a stored choice with server info matching no name in either
            // test stays as it was.
            if (serverwas.equals("off") || serverinfo.toLowerCase().indexOf("tomcat") == -1) {
                // Order matters: the first listed name found in the server info wins and the loop
                // stops there. With no match, serverwas keeps its stored value, off included.
                String[] serverlists = { "weblogic", "websphere", "resin", "jeus", "jboss", "jetty" };
                for (String server : serverlists) {
                    if (serverinfo.toLowerCase().indexOf(server) != -1) {
                        serverwas = server;
                        break;
                    }
                }
            } else {
                // In this branch the stored choice is kept as the selection.
                serverinfo = "tomcat";
            }
        } catch (Exception e) {
        }

        // 서버종류설정 시작
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='사용중인 WAS 서버지정'>서버종류선택</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='ServerWas' title='ServerWas'>\n");
        // serverwas is lowercased and every option value is lowercase, so stored text in any
        // letter case can still match one of these options.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", serverwas, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("tomcat", serverwas, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("weblogic", serverwas, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("websphere", serverwas, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("resin", serverwas, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("jeus", serverwas, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("jboss", serverwas, ""));
        // The last option; a stored name outside these eight selects nothing, and the browser
        // shows the first option.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("jetty", serverwas, ""));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 서버종류설정 종료
        // ConvertControl 시작
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='CallTag 정보 수동 제어옵션'>모듈변환제어</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='convertControl' name='convertControl' title='convertControl' onchange='managerJs.convertControl()'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", convertControl, "사용안함"));
        // This value also drives the readonly switch of the call-path fields, so changing it here
        // affects them the next time the page is built.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", convertControl, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // AES128parameter 시작
        String AES128parameter = getR(webManagerProMap.get("AES128parameter"), "off", "true");
        // The stored text is not kept here. A missing key gives off, while any stored value, even
        // off itself, becomes true. off carries the label for in use and true the label for not in
        // use.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='TEMP파일 처리옵션 (인쇄 및 저장)'>서버스토리지</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='AES128parameter' title='AES128parameter'>\n");
        // optionSel is given the label explicitly, so the option text is the label rather than the
        // value.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", AES128parameter, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", AES128parameter, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // AES128parameter 종료
        // imageAbsoluteURL 시작
        String imageAbsoluteURL = getR(webManagerProMap.get("imageAbsoluteURL"), "off", "on");
        // Same presence rule: a missing key gives off and any stored value gives on. The result
        // also decides whether the next row is visible.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='이미지 절대경로 지정시 활성화 선택'>이미지처리</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='imageAbsoluteURL' name='imageAbsoluteURL' title='imageAbsoluteURL'>\n");
        // The off option is labelled relative path and on absolute path.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", imageAbsoluteURL, "상대경로"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", imageAbsoluteURL, "절대경로"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // imageAbsoluteURL 종료
        // urlImageToLocalFileImage 시작
        String urlImageToLocalFileImage = getR(webManagerProMap.get("urlImageToLocalFileImage"), "off", "true");
        // The local-image row gets inline display:none whenever imageAbsoluteURL is not off. By
        // the rule above, that is whenever the key exists at all.
        htmlMainTag.append("\t\t\t\t<div id='urltolocalImage' class='main-conf-box'").append(imageAbsoluteURL.equals("off") ? "" : " style='display:none;'").append(">\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='로컬 이미지 사용여부'>이미지옵션</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='urltolocalImage' title='urlImageToLocalFileImage'>\n");
        // The select posts as urltolocalImage while its title names the stored key
        // urlImageToLocalFileImage; that key's presence selects true.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", urlImageToLocalFileImage, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", urlImageToLocalFileImage, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // urlImageToLocalFileImage 종료
        // WYSIWYG 시작(사용안함 추가)
        String wysiwyg = getR(webManagerProMap.get("WYSIWYG"), "off", "true");
        // Presence rule again: a missing key selects off, and a key with any text selects true.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='데이터 Word Wrap 방식 변경'>위지윅옵션</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='WYSIWYG' title='WYSIWYG'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", wysiwyg, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", wysiwyg, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // WYSIWYG 종료
        // parameterTranferMethod get/post호출시 요청방식 선택
        String parameterTranferMethod = getR(webManagerProMap.get("parameterTranferMethod"), "get", "");
        // Stored text is kept as it is, with get for a missing key. Only the exact lowercase get
        // or post selects an option.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='GET/POST 호출 방식 변경'>파라미터처리</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='parameterTranferMethod' title='parameterTranferMethod'>\n");
        // The get option is labelled as the default setting, matching the value used for a missing
        // key.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("get", parameterTranferMethod, "기본설정"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("post", parameterTranferMethod, "POST"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // parameterTranferMethod get/post호출시 요청방식 선택 끝
        // charSetEncoding 한글인코딩 방식 추가 시작
        String charSetEncoding = getR(webManagerProMap.get("charSetEncoding"), "off", "");
        // Values are matched exactly, so a stored utf-8 in lowercase selects neither encoding
        // option, and the browser shows the first one.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='한글 파라미터 처리시 깨지는 경우 선택'>인코딩여부</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='charSetEncoding' title='charSetEncoding'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", charSetEncoding, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("EUC-KR", charSetEncoding, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("UTF-8", charSetEncoding, ""));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // charSetEncoding 한글인코딩 방식 추가 끝
        // 디코더 사용시 파라미터처리 옵션(WAS)
        String parameterDecoder = getR(webManagerProMap.get("parameterDecoder.useRequest"), "off", "");
        // Reads the key parameterDecoder.useRequest, while the select posts as parameterDecoder;
        // the title carries the full key name.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='디코더 사용시 파라미터처리 옵션'>HTTP디코더</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='parameterDecoder' title='parameterDecoder.useRequest'>\n");
        // A missing key gives off; stored text is kept as is and must be exactly true to select
        // the second option.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", parameterDecoder, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", parameterDecoder, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 디코더 사용시 파라미터처리 옵션(WAS)
        // externalControl 시작
        String externalControl = getR(webManagerProMap.get("externalControl"), "off", "on");
        // Presence rule: a missing key gives off and any stored value gives on.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='외부 JS/CSS 추가 사용시 선택'>외부인포트</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='externalControl' name='externalControl' title='externalControl'>\n");
        // The two text fields after this select sit in one wrapper div with no inline style, so
        // they are rendered whatever this select holds.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", externalControl, "비활성화"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", externalControl, "활성화"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        String externalJs = getB(webManagerProMap.get("externalJs"));
        htmlMainTag.append("\t\t\t\t<div id='manager-external-display'>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        // externalJs and externalCss have no defaults and are shown as stored.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='externalJs' title='externalJs' value='").append(externalJs).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        String externalCss = getB(webManagerProMap.get("externalCss"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='externalCss' title='externalCss' value='").append(externalCss).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // externalControl 종료
        // ContentCompress 시작
        String contentCompress = getR(webManagerProMap.get("ContentCompress"), "off", "on");
        // Presence rule once more: absent selects off and present selects on.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='ActiveX AR5 압축전송 방식 사용시 선택'>소스압축전송</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='ContentCompress' title='ContentCompress'>\n");
        // The labels here read disabled and enabled rather than in use and not in use.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", contentCompress, "비활성화"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", contentCompress, "활성화"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // ContentCompress 종료
        // spreadJS 시작
        String spreadJS = getR(webManagerProMap.get("spreadJS"), "off", "");
        // spreadJS keeps its stored text, with off for a missing key, so only the exact true
        // selects the second option.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='크로스 테이블 사용여부'>크로스테이블</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='spreadJS' title='spreadJS'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", spreadJS, "비활성화"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", spreadJS, "활성화"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // spreadJS 종료
        // #데이터베이스 접속 재시도 횟수 설정
        String dbLinkCount = getR(webManagerProMap.get("dbLinkCount"), "1", "");
        // Stored text is kept, and a missing key gives 1. Options run from 1 to 10, so a stored 0
        // or 12 selects none and the browser shows the first option.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='데이터베이스 접속 실패시 재시도 횟수'>ＤＢ접속횟수</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='dbLinkCount' title='dbLinkCount'>\n");
        for (int i = 1; i <= 10; i++) {
            // The value is the bare number and the label adds the suffix, for example value 3 with
            // a label of 3 followed by the count word.
            htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel(String.valueOf(i), dbLinkCount, i + "회"));
        }
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #데이터베이스 접속 재시도 횟수 설정 종료
        // #pdfPath, imagePath, chartPath 내 임시파일 자동삭제 스케줄러 시간설정
        String TemporaryFileDeleteListenerTime = getB(webManagerProMap.get("TemporaryFileDeleteListenerTime"));
        // No getR default here: the value is whatever getB gives for the key, and it selects an
        // option only if it equals one of the values below.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='pdfPath, imagePath, chartPath 내 임시파일 자동삭제 시간설정'>스케줄러타임</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='TemporaryFileDeleteListenerTime' title='TemporaryFileDeleteListenerTime'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", TemporaryFileDeleteListenerTime, "기본설정"));
        // Adds two options per hour from 1 to 7, with values 01,00 and 01,30 up to 07,00 and
        // 07,30, fourteen in all after off. The single leading zero gives two digits only because
        // i stays below 10.
        for (int i = 1; i <= 7; i++) {
            // Value and label differ: value 03,00 carries a label of 03 followed by the hour and
            // minute words.
            htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("0" + i + ",00", TemporaryFileDeleteListenerTime, "0" + i + "시 00분"));
            htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("0" + i + ",30", TemporaryFileDeleteListenerTime, "0" + i + "시 30분"));
        }
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #Nexacro 생성파일 자동삭제 시간설정
        String nexacroScheduleTimeZone = getB(webManagerProMap.get("nexacroScheduleTimeZone"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='Nexacro 생성파일 자동삭제 시간설정'>넥사크로타임</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='nexacroScheduleTimeZone' title='nexacroScheduleTimeZone'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", nexacroScheduleTimeZone, "사용안함"));
        // 넥사크로 스케줄러타임존에 대한 설정
        for (int i = 9; i >= 1; i--) {
            // Counts down, so the list runs from GMT+09:00 first to GMT+01:00 last, after off. The
            // label is empty, so each option shows its value.
            htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("GMT+0" + i + ":00", nexacroScheduleTimeZone, ""));
        }
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #폰트 등록정보-awtFontlist
        String awtfonts = getB(webManagerProMap.get("awtfonts"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='JVM에 등록된 AWT폰트 목록'>AWT폰트목록</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select title='awt-font-list'>\n");
        // awtfonts already holds complete option tags from initDefaultLoad, header first, so it is
        // inserted as is. The select has no name attribute, so it is never posted.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(awtfonts);
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 서버 모듈 시스템 접속 필드 종료
        // 부가기능 디바이스 추가
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-addoption' value='추가옵션정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-addoption'>\n");
        // convertServer 구버전 패턴지원 시작
        String convertServer = getR(webManagerProMap.get("convertServer"), "off", "");
        // Kept as stored, with off when missing. Only the exact value true shows the two rows
        // below.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 커넥션 접근 패턴정의 사용'>서버패턴처리</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='convertServer' name='convertServer' title='convertServer'>\n");
        // The select has an id as well as a name; the two pattern rows below carry their own ids.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", convertServer, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", convertServer, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 사용자 정의 IP패턴 지정부 시작
        String convertServerPt = getB(webManagerProMap.get("convertServerPt"));
        // Both pattern rows get display:none unless convertServer is exactly true, so a stored
        // TRUE hides them while the select shows its first option.
        htmlMainTag.append("\t\t\t\t<div id='convertServerPt' class='main-conf-box'").append(convertServer.equals("true") ? "" : " style='display:none;'").append(">\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 커넥션 접근 패턴 IP, 도메인 정보'>서버패턴정보</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='convertServerPt' title='convertServerPt' value='").append(convertServerPt).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 사용자 정의 접근패턴에 대응하는 접속 URL 사용여부
        String convertServerUrl = getB(webManagerProMap.get("convertServerUrl"));
        htmlMainTag.append("\t\t\t\t<div id='convertServerUrl' class='main-conf-box'").append(convertServer.equals("true") ? "" : " style='display:none;'").append(">\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='서버 커넥션 링크 IP, 도메인 정보'>서버연결정보</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='convertServerUrl' title='convertServerUrl' value='").append(convertServerUrl).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // convertServerLink - localhost 사용여부
        String convertServerLink = getR(webManagerProMap.get("convertServerLink"), "off", "");
        // A missing key gives off, which matches none of the four options, so the first option
        // shows.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='인쇄 및 변환시 사용할 IP주소 선택'>변환연결정보</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='convertServerLink' name='convertServerLink' title='convertServerLink'>\n");
        // The first three options show their value as text because their labels are empty; only
        // userhost has its own label.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("127.0.0.1", convertServerLink, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("localhost", convertServerLink, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("localaddr", convertServerLink, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("userhost", convertServerLink, "사용자정의"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 사용자정의 변환 커넥션 생성부
        String convertServerLinkUser = getB(webManagerProMap.get("convertServerLinkUser"));
        // The custom-host row is visible only for the exact value userhost, the same value the
        // fourth option posts.
        htmlMainTag.append("\t\t\t\t<div id='convertuserhost' class='main-conf-box'").append(convertServerLink.equals("userhost") ? "" : " style='display:none;'").append(">\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='인쇄 및 변환시 사용할 IP주소 직접입력'>변환연결설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='convertServerLinkUser' title='convertServerLinkUser' value='").append(convertServerLinkUser).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 서버도메인정보
        String domainName = getB(webManagerProMap.get("domainName"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='특정 도메인네임으로 커넥션을 해야되는 경우 설정'>도메인명설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='domainName' title='domainName' value='").append(domainName).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 서버아이피정보
        String ipAddress = getB(webManagerProMap.get("ipAddress"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='도에인명설정에 등록된 정보를 해당 주소로 변경 해야되는 경우 설정'>변경주소설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='ipAddress' title='ipAddress' value='").append(ipAddress).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 프로토콜 처리부
        String protocolSSL = getB(webManagerProMap.get("protocolSSL"));
        // getB supplies the value with no getR default, so only a stored off or true marks an
        // option.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='HTTPS 프로토콜 처리 옵션'>프로토콜처리</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='protocolSSL' title='protocolSSL'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", protocolSSL, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("true", protocolSSL, "사용함"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // Same handling as protocolSSL: the stored text must equal off, TLS or SSL exactly to be
        // selected.
        String protocolLevel = getB(webManagerProMap.get("protocolLevel"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='SSL(TLS) 프로토콜 레벨설정'>프로토콜레벨</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='protocolLevel' title='protocolLevel'>\n");
        // TLS and SSL are upper case and case-sensitive, so a stored tls selects nothing.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", protocolLevel, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("TLS", protocolLevel, "TLS"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("SSL", protocolLevel, "SSL"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 로그옵션부
        String managerLogLevel = getR(webManagerProMap.get("managerLogLevel"), "OFF", "");
        // Kept as stored, OFF when missing. The option values are upper case and matching is
        // exact.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='솔비텍 패키지 로그 레벨설정'>로그레벨설정</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='managerLogLevel' name='managerLogLevel' title='managerLogLevel'>\n");
        // The OFF option is the only one with its own label; the other levels show their value.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("OFF", managerLogLevel, "사용안함"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("FATAL", managerLogLevel, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("ERROR", managerLogLevel, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("INFO", managerLogLevel, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("DEBUG", managerLogLevel, ""));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        String managerLogName = getB(webManagerProMap.get("managerLogName"));
        // An empty name is replaced by managerWeb.log for display only; the map keeps the stored
        // value.
        managerLogName = managerLogName.equals("") ? "managerWeb.log" : managerLogName;
        // The log-name row is hidden only for the exact value OFF, so a stored lowercase off keeps
        // it visible while no option is selected.
        htmlMainTag.append(String.format("\t\t\t\t<div id='manasgerlog' class='main-conf-box'%s>\n", managerLogLevel.equals("OFF") ? " style='display: none;'" : ""));
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='패키지 로그 파일명설정'>로그파일명칭</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        // The name field shows the default log name when nothing is stored, so saving the form
        // without editing it would post that default.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='managerLogName' title='managerLogName' value='").append(managerLogName).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // 프로퍼티백업부
        String propertiesbackup = getB(webManagerProMap.get("propertiesbackup"));
        // The values are date-format patterns, for example yyyyMMdd_HH, each labelled by the date
        // and time parts it includes; off comes first.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='프로퍼티파일 백업 사용여부'>프로퍼티백업</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='propertiesbackup' title='propertiesbackup'>\n");
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", propertiesbackup, "사용안함"));
        // Patterns grow one unit at a time: day, then hour, minute and second.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("yyyyMMdd", propertiesbackup, "년월일"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("yyyyMMdd_HH", propertiesbackup, "년월일시"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("yyyyMMdd_HHmm", propertiesbackup, "년월일시분"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("yyyyMMdd_HHmmss", propertiesbackup, "년월일시분초"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 부가기능 디바이스 추가 종료
        htmlMainTag.append("\t\t</div>\n");
        // 부가기능 디자인종료
        htmlMainTag.append("\t\t<div id='manager-main-conf-sub'>\n");
        // DataBase Config
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-database' value='DB 등록정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // DataBase 생성을 위해 리스트 선행 초기화
        initDatabaseManager(getB(webManagerProMap.get("dbManager")));
        // initDatabaseManager, called just above with the stored dbManager text, fills the
        // inherited commDatabase that this section reads. It must run before the first
        // commDatabase read.
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-database'>\n");
        // Database Hidden Tag
        htmlMainTag.append("\t\t\t\t<div class='databaseBox'>\n");
        // An empty commDatabase skips the loop. Otherwise databaseKeys and databaseVals are walked
        // by one shared index, so databaseVals must hold at least as many entries as databaseKeys.
        if (commDatabase.size() != 0) {
            // The list is fetched from the map again on each pass of the loop condition, so it is
            // read the same way as the values inside the loop.
            for (int n = 0; n < ((List) commDatabase.get("databaseKeys")).size(); n++) {
                String databaseKey = getB(((List) commDatabase.get("databaseKeys")).get(n));
                String databaseVal = getB(((List) commDatabase.get("databaseVals")).get(n));
                // Each pair becomes a hidden input named dbManager, so every stored entry posts
                // under that one name. The two placeholders and the two values are passed to
                // getCommRA as strings joined by |, in matching order.
                htmlMainTag.append("\t\t\t\t\t").append(getCommRA("<input type='hidden' id='@MYDB' name='dbManager' value='@DBDATA'/>\n", "@MYDB|@DBDATA", databaseKey + "|" + databaseVal));
            }
        }
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase 선행 리스트항목
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB INFOS</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='databaseList' class='main-conf-select' title='databaseList'>\n");
        // Checked again, so an empty commDatabase gives an empty visible list.
        if (commDatabase.size() != 0) {
            // One option per key, with the key as both value and text; none is marked selected.
            for (String databaseKey : (List<String>) commDatabase.get("databaseKeys")) {
                htmlMainTag.append("\t\t\t\t\t\t\t").append(getCommRA("<option value='@MYDB'>@MYDB</option>\n", "@MYDB", databaseKey));
            }
        }
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase TYPE
        String databaseType = getB(commDatabase.get("databaseType"));// databaseType
        // databaseType and the single-record fields below come from commDatabase, not
        // webManagerProMap, and are matched exactly against the option values.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB TYPE</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='databaseType' title='databaseType'>\n");
        // off is the first option, labelled as connection info, so a record with no type, or an
        // unknown one, shows it.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", databaseType, "연결정보"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("oracle", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("kairos", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("mssql", databaseType, "mssql2005 미만"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("mssql2005", databaseType, "mssql2005 이상"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("sybase1", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("sybase2", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("sybase3", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("sybase4", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("informix", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("mysql", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("maria", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("postgresql", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("cubrid", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("ibmdb2", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("altibase", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("tibero", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("cassandra", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("mongodb", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("hana", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("teradata", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("h2", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("mdb", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("jndi", databaseType, ""));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB KEY
        String databaseKey = getB(commDatabase.get("databaseKey"));// databaseKey
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB KEY</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='databaseKey' title='databaseKey' value='").append(databaseKey).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB IP
        String databaseIp = getB(commDatabase.get("databaseIp"));// databaseIp
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB IP</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='databaseIp' title='databaseIp' value='").append(databaseIp).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB Port
        String databasePort = getB(commDatabase.get("databasePort"));// databasePort
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB Port</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='databasePort' title='databasePort' value='").append(databasePort).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB Sid
        String databaseSid = getB(commDatabase.get("databaseSid"));// databaseSid
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB SID</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='databaseSid' title='databaseSid' value='").append(databaseSid).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB SName
        String databaseNm = getB(commDatabase.get("databaseNm"));// databaseNm
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB SNAME</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='databaseNm' title='databaseNm' value='").append(databaseNm).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB Option
        String databaseOpt = getB(commDatabase.get("databaseOpt"));// databaseOpt
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB Option</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='databaseOpt' title='databaseOpt' value='").append(databaseOpt).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB ID
        String databaseId = getB(commDatabase.get("databaseId"));// databaseId
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB ID</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='databaseId' title='databaseId' value='").append(databaseId).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB PW
        String databasePw = getB(commDatabase.get("databasePw"));// databasePw
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>DB PW</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        // The stored database password goes into a password input, so the browser masks it. The
        // fields in this group have ids but no names, so they are not posted under names of their
        // own.
        htmlMainTag.append("\t\t\t\t\t\t<input type='password' id='databasePw' title='databasePw' value='").append(databasePw).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // DataBase DB ADD MODIFY
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<input class='main-conf-db-add' type='button' value='추가/수정'/>\n");
        htmlMainTag.append("\t\t\t\t</div>\t\n");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<input class='main-conf-db-del' type='button' value='선택삭제'/>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 워터마크 정보 설정
        htmlMainTag.append("\t\t\t<div class='main-conf-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='button' class='main-conf-grp-mark' value='워터마크 정보'/>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // Receives the whole property map and fills the inherited commWartermark read below. Like
        // initDatabaseManager, it must run before the first commWartermark read.
        initWartermarkManager(webManagerProMap);
        htmlMainTag.append("\t\t\t<div id='main-conf-grp-mark'>\n");
        // DataBase Wartermark Hidden Tag
        htmlMainTag.append("\t\t\t\t<div class='wartermarkBox'>\n");
        // Same parallel-list rule as the database section: wartermarkCodes and wartermarkVals are
        // read with one index, and each pair becomes a hidden input named markManager.
        if (commWartermark.size() != 0) {
            for (int n = 0; n < ((List) commWartermark.get("wartermarkCodes")).size(); n++) {
                String wartermarkCode = getB(((List) commWartermark.get("wartermarkCodes")).get(n));
                String wartermarkVal = getB(((List) commWartermark.get("wartermarkVals")).get(n));
                // The code and value go to getCommRA joined by |, in the same order as the two
                // placeholders.
                htmlMainTag.append("\t\t\t\t\t").append(getCommRA("<input type='hidden' id='@DBWM' name='markManager' value='@MARKDATA'/>\n", "@DBWM|@MARKDATA", wartermarkCode + "|" + wartermarkVal));
            }
        }
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #워터마크 설정
        String waterMarkZindex = getR(webManagerProMap.get("waterMarkZindex"), "", "99", "on");
        // The four-argument getR here has no default, so a missing key stays empty and selects no
        // option. A non-empty stored value is passed to getCommRA with 99 as oldText and on as
        // newText before the options compare against it.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='워터마크 출력처리 방식지정 선택'>워터마크옵션</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select name='waterMarkZindex' title='waterMarkZindex'>\n");
        // Only off and on are offered, so a stored value must end up as exactly one of them to
        // show as selected.
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("off", waterMarkZindex, "배경처리"));
        htmlMainTag.append("\t\t\t\t\t\t\t").append(optionSel("on", waterMarkZindex, "맨앞처리"));
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #wartermarkKey 워터마크에서 기준되는 키값을 지정하는곳
        String wartermarkKey = getB(webManagerProMap.get("waterMarkAttribute"));
        // wartermarkKey was read from the waterMarkAttribute key, yet the field posts as
        // wartermarkKey; its title keeps the stored key name.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='워터마크에서 기준되는 키값 설정'>워터마크키값</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        // Shares the main-conf-select class with the database list, although it is a text input.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' name='wartermarkKey' class='main-conf-select' title='waterMarkAttribute' value='").append(wartermarkKey).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // Wartermark 리스트항목
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'>워터마크목록</div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<select id='wartermarkList' title='wartermarkList'>\n");
        if (commWartermark.size() != 0) {
            for (String wartermarkCode : (List<String>) commWartermark.get("wartermarkCodes")) {
                // One option per watermark code, with the code as both value and text; none is
                // pre-selected.
                htmlMainTag.append("\t\t\t\t\t\t\t").append(getCommRA("<option value='@DBWM'>@DBWM</option>\n", "@DBWM", wartermarkCode));
            }
        }
        htmlMainTag.append("\t\t\t\t\t\t</select>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #워터마크에 사용될 키 설정
        String wartermarkCode = getB(commWartermark.get("wartermarkCode"));
        // wartermarkCode and the three image fields below show one record from commWartermark, the
        // counterpart of the single database record above.
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='워터마크에서 사용될 코드값 설정'>워터마크코드</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        // Like the database fields, these inputs have ids but no names, so they are not posted as
        // form fields.
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='wartermarkCode' title='wartermarkCode' value='").append(wartermarkCode).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #워터마크 URL 주소 설정
        String wartermarkUrl = getB(commWartermark.get("wartermarkUrl"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='워터마크 이미지 URL주소 설정'>이미지경로</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='wartermarkUrl' title='wartermarkUrl' value='").append(wartermarkUrl).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #워터마크 URL 너비설정
        String wartermarkWidth = getB(commWartermark.get("wartermarkWidth"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='워터마크 이미지 너비 설정'>이미지너비</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='wartermarkWidth' title='wartermarkWidth' value='").append(wartermarkWidth).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // #워터마크 URL 높이설정
        String wartermarkHeight = getB(commWartermark.get("wartermarkHeight"));
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-left'><font title='워터마크 이미지 높이 설정'>이미지높이</font></div>\n");
        htmlMainTag.append("\t\t\t\t\t<div class='main-conf-right'>\n");
        htmlMainTag.append("\t\t\t\t\t\t<input type='text' id='wartermarkHeight' title='wartermarkHeight' value='").append(wartermarkHeight).append("'/>\n");
        htmlMainTag.append("\t\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        // Wartermark INFO ADD MODIFY
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<input class='main-conf-wm-add' type='button' value='추가/수정'/>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-conf-box'>\n");
        htmlMainTag.append("\t\t\t\t\t<input class='main-conf-wm-del' type='button' value='선택삭제'/>\n");
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        // 워터마크 정보 설정 종료
        htmlMainTag.append("\t\t</div>\n");
        // DataBase Config
        htmlMainTag.append("\t</div>\n");
        // 환경설정 디자인종료
        // 모니터링 뷰화면 디자인시작
        htmlMainTag.append("\t<div id='manager-main-view' class='window-auto-width'>\n");
        // The loading image and its two neighbours are appended without newlines, so they share
        // one line of the HTML source.
        htmlMainTag.append("\t\t<div id='manager-main-view-lding'>");
        htmlMainTag.append("\t\t\t<img src='jsStyle/loading2016.gif' alt='로딩바'>");
        htmlMainTag.append("\t\t</div>");
        // 버튼박스
        htmlMainTag.append("\t\t<div id='main-view-butt-box'>\n");
        // The check button starts with the highlighted class, the others with the plain class.
        htmlMainTag.append("\t\t\t<input type='button' id='main-view-butt-chk' class='main-header-butt-ovr' name='manager-main-view-chk' value='통합검증'/>\n");
        htmlMainTag.append("\t\t\t<input type='button' id='main-view-butt-rpt' class='main-header-butt' name='manager-main-view-rpt' value='리포트'/>\n");
        htmlMainTag.append("\t\t\t<input type='button' id='main-view-butt-back' class='main-header-butt' name='manager-main-view-back' value='모듈백업'/>\n");
        htmlMainTag.append("\t\t\t<input type='button' id='main-view-butt-log' class='main-header-butt' name='manager-main-view-log' value='서버로그'/>\n");
        htmlMainTag.append("\t\t\t<input type='button' id='main-view-butt-pro' class='main-header-butt' name='manager-main-view-pro' value='프로퍼티'/>\n");
        htmlMainTag.append("\t\t</div>\n");
        // 패키지로그
        htmlMainTag.append("\t\t<div id='manager-main-view-log' class='main-view-width'>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-left'>패키지 로그 확인</div>\n");
        // infokey800 is the refresh button; its message div below starts with the no-log text.
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-right'><input type='button' id='infokey800' class='header-butt' name='main-view-log' value='새로고침'></div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-rpt-box'>\n");
        htmlMainTag.append("\t\t\t\t<div id='infokey800-msg' style='text-align: center;'>생성된 로그가 존재하지 않습니다.</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t</div>\n");
        // 모듈백업
        htmlMainTag.append("\t\t<div id='manager-main-view-back' class='main-view-width'>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-left'>모듈 파일 백업시스템</div>\n");
        // infokey700 starts the backup; its message div starts with the no-backup text.
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-right'><input type='button' id='infokey700' class='header-butt' name='main-view-back' value='백업시작'></div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-rpt-box'>\n");
        htmlMainTag.append("\t\t\t\t<div id='infokey700-msg' style='text-align: center;'>백업 정보가 존재하지 않습니다.</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t</div>\n");
        // 모듈리포트
        htmlMainTag.append("\t\t<div id='manager-main-view-rpt' class='main-view-width'>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-left'>리포트 호출 검증</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-right-report'>");
        // Both named chart classes must load for the button id manager02. If either is missing,
        // ClassNotFoundException gives manager01 instead. The finally block adds the plain-query
        // button manager00, so the panel gets two buttons in both cases.
        try {
            // Class.forName also runs static initialisers, so this check loads and initialises the
            // class rather than only testing that it exists.
            Class.forName("ChartDirector.BaseChart");
            Class.forName("com.activeintra.chartdirector.AIChartDirectorModule");
            htmlMainTag.append("\t\t\t\t\t<input type='button' id='manager02' class='header-butt' name='main-view-report' value='차트조회'>");
        } catch (ClassNotFoundException e) {
            // Same label as the manager02 button; only the id tells the two apart.
            htmlMainTag.append("\t\t\t\t\t<input type='button' id='manager01' class='header-butt' name='main-view-report' value='차트조회'>");
        } finally {
            // Ends with a newline, unlike the chart button, which closes the line.
            htmlMainTag.append("\t\t\t\t\t<input type='button' id='manager00' class='header-butt' name='main-view-report' value='일반조회'>\n");
        }
        htmlMainTag.append("\t\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-rpt-box'>\n");
        // The frame starts with an empty src; nothing in this method sets it.
        htmlMainTag.append("\t\t\t\t<iframe class='main-view-rpt-frame' title='iframe' src=''></iframe>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t</div>\n");
        // 프로퍼티
        htmlMainTag.append("\t\t<div id='manager-main-view-pro' class='main-view-width'>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-title-box'>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-left'>프로퍼티 정보 확인</div>\n");
        // infokey900 loads the properties view; its message div is left-aligned with word-break so
        // long lines wrap.
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-right'><input type='button' id='infokey900' class='header-butt' name='main-view-pro' value='불러오기'></div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-rpt-box'>\n");
        htmlMainTag.append("\t\t\t\t<div id='infokey900-msg' style='text-align: left; word-break: break-all;'>프로퍼티 정보를 보시려면 불러오기를 눌러주세요.</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t</div>\n");
        // 모듈검증
        htmlMainTag.append("\t\t<div id='manager-main-view-chk' class='main-view-width'>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-title-box'>\n");
        // The header checkbox has its own name, separate from the per-item boxes named
        // verification.
        htmlMainTag.append("\t\t\t\t<input type='checkbox' class='main-view-title-chk' name='verificationall' checked='checked' title='모듈 통합 검증 테스트'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-left'>통합 모듈 검증 테스트 목록</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-right'>검증현황</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        // The seven checks and five cleanup rows below share one pattern: a checked box with an
        // infokey id, a status cell preset to [N/A], and a message row whose class is built from
        // the same id, for example infokey211 and infokey211-msg.
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey211' class='main-view-chk' name='verification' checked='checked' title='서버 소켓통신 검증 테스트'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 커넥션 테스트</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey211'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey211-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey212' class='main-view-chk' name='verification' checked='checked' title='서버내 파일저장 검증 테스트'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 파일저장 테스트</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey212'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey212-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey221' class='main-view-chk' name='verification' checked='checked' title='서버내 디렉토리 검증 테스트 (저장경로)'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 디렉토리 테스트 [저장경로]</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey221'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey221-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey222' class='main-view-chk' name='verification' checked='checked' title='서버내 디렉토리 검증 테스트 (임시경로)'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 디렉토리 테스트 [임시경로]</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey222'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey222-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey223' class='main-view-chk' name='verification' checked='checked' title='서버내 디렉토리 검증 테스트 (로그경로)'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 디렉토리 테스트 [로그경로]</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey223'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey223-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey230' class='main-view-chk' name='verification' checked='checked' title='리스너 등록 검증 테스트'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 리스너 [스케줄러] 테스트</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey230'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey230-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey240' class='main-view-chk' name='verification' checked='checked' title='데이터베이스 연결 검증 테스트'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>데이터베이스 접속 테스트</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey240'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey240-msg'>▶</div>\n");
        // This button and the cleanup button have no id; they differ only by their name and text.
        htmlMainTag.append("\t\t\t<div class='main-view-butt'><input type='button' class='main-butt' name='main-view-test' title='통합 검증 테스트 시작' value='통합 검증 테스트 시작'/></div>\n");
        htmlMainTag.append("\t\t\t<div class=main-view-title-box>\n");
        // The cleanup header's box is named filedeleteall, and its item boxes are named
        // filedelete.
        htmlMainTag.append("\t\t\t\t<input type='checkbox' class='main-view-title-chk' name='filedeleteall' checked='checked' title='모듈 통합 검증 테스트'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-left'>통합 스토리지 수동삭제 목록</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-title-right'>삭제현황</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey251' class='main-view-chk' name='filedelete' checked='checked' title='서버 PROP 파일 제거'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 PROP 파일 삭제 현황</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey251'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey251-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey252' class='main-view-chk' name='filedelete' checked='checked' title='서버 PDF 파일 제거'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 PDF 파일 삭제 현황</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey252'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey252-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey253' class='main-view-chk' name='filedelete' checked='checked' title='서버 PNG 파일 제거'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 PNG 파일 삭제 현황</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey253'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey253-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey254' class='main-view-chk' name='filedelete' checked='checked' title='서버 LOG 파일 제거'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 LOG 파일 삭제 현황</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey254'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey254-msg'>▶</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-box'>\n");
        htmlMainTag.append("\t\t\t\t<input type='checkbox' id='infokey255' class='main-view-chk' name='filedelete' checked='checked' title='서버 ETC 파일 제거'/>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-left'>서버 ETC 파일 삭제 현황</div>\n");
        htmlMainTag.append("\t\t\t\t<div class='main-view-right infokey255'>[N/A]</div>\n");
        htmlMainTag.append("\t\t\t</div>\n");
        htmlMainTag.append("\t\t\t<div class='main-view-msg infokey255-msg'>▶</div>\n");
        // 수동삭제버튼
        htmlMainTag.append("\t\t\t<div class='main-view-butt'><input type='button' class='main-butt' name='main-view-del' title='통합 스토리지 정리 시작' value='통합 스토리지 정리 시작'/></div>\n");
        htmlMainTag.append("\t\t</div>\n");
        htmlMainTag.append("\t</div>\n");
        // 모니터링 뷰화면 디자인종료
        htmlMainTag.append("\t<div id='manager-main-copy'>Valmeto Manager System<br>Copyright ⓒ 2016 by webadmin. All rights reserved</div>\n");
        // A hidden infoKey field whose initial value equals its title, infokey0.
        htmlMainTag.append("\t<input type='hidden' name='infoKey' title='infokey0' value='infokey0'>\n");
        htmlMainTag.append("\t</form>\n");
        htmlMainTag.append("</div>\n");
        // The page script is loaded after the form, so every element above already exists when the
        // script runs.
        htmlMainTag.append("<script src='jsStyle/manager2016.js'></script>\n");
        htmlMainTag.append("</body>\n");
        htmlMainTag.append("</html>\n");
        // Returned only here, so an exception anywhere above discards the whole page.
        return htmlMainTag.toString();
    }

    /**
     * Builds the error page for one exception. The message line shows the exception's toString,
     * the full stack trace goes to debugLog one frame per line, and only the first frame appears
     * on the page.
     */
    private String getException(Exception message) {
        StringBuffer exception = new StringBuffer();
        exception.append("<html lang='ko'>\n");
        exception.append("<head>\n");
        exception.append("\t<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=medium-dpi' />\n");
        exception.append("\t<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
        exception.append("\t<title>AIReport Manager</title>\n");
        exception.append("\t<link rel='stylesheet' type='text/css' href='jsStyle/manager2016.css'/>\n");
        exception.append("\t<script src='jsStyle/jquery-1.11.3.min.js'></script>\n");
        exception.append("</head>\n");
        exception.append("<body>\n");
        exception.append("<div id='manager-error'>\n");
        exception.append("\t<div class='manager-error-main'>\n");
        // 에러 프레임 디자인시작
        exception.append("\t\t<div class='error-header'>\n");
        exception.append("\t\t\t<input type='button' title='error title' value='Manager Error'/>\n");
        exception.append("\t\t</div>\n");
        // 에러 프레임 디자인종료
        exception.append("\t\t<div class='error-body'>\n");
        exception.append("\t\t\t<div class='error-main'>");
        exception.append("관리자시스템 내부적 에러가 발생하였습니다.<br />\n");
        // Appending the exception object uses its toString, which is the class name followed by
        // the message, if any.
        exception.append("ERROR: ").append(message).append("<br />\n");
        // 에러메세지 처리 : 추가
        StringBuffer logmessage = new StringBuffer();
        // getStackTrace returns a copy of the frames, so the array can be indexed here without
        // changing the exception.
        StackTraceElement[] messages = message.getStackTrace();
        for (int i = 0; i < messages.length; i++) {
            // Each frame's toString gives class, method, file and line on one line of the log
            // text.
            logmessage.append(messages[i]).append("\n");
        }
        // Logged through the logger set in initService, before the rest of the page is appended.
        debugLog(logger, logmessage.toString());
        // An exception with no recorded frames has an empty array, so the guard shows an empty
        // INFO line instead of indexing past the end.
        exception.append("INFO: ").append(messages.length != 0 ? messages[0] : "").append("<br />\n");
        // 에러메세지 처리 : 종료
        exception.append("\t\t\t</div>\n");
        exception.append("\t\t</div>\n");
        exception.append("\t\t<div class='error-foot'>\n");
        // The only control on the page, calling managerJs.loginhome on click.
        exception.append("\t\t\t<input type='button' title='go back' onclick='managerJs.loginhome();' value='돌 아 가 기' />\n");
        exception.append("\t\t</div>\n");
        // 카피라이터 디자인시작
        exception.append("\t\t<div id='manager-main-copy'>Valmeto Manager System<br>Copyright ⓒ 2016 by webadmin. All rights reserved</div>\n");
        exception.append("\t</div>\n");
        exception.append("</div>\n");
        // 카피라이터 디자인종료
        exception.append("<script src='jsStyle/manager2016.js'></script>\n");
        // Returned as a whole page; initService prints it in place of the form.
        return exception.toString();
    }

    /**
     * Normalises stored text for text fields. Null or the exact string ,, becomes empty, and an
     * empty result then takes defaultValue unless that is empty too. When oldText is non-empty,
     * the result finally goes to getCommRA with oldText and newText. For example, null with
     * default /x gives /x, and a,b stays a,b.
     */
    private final String getR(final String value, final String defaultValue, final String oldText, final String newText) {
        // Only the exact two-comma string counts as blank; a single comma or ,,, is kept.
        String returnValue = (value != null) ? (value.equals(",,")) ? "" : value : "";
        // An empty stored value, not only a missing one, takes the default, so a key left empty in
        // the file still shows the default.
        if (returnValue.equals("") && !defaultValue.equals("")) {
            // returnValue is always empty at this point, so the # branch gives just #, the same as
            // using the default directly.
            returnValue = (defaultValue.equals("#")) ? new StringBuilder("#").append(returnValue).toString() : defaultValue;
        }
        // With oldText empty, as in every call-path field, getCommRA is not called and the value
        // is returned unchanged.
        returnValue = (oldText.equals("")) ? returnValue : getCommRA(returnValue, oldText, newText);
        return returnValue;
    }

    /**
     * Picks a select value from whether the key exists. Null gives nullValue; a present value is
     * returned as is when otherValue is empty, and is otherwise replaced by otherValue whatever
     * its text. For example, x with off and an empty third argument gives x, x with off and on
     * gives on, and null with off and on gives off. An empty stored string counts as present.
     */
    private final String getR(final String value, String nullValue, String otherValue) {
        // Only null counts as missing here; an empty or ,, value is treated as present, unlike in
        // the four-argument overload.
        if (value == null) {
            return nullValue;
        }
        // otherValue must not be null, since equals is called on it.
        otherValue = otherValue.equals("") ? value : otherValue;
        return otherValue;
    }

    private static String optionSel(String value, String select, String label) {
        String selectOption = "<option value='@VALUE'@SELECT>@NAME</option>\n";
        selectOption = getCommRA(selectOption, "@VALUE", value);
        // The marker is either empty or begins with a space, so the tag reads value='on' selected
        // or value='on' with nothing after it.
        selectOption = getCommRA(selectOption, "@SELECT", value.equals(select) ? " selected" : "");
        // An empty label shows the value itself, which is why many callers pass an empty label for
        // values like tomcat or DEBUG.
        selectOption = getCommRA(selectOption, "@NAME", label.equals("") ? value : label);
        return selectOption;
    }

    /**
     * Public entry for the JSP page. One call writes the form, the error page, or nothing after a
     * redirect, all to out. A second call on the same instance runs the whole sequence again and
     * rebuilds webManagerProMap.
     */
    public final void getDrowWeb(JspWriter out) throws IOException {
        initService(out);
    }
}
