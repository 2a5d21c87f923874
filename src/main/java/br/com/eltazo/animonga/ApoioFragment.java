package br.com.eltazo.animonga;

/**
 * Drawer section 8: the supporters.
 */
public class ApoioFragment extends SectionFragment {

    public ApoioFragment() {
        super(R.layout.fragment_apoio, 8);
    }
}
