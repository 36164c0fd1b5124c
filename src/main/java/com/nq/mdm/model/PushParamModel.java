/*
 * Plain mutable bag of string parameters plus an int array of ids. Each field has a setter that
 * stores the value and a getter that returns it as stored. No member validates, copies or combines
 * fields and nothing is derived, so the object carries exactly what callers set until other
 * callers read it.
 */
package com.nq.mdm.model;

public final class PushParamModel {
    /**
     * Every String field starts null and stays null until its setter runs. No getter substitutes a
     * default, so readers must expect null for any value that was never set.
     */
    private String category;
    private String channel;
    private String code;
    private String detail;
    private String extra;
    private String format;
    private String group;
    private String hint;
    /**
     * The only non-String field; it is null until setIds is called.
     */
    private int[] ids;
    private String key;
    private String label;
    private String locale;
    private String note;
    private String prefix;
    private String region;
    private String remark;
    private String source;
    private String suffix;
    private String summary;
    private String tag;
    private String target;
    private String unit;

    /**
     * setKey, setLabel and the other setters accept null and empty strings without checks, and
     * each call simply replaces the previous value.
     */
    public final void setKey(String string) {
        this.key = string;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array by the caller also show
     * through getIds.
     */
    public final void setIds(int[] arrn) {
        this.ids = arrn;
    }

    /**
     * Returns the stored array reference, or null when setIds was never called. Writing into the
     * returned array changes this model's ids.
     */
    public final int[] getIds() {
        return this.ids;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setLabel(String string) {
        this.label = string;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setHint(String string) {
        this.hint = string;
    }

    public final String getHint() {
        return this.hint;
    }

    public final void setUnit(String string) {
        this.unit = string;
    }

    public final String getUnit() {
        return this.unit;
    }

    /**
     * format is kept as an opaque string; nothing here applies it to the other fields.
     */
    public final void setFormat(String string) {
        this.format = string;
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setSource(String string) {
        this.source = string;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setTarget(String string) {
        this.target = string;
    }

    public final String getTarget() {
        return this.target;
    }

    public final void setPrefix(String string) {
        this.prefix = string;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final void setRegion(String string) {
        this.region = string;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setLocale(String string) {
        this.locale = string;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final void setChannel(String string) {
        this.channel = string;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final void setTag(String string) {
        this.tag = string;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setGroup(String string) {
        this.group = string;
    }

    public final String getGroup() {
        return this.group;
    }

    public final void setCategory(String string) {
        this.category = string;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setExtra(String string) {
        this.extra = string;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setDetail(String string) {
        this.detail = string;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final void setSuffix(String string) {
        this.suffix = string;
    }

    public final String getSuffix() {
        return this.suffix;
    }

    public final void setCode(String string) {
        this.code = string;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setSummary(String string) {
        this.summary = string;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final void setNote(String string) {
        this.note = string;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setRemark(String string) {
        this.remark = string;
    }

    public final String getRemark() {
        return this.remark;
    }
}
