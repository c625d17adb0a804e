/*
 * Stand-in for Play services' wrapped object handle (a shrunk name, served by no registry): the
 * type that ads interfaces pass objects across a binder as.
 */
package v9;

public interface ObjectHandle {
}
