/*
 * There are only getters, so Gson fills the fields by reflection. A field stays null or false when
 * a JSON entry lacks its key.
 */
package model;

/** A status as stored in the viewer's JSON lists (read with Gson): path, type and selection. */
public class StatusFile {

    private String path;
    private String type;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }
}
