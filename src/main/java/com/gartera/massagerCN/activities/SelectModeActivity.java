/*
 * Shows six modes in a two-column grid and returns the one the user taps. Each cell pairs the
 * image in Constants.modePics with the label in the modes string array at the same index. A tap
 * puts the cell's position in the result intent under "selected", sets RESULT_OK and finishes, so
 * the caller reads the index when it handles the activity result. Leaving with back sets no
 * result, so the caller gets the default RESULT_CANCELED.
 */
package com.gartera.massagerCN.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.massagerCN.Constants;
import com.gartera.massagerCN.R;
import com.bumptech.glide.Glide;

public class SelectModeActivity extends AppCompatActivity {


    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_mode);
        recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        MyAdapter adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectModeActivity.this).inflate(R.layout.item_modes, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Glide loads the image asynchronously into the holder's ImageView and replaces
            // whatever a recycled holder showed before.
            Glide.with(SelectModeActivity.this).load(Constants.modePics[position]).into(holder.imageView);
            // The modes array is read again on every bind. Both it and modePics need at least six
            // entries, or positions up to 5 go out of bounds.
            holder.textView.setText(getResources().getStringArray(R.array.modes)[position]);
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent();
                // position is the index this cell was bound with. Index 0 is the first cell, top
                // left.
                intent.putExtra("selected", position);
                setResult(RESULT_OK, intent);
                finish();

            });
        }

        @Override
        public int getItemCount() {
            // The count is fixed at six and is not taken from either array's length.
            return 6;
        }


        class MyHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;

            public MyHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_mode);
                textView = itemView.findViewById(R.id.text_mode_name);
            }
        }
    }
}
