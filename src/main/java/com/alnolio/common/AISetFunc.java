/*
 * Gives callers one object for the helpers inherited from CommFunc: dates, string replacement,
 * number formatting and rounding, code lists, text encoding, font height, URL checks and ResultSet
 * tests. Most methods hand their arguments straight to an inherited helper. A few add work of
 * their own: getNum parses the get0 result into an Integer, the int and double rounding forms
 * reparse the String.valueOf text of the inherited result, and getDecFmt rounds the BigDecimal
 * from getNvl0 before formatting it.
 */
package com.alnolio.common;

import com.valmeto.common.sys.CommFunc;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.IllegalFormatException;
import java.util.List;

public class AISetFunc extends CommFunc
{
	public String date(String inp)
	{
		return getCommDT(inp);
	}
	public String date(Object inp, String f_inp)
	{
		return getCommDT(inp,f_inp);
	}
	public long date(Object s_inp, Object e_inp)
	{
		return getCommDateCP(s_inp,e_inp);
	}
	public String replaceAll(Object inp, String o_inp, String n_inp)
	{
		return getCommRA(inp.toString(),o_inp,n_inp);
	}
	public String format(String number)
	{
		return getNumFM(number);
	}
	
	//----------------------- 추가 공용 함수 ---------------------//
	public String getStr(Object obj)
	{
		return getB(obj);
	}
	public String getStr(Object obj, String def)
	{
		return getB(obj, def);
	}
	public Integer getNum(Object obj)
	{
		// Integer.parseInt throws NumberFormatException when the get0 text is not a whole int,
		// such as a decimal or a value beyond int range.
		return Integer.parseInt( get0(obj) );
	}
	public Integer getNum(String number)
	{
		return Integer.parseInt(get0(number));
	}
	public String getNumStr(String number)
	{
		return getNtoStr(number);
	}
	public String getNumStr(Integer number)
	{
		// String.valueOf turns a null Integer into the text "null" before getNtoStr sees it.
		return getNtoStr(String.valueOf(number));
	}
	
	/** 
	 * itemKind 별 코드값 배열로 리턴 a, b, c, d...
	 */
	public List<String> getCode(Integer num, int maxIdx)
	{
		return getCodeNum( num, maxIdx );
	}
	public List<String> getCode(String code, int maxIdx)
	{
		return getCodeNum( code, maxIdx );
	}
	public List<String> getCode(String code)
	{
		return getCodeNum( code );
	}
	public List<String> getCode(Integer num)
	{
		// A null num reaches getCodeNum as the text "null", because String.valueOf is applied
		// first.
		return getCodeNum( String.valueOf(num) );
	}
	/** 
	 * itemKind 별 코드값 Index 번호로 리턴 a, b, c, d...
	 */
	public String getCode(String code, String format)
	{
		return getCodeNum( code, format );
	}
	/**
	 * Each lower-case and upper-case pair is the same call; the int and double forms parse the
	 * String.valueOf text of getCommRound's result, so the int form throws NumberFormatException
	 * when that text is not a plain integer.
	 */
	public final String round(String obj, int idx){ return String.valueOf(getCommRound(obj, idx)); }
	public final String ROUND(String obj, int idx){ return String.valueOf(getCommRound(obj, idx)); }
	public final int round(int obj, int idx){ return Integer.parseInt(String.valueOf(getCommRound(obj, idx))); }
	public final int ROUND(int obj, int idx){ return Integer.parseInt(String.valueOf(getCommRound(obj, idx))); }
	public final double round(double obj, int idx){ return Double.parseDouble(String.valueOf(getCommRound(obj, idx))); }
	public final double ROUND(double obj, int idx){ return Double.parseDouble(String.valueOf(getCommRound(obj, idx))); }
	
	/**
	 * Same pattern as round, with getCommRoundUp as the source, so the int forms carry the same
	 * parse rule.
	 */
	public final String roundup(String obj, int idx){ return String.valueOf(getCommRoundUp(obj, idx)); }
	public final String ROUNDUP(String obj, int idx){ return String.valueOf(getCommRoundUp(obj, idx)); }
	public final int roundup(int obj, int idx){ return Integer.parseInt(String.valueOf(getCommRoundUp(obj, idx))); }
	public final int ROUNDUP(int obj, int idx){ return Integer.parseInt(String.valueOf(getCommRoundUp(obj, idx))); }
	public final double roundup(double obj, int idx){ return Double.parseDouble(String.valueOf(getCommRoundUp(obj, idx))); }
	public final double ROUNDUP(double obj, int idx){ return Double.parseDouble(String.valueOf(getCommRoundUp(obj, idx))); }
	
