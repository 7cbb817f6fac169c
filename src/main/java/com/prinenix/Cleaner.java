package com.prinenix;

/** An agent, as stored under cleaner/&lt;key&gt;. */
public class Cleaner {
    private String email;
    private String name;
    private String role;

    public Cleaner() {
        // Requis pour DataSnapshot.getValue(Cleaner.class)
    }

    public Cleaner(String email, String name, String role) {
        this.email = email;
        this.name = name;
        this.role = role;
    }

    public String getEmail() { return email; }
    public String getName() { return name; }
    public String getRole() { return role; }

    // Les spinners affichent le nom
    @Override
    public String toString() { return name; }
}
