/*
 * Binds a list of Player cast entries to cards that show the actor's real name, the character name
 * and a remote photo. Tapping a card opens PlayerActivity with that player's id and name. It also
 * passes one backdrop image path, which was handed to the adapter and is shared by every row.
 */
package com.minezo.movietime.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Player;
import com.minezo.movietime.ui.PlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CastListAdapter extends RecyclerView.Adapter<CastListAdapter.ViewHolder> {

    private ArrayList<Player> mCastList;
    private Activity mActivity;
    /**
     * Forwarded unchanged to each PlayerActivity launch; the adapter does not read it otherwise.
     */
    private String mBackDropImage;

    public CastListAdapter(Activity mActivity, ArrayList<Player> mCastList, String mBackDropImage) {
        this.mActivity = mActivity;
        this.mCastList = mCastList;
        this.mBackDropImage = mBackDropImage;
    }


    @Override
    public CastListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cast_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mRealName.setText(mCastList.get(position).getRealName());
        holder.mMovieName.setText(mCastList.get(position).getMovieName());
        // The image path is appended straight onto a fixed w500 base URL with no separator, so a
        // path such as "/a.jpg" must carry its own leading slash. If loading fails, the no-image
        // drawable is shown instead.
        Picasso.with(mActivity).load("https://image.tmdb.org/t/p/w500" + mCastList.get(position).getImage())
                .error(R.drawable.vit_no_image).into(holder.mImage);

        // The listener captures the position this holder was bound at, so the intent describes the
        // row as it was when it was last bound.
        holder.mCastCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PlayerActivity.class);
                intent.putExtra("idPlayer", mCastList.get(position).getId());
                intent.putExtra("namePlayer", mCastList.get(position).getRealName());
                intent.putExtra("backdropImage", mBackDropImage);
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCastList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImage;
        public TextView mRealName;
        public TextView mMovieName;
        public CardView mCastCV;

        public ViewHolder(View view) {
            super(view);

            mCastCV = view.findViewById(R.id.card_view_cast);
            mImage = view.findViewById(R.id.castListImage);
            mRealName = view.findViewById(R.id.castListRealName);
            mMovieName = view.findViewById(R.id.castListMovieName);

        }
    }

}
