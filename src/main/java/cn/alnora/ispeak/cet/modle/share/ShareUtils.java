/*
 * Opens the Umeng share board for text, image, link, music, video or emoji content through one
 * ShareAction and one ShareBoardConfig that the constructor builds and every share method reuses.
 * Each share method checks its main argument, fills in only the optional fields that were
 * supplied, picks the platforms to show, attaches the stored listener and opens the board with the
 * stored config. The context must be an Activity. Replacing the context through its setter later
 * does not rebuild shareAction, which keeps the Activity it was created with.
 */
package cn.alnora.ispeak.cet.modle.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.alnora.ispeak.cet.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareUtils {


    Context mContext;

    UMShareListener umShareListener;

    ShareAction shareAction;

    ShareBoardConfig config;
    /**
     * Styles the board once here: bottom position, round item backgrounds, no title or indicator,
     * and a background and text colour taken from app resources.
     */
    public ShareUtils(Context context,UMShareListener umShareListener){

        this.mContext = context;

        this.umShareListener = umShareListener;

        // The cast throws ClassCastException when the context is not an Activity, so callers must
        // pass one.
        shareAction = new ShareAction((Activity) mContext) ;

        config = new ShareBoardConfig();

        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setTitleVisibility(false);
        config.setIndicatorVisibility(false);
        config.setShareboardBackgroundColor(mContext.getResources().getColor(R.color.white0_6));
        config.setMenuItemTextColor(mContext.getResources().getColor(R.color.gray));

    }


    /**
     * 分享文本
     * @param text
     */
    public void shareText(String text){

        // A null text is ignored and no board opens; the text board leaves out QQ, which the media
        // boards include.
        if(text!=null){
            shareAction.withText(text).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA).setCallback(umShareListener).open(config);
        }
    }


    /**
     * 分享图片
     * @param imageMedia
     * @param thumbMedia
     * @param compressStyle 0按比例压缩，其他按质量压缩
     * @param compressFormat 1为PNG格式
     */
    public void shareImage(UMImage imageMedia,UMImage thumbMedia,int compressStyle,int compressFormat){

        // Example: shareImage(img, null, 2, 0) selects QUALITY, keeps the image's own format
        // because 0 is not 1, sets no thumbnail and then opens the board.
        if(imageMedia!=null){
            if(compressStyle == 0){ //压缩类型
                imageMedia.compressStyle =  UMImage.CompressStyle.SCALE;
            }else{
                imageMedia.compressStyle =  UMImage.CompressStyle.QUALITY;
            }

            // Only 1 changes the format; any other value leaves whatever format the image already
            // had.
            if(compressFormat == 1){ //压缩格式
                imageMedia.compressFormat = Bitmap.CompressFormat.PNG;
            }

            if(thumbMedia!=null){
                imageMedia.setThumb(thumbMedia);
            }

            shareAction.withMedia(imageMedia).setDisplayList(SHARE_MEDIA.QQ,
                    SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA).
                    setCallback(umShareListener).
                    open(config);
        }

    }


    /**
     * 分享链接
     * @param mTargetUrl
     * @param mTitle
     * @param mDescription
     * @param mRessId
     */
    public void shareUrl(String mTargetUrl,String mTitle,String mDescription,int mRessId){
        // With a null URL nothing happens; the link board offers QQ, WeChat, QZone and WeChat
        // Moments but not Sina.
        if(mTargetUrl!=null){
            UMWeb web = new UMWeb(mTargetUrl);
           // An empty title is skipped, but an empty description is still set, because the check
           // below only tests for null.
           if(mTitle!=null&&mTitle.length()>0){
               web.setTitle(mTitle);
           }
           if(mDescription!=null){
               web.setDescription(mDescription);
           }
           // A resource id of 0 or below means no thumbnail; a positive id is loaded as a UMImage
           // from this context.
           if(mRessId>0){
               UMImage tempThumb = new UMImage(mContext,mRessId);
               web.setThumb(tempThumb);
           }
           shareAction.withMedia(web).setDisplayList(SHARE_MEDIA.QQ,
                   SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,
                   SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open(config);
        }
    }


    /**
     * 分享音乐
     * @param music
     * @param mTargetUrl
     * @param musicTitle
     * @param mThumb
     * @param mDescription
     */
    public void shareMusic(UMusic music,String mTargetUrl,String musicTitle,
                           UMImage mThumb, String mDescription){

        // Blank title, target URL and description strings are skipped, so any values already on
        // the music object stay in place.
        if(music!=null){
            if(musicTitle!=null&&musicTitle.length()>0){
                music.setTitle(musicTitle);
            }

            if(mTargetUrl!=null&&mTargetUrl.length()>0){
                music.setmTargetUrl(mTargetUrl);
            }

            if(mThumb!=null){
                music.setThumb(mThumb);
            }

            if(mDescription!=null&&mDescription.length()>0){
                music.setDescription(mDescription);
            }

            shareAction.withMedia(music)
                    .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.SINA)
                    .setCallback(umShareListener).open(config);
        }
    }


    /**
     * 分享视频
     * @param video
     * @param videoTitle
     * @param videoDes
     * @param mThumb
     */
    public void shareVedio(final UMVideo video, String videoTitle,
                           String videoDes, UMImage mThumb){
        // Works like shareMusic: empty strings and a null thumbnail leave the video's existing
        // fields unchanged.
        if(video!=null){
            if(videoTitle!=null&&videoTitle.length()>0){
                video.setTitle(videoTitle);
            }

            if(videoDes!=null&&videoDes.length()>0){
                video.setDescription(videoDes);
            }

            if(mThumb!=null){
                video.setThumb(mThumb);
            }

            shareAction.withMedia(video)
                    .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.SINA)
                    .setCallback(umShareListener).open(config);

        }
    }


    /**
     * 分享表情
     * @param emoji
     */
    public void shareEmoji(UMEmoji emoji){
        // Unlike the other share methods, this one does not check its argument for null and passes
        // the emoji straight to withMedia.
        shareAction.withMedia(emoji).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA).setCallback(umShareListener).open(config);

    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public UMShareListener getUmShareListener() {
        return umShareListener;
    }

    public void setUmShareListener(UMShareListener umShareListener) {
        this.umShareListener = umShareListener;
    }

    public ShareAction getShareAction() {
        return shareAction;
    }

    /**
     * Replacing the action or the config takes effect on the next share call, since every share
     * method reads these fields each time.
     */
    public void setShareAction(ShareAction shareAction) {
        this.shareAction = shareAction;
    }

    public ShareBoardConfig getConfig() {
        return config;
    }

    public void setConfig(ShareBoardConfig config) {
        this.config = config;
    }

}
