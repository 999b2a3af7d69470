/*
 * Progress contract whose implementations receive a current progress value and a maximum.
 */
package cn.alnora.ispeak.cet.ui.progressbar;

public interface Determinate {
    void setProgress(int progress);
    void setMax(int maxProgress);
}
