/*
 * Contract for reporting a success or an error message, each with optional extra tip strings.
 */
package cn.alnora.ispeak.cet.ui.inner;

public interface ShowMessage {
    void successMsg(String message, String... tips);
    void errorMsg(String message, String... tips);
}
