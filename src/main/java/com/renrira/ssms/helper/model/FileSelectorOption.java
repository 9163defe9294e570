/*
 * Describes the entries a file selector can offer: a title, a drawable resource, a picker type and
 * two optional color values. Four predefined entries are registered in a static map under short
 * keys. getSelectorOptionFor looks up one key. getAllMatching turns a collection of keys into
 * entries and skips keys it does not know. getAll returns a fresh list of every registered entry.
 */
package com.renrira.ssms.helper.model;

import com.renrira.ssms.R;

import java.util.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FileSelectorOption {

    public static final FileSelectorOption CAMERA =
        new FileSelectorOption("Capture using camera", R.drawable.ic_photo_camera, FilePickerType.CAPTURE_USING_CAMERA,
                               R.color.material_on_surface_disabled, -1);
    public static final FileSelectorOption DOCUMENT =
        new FileSelectorOption("Document", R.drawable.ic_file, FilePickerType.DOCUMENT,
                               R.color.material_on_surface_disabled, -1);
    /**
     * Built with the three-argument constructor, so both color values stay -1, while the other
     * three predefined entries pass a tint color resource.
     */
    public static final FileSelectorOption YOUTUBE = new FileSelectorOption("Youtube", R.drawable.youtube
                                                                            ,
            FilePickerType.YOUTUBE);
    public static final FileSelectorOption GALLERY = new FileSelectorOption("Choose from gallery",
                                                                            R.drawable.ic_video_gallery,
            FilePickerType.CHOOSE_FROM_GALLERY, R.color.material_on_surface_disabled, -1);

    /**
     * Map keys are not the FilePickerType strings: "image" maps to GALLERY, whose type key is
     * "image_gallery", and "file" maps to DOCUMENT. PDF and AUDIO have no entry here.
     */
    private static HashMap<String, FileSelectorOption> selectorOptionHashMap = new HashMap<>();

    static {
        selectorOptionHashMap.put("camera", CAMERA);
        selectorOptionHashMap.put("image", GALLERY);
        selectorOptionHashMap.put("youtube", YOUTUBE);
        selectorOptionHashMap.put("file", DOCUMENT);
    }

    private int drawable;
    private String title;
    private FilePickerType type;
    /**
     * -1 is the default for both colors and is what the short constructor passes when no color is
     * given.
     */
    private int tintColor = -1;
    private int attrColor = -1;

    public static Optional getSelectorOptionFor(String type) {
        // An unknown key gives an empty Optional. A null key does too, since nothing is stored
        // under null.
        return Optional.ofNullable(selectorOptionHashMap.get(type));
    }

    public static List<FileSelectorOption> getAllMatching(Collection<String> types) {
        List<FileSelectorOption> fileSelectorOptions = new ArrayList<>();
        // Keys are looked up in the collection's iteration order, and each found option is cast
        // back from the raw Optional. For example, ["camera", "pdf", "file"] yields [CAMERA,
        // DOCUMENT]. A repeated key adds its option again.
        types.iterator().forEachRemaining(t -> getSelectorOptionFor(t).ifPresent(option -> fileSelectorOptions.add(
                (FileSelectorOption) option)));
        return fileSelectorOptions;
    }

    public static ArrayList<FileSelectorOption> getAll() {
        // A new list on each call, so callers may change it freely. Its order follows HashMap
        // iteration, not the order in which the options were registered.
        return new ArrayList<>(selectorOptionHashMap.values());
    }

    public FileSelectorOption(String title, int drawable, FilePickerType type) {
        this(title, drawable, type, -1, -1);
    }

    public FileSelectorOption(String title, int drawable, FilePickerType type, int tintColor, int attrColor) {
        this.title = title;
        this.drawable = drawable;
        this.type = type;
        this.tintColor = tintColor;
        this.attrColor = attrColor;
    }

    public int getTintColor() {
        return tintColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public FilePickerType getType() {
        return type;
    }

    public void setType(FilePickerType type) {
        this.type = type;
    }

    public int getAttrColor() {
        return attrColor;
    }

    public void setAttrColor(int attrColor) {
        this.attrColor = attrColor;
    }
}
