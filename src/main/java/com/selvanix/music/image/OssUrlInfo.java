/*
 * Splits an image address into host, directory, file name, extension and an optional "@..." size
 * suffix so that callers can rebuild a processing URL. parse first offers the address to
 * registered handlers, then falls back to the built-in parsing of http and https addresses on a
 * few known hosts, and returns null for anything else. Size suffixes are read by scanning for 'w'
 * and 'h' markers and collecting the digits just before them.
 */
package com.selvanix.music.image;

import android.support.annotation.NonNull;

import java.util.HashSet;

public class OssUrlInfo {
	/**
	 * Set once by the constructor; the built-in parser always uses 1, while registered handlers
	 * choose their own value.
	 */
	public final int type;
	
    public String host;
    public String fileName;
    public String dirPath;
    /**
     * Defaults to empty so it is never null, even when parsing stops before the extension is read.
     */
    public String extension = "";

    public boolean hasAtSuffix;
    public int width;
    public int height;
    public String qualitySuffix;
    public boolean hasSizeInfo;
    
    public OssUrlInfo(int type) {
    	this.type = type;
    }
    
    /**
     * Static and shared by all callers; a handler registered once stays active for every later
     * parse call.
     */
    private static HashSet<OssSchemeInfoParseHandler> handlers = new HashSet<OssSchemeInfoParseHandler>(1); 

    public static void registerHandler(OssSchemeInfoParseHandler handler) {
    	handlers.add(handler);
    }
    
