package com.prinenix;

/** A site, as stored under sites/&lt;key&gt;. */
public class Site {
    private String name;
    private String address;
    private String conciergerie;
    private String latitude;
    private String longitude;

    public Site() {
        // Requis pour DataSnapshot.getValue(Site.class)
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getConciergerie() { return conciergerie; }

    // Les spinners affichent le nom
    @Override
    public String toString() { return name; }
}
