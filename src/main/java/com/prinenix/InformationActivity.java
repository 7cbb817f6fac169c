/*
 * Shows the bundled asset supplements.pdf as a vertical stack of images. onCreate calls
 * displayAllPdfPages, which copies the asset into the cache directory on first use and opens it
 * with PdfRenderer. It renders each page to a bitmap, adds one ImageView per page to pdfContainer,
 * then closes the renderer and the file descriptor. onCreate catches and prints any exception, so
 * the screen keeps whatever pages were added before the failure.
 */
package com.prinenix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InformationActivity extends AppCompatActivity {

    /**
     * Must be a LinearLayout in the layout, so that the LinearLayout.LayoutParams built for each
     * page apply to its children.
     */
    private LinearLayout pdfContainer;
    private ImageView imageView;

    private PdfRenderer pdfRenderer;
    private PdfRenderer.Page currentPage;
    private ParcelFileDescriptor fileDescriptor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informations);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Informations Nettoyages");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        pdfContainer = findViewById(R.id.pdfContainer);

        // Rendering runs on the main thread inside onCreate, so a long PDF delays the first
        // display of this screen.
        try {
            displayAllPdfPages("supplements.pdf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Copie le PDF des assets vers le cache puis affiche chaque page comme image
    private void displayAllPdfPages(String fileName) throws IOException {
        // PdfRenderer reads from a ParcelFileDescriptor on a real file, and an asset stream is not
        // one, hence the copy into the cache directory.
        File file = new File(getCacheDir(), fileName);

        // The copy happens only when the cache file is absent. Once present it is reused as is,
        // even if the bundled asset changes, until the cache is cleared.
        if (!file.exists()) {
            InputStream inputStream = getAssets().open(fileName);
            // Copied under another name first, so a copy cut short is never taken for the document.
            File part = new File(getCacheDir(), fileName + ".part");
            FileOutputStream outputStream = new FileOutputStream(part);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at end of stream. Only bytesRead
            // bytes of each chunk are written, so a short final read does not write leftover
            // buffer bytes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            outputStream.close();
            // The final name appears only after the full copy, so the existence check above never
            // finds a partial file.
            part.renameTo(file);
        }

        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfRenderer = new PdfRenderer(fileDescriptor);

        for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
            PdfRenderer.Page page = pdfRenderer.openPage(i);

            // One pixel per PDF point: a 612 by 792 point page gives a 612x792 bitmap of about 1.9
            // MB at 4 bytes per pixel. Every page's bitmap stays alive in its ImageView.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            // With null clip and null transform the whole page fills the bitmap. This must happen
            // before page.close().
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // Création d'un ImageView pour chaque page
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(bitmap); // Définir l'image
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // Largeur prend l'écran entier
                    LinearLayout.LayoutParams.WRAP_CONTENT  // Hauteur s'adapte au contenu
            );
            params.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(params);
            // Ajout de l'image au layout
            pdfContainer.addView(imageView);

            // Ferme la page pour libérer les ressources
            page.close();
        }

        // Each page was closed inside the loop because PdfRenderer allows only one open page at a
        // time. The renderer is closed before the descriptor it reads from.
        pdfRenderer.close();
        fileDescriptor.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same navigation as the other screens, except there is no branch for R.id.informations
        // here, so that item falls through to the superclass.
        int id = item.getItemId();

        if (id == R.id.menu_dashboard) {
            startActivity(new Intent(this, MainActivity.class));
            return true;
        } else if (id == R.id.menu_agents) {
            startActivity(new Intent(this, AgentsActivity.class));
            return true;
        } else if (id == R.id.menu_car_cleaning) {
            startActivity(new Intent(this, CarCleaningActivity.class));
            return true;
        } else if (id == R.id.add_site)  {
            startActivity(new Intent(this, SiteRegisterActivity.class));
            return true;
        } else if (id == R.id.action_add_task)  {
            startActivity(new Intent(this, TaskFormActivity.class));
            return true;
        } else if (id == R.id.menu_sites) {
            startActivity(new Intent(this, SiteActivity.class));
            return true;
        } else if (id == R.id.menu_logout) {
            // Déconnexion et retour à l'écran de connexion
            FirebaseAuth.getInstance().signOut();
            startActivity(new Intent(this, LoginActivity.class));
            finish(); // Ferme l'activité actuelle
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
