/*
 * USER_LOGIN joins SERVER with "login.do" as a compile-time constant string.
 */
package cn.alnora.ispeak.cet.constant;

public class URLUtil {
    public static final String SERVER = "http://test.example/";
    public final static String USER_LOGIN = SERVER + "login.do";
}
