/*
 * Fills the section's grid with one ImageView per entry of Expositores.EXPOSITORES, in array
 * order. The adapter reads that array directly for its count, items and images, so the grid shows
 * whatever the array holds.
 */
package br.com.eltazo.animonga;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Drawer section 5: the images of {@link Expositores#EXPOSITORES} in a grid, in their order.
 */
public class ExpositoresFragment extends SectionFragment {

    public ExpositoresFragment() {
        super(R.layout.fragment_expositores, 5);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view from SectionFragment.onCreateView is the root of fragment_expositores, and it
        // must be a GridView for the cast below.
        super.onViewCreated(view, savedInstanceState);
        ((GridView) view).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Expositores.EXPOSITORES.length;
            }

            @Override
            public Object getItem(int position) {
                return Expositores.EXPOSITORES[position];
            }

            @Override
            public long getItemId(int position) {
                // Entries carry no id of their own, so the position serves as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused and only its image is replaced, so scrolling does not
                // build a new ImageView for each position.
                ImageView image = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
                image.setAdjustViewBounds(true);
                image.setImageResource(Expositores.EXPOSITORES[position].resourceId);
                return image;
            }
        });
    }
}
