/*
 * Mutable holder for a short app record: package name, version string and integer status, plus an
 * int id that can only be set. Callers fill it through the setters and read package, version and
 * status back.
 */
package com.nq.mdm.model;

public final class AppBriefModel {
    private int id;
    private String pkgName;
    private String version;
    private int status;

    public final String getPkgName() {
        return this.pkgName;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setPkgName(String string) {
        this.pkgName = string;
    }

    public final void setStatus(int n) {
        this.status = n;
    }

    public final void setVersion(String string) {
        this.version = string;
    }
}
