// Stand-in for the picture picker library's options the app names
// (com.luck.picture.lib.model.FunctionConfig): keeps every value the app sets. The stand-in
// picker (PictureConfig.openPhoto) reads the select mode, the maximum and the pre-chosen media;
// the rest (camera, crop, compression, video) has no part in it and is only kept.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {

    /** setSelectMode: several pictures. */
    public static final int MODE_MULTIPLE = 1;
    /** setSelectMode: one picture, a new tick replaces the old one. */
    public static final int MODE_SINGLE = 2;

    private int type = 1;
    private int copyMode;
    private boolean compress;
    private boolean enablePixelCompress;
    private boolean enableQualityCompress;
    private int maxSelectNum = 9;
    private int selectMode = MODE_MULTIPLE;
    private boolean showCamera;
    private boolean enablePreview;
    private boolean enableCrop;
    private boolean previewVideo;
    private int recordVideoDefinition;
    private int recordVideoSecond;
    private int cropW;
    private int cropH;
    private boolean checkNumMode;
    private int compressQuality = 100;
    private int imageSpanCount = 4;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private int compressFlag = 1;
    private int compressW;
    private int compressH;

    public void setType(int type) {
        this.type = type;
    }

    public void setCopyMode(int copyMode) {
        this.copyMode = copyMode;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setEnablePixelCompress(boolean enablePixelCompress) {
        this.enablePixelCompress = enablePixelCompress;
    }

    public void setEnableQualityCompress(boolean enableQualityCompress) {
        this.enableQualityCompress = enableQualityCompress;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public void setPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
    }

    public void setRecordVideoDefinition(int recordVideoDefinition) {
        this.recordVideoDefinition = recordVideoDefinition;
    }

    public void setRecordVideoSecond(int recordVideoSecond) {
        this.recordVideoSecond = recordVideoSecond;
    }

    public void setCropW(int cropW) {
        this.cropW = cropW;
    }

    public void setCropH(int cropH) {
        this.cropH = cropH;
    }

    public void setCheckNumMode(boolean checkNumMode) {
        this.checkNumMode = checkNumMode;
    }

    public void setCompressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
    }

    public void setImageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
    }

    public List<LocalMedia> getSelectMedia() {
        return selectMedia;
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
        this.selectMedia = selectMedia == null ? new ArrayList<LocalMedia>() : selectMedia;
    }

    public void setCompressFlag(int compressFlag) {
        this.compressFlag = compressFlag;
    }

    public void setCompressW(int compressW) {
        this.compressW = compressW;
    }

    public void setCompressH(int compressH) {
        this.compressH = compressH;
    }
}
