package com.gartera.massagerCN.utils;

/**
 * EventBus message. The id is one of Constants.EVENT_*; createdTime names a history row.
 */
public class MyEvent {

    private int eventId;
    private long createdTime;

    public MyEvent(int eventId) {
        this.eventId = eventId;
    }

    public MyEvent(int eventId, long createdTime) {
        this.eventId = eventId;
        this.createdTime = createdTime;
    }

    public int getEventId() {
        return eventId;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