	/**
	 * Same pattern again, with getCommRoundDown as the source.
	 */
	public final String rounddown(String obj, int idx){ return String.valueOf(getCommRoundDown(obj, idx)); }
	public final String ROUNDDOWN(String obj, int idx){ return String.valueOf(getCommRoundDown(obj, idx)); }
	public final int rounddown(int obj, int idx){ return Integer.parseInt(String.valueOf(getCommRoundDown(obj, idx))); }
	public final int ROUNDDOWN(int obj, int idx){ return Integer.parseInt(String.valueOf(getCommRoundDown(obj, idx))); }
	public final double rounddown(double obj, int idx){ return Double.parseDouble(String.valueOf(getCommRoundDown(obj, idx))); }
	public final double ROUNDDOWN(double obj, int idx){ return Double.parseDouble(String.valueOf(getCommRoundDown(obj, idx))); }
	
	public String getCheck(String data, String yck, String nck)
	{
		return checkBox( data, yck, nck );
	}
	public String toUtf(String text)
	{
		return getCommUTF(text);
	}
	public String toEuc(String text)
	{
		return getCommEUC(text);
	}
	public String getByte(String data, int maxSize, boolean keep)
	{
		return getByteStr( data, maxSize, keep);
	}
	
	public int getFontHeight(String data, String fontName, int fontSize, int printWidth, int printHeight, int nMaxHeight, int horMargin, int vertMargin)
	{
		return fontPrintHeight(data,fontName,fontSize,printWidth,printHeight,nMaxHeight,horMargin,vertMargin);
	}
	
	public int getFontHeightEx(String inputData, String fontName, int nMaxFontSize, int nMinFontSize, int printWidth, int printHeight, int horMargin, int vertMargin)
	{
		return fontPrintHeightEx(inputData,fontName,nMaxFontSize,nMinFontSize,printWidth,printHeight, horMargin, vertMargin);
	}
	
	public String getUrlCk(String imgUrl, String imgDef)
	{
		return getCommURL( imgUrl, imgDef );
	}
	
	/**
	 * When defaultStr resolves to an empty string, obj's own getB value is returned; otherwise the
	 * two-argument getB is applied to that value with defaultStr as the fallback.
	 */
	public String getNvlB(Object obj, String defaultStr)
	{
		if(super.getB(defaultStr).equals("")) return super.getB(obj);
		else return super.getB(super.getB(obj), defaultStr);
	}
	
	public BigDecimal getNvl0(Object obj)
	{
		// new BigDecimal throws NumberFormatException when the get0 text is not a decimal number.
		return new BigDecimal(super.get0(obj));
	}
	
	public String getDecFmt(Object obj, String fmtStr, int roundDigit)
	{
		// The DecimalFormat constructor runs outside the try, so a malformed pattern throws
		// IllegalArgumentException to the caller.
		DecimalFormat fmt = new DecimalFormat(fmtStr);
		String rtnStr = "";
		
		// Only IllegalFormatException is caught, leaving rtnStr as an empty string; exceptions
		// raised by getNvl0 reach the caller.
		try {
			if(roundDigit<0){
				// A negative roundDigit formats the BigDecimal unchanged, so any rounding is done
				// by the pattern alone.
				rtnStr = fmt.format(getNvl0(obj));
			}else if(roundDigit>0){
				// Example: roundDigit 2 and value 3.14159 give 314.159, which Math.round makes
				// 314, and 314 / 100.0 is 3.14 before formatting.
				double dep = Math.pow(10, roundDigit);
				rtnStr = fmt.format( Math.round(getNvl0(obj).doubleValue() * dep) / dep );
			}else if(roundDigit==0){
				// Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
				rtnStr = fmt.format( Math.round(getNvl0(obj).doubleValue()) );
			}
			
		} catch (IllegalFormatException e) {
		}
		return rtnStr;
	}

	public boolean getConnectionSSL(String protocol)
	{
		return getCommHTTPS( protocol );
	}
	
	public Object getLoadData(String path, String encode)
	{
		return getCommLoad( path, encode );
	}
	
	public boolean getRs(ResultSet resultSet) throws SQLException
	{
		return getCommRs(resultSet);
	}
}
