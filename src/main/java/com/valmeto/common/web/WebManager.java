/*
 * Renders the web settings manager for the reporting module and writes it to a JSP output stream.
 * getDrowWeb runs initService. initService checks the session with initSession, copies the loaded
 * properties into webManagerProMap through setProperties, then prints the full settings form that
 * getAImanager builds. getServerIn prints one popup panel, chosen by the infoKey request
 * parameter. Both paths collect all markup in a buffer and print it in a finally block, so an
 * exception replaces the form with getException's error box rather than printing part of a form.
 */
package com.valmeto.common.web;

import com.activeintra.manager.AIScriptManager;
import com.valmeto.common.sys.CommControl;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

public class WebManager extends CommControl {
    
    /**
     * Supplies getTrialExpiredDate for the license row. Only the five-argument constructor sets
     * it. With the three-argument constructor it stays null, so if trialExpiredCk1 reaches its
     * lookup, the call throws and the catch at 227 leaves the license row out.
     */
    private AIScriptManager scriptManager;
    /**
     * Holds every property name and value, rebuilt on each setProperties call. getAImanager reads
     * all its settings from here and gets null for an absent key, which the getR overloads turn
     * into their defaults. getAImanager runs only after setProperties returned true, so the map is
     * never null there.
     */
    private Map<String, String> webManagerProMap;
    
    /**
     * Assigned from commLog at the start of initService and then passed to every debugLog and
     * errorLog call in this class. Only initService assigns it, so on the getServerIn path it
     * keeps its initial null.
     */
    private Logger logger;
    
    /**
     * Leaves every field of this class unset; nothing in this class calls it.
     */
    protected WebManager() {
    }
    
    /**
     * Sets the request, page context and session, but neither the response nor scriptManager.
     * initService uses the response for its redirect and scriptManager for the license lookup. It
     * passes a different logger name to initLogger than the five-argument constructor does.
     */
    public WebManager(HttpServletRequest commHttpRequest, PageContext pagecontext,
            HttpSession commHttpSession) {
        this.commHttpRequest = commHttpRequest;
        this.commPageContext = pagecontext;
        this.commHttpSession = commHttpSession;
        
        initLogger("WebmanagerLog");
    }
    
    /**
     * Sets every request-scoped field that initService needs, including the response used by the
     * redirect at 69 and the script manager used for the license row.
     */
    public WebManager(HttpServletRequest commHttpRequest, HttpServletResponse commHttpResponse, AIScriptManager scriptManager, PageContext pagecontext, HttpSession commHttpSession) {
        this.commHttpRequest = commHttpRequest;
        this.commHttpResponse = commHttpResponse;
        this.scriptManager = scriptManager;
        this.commPageContext = pagecontext;
        this.commHttpSession = commHttpSession;
        
        initLogger("WebManager");
    }
    
    /**
     * Runs the settings page in a fixed order: session check first, property load only for a valid
     * session, form rendering only after the load succeeded. If initSession fails, the session
     * gets the accessErr marker and the browser is sent to index.jsp with nothing printed. If
     * setProperties returns false, nothing is appended and an empty string is printed. Any
     * exception, including one thrown deep inside getAImanager, drops the half-built form, which
     * lives only in getAImanager's local buffer, and prints getException's markup instead.
     */
    private void initService(JspWriter out) throws IOException {
        StringBuffer viewCallTag = new StringBuffer();
        
        try {
            // Must come before setProperties and getAImanager, because both log through
            // this.logger. commLog is a base-class field.
            this.logger = commLog;
            /*
             * Session Login
             */
            if (initSession()) {
                // The form is appended only when setProperties returns true. A false return gives
                // no redirect and no message, since only the session-failure branch below
                // redirects.
                if (setProperties()) viewCallTag.append(getAImanager());
            } else {
                /*
                 * Error
                 */
                commHttpSession.setAttribute("accessErr", "managerWeb");
                commHttpResponse.sendRedirect("index.jsp");
            }
            
        } catch (Exception e) {
            viewCallTag.append(getException(e));
        } finally {
            // Printing in finally writes whatever was buffered on every path, so error markup
            // appended in the catch still reaches the page. An IOException from print itself
            // propagates to the JSP caller.
            out.print(viewCallTag.toString());
        }
    }
    
    /**
     * Copies commProperties into a fresh map and reports whether the form can be built. A null
     * commProperties returns false and leaves webManagerProMap as it was. An empty property set
     * still returns true but raises notProFile, so getAImanager then renders every field from its
     * hard-coded defaults. Any exception while copying is logged through debugLog and also returns
     * false.
     */
    private boolean setProperties() {
        try {
            // Cleared before anything else, so a true left over from an earlier call cannot
            // survive a load that finds entries.
            this.notProFile = false;
            if (commProperties == null) {
                debugLog(this.logger, "#setProperties ===> 프로퍼티를 읽어오지 못하였습니다");
                return false;
            }
            // A new map on each call means keys removed from the properties since the last call do
            // not linger in the form.
            this.webManagerProMap = new HashMap<String, String>();
            
            /*
             * 프로퍼티 정보 등록
             */
            Enumeration<?> proNms = commProperties.propertyNames();
            while (proNms.hasMoreElements()) {
                // The cast expects every name to be a String. Any other element throws
                // ClassCastException, which the catch below turns into a false return and a log
                // line.
                String proKey = (String) proNms.nextElement();
                String proValue = commProperties.getProperty(proKey);
                this.webManagerProMap.put(proKey, proValue);
            }
            
            // Zero entries are treated as no usable property file. getAIwebLog reads this flag to
            // decide whether to show its temporary-property notice instead of a panel.
            if (this.webManagerProMap.size() == 0) {
                this.notProFile = true;
            }
            
            return true;
        } catch (Exception e) {
            debugLog(this.logger, "#setProperties ===> " + e);
            return false;
        }
    }
    
