package com.cc.rangerapp.model;

import io.realm.RealmObject;

import java.io.File;

import org.doubango.ngn.NgnApplication;

public class Image extends RealmObject {

    private String imageName;
    private String url;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Where the image file lives in the app's files, once the trip download has fetched it.
     */
    public String getInternalPath() {
        return new File(NgnApplication.getContext().getFilesDir(), "images/" + imageName).getAbsolutePath();
    }
}
