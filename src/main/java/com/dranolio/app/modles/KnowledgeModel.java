/*
 * Serializable model of one knowledge item. Most fields are strings, counts and flags included, so
 * readers must parse them. Several fields track list-row state rather than item data: whether the
 * item came from the collected list, whether it is selected, the ad object, an int row type, and
 * whether an ad was received. A new instance starts with all three booleans false, TypeView 0 and
 * every object field null.
 */
package com.dranolio.app.modles;

import java.io.Serializable;

/**
 * 知识联系model
 */
public class KnowledgeModel implements Serializable {
    /**
     * Fixed at 1L, so serialized copies stay readable while compatible field changes keep the same
     * value.
     */
    private static final long serialVersionUID = 1L;
    private String ID;
    private String CategoryID;
    private String Title;
    private String Content;
    private String ContentPic;
    private String ContentLink;
    /**
     * ReadNum and PicNum are strings, so "12" must be parsed before any arithmetic.
     */
    private String ReadNum;
    private String PicNum;
    private String Intime;
    private String IsMy;
    private String IsCollect;
    private String Icon;
    /**
     * A string field separate from the int TypeView; setting one does not change the other.
     */
    private String ViewType;
    private String SmallPic;
    private boolean fromCollected; //判断该item是否是来自收藏列表
    private boolean selected; //判断是否该条目被选中
    /**
     * Declared as Object, so serializing this model throws NotSerializableException if the value
     * is not Serializable.
     */
    private Object mNativeExpressAdView; //广告对象
    private int TypeView; //条目类型
    /**
     * Kept apart from the ad object, so a non-null mNativeExpressAdView does not by itself set
     * this flag.
     */
    private boolean advSuccess; //判断广告是否请求到

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getContentPic() {
        return ContentPic;
    }

    public void setContentPic(String contentPic) {
        ContentPic = contentPic;
    }

    public String getContentLink() {
        return ContentLink;
    }

    public void setContentLink(String contentLink) {
        ContentLink = contentLink;
    }

    public String getIntime() {
        return Intime;
    }

    public void setIntime(String intime) {
        Intime = intime;
    }

    public String getReadNum() {
        return ReadNum;
    }

    public void setReadNum(String readNum) {
        ReadNum = readNum;
    }

    public String getPicNum() {
        return PicNum;
    }

    public void setPicNum(String picNum) {
        PicNum = picNum;
    }

    public boolean getFromCollected() {
        return fromCollected;
    }

    public void setFromCollected(boolean fromCollected) {
        this.fromCollected = fromCollected;
    }

    public String getIsMy() {
        return IsMy;
    }

    public void setIsMy(String isMy) {
        IsMy = isMy;
    }

    public String getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(String isCollect) {
        IsCollect = isCollect;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getViewType() {
        return ViewType;
    }

    public void setViewType(String viewType) {
        ViewType = viewType;
    }

    @Override
    public String toString() {
        // Lists only the string fields from ID to Icon; SmallPic, ViewType, the three booleans,
        // TypeView and the ad object are left out.
        return "KnowledgeModel" +
                " [ID=" + ID +
                ", CategoryID=" + CategoryID +
                ", Title=" + Title +
                ", Content=" + Content +
                ", ContentPic=" + ContentPic +
                ", ContentLink=" + ContentLink +
                ", ReadNum=" + ReadNum +
                ", PicNum=" + PicNum +
                ", Intime=" + Intime +
                ", IsMy=" + IsMy +
                ", IsCollect=" + IsCollect +
                ", Icon=" + Icon + "]";
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTypeView() {
        return TypeView;
    }

    public void setTypeView(int typeView) {
        TypeView = typeView;
    }

    public boolean getAdvSuccess() {
        return advSuccess;
    }

    public void setAdvSuccess(boolean advSuccess) {
        this.advSuccess = advSuccess;
    }

    public Object getmNativeExpressAdView() {
        return mNativeExpressAdView;
    }

    public void setmNativeExpressAdView(Object mNativeExpressAdView) {
        this.mNativeExpressAdView = mNativeExpressAdView;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String smallPic) {
        SmallPic = smallPic;
    }
}
