/*
 * Pairs a trackHeader, typed as SearchError, with a MediaHeader for one track.
 */
package unnamed;

public class TrackEntry {
    public SearchError trackHeader;
    public MediaHeader mediaHeader;
}
