// Stand-in for the picture picker library's media entry the app names
// (com.yalantis.ucrop.entity.LocalMedia): one chosen file, with its path and the path of its
// compressed copy (the stand-in picker does not compress: both are the file's path).
package com.yalantis.ucrop.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
        this.compressPath = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
