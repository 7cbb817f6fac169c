/*
 * Binds each page of a list of URI strings to a full-screen ImageView. It has no click handling
 * and no way to add items, so the pages only change if the caller changes the list and notifies
 * the adapter.
 */
package com.prinenix;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Pages du ViewPager2 de FullscreenSliderActivity: une photo plein écran par page.
 */
public class PhotoSliderAdapter extends RecyclerView.Adapter<PhotoSliderAdapter.ViewHolder> {

    private ArrayList<String> photos;
    private Context context;

    public PhotoSliderAdapter(Context context, ArrayList<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fullscreen_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setImageURI loads the image while the page is being bound.
        holder.fullscreenImageView.setImageURI(Uri.parse(photos.get(position)));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fullscreenImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            fullscreenImageView = itemView.findViewById(R.id.fullscreenImageView);
        }
    }
}
