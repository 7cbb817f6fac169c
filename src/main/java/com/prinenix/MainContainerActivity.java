/*
 * Acts as gate and shell: onCreate first checks for a signed-in user and otherwise hands over to
 * LoginActivity before any view setup. For a user it starts NotificationService and wires the
 * bottom bar, where home and car cleaning swap fragments into fragment_container, informations
 * opens a separate activity, and deconnexion signs out and returns to login.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.prinenix.services.NotificationService;

/**
 * Launcher: holds the home screens in fragment_container under a bottom navigation, and sends
 * anyone not signed in to the login screen.
 */
public class MainContainerActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigation;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_container);

        mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Without this return the rest of onCreate would still run on an activity that is
            // finishing.
            return;
        }

        // Écoute des nouvelles prestations et des changements de statut
        startService(new Intent(this, NotificationService.class));

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.navigation_home) {
                navigateTo(new MainFragment(), false);
                // Returning true marks the tapped item as selected in the bar.
                return true;
            } else if (id == R.id.navigation_car_cleaning) {
                navigateTo(new CarCleaningFragment(), false);
                return true;
            } else if (id == R.id.navigation_informations) {
                startActivity(new Intent(this, InformationActivity.class));
                // Returns false so the bar keeps highlighting the screen still shown underneath.
                return false;
            } else if (id == R.id.navigation_deconnexion) {
                // Déconnexion
                mAuth.signOut();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return false;
            }
            return false;
        });

        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was showing.
        if (savedInstanceState == null) {
            navigateTo(new MainFragment(), false);
        }
    }

    /**
     * replace removes whatever fragment is in the container; with addToBackStack true, Back undoes
     * the swap, while the calls in this class pass false.
     */
    public void navigateTo(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
