package cn.alnora.ispeak.cet.ui.progressbar;

/**
 * Progress indicator with no known end, only an animation speed.
 */
public interface Indeterminate {
    /**
     * Animation speed.
     * @param speed float
     */
    void setAnimationSpeed(float speed);
}