    /**
     * The first registered handler whose canHandle accepts the address wins; HashSet iteration has
     * no defined order, so the choice between several accepting handlers is not fixed.
     */
    public static OssUrlInfo parse(String imgUrl) {

        for (OssSchemeInfoParseHandler handler : handlers) {
			if (handler.canHandle(imgUrl)) {
				return handler.parseUrlToOssSchemeInfo(imgUrl);
			}
		}
    	
        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            return parseOssUrl(imgUrl);
        }
        return null;
    }

    private static OssUrlInfo parseOssUrl(String imgUrl) {
    	OssUrlInfo ossUrlInfo = new OssUrlInfo(1);
    	
        // rewrite the old image host to the new one
        int index = imgUrl.indexOf("//img.musichost.example");
        // After rewriting, index still points at the new host because the text before it is
        // unchanged, so the lookup below is skipped.
        if (index > 0) {
            imgUrl =
                    imgUrl.substring(0, index) + "//pic.musichost.example"
                            + imgUrl.substring(index + "//img.musichost.example".length());
        }
        
        //old host not found, look for the new host

        if (index <= 0) {
        	index = imgUrl.indexOf("//pic.musichost.example");
        	if(index <= 0){
        		// For this host any trailing processing query is cut off and the rest is split
        		// without reading a size suffix.
        		index = imgUrl.indexOf("//vthumb.ykimg.com");
                if (index > 0) {
                	ossUrlInfo.host = imgUrl.substring(0, index);
                	int tokenIndex = imgUrl.lastIndexOf("?x-oss-process=image");
                	if (tokenIndex < 0) {
                        parsePlainUrl(imgUrl, ossUrlInfo);
                        return ossUrlInfo;
                    }
                    String sub = imgUrl.substring(0, tokenIndex);
                    parsePlainUrl(sub, ossUrlInfo);
                	return ossUrlInfo;
                }
        		return null;
        	}
        }
        ossUrlInfo.host = imgUrl.substring(0, index);

        //parse file name and dir path
        int len = imgUrl.length();
        int slash = imgUrl.lastIndexOf('/', len - 1);
        // An address ending in '/' returns with dirPath and fileName still null.
        if (slash < 0 || slash >= (len - 1)) {
            return ossUrlInfo;
        }

        ossUrlInfo.dirPath = imgUrl.substring(0, slash + 1);

        String fileName = imgUrl.substring(slash + 1, len);
        // try to parse c8425a1e64ea5a52f8abd12e40ac.jpg@200w_200h_1e_50Q and
        // c8425a1e64ea5a52f8abd12e40ac@200w_200h_1e_50Q
        // now let's extract the extension
        ossUrlInfo.extension = extractExtension(fileName);

        // When no usable size suffix is found, the whole last segment, suffix included, is kept as
        // fileName.
        if (parseSizeSuffix(fileName, ossUrlInfo)) {
            ossUrlInfo.hasSizeInfo = true;
        } else {
            ossUrlInfo.fileName = fileName;
        }
        return ossUrlInfo;
    }

    /**
     * try to parse c8425a1e64ea5a52f8abd12e40ac.jpg@200w_200h_1e_50Q and
     * c8425a1e64ea5a52f8abd12e40ac@200w_200h_1e_50Q
     */
    private static boolean parseSizeSuffix(String fileName, OssUrlInfo ossInfo) {
        // An '@' at position 0 is not marked as hasAtSuffix but is still parsed as a suffix.
        final int flagIndex = fileName.lastIndexOf('@');
        if (flagIndex > 0) {
            ossInfo.hasAtSuffix = true;
        }
        if (flagIndex < 0) {
            return false;
        }
        // Any '-' or '|' after the '@' makes the whole suffix unparsed, and fileName keeps the
        // suffix.
        if (fileName.indexOf('-', flagIndex) > 0 || fileName.indexOf('|', flagIndex) > 0) {
            //suffix with '-' or '|' is not parsed
            return false;
        }
        final int slen = fileName.length();
        final String suffix = fileName.substring(flagIndex, slen);
        int endQuality = suffix.lastIndexOf("100Q") + 4;
        ossInfo.qualitySuffix = suffix.substring(0, endQuality);
        ossInfo.width = findDimension(fileName, flagIndex, 'w');
        ossInfo.height = findDimension(fileName, flagIndex, 'h');

        // A suffix without a 'w' or 'h' value leaves hasSizeInfo false even though qualitySuffix
        // and hasAtSuffix were set.
        if (ossInfo.width == 0 && ossInfo.height == 0) {
            return false;
        }
        ossInfo.fileName = fileName.substring(0, flagIndex);
        return true;
    }

    private static boolean parsePlainUrl(String imgUrl, OssUrlInfo ossUrlInfo) {
        int len = imgUrl.length();
        int slash = imgUrl.lastIndexOf('/', len - 1);
        if (slash < 0 || slash >= (len - 1)) {
            //fail
            return false;
        }
        ossUrlInfo.dirPath = imgUrl.substring(0, slash + 1);
        ossUrlInfo.fileName = imgUrl.substring(slash + 1, len);
        //no size suffix
        return true;
    }

    private static String extractExtension(@NonNull String fileName) {
        String extension = "";
        final int pointIndex = fileName.lastIndexOf('.');
        if (pointIndex > 0) {
            extension = fileName.substring(pointIndex);
        }
        return extension;
    }

    /**
     * Returns the first positive number that directly precedes a boundary flag after startIndex,
     * or 0. In "x.jpg@200w_300h" with flag 'h', the digits 3, 0, 0 before index 14 give 300.
     */
    private static int findDimension(String s, int startIndex, char flag) {
        int indexOfFlag = s.indexOf(flag, startIndex);
        while (indexOfFlag > startIndex) {
            if (isDimensionBoundary(s, indexOfFlag)) {
                int dimension = parseDigits(s, indexOfFlag, false, startIndex);
                if (dimension != 0) {
                    return dimension;
                }
            }
            // digits of the next match are read only back to this flag
            startIndex = indexOfFlag + 1;
            indexOfFlag = s.indexOf(flag, startIndex);
        }
        return 0;
    }

    //the flag must be followed by '.', '_' or the end of the string
    private static boolean isDimensionBoundary(String s, int indexOfFlag) {
        boolean isBoundary = true;
        if (indexOfFlag + 1 < s.length()) {
            char nextChar = s.charAt(indexOfFlag + 1);
            if (nextChar == '.' || nextChar == '_') {
            } else {
                isBoundary = false;
            }
        }
        return isBoundary;
    }

    /**
     * Forward mode reads digits leftwards from start-1 and stops before dirEnd or at the first
     * non-digit, weighting each by its place; reverse mode reads rightwards from start+1 up to
     * dirEnd.
     */
    private static int parseDigits(String s, int start, boolean reverse, int dirEnd) {
        int result = 0;
        if (start < 0) {
            return result;
        }
        if (reverse) {
            for (int k = start + 1; k < dirEnd; k++) {
                char c = s.charAt(k);
                int num = c - '0';
                if (num < 0 || num > 9) {
                    break;
                } else {
                    result = result * 10 + num;
                }
            }
        } else {
            for (int k = start - 1, t = 0; k > dirEnd; k--, t++) {
                char c = s.charAt(k);
                int num = c - '0';
                if (num < 0 || num > 9) {
                    break;
                } else {
                    result = (int) Math.pow(10, t) * num + result;
                }
            }
        }
        return result;
    }
}
