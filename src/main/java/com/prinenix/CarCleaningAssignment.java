/*
 * Plain record for one task that the database client fills through the no-argument constructor and
 * the getters' property names. Only id, state and comment have setters, so those are the only
 * fields code can change after loading; TaskByCleanerActivity loads lists of these filtered on
 * agentEmail and passes them to CarCleaningAdapter.
 */
package com.prinenix;

/**
 * A cleaning task ("prestation"), as stored under tasks/&lt;key&gt;. Dates are d-M-yyyy; createdAt
 * is epoch milliseconds.
 */
public class CarCleaningAssignment {
    private String id;
    private String site;
    private String address;
    private String carName;
    private String carImmatriculation;
    private String agentName;
    private String agentEmail;
    /**
     * Text in d-M-yyyy form; DateFormatter converts it to dd/MM/yyyy for display.
     */
    private String date;
    private String state;
    private String comment;
    private String nameClient;
    private String numberClient;
    private String prestationType;
    private String note;
    /**
     * Coordinates are kept as strings, like the ones SiteRegisterActivity writes for sites.
     */
    private String latitude;
    private String longitude;
    /**
     * Primitive, so it stays 0 when the stored record has no value for it.
     */
    private long createdAt;

    public CarCleaningAssignment() {
        // Requis pour DataSnapshot.getValue(CarCleaningAssignment.class)
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSite() { return site; }
    public String getAddress() { return address; }
    public String getCarName() { return carName; }
    public String getCarImmatriculation() { return carImmatriculation; }
    public String getAgentName() { return agentName; }
    public String getAgentEmail() { return agentEmail; }
    public String getDate() { return date; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getNameClient() { return nameClient; }
    public String getNumberClient() { return numberClient; }
    public String getPrestationType() { return prestationType; }
    public String getNote() { return note; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public long getCreatedAt() { return createdAt; }
}
