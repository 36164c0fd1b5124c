/*
 * Serializable record that pairs an app package name with an integer class value and a row id. It
 * sorts by package name, so a collection of these can be ordered alphabetically by package.
 */
package com.nq.mdm.model;

import java.io.Serializable;

public final class AppClassModel
implements Serializable,
Comparable {
    private int id;
    private String pakName;
    private int sClass;

    public final int getId() {
        return this.id;
    }

    public final String getPakName() {
        return this.pakName;
    }

    public final int getSClass() {
        return this.sClass;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setPakName(String string) {
        this.pakName = string;
    }

    public final void setSClass(int n) {
        this.sClass = n;
    }

    @Override
    public final int compareTo(Object object) {
        // Uses String compareTo on pakName. A null package name on either model throws
        // NullPointerException, and a non-AppClassModel argument throws ClassCastException at the
        // cast.
        AppClassModel model = (AppClassModel)object;
        return this.pakName.compareTo(model.pakName);
    }

    public final String toString() {
        return new StringBuilder("AppInfoModel [id=").append(this.id).append(", pakname=").append(this.pakName).append(", s_class=").append(this.sClass).append("]").toString();
    }
}
