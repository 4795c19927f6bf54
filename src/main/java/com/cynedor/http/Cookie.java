package com.cynedor.http;

import com.cynedor.util.LoggingConfig;

import java.io.Serializable;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cookie is a representation of a cookie with all of the attributes that it can have
 */
public class Cookie implements Serializable {

    public String name;
    public String value;

    public String domain;
    public String path;
    public String expires;

    public Date expiresDate;
    public boolean secure;

    private static final String strings[] = new String[15];

    static {
        int index = unpack("", 10, 29, 0);
        unpack("", 8, 81, index);
    }

    /**
     * XOR-decodes the packed chunks into strings; every chunk after the first
     * is preceded by a char holding its length.
     */
    private static int unpack(String packed, int length, int mask, int index) {
        int pos = 0;
        while (true) {
            if (packed.isEmpty()) return index;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (mask ^ keyAt(i)));
            }
            strings[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos++);
        }
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 70;
            case 1:
                return 21;
            case 2:
                return 32;
            case 3:
                return 27;
            case 4:
                return 120;
            case 5:
                return 50;
            default:
                return 94;
        }
    }

    /**
     * constructor for a Cookie based on the url it came from and the cookie String that was gotten from an http response
     * @param url to that the Cookie will be associated with
     * @param cstr --> cookie String gotten from the Cookie header of an http response
     * @exception Exception
     */
    public Cookie(URL url, String cstr) throws Exception {
        String[] sharedArgs = HTTPConnection.getSharedArgs();
        int eq = cstr.indexOf("");
        if (eq == -1){
            parseNameValue(cstr);
        }
        else{
            parseNameValue(cstr.substring(0, eq));
            //parseAttrs --> those not cookie name and cookie value
            cstr = cstr.substring(eq + 1);
            int domainIndex = cstr.toUpperCase().indexOf(strings[7]);
            if (domainIndex != -1){
                String attr = cstr.substring(domainIndex + 7);

                int c = attr.indexOf("");
                if (c == -1){
                    checkDomain(url, attr);
                }
                else{
                    checkDomain(url, attr.substring(0, c));
                }
            }
            else{
                checkDomain(url, url.getHost());
            }

            int pathIndex = cstr.toUpperCase().indexOf(strings[5]);
            if (pathIndex != -1){
                String attr = cstr.substring(pathIndex + 5);

                int c = attr.indexOf("");
                if (c == -1){
                    setPath(attr);
                }
                else{
                    setPath(attr.substring(0, c));
                }
            }

            int expiresIndex = cstr.toUpperCase().indexOf(strings[13]);
            if (expiresIndex != -1){
                String attr = cstr.substring(expiresIndex + 8);

                int c = attr.indexOf("");
                if (c == -1){
                    setExpires(attr);
                }
                else{
                    setExpires(attr.substring(0, c));
                }
            }

            int secureIndex = cstr.toUpperCase().indexOf(strings[4]);
            if (secureIndex != -1){
                String attr = cstr.substring(secureIndex);

                int c = attr.indexOf("");
                if (c == -1){
                    setSecure(attr);
                }
                else{
                    setSecure(attr.substring(0, c));
                }
            }

        }

    }

    /**
     * parses a name value String for its name and its value
     * @param nvstr --> name value String
     */
    private void parseNameValue(String nvstr){
        String[] sharedArgs = HTTPConnection.getSharedArgs();
     int eq = nvstr.indexOf("");
     if (eq == -1){
        name = nvstr;
     }
     else{
        name = nvstr.substring(0, eq);
        value = nvstr.substring(eq + 1);
     }
  }

    /**
     * check to see if the domain from the url matches the domain in the cookie:
     * the host itself, or a dot-separated suffix of it that is not a bare top-level label
     * @param url of cookie
     * @param cookieDomain from cookie str
     * @exception Exception
     */
    private void checkDomain(URL url, String cookieDomain) throws Exception{
        String[] sharedArgs = HTTPConnection.getSharedArgs();
       String urlDomain = url.getHost();
       if (domainMatches(urlDomain, cookieDomain)){
          domain = cookieDomain;
        }
       else{
          Exception e = new Exception(strings[8] + cookieDomain + strings[0] + urlDomain);
          LoggingConfig.rootLogger.debug(e.getMessage());
          throw e;
       }
    }

    /**
     * the rule of checkDomain, which HTTPConnection also applies before it sends a cookie
     * @return true if the host is the cookie domain (a leading dot aside) or a host below it,
     * where the domain is not a bare top-level label
     */
    static boolean domainMatches(String host, String cookieDomain){
       String suffix = cookieDomain.startsWith(".") ? cookieDomain.substring(1) : cookieDomain;
       return host.equals(suffix)
             || (host.endsWith("." + suffix) && suffix.indexOf('.') > 0);
    }

    /**
     * method to set the path of the cookie
     * @param path from cookie attributes
     */
    private void setPath(String path){
       this.path = path;
    }

    /**
     * method to set the expires time
     * @param expires from cookie attributes
     */
    private void setExpires(String expires){
       this.expires = expires;
       SimpleDateFormat dateFormat = new SimpleDateFormat(strings[9]);
       expiresDate = dateFormat.parse(expires, new ParsePosition(0));
    }

    /**
     * method to set whether or not the cookie should be secure or not
     * @param secure from cookie attributes
     */
    private void setSecure(String secure){
        String[] sharedArgs = HTTPConnection.getSharedArgs();
       if (secure.toUpperCase().equals(strings[6])){
          this.secure = true;
       }
       else{
            this.secure = false;
        }
    }

    /**
     * method to utilize a check on a cookie based on cookie.domain + cookie.path + cookie.name
     * @param obj the Cookie object to check for equality
     * @return true if Objects are the same false otherwise
     */
    public boolean equals(Object obj){
       Cookie cookie = (Cookie)obj;
       if (domain.equals(cookie.domain) && (path == null ? cookie.path == null : path.equals(cookie.path)) && name.equals(cookie.name)){
          return true;
       }
       return false;
    }

    /**
     * method to generate a hashcode for a Cookie based on cookie domain + path + name
     * @return int that represents a hashcode
     * @see Object#hashCode
     */
    public int hashCode(){
       return (domain + path + name).hashCode();
    }

    /**
     * method to return a String representation of a cookie object
     * @return String representation of the Cookie object
     */
    public String toString(){
        return strings[3] + name
           + strings[1] + value
           + strings[10] + domain
           + strings[14] + path + strings[2] + expiresDate
           + strings[11] + expires
           + strings[12] + secure;
    }
}
