/*
 * Serializable model of one category: an ID, a name and a list of KnowledgeModel children. It also
 * carries an untyped ad object and an int row type for list display.
 */
package com.dranolio.app.modles;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryKnowledgeModel implements Serializable {
    private String ID;
    private String Name;
    private ArrayList<KnowledgeModel> ChildDatas;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }


    public ArrayList<KnowledgeModel> getChildDatas() {
        return ChildDatas;
    }

    public void setChildDatas(ArrayList<KnowledgeModel> childDatas) {
        ChildDatas = childDatas;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public String toString() {
        // ChildDatas prints through ArrayList.toString, which calls each KnowledgeModel's own
        // toString; the ad object and row type are left out.
        return "CategoryKnowledgeModel{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", ChildDatas=" + ChildDatas +
                '}';
    }

    /**
     * Declared as Object, so serializing this model throws NotSerializableException if the field
     * holds an object that is not Serializable.
     */
    public Object mNativeExpressAdView; //广告对象
    public int TypeView; //条目类型

    public Object getmNativeExpressAdView() {
        return mNativeExpressAdView;
    }

    public void setmNativeExpressAdView(Object mNativeExpressAdView) {
        this.mNativeExpressAdView = mNativeExpressAdView;
    }

    public int getTypeView() {
        return TypeView;
    }

    public void setTypeView(int typeView) {
        TypeView = typeView;
    }
}
