/*
 * An immutable pair set once in the constructor. Either value may be null, since nothing here
 * checks them.
 */
package model;

/**
 * Where the editor saved an image: the file path and its URI string.
 */
public class SavedImageResult {

    private final String path;
    private final String uri;

    public SavedImageResult(String path, String uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }
}
