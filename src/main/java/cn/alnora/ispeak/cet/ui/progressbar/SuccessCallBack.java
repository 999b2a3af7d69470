/*
 * A single callback method with no arguments and no result, usable as a lambda target.
 */
package cn.alnora.ispeak.cet.ui.progressbar;

public interface SuccessCallBack {
    void call();
}
