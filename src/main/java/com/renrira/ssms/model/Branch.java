/*
 * Holds a branch record's pk, name, logo, social and web links, board and affiliation, and can be
 * passed between Android components as a Parcelable. The parcel constructor and writeToParcel must
 * keep one shared field order, which differs from the order the fields are declared in.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Branch implements Parcelable {

    /**
     * The only constructor is the protected one that takes a Parcel, so code outside this package
     * and its subclasses cannot build a Branch with new.
     */
    private int pk;
    private String name;
    private String youtube_link;
    private String fb_link;
    private String instagram_link;
    private String twitter_link;
    private String gplus_link;
    private String board;
    private String affiliation;
    private String affiliation_no;
    private String logo;
    private String website;

    /**
     * Reads in exactly the order writeToParcel writes: pk, name, logo, the five social links,
     * affiliation_no, affiliation, board, website. Swapping two string reads would not fail; it
     * would silently put one value into another field, such as a board value into affiliation.
     */
    protected Branch(Parcel in) {
        pk = in.readInt();
        name = in.readString();
        logo = in.readString();
        youtube_link = in.readString();
        fb_link = in.readString();
        instagram_link = in.readString();
        twitter_link = in.readString();
        gplus_link = in.readString();
        affiliation_no = in.readString();
        affiliation = in.readString();
        board = in.readString();
        website = in.readString();
    }

    /**
     * Android calls this to rebuild Branch objects from a Parcel and to create arrays of them.
     */
    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pk);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(youtube_link);
        dest.writeString(fb_link);
        dest.writeString(instagram_link);
        dest.writeString(twitter_link);
        dest.writeString(gplus_link);
        dest.writeString(affiliation_no);
        dest.writeString(affiliation);
        dest.writeString(board);
        dest.writeString(website);
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYoutube_link() {
        return youtube_link;
    }

    public void setYoutube_link(String youtube_link) {
        this.youtube_link = youtube_link;
    }

    public String getFb_link() {
        return fb_link;
    }

    public void setFb_link(String fb_link) {
        this.fb_link = fb_link;
    }

    public String getInstagram_link() {
        return instagram_link;
    }

    public void setInstagram_link(String instagram_link) {
        this.instagram_link = instagram_link;
    }

    public String getTwitter_link() {
        return twitter_link;
    }

    public void setTwitter_link(String twitter_link) {
        this.twitter_link = twitter_link;
    }

    public String getGplus_link() {
        return gplus_link;
    }

    public void setGplus_link(String gplus_link) {
        this.gplus_link = gplus_link;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getBoard() {
        return board;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public void setAffiliation_no(String affiliation_no) {
        this.affiliation_no = affiliation_no;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public String getAffiliation_no() {
        return affiliation_no;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
