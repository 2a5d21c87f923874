package br.com.eltazo.animonga;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A drawer section that shows one layout. Once attached it hands its 1..8 section number to
 * MainActivity.onSectionAttached, which sets the action bar title.
 */
public class SectionFragment extends Fragment {

    private final int layoutId;
    private final int sectionNumber;

    SectionFragment(int layoutId, int sectionNumber) {
        this.layoutId = layoutId;
        this.sectionNumber = sectionNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached(sectionNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }
}
