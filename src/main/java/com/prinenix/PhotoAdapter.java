/*
 * Adapter over a list of URI strings that it stores by reference, so addPhoto also grows the
 * caller's list. addPhoto appends and announces only the new row, containsPhoto lets callers skip
 * duplicates, and each bound row loads its image straight from the URI and opens
 * FullscreenSliderActivity with a copy of the list and the tapped index.
 */
package com.prinenix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bande horizontale des photos d'une prestation. Chaque entrée est l'URI d'une photo (file: pour
 * les photos en attente comme pour celles du stockage); un clic ouvre le diaporama plein écran.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private List<String> photoUrls;
    private Context context;

    public PhotoAdapter(Context context, List<String> photoUrls) {
        this.context = context;
        this.photoUrls = photoUrls;
    }

    public void addPhoto(String photoUrl) {
        photoUrls.add(photoUrl);
        // Index of the row just added: with 3 photos, adding one gives size 4 and inserts at 3.
        notifyItemInserted(photoUrls.size() - 1);
    }

    public boolean containsPhoto(String photoUrl) {
        // Exact string match, scanning the whole list.
        return photoUrls.contains(photoUrl);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.photoImageView.setImageURI(Uri.parse(photoUrls.get(position)));

        // Ouvrir le diaporama sur la photo touchée
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, FullscreenSliderActivity.class);
            // Copied into an ArrayList because putStringArrayListExtra needs that type.
            intent.putStringArrayListExtra("photos", new ArrayList<>(photoUrls));
            // Read when the click happens rather than captured at bind time, so the index stays
            // right after later inserts.
            intent.putExtra("position", holder.getAdapterPosition());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return photoUrls.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            photoImageView = itemView.findViewById(R.id.photoImageView);
        }
    }
}
