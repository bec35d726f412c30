/*
 * A Serializable bean of user profile strings (Name, ID, Acount, Photo, Sex, FromType), each with
 * a plain getter and setter and no checks. Every value is a String, so numeric or coded data is
 * stored as text. Fixing serialVersionUID at 1 keeps older serialized instances readable as long
 * as field changes stay compatible.
 */
package com.dranolio.app.modles;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Name;
    private String ID;
    private String Acount;
    private String Photo;
    private String Sex;
    private String FromType;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getAcount() {
        return Acount;
    }

    public void setAcount(String acount) {
        Acount = acount;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getFromType() {
        return FromType;
    }

    public void setFromType(String fromType) {
        FromType = fromType;
    }
}
