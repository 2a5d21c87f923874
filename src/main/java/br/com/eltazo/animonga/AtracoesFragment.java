package br.com.eltazo.animonga;

/**
 * Drawer section 4: the attractions.
 */
public class AtracoesFragment extends SectionFragment {

    public AtracoesFragment() {
        super(R.layout.fragment_atracoes, 4);
    }
}
