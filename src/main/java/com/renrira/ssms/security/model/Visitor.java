/*
 * A plain visitor record holding a name, phone, email, address, purpose and image, each a String
 * that stays null until set. Its getters and setters only read and write the fields, with no
 * checks.
 */
package com.renrira.ssms.security.model;

public class Visitor {
    private String name;
    private String phone;
    private String email;
    private String address;
    private String purpose;
    /**
     * Kept as given; no format is checked or converted here.
     */
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
