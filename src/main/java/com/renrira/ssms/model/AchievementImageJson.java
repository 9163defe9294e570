/*
 * Wraps a single FileResource image, which stays null until set.
 */
package com.renrira.ssms.model;

public class AchievementImageJson {
    private FileResource image;

    public FileResource getImage() {
        return image;
    }

    public void setImage(FileResource image) {
        this.image = image;
    }
}
