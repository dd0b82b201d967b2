/*
 * Holds one code record as a serializable bean with plain get/set pairs and no logic. Times appear
 * twice: as long fields (genDate, validaty, goneDate) and as separate display strings
 * (genDateString, goneDateString, useTimeString, validatyDisplay). Nothing here derives one form
 * from the other, so whoever fills the object must keep them consistent.
 */
package fimi.yodo.feimi.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java object serialization;
 * ExtraModel-style nested types are absent here, and every field is a primitive or String.
 */
public class CodeModel implements Serializable {

    private int boonId;
    private String code;
    /**
     * The unit of the long time fields is not fixed by this class; it just stores what the setter
     * receives.
     */
    private long genDate;
    /**
     * Stored as a raw long, alongside the separate text in validatyDisplay.
     */
    private long validaty;
    private long goneDate;
    private String validatyDisplay;
    private String genType;
    /**
     * An int that defaults to 0 when never set, so an unset value and a real 0 look the same.
     */
    private int useUserId;
    /**
     * Unlike genDate and goneDate, the use time is kept as a String.
     */
    private String useTime;
    /**
     * Defaults to false until setOrdered is called.
     */
    private boolean ordered;
    /**
     * These formatted strings are filled in from outside; the setters for the long fields never
     * refresh them.
     */
    private String genDateString;

    private String goneDateString;
    private String useTimeString;

    /**
     * The status label is free text supplied by the caller; no status is computed from the dates.
     */
    private String statusLabelString;

    public String getGenDateString() {
        return genDateString;
    }

    public void setGenDateString(String genDateString) {
        this.genDateString = genDateString;
    }

    public String getGoneDateString() {
        return goneDateString;
    }

    public void setGoneDateString(String goneDateString) {
        this.goneDateString = goneDateString;
    }

    public String getUseTimeString() {
        return useTimeString;
    }

    public void setUseTimeString(String useTimeString) {
        this.useTimeString = useTimeString;
    }

    public String getStatusLabelString() {
        return statusLabelString;
    }

    public void setStatusLabelString(String statusLabelString) {
        this.statusLabelString = statusLabelString;
    }

    /**
     * These two timestamps are Strings and are declared after the first accessors, but they behave
     * like the other fields.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * Defaults to 0 like the other int ids.
     */
    private int belongsToUserId;

    public int getBoonId() {
        return boonId;
    }

    public void setBoonId(int boonId) {
        this.boonId = boonId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getGenDate() {
        return genDate;
    }

    public void setGenDate(long genDate) {
        this.genDate = genDate;
    }

    public long getValidaty() {
        return validaty;
    }

    public void setValidaty(long validaty) {
        this.validaty = validaty;
    }

    public long getGoneDate() {
        return goneDate;
    }

    public void setGoneDate(long goneDate) {
        this.goneDate = goneDate;
    }

    public String getValidatyDisplay() {
        return validatyDisplay;
    }

    public void setValidatyDisplay(String validatyDisplay) {
        this.validatyDisplay = validatyDisplay;
    }

    public String getGenType() {
        return genType;
    }

    public void setGenType(String genType) {
        this.genType = genType;
    }

    public int getUseUserId() {
        return useUserId;
    }

    public void setUseUserId(int useUserId) {
        this.useUserId = useUserId;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getBelongsToUserId() {
        return belongsToUserId;
    }

    public void setBelongsToUserId(int belongsToUserId) {
        this.belongsToUserId = belongsToUserId;
    }
}
