package com.dranolio.app.modles;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "sp_channelItem")
public class ChannelItem implements Serializable {
    /**
     * A fixed value keeps earlier serialized forms readable after compatible field changes.
     */
    private static final long serialVersionUID = -6465237897027410019L;
    @Column(name = "keyID", isId = true)
    private long keyID;

    @Column(name = "ID")
    private String ID;

    @Column(name = "Name")
    private String Name;

    @Column(name = "ParentID")
    private String ParentID;

    @Column(name = "Intime")
    private String Intime;

    @Column(name = "HaveChild")
    private String HaveChild;

    @Column(name = "Icon")
    private String Icon;

    @Column(name = "Count")
    private String Count;

    /**
     * OrderID and Selected are public and also have getters and setters, so both paths read and
     * write the same field.
     */
    @Column(name = "OrderID")
    public String OrderID;

    @Column(name = "Selected")
    public String Selected;
    public ArrayList<ChannelItem> Datas;

    public int TypeView; //条目类型

    /**
     * Declared as Object, so Java serialization fails if it holds an object that is not
     * Serializable.
     */
    public Object mNativeExpressAdView; //广告对象

    public long getKeyID() {
        return keyID;
    }

    public void setKeyID(long keyID) {
        this.keyID = keyID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public String getIntime() {
        return Intime;
    }

    public void setIntime(String intime) {
        this.Intime = intime;
    }

    public String getHaveChild() {
        return HaveChild;
    }

    public void setHaveChild(String haveChild) {
        this.HaveChild = haveChild;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        this.Count = count;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        this.Selected = selected;
    }

    public ArrayList<ChannelItem> getDatas() {
        return Datas;
    }

    public void setDatas(ArrayList<ChannelItem> datas) {
        Datas = datas;
    }

    public int getTypeView() {
        return TypeView;
    }

    public void setTypeView(int typeView) {
        TypeView = typeView;
    }

    public Object getmNativeExpressAdView() {
        return mNativeExpressAdView;
    }

    public void setmNativeExpressAdView(Object mNativeExpressAdView) {
        this.mNativeExpressAdView = mNativeExpressAdView;
    }

    @Override
    public String toString() {
        // Datas is printed recursively through each child's toString; TypeView and the ad object
        // are not included.
        return "ChannelItem{" +
                "keyID=" + keyID +
                ", ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", ParentID='" + ParentID + '\'' +
                ", Intime='" + Intime + '\'' +
                ", HaveChild='" + HaveChild + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Count='" + Count + '\'' +
                ", OrderID='" + OrderID + '\'' +
                ", Selected='" + Selected + '\'' +
                ", Datas=" + Datas +
                '}';
    }
}
