/*
 * Serializable record of one installed app, holding a row id and its package name.
 */
package com.nq.mdm.model;

import java.io.Serializable;

public final class LocalAppInstalledModel
implements Serializable {
    private int id;
    private String pkgName;

    public final int getId() {
        return this.id;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setPkgName(String string) {
        this.pkgName = string;
    }

    public final String toString() {
        return new StringBuilder("LocalAppInstalledModel [id=").append(this.id).append(", pkg_name=").append(this.pkgName).append("]").toString();
    }

    /**
     * getPackageName and setPackageName read and write the same pkgName field as getPkgName and
     * setPkgName, so either pair can be used.
     */
    public final String getPackageName() {
        return getPkgName();
    }

    public final void setPackageName(String string) {
        setPkgName(string);
    }
}
