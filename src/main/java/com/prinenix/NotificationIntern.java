/*
 * Data holder for one in-app notification: an id, its text, a creation time and an app version
 * number, with a no-argument constructor that Firebase's DataSnapshot.getValue needs.
 */
package com.prinenix;

public class NotificationIntern {

    private String Id;
    private String Content;
    /**
     * Typed as Object, so it accepts whatever value type the caller stores.
     */
    private Object createdAt;
    private int versionApp;


  public  NotificationIntern (String Id,String Content , Object createdAt, Integer versionApp){
        this.Id=Id;
        this.Content=Content;
        this.createdAt = createdAt;
        // versionApp arrives as Integer and is unboxed into an int field, so passing null throws
        // NullPointerException.
        this.versionApp=versionApp;

    }


    public NotificationIntern() {
        // constructeur sans arguments requis pour appeler DataSnapshot.getValue(NotificationIntern.class)
    }



    public String getId(){
        return this.Id;
    }

    public Object getCreatedAt() {
        return this.createdAt;
    }
    public String getContent() {
        return this.Content;
    }
    public Integer getVersionApp() {
        return this.versionApp;
    }


}
