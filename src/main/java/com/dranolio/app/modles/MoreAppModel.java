/*
 * A read-only Serializable holder for an app name, an icon URL and a link URL; this class gives
 * the fields getters only.
 */
package com.dranolio.app.modles;

import java.io.Serializable;

/**
 * 更多应用
 */
public class MoreAppModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String AppName;
    private String IconUrl;
    private String Url;

    public String getAppName() {
        return AppName;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public String getUrl() {
        return Url;
    }
}
