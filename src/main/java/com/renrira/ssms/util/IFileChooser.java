package com.renrira.ssms.util;

/**
 * The sources a screen offers when the user adds an attachment.
 */
public interface IFileChooser {

    void takePicture();

    void pickFromGallery();

    void selectDocument();

    void selectYoutubeVideo();
}
