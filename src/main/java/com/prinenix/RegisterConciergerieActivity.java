/*
 * Collects a conciergerie's name, address and phone from three text fields and saves them as one
 * record under the "conciergeries" node of a Firebase Realtime Database. onCreate binds the views
 * and the database reference, and the button click runs registerConciergerie, which validates the
 * input, builds a Conciergerie with a push-generated key and stores it at that key. The activity
 * closes only after the write succeeds; on failure it stays open and shows the error.
 */
package com.prinenix;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class RegisterConciergerieActivity extends AppCompatActivity {

    private EditText nameEditText, addressEditText, phoneEditText;
    private Button registerButton;
    private DatabaseReference databaseConciergeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_conciergerie);
        databaseConciergeries = FirebaseDatabase
                .getInstance("https://app-database.example/")
                .getReference("conciergeries");
        nameEditText = findViewById(R.id.editTextConciergerieName);
        addressEditText = findViewById(R.id.editTextConciergerieAddress);
        phoneEditText = findViewById(R.id.editTextConciergeriePhone);
        registerButton = findViewById(R.id.buttonRegisterConciergerie);
        registerButton.setOnClickListener(v -> registerConciergerie());
    }

    /**
     * Fields are checked in the order name, address, phone. Values are trimmed first, so "   "
     * counts as empty. The first empty field gets the error and the method returns, so one click
     * shows only one error.
     */
    private void registerConciergerie() {
        String name = nameEditText.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            nameEditText.setError("Nom requis");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            addressEditText.setError("Adresse requise");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            phoneEditText.setError("Téléphone requis");
            return;
        }

        // push() generates a new unique child key. The same key is stored inside the object and
        // used as its path, so the record's id matches its location.
        String conciergerieId = databaseConciergeries.push().getKey();
        Conciergerie conciergerie = new Conciergerie(conciergerieId, name, address, phone);
        databaseConciergeries.child(conciergerieId).setValue(conciergerie)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Toast.makeText(this, "Conciergerie enregistrée", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, "Erreur: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
