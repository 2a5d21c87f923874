package br.com.eltazo.animonga;

/**
 * Drawer section 2: about the event.
 */
public class SobreFragment extends SectionFragment {

    public SobreFragment() {
        super(R.layout.fragment_sobre, 2);
    }
}
