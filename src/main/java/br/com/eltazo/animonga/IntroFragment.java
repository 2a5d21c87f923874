package br.com.eltazo.animonga;

/**
 * Drawer section 1: the introduction.
 */
public class IntroFragment extends SectionFragment {

    public IntroFragment() {
        super(R.layout.fragment_intro, 1);
    }
}
