/*
 * Value object for one conciergerie; SiteRegisterActivity reads each child into it and uses only
 * getName, which is also the value stored on a site to link it.
 */
package com.prinenix;

/** A conciergerie, as stored under conciergeries/&lt;key&gt;. */
public class Conciergerie {
    private String id;
    private String name;
    private String address;
    private String phone;

    public Conciergerie() {
        // Requis pour DataSnapshot.getValue(Conciergerie.class)
    }

    public Conciergerie(String id, String name, String address, String phone) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getPhone() { return phone; }
}