    /**
     * Builds the whole settings page as one string, in this order: the hidden monitoring popup,
     * the header, the left column with system information and report-module paths, the right
     * column with server, account, option, database, toolbar, security and batch sections, then
     * the menu buttons. Each setting is a main_group_box div holding a label div and a value div,
     * and collapsible groups are emitted with display:none. Form field names mostly equal property
     * keys, but not always: savePath is read from pdfPath and convertType from AES128parameter.
     */
    private String getAImanager() throws Exception {
        StringBuffer tagScript = new StringBuffer();
        
        // Fallback for the deployment-version row when the static version field cannot be read. It
        // is also passed to trialExpiredCk1, which returns an empty string for this text because
        // it contains no slash, so the license row is then left out.
        String managerVer = "5.5.0.00";
        String loginId;
        String loginPw;
        String inpType;
        String loginIdOld;
        String loginPwOld;
        /*
         * show info
         */
        tagScript.append("<div id='managerPop'>\n");
        // The monitoring popup comes before the form, so its buttons sit outside it. The
        // callLoading div starts hidden and the manager_div iframe starts with an empty src, so
        // the popup has no content until something outside this method fills it.
        tagScript.append("	<table width='100%' height='100%' cellpadding='0' cellspacing='0' border='0'>\n");
        tagScript.append("		<tr>\n");
        tagScript.append("			<td valign='middle' align='center'>\n");
        tagScript.append("				<table width='950px' cellpadding='0' cellspacing='0' border='0' bgcolor='#2f2e2c'>\n");
        tagScript.append("					<tr>\n");
        tagScript.append("						<td align='right' colspan='2'>\n");
        tagScript.append("							<div id='log_title'>Acmesoft Monitering</div>\n");
        tagScript.append("							<input type='button' id='pop_close' class='log_bar_butt pop_log_close' title='pop_close' value='창닫기(F2)'/>\n");
        tagScript.append("						</td>\n");
        tagScript.append("					</tr>\n");
        tagScript.append("					<tr>\n");
        tagScript.append("						<td bgcolor='#43423f' width='100px'>\n");
        tagScript.append("							<div id='log_left_bar'>\n");
        tagScript.append("								<input type='button' id='pop_conn' class='log_bar_butt pop_log_butt1' title='ModuleTest' value='ModuleTest'/>\n");
        tagScript.append("								<input type='button' id='pop_back' class='log_bar_butt pop_log_butt1' title='ModuleBackup' value='ModuleBackup'/>\n");
        tagScript.append("								<input type='button' id='pop_del' class='log_bar_butt pop_log_butt1' title='DirectoryDel' value='DirectoryDel'/>\n");
        // The chart button is added only when both named classes load. ClassNotFoundException is
        // swallowed, so an absent chart library just hides that button, while the finally block
        // adds the report-view button in both cases. Other Throwable types from class loading are
        // not caught here and would reach initService's catch.
        try {
            Class.forName("ChartDirector.BaseChart");
            Class.forName("com.activeintra.chartdirector.AIChartDirectorModule");
            tagScript.append("								<input type='button' id='pop_view0' class='log_bar_butt pop_log_butt1' title='ReportChart' value='ReportChart'/>\n");
        } catch (ClassNotFoundException e) {
            
        } finally {
            tagScript.append("								<input type='button' id='pop_view1' class='log_bar_butt pop_log_butt1' title='ReportView' value='ReportView'/>\n");
        }
        tagScript.append("								<input type='button' id='pop_log' class='log_bar_butt pop_log_butt1' title='ServerLog' value='ServerLog'/>\n");
        tagScript.append("							</div>\n");
        tagScript.append("						</td>\n");
        tagScript.append("						<td bgcolor='#FFFFFF'>\n");
        tagScript.append("							<div id='callLoading' class='logproview' style='display:none;'>\n");
        tagScript.append("								<img src='jsStyle/loading.gif' alt='loadingbar'/>\n");
        tagScript.append("							</div>\n");
        tagScript.append("							<div id='callLog' class='logproview'>\n");
        tagScript.append("								<iframe title='manager_div' id='manager_div' name='manager_div' src='' width='850px' height='489px' frameborder='0' marginheight='0' marginwidth='0'></iframe>\n");
        tagScript.append("							</div>\n");
        tagScript.append("						</td>\n");
        tagScript.append("					</tr>\n");
        tagScript.append("					<tr>\n");
        tagScript.append("						<td height='30px' colspan='2' align='center'>\n");
        // Colour legend for the log levels shown under the iframe. These appends end without a
        // newline, which changes only the page source, not the rendering.
        tagScript.append("							<div id='update'></div>");
        tagScript.append("							<font color='#FF0000'>■</font>&nbsp;ERROR　");
        tagScript.append("							<font color='#0054FF'>■</font>&nbsp;DEBUG　");
        tagScript.append("							<font color='#000000'>■</font>&nbsp;TRACE");
        tagScript.append("						</td>\n");
        tagScript.append("					</tr>\n");
        tagScript.append("				</table>\n");
        tagScript.append("			</td>\n");
        tagScript.append("		</tr>\n");
        tagScript.append("	</table>\n");
        tagScript.append("</div>\n");
        
        /*
         * Root
         */
        tagScript.append("<div id='root_lable_group'>\n");
        // onsubmit returns false, so pressing Enter in a field never submits the form. The fields
        // are sent together with the hidden infoKey input at 653, which carries manager_save.
        tagScript.append("	<form id='manager' name='manager' method='post' onsubmit='return false;'>\n");
        
        /*
         * 상단 표시창
         */
        tagScript.append("	<div id='toolbar_box'>\n");
        tagScript.append("		<div class='master_lable_group toolbar_top'>\n");
        tagScript.append("			<div class='toolbar_in Clean'>\n");
        tagScript.append("				<div class='toolbar_banner Clean'>ACMESOFT AIREPORT</div>\n");
        tagScript.append("				<div class='toolbar_banner Clean'>CONFIG MANAGER</div>\n");
        tagScript.append("			</div>\n");
        tagScript.append("		</div>\n");
        tagScript.append("	</div>\n");
        
        /*
         * 중앙 표시창
         */
        tagScript.append("	<div class='master_lable_group'>\n");
        
        /*
         * 기본정보 템플릿
         */
        tagScript.append("		<div class='main_lable_group'>\n");
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='main_title_butt' title='System info' value='시스템 정보'/></div>\n");
        /*
         * 관리모듈 버전 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'>관리모듈버전</div>\n");
        // The management-module version is a fixed literal shown as written. It is independent of
        // managerVer in the next row, which comes from AIScriptManager.
        tagScript.append("				<div class='ms_List_right'>3.0.06_01</div>\n");
        tagScript.append("			</div>\n");
        /*
         * 배포모듈 버전 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'>배포모듈버전</div>\n");
        // If reading the static version throws, the default stays. Because the row is written in
        // finally, the deployment-version row is present either way.
        try {
            managerVer = AIScriptManager.AIManagerVersion;
        } catch (Exception e) {
            debugLog(this.logger, "#managerVersion ===> " + e);
        } finally {
            tagScript.append("				<div class='ms_List_right'>" + managerVer + "</div>\n");
        }
        tagScript.append("			</div>\n");
        /*
         * 라이선스 정보 확인
         */
        String trialDate = "";
        // trialDate stays empty when trialExpiredCk1 throws or returns an empty string, and the
        // finally block then omits the whole license row rather than showing a blank one.
        try {
            trialDate = trialExpiredCk1(this.logger, scriptManager, managerVer);
        } catch (Exception e) {
            debugLog(this.logger, "#trialExp ===> " + e);
        } finally {
            if (!trialDate.equals("")) {
                tagScript.append("			<div class='main_group_box'>\n");
                tagScript.append("				<div class='ms_List_left Clean'>라이선스정보</div>\n");
                tagScript.append("				<div class='ms_List_right'>" + trialDate + "</div>\n");
                tagScript.append("			</div>\n");
            }
        }
        /*
         * java 버전확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'>자바상세버전</div>\n");
        // JVM_VERSION and JAVA_HOME are base-class values inserted directly into the row text.
        tagScript.append("				<div class='ms_List_right'>" + JVM_VERSION + "</div>\n");
        tagScript.append("			</div>\n");
        /*
         * java 환경변수 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'>자바설정경로</div>\n");
        tagScript.append("				<div class='ms_List_right'>" + JAVA_HOME + "</div>\n");
        tagScript.append("			</div>\n");
        // JAVA_HOME is lower-cased before the search, so any capitalisation of the checked text
        // matches. A match adds one extra row with a red notice recommending a different JDK. A
        // non-match adds nothing.
        if (JAVA_HOME.toLowerCase().indexOf("openjdk") != -1) {
            tagScript.append("			<div class='main_group_box'>\n");
            tagScript.append("				<div class='ms_List_left Clean'>OPENJDK</div>\n");
            tagScript.append("				<div class='ms_List_right'><font color='red'>" + "OpenJDK 를 지원하지 않으므로, 오라클 JDK 설치를 권장합니다." + "</font></div>\n");
            tagScript.append("			</div>\n");
        }
        /*
         * Property 경로 확인
         */
        String properties = this.commProPath;
        // properties keeps the real path only when commProPath contains AIReport.properties.
        // Otherwise the read-only field shows a not-found message, and the same condition at the
        // classpath block below adds a row showing the raw commProPath. So a path without that
        // file name appears in that second row rather than in this field.
        if (this.commProPath.indexOf("AIReport.properties") == -1) {
            properties = "AIReport.properties 파일을 찾지 못하였습니다";
        }
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'>프로퍼티경로</div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_view' name='proPath' title='Properties Path' value='" + htmlAttr(properties) + "' readonly/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        // An extra row for commEcliPath appears only when it is non-empty. It reuses the
        // property-path label, so two rows can carry that label.
        if (!this.commEcliPath.equals("")) {
            tagScript.append("			<div class='main_group_box'>\n");
            tagScript.append("				<div class='ms_List_left Clean'>프로퍼티경로</div>\n");
            tagScript.append("				<div class='ms_List_right'>\n");
            tagScript.append("				<div class='ms_List_right'>" + htmlAttr(this.commEcliPath) + "</div>\n");
            tagScript.append("				</div>\n");
            tagScript.append("			</div>\n");
        }
        /*
         * 로컬 프로퍼티 파일경로
         */
        if (this.commProPath.indexOf("AIReport.properties") == -1) {
            tagScript.append("			<div class='main_group_box'>\n");
            tagScript.append("				<div class='ms_List_left Clean'>클래시스경로</div>\n");
            tagScript.append("				<div class='ms_List_right'>\n");
            tagScript.append("				<div class='ms_List_right'>" + htmlAttr(this.commProPath) + "</div>\n");
            tagScript.append("				</div>\n");
            tagScript.append("			</div>\n");
        }

        /*
         * AI설정
         */
        
        final String printCallTag = getR(this.webManagerProMap.get("printCallTag"), "/AIViewer55/common/AIprint", "", "");

        // Call tags use the four-argument getR. A null or ",," value becomes empty and takes the
        // default, so getR(null, "/AIViewer55/common/AIflashprint", "", "") yields that path. delO
        // is empty, so no replacement step follows. printCallTag above and the five tags below
        // resolve the same way, each with its own default path.
        final String flashCallTag = getR(this.webManagerProMap.get("flashCallTag"), "/AIViewer55/common/AIflashprint", "", "");
        
        final String chainPringCallTag = getR(this.webManagerProMap.get("chainPringCallTag"), "/AIViewer55/common/AIChainPrint", "", "");
        
        final String chainConvertPdfCallTag = getR(this.webManagerProMap.get("chainConvertPdfCallTag"), "/AIViewer55/common/AIChainConvertPdf", "", "");
        
        final String chainConvertExcelCallTag = getR(this.webManagerProMap.get("chainConvertExcelCallTag"), "/AIViewer55/common/AIChainConvertExcel", "", "");

        final String chainConvertAR5Tag = getR(this.webManagerProMap.get("chainConvertAR5Tag"), "/AIViewer55/common/AR5toAI", "", "");
        
        final String signatureCallTag = getR(this.webManagerProMap.get("signatureCallTag"), "/AIViewer55/common/aiSignatureService", "", "");
        
        final String modulePath = getB(this.webManagerProMap.get("modulePath"));
        final String classPath = getB(this.webManagerProMap.get("classPath"));
        final String savePath = getB(this.webManagerProMap.get("pdfPath"));
        final String tempPath = getB(this.webManagerProMap.get("tempPath"));
        final String managerLogPath = getB(this.webManagerProMap.get("managerLogPath"));
        String fontPath = getB(this.webManagerProMap.get("fontPath"));
        // The three-argument getR returns off only for an absent key; any stored value, even an
        // empty one, comes back unchanged. Example: framework absent gives off, and callReadonly
        // becomes " readonly", locking all seven call-tag fields. A stored true gives an empty
        // callReadonly and editable fields.
        final String framework = getR(this.webManagerProMap.get("framework"), "off", "");
        // The leading space lets this value be appended straight after the closing quote of each
        // value attribute.
        final String callReadonly = (framework.equals("off")) ? " readonly" : "";
        /*
         * 윈도우즈 서버에서 폰트경로 미지정시 기본 폰트폴더 표시
         */
        if (fontPath.equals("") && this.OS_NAME.toLowerCase().indexOf("windows") != -1) {
            // Applies only when fontPath is empty and OS_NAME contains windows, ignoring case. It
            // changes only the displayed field; the file scan at 488 reads the raw fontPath
            // property, not this variable.
            fontPath = "C:/Windows/Fonts";
        }
        
        /*
         * AI ConfigInfo
         */
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='main_title_butt' title='AI Config' value='AI 환경정보'/></div>");
        
        /*
         * 모듈 설치 경로 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='Context 및 모듈설치 폴더위치 설정'>모듈위치설정</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        String installPath = this.webManagerProMap.get("installPath");
        // installPath is the one path field that calls manager_calltag on every keyup. The other
        // path fields have no handlers.
        tagScript.append("					<input type='text' class='main_input_box' name='installPath' title='installPath' value='"+ htmlAttr(getB(installPath)) +"' onKeyup='manager_calltag();'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 프린트 경로 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='보고서 인쇄 및 저장을 하기 위한 jsp 경로설정 (프레임워크 사용시 .jsp 를 변경)'>모듈변환설정</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='printCallTag' title='printCallTag' value='"+ htmlAttr(printCallTag) +"'"+ callReadonly +"/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * flash tag
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='flashCallTag' title='flashCallTag' value='"+ htmlAttr(flashCallTag) +"'"+ callReadonly +"/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");

        /*
         * chainPringCallTag
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='chainPringCallTag' title='chainPringCallTag' value='"+ htmlAttr(chainPringCallTag) +"'"+ callReadonly +"/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");

        /*
         * chainConvertPdfCallTag
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='chainConvertPdfCallTag' title='chainConvertPdfCallTag' value='"+ htmlAttr(chainConvertPdfCallTag) +"'"+ callReadonly +"/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");

        /*
         * chainConvertExcelCallTag
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='chainConvertExcelCallTag' title='chainConvertExcelCallTag' value='"+ htmlAttr(chainConvertExcelCallTag) +"'"+ callReadonly +"/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * chainConvertAR5Tag
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='chainConvertAR5Tag' title='chainConvertAR5Tag' value='"+ htmlAttr(chainConvertAR5Tag) +"'"+ callReadonly +"/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");

        /*
         * signatureCallTag
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='signatureCallTag' title='signatureCallTag' value='"+ htmlAttr(signatureCallTag) +"'"+ callReadonly +"/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");

        /*
         * 담을 장소 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='보고서 실행시 TEMP파일 생성 경로설정'>파일경로설정</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='savePath' title='savePath' value='"+ htmlAttr(savePath) +"'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 임시 장소 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='별도 시스템 연동시 TEMP파일 생성 경로설정'>임시경로설정</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='tempPath' title='tempPath' value='"+ htmlAttr(tempPath) +"'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 자체 내장 로그 파일 생성 장소 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='자체 내장 로그파일 생성 경로설정'>로그경로설정</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='managerLogPath' title='managerLogPath' value='"+ htmlAttr(managerLogPath) +"'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 폰트위치 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='폰트설치 경로설정 (리눅스, 유닉스 인경우 jre/lib/fonts 경로 지정)'>폰트경로설정</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='fontPath' title='fontPath' value='"+ htmlAttr(fontPath) +"'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 기본폰트 ( 국문 ) 확인
         */
        String fontCk = "[Gulim:N][Arialuni:N][AWT:N]";
        // fontCk starts with all three checks at N, and each passing check swaps one bracket token
        // to Y through getCommRA. The result is shown as built in the read-only defaultFont field.
        // Example: both font files found on disk but the AWT check failing gives
        // [Gulim:Y][Arialuni:Y][AWT:N].
        boolean gulim = false;
        boolean arialuni = false;
        boolean awt = false;
        StringBuffer fontSelect = new StringBuffer("");
        try {
            // First pass: asks AWT for every installed font. gulim matches the lower-cased name or
            // the Hangul name, arialuni matches either of two lower-cased spellings, and every
            // font name also becomes an option in the select list built alongside. Only when both
            // match does the AWT token become Y and awt become true. If an exception is thrown, it
            // is logged and awt stays false.
            GraphicsEnvironment graphics = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Font[] fonts = graphics.getAllFonts();
                
            fontSelect.append("<select class='main_input_box' width='150px' style='width:150px;float:right;'>\r\n");
            fontSelect.append("	<option>AWT 리스트</option>\r\n");
            for (Font font : fonts) {
                if (font.getFontName().toLowerCase().equals("gulim") || font.getFontName().equals("굴림")) {
                    gulim = true;
                } else if (font.getFontName().toLowerCase().equals("arialuni") || font.getFontName().toLowerCase().equals("arial unicode ms")) {
                    arialuni = true;
                }
                fontSelect.append("	<option>"+ htmlAttr(font.getFontName()) +"</option>\r\n");
            }
            fontSelect.append("</select>\r\n");
            
            // Both names must be found in the same pass. Finding only one leaves the AWT token at
            // N and awt false.
            if (gulim && arialuni) {
                fontCk = getCommRA(fontCk, "[AWT:N]", "[AWT:Y]");
                awt = true;
            }
        } catch (Exception e) {
            debugLog(this.logger, "#fontPath ===> "+ e);
        } finally {
            /*
             * 폰트경로 내 파일 기준으로 굴림, Arial Unicode MS 재확인
             */
            gulim = false;
            arialuni = false;
            
            // Second pass, always run: the gulim and arialuni flags were reset above and are now
            // set only from files, while awt keeps its first-pass value. A name starting gulim and
            // ending .ttc, or starting arialuni and ending .ttf, matches case-insensitively. An
            // absent fontPath key makes new File(null) throw NullPointerException, and a path that
            // is not a directory is skipped; both leave the file flags false.
            File fileDir = null;
            try {
                fileDir = new File(this.webManagerProMap.get("fontPath"));
                if (fileDir.isDirectory()) {
                    for (File fontNm : fileDir.listFiles()) {

                        if (fontNm.getName().toLowerCase().startsWith("gulim") && fontNm.getName().toLowerCase().endsWith(".ttc")) {
                            fontCk = getCommRA(fontCk, "[Gulim:N]", "[Gulim:Y]");
                            gulim = true;
                        }
                        if (fontNm.getName().toLowerCase().startsWith("arialuni") && fontNm.getName().toLowerCase().endsWith(".ttf")) {
                            fontCk = getCommRA(fontCk, "[Arialuni:N]", "[Arialuni:Y]");
                            arialuni = true;
                        }
                    }
                }
            } catch (Exception io) {
                debugLog(this.logger, "#fontPath ===> " + io);
            } finally {
                if (fileDir != null) fileDir = null;
            }
        }
        // Chooses the red message from awt and the two file flags. Example: AWT finds both fonts
        // but the folder holds only gulim.ttc. Then awt is true and arialuni is false, so the
        // third branch of the else block sets the arialuni message and logs it. When awt is false,
        // every message names AWT, even when both files exist.
        String fontStr = "";
        if (!awt) {
            if (!gulim && !arialuni) {
                fontStr = "[AWT, 기본(굴림), 다국어(Arial Unicode MS) 폰트를 찾을수 없습니다]";
            } else if (!gulim) {
                fontStr = "[AWT, 기본(굴림) 폰트를 찾을수 없습니다]";
            } else if (!arialuni) {
                fontStr = "[AWT, 다국어(Arial Unicode MS) 폰트를 찾을수 없습니다]";
            } else {
                fontStr = "[AWT 폰트를 찾을수 없습니다]";
            }
        } else {
            if (!gulim && !arialuni) {
                fontStr = "[기본(굴림), 다국어(Arial Unicode MS) 폰트가 존재하지 않습니다]";
                debugLog(this.logger, "#font info ===> Can Not Find Gulim, Arial unicode MS");
            } else if (!gulim) {
                fontStr = "[기본(굴림) 폰트가 존재하지 않습니다]";
                debugLog(this.logger, "#font info ===> Can Not Find Gulim");
            } else if (!arialuni) {
                fontStr = "[다국어(Arial Unicode MS) 폰트가 존재하지 않습니다]";
                debugLog(this.logger, "#font info ===> Can Not Find Arial unicode MS");
            } else {
                fontStr = "[기본(굴림), 다국어(Arial Unicode MS) 폰트가 정상적으로 확인되었습니다]";
            }
            // The AWT font list is appended only when awt is true and OS_NAME lacks Windows. This
            // test is case-sensitive, unlike the lower-cased test at 319. When awt is true, the
            // first pass finished its loop, so the list holds every font it saw.
            if (this.OS_NAME.indexOf("Windows") == -1) {
                fontStr += fontSelect.toString();
            }
        }
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='굴림, Arial Unicode MS 폰트 존재여부 확인'>기본폰트체크</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        // fontCk is inserted as built, showing one Y or N for each of the three checks.
        tagScript.append("					<input type='text' class='main_input_view' name='defaultFont' title='defaultFont' value='"+ fontCk +"' readonly/></div>\n");
        tagScript.append("			</div>\n");
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'><font color='red'>"+ fontStr +"</font></div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 모듈 경로
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='리포트 모듈 절대경로 설정 (백업시스템 사용시 필수)'>모듈경로설정</font></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='modulePath' title='modulePath' value='"+ htmlAttr(modulePath) +"'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 클라스 path 확인
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'></div>\n");
        tagScript.append("				<div class='ms_List_right'>\n");
        tagScript.append("					<input type='text' class='main_input_box' name='classPath' title='classPath' value='"+ htmlAttr(classPath) +"'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * Properties File
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ms_List_left Clean'><font title='Properties 파일명'>프로퍼티파일</font></div>\n");
        tagScript.append("				<div class='ms_List_right'><input type='text' class='main_input_view' name='propertyFileName' title='AIReport.properties' value='AIReport.properties' readonly/></div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 라이선스 정보
         */
        String aiconfigStr = getB(this.webManagerProMap.get("AIConfigStr"));
        String chartDirect = getB(this.webManagerProMap.get("ChartDirectorKey"));
        // The license keys sit in a group that starts hidden; the lc_ckButt button with the
        // dropBox class is its header. Both values come through getB and htmlAttr and stay
        // editable.
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='lc_ckButt main_title_butt dropBox' title='License Info' value='라이선스정보'/></div>\n");
        tagScript.append("			<div id='lcGroup' style='display:none;'>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ms_List_left Clean'>서버라이선스</div>\n");
        tagScript.append("					<div class='ms_List_right'>\n");
        tagScript.append("						<input type='text' class='main_input_box' name='AIConfigStr' title='AIConfigStr' value='"+ htmlAttr(aiconfigStr) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ms_List_left Clean'>차트 PRO</div>\n");
        tagScript.append("					<div class='ms_List_right'>\n");
        tagScript.append("						<input type='text' class='main_input_box' name='ChartDirectorKey' title='ChartDirectorKey' value='"+ htmlAttr(chartDirect) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * Water Mark 설정값
         */
        String waterMarkAttri = getB(this.webManagerProMap.get("waterMarkAttribute"));
        // Default ",0,0" splits into ["", "0", "0"], which keeps indexes 0 to 2 valid when the
        // property is missing. Empty parts are kept, so "name,," gives three; a stored value with
        // fewer than two commas gives a shorter array and an index error below.
        String[] waterMark1 = getR(this.webManagerProMap.get("waterMark1"), ",0,0", "", "").split(",", -1);
        String[] waterMark2 = getR(this.webManagerProMap.get("waterMark2"), ",0,0", "", "").split(",", -1);
        String[] waterMark3 = getR(this.webManagerProMap.get("waterMark3"), ",0,0", "", "").split(",", -1);
        String[] waterMark4 = getR(this.webManagerProMap.get("waterMark4"), ",0,0", "", "").split(",", -1);

        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='wm_ckButt main_title_butt dropBox' value='WaterMark정보'/></div>\n");
        tagScript.append("			<div id='wmGroup' style='display:none;'>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ms_List_left Clean'>AttributeNm</div>\n");
        tagScript.append("					<div class='ms_List_right'>\n");
        tagScript.append("						<input type='text' class='main_input_box' name='waterMarkAttribute' title='AttributeNm' value='"+ htmlAttr(waterMarkAttri) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ms_List_left Clean'>WaterMark1</div>\n");
        tagScript.append("					<div class='ms_List_right'>\n");
        // Each watermark row shows the three comma-separated parts in order. The main field takes
        // the first part, and the fields named with _w and _h suffixes take the second and third.
        tagScript.append("						<input type='text' class='wm_main_input' name='waterMark1' title='WaterMark1' value='"+ htmlAttr(waterMark1[0]) +"'/>\n");
        tagScript.append("						WIDTH <input type='text' class='wm_sub_input' name='waterMark1_w' title='WaterMark1' value='"+ htmlAttr(waterMark1[1]) +"'/>\n");
        tagScript.append("						HEIGHT <input type='text' class='wm_sub_input' name='waterMark1_h' title='WaterMark1' value='"+ htmlAttr(waterMark1[2]) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ms_List_left Clean'>WaterMark2</div>\n");
        tagScript.append("					<div class='ms_List_right'>\n");
        tagScript.append("						<input type='text' class='wm_main_input' name='waterMark2' title='WaterMark2' value='"+ htmlAttr(waterMark2[0]) +"'/>\n");
        tagScript.append("						WIDTH <input type='text' class='wm_sub_input' name='waterMark2_w' title='WaterMark2' value='"+ htmlAttr(waterMark2[1]) +"'/>\n");
        tagScript.append("						HEIGHT <input type='text' class='wm_sub_input' name='waterMark2_h' title='WaterMark2' value='"+ htmlAttr(waterMark2[2]) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ms_List_left Clean'>WaterMark3</div>\n");
        tagScript.append("					<div class='ms_List_right'>\n");
        tagScript.append("						<input type='text' class='wm_main_input' name='waterMark3' title='WaterMark3' value='"+ htmlAttr(waterMark3[0]) +"'/>\n");
        tagScript.append("						WIDTH <input type='text' class='wm_sub_input' name='waterMark3_w' title='WaterMark3' value='"+ htmlAttr(waterMark3[1]) +"'/>\n");
        tagScript.append("						HEIGHT <input type='text' class='wm_sub_input' name='waterMark3_h' title='WaterMark3' value='"+ htmlAttr(waterMark3[2]) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ms_List_left Clean'>WaterMark4</div>\n");
        tagScript.append("					<div class='ms_List_right'>\n");
        tagScript.append("						<input type='text' class='wm_main_input' name='waterMark4' title='WaterMark4' value='"+ htmlAttr(waterMark4[0]) +"'/>\n");
        tagScript.append("						WIDTH <input type='text' class='wm_sub_input' name='waterMark4_w' title='WaterMark4' value='"+ htmlAttr(waterMark4[1]) +"'/>\n");
        tagScript.append("						HEIGHT <input type='text' class='wm_sub_input' name='waterMark4_h' title='WaterMark4' value='"+ htmlAttr(waterMark4[2]) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");

        /*
         * 하단 정보 표시
         */
        tagScript.append("			<div class='main_copy_bar Clean'>Acmesoft Manager System - Update "+ SYS_UPDATE +"<br/>Copyright ⓒ 2015 by acmeuser. All rights reserved</div>\n");
        // SYS_UPDATE is a base-class value shown in the footer. The hidden infoKey field carries
        // manager_save together with the form fields, the same value as the id of the save button
        // in the menu column.
        tagScript.append("			<input type='hidden' name='infoKey' title='manager_save' value='manager_save'/>\n");
        tagScript.append("		</div>\n");
        
        /*
         * 서버 정보 템플릿
         */
        tagScript.append("		<div class='sub_lable_group'>\n");
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='main_title_butt' title='Server Info' value='서버 정보'/></div>\n");
        
        /*
         * 서버 OS명
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ss_List_left Clean'>서버OS</div>\n");
        tagScript.append("				<div class='ss_List_right'>"+ this.OS_NAME +"</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 서버 OS 버전
         */
        tagScript.append("			<div class='main_group_box'>\n");
        tagScript.append("				<div class='ss_List_left Clean'>OS정보</div>\n");
        tagScript.append("				<div class='ss_List_right'>"+ this.ARCHITECTURE +" / "+ this.OS_VERSION +"</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 서버명
         */
        String hostName = "";
        String hostAddress = "";
        List<String> ipaddress = null;
        // hostName and hostAddress default to empty, so both rows render even when lookups fail. A
        // non-empty list from getControlAddressIp shows its first entry and puts the whole list in
        // the tooltip. An empty list falls back to the host address, wrapped in a one-element
        // list. Only NullPointerException is caught. The rows are written in finally, and a list
        // that stayed null shows in the tooltip as the text null.
        try {
            if (getControlHostIp() != null) hostName = getControlHostIp().getHostName();
            if (getControlAddressIp() != null) {
                ipaddress = getControlAddressIp();
                if (ipaddress.size() != 0) {
                    hostAddress = getB(ipaddress.get(0));
                } else if (getControlHostIp() != null) {
                    ipaddress = new ArrayList<String>();
                    hostAddress = getControlHostIp().getHostAddress();
                    ipaddress.add(hostAddress);
                }
            }
        } catch (NullPointerException e) {
            debugLog(this.logger, "#InetAddress ===> " + e);
        } finally {
            tagScript.append("			<div class='main_group_box'>\n");
            tagScript.append("				<div class='ss_List_left Clean'>호스트네임</div>\n");
            tagScript.append("				<div class='ss_List_right'>"+ hostName +"</div>\n");
            tagScript.append("			</div>\n");
            
            /*
             * 서버 IP 정보
             */
            tagScript.append("			<div class='main_group_box'>\n");
            tagScript.append("				<div class='ss_List_left Clean'>ＩＰ 주소</div>\n");
            tagScript.append("				<div class='ss_List_right'>");
            tagScript.append("<font title='" + ipaddress + "'>");
            tagScript.append(hostAddress + "</font></div>\n");
            tagScript.append("			</div>\n");
        }
                
        /*
         * 계정정보
         */
        loginId = getControlUniCode(getB(this.webManagerProMap.get("loginID")), "encode");
        loginPw = getControlUniCode(getB(this.webManagerProMap.get("loginPW")), "encode");
        inpType = (loginId.equals("") && loginPw.equals("")) ? "text" : "password";
        loginIdOld = (loginId.equals("")) ? "' onkeyup='manager_admin();'" : loginId + "' readonly";
        loginPwOld = (loginPw.equals("")) ? "' onkeyup='manager_admin();'" : loginPw + "' readonly";
        
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='ac_ckButt main_title_butt dropBox' title='Account Info' value='계정 정보'/></div>\n");
        tagScript.append("			<div id='acGroup' style='display:none;'>\n");
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='관리자계정 ID 별도발급'>로그인ID</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        // The template supplies only value=' and the closing />; loginIdOld carries the closing
        // quote and either the keyup handler or the readonly flag, so the two must be changed
        // together.
        tagScript.append("						<input type='"+ inpType +"' class='main_input_box' name='loginID' title='login ID' value='"+ loginIdOld +"/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='관리자계정 PW 별도발급'>로그인PW</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input type='"+ inpType +"' class='main_input_box' name='loginPW' title='login PW' value='"+ loginPwOld +"/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * ID PW 변경하기
         */
        if (!loginId.equals("") && !loginPw.equals("")) {
            // The three change fields appear only when both an ID and a password are stored, which
            // is also when both fields above are readonly.
            tagScript.append("				<div class='main_group_box'>\n");
            tagScript.append("					<div class='ss_List_left Clean'><font title='관리자계정 재발급'>등록된PW</font></div>\n");
            tagScript.append("					<div class='ss_List_right'>\n");
            tagScript.append("						<input type='text' class='main_input_box' name='loginPWold' title='loginPWold' value=''/>\n");
            tagScript.append("					</div>\n");
            tagScript.append("				</div>\n");
            
            tagScript.append("				<div class='main_group_box'>\n");
            tagScript.append("					<div class='ss_List_left Clean'><font title='관리자계정 ID 재발급'>수정할ID</font></div>\n");
            tagScript.append("					<div class='ss_List_right'>\n");
            tagScript.append("						<input type='text' class='main_input_box' name='loginIDnew' title='loginIDnew' value=''/>\n");
            tagScript.append("					</div>\n");
            tagScript.append("				</div>\n");
            
            tagScript.append("				<div class='main_group_box'>\n");
            tagScript.append("					<div class='ss_List_left Clean'><font title='관리자계정 PW 재발급'>수정할PW</font></div>\n");
            tagScript.append("					<div class='ss_List_right'>\n");
            tagScript.append("						<input type='text' class='main_input_box' name='loginPWnew' title='loginPWnew' value=''/>\n");
            tagScript.append("					</div>\n");
            tagScript.append("				</div>\n");
        }
        tagScript.append("			</div>\n");
        
        /*
         * 서버옵션
         */
        final String wasInfo = getR(this.webManagerProMap.get("ServerWas"), "off", "");
        final String domainName = getB(this.webManagerProMap.get("domainName"));
        final String ipAddress = getB(this.webManagerProMap.get("ipAddress"));
        final String convertServer = getR(this.webManagerProMap.get("convertServer"), "off", "");
        final String convertServerPt = getB(this.webManagerProMap.get("convertServerPt"));
        final String convertServerUrl = getB(this.webManagerProMap.get("convertServerUrl"));
        
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='ot_ckButt main_title_butt dropBox' value='옵션 정보'/></div>\n");
        tagScript.append("			<div id='otGroup' style='display:none;'>\n");
        
        /*
         * Server info
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='사용중인 WAS 서버지정'>서버선택</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='ServerWas'>\n");
        // optionSel marks the entry whose value equals wasInfo exactly. Entries given an empty
        // label show their value as the label.
        tagScript.append("							"+ optionSel("off", wasInfo, "사용안함") +"");
        tagScript.append("							"+ optionSel("Tomcat", wasInfo, "") +"");
        tagScript.append("							"+ optionSel("Weblogic", wasInfo, "") +"");
        tagScript.append("							"+ optionSel("Resin", wasInfo, "") +"");
        tagScript.append("							"+ optionSel("Jeus", wasInfo, "") +"");
        tagScript.append("							"+ optionSel("JBOSS", wasInfo, "") +"");
        tagScript.append("							"+ optionSel("Jetty", wasInfo, "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * Framework 사용여부
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='도메인네임으로 URIConeection 이 불가한경우 입력'>프레임워크</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select id='framework' class='main_input_box' name='framework'  onchange='manager_framework()'>\n");
        tagScript.append("							"+ optionSel("off", framework, "사용안함") +"");
        tagScript.append("							"+ optionSel("true", framework, "사용함") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * Domain Name
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='도메인네임으로 URIConeection 이 불가한경우 입력'>도메인네임</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input class='main_input_box' type='text' name='domainName' title='domainName' value='"+ htmlAttr(domainName) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * convertServer
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='접속한 URL 을 확인하여 서버커넥션 변경'>커넥션패턴</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select id='framework' class='main_input_box' name='convertServer'>\n");
        tagScript.append("							"+ optionSel("off", convertServer, "사용안함") +"");
        tagScript.append("							"+ optionSel("true", convertServer, "사용함") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * convertServerPt
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='내부 커넥션 연동시 변경할 URL 주소'>아이피패턴</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input class='main_input_box' type='text' name='convertServerPt' title='convertServerPt' value='"+ htmlAttr(convertServerPt) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");

        /*
         * convertServerUrl
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='내부 커넥션 연동시 변경할 URL 주소'>아이피변환</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input class='main_input_box' type='text' name='convertServerUrl' title='convertServerUrl' value='"+ htmlAttr(convertServerUrl) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");

        /*
         * ipAddress
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='내부에서 접근가능한 IP주소 입력'>아이피주소</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input class='main_input_box' type='text' name='ipAddress' title='ipAddress' value='"+ htmlAttr(ipAddress) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * Security
         */
        final String protocolSSL = getB(this.webManagerProMap.get("protocolSSL"));
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='SSL(HTTPS) 처리시 활성화'>SSL활성화</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='protocolSSL'>\n");
        tagScript.append("							"+ optionSel("off", protocolSSL, "비활성화") +"");
        tagScript.append("							"+ optionSel("true", protocolSSL, "활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * Protocol Level
         */
        final String protocolLevel = getB(this.webManagerProMap.get("protocolLevel"));
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='SSL(HTTPS) 처리시 프로토콜 레벨 정의'>프로토콜</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='protocolLevel'>\n");
        tagScript.append("							"+ optionSel("off", protocolLevel, "비활성화") +"");
        tagScript.append("							"+ optionSel("TLS", protocolLevel, "TLS") +"");
        tagScript.append("							"+ optionSel("SSL", protocolLevel, "SSL") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 변환서버정보
         */
        final String converterServerIp = getB(this.webManagerProMap.get("converterServerIp"));
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='ms-word, powerpoint등 변환을 위한 서버정보등록 (NT서버만 사용가능합니다)'>변환서버</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input class='main_input_box' type='text' name='converterServerIp' title='converterServerIp' value='"+ htmlAttr(converterServerIp) +"' onBlur='manager_convert();'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 변환 방식 변경하기
         */
        final String convertType = getR(this.webManagerProMap.get("AES128parameter"), "off", "true");
        
        // With yvalue true, getR ignores the stored text: an absent AES128parameter selects
        // Server, and any present value, even off, selects Client. WYSIWYG, imageAbsoluteURL and
        // ContentCompress follow the same rule with their own yvalues, so their second option is
        // chosen whenever the key exists.
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='인쇄 및 변환 방식 변경'>변환방식</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='convertType'>\n");
        tagScript.append("							"+ optionSel("off", convertType, "Server") +"");
        tagScript.append("							"+ optionSel("true", convertType, "Client") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");

        /*
         * 데이터 줄넘김 처리방식 지정
         */
        final String wysiwyg = getR(this.webManagerProMap.get("WYSIWYG"), "off", "true");
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='데이터 Word Wrap 방식 변경'>줄넘김처리</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='WYSIWYG'>\n");
        tagScript.append("							"+ optionSel("off", wysiwyg, "기존방식") +"");
        tagScript.append("							"+ optionSel("true", wysiwyg, "신규방식") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 이미지 절대경로 지정여부
         */
        final String absoluteURL = getR(this.webManagerProMap.get("imageAbsoluteURL"),"off", "on");
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='이미지 절대경로 지정시 활성화 선택'>이미지처리</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' id='absoluute' name='imageAbsoluteURL'>\n");
        tagScript.append("							"+ optionSel("off", absoluteURL, "상대경로") +"");
        tagScript.append("							"+ optionSel("on", absoluteURL, "절대경로") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        final String imageType = getR(this.webManagerProMap.get("urlImageToLocalFileImage"), "off", "on");
        
        // The local-image option row is visible only while absoluteURL is off; otherwise it is
        // emitted hidden. It stays in the form either way.
        if (absoluteURL.equals("off")) {
            tagScript.append("				<div id='imgtype' class='main_group_box'>\n");
        } else {
            tagScript.append("				<div id='imgtype' class='main_group_box' style='display:none;'>\n");
        }
        tagScript.append("					<div class='ss_List_left Clean'><font title='로컬 이미지 사용여부'>이미지옵션</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='imageType'>\n");
        tagScript.append("							"+ optionSel("off", imageType, "사용안함") +"");
        tagScript.append("							"+ optionSel("true", imageType, "사용함") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 파라미터 전송시
         */
        final String TranferMethod = getR(this.webManagerProMap.get("parameterTranferMethod"), "get", "");

        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='POST 통신방식 사용시 선택'>파라미터</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='parameterTranferMethod'>\n");
        tagScript.append("							"+ optionSel("get", TranferMethod, "기본설정") +"");
        tagScript.append("							"+ optionSel("post", TranferMethod, "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 파라미터 전송시 조건값 확인
         */
        String defaultURIEncoding = getR(this.webManagerProMap.get("defaultURIEncoding"), "off", "");
        // A stored charSetEncoding overrides defaultURIEncoding, even when it is empty, because
        // getR with an empty yvalue returns the value itself. Example: charSetEncoding stored as
        // an empty string gives an empty result, which matches none of the three options.
        if (this.webManagerProMap.get("charSetEncoding") != null) {
            defaultURIEncoding = getR(this.webManagerProMap.get("charSetEncoding"), "off", "");
        }
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='한글 파라미터 처리시 깨지는 경우 선택'>인코딩</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='charSetEncoding'>\n");
        tagScript.append("							"+ optionSel("off", defaultURIEncoding, "사용안함") +"");
        tagScript.append("							"+ optionSel("EUC-KR", defaultURIEncoding, "") +"");
        tagScript.append("							"+ optionSel("UTF-8", defaultURIEncoding, "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 파라미터 디코더 사용
         */
        final String useRequest = getR(this.webManagerProMap.get("parameterDecoder.useRequest"), "off", "");

        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='parameterDecoder 사용시 파라미터를 전달받지 못할경우 사용'>디코더</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='useRequest'>\n");
        tagScript.append("							"+ optionSel("off", useRequest, "사용안함") +"");
        tagScript.append("							"+ optionSel("true", useRequest, "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 압축전송 방식 사용
         */
        final String ContentCompress = getR(this.webManagerProMap.get("ContentCompress"), "off", "on");

        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='ActiveX AR5 압축전송 방식 사용시 선택'>압축전송</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='ContentCompress'>\n");
        tagScript.append("							"+ optionSel("off", ContentCompress, "비활성화") +"");
        tagScript.append("							"+ optionSel("on", ContentCompress, "활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");

        /*
         * 워터마크 Z-INDEX
         */
        final String waterMarkZindex = getR(this.webManagerProMap.get("waterMarkZindex"), "", "99", "on");
        
        // The four-argument getR has no default here, so an absent key becomes empty before the
        // getCommRA call with 99 and on. Only a result equal to off or on marks an option
        // selected.
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='워터마크 출력처리 방식지정 선택'>WaterMark</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='waterMarkZindex'>\n");
        tagScript.append("							"+ optionSel("off", waterMarkZindex, "배경처리") +"");
        tagScript.append("							"+ optionSel("on", waterMarkZindex, "맨앞처리") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 로그 파일명 경로
         */
        final String managerLogLevel = getR(this.webManagerProMap.get("managerLogLevel"), "OFF", "");
        String managerLogName = getB(this.webManagerProMap.get("managerLogName"));
        // When getB gives an empty string, the field shows AIServerLog. managerLogLevel above
        // defaults to OFF only for an absent key.
        managerLogName = (managerLogName.equals("")) ? "AIServerLog" : managerLogName;
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='패키지 자체 로그 파일명 정의'>로그파일명</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input class='main_input_box' type='text' name='managerLogName' title='managerLogName' value='"+ htmlAttr(managerLogName) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * 로그 레벨
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='패키지 자체 로그 레벨 선택'>로그레벨</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='managerLogLevel'>\n");
        tagScript.append("							"+ optionSel("OFF", managerLogLevel, "사용안함") +"");
        tagScript.append("							"+ optionSel("FATAL", managerLogLevel, "") +"");
        tagScript.append("							"+ optionSel("ERROR", managerLogLevel, "") +"");
        tagScript.append("							"+ optionSel("INFO", managerLogLevel, "") +"");
        tagScript.append("							"+ optionSel("DEBUG", managerLogLevel, "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");

        tagScript.append("			</div>\n");
        
        
        /*
         * DB 정보 처리
         */
        initDatabaseManager(getB(this.webManagerProMap.get("dbManager")));
        // initDatabaseManager runs with the dbManager property text before any commDatabase read
        // below. The markup that follows uses the databaseKeys and databaseVals lists and the
        // single-connection keys such as databaseType and databaseIp.
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='db_ckButt main_title_butt dropBox' value='DB 정보'/></div>\n");
        tagScript.append("			<div id='dbGroup' style='display:none;'>\n");
        
        tagScript.append("				<div class='dbConnAddBox'>\n");
        // A size of zero skips both loops, so no hidden inputs or list options are written. The
        // loop reads databaseVals at the positions of databaseKeys, so the two lists must be the
        // same length; a shorter databaseVals throws IndexOutOfBoundsException, and initService's
        // catch turns that into the error page.
        if (this.commDatabase.size() != 0) {
            for (int n = 0; n < ((List) this.commDatabase.get("databaseKeys")).size(); n++) {
                String databaseKey = getB(((List<String>) this.commDatabase.get("databaseKeys")).get(n));
                String databaseVal = getB(((List<String>)this.commDatabase.get("databaseVals")).get(n));
                databaseVal = getCommRA(databaseVal, "databaseType|databaseKey|databaseIp|databasePort|databaseSid|databaseOpt|databaseId|databasePw", "dbConnType|dbConnNm|dbConnIp|dbConnPort|dbConnSid|dbConnOpt|dbConnId|dbConnPw");
                
                // One hidden dbManager input per connection, with its id set to the connection
                // key. The getCommRA call just before it renames the value's field names from the
                // database prefix to the dbConn prefix, so they match the ids of the editor inputs
                // below, for example databaseIp becomes dbConnIp.
                tagScript.append("					"+ getCommRA("<input type='hidden' id='@MYDB' class='main_input_box' name='dbManager' title='dbManager' value='@DBDATA'/>\n", "@MYDB|@DBDATA", htmlAttr(databaseKey)+"|"+htmlAttr(databaseVal)));
            }
        }
        tagScript.append("				</div>\n");
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB INFO</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select id='dbConnList' class='main_input_spc'>\n");
        // The connection list repeats databaseKeys as options, with value and label both the key.
        // No option is marked selected.
        if (this.commDatabase.size() != 0) {
            for (String dbConnName : (List<String>) this.commDatabase.get("databaseKeys")) {
                tagScript.append("							"+ getCommRA("<option value='@MYDB'>@MYDB</option>\n", "@MYDB", htmlAttr(dbConnName)));
            }
        }
        tagScript.append("						</select>\n");
        tagScript.append("						<div style='float: left; width:3px; height:28px;'>/</div>\n");
        tagScript.append("						<select id='dbConnType' class='main_input_spc'>\n");
        // The type select and the text fields below show a single connection, read from the
        // top-level commDatabase keys rather than from the lists. optionSel matches databaseType
        // exactly, so case differences select nothing.
        tagScript.append("							"+ optionSel("off", getB(this.commDatabase.get("databaseType")), "연결정보") +"");
        tagScript.append("							"+ optionSel("oracle", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("mssql", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("mssql2005", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("sybase1", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("sybase2", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("sybase3", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("sybase4", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("informix", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("mysql", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("maria", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("postgresql", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("cubrid", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("ibmdb2", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("altibase", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("tibero", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("cassandra", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("mongodb", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("hana", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("teradata", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("h2", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("mdb", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("pool", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("							"+ optionSel("jndi", getB(this.commDatabase.get("databaseType")), "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB NAME</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        // databaseKey here is a separate commDatabase entry from the databaseKeys list used for
        // the select above.
        tagScript.append("						<input type='text' id='dbConnNm' class='main_input_box' title='dbConnNm' value='"+ htmlAttr(getB(this.commDatabase.get("databaseKey"))) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB IP</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input type='text' id='dbConnIp' class='main_input_box' title='dbConnIp' value='"+ htmlAttr(getB(this.commDatabase.get("databaseIp"))) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB Port</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input type='text' id='dbConnPort' class='main_input_box' title='dbConnPort' value='"+ htmlAttr(getB(this.commDatabase.get("databasePort"))) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB SID</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input type='text' id='dbConnSid' class='main_input_box' title='dbConnSid' value='"+ htmlAttr(getB(this.commDatabase.get("databaseSid"))) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB Option</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input type='text' id='dbConnOpt' class='main_input_box' title='dbConnOpt' value='"+ htmlAttr(getB(this.commDatabase.get("databaseOpt"))) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB ID</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input type='text' id='dbConnId' class='main_input_box' title='dbConnId' value='"+ htmlAttr(getB(this.commDatabase.get("databaseId"))) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>DB PW</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<input type='password' id='dbConnPw' class='main_input_box' title='dbConnPw' value='"+ htmlAttr(getB(this.commDatabase.get("databasePw"))) +"'/>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box main_group_db'>\n");
        tagScript.append("					<input class='main_input_box main_input_box_db db_input_save' type='button' value='수정/추가'/>\n");
        tagScript.append("					<input class='main_input_box main_input_box_db db_input_del' type='button' value='선택삭제'/>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 툴바 On,Off
         */
        final String showBar = getR(this.webManagerProMap.get("showMenuBar"), "on", "");
        final String showPrint = getR(this.webManagerProMap.get("showPrint"), "on", "");
        final String showPdf = getR(this.webManagerProMap.get("showPdf"), "on", "");
        final String showExcel = getR(this.webManagerProMap.get("showExcel"), "on", "");
        final String showHwp = getR(this.webManagerProMap.get("showHwp"), "on", "");
        final String showMsWord = getR(this.webManagerProMap.get("showMsWord"), "false", "");
        final String showPowerPoint = getR(this.webManagerProMap.get("showPowerPoint"), "false", "");
        final String showZoom = getR(this.webManagerProMap.get("showZoom"), "on", "");
        
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='tb_ckButt main_title_butt dropBox' title='Toolbar Control' value='툴바 제어'/></div>\n");
        tagScript.append("			<div id='tbGroup' style='display:none;'>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>메뉴바</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showMenuBar'>\n");
        tagScript.append("							"+ optionSel("on", showBar, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showBar, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>프린터버튼</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showPrint'>\n");
        tagScript.append("							"+ optionSel("on", showPrint, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showPrint, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>PDF버튼</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showPdf'>\n");
        tagScript.append("							"+ optionSel("on", showPdf, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showPdf, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>엑셀버튼</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showExcel'>\n");
        tagScript.append("							"+ optionSel("on", showExcel, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showExcel, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>한글버튼</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showHwp'>\n");
        tagScript.append("							"+ optionSel("on", showHwp, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showHwp, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>워드버튼</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showMsWord'>\n");
        tagScript.append("							"+ optionSel("on", showMsWord, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showMsWord, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>파포버튼</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showPowerPoint'>\n");
        tagScript.append("							"+ optionSel("on", showPowerPoint, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showPowerPoint, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>줌버튼</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='showZoom'>\n");
        tagScript.append("							"+ optionSel("on", showZoom, "활성화") +"");
        tagScript.append("							"+ optionSel("false", showZoom, "비활성화") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * 암호화 처리
         */
        final String securityCode = getB(this.webManagerProMap.get("securityCode"));
        // The security values are read with getB and have no defaults. An empty securityCode
        // matches the empty first option, NONE.
        final String AES128KEY = getB(this.webManagerProMap.get("AES128KEY"));
        final String AES128IV = getB(this.webManagerProMap.get("AES128IV"));
        final String redbcPLPath = getB(this.webManagerProMap.get("redbcPLPath"));
        final String htmlConfigPath = getB(this.webManagerProMap.get("bcqreHtmlConfigPath"));
        final String activeXConfigPath = getB(this.webManagerProMap.get("bcqreActiveXConfigPath"));
        
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='sc_ckButt main_title_butt dropBox' title='Security Link' value='보안 연동'/></div>\n");
        tagScript.append("			<div id='scGroup' style='display:none;'>\n");
        
        /*
         * 적용 암호화
         */
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'>바코드</div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='securityCode' id='securityList'>\n");
        // Option values are the exact codes compared at the two visibility checks below, so
        // renaming one here requires renaming it there as well.
        tagScript.append("							"+ optionSel("", securityCode, "NONE") +"");
        tagScript.append("							"+ optionSel("MarkAny", securityCode, "마크애니") +"");
        tagScript.append("							"+ optionSel("BcQre", securityCode, "비씨큐어") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * MarkAny 보안키번호
         */
        if (securityCode.equals("MarkAny") || securityCode.equals("")) {
            // Each security block is visible when securityCode equals that block's code or is
            // empty, and emitted hidden otherwise. With no code set, both blocks show.
            tagScript.append("				<div class='main_group_markany'>\n");
        } else {
            tagScript.append("				<div class='main_group_markany' style='display: none;'>\n");
        }
        
        tagScript.append("					<div class='main_group_box'>\n");
        tagScript.append("						<div class='ss_List_left Clean'><font title='보안 키값'>보안키</font></div>\n");
        tagScript.append("						<div class='ss_List_right'>\n");
        tagScript.append("							<input type='text' class='main_input_box' name='AES128KEY' title='Security' value='"+ htmlAttr(AES128KEY) +"'/>\n");
        tagScript.append("						</div>\n");
        tagScript.append("					</div>\n");
        /*
         * MarkAny 초기화 벡터값
         */
        tagScript.append("					<div class='main_group_box'>\n");
        tagScript.append("						<div class='ss_List_left Clean'><font title='초기화 벡터값'>벡터값</font></div>\n");
        tagScript.append("						<div class='ss_List_right'>\n");
        tagScript.append("							<input type='text' class='main_input_box' name='AES128IV' title='Security' value='"+ htmlAttr(AES128IV) +"'/>\n");
        tagScript.append("						</div>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * BcQre 보안서명
         */
        if (securityCode.equals("BcQre") || securityCode.equals("")) {
            tagScript.append("				<div class='main_group_bcqre'>\n");
        } else {
            tagScript.append("				<div class='main_group_bcqre' style='display: none;'>\n");
        }
        
        /*
         * PL Path 설정
         */
        tagScript.append("					<div class='main_group_box'>\n");
        tagScript.append("						<div class='ss_List_left Clean'><font title='PL 경로 설정 입력'>PL경로설정</font></div>\n");
        tagScript.append("						<div class='ss_List_right'>\n");
        tagScript.append("							<input type='text' class='main_input_box' name='redbcPLPath' title='Security' value='"+ htmlAttr(redbcPLPath) +"'/>\n");
        tagScript.append("						</div>\n");
        tagScript.append("					</div>\n");
        /*
         * HtmlConfigPath 설정
         */
        tagScript.append("					<div class='main_group_box'>\n");
        tagScript.append("						<div class='ss_List_left Clean'><font title='HTML 경로 설정 입력'>HTML설정</font></div>\n");
        tagScript.append("						<div class='ss_List_right'>\n");
        tagScript.append("							<input type='text' class='main_input_box' name='bcqreHtmlConfigPath' title='Security' value='"+ htmlAttr(htmlConfigPath) +"'/>\n");
        tagScript.append("						</div>\n");
        tagScript.append("					</div>\n");
        /*
         * ActiveXConfigPath 설정
         */
        tagScript.append("					<div class='main_group_box'>\n");
        tagScript.append("						<div class='ss_List_left Clean'><font title='ActiveX 경로 설정 입력'>액티브설정</font></div>\n");
        tagScript.append("						<div class='ss_List_right'>\n");
        tagScript.append("							<input type='text' class='main_input_box' name='bcqreActiveXConfigPath' title='Security' value='"+ htmlAttr(activeXConfigPath) +"'/>\n");
        tagScript.append("						</div>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        /*
         * TEMP파일 자동삭제
         */
        final String listenerTime = getB(this.webManagerProMap.get("TemporaryFileDeleteListenerTime"));
        
        // The time settings are matched exactly against the option values. A stored value outside
        // the list, such as 03,00, marks no option, so the first option shows.
        tagScript.append("			<div class='main_title_bar Clean'><input type='button' class='bt_ckButt main_title_butt dropBox' title='Auto Bat' value='자동 배치'/></div>\n");
        tagScript.append("			<div id='btGroup' style='display:none;'>\n");
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='pdfPath, imagePath, chartPath 내 임시파일 자동삭제 시간설정'>스케줄러</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='TemporaryFileDeleteListenerTime'>\n");
        tagScript.append("							"+ optionSel("off", listenerTime, "기본설정") +"");
        tagScript.append("							"+ optionSel("00,30", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("01,00", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("01,30", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("02,00", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("02,30", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("04,00", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("04,30", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("05,00", listenerTime, "") +"");
        tagScript.append("							"+ optionSel("05,30", listenerTime, "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        
        /*
         * Nexacro 파일 자동삭제
         */
        final String nexacroTime = getB(this.webManagerProMap.get("nexacroScheduleTimeZone"));
        
        // The second scheduler setting works the same way, listing whole-hour GMT offsets from
        // +09:00 down to +01:00 after the off option.
        tagScript.append("				<div class='main_group_box'>\n");
        tagScript.append("					<div class='ss_List_left Clean'><font title='Nexacro 생성파일 자동삭제 시간설정'>넥사크로타임</font></div>\n");
        tagScript.append("					<div class='ss_List_right'>\n");
        tagScript.append("						<select class='main_input_box' name='nexacroScheduleTimeZone'>\n");
        tagScript.append("							"+ optionSel("off", nexacroTime, "사용안함") +"");
        tagScript.append("							"+ optionSel("GMT+09:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+08:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+07:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+06:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+05:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+04:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+03:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+02:00", nexacroTime, "") +"");
        tagScript.append("							"+ optionSel("GMT+01:00", nexacroTime, "") +"");
        tagScript.append("						</select>\n");
        tagScript.append("					</div>\n");
        tagScript.append("				</div>\n");
        tagScript.append("			</div>\n");
        
        tagScript.append("		</div>\n");
        
        /*
         * 메뉴 템플릿
         */
        tagScript.append("		<div class='menu_lable_group'>\n");
        /*
         * 로그아웃
         */
        tagScript.append("			<div class='menu_bar Clean'>\n");
        // manager_log, this button's id, is also one of the infoKey values getAIwebLog handles,
        // and manager_save matches the hidden infoKey field in the form.
        tagScript.append("				<input type='button' class='menu_butt' id='manager_exit' title='logout' value='로그아웃(Esc)' />\n");
        tagScript.append("			</div>\n");
        /*
         * 모니터링
         */
        tagScript.append("			<div class='menu_bar Clean'>\n");
        tagScript.append("				<input type='button' class='menu_butt' id='manager_log' title='monitoring' value='모니터링(F2)' />\n");
        tagScript.append("			</div>\n");
        /*
         * 설정저장
         */
        tagScript.append("			<div class='menu_bar Clean'>\n");
        tagScript.append("				<input type='button' class='menu_butt' id='manager_save' title='save' value='설정저장(F10)'/>\n");
        tagScript.append("			</div>\n");
        
        tagScript.append("		</div>\n");
        /*
         * End Root
         */
        tagScript.append("	</div>\n");
        tagScript.append("	</form>\n");
        tagScript.append("</div>\n");
        
        return tagScript.toString();
    }
    
    /**
     * Builds the error box printed in place of a page. It opens with a closing head tag and a body
     * tag, so it is written as if the page head were still open. The exception's text and its
     * first stack frame are escaped into the box.
     */
    private String getException(Exception message) {
        StringBuffer exception = new StringBuffer();
        exception.append("</head>\n");
        exception.append("<body>\n");
        exception.append("<div id='errormain'>\n");
        exception.append("	<div class='errorBox'>\n");
        exception.append("		<div id='errormenu'>\n");
        exception.append("			<input type='button' class='errorTitle' title='error' value='Manager Error'/>\n");
        exception.append("		</div>\n");
        exception.append("		<div id='errorbody'>\n");
        exception.append("			<div class='errorcode'>\n");
        exception.append("				관리자시스템 내부적 에러가 발생하였습니다.\n");
        exception.append("			</div>");
        exception.append("			<div class='errorcode'>\n");
        exception.append("				TYPE: " + htmlAttr(message) + "<br />\n");
        exception.append("			</div>");
        StringBuffer logmessage = new StringBuffer();
        
        StackTraceElement[] messages = message.getStackTrace();
        for (int i = 0; i < messages.length; i++) {
            logmessage.append(messages[i]).append("\n");
        }
        // The full stack trace is logged through debugLog, one frame per line, while the page
        // shows only the first frame.
        debugLog(this.logger, logmessage.toString());
        
        exception.append("			<div class='errorcode'>\n");
        // The length check avoids an index error for an exception that carries an empty stack
        // trace; its INFO line is then blank.
        exception.append("				INFO: " + htmlAttr(messages.length != 0 ? messages[0] : "") + "<br />\n");
        exception.append("			</div>");
        exception.append("		</div>");
        exception.append("		<div id='errormenu'>\n");
        exception.append("			<input type='button' class='menu_butt errorbutt' title='error' onclick='parent.location.href = '';' value='돌 아 가 기' />\n");
        exception.append("		</div>\n");
        exception.append("	</div>\n");
        exception.append("</div>\n");
        
        return exception.toString();
    }
    
    private String trialExpiredCk1(Logger logger, AIScriptManager aiscript, String version_date) {
        /*
         * trial Date
         */
        String module = "";
        if (!version_date.equals("")) {
            String[] release = version_date.split("/");
            if (release.length == 1) return "";
            int version = Integer.parseInt(get0(getCommRA(release[0], ".", "")));
            long releaseDt = getCommDateCP("20150113", release[1]);
            if (releaseDt < 0 && version <= 55003) return "";
            String trialStr;
            StringBuffer comment = new StringBuffer();
            // The trial value is split on a slash into end date and distribution date. With two
            // parts, remain is getCommDateCP from today to the end date. Zero or more shows the
            // day count in black; a negative count shows the expired label in red. An expired key
            // and a key within seven days of expiry are each logged through errorLog with their
            // own code.
            String[] trialDt = getB(aiscript.getTrialExpiredDate()).split("/");
            if (trialDt.length > 1) {
                String endDt = getCodeNum(trialDt[0], "0000.00.00");
                trialStr = "<font color='@COLOR'>만료일: @STDT(@YN) / 배포일: @DIS</font>";
                long remain = getCommDateCP(getCommDT("yyyyMMdd"), trialDt[0]);
                String dtColor = (remain >= 0) ? "black" : "red";
                String endStr = (remain >= 0) ? remain + "일" : "만료";
                comment.append(getCommRA(trialStr, "@COLOR|@STDT|@YN|@DIS", dtColor+"|"+endDt+"|"+endStr+"|"+getCodeNum(trialDt[1], "0000.00.00" )));
                if (Integer.parseInt(get0(remain)) < 0) {
                    errorLog(logger, "#1140 AIReport 라이선스키 만료됨 " + endDt + "일");
                } else if (Integer.parseInt(get0(remain)) <= 7) {
                    errorLog(logger, "#1139 AIReport 라이선스키 만료예정 D-" + remain);
                }
            } else {
                // With one part, an empty value means no trial date and shows the full-license
                // label. Any other single value leaves comment empty, so the caller hides the row.
                comment.append((trialDt[0].equals("")) ? "정식라이선스" : "");
            }
            module = comment.toString();
        }
        
        return module;
    }
    
    /**
     * Four-argument getR: null and the literal ",," both count as empty. An empty value takes def,
     * except that def "#" yields just "#". A non-empty delO then passes the result through
     * getCommRA with delO and delN. Example: getR(",,", ",0,0", "", "") returns ",0,0", and
     * getR("x", "off", "", "") returns "x".
     */
    private final String getR(String value, String def, String delO, String delN) {
        /*
         * 값: value, 기본: def, 종류: 문자 :Y 값 변경 {delO, delN}
         */
        value = (value == null || value.equals(",,")) ? "" : value;
        if (value.equals("") && !def.equals("")) {
            value = (def.equals("#")) ? "#" + value : def;
        }
        value = (delO.equals("")) ? value : getCommRA(value, delO, delN);
        return value;
    }
    
    /**
     * Three-argument getR checks only for null. getR(null, "off", "on") gives off, while getR("",
     * "off", "on") and getR("x", "off", "on") both give on. With an empty yvalue the stored value
     * itself comes back, so getR("", "off", "") gives an empty string.
     */
    private final String getR(String value, String nvalue, String yvalue) {
        /*
         * empty check
         */
        if (value == null) return nvalue;
        yvalue = (yvalue.equals("")) ? value : yvalue;
        return yvalue;
    }
    
    private static String optionSel(String value, String select, String def) {
        /*
         * select option
         */
        String optValue = "<option value='@VALUE'@SELECT>@NAME</option>\n";
        // selected is added only on an exact, case-sensitive match of value and select; off never
        // matches OFF. An empty def makes the label equal to the value. The two remaining
        // placeholders are handed to getCommRA as one pipe-joined list with their values joined
        // the same way. For example, optionSel("off", "off", "") gives an option whose value and
        // label are both off and which carries selected.
        optValue = (value.equals(select)) ? getCommRA(optValue, "@SELECT", " selected") : getCommRA(optValue, "@SELECT", "");
        def = (def.equals("")) ? value : def;
        value = getCommRA(optValue, "@VALUE|@NAME", value+"|"+def);
        return value;
    }
    
    /**
     * Escapes the five HTML-special characters, so the result can go inside single- or
     * double-quoted attributes and text. For example a'b<c becomes a&#39;b&lt;c. Null becomes the
     * text "null".
     */
    private static String htmlAttr(Object value) {
        /*
         * html text / attribute encoding
         */
        String text = String.valueOf(value);
        StringBuilder buf = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
    
    /**
     * Public entry point for the settings page. It hands the JSP writer to initService, which does
     * the session check, property load and rendering.
     */
    public final void getDrowWeb(JspWriter out) throws IOException {
        initService(out);
    }
    
    /**
     * Public entry point for the popup panels. This path never calls setProperties, so it relies
     * on notProFile as already set and on the request's infoKey.
     */
    public final void getServerIn(JspWriter out) throws IOException {
        getAIwebLog(out);
    }
    
    /**
     * Prints one popup panel. For a valid session, a set notProFile shows the temporary-property
     * notice with commProSave. Otherwise infoKey picks the log, backup, delete or module-test
     * panel, and any other value, including none, prints only the empty wrapper divs. An expired
     * session gets the accessErr and accessErrMsg attributes and a script instead of a panel.
     */
    private void getAIwebLog(JspWriter out) throws IOException {
        StringBuffer weblog = new StringBuffer();
        
        try {
            if (initSession()) {
                weblog.append("<div class='Clean'>\n");
                weblog.append("	<div id='log_main_bar webGroup'>\n");
                // When notProFile is set, the notice replaces every panel, whatever infoKey asks
                // for.
                if (this.notProFile) {
                    weblog.append("		<div id='pro_Group'>\n");
                    weblog.append("			<div class='log_main_view'>\n");
                    weblog.append("				<font color='black'>임시 프로퍼티가 활성화 되었습니다<br/>\n");
                    weblog.append("				"+ getCommUTF(this.commProSave) +"</font><br/>\n");
                    weblog.append("			</div>\n");
                    weblog.append("		</div>\n");
                } else {
                    // The parameter goes through getB before comparison, and each branch tests an
                    // exact, case-sensitive match.
                    final String infoKey = getB(this.commHttpRequest.getParameter("infoKey"));
                    if (infoKey.equals("manager_log")) {
                        /*
                         * View Log
                         */
                        weblog.append("		<div id='log_Group'>\n");
                        weblog.append("			<div class='log_main_view'>\n");
                        // The markup from getControlViewLog is inserted as it is returned.
                        weblog.append("				"+ getControlViewLog());
                        weblog.append("			</div>\n");
                        weblog.append("		</div>\n");
                    } else if (infoKey.equals("manager_back")) {
                        /*
                         * Backup Roll Back
                         */
                        weblog.append("		<div id='back_Group'>\n");
                        // The backup panel is static markup. Its message says the module path
                        // setting must be registered before backup and restore work, which matches
                        // the tooltip of the modulePath field on the settings page.
                        weblog.append("			<div class='log_main_test_view'>\n");
                        weblog.append("				<div class='pop_test_title'>\n");
                        weblog.append("					　＃리포팅 모듈 백업/복원 시스템\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_backup_log'>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_backup_group'>\n");
                        weblog.append("					<div class='pop_backup_msg'>['모듈경로설정' 이 등록되어 있어야 해당 기능을 이용하실수 있습니다]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_backup_group'>\n");
                        weblog.append("					<input type='button' class='pop_backup_butt' title='BackUp Start' value='백업시작'/>\n");
                        weblog.append("					<input type='button' class='pop_rollback_butt' title='RollBack Start' value='복원시작'/>\n");
                        weblog.append("				</div>\n");
                        weblog.append("			</div>\n");
                        weblog.append("		</div>\n");
                    } else if (infoKey.equals("manager_del")) {
                        /*
                         * Del Start
                         */
                        weblog.append("		<div id='del_Group' class='delete'>\n");
                        // Each per-type delete button's name matches the class of the status cell
                        // above it, for example file_delete_pdf, which pairs each button with its
                        // result cell. Every cell starts with a loading image.
                        weblog.append("			<div class='log_main_test_view'>\n");
                        weblog.append("				<div class='pop_delete_group'>\n");
                        weblog.append("					<div class='pop_delete_title'>PDF파일</div>\n");
                        weblog.append("					<div class='pop_delete_title'>PROP파일</div>\n");
                        weblog.append("					<div class='pop_delete_title'>PNG파일</div>\n");
                        weblog.append("					<div class='pop_delete_title'>LOG파일</div>\n");
                        weblog.append("					<div class='pop_delete_title'>ETC파일</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_delete_group'>\n");
                        weblog.append("					<div class='pop_delete_value file_delete_pdf'><img src='jsStyle/deleteloading.gif' alt='deleeteloadingbar'></div>\n");
                        weblog.append("					<div class='pop_delete_value file_delete_prop'><img src='jsStyle/deleteloading.gif' alt='deleeteloadingbar'></div>\n");
                        weblog.append("					<div class='pop_delete_value file_delete_png'><img src='jsStyle/deleteloading.gif' alt='deleeteloadingbar'></div>\n");
                        weblog.append("					<div class='pop_delete_value file_delete_log'><img src='jsStyle/deleteloading.gif' alt='deleeteloadingbar'></div>\n");
                        weblog.append("					<div class='pop_delete_value file_delete_etc'><img src='jsStyle/deleteloading.gif' alt='deleeteloadingbar'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_delete_group'>\n");
                        weblog.append("					<input type='button' class='pop_delete_butt' name='file_delete_pdf' title='PDF Delete' value='PDF 파일삭제'/>\n");
                        weblog.append("					<input type='button' class='pop_delete_butt' name='file_delete_prop' title='PROP Delete' value='PROP 파일삭제'/>\n");
                        weblog.append("					<input type='button' class='pop_delete_butt' name='file_delete_png' title='PNG Delete' value='PNG 파일삭제'/>\n");
                        weblog.append("					<input type='button' class='pop_delete_butt' name='file_delete_log' title='LOG Delete' value='LOG 파일삭제'/>\n");
                        weblog.append("					<input type='button' class='pop_delete_butt' name='file_delete_etc' title='ETC Delete' value='ETC 파일삭제'/>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_delete_group'>\n");
                        weblog.append("					<div class='pop_delete_title_all'>모든 TEMP 파일 삭제</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_delete_group'>\n");
                        weblog.append("					<input type='button' class='pop_delete_butt_all' name='file_delete_all' title='File Delete' value='통합파일삭제'/>\n");
                        weblog.append("				</div>\n");
                        weblog.append("			</div>\n");
                        weblog.append("		</div>\n");
                    } else if (infoKey.equals("manager_conn")) {
                        /*
                         * Module Test
                         */
                        weblog.append("		<div id='conn_Group'>\n");
                        // Each test checkbox value, such as manager_pdf, matches the class of its
                        // result cell and the prefix of its hidden message group, here
                        // manager_pdf_group. Every result cell starts as [N/A].
                        weblog.append("			<div class='log_main_test_view'>\n");
                        weblog.append("				<div class='pop_test_title'>\n");
                        weblog.append("					<input type='checkbox' class='pop_test_check pop_test_all_check' checked='checked' title='manager' value='manager_all'/>\n");
                        weblog.append("					<div class='pop_test_name'>모듈 통합 테스트 항목명</div>\n");
                        weblog.append("					<div class='pop_test_value_title pop_test_title_option'>처리여부</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<input name='module_check' type='checkbox' class='pop_test_check' checked='checked' title='manager' value='manager_link'/>\n");
                        weblog.append("					<div class='pop_test_name manager_link_name'>커넥션 여부 테스트</div>\n");
                        weblog.append("					<div class='pop_test_value manager_link'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_hidden_group manager_link_group'>\n");
                        weblog.append("					<div class='pop_test_hidden_msg manager_link_msg'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<input name='module_check' type='checkbox' class='pop_test_check' checked='checked' title='manager' value='manager_pdf'/>\n");
                        weblog.append("					<div class='pop_test_name manager_pdf_name'>PdfPath 경로 테스트</div>\n");
                        weblog.append("					<div class='pop_test_value manager_pdf'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_hidden_group manager_pdf_group'>\n");
                        weblog.append("					<div class='pop_test_hidden_msg manager_pdf_msg'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<input name='module_check' type='checkbox' class='pop_test_check' checked='checked' title='manager' value='manager_temp'/>\n");
                        weblog.append("					<div class='pop_test_name manager_temp_name'>TempPath 경로 테스트</div>\n");
                        weblog.append("					<div class='pop_test_value manager_temp'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_hidden_group manager_temp_group'>\n");
                        weblog.append("					<div class='pop_test_hidden_msg manager_temp_msg'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<input name='module_check' type='checkbox' class='pop_test_check' checked='checked' title='manager' value='manager_log'/>\n");
                        weblog.append("					<div class='pop_test_name manager_log_name'>managerLogPath 경로 테스트</div>\n");
                        weblog.append("					<div class='pop_test_value manager_log'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_hidden_group manager_log_group'>\n");
                        weblog.append("					<div class='pop_test_hidden_msg manager_log_msg'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<input name='module_check' type='checkbox' class='pop_test_check' checked='checked' title='manager' value='manager_server'/>\n");
                        weblog.append("					<div class='pop_test_name manager_server_name'>서버저장 테스트</div>\n");
                        weblog.append("					<div class='pop_test_value manager_server'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_hidden_group manager_server_group'>\n");
                        weblog.append("					<div class='pop_test_hidden_msg manager_server_msg'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<input name='module_check' type='checkbox' class='pop_test_check' checked='checked' title='manager' value='manager_listener'/>\n");
                        weblog.append("					<div class='pop_test_name manager_listener_name'>리스너설정 테스트</div>\n");
                        weblog.append("					<div class='pop_test_value manager_listener'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_hidden_group manager_listener_group'>\n");
                        weblog.append("					<div class='pop_test_hidden_msg manager_listener_msg'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<input name='module_check' type='checkbox' class='pop_test_check' checked='checked' title='manager' value='manager_db'/>\n");
                        weblog.append("					<div class='pop_test_name'>DB접속 테스트</div>\n");
                        weblog.append("					<div class='pop_test_value manager_db'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_hidden_group manager_db_group'>\n");
                        weblog.append("					<div class='pop_test_hidden_msg manager_db_msg'></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<div class='pop_test_value_title'><input type='button' class='pop_test_start_butt' id='module_test' title='Test Start' value='테스트시작'/></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        // The URL test has its own input, result cell and start button, separate
                        // from the checkbox tests above.
                        weblog.append("					<div class='pop_test_name'><input type='text' id='pop_conn_url' placeholder='URLConnection 을 진행할 URL 주소를 입력해주세요.' title='Test URL' value=''/></div>\n");
                        weblog.append("					<div class='pop_test_value manager_conn'>[N/A]</div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("				<div class='pop_test_group'>\n");
                        weblog.append("					<div class='pop_test_value_title'><input type='button' class='pop_test_start_butt' id='connection_test' title='Test Start' value='테스트시작'/></div>\n");
                        weblog.append("				</div>\n");
                        weblog.append("			</div>\n");
                        weblog.append("		</div>\n");
                    }
                }
                weblog.append("	</div>\n");
                weblog.append("</div>\n");
            } else {
                /*
                 * Error
                 */
                commHttpSession.setAttribute("accessErr", "managerWeb");
                // Both attributes are stored before the script is emitted.
                commHttpSession.setAttribute("accessErrMsg", "세션이 만료되었습니다.");
                // Only a script is printed here, no panel markup; it calls manager_home after 1000
                // milliseconds once the document is ready.
                weblog.append("<script>$(document).ready(function() { setTimeout('manager_home()', 1000); });</script>");
            }
        } catch (Exception e) {
            // getException logs through this.logger, which only initService assigns.
            weblog.append(getException(e));
        } finally {
            // As in initService, printing in finally writes the buffer on every path, including
            // after the catch has appended error markup.
            out.print(weblog.toString());
        }
    }
}
