/*
 * Plain holder for one map search result: title, snippet, distance text, type description, an AMap
 * LatLng position and two int image ids.
 */
package brireNor.bean;

import com.amap.api.maps.model.LatLng;

public class MapSearchBean {
    private String distance;
    private LatLng latLng;
    private int image1Id;
    private int image2Id;
    private String snippet;
    private String title;
    private String typeDes;

    /**
     * The argument order differs from the field order. The first four arguments are all strings,
     * so swapping snippet, title, distance or typeDes at a call site compiles but mislabels the
     * result.
     */
    public MapSearchBean(String snippet, String title, String distance, String typeDes, LatLng latLng, int image1Id, int image2Id) {
        this.snippet = snippet;
        this.title = title;
        this.distance = distance;
        this.typeDes = typeDes;
        this.image1Id = image1Id;
        this.image2Id = image2Id;
        this.latLng = latLng;
    }

    /**
     * latLng has no setter, so the position is fixed at construction.
     */
    public LatLng getLatLng() {
        return this.latLng;
    }

    public String getSnippet() {
        return this.snippet;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getTypeDes() {
        return this.typeDes;
    }

    public int getImage1Id() {
        return this.image1Id;
    }

    public int getImage2Id() {
        return this.image2Id;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    public void setImage1Id(int image1Id) {
        this.image1Id = image1Id;
    }

    public void setImage2Id(int image2Id) {
        this.image2Id = image2Id;
    }
}
