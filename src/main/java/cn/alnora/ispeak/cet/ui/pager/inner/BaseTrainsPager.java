/*
 * Abstract base for training pages that implements the page, click and video/recording interfaces
 * with no-op bodies, so a subclass overrides only the callbacks it uses.
 */
package cn.alnora.ispeak.cet.ui.pager.inner;

import android.view.View;

import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;

public abstract class BaseTrainsPager implements PageInterface, View.OnClickListener,
        PagerVedioInterface {

    /**
     * Set through setUserId and read by getUserId; the setTrainsEntity overload taking a user id
     * does not store it here.
     */
    public String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTrainsEntity(TrainsEntity trainsEntity) {

    }

    public void setTrainsEntity(TrainsEntity trainsEntity, String userId) {

    }


    public void exist() {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initState() {
        return;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void pauseVedio() {
    }

    @Override
    public void pauseLuyin() {

    }

    @Override
    public void stopPlayVedio() {

    }

    @Override
    public void stopLuYin() {

    }

    @Override
    public void stopLuYin(boolean needToResultFlag) {

    }

    @Override
    public void startVedioPlay() {

    }

    @Override
    public boolean hasPlayComplete() {
        // All three default status queries return false, so callers see no completed playback and
        // no started or stopped recording unless a subclass overrides them.
        return false;
    }

    @Override
    public void resumePlay() {

    }

    @Override
    public boolean hasStopLuyin() {
        return false;
    }

    @Override
    public boolean hasStartLuyin() {
        return false;
    }
}
