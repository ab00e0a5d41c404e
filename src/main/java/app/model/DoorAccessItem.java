/*
 * Plain holder that pairs a door's id with the title shown for it. It has no logic.
 */
package app.model;

/**
 * One door the member can open.
 */
public class DoorAccessItem {
    public String doorAccessId;
    public String title;
}
