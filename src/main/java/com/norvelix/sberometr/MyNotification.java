/*
 * Notification record holding text, an icon id and a receive time; its only changeable state is
 * the read flag, which setRead can only move from false to true.
 */
package com.norvelix.sberometr;

public class MyNotification {

    private int iconId;
    private String text;
    private boolean isRead;
    private long timeReceived;

    /**
     * A notification made with this constructor starts unread, while the second constructor takes
     * the read state as given.
     */
    public MyNotification(String text, int iconId, long timeReceived) {
        this.text = text;
        this.iconId = iconId;
        this.isRead = false;
        this.timeReceived = timeReceived;
    }

    public MyNotification(String text, int iconId, long timeReceived, boolean isRead) {
        this.text = text;
        this.iconId = iconId;
        this.timeReceived = timeReceived;
        this.isRead = isRead;
    }

    public int getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead() {
        isRead = true;
    }

    public long getTimeReceived() {
        return timeReceived;
    }
}
