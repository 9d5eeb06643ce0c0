/*
 * Holds the fields of one saved treatment session and exposes each through a getter and setter.
 * The seven-argument constructor fills every field in declaration order. The no-argument
 * constructor leaves createdTime and date null and the int fields 0.
 */
package com.gartera.massagerCN.bean;

/**
 * Plain record of one treatment session, stored through HistoryBeanDao. As StartFragment writes
 * it, durationTime is whole minutes, pain is always 0, and date uses the "yyyy-M-d" pattern.
 */
public class HistoryBean{
    /**
     * Epoch milliseconds of the session start. HomeFragment sorts on this column, newest first, to
     * find the latest session, and the boxed Long lets it be null.
     */
    Long createdTime;
    int durationTime;
    int pain;
    /**
     * massageFamily and massageType are copied from MassagerApp.getMassageParam entries 0 and 1.
     * StartFragment.setData treats massageType as a mode index only when massageFamily is 2.
     */
    int massageFamily;
    int massageType;
    /**
     * Holds StartFragment's power value at the moment the session started.
     */
    int level;
    String date;

    public HistoryBean(Long createdTime, int durationTime, int pain, int massageFamily, int massageType, int level, String date) {
        this.createdTime = createdTime;
        this.durationTime = durationTime;
        this.pain = pain;
        this.massageFamily = massageFamily;
        this.massageType = massageType;
        this.level = level;
        this.date = date;
    }

    public HistoryBean() {
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getPain() {
        return pain;
    }

    public void setPain(int pain) {
        this.pain = pain;
    }

    public int getMassageFamily() {
        return massageFamily;
    }

    public void setMassageFamily(int massageFamily) {
        this.massageFamily = massageFamily;
    }

    public int getMassageType() {
        return massageType;
    }

    public void setMassageType(int massageType) {
        this.massageType = massageType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "HistoryBean{" +
                "createdTime=" + createdTime +
                ", durationTime=" + durationTime +
                ", pain=" + pain +
                ", massageFamily=" + massageFamily +
                ", massageType=" + massageType +
                ", level=" + level +
                ", date='" + date + '\'' +
                '}';
    }
}
